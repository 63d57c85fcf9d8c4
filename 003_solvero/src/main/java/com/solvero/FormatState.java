package com.solvero;

/**
 * One named, numbered constant of a typesafe table (Constants); getFlags() is an opaque guard
 * that stays null.
 */
public class FormatState {

	private static int[] flags;

	private final String name;
	private final int id;

	public FormatState(String name, int id) {
		this.name = name;
		this.id = id;
	}

	public static int[] getFlags() {
		return flags;
	}
}
