/*
 * Holds where one index block of a RecordReader lies: its start offset, entry count, data offset
 * and its index.
 */
package com.solvero;

class IndexBlock {
	final RecordReader owner;
	long startOffset;
	long count;
	long dataOffset;
	int index;

	public IndexBlock(RecordReader owner, int index, long offset, long count,
			long dataOffset) {
		this.owner = owner;
		this.startOffset = offset;
		this.count = count;
		this.dataOffset = dataOffset;
		this.index = index;
	}

}
