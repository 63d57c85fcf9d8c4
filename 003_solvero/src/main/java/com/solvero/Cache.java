package com.solvero;

/**
 * The descriptor FolderScanner gives each file of its folder.
 */
public class Cache extends MailFormat {

	private static final long serialVersionUID = 1L;
}
