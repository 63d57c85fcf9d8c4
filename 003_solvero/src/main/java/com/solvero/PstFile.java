package com.solvero;

import java.io.IOException;

/**
 * The store file a HeapTable reads from.
 */
public interface PstFile {

	/** Whether the store has the wide (Unicode) layout. */
	boolean isWide();

	/** The bytes of a data run, read and assembled. */
	byte[] openStream(StreamBase stream, StreamTable streamTable) throws IOException;

	void seek(long position) throws IOException;

	void readFully(byte[] buffer) throws IOException;
}
