package com.solvero;

/**
 * A store record of a mail database, the top of the folder paths: its id and name.
 */
public class StoreRecord {
	public int id;
	public String name = "";
}
