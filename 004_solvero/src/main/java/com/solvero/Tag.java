package com.solvero;

/**
 * One property tag of a store object: the property's id (getType), its value (getId), and whether
 * the value's data is inline in one of the object's ranges or stored at an offset.
 */
public class Tag {

	private final int type;
	private final int id;
	private final boolean inline;
	private final boolean offset;

	public Tag(int type, int id, boolean inline, boolean offset) {
		this.type = type;
		this.id = id;
		this.inline = inline;
		this.offset = offset;
	}

	public int getType() {
		return type;
	}

	public int getId() {
		return id;
	}

	public boolean isInline() {
		return inline;
	}

	public boolean isOffset() {
		return offset;
	}

	@Override
	public String toString() {
		return Integer.toHexString(type) + "=" + Integer.toHexString(id);
	}
}
