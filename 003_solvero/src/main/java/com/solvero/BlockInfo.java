package com.solvero;

/**
 * Where one value of an OffsetTable lies: its offset in the file and its size.
 */
public class BlockInfo {

	private static int[] cache = new int[3];

	public int size;
	public long offset;

	public BlockInfo(int size, long offset) {
		this.size = size;
		this.offset = offset;
	}

	public static int[] getCache() {
		return cache;
	}

	public static void setCache(int[] cache) {
		BlockInfo.cache = cache;
	}
}
