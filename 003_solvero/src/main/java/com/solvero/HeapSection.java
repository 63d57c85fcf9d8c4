package com.solvero;

/**
 * One section (allocation) of a HeapTable heap block: its start in the block, its start in the input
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
