package com.solvero;

/**
 * An output file that a writer fills; its subclasses choose the file in their constructors.
 */
public class DataFile {

	protected final ResourcePath file;

	public DataFile(ResourcePath file) {
		this.file = file;
	}
}
