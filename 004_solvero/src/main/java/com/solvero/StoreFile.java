package com.solvero;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The store file a store object's data is read from when it is written out.
 */
public class StoreFile {

	private final RandomAccessFile store;

	public StoreFile(RandomAccessFile store) {
		this.store = store;
	}

	public byte[] read(long start, int length) throws IOException {
		byte[] data = new byte[length];
		store.seek(start);
		store.readFully(data);
		return data;
	}
}
