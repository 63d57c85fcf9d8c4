/*
 * Describes one span of a file as a start offset and length, with compressed and read-only flags;
 * values are set only by the constructor.
 */
package com.solvero;

public class FileRange {

	private long offset;
	private int length;
	private int index;
	private boolean compressed;
	private boolean readOnly;

	public FileRange(long offset, int length, int index, boolean compressed, boolean readOnly) {
		super();
		this.offset = offset;
		this.length = length;
		this.index = index;
		this.compressed = compressed;
		this.readOnly = readOnly;
	}

	public int getLength() {
		return length;
	}

	public long getOffset() {
		return offset;
	}

	/**
	 * Exclusive end: length is widened to long before adding, so offset 100 and length 20 give
	 * 120, the first byte after the span.
	 */
	public long getEnd() {
		return offset + length;
	}

	public boolean isCompressed() {
		return compressed;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

}
