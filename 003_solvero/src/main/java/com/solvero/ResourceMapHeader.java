package com.solvero;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * this class holds the header information read at the beginning
 * of the resource map.
 * */
class ResourceMapHeader {
	short attributes;
	short typeListOffset;
	short nameListOffset;
	short typeCount;

	void read(RandomAccessFile input) throws IOException {
		attributes = input.readShort();
		typeListOffset = input.readShort();
		nameListOffset = input.readShort();
		typeCount = input.readShort();

		// The map stores the number of types less one: 9 becomes 10.
		typeCount++;
	}
}
