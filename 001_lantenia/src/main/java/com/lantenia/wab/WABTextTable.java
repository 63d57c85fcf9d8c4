/*
 * Parses tableCount fixed 68-byte entries: 64 bytes of UTF-16LE text cut at the first NUL, then a
 * little-endian 32-bit id.
 */
package com.lantenia.wab;

import java.io.IOException;

public class WABTextTable extends WABTable {
	static boolean bNoisy = false;
	Entry []entries;
	
	WABTextTable(WABFile parent, long offset) throws IOException {
		super (parent, offset);
		wabFile.checkRange(this.fileOffset, (long) tableCount * 68);
		entries = new Entry[tableCount];
		// A local copy steps through the entries so the field keeps the table start.
		long fileOffset = this.fileOffset;
		for (int i = 0; i < tableCount; i++) {
			entries[i] = new Entry();
			entries[i].text = wabFile.getUnicodeString(fileOffset, 64);
			entries[i].id = wabFile.getInt32(fileOffset+64);
			fileOffset += 68;
			if (bNoisy) {
				System.out.printf("id %d, text %s\n", entries[i].id, entries[i].text);
			}
		}
	}
	
	class Entry {
		String text;
		int id;
	}

}
