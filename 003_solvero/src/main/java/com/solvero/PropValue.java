package com.solvero;

/**
 * A fixed-size property of an Outlook message storage: its 8-byte value.
 */
public class PropValue {

	private final long value;

	public PropValue(long value) {
		this.value = value;
	}

	public int getInt() {
		return (int) value;
	}

	public long getLong() {
		return value;
	}
}
