package com.solvero;

import java.io.File;

/**
 * An input file that cannot be read as its format says. It carries the file, so the converter
 * can report which input was invalid.
 */
public class ParseException2 extends Exception {

	private static final long serialVersionUID = 1L;

	private final File file;

	public ParseException2(File file, Exception cause) {
		super(cause);
		this.file = file;
	}

	public ParseException2(File file, String message) {
		super(message);
		this.file = file;
	}

	public File getFile() {
		return file;
	}
}
