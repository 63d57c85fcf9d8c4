package com.solvero;

/**
 * Opaque guards of the library's readers: constant in a normal run.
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
