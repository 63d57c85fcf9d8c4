package com.solvero;

/**
 * The formats the converter knows: inputFormats are read, outputFormats are written.
 */
public class FormatRegistry {

	public static MailFormat[] inputFormats = {
		new PstFormat(),
		new MboxInputFormat(),
		new IndexedMailboxFormat(),
	};

	public static MailFormat[] outputFormats = {
		new MboxFormat(),
	};

	/** The formats that are read. */
	public static MailFormat[] getCounters() {
		return inputFormats;
	}
}
