package com.solvero;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Where a store object writes its data.
 */
public class Stream {

	private final OutputStream out;

	public Stream(OutputStream out) {
		this.out = out;
	}

	public void write(byte[] data) throws IOException {
		out.write(data);
	}
}
