package com.solvero;

import java.io.IOException;

/**
 * A table of a mail store that starts at a position and holds entryCount entries of a fixed
 * size; subclasses read the entries and the payload.
 */
public abstract class EntryTable {

	private static String[] guards;

	protected long position;
	protected int entryCount;
	protected int entrySize;

	protected EntryTable(long position, int entryCount, int entrySize) {
		this.position = position;
		this.entryCount = entryCount;
		this.entrySize = entrySize;
	}

	protected void loadEntries(BufferedRandomAccessFile reader, long position) throws IOException {
	}

	protected void readPayload(BufferedRandomAccessFile reader, long position) throws IOException {
	}

	public static String[] getGuards() {
		return guards;
	}
}
