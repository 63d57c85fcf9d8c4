package com.lantenia.wab;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Test helper: writes a small Windows Address Book file in the layout WABFile reads. Bytes 0..23
 * are left zero, six table descriptors follow at 24 (contact index 4000, text index 34000), then
 * the contact index {id, offset}, the text index {64 bytes UTF-16LE, id} and one record per
 * contact: +8 id, +12 property count, +28 data length, +32 the tags, then each tag again with its
 * value. A value's form follows its tag's type: 0x1F String, 0x101F String[], 0x40 Date, 0x1102
 * int[] (entry ids of a folder), 0x03 Integer.
 */
public class WabWriter {

    private final List<Integer> ids = new ArrayList<Integer>();
    private final List<String> names = new ArrayList<String>();
    private final List<byte[]> records = new ArrayList<byte[]>();
    private ByteBuffer tags;
    private ByteBuffer values;
    private int count;

    /** Starts the record of a new contact or folder; its properties follow with put. */
    public WabWriter record(int id, String displayName) {
        finish();
        ids.add(id);
        names.add(displayName);
        tags = buffer(256);
        values = buffer(4096);
        count = 0;
        return put(0x3001001F, displayName);
    }

    public WabWriter put(int tag, Object value) {
        return put(tag, tag, value);
    }

    /** Lists listedTag among the record's tags but writes the value under tag. */
    public WabWriter put(int listedTag, int tag, Object value) {
        tags.putInt(listedTag);
        values.putInt(tag);
        switch (tag & 0xffff) {
        case 0x1f:
            bytes(values, utf16((String) value));
            break;
        case 0x101f:
            String[] strings = (String[]) value;
            values.putInt(strings.length).putInt(0);
            for (String s : strings) {
                bytes(values, utf16(s));
            }
            break;
        case 0x40:
            long ft = (((Date) value).getTime() + 11644473600000L) * 10000;
            values.putInt(8).putLong(ft);
            break;
        case 0x1102:
            int[] entries = (int[]) value;
            values.putInt(entries.length).putInt(entries.length * 8);
            for (int entry : entries) {
                values.putInt(4).putInt(entry);
            }
            break;
        default:
            values.putInt(4).putInt((Integer) value);
        }
        count++;
        return this;
    }

    public File write(File file) throws IOException {
        finish();
        int n = ids.size();
        int contactIndex = 24 + 6 * 16;
        int textIndex = contactIndex + n * 8;
        int offset = textIndex + n * 68;
        ByteBuffer out = buffer(offset + records.stream().mapToInt(r -> r.length).sum());
        out.position(24);
        out.putInt(4000).putInt(n * 8).putInt(contactIndex).putInt(n);
        out.putInt(34000).putInt(n * 68).putInt(textIndex).putInt(n);
        out.position(contactIndex);
        for (int i = 0; i < n; i++) {
            out.putInt(ids.get(i)).putInt(offset);
            offset += records.get(i).length;
        }
        for (int i = 0; i < n; i++) {
            out.put(Arrays.copyOf(utf16(names.get(i)), 64)).putInt(ids.get(i));
        }
        for (byte[] r : records) {
            out.put(r);
        }
        Files.write(file.toPath(), out.array());
        return file;
    }

    private void finish() {
        if (tags == null) {
            return;
        }
        ByteBuffer r = buffer(32 + tags.position() + values.position());
        r.putInt(8, ids.get(ids.size() - 1)).putInt(12, count).putInt(28, values.position());
        r.position(32);
        r.put(tags.array(), 0, tags.position()).put(values.array(), 0, values.position());
        records.add(r.array());
        tags = null;
    }

    private static ByteBuffer buffer(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    private static byte[] utf16(String s) {
        return (s + "\0").getBytes(StandardCharsets.UTF_16LE);
    }

    private static void bytes(ByteBuffer b, byte[] data) {
        b.putInt(data.length).put(data);
    }
}
