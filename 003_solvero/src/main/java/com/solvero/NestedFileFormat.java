package com.solvero;

/**
 * The descriptor of a file a reader opens for itself (a message's own file, a temporary copy).
 */
public class NestedFileFormat extends MailFormat {

	private static final long serialVersionUID = 1L;
}
