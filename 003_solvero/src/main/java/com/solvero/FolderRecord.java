package com.solvero;

/**
 * A folder record of a mail database: its id, its parent's id, its names and the id of the store
 * that holds it.
 */
public class FolderRecord {
	public int id;
	public String label = "";
	public int parentId;
	public String displayName = "";
	public int storeId;
	/** The name as stored, in nameEncoding. */
	public byte[] rawName = new byte[0];
	public String nameEncoding = "";
}
