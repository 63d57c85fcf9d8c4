/*
 * Opens a file read-only and reads six 16-byte table descriptors starting at byte 24. Signature
 * 4000 builds the contact table and 34000 a text table; any other signature leaves that slot null.
 * The package-private readers share one RandomAccessFile and seek before each read, so every call
 * moves the shared file position. Values are decoded little-endian.
 */
package com.lantenia.wab;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class WABFile {
	public static boolean bNoisy = false;
	private RandomAccessFile in;
	private String fileName;
	private WABTable[] tables;
	private WABContactTable contactTable;

	public WABFile(String aFile) throws FileNotFoundException, IOException {
		// Pushed down before any table is built, because the table constructors pass the flag on
		// to WABContact.
		WABContactTable.bNoisy = bNoisy;
		WABTextTable.bNoisy = false;
		fileName = aFile;
		in = new RandomAccessFile(fileName, "r");
		contactTable = null;
		tables = new WABTable[6];
		for (int i = 0; i < 6; i++) {
			long offset = 24 + (i * 16);
			int sig = getInt32(offset);
			tables[i] = null;
			try {
				if (sig == 4000) {
					tables[i] = contactTable = new WABContactTable(this, offset);
				} else if (sig == 34000) {
					tables[i] = new WABTextTable(this, offset);
				}
			} catch (Exception e) {
				System.out.printf("exception processing table %d at %d in %s:\n", i, offset, fileName);
				e.printStackTrace();
			}
		}
	}

	public void close() throws IOException {
		in.close();
	}

	public WABContactTable getContactTable() {
		return contactTable;
	}
	
	short getInt16(long offset) throws IOException {
		in.seek(offset);
		byte[] b = new byte[2];
		in.read(b);
		return (short)(((int)b[0])&0xff | ((int)b[1]&0xff)<<8);
	}

	/**
	 * Widens as unsigned, e.g. bytes FF FF FF FF give 4294967295 rather than -1, so large offsets
	 * stay positive.
	 */
	long getOffset(long offset) throws IOException {
		long ret = getInt32(offset);
		ret &= 0xffffffffL;
		return ret;
	}
	
	int getInt32(long offset) throws IOException {
		in.seek(offset);
		byte[] b = new byte[4];
		in.read(b);
		// Bytes 01 02 03 04 give 0x04030201.
		return ((int)b[0])&0xff | ((int)b[1]&0xff)<<8 | ((int)b[2]&0xff)<<16 | ((int)b[3]&0xff)<<24;
	}
	
	void checkRange(long offset, long length) throws IOException {
		// The sum is formed in long, and callers pass counts already widened to long, so the check
		// cannot wrap.
		if (offset < 0 || length < 0 || offset + length > in.length()) {
			throw new IOException(String.format("offset %d, length %d is beyond the end of %s", offset, length, fileName));
		}
	}

	String getUnicodeString (long offset, int length) throws IOException {
		int n;
		checkRange(offset, length);
		byte[] b = new byte[length];
		in.seek(offset);
		in.read(b);
		// Text stops at the first NUL char, so zero padding in fixed-size fields is dropped.
		String s = new String(b, "UTF-16LE"); 
		n = s.indexOf('\0');
		if (n != -1) {
			s = s.substring(0,n);
		}
		return s;
	}
	String getString (long offset, int length) throws IOException {
		int n;
		checkRange(offset, length);
		byte[] b = new byte[length];
		in.seek(offset);
		in.read(b);
		String s = new String(b, "UTF8"); 
		n = s.indexOf('\0');
		if (n != -1) {
			s = s.substring(0,n);
		}
		return s;
	}
	
	void getData (byte[] data, long offset) throws IOException {
		checkRange(offset, data.length);
		in.seek(offset);
		in.read(data);
	}
}
