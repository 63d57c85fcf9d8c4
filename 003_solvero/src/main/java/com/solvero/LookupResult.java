package com.solvero;

/**
 * One message's status in an EntryLookup.
 */
public interface LookupResult {

	/** The message has been read. */
	boolean isRead();

	boolean isFlagged();

	/** The message's priority class. */
	int getPriority();
}
