package com.solvero;

import org.jsoup.Jsoup;

/**
 * Whether a message body is HTML.
 */
public class HtmlChecker {

	/** True when the text holds elements; null and plain text are not HTML. */
	public static boolean isHtml(String text) {
		return text != null && Jsoup.parseBodyFragment(text).body().children().size() > 0;
	}
}
