package com.solvero;

/**
 * One header line of a message, "Name: value", unfolded. The predicates tell which header it is;
 * the header names they compare with are hidden texts of the program, so they come out empty here.
 */
public class Entry {

	private static final String[] names = {
		StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
		StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
		StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
		StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
		StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
		StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
		StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
		StringDecoder.decode(""), StringDecoder.decode(""),
	};

	private final String text;
	private final String name;
	private final String value;

	private Entry(String text, String name, String value) {
		this.text = text;
		this.name = name;
		this.value = value;
	}

	/** Splits a header line at its first ':'; a line without one is all name. */
	public static Entry parse(String text) {
		int colon = text.indexOf(':');
		if (colon < 0)
			return new Entry(text, text.trim(), "");
		return new Entry(text, text.substring(0, colon).trim(), text.substring(colon + 1).trim());
	}

	/** Like parse, but null for an empty line (the end of a header block). */
	public static Entry fromString(String text) {
		return text.trim().length() == 0 ? null : parse(text);
	}

	/** A line that is no "Name: value" header field: no ':' or a name with blanks in it. */
	public boolean isComment() {
		return text.indexOf(':') < 0 || name.length() == 0 || name.indexOf(' ') >= 0 || name.indexOf('\t') >= 0;
	}

	public boolean isBlank() {
		return text.trim().length() == 0;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	private boolean is(int index) {
		return name.equalsIgnoreCase(names[index]);
	}

	public boolean isSubject() { return is(0); }
	public boolean isSender() { return is(1); }
	public boolean isFrom() { return is(2); }
	public boolean isReplyTo() { return is(3); }
	public boolean hasSource() { return is(4); }
	public boolean isReceived() { return is(5); }
	/** The To, Cc and Bcc lines: a reader takes their continuation lines one address at a time. */
	public boolean isTo() { return is(6); }
	public boolean isCc() { return is(7); }
	public boolean isBcc() { return is(8); }
	public boolean isDate() { return is(9); }
	public boolean isMessageId() { return is(10); }
	public boolean hasComment() { return is(11); }
	public boolean hasRevision() { return is(12); }
	public boolean hasPhoneValue() { return is(13); }
	public boolean hasEmailValue() { return is(14); }
	public boolean hasUrlList() { return is(15); }
	public boolean hasParameter() { return is(16); }
	public boolean isStatus() { return is(17); }
	public boolean isExtendedStatus() { return is(18); }
	public boolean hasLabel() { return is(19); }
	public boolean hasShortLabel() { return is(20); }
	public boolean hasCategory() { return is(21); }
	public boolean hasStore() { return is(22); }

	/** Whether the line is taken as it stands, its continuation lines read by the caller. */
	public boolean isComplete() {
		return isTo() || isCc() || isBcc();
	}

	@Override
	public String toString() {
		return text;
	}
}
