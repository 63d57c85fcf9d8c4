package com.solvero;

/**
 * One column of a table that NodeHeapTable reads: the two halves of its tag (the value type, the
 * low half, and the property id, the high half), where its cell starts in a row and how many
 * bytes the cell has.
 */
class FieldInfo {

	final NodeHeapTable table;
	final int valueType;
	final int propertyId;
	final int offset;
	final int size;

	FieldInfo(NodeHeapTable table, int valueType, int propertyId, int offset, int size) {
		this.table = table;
		this.valueType = valueType;
		this.propertyId = propertyId;
		this.offset = offset;
		this.size = size;
	}
}
