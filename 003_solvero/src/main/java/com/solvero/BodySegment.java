package com.solvero;

import java.io.IOException;

public class BodySegment extends EntryTable {
	
	protected BodySegment(long plength, int vintage, int index) {
		super(plength, vintage, index);
	}

	@Override
	protected void readPayload(BufferedRandomAccessFile file, long offset) throws IOException {
		return;
	}
}
