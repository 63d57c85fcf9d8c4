/*
 * Keeps preference keys and values in a HashMap per node with no backing store, so flush and sync
 * do nothing. childrenNamesSpi reports no names, and each child built by childSpi takes its
 * parent's user flag. One static root name is shared by all nodes and works together with
 * MailFormat's counter.
 */
package com.solvero;

import java.util.HashMap;
import java.util.prefs.AbstractPreferences;
import java.util.prefs.BackingStoreException;

/**
  * Preferences kept in memory only.
  */
public class MemoryPreferences extends AbstractPreferences {

	private final boolean userNode;
	private HashMap<String, String> store;

	public MemoryPreferences(MemoryPreferences parent, String name, boolean user) {
		super(parent, name);
		String noRoot = getRootName();
		store = new HashMap<String, String>();
		this.userNode = user;
		newNode = true;
		if (noRoot != null) {
			// Counts each node built while the shared root name is set.
			MailFormat.setCount(MailFormat.getCount() + 1);
		}
	}
	public boolean isUserNode() { return userNode; }
	@Override protected String[] childrenNamesSpi() throws BackingStoreException {
		return new String[0]; }
	@Override protected AbstractPreferences childSpi(String name) {
		return new MemoryPreferences(this, name, userNode); }
	@Override protected String[] keysSpi() throws BackingStoreException {
		getRootName();

		String[] returnKeys = 
		  store.keySet().toArray(new String[store.size()]);
		// Keys are copied first, then the shared root name is set to the empty string whenever
		// MailFormat's count is zero.
		if (MailFormat.getCount() == 0) {
			setRootName("");
		}
		return returnKeys;
	}
	@Override protected String getSpi(String key) { return store.get(key); }
	@Override protected void putSpi(String key, String value) {
		store.put(key, value); }
	@Override protected void removeSpi(String key) { store.remove(key); }
	@Override protected void flushSpi() {  }
	@Override protected void syncSpi() {  }
	/**
	 * The map is dropped here, and AbstractPreferences refuses later calls on a removed node.
	 */
	@Override protected void removeNodeSpi() { store = null; }
	public static void setRootName(String rootName) { MemoryPreferences.rootName 
		= rootName; }
	public static String getRootName() { return rootName; }

	private static String rootName;

	static {
		if (getRootName() != null) {
			setRootName("");
		}
	}
}
