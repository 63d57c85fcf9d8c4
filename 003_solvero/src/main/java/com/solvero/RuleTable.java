package com.solvero;

/**
 * The formats the converter knows: extendedRules are read, outputRules are written.
 */
public class RuleTable {

	public static Counter[] extendedRules = {
		new PstFormat(),
		new MboxInputFormat(),
		new IndexedMailboxFormat(),
	};

	public static Counter[] outputRules = {
		new MboxFormat(),
	};

	/** The formats that are read. */
	public static Counter[] getCounters() {
		return extendedRules;
	}
}
