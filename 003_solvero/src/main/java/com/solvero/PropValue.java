package com.solvero;

/**
 * A fixed-size property of an Outlook message storage: its type and its 8-byte value.
 */
public class PropValue {

	private final int type;
	private final long value;

	public PropValue(int type, long value) {
		this.type = type;
		this.value = value;
	}

	public int getType() {
		return type;
	}

	public int getInt() {
		return (int) value;
	}

	public long getLong() {
		return value;
	}
}
