package com.solvero;

import java.io.File;

/**
 * A DirectoryScanner that takes the files matchesFilter chooses and converts them with the matcher
 * descriptor.
 */
public abstract class BaseFilterScanner extends DirectoryScanner {

	protected MailFormat matcher;

	public BaseFilterScanner(File inputFile, ResourcePath outputDir) {
		super(inputFile, outputDir);
	}

	public BaseFilterScanner() {
		super();
	}

	protected abstract boolean matchesFilter(File file);

	@Override
	protected boolean isInputFile(File file) {
		return matchesFilter(file);
	}

	@Override
	protected void doWork() {
		format = matcher;
		super.doWork();
	}
}
