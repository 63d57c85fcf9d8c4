package com.solvero;

import java.io.IOException;

public class IndexedRecordReader extends MailReader {
    private BinaryReader reader;
    private int remaining;
    private int skipLength;
    private int recordLength;
    private long startPos;
    private String currentLine;

    public IndexedRecordReader(SecureFile input) {
        super(input);
    }

    @Override
    public void open() {
        try {
            reader = new BinaryReader(file, "");
            reader.skipBytes(8);
            remaining = reader.readInt();
            reader.skipBytes(72);
        } catch (Exception ex) {
        }
    }

    @Override
    public boolean hasMore() {
        boolean eof = false;

        try {
            eof = reader.position() >= reader.length();
        } catch (IOException e) {
            eof = true;
        }

        return remaining > 0 && !eof;
    }

    private Entry readBlock() throws IOException {
        int bx = Settings2.debug;
        Entry line = null;

        if (currentLine.trim().length() > 0) {
            line = Entry.parse(currentLine);
            if (!line.isComplete()) {
                StringBuffer b = new StringBuffer();
                String text = null;
                boolean more = true;
                // join the following indented lines into one entry
                while (more) {
                    b.append(currentLine);
                    currentLine = reader.readLine();
                    text = currentLine;
                    if (bx != 0) break;
                    more = ! (currentLine == null || currentLine.trim().length() == 0 || !Character.isWhitespace(currentLine.charAt(0)));
                    if (!more) text = b.toString();
                }
                line = Entry.parse(text);
            }
        }

        return line;
    }

    public EmailAddress readContinuation() throws IOException {
        EmailAddress line = null;
        currentLine = reader.readLine();
        if (currentLine.trim().length() > 0 && Character.isWhitespace(currentLine.charAt(0))) {
            line = EmailAddress.parse(currentLine);
        }

        return line;
    }

    @Override
    public Record readEntry() {
        int bx = Settings2.debug;
        Record recipient = new Record();

        try {
            int recordHeader = reader.readInt();
            // record marker
            if (recordHeader != 2130738944L) {
                remaining = 0;
                skipLength = recordLength = 0;
            }
            if (bx != 0 || recordHeader == 2130738944L) {
                reader.skipBytes(4);
                int totalLength = reader.readInt();
                recordLength = reader.readInt();
                skipLength = totalLength - recordLength - 16;
            }

            startPos = reader.position();
            currentLine = reader.readLine();

            Entry line = readBlock();
            entries:
            do {
                if (line == null) break;

                handled: {
                    if (line.isPhone()) {
                        recipient.addPhone(EmailAddress.parse(line.getValue()));
                        EmailAddress continuation = readContinuation();
                        while (continuation != null) {
                            recipient.addPhone(continuation);
                            continuation = readContinuation();
                            if (bx != 0) continue entries;
                        }
                        if (bx == 0) break handled;
                    }

                    if (line.isEmail()) {
                        recipient.addEmail(EmailAddress.parse(line.getValue()));
                        EmailAddress continuation = readContinuation();
                        while (continuation != null) {
                            recipient.addEmail(continuation);
                            continuation = readContinuation();
                            if (bx != 0) continue entries;
                        }
                        if (bx == 0) break handled;
                    }

                    if (line.isLink()) {
                        recipient.addLink(EmailAddress.parse(line.getValue()));
                        EmailAddress continuation = readContinuation();
                        while (continuation != null) {
                            recipient.addLink(continuation);
                            continuation = readContinuation();
                            if (bx != 0) continue entries;
                        }

                        if (bx != 0) recipient.applyProperties(line);
                    } else {
                        recipient.applyProperties(line);
                    }
                }

                line = readBlock();
            } while (bx == 0);
        } catch (IOException ex) {
            System.out.println(ex);
        }

        remaining--;
        return recipient;
    }

    @Override
    public String readLineText() {
        StringBuffer line = new StringBuffer();

        try {
            line.append(reader.readLine()).append(lineSeparator);
        } catch (IOException ex) {
        }

        return line.toString();
    }

    @Override
    public boolean skipToNext() {
        boolean skipped = false;

        try {
            long position = reader.position();
            if (position < reader.length()) {
                skipped = position < startPos + recordLength;
                if (!skipped) {
                    reader.skipBytes(skipLength);
                }
            }
        } catch (IOException ioe) {
            skipped = false;
        }

        return skipped;
    }

    @Override
    protected void closeReader() {
        try {
            reader.close();
        } catch (IOException ex) {
            System.out.println(ex);
        }
    }

    @Override
    public long position() {
        long addr = 0;
        try {
            addr = reader.position();
        } catch (IOException e) {
            addr = 0;
        }
        return addr;
    }
}
