/*
 * Holds a message's raw, alternate and extra text values, plus named fields in the order they were
 * first set; getText joins the raw value and those fields into one line.
 */
package com.solvero;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The content fields of one message record: three raw values and named fields.
 */
public class FieldStore {

	private final Record owner;
	private String raw = "";
	private String alt = "";
	private String extra = "";
	/**
	 * A LinkedHashMap keeps insertion order; setting an existing name replaces its value but keeps
	 * its place.
	 */
	private final Map<String, String> fields = new LinkedHashMap<String, String>();

	public FieldStore(Record owner) {
		this.owner = owner;
	}

	public void setRaw(String value) {
		raw = value;
	}

	public String getRaw() {
		return raw;
	}

	public void setAlt(String value) {
		alt = value;
	}

	public String getAlt() {
		return alt;
	}

	public void setExtra(String value) {
		extra = value;
	}

	public String getExtra() {
		return extra;
	}

	public void setField(String name, String value) {
		fields.put(name, value);
	}

	public String getField(String name) {
		return fields.get(name);
	}

	/** The raw value followed by the named fields, "; name=value" each. */
	public String getText() {
		// With raw "text/plain" and fields charset=utf-8 then name=a, the result is "text/plain;
		// charset=utf-8; name=a".
		StringBuffer sbuf = new StringBuffer(raw);
		for (Iterator<Map.Entry<String, String>> it = fields.entrySet().iterator(); it.hasNext();) {
			Map.Entry<String, String> field = it.next();
			sbuf.append("; ").append(field.getKey()).append('=').append(field.getValue());
		}
		return sbuf.toString();
	}
}
