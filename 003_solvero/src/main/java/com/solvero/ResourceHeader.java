package com.solvero;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The header at the start of a resource map file: where the data and the map lie.
 */
class ResourceHeader {
	/** Offset of the data area. */
	long sizesOffset;
	/** Offset of the map. */
	long centralDirOffset;

	void readHeader(RandomAccessFile raf) throws IOException {
		sizesOffset = StreamUtil.readLength(raf);
		centralDirOffset = StreamUtil.readLength(raf);
	}
}
