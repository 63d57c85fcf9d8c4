package com.solvero;

/**
 * One property of a HeapTable: its id, its type and its value, which for a value that does
 * not fit in four bytes refers to the heap (a heap id) or to a sub-stream (a node id).
 */
public class PropertyValue {

	private final int key;
	private final int kind;
	private final long value;
	/** The value stands in the record itself (8-byte table cells). */
	private final boolean inline;
	private byte[] bytes = new byte[0];

	public PropertyValue(int key, int kind, int value) {
		this.key = key;
		this.kind = kind;
		this.value = value & 0xFFFFFFFFL;
		this.inline = false;
	}

	public PropertyValue(int key, int kind, long value) {
		this.key = key;
		this.kind = kind;
		this.value = value;
		this.inline = true;
	}

	public int getKey() {
		return key;
	}

	public int getKind() {
		return kind;
	}

	public int getRef() {
		return (int) value;
	}

	/** Types whose value fits in the four bytes of the record. */
	private boolean isFixed() {
		switch (kind) {
		case 0x0002: case 0x0003: case 0x0004: case 0x000A: case 0x000B:
			return true;
		default:
			return false;
		}
	}

	private boolean isIndirect() {
		return !inline && !isFixed() && getRef() != 0;
	}

	/** The value lies in the heap: a heap id has its low five bits clear. */
	public boolean isReference() {
		return isIndirect() && (getRef() & 0x1F) == 0;
	}

	/** The value lies in a sub-stream named by a node id. */
	public boolean isStreamed() {
		return isIndirect() && (getRef() & 0x1F) != 0;
	}

	public void setBytes(byte[] bytes) {
		this.bytes = bytes;
	}

	public byte[] getBytes() {
		return bytes;
	}

	@Override
	public String toString() {
		return Integer.toHexString(key) + " " + Integer.toHexString(kind) + " " + Long.toHexString(value);
	}
}
