package com.solvero;

/**
 * Opaque switches that the code tests on its normal path; they keep these values in a normal run.
 */
public class Flags {

	public static boolean isNormal() {
		return true;
	}

	public static boolean isAlternate() {
		return false;
	}

	public static boolean isGuardEnabled() {
		return true;
	}
}
