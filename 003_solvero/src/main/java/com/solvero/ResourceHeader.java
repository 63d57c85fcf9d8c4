package com.solvero;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The header at the start of a resource map file: where the data and the map lie.
 */
class ResourceHeader {
	/** Offset of the data area. */
	long dataOffset;
	/** Offset of the map. */
	long mapOffset;

	void readHeader(RandomAccessFile raf) throws IOException {
		dataOffset = StreamUtil.readLength(raf);
		mapOffset = StreamUtil.readLength(raf);
	}
}
