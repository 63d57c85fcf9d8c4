package com.solvero;

/**
 * One entry of an EntryIndex: where its value starts and how many bytes it has.
 */
public interface RecordEntry {

	long getOffset();

	int getLength();
}
