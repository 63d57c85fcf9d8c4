package com.solvero;

/**
 * The descriptor of TreeFolderScanner's job: an Outlook Express store folder, converted through
 * the descriptors of its mail files.
 */
public class StoreFolderFormat extends MailFormat {

	private static final long serialVersionUID = 1L;
}
