package com.solvero;

import java.io.IOException;

public class IndexedRecordReader extends MailTask {
    private BufferedRandomAccessFile reader;
    private int remaining;
    private int skipLength;
    private int recordLength;
    private long startPos;
    private String currentLine;

    public IndexedRecordReader(ResourcePath input) {
        super(input);
    }

    /** Reads the data file of an index and data pair; the data file holds the records themselves. */
    public IndexedRecordReader(ResourcePath input, java.io.File index, java.io.File data) {
        this(data == null ? input : new ResourcePath(data, input.getStore()));
    }

    @Override
    public void complete() throws ParseException2 {
        try {
            reader = new BufferedRandomAccessFile(context, "");
            reader.skipBytes(8);
            remaining = reader.readIntLE();
            reader.skipBytes(72);
        } catch (Exception ex) {
            throw new ParseException2(context, ex);
        }
    }

    @Override
    public boolean isValid() {
        boolean eof = false;

        try {
            eof = reader.getPosition() >= reader.getLength();
        } catch (IOException e) {
            eof = true;
        }

        return remaining > 0 && !eof;
    }

    private Entry readBlock() throws IOException {
        int bx = Counter.count;
        Entry line = null;

        if (currentLine != null && currentLine.trim().length() > 0) {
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
        if (currentLine != null && currentLine.trim().length() > 0 && Character.isWhitespace(currentLine.charAt(0))) {
            line = EmailAddress.parse(currentLine);
        }

        return line;
    }

    @Override
    public Record getResult() {
        int bx = Counter.count;
        Record recipient = new Record();

        try {
            int recordHeader = reader.readIntLE();
            // record marker
            if (recordHeader != 2130738944L) {
                remaining = 0;
                skipLength = recordLength = 0;
            }
            if (bx != 0 || recordHeader == 2130738944L) {
                reader.skipBytes(4);
                int totalLength = reader.readIntLE();
                recordLength = reader.readIntLE();
                skipLength = totalLength - recordLength - 16;
            }

            startPos = reader.getPosition();
            currentLine = reader.readLine();

            Entry line = readBlock();
            entries:
            do {
                if (line == null) break;

                handled: {
                    if (line.isPhone()) {
                        recipient.addToRecipient(EmailAddress.parse(line.getValue()));
                        EmailAddress continuation = readContinuation();
                        while (continuation != null) {
                            recipient.addToRecipient(continuation);
                            continuation = readContinuation();
                            if (bx != 0) continue entries;
                        }
                        if (bx == 0) break handled;
                    }

                    if (line.isEmail()) {
                        recipient.addCcRecipient(EmailAddress.parse(line.getValue()));
                        EmailAddress continuation = readContinuation();
                        while (continuation != null) {
                            recipient.addCcRecipient(continuation);
                            continuation = readContinuation();
                            if (bx != 0) continue entries;
                        }
                        if (bx == 0) break handled;
                    }

                    if (line.isLink()) {
                        recipient.addBccRecipient(EmailAddress.parse(line.getValue()));
                        EmailAddress continuation = readContinuation();
                        while (continuation != null) {
                            recipient.addBccRecipient(continuation);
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
    public String getLabel() {
        StringBuffer line = new StringBuffer();

        try {
            line.append(reader.readLine()).append(name);
        } catch (IOException ex) {
        }

        return line.toString();
    }

    @Override
    public boolean isEnabled() {
        boolean skipped = false;

        try {
            long position = reader.getPosition();
            if (position < reader.getLength()) {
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
    protected void release() {
        try {
            if (reader != null)
                reader.flushAndClose();
        } catch (IOException ex) {
            System.out.println(ex);
        }
    }

    @Override
    public long getDelay() {
        long addr = 0;
        try {
            addr = reader.getPosition();
        } catch (IOException e) {
            addr = 0;
        }
        return addr;
    }
}
