package com.solvero;

/**
 * The descriptor FolderScanner gives each file of its folder.
 */
public class Cache extends Counter {

	private static final long serialVersionUID = 1L;
}
