package com.solvero;

class TableColumn {
    public int offset;
    public int size;
    public int index;
    public int length;
    final IndexTable owner;

    public TableColumn(IndexTable owner, int offset, int size, int index, int length) {
        this.owner = owner;
        this.offset = offset;
        this.size = size;
        this.index = index;
        this.length = length;
    }
}
