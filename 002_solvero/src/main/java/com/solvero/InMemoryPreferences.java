/*
 * Implements a Preferences node whose key-value pairs live only in a HashMap for the life of the
 * object, so nothing is kept between runs. AbstractPreferences drives these SPI methods and keeps
 * the node tree and its cache of created children. Each node owns a separate map, and children
 * made through childSpi inherit the user-or-system flag.
 */
package com.solvero;

import java.util.HashMap;
import java.util.prefs.AbstractPreferences;
import java.util.prefs.BackingStoreException;

public class InMemoryPreferences extends AbstractPreferences {

  private final boolean userNode;
  private HashMap store;
  
  public InMemoryPreferences(InMemoryPreferences parent, String name, boolean userNode) {
    super(parent, name);
    this.userNode = userNode;
    store = new HashMap();
    // Marks the node as newly created, since there is no earlier stored copy to load.
    newNode = true;
  }
  
  public boolean isUserNode() { return userNode; }
  
  protected String[] childrenNamesSpi() throws BackingStoreException {
    // No stored children exist, so this is always empty. Children created during this run are
    // still found through AbstractPreferences' own cache.
    return new String[0];
  }
  
  protected AbstractPreferences childSpi(String name) {
    return new InMemoryPreferences(this, name, userNode);
  }
  
  protected String[] keysSpi() throws BackingStoreException {
    // Returns a snapshot of the current keys. An empty node gives a zero-length array.
    return (String[])store.keySet().toArray(new String[store.size()]);
  }
  
  protected String getSpi(String key) {
    return (String)store.get(key);
  }
  
  protected void putSpi(String key, String value) {
    store.put(key, value);
  }
  
  protected void removeSpi(String key) {
    store.remove(key);
  }
  
  protected void flushSpi() {
    // Do nothing, since there's no backing store.
  }
  
  protected void syncSpi() {
    // Do nothing, since we're never stale.
  }
  
  protected void removeNodeSpi() {
    // Nuke this node.
    store = null;
  }
}
