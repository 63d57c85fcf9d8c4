/*
 * Reads a tree-structured index file and maps block file names to nested folder paths. The
 * constructor checks a signature. readIndex walks a tree of offset tables from the root pointer at
 * byte 228, reads a node at each collected offset into maps keyed by id and by file name, and
 * closes the file. resolveFile then builds an output path from node names, falling back to the
 * block file name without its extension.
 */
package com.solvero;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class TreeIndexReader {
    private BufferedRandomAccessFile file;
    private boolean valid;
    private HashMap nodesById = new HashMap();
    private HashMap idByName = new HashMap();
    private Vector offsets = new Vector();

    public static boolean debugFlag = false;

    public TreeIndexReader(File dataFile) {
        try {
            file = new BufferedRandomAccessFile(dataFile, "");
            file.seek(4);
            // valid is true only when the little-endian int at byte 4 matches this signature;
            // otherwise readIndex collects no offsets.
            valid = file.readIntLE() == 1869938118;
        } catch (Exception ex) {
            System.out.println(ex);
        }
    }

    public void readIndex() {
        boolean bx = debugFlag;

        try {
            if (valid) {
                file.seek(228);
                long indexOffset = file.readUnsignedIntLE();
                readOffsets(indexOffset);
            }

            for (Iterator i = offsets.iterator(); i.hasNext(); ) {
                long offset = ((Long) i.next()).longValue();
                file.seek(offset);

                IndexNode node = readNode(offset);

                // A later node with the same id or file name replaces the earlier entry.
                nodesById.put(new Integer(node.id), node);
                idByName.put(node.fileName, new Integer(node.id));

                if (bx) return;
            }
        } catch (Exception ex) {
            System.out.println(ex);
            // Clearing the id map makes every later resolveFile lookup miss and fall back to the
            // plain name.
            nodesById.clear();
        }

        try {
            file.flushAndClose();
        } catch (Exception ex) {
            System.out.println(ex);
        }
    }

    public File resolveFile(File outBaseDir, File blockFile, boolean preserveStructure) {
        boolean bx = debugFlag;
        String nameSep = (preserveStructure) ? File.separator : ".";

        String relativePath = "";

        // Maps the block file name to a node id and the id to a node; a miss at either step leaves
        // found null.
        Object found = nodesById.get(idByName.get(blockFile.getName()));

        resolve:
        if (found != null) {
            IndexNode node = (IndexNode) found;
            relativePath = node.name;

            // Parent names are prepended until a parentId of -1 or lower marks the root; for
            // example, Inbox under Mail yields Mail, separator, Inbox, or Mail.Inbox without
            // preserveStructure.
            while (node.parentId > -1) {
                node = (IndexNode) nodesById.get(new Integer(node.parentId));
                relativePath = node.name + nameSep + relativePath;

                if (bx) break resolve;
                if (bx) { MailFormat.count++; break; }
            }

            if (bx) {
                relativePath = blockFile.getName().substring(0, blockFile.getName().lastIndexOf('.'));
            }
        } else {
            // The block file name must contain a dot: with none, lastIndexOf gives -1 and
            // substring throws.
            relativePath = blockFile.getName().substring(0, blockFile.getName().lastIndexOf('.'));
        }

        File target = new File(outBaseDir, relativePath);
        // A resolved path that canonicalises outside outBaseDir, for instance through a .. name,
        // is replaced by the flat block file name.
        if (!isInside(outBaseDir, target)) {
            target = new File(outBaseDir, blockFile.getName().substring(0, blockFile.getName().lastIndexOf('.')));
        }

        return target;
    }

    private static boolean isInside(File baseDir, File target) {
        try {
            String base = (baseDir != null ? baseDir : new File("")).getCanonicalPath();
            String path = target.getCanonicalPath();
            if (path.equals(base)) return true;
            if (!base.endsWith(File.separator)) base += File.separator;
            return path.startsWith(base);
        } catch (IOException ex) {
            return false;
        }
    }

    private IndexNode readNode(long start) throws IOException {
        boolean bx = debugFlag;
        file.seek(start);
        file.skipBytes(10);

        int fieldCount = file.readUnsignedByte();

        file.skipBytes(1);

        // Each node has a 12-byte header and one 4-byte descriptor per field, made of a tag byte
        // and a 3-byte value; the value area follows, so 4 fields put it at start + 28.
        long valuesOffset = start + 12 + (fieldCount * 4);

        IndexNode node = new IndexNode(this);

        for (int i = 0; i < fieldCount; i++) {
            int tag = file.readByte();
            boolean extended = tag < 0;

            // high bit set: the value is stored inline instead of in the value area
            if (extended) tag += 128;

            field: {
                if (tag == 0) {
                    byte[] buf = new byte[3];
                    file.readFully(buf);

                    value: {
                        if (extended) {
                            // Inline: the 3-byte value is the id itself; otherwise it is an offset
                            // into the value area, where a little-endian int holds the id.
                            node.id = readUInt24(buf);
                            if (!bx) break value;
                        }

                        long saved = file.getPosition();
                        file.seek(valuesOffset + (readUInt24(buf)));
                        node.id = file.readIntLE();
                        file.seek(saved);
                    }

                    if (!bx) break field;
                }

                if (tag == 1) {
                    byte[] buf = new byte[3];
                    file.readFully(buf);

                    value: {
                        if (extended) {
                            node.parentId = readUInt24(buf);
                            if (!bx) break value;
                        }

                        long saved = file.getPosition();
                        file.seek(valuesOffset + (readUInt24(buf)));
                        node.parentId = file.readIntLE();
                        file.seek(saved);
                    }

                    if (!bx) break field;
                }

                // Name and file name are always read through the value area, whatever the high bit
                // says.
                if (tag == 2) {
                    byte[] buf = new byte[3];
                    file.readFully(buf);

                    long saved = file.getPosition();
                    file.seek(valuesOffset + (readUInt24(buf)));
                    node.name = file.readString(true);
                    file.seek(saved);

                    if (!bx) break field;
                }

                if (tag == 3) {
                    byte[] buf = new byte[3];
                    file.readFully(buf);

                    long saved = file.getPosition();
                    file.seek(valuesOffset + (readUInt24(buf)));
                    node.fileName = file.readString(true);
                    file.seek(saved);

                    if (bx) file.skipBytes(3);
                } else {
                    // Unknown tags still consume their 3 value bytes, keeping the next descriptor
                    // aligned.
                    file.skipBytes(3);
                }
            }

            if (bx) break;
        }

        return node;
    }

    private int readUInt24(byte[] data) {
        int result = 0;
        result += toUnsigned(data[0]);
        // Little-endian: bytes 16, 2, 0 give 16 + 2*256 = 528.
        result += toUnsigned(data[1]) * 256;
        result += toUnsigned(data[2]) * 256 * 256;
        return result;
    }

    private int toUnsigned(int value) {
        if (value < 0) value += 256;
        return value;
    }

    private void readOffsets(long offsetTable) throws IOException {
        boolean bx = debugFlag;
        // An offset of 0 means no table, which ends the recursion.
        if (offsetTable > 0) {
            file.seek(offsetTable + 8);
            // The child pointer at +8 is walked first, so its offsets come before this table's
            // own.
            long child = file.readUnsignedIntLE();

            readOffsets(child);

            file.seek(offsetTable + 17);
            int valueCount = file.readUnsignedByte();
            // Entries start at +24 and take 12 bytes each: a node offset, a child pointer walked
            // right after it, and 4 unread bytes.
            file.skipBytes(6);

            for (int i = 0; i < valueCount; i++) {
                offsets.addElement(new Long(file.readUnsignedIntLE()));
                long saved = file.getPosition();
                long nextOffset = file.readUnsignedIntLE();
                readOffsets(nextOffset);
                file.seek(saved + 8);

                if (bx) break;
            }
        }
    }

}
