package com.solvero;

/**
 * Where a store object lies: its block, its node, its index among its parent's entries and the
 * size of its header.
 */
public class Locator {

	private final int block;
	private final int node;
	private final int index;
	private final long size;

	public Locator(int block, int node, int index, long size) {
		this.block = block;
		this.node = node;
		this.index = index;
		this.size = size;
	}

	public int getIndex() {
		return index;
	}

	public long getSize() {
		return size;
	}

	@Override
	public String toString() {
		return block + " " + node + " " + index + " " + size;
	}
}
