package com.solvero;

import java.io.File;

/**
 * An input file that cannot be read as its format says. It carries the file, so the converter
 * can report which input was invalid.
 */
public class InvalidFileException extends Exception {

	private static final long serialVersionUID = 1L;

	private final File file;

	public InvalidFileException(File file, Exception cause) {
		super(cause);
		this.file = file;
	}

	public InvalidFileException(File file, String message) {
		super(message);
		this.file = file;
	}

	public File getFile() {
		return file;
	}
}
