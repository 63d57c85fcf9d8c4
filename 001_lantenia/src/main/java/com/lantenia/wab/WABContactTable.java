/*
 * Reads the contact index that a table header points to: tableCount pairs of a 32-bit contact id
 * and an unsigned 32-bit record offset, and parses each record into a WABContact kept both by
 * position and by id. A record that fails to parse leaves a null slot and no map entry, so
 * getContact can return null even for an index in range.
 */
package com.lantenia.wab;

import java.io.IOException;
import java.util.HashMap;

public class WABContactTable extends WABTable {
	static boolean bNoisy = false;
	private WABContact[] contacts;
	private HashMap<Integer,WABContact> contactMap;
	
	WABContactTable(WABFile parent, long offset) throws IOException {
		super(parent, offset);
		// Set before any contact is built, so record dumps follow this table's flag.
		WABContact.bNoisy = bNoisy;
		// Each index entry is 8 bytes; the whole index is checked up front, so a count too large
		// for the file fails the constructor.
		wabFile.checkRange(fileOffset, (long) tableCount * 8);
		contacts = new WABContact[tableCount];
		contactMap = new HashMap<Integer, WABContact>();
		offset = fileOffset;
		for (int i = 0; i < tableCount; i++) {
			contacts[i] = null;
			try {
				int contactId = wabFile.getInt32(offset);
				offset += 4;
				long contactOffset = wabFile.getOffset(offset);
				offset += 4;
				if (bNoisy) {
					System.out.printf("ContactId %d, file offset 0x%08X\n", contactId, contactOffset);
				}
				try {
					contacts[i] = new WABContact(contactId, contactOffset, parent);
					contactMap.put(contactId, contacts[i]);
				}
				catch (Exception e) {
					System.out.printf("exception processing Contact %d at 0x%08X\n: %s\n", contactId, contactOffset, e.getLocalizedMessage());
				}
			}
			catch (Exception e) {
				System.out.printf("exception processing Contact table entry at %d\n: %s\n", offset, e.getLocalizedMessage());
			}
		}
	}
	
	public int getContactCount() {
		if (contacts != null) {
			return contacts.length;
		}
		return 0;
	}
	
	public WABContact getContact(int i) {
		if (contacts == null || i >= contacts.length) {
			return null;
		}
		return contacts[i];
	}
	
	public WABContact getContactFromId(int id) {
		return contactMap.get(id);
	}
}
