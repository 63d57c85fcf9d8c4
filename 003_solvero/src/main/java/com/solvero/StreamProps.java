package com.solvero;

import java.util.HashMap;

/**
 * The fixed-size properties of an Outlook message storage, by property id (MsgStreams.readProps).
 */
public class StreamProps {

	private final HashMap<Integer, PropValue> values = new HashMap<Integer, PropValue>();

	void put(int id, PropValue value) {
		values.put(id, value);
	}

	public boolean has(int id) {
		return values.containsKey(id);
	}

	public PropValue get(int id) {
		return values.get(id);
	}
}
