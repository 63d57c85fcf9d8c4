package com.solvero;

import java.nio.charset.Charset;

/**
 * Java charset names for the Windows code pages Outlook messages name.
 */
public class EncodingLookup {

	private static final EncodingLookup instance = new EncodingLookup();

	public static EncodingLookup getInstance() {
		return instance;
	}

	/** The charset of a code page, or "" when Java has none for it. */
	public String forCodePage(int codePage) {
		switch (codePage) {
		case 65001:
			return "UTF-8";
		case 1200:
			return "UTF-16LE";
		case 1201:
			return "UTF-16BE";
		case 20127:
			return "US-ASCII";
		default:
			break;
		}
		if (codePage > 28590 && codePage < 28606)
			return "ISO-8859-" + (codePage - 28590);
		for (String name : new String[] { "windows-" + codePage, "Cp" + codePage, "MS" + codePage, "x-windows-" + codePage }) {
			try {
				if (Charset.isSupported(name))
					return name;
			} catch (IllegalArgumentException e) {
				// not a charset name: try the next
			}
		}
		return "";
	}
}
