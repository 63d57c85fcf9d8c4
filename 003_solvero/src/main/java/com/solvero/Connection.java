package com.solvero;

/**
 * An attachment object of a mail store as DelegatingReader takes it: the version (the attach
 * method, or 100-102 for the body streams) decides which source renders it.
 */
public interface Connection {

	int getVersion();
}
