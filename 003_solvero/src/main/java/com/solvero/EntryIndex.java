package com.solvero;

/**
 * The index EntryValueReader reads through: the entries and the block ranges of a file.
 */
public interface EntryIndex {

	RecordEntry getEntry(int index);

	FileRange getRange(long offset);

	long getLimit();
}
