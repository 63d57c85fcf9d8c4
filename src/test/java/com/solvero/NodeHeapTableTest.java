package com.solvero;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

/**
 * The property reader of an Outlook file's heap: a value that fits in the record is handed out
 * as its four bytes, low byte first, as the file stores it.
 */
public class NodeHeapTableTest {

	@Test
	public void inlineValueKeepsEveryByte() throws Exception {
		PropertyValue size = new PropertyValue(0x0E08, 0x0003, 0x04030201);
		assertArrayEquals(new byte[] { 1, 2, 3, 4 }, new NodeHeapTable().readEntryBytes(null, null, size, null));
	}
}
