/*
 * Loads a table of entries into an insertion-ordered map from integer key to long offset.
 */
package com.solvero;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class OffsetIndex extends EntryTable {
    private LinkedHashMap<Integer, Long> offsets = new LinkedHashMap<>();

    public OffsetIndex(long start, int count) {
        super(start, count, 8);
    }

    @Override
    protected void loadEntries(BufferedRandomAccessFile reader, long position) throws IOException {
        reader.seek(position);
        String[] guards = EntryTable.getGuards();

        int i = 0;
        // Each entry is read as an unsigned int offset followed by an int key; a repeated key
        // overwrites its offset but keeps its first position.
        while (i < this.entryCount) {
            long offset = reader.readUnsignedInt();
            int key = reader.readInt();
            offsets.put(key, offset);
            i++;
            // A non-null guards array stops the loop after the first entry.
            if (guards != null) {
                break;
            }
        }
    }

    public void copyTo(HashMap<Integer, Long> target) {
        target.putAll(offsets);
    }

    /**
     * Returns the internal map itself, so changes to it change this index.
     */
    public LinkedHashMap<Integer, Long> getOffsets() {
        return offsets;
    }
}
