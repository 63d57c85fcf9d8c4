package com.solvero;

/**
 * The formats the converter knows: extendedRules are read, outputRules are written.
 */
public class RuleTable {

	public static Counter[] extendedRules = {
		new PstFormat(),
	};

	public static Counter[] outputRules = {
	};
}
