package com.solvero;

/**
 * Texts of Outlook messages.
 */
public class TextUtils {

	/** An Exchange distinguished name (/O=.../CN=name) as its last common name; other text as it is. */
	public static String normalize(String text) {
		if (text == null)
			return null;
		int cn = text.toUpperCase().lastIndexOf("/CN=");
		return cn < 0 ? text : text.substring(cn + 4);
	}
}
