package com.solvero;

/**
 * A recipient of an Outlook message: its address and its kind (1 To, 2 Cc, 3 Bcc).
 */
public class Recipient extends EmailAddress {

	public Recipient(String personal, String address, boolean normalize, int kind, boolean quoted) {
		super(personal, address, normalize, quoted);
		setType(kind);
	}

	public int getKind() {
		return getType();
	}
}
