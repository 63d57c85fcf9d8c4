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
}
