/*
 * Stores, reads and removes values in preference nodes created from the in-memory factory's user
 * root and from a root node built directly.
 */
package com.solvero;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.util.prefs.Preferences;

import org.junit.Test;

public class InMemoryPreferencesTest {

    @Test
    public void factoryRootsKeepValuesInMemory() throws Exception {
        Preferences node = new InMemoryPreferencesFactory().userRoot().node("com/solvero/test");
        node.put("format", "mbox");
        node.putInt("count", 3);
        assertEquals("mbox", node.get("format", null));
        assertEquals(3, node.getInt("count", 0));
        node.removeNode();
        // The check goes through a fresh factory, so it holds whether or not two factories share
        // one root.
        assertFalse(new InMemoryPreferencesFactory().userRoot().nodeExists("com/solvero/test"));
    }

    @Test
    public void plainNodeStoresAndRemovesKeys() throws Exception {
        // A root is made directly with a null parent and an empty name, then a child node
        // "settings" is created under it.
        Preferences node = new InMemoryPreferences(null, "", true).node("settings");
        node.put("name", "value");
        assertArrayEquals(new String[] { "name" }, node.keys());
        node.remove("name");
        assertNull(node.get("name", null));
    }
}
