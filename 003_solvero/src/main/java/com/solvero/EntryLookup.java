package com.solvero;

/**
 * The status table of a folder: what it holds for each message file, by file name.
 */
public interface EntryLookup {

	/** The status of the named message file, or null if the table has none. */
	LookupResult find(String fileName);
}
