package com.solvero;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Big-endian fields of a resource map that RandomAccessFile has no reader for.
 */
class StreamUtil {

	/** A 3-byte offset. */
	static long readOffset(RandomAccessFile raf) throws IOException {
		return (raf.readUnsignedByte() << 16) | raf.readUnsignedShort();
	}

	/** A 4-byte length. */
	static long readLength(RandomAccessFile raf) throws IOException {
		return raf.readInt() & 0xFFFFFFFFL;
	}

	/** A 1-byte name length. */
	static int readNameLength(RandomAccessFile raf) throws IOException {
		return raf.readUnsignedByte();
	}
}
