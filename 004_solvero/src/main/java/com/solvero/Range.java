package com.solvero;

/**
 * A run of bytes of a store object: where it starts and how long it is.
 */
public class Range {

	/** Opaque switch; 0 in a normal run. */
	public static int guard = 0;

	private final long start;
	private final int length;

	public Range(long start, int length) {
		this.start = start;
		this.length = length;
	}

	public long getStart() {
		return start;
	}

	public int getLength() {
		return length;
	}
}
