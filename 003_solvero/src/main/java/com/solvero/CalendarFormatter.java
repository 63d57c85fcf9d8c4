/*
 * Converts between Calendar values and the text of a Swing formatted text field using one
 * SimpleDateFormat per instance, built from a pattern that decode produces when the class loads.
 * valueToString formats the calendar's time and shows null as empty text. stringToValue parses the
 * text into a Date and sets it on a new Calendar from Calendar.getInstance(), returning null for
 * empty text.
 */
package com.solvero;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JFormattedTextField;

public class CalendarFormatter extends JFormattedTextField.AbstractFormatter {

	private static final long serialVersionUID = 1L;
	/**
	 * Reads the static datePattern, which is assigned during class initialization, before any
	 * instance field is set.
	 */
	private DateFormat format = new SimpleDateFormat(CalendarFormatter.datePattern);
	private static final String datePattern = decode("");

	public CalendarFormatter() {
	}

	/**
	 * Reverses the XOR encoding of a literal; the first character is always
	 * processed.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int i = 0;
		do {
			int key;
			switch (i % 7) {
			case 0:
				key = 45;
				break;
			case 1:
				key = 1;
				break;
			case 2:
				key = 16;
				break;
			case 3:
				key = 79;
				break;
			case 4:
				key = 103;
				break;
			case 5:
				key = 80;
				break;
			default:
				key = 113;
				break;
			}
			// Each character is XORed with 49 ^ key, where key repeats every seven positions
			// (index 7 reuses the key of index 0), so applying the same pass twice restores the
			// input.
			chars[i] = (char) (chars[i] ^ (49 ^ key));
			i++;
		} while (i < chars.length);
		// Interning returns the pooled instance for equal text.
		return new String(chars).intern();
	}

	@Override
	public String valueToString(Object value) throws ParseException {
		Calendar c = (Calendar) value;
		if (c == null) {
			return "";
		}

		return format.format(c.getTime());
	}

	@Override
	public Object stringToValue(String text) throws ParseException {
		int[] state = FormatState.getFlags();
		if ((state == null && text == null) || text.equals("")) {
			return null;
		}
		Date date = format.parse(text);
		Calendar ret = Calendar.getInstance();
		ret.setTime(date);

		return ret;
	}
}
