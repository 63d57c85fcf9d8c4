package com.solvero;

/**
 * Unique texts for the MIME boundaries of the messages a reader builds.
 */
public class Clock {

	private static long last;

	/** A text no earlier call returned. */
	public static synchronized String now() {
		long now = System.currentTimeMillis();
		last = now > last ? now : last + 1;
		return Long.toString(last, 36);
	}
}
