package com.solvero;

import java.io.File;

/**
 * The descriptor of one folder's files that a DirectoryScanner converts together: the files, the
 * job's descriptor and the folder's path relative to the job's input.
 */
public class FileBatchFormat extends MailFormat {

	private static final long serialVersionUID = 1L;

	protected final File[] files;
	protected final MailFormat base;
	protected final String relPath;

	public FileBatchFormat(File[] files, MailFormat base, String relPath) {
		this.files = files;
		this.base = base;
		this.relPath = relPath;
	}
}
