package com.solvero;

/**
 * A run of bytes in a store file: its kind, where it starts and how long it is.
 */
public class StreamBase {

	private final int kind;
	private final long offset;
	private final int length;
	/** Where the run's own structures start. */
	protected long baseOffset;

	public StreamBase(int kind, long offset, int length) {
		this.kind = kind;
		this.offset = offset;
		this.length = length;
		this.baseOffset = offset;
	}

	public int getKind() {
		return kind;
	}

	public long getOffset() {
		return offset;
	}

	public int getLength() {
		return length;
	}
}
