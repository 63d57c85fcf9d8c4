package com.solvero;

/**
 * An output file that a writer fills; its subclasses choose the file in their constructors.
 */
public class DataFile {

	protected final ResourcePath file;
	/** Ends the lines written to the file. */
	protected String lineSeparator;

	public DataFile(ResourcePath file) {
		this.file = file;
	}
}
