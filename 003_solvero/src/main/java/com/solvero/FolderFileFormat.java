package com.solvero;

/**
 * The descriptor FolderScanner gives each file of its folder.
 */
public class FolderFileFormat extends MailFormat {

	private static final long serialVersionUID = 1L;
}
