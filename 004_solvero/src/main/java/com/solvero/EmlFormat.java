package com.solvero;

/**
 * The descriptor TreeFolderScanner gives the mail files at the top of the store folder. No reader
 * of those files is part of this program, so it makes none: their workers report the input as
 * having no reader.
 */
public class EmlFormat extends MailFormat {

	private static final long serialVersionUID = 1L;
}
