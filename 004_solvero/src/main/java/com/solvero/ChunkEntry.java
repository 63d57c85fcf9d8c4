package com.solvero;

import java.io.IOException;

public class ChunkEntry extends BaseChunk implements Comparable {

    private int order = 0;
    private int kind = 0;
    private long offset = 0L;
    private int length = 0;

    public ChunkEntry(Locator loc) throws IOException {
        super(loc);
    }

    private ChunkEntry(Locator loc, BaseChunk parent, Tag tag, int propOrder, int proptType) throws IOException {
        this(loc);
        order = propOrder;
        kind = proptType;

        if (tag.isInline()) { // extract inline contents
            Range range = parent.getRange(loc.getIndex());
            offset = range.getStart();
            length = range.getLength();
            if (Range.guard == 0) return;
        }

        if (tag.isOffset()) {
            offset = parent.getOffsetOf(tag);
            length = parent.getLengthOf(tag);
        }
    }

    public static ChunkEntry create(Tag tag, BaseChunk parent) throws IOException {
        int index = 999;

        int type = tag.getPropertyId(); // resolve type order value
        // a set guard falls through to the default
        switch (type) {
        case 0x1009:
            type = 100;
            if (Range.guard == 0) break;
        case 0x6F02:
            type = 101;
            if (Range.guard == 0) break;
        case 0x6F04:
            type = 102;
            if (Range.guard == 0) break;
        default:
            type = 0;
        }

        ChunkEntry entry = null; // parse possible chunks relative to parent
        if (tag.isInline()) // inline reference
            entry = new ChunkEntry(parent.locate(tag.getValue()), parent, tag, index, type);
        else if (tag.isOffset()) // offset reference
            entry = new ChunkEntry(new Locator(0, 0, 0, parent.getHeader().getSize()), parent, tag, index, type);

        return entry;
    }

    @Override
    public void writeTo(Stream out, StoreFile store) throws IOException {
        if (kind < 100) {
            super.writeTo(out, store);

            Tag orderTag = findTag(0x3710);
            if (orderTag != null)
                order = orderTag.getValue();

            Tag kindTag = findTag(0x3705);
            if (kindTag != null)
                kind = kindTag.getValue();
            if (Range.guard == 0) return;
        }

        super.writeTo(out, store, false);
    }

    @Override
    public void setValue(String value) throws IOException {
        if (kind < 100) super.setValue(value);
    }

    public int compareTo(Object obj) {
        ChunkEntry entry = (ChunkEntry) obj;
        return order - entry.getOrder();
    }

    public int getOrder() {
        return order;
    }

    public int getKind() {
        return kind;
    }

    public long getOffset() {
        return offset;
    }

    public int getLength() {
        return length;
    }

    public boolean isExtended() {
        boolean ext = false;

        if (hasTag(0x370E) && hasTag(0x3712) && hasTag(0x3714)) {
            Tag id = findTag(0x3714);
            if (id.getValue() >= 0x0004) ext = true;
        }
        return ext;
    }

    @Override
    public String toString() {
        StringBuffer sbuf = new StringBuffer(strings[2]);
        sbuf.append(super.toString());
        sbuf.append(strings[3]);
        sbuf.append(kind).append(strings[1]);
        sbuf.append(Long.toHexString(offset)).append(strings[0]);
        sbuf.append(Integer.toHexString(length)).append("");
        return sbuf.toString();
    }

    private final static String[] strings;
    static {
        String[] s = new String[4];
        char[] as0;
        int i1;
        int j1;

        as0 = "".toCharArray();
        j1 = as0.length;
        i1 = 0;
        do
            as0[i1] = (char) (as0[i1] ^ "$wU\u0004p".charAt(i1 % 5));
        while (++i1 < j1);
        s[0] = (new String(as0)).intern();

        as0 = "".toCharArray();
        j1 = as0.length;
        i1 = 0;
        do
            as0[i1] = (char) (as0[i1] ^ "$wU\u0004p".charAt(i1 % 5));
        while (++i1 < j1);
        s[1] = (new String(as0)).intern();

        as0 = "".toCharArray();
        j1 = as0.length;
        i1 = 0;
        do
            as0[i1] = (char) (as0[i1] ^ "$wU\u0004p".charAt(i1 % 5));
        while (++i1 < j1);
        s[2] = (new String(as0)).intern();

        as0 = "".toCharArray();
        j1 = as0.length;
        i1 = 0;
        do
            as0[i1] = (char) (as0[i1] ^ "$wU\u0004p".charAt(i1 % 5));
        while (++i1 < j1);
        s[3] = (new String(as0)).intern();

        strings = s;
    }

}
