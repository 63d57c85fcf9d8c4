package com.solvero;

/**
 * A flag constant of the Constants table.
 */
public class Flag extends FormatState {

	public Flag(String name, int id) {
		super(name, id);
	}
}
