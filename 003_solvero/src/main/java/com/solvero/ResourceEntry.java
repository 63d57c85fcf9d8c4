/*
 * Holds one entry of a resource map's reference list and fills it in three steps. readHeader
 * parses the fixed fields at the current file position. readName and readSize then each seek to
 * their own place, so after readHeader they may run in either order.
 */
package com.solvero;

import java.io.IOException;
import java.io.RandomAccessFile;

public class ResourceEntry {

	private static String[] cache;

	static {
		if (ResourceEntry.getCache() != null) {
			ResourceEntry.setCache(new String[4]);
		}
	}

	short id;
	byte attributes;
	short nameOffset;
	long relativeOffset;
	String name;
	int length;
	long dataOffset;

	/**
	 * Reads 12 bytes in this order: a 2-byte id, a 2-byte name offset, 1 attribute byte, a 3-byte
	 * data offset, and 4 bytes that are skipped.
	 */
	void readHeader(RandomAccessFile raf) throws IOException {
		id = raf.readShort();
		nameOffset = raf.readShort();
		attributes = raf.readByte();
		relativeOffset = StreamUtil.readOffset(raf);
		StreamUtil.readLength(raf);
		name = null;
	}

	void readName(RandomAccessFile raf, long pos) throws IOException {

		String[] cache = ResourceEntry.getCache();
		if (cache != null) {
			name = null;
		} else {
			// A name offset of -1 marks an entry without a name. Otherwise pos plus the offset
			// points at a length byte, which is followed by the name bytes.
			if (nameOffset != -1) {
				raf.seek(pos + nameOffset);
				int namelen = StreamUtil.readNameLength(raf);
				if (namelen < 0 || namelen > raf.length() - raf.getFilePointer()) {
					throw new IOException("Invalid entry name length: " + namelen);
				}

				byte b[] = new byte[namelen];
				raf.read(b);
				name = new String(b);
				return;
			}
			name = null;
		}
	}

	void readSize(RandomAccessFile raf, long offset) throws IOException {
		// Example: with the data area at 256 and relativeOffset 16, the 4-byte length is read at
		// 272 and the data starts at 276.
		raf.seek(offset + relativeOffset);
		length = (int) StreamUtil.readLength(raf);
		dataOffset = raf.getFilePointer();

	}

	public int getLength() {
		return length;
	}

	public long getDataOffset() {
		return dataOffset;
	}

	public static void setCache(String[] cache) {
		ResourceEntry.cache = cache;
	}

	public static String[] getCache() {
		return cache;
	}

}
