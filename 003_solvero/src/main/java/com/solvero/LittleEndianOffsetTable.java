package com.solvero;

import java.io.IOException;
import java.util.Hashtable;

/**
 * OffsetTable of a little-endian record file: u16 count, 2 bytes, int data offset, 4 bytes, then
 * count pairs (int key, int size); value i lies at base + data offset + the sizes before it.
 */
public class LittleEndianOffsetTable extends Hashtable<Integer, BlockInfo> {
	private static final long serialVersionUID = 1L;

	public LittleEndianOffsetTable(long base, BufferedRandomAccessFile file) throws IOException {
		this(base, file, false);
	}

	/** keyHigh16: the keys are in the high half of their int. */
	public LittleEndianOffsetTable(long base, BufferedRandomAccessFile file, boolean keyHigh16) throws IOException {
		int num = file.readUnsignedShortLE();
		file.skipBytes(2);
		long offset = base + file.readIntLE();
		file.skipBytes(4);
		long position = offset;
		for (int i = 0; i < num; i++) {
			int key = file.readIntLE();
			int size = file.readIntLE();
			if (keyHigh16)
				key >>>= 16;
			put(key, new BlockInfo(size, position));
			position += size;
		}
	}

	public BlockInfo getEntry(int key) {
		return get(key);
	}

	public boolean hasEntry(int key) {
		return containsKey(key);
	}
}
