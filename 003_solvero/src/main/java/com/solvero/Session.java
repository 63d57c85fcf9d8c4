package com.solvero;

/**
 * A resource held for the length of a conversion, released by AppState.releaseSession().
 */
public interface Session {
	void close();
}
