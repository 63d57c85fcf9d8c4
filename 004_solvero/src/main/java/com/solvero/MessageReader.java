/*
 * Specializes MboxParser with its own header and message-start rules. A header spread over several
 * lines is folded into one string before Entry.parse, a message begins at any line starting with
 * messagePrefix, and separator lines are left unread.
 */
package com.solvero;

import java.io.IOException;

public class MessageReader extends MboxParser {
    /**
     * Computed once when the class loads, by passing a literal through decryptString.
     */
    private static final String messagePrefix = decryptString("".toCharArray());

    public MessageReader(ResourcePath file) {
        super(file);
    }

    @Override
    protected Entry readHeaderLine() throws IOException {
        boolean more;
        Entry entry = null;
        // A blank current line yields null without reading further.
        if (this.currentLine.trim().length() > 0) {
            more = true;
            StringBuffer stringBuffer = new StringBuffer();
            // Joins continuation lines until a blank line, end of input or a line starting in upper case.
            while (more) {
                stringBuffer.append(this.currentLine.trim());
                this.currentLine = this.reader.readLineKeepTerminator(false);
                // Trimmed lines are joined with one space, so "Subject: Hi" followed by "  there"
                // gives "Subject: Hi there"; the line that stops the loop stays in currentLine for
                // the next call.
                more = !(this.currentLine == null || this.currentLine.trim().length() == 0 || Character.isUpperCase(this.currentLine.charAt(0)));
                if (more) {
                    stringBuffer.append(' ');
                }
            }
            entry = Entry.parse(stringBuffer.toString());
        }
        return entry;
    }

    @Override
    protected boolean isMessageStart(String line) {
        return line.startsWith(messagePrefix);
    }

    @Override
    protected void readSeparatorLine(Record record) throws IOException {
    }

    // XOR-decodes an obfuscated string literal with a five-value key.
    private static String decryptString(char[] chars) {
        for (int n = 0; n < chars.length; n++) {
            int key;
            switch (n % 5) {
                case 0:
                    key = 74;
                    break;
                case 1:
                    key = 106;
                    break;
                case 2:
                    key = 49;
                    break;
                case 3:
                    key = 103;
                    break;
                default:
                    key = 103;
            }
            chars[n] = (char) (chars[n] ^ key);
        }
        return new String(chars).intern();
    }
}
