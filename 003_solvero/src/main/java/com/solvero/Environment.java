package com.solvero;

/**
 * Opaque guard of the store readers: non-null in a normal run.
 */
public class Environment {

	private static final int[] counters = new int[2];

	public static int[] getCounters() {
		return counters;
	}
}
