package com.solvero;

class PageSlot {
    public int offset;
    public int size;
    public int index;
    public int length;
    final IndexTable owner;

    public PageSlot(IndexTable owner, int offset, int size, int index, int length) {
        this.owner = owner;
        this.offset = offset;
        this.size = size;
        this.index = index;
        this.length = length;
    }
}
