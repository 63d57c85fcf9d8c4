/*
 * Describes a mailbox kept as a folder holding an index file and a data file. Its reader is given
 * both files, its writer is an mbox writer, and its job copies folders. The no-argument
 * constructor leaves both files null; the path constructor places them inside the given folder.
 */
package com.solvero;

import java.io.File;

public class IndexedMailboxFormat extends MailFormat {
    private static final long serialVersionUID = 1L;

    private File indexFile;
    private File dataFile;

    /**
     * Built once at class load. The first two go to the MailFormat constructor; the last two are
     * the file names inside the folder.
     */
    private static final String[] encodedStrings = {
        decodeString(""),
        decodeString(""),
        decodeString(""),
        decodeString("")
    };

    public IndexedMailboxFormat() {
        super(encodedStrings[0], encodedStrings[1]);
        formatType = 2;
        rank = 2;
        enabled = true;
        // A reader made from an instance built this way gets null index and data files.
        indexFile = null;
        dataFile = null;
    }

    public IndexedMailboxFormat(File path) {
        this();

        // Both files lie directly in the given folder.
        indexFile = new File(path, encodedStrings[2]);
        dataFile = new File(path, encodedStrings[3]);
    }

    @Override
    public MailReader createReader(ResourcePath file) {
        return new IndexedRecordReader(file, indexFile, dataFile);
    }

    @Override
    public MailWriter createWriter(ResourcePath file) {
        return new MboxWriter(file);
    }

    @Override
    public TranslationJob createTask(ResourcePath source, ResourcePath destination) {
        return new FolderCopyTask(source, destination);
    }

    @Override
    public FormatOptions createOptions() {
        return new Settings();
    }

    // Decodes the obfuscated string constants.
    private static String decodeString(String str) {
        // Each character is XORed with a key chosen by its position modulo 5, so position 7 uses
        // the same key as position 2. An empty string is returned unchanged, and the result is
        // interned.
        char[] ca = str.toCharArray();
        if (ca.length == 0)
            return str;
        int idx = 0;
        do {
            char c = ca[idx];
            int ichar;
            switch (idx % 5) {
                case 0: ichar = 77; break;
                case 1: ichar = 126; break;
                case 2: ichar = 122; break;
                case 3: ichar = 108; break;
                default: ichar = 14; break;
            }
            ca[idx] = (char) (c ^ ichar);
        } while (++idx < ca.length);

        return new String(ca).intern();
    }
}
