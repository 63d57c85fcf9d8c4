package com.solvero;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;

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

	/** The date part of an mbox separator line: what follows its first two words. */
	public static String separatorDate(String line) {
		StringTokenizer st = new StringTokenizer(line);
		StringBuffer sbuf = new StringBuffer();
		for (int i = 0; st.hasMoreTokens(); i++) {
			String token = st.nextToken();
			if (i > 1)
				sbuf.append(sbuf.length() > 0 ? " " : "").append(token);
		}
		return sbuf.toString();
	}

	/** A weekday's short English name. */
	public static boolean isWeekday(String token) {
		return isOneOf(token, DateFormatSymbols.getInstance(Locale.US).getShortWeekdays());
	}

	/** A month's short English name. */
	public static boolean isMonth(String token) {
		return isOneOf(token, DateFormatSymbols.getInstance(Locale.US).getShortMonths());
	}

	/** A day of the month. */
	public static boolean isDayOfMonth(String token) {
		return isNumber(token, 1, 2);
	}

	/** A year. */
	public static boolean isYear(String token) {
		return isNumber(token, 4, 4);
	}

	private static boolean isOneOf(String token, String[] names) {
		for (int i = 0; i < names.length; i++)
			if (names[i].length() > 0 && names[i].equalsIgnoreCase(token))
				return true;
		return false;
	}

	private static boolean isNumber(String token, int min, int max) {
		if (token.length() < min || token.length() > max)
			return false;
		for (int i = 0; i < token.length(); i++)
			if (!Character.isDigit(token.charAt(i)))
				return false;
		return true;
	}
}
