/*
 * Entry table whose payload step reads nothing, so only the position and entry layout given to
 * EntryTable remain.
 */
package com.solvero;

import java.io.IOException;

public class BodySegment extends EntryTable {
	
	protected BodySegment(long position, int entryCount, int entrySize) {
		super(position, entryCount, entrySize);
	}

	@Override
	protected void readPayload(BufferedRandomAccessFile file, long offset) throws IOException {
		return;
	}
}
