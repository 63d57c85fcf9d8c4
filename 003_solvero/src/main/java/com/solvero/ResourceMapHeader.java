package com.solvero;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * this class holds the header information read at the beginning
 * of a file.
 * */
class ResourceMapHeader {
	short version;
	short flags;
	short count;
	short length;

	void read(RandomAccessFile input) throws IOException {
		version = input.readShort();
		flags = input.readShort();
		count = input.readShort();
		length = input.readShort();

		// The stored length is one more than the file value: 9 becomes 10.
		length++;
	}
}
