package com.solvero;

/**
 * A store part record of a mail database: its id and name.
 */
public class PartRecord {
	public int id;
	public String name = "";
}
