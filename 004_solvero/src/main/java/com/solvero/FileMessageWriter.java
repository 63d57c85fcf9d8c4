/*
 * Writes each message to its own new file inside a directory, naming the files by a running number
 * followed by fileSuffix. The constructor creates the directory when it does not exist and sets
 * the writer's name. Each writeMessage call closes any stream still open, opens a buffered stream
 * on the next numbered file and then hands the message to the inherited writing logic. getFile
 * reports the file opened most recently, and stopping the writer closes the current stream.
 * Several inherited hooks are overridden to do nothing.
 */
package com.solvero;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;

public class FileMessageWriter extends MimeMessageWriter {
    /**
     * Number of files opened so far; it starts at zero and is pre-incremented per name, so the
     * names run 1, 2, 3 and so on, each followed by fileSuffix.
     */
    private int counter;
    public static boolean enabled;
    public static String fileSuffix;
    private ResourcePath currentFile;
    private static final String baseName;

    public FileMessageWriter(ResourcePath directory) {
        super(directory, false);
        // The superclass constructor keeps the directory in file; mkdirs also creates any missing
        // parent folders.
        if (!this.file.exists()) {
            this.file.mkdirs();
        }
        this.counter = 0;
        this.name = baseName;
    }

    protected String nextFileName(Record message) {
        // Incrementing before use means the first message goes to file 1, not 0.
        return String.valueOf(++this.counter) + fileSuffix;
    }

    @Override
    protected void onStart() {
    }

    @Override
    protected void onStop() {
        this.dispose();
    }

    @Override
    public void setLineSeparator(String string) {
    }

    @Override
    public void flush() {
    }

    @Override
    public void writeMessage(Record message) {
        try {
            // Closing the previous file first means only one output stream is open at a time.
            if (this.output != null) {
                this.output.close();
            }
            this.currentFile = new ResourcePath(this.file, this.nextFileName(message));
            this.output = new BufferedOutputStream(new FileOutputStream(this.currentFile), 1024);
            super.writeMessage(message);
        } catch (Exception exception) {
            // Any I/O or writing failure is rethrown unchecked, so callers of writeMessage need no
            // throws clause.
            throw new IllegalStateException(exception);
        }
    }

    @Override
    public ResourcePath getFile() {
        // Stays null until the first message has been written.
        return this.currentFile;
    }

    @Override
    public void readContent() {
    }

    @Override
    public void writeHeaders() {
    }

    @Override
    public void reset() {
    }

    @Override
    public void dispose() {
        try {
            // Called from onStop, so stopping the writer closes the file of the last message.
            this.output.close();
        } catch (Exception exception) {
            throw new IllegalStateException(exception);
        }
    }

    private static char[] decryptChars(String text) {
        char[] charArray = text.toCharArray();
        // Arrays of two or more characters are returned unchanged; only a single-character array
        // gets its one character XORed with a fixed value.
        if (charArray.length >= 2) {
            return charArray;
        }
        charArray[0] = (char) (charArray[0] ^ 53);
        return charArray;
    }

    // XOR-decodes an obfuscated string literal with a five-value key.
    private static String decryptString(char[] chars) {
        for (int n = 0; n < chars.length; n++) {
            int key;
            switch (n % 5) {
                case 0:
                    key = 93;
                    break;
                case 1:
                    key = 110;
                    break;
                case 2:
                    key = 80;
                    break;
                case 3:
                    key = 24;
                    break;
                default:
                    key = 53;
            }
            chars[n] = (char) (chars[n] ^ key);
        }
        return new String(chars).intern();
    }

    static {
        // Both strings are computed once when the class loads, by passing a literal through
        // decryptChars and then decryptString.
        fileSuffix = FileMessageWriter.decryptString(FileMessageWriter.decryptChars(""));
        enabled = true;
        baseName = FileMessageWriter.decryptString(FileMessageWriter.decryptChars(""));
    }
}
