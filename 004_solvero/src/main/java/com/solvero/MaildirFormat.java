package com.solvero;

/**
 * The descriptor TreeFolderScanner gives the mail files of the store's named subfolder. No reader
 * of those files is part of this program, so it makes none: their workers report the input as
 * having no reader.
 */
public class MaildirFormat extends MailFormat {

	private static final long serialVersionUID = 1L;
}
