package com.solvero;

import java.text.ParseException;
import java.util.Date;

import javax.mail.internet.MailDateFormat;

/**
 * Checks and parses the date texts of message headers.
 */
public class HeaderChecks {

	/** The date of an RFC 822 date text, or null when the text is not one. */
	public static Date parseDate(String text) {
		try {
			return new MailDateFormat().parse(text.trim());
		} catch (ParseException e) {
			return null;
		}
	}
}
