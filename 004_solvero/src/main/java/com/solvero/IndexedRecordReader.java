/*
 * Reads records from a data file made of an 84-byte header that holds a record count, followed by
 * records that each start with a 16-byte header, then header lines, text and trailing bytes. Call
 * open first. nextMessage parses one record's header lines into a Record, and hasNextLine and
 * nextLine then walk its text up to the declared length. The count, the lengths and a look-ahead
 * line are shared between these calls.
 */
package com.solvero;

import java.io.IOException;

public class IndexedRecordReader extends MailReader {
    private BufferedRandomAccessFile reader;
    /**
     * Records still expected from the header count; zeroed when a record marker does not match,
     * which ends hasNextMessage.
     */
    private int remaining;
    /**
     * Bytes between the end of a record's text and the next record: total length minus text length
     * minus the 16-byte record header.
     */
    private int skipLength;
    private int recordLength;
    /**
     * Offset just after the current record's 16-byte header; hasNextLine measures recordLength
     * from here.
     */
    private long startPos;
    /**
     * Look-ahead line shared by readEntry and readContinuation: each leaves here the first line it
     * did not consume, ready for the next parse.
     */
    private String currentLine;

    public IndexedRecordReader(ResourcePath input) {
        super(input);
    }

    /** Reads the data file of an index and data pair; the data file holds the records themselves. */
    public IndexedRecordReader(ResourcePath input, java.io.File index, java.io.File data) {
        this(data == null ? input : new ResourcePath(data, input.getFormat()));
    }

    @Override
    public void open() throws InvalidFileException {
        try {
            reader = new BufferedRandomAccessFile(context, "");
            reader.skipBytes(8);
            // Little-endian record count at offset 8; the header ends at offset 84, where the
            // first record begins.
            remaining = reader.readIntLE();
            reader.skipBytes(72);
        } catch (Exception ex) {
            throw new InvalidFileException(context, ex);
        }
    }

    @Override
    public boolean hasNextMessage() {
        boolean eof = false;

        try {
            eof = reader.getPosition() >= reader.getLength();
        } catch (IOException e) {
            eof = true;
        }

        return remaining > 0 && !eof;
    }

    private Entry readEntry() throws IOException {
        int bx = MailFormat.count;
        Entry entry = null;

        // A null or blank look-ahead line ends the header block, so null is returned.
        if (currentLine != null && currentLine.trim().length() > 0) {
            entry = Entry.parse(currentLine);
            if (!entry.isComplete()) {
                StringBuffer b = new StringBuffer();
                String text = null;
                boolean more = true;
                // join the following indented lines into one entry
                while (more) {
                    b.append(currentLine);
                    currentLine = reader.readLine();
                    text = currentLine;
                    if (bx != 0) break;
                    // Continue only while the next line is non-blank and starts with whitespace;
                    // lines are joined with no separator, and the first non-continuation line
                    // stays in currentLine.
                    more = ! (currentLine == null || currentLine.trim().length() == 0 || !Character.isWhitespace(currentLine.charAt(0)));
                    if (!more) text = b.toString();
                }
                entry = Entry.parse(text);
            }
        }

        return entry;
    }

    public EmailAddress readContinuation() throws IOException {
        EmailAddress address = null;
        currentLine = reader.readLine();
        // A blank or unindented line is not a continuation: null is returned, but the line stays
        // in currentLine for readEntry.
        if (currentLine != null && currentLine.trim().length() > 0 && Character.isWhitespace(currentLine.charAt(0))) {
            address = EmailAddress.parse(currentLine);
        }

        return address;
    }

    @Override
    public Record nextMessage() {
        int bx = MailFormat.count;
        Record record = new Record();

        try {
            int marker = reader.readIntLE();
            // record marker
            if (marker != 2130738944L) {
                remaining = 0;
                skipLength = recordLength = 0;
            }
            if (bx != 0 || marker == 2130738944L) {
                reader.skipBytes(4);
                int totalLength = reader.readIntLE();
                recordLength = reader.readIntLE();
                // The 16 covers the four 4-byte header fields; for example, a total of 1000 and a
                // text length of 900 leave 84 bytes to skip after the text.
                skipLength = totalLength - recordLength - 16;
            }

            startPos = reader.getPosition();
            currentLine = reader.readLine();

            Entry entry = readEntry();
            entries:
            do {
                // readEntry returning null (blank line or end of file) ends the header block,
                // leaving the reader just past that line at the text.
                if (entry == null) break;

                handled: {
                    if (entry.isTo()) {
                        record.addToRecipient(EmailAddress.parse(entry.getValue()));
                        EmailAddress continuation = readContinuation();
                        while (continuation != null) {
                            record.addToRecipient(continuation);
                            continuation = readContinuation();
                            if (bx != 0) continue entries;
                        }
                        if (bx == 0) break handled;
                    }

                    if (entry.isCc()) {
                        record.addCcRecipient(EmailAddress.parse(entry.getValue()));
                        EmailAddress continuation = readContinuation();
                        while (continuation != null) {
                            record.addCcRecipient(continuation);
                            continuation = readContinuation();
                            if (bx != 0) continue entries;
                        }
                        if (bx == 0) break handled;
                    }

                    if (entry.isBcc()) {
                        record.addBccRecipient(EmailAddress.parse(entry.getValue()));
                        EmailAddress continuation = readContinuation();
                        while (continuation != null) {
                            record.addBccRecipient(continuation);
                            continuation = readContinuation();
                            if (bx != 0) continue entries;
                        }

                        if (bx != 0) record.applyProperties(entry);
                    } else {
                        record.applyProperties(entry);
                    }
                }

                entry = readEntry();
            } while (bx == 0);
        } catch (IOException ex) {
            System.out.println(ex);
        }

        remaining--;
        return record;
    }

    @Override
    public String nextLine() {
        StringBuffer line = new StringBuffer();

        try {
            // The separator is appended so each call returns one full line; an IOException yields
            // an empty string.
            line.append(reader.readLine()).append(lineSeparator);
        } catch (IOException ex) {
        }

        return line.toString();
    }

    @Override
    public boolean hasNextLine() {
        boolean more = false;

        try {
            long position = reader.getPosition();
            if (position < reader.getLength()) {
                // The text ends at startPos plus recordLength; when that point is reached,
                // skipLength bytes are skipped so the position lands on the next record's marker.
                more = position < startPos + recordLength;
                if (!more) {
                    reader.skipBytes(skipLength);
                }
            }
        } catch (IOException ioe) {
            more = false;
        }

        return more;
    }

    @Override
    protected void close() {
        try {
            if (reader != null)
                reader.flushAndClose();
        } catch (IOException ex) {
            System.out.println(ex);
        }
    }

    @Override
    public long getProgress() {
        long position = 0;
        try {
            position = reader.getPosition();
        } catch (IOException e) {
            position = 0;
        }
        return position;
    }
}
