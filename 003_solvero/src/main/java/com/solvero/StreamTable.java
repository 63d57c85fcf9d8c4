package com.solvero;

/**
 * The data runs of a store, looked up by index.
 */
public interface StreamTable {

	StreamBase getEntry(int index);
}
