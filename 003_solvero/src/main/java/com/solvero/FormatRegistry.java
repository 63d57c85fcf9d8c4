package com.solvero;

/**
 * The formats the converter knows: extendedRules are read, outputRules are written.
 */
public class FormatRegistry {

	public static MailFormat[] extendedRules = {
		new PstFormat(),
		new MboxInputFormat(),
		new IndexedMailboxFormat(),
	};

	public static MailFormat[] outputRules = {
		new MboxFormat(),
	};

	/** The formats that are read. */
	public static MailFormat[] getCounters() {
		return extendedRules;
	}
}
