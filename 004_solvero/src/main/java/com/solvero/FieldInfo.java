package com.solvero;

/**
 * One column of a table that FontFile reads: the two halves of its tag (type holds the property
 * id, the high half; id the value type, the low half), where its cell starts in a row and how many
 * bytes the cell has.
 */
class FieldInfo {

	final FontFile table;
	final int id;
	final int type;
	final int offset;
	final int size;

	FieldInfo(FontFile table, int id, int type, int offset, int size) {
		this.table = table;
		this.id = id;
		this.type = type;
		this.offset = offset;
		this.size = size;
	}
}
