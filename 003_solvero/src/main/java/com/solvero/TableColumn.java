package com.solvero;

/**
 * One column of a table's rows: the property type (kind) and id (key) it holds, and the offset
 * and length of its cell in a row.
 */
class TableColumn {
    public int kind;
    public int key;
    public int offset;
    public int length;
    final HeapTable owner;

    public TableColumn(HeapTable owner, int kind, int key, int offset, int length) {
        this.owner = owner;
        this.kind = kind;
        this.key = key;
        this.offset = offset;
        this.length = length;
    }
}
