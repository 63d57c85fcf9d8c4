/*
 * Reads the shared 16-byte table descriptor: size at +4, unsigned start offset at +8 and entry
 * count at +12, which subclasses use to find their entries.
 */
package com.lantenia.wab;

import java.io.IOException;

public class WABTable {
	public int tableSize;
	public long fileOffset;  // where in the file the table starts
	public int tableCount;	// table entry count
	protected WABFile wabFile;
	
	WABTable(WABFile parent, long offset) throws IOException {
		wabFile = parent;
		try {
			tableSize = wabFile.getInt32(offset+4);
			fileOffset = wabFile.getOffset(offset+8);
			tableCount = wabFile.getInt32(offset+12);
			if (WABFile.bNoisy) System.out.printf("\nTable: size %d, offset 0x%08X, entries %d\n", tableSize, fileOffset, tableCount);
		}
		catch (IOException e) {
			System.out.printf ("exception reading contact table header at %d\n: %s\n", offset, e.getLocalizedMessage());
			// Rethrown so a subclass never parses entries from a half-read header.
			throw e;
		}
	}
}
