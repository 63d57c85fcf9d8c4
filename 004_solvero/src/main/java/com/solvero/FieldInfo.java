package com.solvero;

/**
 * One column of a table that NodeHeapTable reads: the two halves of its tag (type holds the property
 * id, the high half; id the value type, the low half), where its cell starts in a row and how many
 * bytes the cell has.
 */
class FieldInfo {

	final NodeHeapTable table;
	final int id;
	final int type;
	final int offset;
	final int size;

	FieldInfo(NodeHeapTable table, int id, int type, int offset, int size) {
		this.table = table;
		this.id = id;
		this.type = type;
		this.offset = offset;
		this.size = size;
	}
}
