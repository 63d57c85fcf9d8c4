package com.solvero;

import java.util.Date;

/**
 * One message as a reader hands it to a writer: its headers' values.
 */
public class Record {

	private Date date = new Date();
	private EmailAddress secondary = new EmailAddress();

	public void setDate(Date value) {
		date = value;
	}

	public Date getDate() {
		return date;
	}

	public void setSecondary(EmailAddress email) {
		secondary = email;
	}

	public EmailAddress getSecondary() {
		return secondary;
	}
}
