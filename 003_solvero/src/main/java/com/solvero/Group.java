package com.solvero;

/**
 * A group constant of the Constants table, with the flags it allows.
 */
public class Group extends FormatState {

	private final Flag[] flags;

	public Group(String name, int id, Flag[] flags) {
		super(name, id);
		this.flags = flags;
	}
}
