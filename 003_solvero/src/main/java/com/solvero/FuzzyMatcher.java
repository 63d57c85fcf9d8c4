package com.solvero;

/**
 * Chooses which folders a job converts, by name.
 */
public interface FuzzyMatcher {
	boolean matches(String name);
}
