package com.solvero;

import java.io.File;

/**
 * The descriptor of a FilteredFolderScanner, and its rule for the files it takes: visible files,
 * as the other folder jobs choose them.
 */
public class FileMatcher extends MailFormat {

	private static final long serialVersionUID = 1L;

	public static boolean accepts(File file) {
		return file.isFile() && !file.isHidden();
	}
}
