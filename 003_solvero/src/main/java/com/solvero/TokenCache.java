package com.solvero;

/**
 * The data runs of a store, looked up by index.
 */
public interface TokenCache {

	StreamBase getEntry(int index);
}
