package com.solvero;

/**
 * The descriptor of a DirectoryScanner job: the base of the FileBatchFormat it makes for each folder.
 */
public class DirectoryFormat extends MailFormat {

	private static final long serialVersionUID = 1L;
}
