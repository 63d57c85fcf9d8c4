package com.solvero;

/**
 * One property tag of a store object: the property's id, its value, and whether the value's data
 * is inline in one of the object's ranges or stored at an offset.
 */
public class Tag {

	private final int propertyId;
	private final int value;
	private final boolean inline;
	private final boolean offset;

	public Tag(int propertyId, int value, boolean inline, boolean offset) {
		this.propertyId = propertyId;
		this.value = value;
		this.inline = inline;
		this.offset = offset;
	}

	public int getPropertyId() {
		return propertyId;
	}

	public int getValue() {
		return value;
	}

	public boolean isInline() {
		return inline;
	}

	public boolean isOffset() {
		return offset;
	}

	@Override
	public String toString() {
		return Integer.toHexString(propertyId) + "=" + Integer.toHexString(value);
	}
}
