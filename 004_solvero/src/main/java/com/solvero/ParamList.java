package com.solvero;

import java.util.Vector;

/**
 * The parameter lines kept with a message record, each with whether it stays hidden.
 */
public class ParamList {

	private final Vector<String> values = new Vector<String>();
	private final Vector<Boolean> hidden = new Vector<Boolean>();

	public void add(Entry entry) {
		add(entry.toString(), false);
	}

	public void add(String value, boolean hide) {
		values.addElement(value);
		hidden.addElement(Boolean.valueOf(hide));
	}

	/** Whether a value that is not hidden is kept. */
	public boolean hasValue() {
		return hidden.contains(Boolean.FALSE);
	}

	/** The values that are not hidden, one a line, as the writers end their lines. */
	@Override
	public String toString() {
		StringBuffer sbuf = new StringBuffer();
		for (int i = 0; i < values.size(); i++) {
			if (hidden.get(i).booleanValue())
				continue;
			if (sbuf.length() > 0)
				sbuf.append(AppState.getConfig().getWriterLineSeparator());
			sbuf.append(values.get(i));
		}
		return sbuf.toString();
	}
}
