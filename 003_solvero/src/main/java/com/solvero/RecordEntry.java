package com.solvero;

/**
 * One entry of a ReadState: where its value starts and how many bytes it has.
 */
public interface RecordEntry {

	long getOffset();

	int getLength();
}
