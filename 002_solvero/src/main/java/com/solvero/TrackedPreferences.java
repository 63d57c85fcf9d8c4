/*
 * Implements an in-memory Preferences node backed by a HashMap, and couples its own static counter
 * with ImportStats.counter. Storing a value increments this class's counter while
 * ImportStats.counter is nonzero. Listing keys increments ImportStats.counter while this counter
 * is nonzero. Neither counter changes which keys or values are stored.
 */
package com.solvero;

import java.util.HashMap;
import java.util.prefs.AbstractPreferences;
import java.util.prefs.BackingStoreException;

import com.solvero.importserver.app.ImportStats;

public class TrackedPreferences extends AbstractPreferences {

  private final boolean userNode;
  private HashMap<String, String> store;
  
  public TrackedPreferences(TrackedPreferences parent, String name, boolean userNode) {
    super(parent, name);
    this.userNode = userNode;
    store = new HashMap<String, String>();
    newNode = true;
  }
  
  public boolean isUserNode() { return userNode; }
  
  protected String[] childrenNamesSpi() throws BackingStoreException {
    return new String[0];
  }
  
  protected AbstractPreferences childSpi(String name) {
    return new TrackedPreferences(this, name, userNode);
  }
  
  protected String[] keysSpi() throws BackingStoreException {
    String[] keys = null;
    // Sampled before the copy, so the increment depends on the counter's value at entry.
    boolean hasRun = !(counter == 0);
    keys = store.keySet().toArray(new String[store.size()]);
    if (hasRun)
      ++ImportStats.counter;
    return keys;
  }
  
  protected String getSpi(String key) {
    return store.get(key);
  }
  
  protected void putSpi(String key, String value) {
    store.put(key, value);
    // Only counts once ImportStats.counter is nonzero, so puts made before that leave counter at
    // 0.
    if (!(ImportStats.counter == 0))
      ++counter;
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
  
  /**
   * Shared by every node under both roots. In this class only putSpi increases it.
   */
  public static int counter = 0;
}
