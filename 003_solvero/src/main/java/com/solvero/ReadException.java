package com.solvero;

/**
 * A value of an EntryIndex entry could not be read.
 */
public class ReadException extends Exception {

	private static final long serialVersionUID = 1L;

	private static String[] guards = new String[0];

	public static String[] getGuards() {
		return guards;
	}
}
