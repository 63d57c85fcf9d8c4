package com.solvero;

/**
 * The descriptor of a DirectoryScanner job: the base of the FileArchiver it makes for each folder.
 */
public class PathRegistry extends MailFormat {

	private static final long serialVersionUID = 1L;
}
