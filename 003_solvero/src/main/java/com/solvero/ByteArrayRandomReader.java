/*
 * Serves ExtendedDataInput reads from an in-memory byte array through one int cursor shared by
 * every read, skip and seek. seek clamps into 0..length, so seek(-5) lands at 0 and seeking past
 * the end lands at length, where reads return -1.
 */
package com.solvero;

import java.io.IOException;

/**
 * ExtendedDataInput over a byte array.
 */
public class ByteArrayRandomReader extends ExtendedDataInput {

	private final byte[] data;
	private int position;

	public ByteArrayRandomReader(byte[] data) {
		this.data = data;
	}

	@Override
	public void seek(long position) throws IOException {
		this.position = (int) Math.min(Math.max(position, 0), data.length);
	}

	@Override
	public long getLength() throws IOException {
		return data.length;
	}

	@Override
	public int skipBytes(int n) throws IOException {
		int skipped = Math.max(0, Math.min(n, data.length - position));
		position += skipped;
		return skipped;
	}

	@Override
	public long getPosition() throws IOException {
		return position;
	}

	@Override
	protected int readRaw(byte[] buffer, int offset, int length) throws IOException {
		int n = Math.min(length, data.length - position);
		if (n <= 0)
			return -1;
		System.arraycopy(data, position, buffer, offset, n);
		position += n;
		return n;
	}

	@Override
	public int readRawByte() throws IOException {
		// The & 0xFF mask maps byte -1 to 255, which keeps it apart from the -1 end marker.
		return position < data.length ? data[position++] & 0xFF : -1;
	}
}
