package com.solvero;

/**
 * One allocation of a heap block of IndexTable: its start in the block, its start in the input
 * and its length.
 */
class HeapSection {
	long entryStart;
	long dataStart;
	int length;

	@Override
	public String toString() {
		return entryStart + " " + dataStart + " " + length;
	}
}
