package com.solvero;

/**
 * A kind constant of the Constants table.
 */
public class Kind extends FormatState {

	public Kind(String name, int id) {
		super(name, id);
	}
}
