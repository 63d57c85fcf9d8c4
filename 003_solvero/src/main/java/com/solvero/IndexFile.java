package com.solvero;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

public class IndexFile extends MailReader {
    private static int HEADER_OFFSET;
    private static int RECORD_SIZE;
    private static int KEY_OFFSET;
    private static String lookupKey;
    private boolean initialized;
    private boolean inEnclosures;
    private boolean preamblePending;
    private int recordLength;
    private long dataPosition;
    private long indexPosition;
    private BufferedRandomAccessFile reader;
    private Vector enclosures;
    private Enclosure currentEnclosure;
    String boundary;
    private String textContentType;
    private String comment;
    private int recordCount;
    private int tagCount;
    private int recordsRead;
    private int enclosureCount;
    private EntryLookup source;
    private String encoding;
    private static final String[] encodedStrings;
    private static final String[] decodedStrings;
    // Builds the encoded string table used by decodeString
    static {
        String[] strings = new String[14];
        int count = 0;
        String text = "";
        int textLength = ""
                    .length();
        char shift = '\u001b';
        int pos = -1;
        l1: while (true) {
            int base = 78;
            pos ++;
            String chunk = text.substring(pos, pos + shift);
            int state = -1;
            while (true) {
                int state2 = state;
                int state3 = state;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int idx = 0;
                int len2 = charCount;
                char[] chars2 = chars;
                int base2 = base;
                int loop;
                if (charCount <= 1) loop = 0;
                else loop = 1;
                while (true) {
                    if (loop != 0) {
                        int len3 = len2;
                        char[] chars3 = chars2;
                        int base3 = base2;
                        len2 = len3;
                        if (len3 <= idx) {
                            String value = new String(chars2).intern();
                            int len4 = len2;
                            switch (state2) {
                                case 0:
                                    strings[count ++] = value;
                                    if ((pos += shift) < textLength) {
                                        shift = text.charAt(pos);
                                        break;
                                    }
                                    encodedStrings = strings;
                                    decodedStrings = new String[14];
                                    HEADER_OFFSET = 300;
                                    RECORD_SIZE = 114;
                                    KEY_OFFSET = 46;
                                    lookupKey = "";
                                    break l1;
                                default:
                                    strings[count ++] = value;
                                    if ((pos += shift) < textLength) {
                                        shift = text.charAt(pos);
                                        continue l1;
                                    }
                                    text = "";
                                    textLength = ""
                                                .length();
                                    shift = '\u0004';
                                    pos = -1;
                                    break;
                            }
                            base = 10;
                            pos ++;
                            chunk = text.substring(pos, pos + shift);
                            state = 0;
                            break;
                        }
                        loop = 0;
                        continue;
                    }
                    int base4 = base2;
                    char[] chars4 = chars2;
                    int idx2 = idx;
                    while (true) {
                        char[] chars5 = chars4;
                        int idx3 = idx2;
                        int base5 = base4;
                        char c1 = chars4[idx2];
                        int key1;
                        switch (idx % 7) {
                            case 0: key1 = 29; break;
                            case 1: key1 = 126; break;
                            case 2: key1 = 93; break;
                            case 3: key1 = 72; break;
                            case 4: key1 = 54; break;
                            case 5: key1 = 72; break;
                            default: key1 = 87; break;
                        }
                        chars5[idx3] = (char)(c1 ^ (base5 ^ key1));
                        idx ++;
                        if (base2 != 0) {
                            loop = 1;
                            break;
                        }
                        base4 = base2;
                        chars4 = chars2;
                        idx2 = base2;
                    }
                }
            }
        }
    }

    public IndexFile(ResourcePath context, EntryLookup lookup) {
        super(context);
        try {
            initialized = false;
            inEnclosures = false;
            preamblePending = false;
            recordLength = 0;
            enclosures = new Vector<>();
            boundary = "";
            textContentType = "";
            encoding = "";
            comment = "";
            recordCount = 0;
            tagCount = 0;
            recordsRead = 0;
            enclosureCount = 0;
            source = lookup;
        } catch (Exception e) {
            Log.logError(e);
        }
    }
    
    @Override
    public void open() throws InvalidFileException {
        try {
            reader = new BufferedRandomAccessFile(context, "");
        } catch (Exception e) {
            Log.logError(e);
            throw new InvalidFileException(context, e);
        }
    }
    
    @Override
    public boolean hasNextMessage() {
        boolean flagOne = RuntimeFlags.flagOne();
        boolean result = false;
        boolean initialized = this.initialized;
        if (flagOne) {
            if (!initialized) {
                result = true;
                this.initialized = true;
            }
            initialized = result;
        }
        return initialized;
    }
    
    @Override
    public Record nextMessage() {
        try {
            boolean flagOne = RuntimeFlags.flagOne();
            Record record = new Record();
            try {
                reader.seek(HEADER_OFFSET);
                record.setDate(DateConverter.toDate(reader.readUnsignedInt()));
                long timestamp = reader.readUnsignedInt();
                int cmp;
                l1: {
                    l2: {
                        try {
                            if (false) {
                                throw (IOException) null;
                            }
                            cmp = (timestamp < 0L ? -1 : (timestamp == 0L ? 0 : 1));
                            if (!flagOne) {
                                break l1;
                            }
                            if (cmp <= 0) {
                                break l2;
                            }
                        } catch (IOException e) {
                            throw unwrap(e);
                        }
                        record.setReceivedDate(DateConverter.toDate(timestamp));
                    }
                    enclosureCount = reader.readUnsignedShort();
                    reader.skipBytes(6);
                    skipHeader();
                    reader.skipBytes(reader.readUnsignedShort());
                    readAddresses(record, 0);
                    readAddresses(record, 1);
                    reader.skipBytes(2 * tagCount);
                    record.setSubject(readString(reader.readUnsignedShort()));
                    recordCount --;
                    dataPosition = reader.getPosition();
                    cmp = 0;
                }
                int skipped = cmp;
                while (true) {
                    if (skipped < recordCount) {
                        try {
                            reader.skipBytes(reader.readUnsignedShort());
                            skipped ++;
                            if (!flagOne) {
                                break;
                            }
                            if (flagOne) {
                                continue;
                            }
                        } catch (IOException e) {
                            throw unwrap(e);
                        }
                    }
                    reader.skipBytes(RECORD_SIZE);
                    readAddresses(record, 4);
                    indexPosition = reader.getPosition();
                    record.setReplyTo(new EmailAddress("", decodeString(-23481, -4055)));
                    encoding = AppState.getConfig().getCharset();
                    textContentType = decodeString(-23484, -5525);
                    record.setContentType(textContentType);
                    record.setMimeType(decodeString(-23487, 27198));
                    break;
                }
                l4: {
                    int flagCheck;
                    l5: {
                        l6: {
                            l7: {
                                l8: {
                                    try {
                                        if (false) {
                                            throw (IOException) null;
                                        }
                                        if (!flagOne) {
                                            break l6;
                                        }
                                        if (source == null) {
                                            break l8;
                                        }
                                    } catch (IOException e) {
                                        throw unwrap(e);
                                    }
                                    LookupResult status = source.find(context.getName());
                                    l9: {
                                        IOException e;
                                        l10: {
                                            l11: {
                                                IOException e1;
                                                l12: {
                                                    IOException e2;
                                                    try {
                                                        if (false) {
                                                            throw (IOException) null;
                                                        }
                                                        if (!flagOne) {
                                                            break l7;
                                                        }
                                                        try {
                                                            if (false) {
                                                                throw (IOException) null;
                                                            }
                                                            if (status != null) {
                                                                try {
                                                                    if (false) {
                                                                        throw (IOException) null;
                                                                    }
                                                                    if (status.isRead()) {
                                                                        try {
                                                                            if (false) {
                                                                                throw (IOException) null;
                                                                            }
                                                                            record.addStatusLetter('R');
                                                                            if (flagOne) {
                                                                                break l9;
                                                                            }
                                                                        } catch (IOException e3) {
                                                                            e = e3;
                                                                            break l10;
                                                                        }
                                                                    }
                                                                    break l11;
                                                                } catch (IOException e3) {
                                                                    e1 = e3;
                                                                    break l12;
                                                                }
                                                            }
                                                            break l8;
                                                        } catch (IOException e3) {
                                                            e2 = e3;
                                                        }
                                                    } catch (IOException e3) {
                                                        try {
                                                            throw unwrap(e3);
                                                        } catch (IOException e4) {
                                                            e2 = e4;
                                                        }
                                                    }
                                                    try {
                                                        throw unwrap(e2);
                                                    } catch (IOException e3) {
                                                        e1 = e3;
                                                    }
                                                }
                                                try {
                                                    throw unwrap(e1);
                                                } catch (IOException e2) {
                                                    e = e2;
                                                    break l10;
                                                }
                                            }
                                            try {
                                                if (false) {
                                                    throw (IOException) null;
                                                }
                                                record.setStatus("");
                                                break l9;
                                            } catch (IOException e1) {
                                                e = e1;
                                            }
                                        }
                                        throw unwrap(e);
                                    }
                                    int statusValue;
                                    l13: {
                                        l14: {
                                            IOException e;
                                            try {
                                                if (false) {
                                                    throw (IOException) null;
                                                }
                                                statusValue = (status.isFlagged() ? 1 : 0);
                                                if (!flagOne) {
                                                    break l13;
                                                }
                                                try {
                                                    if (false) {
                                                        throw (IOException) null;
                                                    }
                                                    if (statusValue != 0) {
                                                        record.addExtendedStatusLetter('F');
                                                    }
                                                    break l14;
                                                } catch (IOException e1) {
                                                    e = e1;
                                                }
                                            } catch (IOException e1) {
                                                try {
                                                    throw unwrap(e1);
                                                } catch (IOException e2) {
                                                    e = e2;
                                                }
                                            }
                                            throw unwrap(e);
                                        }
                                        statusValue = status.getPriority();
                                    }
                                    int priority = statusValue;
                                    int kind2;
                                    l15: {
                                        IOException e;
                                        l16: {
                                            l17: {
                                                IOException e1;
                                                try {
                                                    if (false) {
                                                        throw (IOException) null;
                                                    }
                                                    flagCheck = priority;
                                                    kind2 = 4;
                                                    if (!flagOne) {
                                                        break l15;
                                                    }
                                                    try {
                                                        if (false) {
                                                            throw (IOException) null;
                                                        }
                                                        if (flagCheck == kind2) {
                                                            try {
                                                                if (false) {
                                                                    throw (IOException) null;
                                                                }
                                                                record.setPriority(decodeString(-23475, -17460));
                                                                if (flagOne) {
                                                                    break l8;
                                                                }
                                                            } catch (IOException e2) {
                                                                e = e2;
                                                                break l16;
                                                            }
                                                        }
                                                        break l17;
                                                    } catch (IOException e2) {
                                                        e1 = e2;
                                                    }
                                                } catch (IOException e2) {
                                                    try {
                                                        throw unwrap(e2);
                                                    } catch (IOException e3) {
                                                        e1 = e3;
                                                    }
                                                }
                                                try {
                                                    throw unwrap(e1);
                                                } catch (IOException e2) {
                                                    e = e2;
                                                    break l16;
                                                }
                                            }
                                            try {
                                                if (false) {
                                                    throw (IOException) null;
                                                }
                                                flagCheck = priority;
                                                kind2 = 4;
                                                break l15;
                                            } catch (IOException e1) {
                                                e = e1;
                                            }
                                        }
                                        throw unwrap(e);
                                    }
                                    l18: {
                                        IOException e;
                                        l19: {
                                            IOException e1;
                                            l20: {
                                                l21: {
                                                    IOException e2;
                                                    try {
                                                        if (false) {
                                                            throw (IOException) null;
                                                        }
                                                        if (!flagOne) {
                                                            break l18;
                                                        }
                                                        try {
                                                            if (false) {
                                                                throw (IOException) null;
                                                            }
                                                            if (flagCheck < kind2) {
                                                                try {
                                                                    if (false) {
                                                                        throw (IOException) null;
                                                                    }
                                                                    record.setPriority(decodeString(-23478, 30538));
                                                                    if (flagOne) {
                                                                        break l8;
                                                                    }
                                                                } catch (IOException e3) {
                                                                    e1 = e3;
                                                                    break l20;
                                                                }
                                                            }
                                                            break l21;
                                                        } catch (IOException e3) {
                                                            e2 = e3;
                                                        }
                                                    } catch (IOException e3) {
                                                        try {
                                                            throw unwrap(e3);
                                                        } catch (IOException e4) {
                                                            e2 = e4;
                                                        }
                                                    }
                                                    try {
                                                        throw unwrap(e2);
                                                    } catch (IOException e3) {
                                                        e1 = e3;
                                                        break l20;
                                                    }
                                                }
                                                try {
                                                    if (false) {
                                                        throw (IOException) null;
                                                    }
                                                    try {
                                                        if (false) {
                                                            throw (IOException) null;
                                                        }
                                                        flagCheck = priority;
                                                        if (flagOne) {
                                                            kind2 = 4;
                                                            break l18;
                                                        }
                                                        break l5;
                                                    } catch (IOException e2) {
                                                        e = e2;
                                                        break l19;
                                                    }
                                                } catch (IOException e2) {
                                                    e1 = e2;
                                                }
                                            }
                                            try {
                                                throw unwrap(e1);
                                            } catch (IOException e2) {
                                                e = e2;
                                            }
                                        }
                                        throw unwrap(e);
                                    }
                                    try {
                                        if (false) {
                                            throw (IOException) null;
                                        }
                                        if (flagCheck > kind2) {
                                            record.setPriority(decodeString(-23488, -29641));
                                        }
                                    } catch (IOException e) {
                                        throw unwrap(e);
                                    }
                                }
                                loadEnclosures();
                                reader.seek(dataPosition);
                                recordLength = reader.readUnsignedShort();
                                dataPosition = reader.getPosition();
                            }
                        }
                        try {
                            if (false) {
                                throw (IOException) null;
                            }
                            if (!flagOne) {
                                break l4;
                            }
                            flagCheck = (hasPending() ? 1 : 0);
                        } catch (IOException e) {
                            throw unwrap(e);
                        }
                    }
                    try {
                        if (false) {
                            throw (IOException) null;
                        }
                        if (flagCheck == 0) {
                            return record;
                        }
                        this.boundary = Clock.now();
                        record.setContentType(decodeString(-23482, 7457) + boundary + "");
                    } catch (IOException e) {
                        throw unwrap(e);
                    }
                }
                this.preamblePending = true;
                return record;
            } catch (IOException e) {
                Log.logError(e);
            }
            return record;
        } catch (Throwable error) {
            throw sneakyThrow(error);
        }
    }
    
    @Override
    public String getCharset() {
        return decodeString(-23483, -29757);
    }
    
    @Override
    public String nextLine() {
        try {
            boolean flagOne = RuntimeFlags.flagOne();
            l1: {
                l2: {
                    IOException e;
                    try {
                        if (false) {
                            throw (IOException) null;
                        }
                        if (!flagOne) {
                            break l1;
                        }
                        try {
                            if (false) {
                                throw (IOException) null;
                            }
                            if (inEnclosures) {
                                break l1;
                            }
                            break l2;
                        } catch (IOException e1) {
                            e = e1;
                        }
                    } catch (IOException e1) {
                        try {
                            throw unwrap(e1);
                        } catch (IOException e2) {
                            e = e2;
                        }
                    }
                    throw unwrap(e);
                }
                StringBuffer buffer = new StringBuffer();
                l3: {
                    l4: {
                        IOException e;
                        try {
                            if (false) {
                                throw (IOException) null;
                            }
                            if (!flagOne) {
                                break l3;
                            }
                            try {
                                if (false) {
                                    throw (IOException) null;
                                }
                                if (preamblePending) {
                                    this.preamblePending = false;
                                    buffer.append(decodeString(-23485, 32759)).append(this.lineSeparator).append(this.lineSeparator);
                                    buffer.append(decodeString(-23476, -2740)).append(boundary).append(this.lineSeparator);
                                    buffer.append(decodeString(-23474, 20222)).append(textContentType).append(this.lineSeparator);
                                    buffer.append(decodeString(-23477, 4144)).append(comment).append(this.lineSeparator).append(this.lineSeparator);
                                }
                                break l4;
                            } catch (IOException e1) {
                                e = e1;
                            }
                        } catch (IOException e1) {
                            try {
                                throw unwrap(e1);
                            } catch (IOException e2) {
                                e = e2;
                            }
                        }
                        throw unwrap(e);
                    }
                    try {
                        buffer.append(readLine()).append(this.lineSeparator);
                    } catch (IOException e) {
                        Log.logError(e);
                    }
                }
                return buffer.toString();
            }
            return currentEnclosure.readText(reader);
        } catch (Throwable error) {
            throw sneakyThrow(error);
        }
    }
    
    private String readLine()
    throws IOException {
        try {
            long position = reader.getPosition();
            boolean flagTwo = RuntimeFlags.flagTwo();
            String line = reader.readLineWithCharset(encoding);
            int cmp;
            l1: {
                IOException e;
                try {
                    long len = reader.getPosition() - dataPosition;
                    cmp = (len < recordLength ? -1 : (len == recordLength ? 0 : 1));
                    if (flagTwo) {
                        break l1;
                    }
                    if (cmp <= 0) {
                        return line;
                    }
                } catch (IOException e1) {
                    try {
                        throw unwrap(e1);
                    } catch (IOException e2) {
                        e = e2;
                        throw unwrap(e);
                    }
                }
                try {
                    // The line ran past the record: re-read only the bytes left in it
                    reader.seek(position);
                    cmp = recordLength + (int)(dataPosition - position);
                    break l1;
                } catch (IOException e1) {
                    e = e1;
                }
                throw unwrap(e);
            }
            byte[] bytes = new byte[cmp];
            reader.readFully(bytes);
            BufferedReader lineReader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(bytes), encoding));
            line = lineReader.readLine();
            lineReader.close();
            return line;
        } catch (Throwable error) {
            throw sneakyThrow(error);
        }
    }
    
    @Override
    public boolean hasNextLine() {
        try {
            boolean flagTwo = RuntimeFlags.flagTwo();
            int i = 0;
            int z;
            l1: {
                l2: {
                    try {
                        if (false) {
                            throw (IOException) null;
                        }
                        z = (this.inEnclosures ? 1 : 0);
                        if (flagTwo) {
                            break l1;
                        }
                        if (z != 0) {
                            break l2;
                        }
                    } catch (IOException e) {
                        throw unwrap(e);
                    }
                    l3: {
                        try {
                            int i1;
                            try {
                                long pos = reader.getPosition();
                                long lim = dataPosition + recordLength;
                                i1 = (pos < lim ? -1 : (pos == lim ? 0 : 1));
                                if (!flagTwo) i1 = (i1 < 0 ? 1 : 0);
                            } catch (IOException e) {
                                throw unwrap(e);
                            }
                            i = i1;
                            int i2;
                            l4: {
                                IOException e;
                                try {
                                    if (false) {
                                        throw (IOException) null;
                                    }
                                    i2 = i;
                                    if (flagTwo) {
                                        break l4;
                                    }
                                    try {
                                        if (false) {
                                            throw (IOException) null;
                                        }
                                        if (i2 == 0) {
                                            recordsRead++;
                                            i2 = recordsRead;
                                            break l4;
                                        }
                                        break l3;
                                    } catch (IOException e1) {
                                        e = e1;
                                    }
                                } catch (IOException e1) {
                                    try {
                                        throw unwrap(e1);
                                    } catch (IOException e2) {
                                        e = e2;
                                    }
                                }
                                throw unwrap(e);
                            }
                            l5: {
                                IOException e;
                                try {
                                    if (false) {
                                        throw (IOException) null;
                                    }
                                    if (flagTwo) {
                                        break l5;
                                    }
                                    try {
                                        if (i2 < recordCount) {
                                            recordLength = reader.readUnsignedShort();
                                            dataPosition = reader.getPosition();
                                            i2 = 1;
                                            break l5;
                                        }
                                        break l3;
                                    } catch (IOException e1) {
                                        e = e1;
                                    }
                                } catch (IOException e1) {
                                    try {
                                        throw unwrap(e1);
                                    } catch (IOException e2) {
                                        e = e2;
                                    }
                                }
                                throw unwrap(e);
                            }
                            i = i2;
                        } catch (IOException e) {
                            i = 0;
                        }
                    }
                    l6: {
                        IOException e;
                        l7: {
                            IOException e1;
                            try {
                                if (false) {
                                    throw (IOException) null;
                                }
                                z = i;
                                if (flagTwo) {
                                    break l1;
                                }
                                try {
                                    if (false) {
                                        throw (IOException) null;
                                    }
                                    if (z == 0) {
                                        try {
                                            if (false) {
                                                throw (IOException) null;
                                            }
                                            z = (hasPending() ? 1 : 0);
                                            if (flagTwo) {
                                                break l1;
                                            }
                                            if (z != 0) {
                                                break l6;
                                            }
                                        } catch (IOException e2) {
                                            e = e2;
                                            break l7;
                                        }
                                    }
                                    break l2;
                                } catch (IOException e2) {
                                    e1 = e2;
                                }
                            } catch (IOException e2) {
                                try {
                                    throw unwrap(e2);
                                } catch (IOException e3) {
                                    e1 = e3;
                                }
                            }
                            try {
                                throw unwrap(e1);
                            } catch (IOException e2) {
                                e = e2;
                            }
                        }
                        throw unwrap(e);
                    }
                    try {
                        nextEnclosure();
                        this.inEnclosures = true;
                    } catch (IOException e) {
                        this.inEnclosures = false;
                    }
                }
                z = (this.inEnclosures ? 1 : 0);
            }
            IOException e;
            l8: {
                l9: {
                    try {
                        if (false) {
                            throw (IOException) null;
                        }
                        if (flagTwo) {
                            break l8;
                        }
                        if (z == 0) {
                            break l9;
                        }
                    } catch (IOException e1) {
                        throw unwrap(e1);
                    }
                    i = (currentEnclosure.hasMoreLines() ? 1 : 0);
                    l10: {
                        IOException e1;
                        l11: {
                            IOException e2;
                            try {
                                if (false) {
                                    throw (IOException) null;
                                }
                                z = i;
                                if (flagTwo) {
                                    break l8;
                                }
                                try {
                                    if (false) {
                                        throw (IOException) null;
                                    }
                                    if (z == 0) {
                                        try {
                                            if (false) {
                                                throw (IOException) null;
                                            }
                                            z = (hasPending() ? 1 : 0);
                                            if (flagTwo) {
                                                break l8;
                                            }
                                            if (z != 0) {
                                                break l10;
                                            }
                                        } catch (IOException e3) {
                                            e1 = e3;
                                            break l11;
                                        }
                                    }
                                    break l9;
                                } catch (IOException e3) {
                                    e2 = e3;
                                }
                            } catch (IOException e3) {
                                try {
                                    throw unwrap(e3);
                                } catch (IOException e4) {
                                    e2 = e4;
                                }
                            }
                            try {
                                throw unwrap(e2);
                            } catch (IOException e3) {
                                e1 = e3;
                            }
                        }
                        throw unwrap(e1);
                    }
                    try {
                        nextEnclosure();
                        i = (hasNextLine() ? 1 : 0);
                    } catch (IOException e1) {
                    }
                }
                try {
                    long pos = reader.getPosition();
                    long length = reader.getLength();
                    z = (pos < length ? -1 : (pos == length ? 0 : 1));
                } catch (IOException e1) {
                    e = e1;
                    i = 0;
                    return i != 0;
                }
            }
            try {
                try {
                    if (false) {
                        throw (IOException) null;
                    }
                    if (flagTwo) {
                        return z != 0;
                    }
                    if (z < 0) {
                        return i != 0;
                    }
                } catch (IOException e1) {
                    throw unwrap(e1);
                }
                z = 0;
                return z != 0;
            } catch (IOException e1) {
                e = e1;
            }
            i = 0;
            return i != 0;
        } catch (Throwable error) {
            throw sneakyThrow(error);
        }
    }
    
    final boolean hasPending() {
        boolean flagOne = RuntimeFlags.flagOne();
        int size = enclosures.size();
        if (flagOne) size = ((size > 0) ? 1 : 0);
        return (size & 1) != 0;
    }
    
    private void nextEnclosure()
    throws IOException {
        this.currentEnclosure = (Enclosure)enclosures.firstElement();
        enclosures.removeElement(enclosures.firstElement());
        reader.seek(currentEnclosure.dataOffset);
    }
    
    @Override
    protected void close() {
        try {
            reader.flushAndClose();
        } catch (IOException e) {}
    }
    
    private String readString(int length)
    throws IOException {
        byte[] bytes = new byte[length];
        reader.readFully(bytes);
        return new String(bytes);
    }
    
    private void readAddresses(Record record, int kind)
    throws IOException {
        try {
            int count = reader.readUnsignedShort() / RECORD_SIZE;
            boolean flagOne = RuntimeFlags.flagOne();
            long pos = reader.getPosition();
            while (count > 0) {
                String personal = readString(reader.readUnsignedByte());
                reader.seek(pos + KEY_OFFSET);
                String address = readString(reader.readUnsignedByte());
                int i2;
                l2: {
                    l3: {
                        try {
                            reader.seek(pos + RECORD_SIZE);
                            count--;
                            i2 = count;
                            if (!flagOne) {
                                break l2;
                            }
                            if (i2 <= 0) {
                                break l3;
                            }
                        } catch (IOException e) {
                            throw unwrap(e);
                        }
                        String nextName = readString(reader.readUnsignedByte());
                        IOException e;
                        l4: {
                            String r1;
                            String s5;
                            l5: {
                                IOException e1;
                                try {
                                    if (false) {
                                        throw (IOException) null;
                                    }
                                    r1 = lookupKey;
                                    s5 = nextName;
                                    if (!flagOne) {
                                        break l5;
                                    }
                                    if (!r1.equals(s5)) {
                                        break l4;
                                    }
                                } catch (IOException e2) {
                                    try {
                                        throw unwrap(e2);
                                    } catch (IOException e3) {
                                        e1 = e3;
                                        throw unwrap(e1);
                                    }
                                }
                                try {
                                    r1 = address;
                                    s5 = readString(reader.readUnsignedByte());
                                    break l5;
                                } catch (IOException e2) {
                                    e1 = e2;
                                }
                                throw unwrap(e1);
                            }
                            address = r1 + s5;
                            try {
                                reader.seek(pos + RECORD_SIZE * 2);
                                count --;
                                if (flagOne) {
                                    break l3;
                                }
                            } catch (IOException e1) {
                                e = e1;
                                throw unwrap(e);
                            }
                        }
                        try {
                            reader.seek(pos + RECORD_SIZE);
                            break l3;
                        } catch (IOException e1) {
                            e = e1;
                        }
                        throw unwrap(e);
                    }
                    i2 = personal.indexOf(124);
                }
                int bar = i2;
                int i4;
                l6: {
                    l7: {
                        try {
                            if (false) {
                                throw (IOException) null;
                            }
                            i4 = bar;
                            if (!flagOne) {
                                break l6;
                            }
                            if (i4 <= -1) {
                                break l7;
                            }
                        } catch (IOException e) {
                            throw unwrap(e);
                        }
                        // "last|first" becomes "first last"
                        StringBuffer buffer = new StringBuffer();
                        buffer.append(personal.substring(bar + 1));
                        buffer.append(" ");
                        buffer.append(personal.substring(0, bar));
                        personal = buffer.toString();
                    }
                    i4 = kind;
                }
                l8: {
                    l9: {
                        IOException e;
                        l10: {
                            IOException e1;
                            l11: {
                                try {
                                    if (false) {
                                        throw (IOException) null;
                                    }
                                    if (!flagOne) {
                                        break l9;
                                    }
                                    if (i4 != 0) {
                                        break l10;
                                    }
                                } catch (IOException e2) {
                                    try {
                                        throw unwrap(e2);
                                    } catch (IOException e3) {
                                        e1 = e3;
                                        break l11;
                                    }
                                }
                                try {
                                    if (false) {
                                        throw (IOException) null;
                                    }
                                    try {
                                        if (false) {
                                            throw (IOException) null;
                                        }
                                        record.addToRecipient(new EmailAddress(personal, address));
                                        if (!flagOne) {
                                            break l10;
                                        }
                                        break l8;
                                    } catch (IOException e2) {
                                        e1 = e2;
                                    }
                                } catch (IOException e2) {
                                    e = e2;
                                    throw unwrap(e);
                                }
                            }
                            try {
                                throw unwrap(e1);
                            } catch (IOException e2) {
                                e = e2;
                                throw unwrap(e);
                            }
                        }
                        try {
                            if (false) {
                                throw (IOException) null;
                            }
                            i4 = kind;
                            break l9;
                        } catch (IOException e1) {
                            e = e1;
                        }
                        throw unwrap(e);
                    }
                    int i5;
                    l12: {
                        IOException e;
                        l13: {
                            IOException e1;
                            l14: {
                                try {
                                    if (false) {
                                        throw (IOException) null;
                                    }
                                    i5 = 1;
                                    if(!flagOne) {
                                        break l12;
                                    }
                                    if (i4 != i5) {
                                        break l13;
                                    }
                                } catch (IOException e2) {
                                    try {
                                        throw unwrap(e2);
                                    } catch (IOException e3) {
                                        e1 = e3;
                                        break l14;
                                    }
                                }
                                try {
                                    if (false) {
                                        throw (IOException) null;
                                    }
                                    try {
                                        if (false) {
                                            throw (IOException) null;
                                        }
                                        record.addCcRecipient(new EmailAddress(personal, address));
                                        if (!flagOne) {
                                            break l13;
                                        }
                                        break l8;
                                    } catch (IOException e2) {
                                        e1 = e2;
                                    }
                                } catch (IOException e2) {
                                    e = e2;
                                    throw unwrap(e);
                                }
                            }
                            try {
                                throw unwrap(e1);
                            } catch (IOException e2) {
                                e = e2;
                                throw unwrap(e);
                            }
                        }
                        try {
                            if (false) {
                                throw (IOException) null;
                            }
                            i4 = kind;
                            i5 = 2;
                            break l12;
                        } catch (IOException e1) {
                            e = e1;
                        }
                        throw unwrap(e);
                    }
                    l15: {
                        IOException e;
                        l16: {
                            IOException e1;
                            l17: {
                                try {
                                    if (false) {
                                        throw (IOException) null;
                                    }
                                    if (!flagOne) {
                                        break l15;
                                    }
                                    if(i4 != i5) {
                                        break l16;
                                    }
                                } catch (IOException e2) {
                                    try {
                                        throw unwrap(e2);
                                    } catch (IOException e3) {
                                        e1 = e3;
                                        break l17;
                                    }
                                }
                                try {
                                    if (false) {
                                        throw (IOException) null;
                                    }
                                    try {
                                        if (false) {
                                            throw (IOException) null;
                                        }
                                        record.addCcRecipient(new EmailAddress(personal, address));
                                        if (!flagOne) {
                                            break l16;
                                        }
                                        break l8;
                                    } catch (IOException e2) {
                                        e1 = e2;
                                    }
                                } catch (IOException e2) {
                                    e = e2;
                                    throw unwrap(e);
                                }
                            }
                            try {
                                throw unwrap(e1);
                            } catch (IOException e2) {
                                e = e2;
                                throw unwrap(e);
                            }
                        }
                        try {
                            if (false) {
                                throw (IOException) null;
                            }
                            i4 = kind;
                            i5 = 4;
                            break l15;
                        } catch (IOException e1) {
                            e = e1;
                        }
                        throw unwrap(e);
                    }
                    l18: {
                        IOException e;
                        l19: {
                            try {
                                if (false) {
                                    throw (IOException) null;
                                }
                                if (!flagOne) {
                                    break l18;
                                }
                                if(i4 != i5) {
                                    break l19;
                                }
                            } catch (IOException e1) {
                                throw unwrap(e1);
                            }
                            record.setFrom(new EmailAddress(personal, address));
                            record.addBccRecipient(new EmailAddress(personal, address));
                            kind = 3;
                            try {
                                if (false) {
                                    throw (IOException) null;
                                }
                                if (flagOne) {
                                    break l8;
                                }
                            } catch (IOException e1) {
                                e = e1;
                                throw unwrap(e);
                            }
                        }
                        try {
                            if (false) {
                                throw (IOException) null;
                            }
                            i4 = kind;
                            i5 = 3;
                            break l18;
                        } catch (IOException e1) {
                            e = e1;
                        }
                        throw unwrap(e);
                    }
                    try {
                        if (false) {
                            throw (IOException) null;
                        }
                        if (i4 == i5) {
                            record.addBccRecipient(new EmailAddress(personal, address));
                        }
                    } catch (IOException e) {
                        throw unwrap(e);
                    }
                }
                pos = reader.getPosition();
                if (!flagOne) break;
            }
        } catch (Throwable error) {
            throw sneakyThrow(error);
        }
    }
    
    private void skipHeader()
    throws IOException {
        try {
            int headerLength = reader.readUnsignedShort();
            long pos = reader.getPosition();
            reader.skipBytes(8);
            boolean flagTwo = RuntimeFlags.flagTwo();
            int itemCount = reader.readUnsignedShort();
            int i = 0;
            while (i < itemCount) {
                reader.skipBytes(8);
                int itemType = reader.readUnsignedShort();
                l2: {
                    int testedType;
                    l3: {
                        IOException e;
                        try {
                            if (false) {
                                throw (IOException) null;
                            }
                            if (flagTwo) {
                                return;
                            }
                            testedType = 1;
                            if (flagTwo) {
                                break l3;
                            }
                        } catch (IOException e1) {
                            try {
                                throw unwrap(e1);
                            } catch (IOException e2) {
                                e = e2;
                                throw unwrap(e);
                            }
                        }
                        IOException e1;
                        l4: {
                            try {
                                if (false) {
                                    throw (IOException) null;
                                }
                                if(itemType != testedType) {
                                    break l4;
                                }
                            } catch(IOException e2) {
                                e = e2;
                                throw unwrap(e);
                            }
                            reader.skipBytes(8);
                            int textLength = reader.readUnsignedByte();
                            l5: {
                                IOException e2;
                                try {
                                    reader.skipBytes(textLength);
                                    boolean odd = isOdd(textLength);
                                    if(flagTwo) break l5;
                                    if(!odd) break l5;
                                } catch (IOException e3) {
                                    try {
                                        throw unwrap(e3);
                                    } catch (IOException e4) {
                                        e2 = e4;
                                        throw unwrap(e2);
                                    }
                                }
                                try {
                                    reader.skipBytes(1);
                                    break l5;
                                } catch (IOException e3) {
                                    e2 = e3;
                                }
                                throw unwrap(e2);
                            }
                            try {
                                if (false) {
                                    throw (IOException) null;
                                }
                                if(!flagTwo) {
                                    break l2;
                                }
                            } catch (IOException e2) {
                                e1 = e2;
                                throw unwrap(e1);
                            }
                        }
                        try {
                            if (false) {
                                throw (IOException) null;
                            }
                            testedType = 2;
                            break l3;
                        } catch (IOException e2) {
                            e1 = e2;
                        }
                        throw unwrap(e1);
                    }
                    l6: {
                        IOException e;
                        l7: {
                            IOException e1;
                            l8: {
                                try {
                                    if (false) {
                                        throw (IOException) null;
                                    }
                                    if(flagTwo) {
                                        break l6;
                                    }
                                    if(itemType != testedType) {
                                        break l7;
                                    }
                                } catch (IOException e2) {
                                    try {
                                        throw unwrap(e2);
                                    } catch (IOException e3) {
                                        e1 = e3;
                                        break l8;
                                    }
                                }
                                try {
                                    if (false) {
                                        throw (IOException) null;
                                    }
                                    try {
                                        reader.skipBytes(4);
                                        if (flagTwo) {
                                            break l7;
                                        }
                                        break l2;
                                    } catch (IOException e2) {
                                        e1 = e2;
                                    }
                                } catch (IOException e2) {
                                    e = e2;
                                    throw unwrap(e);
                                }
                            }
                            try {
                                throw unwrap(e1);
                            } catch (IOException e2) {
                                e = e2;
                                throw unwrap(e);
                            }
                        }
                        try {
                            if (false) {
                                throw (IOException) null;
                            }
                            testedType = 3;
                            break l6;
                        } catch (IOException e1) {
                            e = e1;
                        }
                        throw unwrap(e);
                    }
                    l9: {
                        IOException e;
                        l10: {
                            IOException e1;
                            l11: {
                                try {
                                    if (false) {
                                        throw (IOException) null;
                                    }
                                    if(flagTwo) {
                                        break l9;
                                    }
                                    if(itemType != testedType) {
                                        break l10;
                                    }
                                } catch (IOException e2) {
                                    try {
                                        throw unwrap(e2);
                                    } catch (IOException e3) {
                                        e1 = e3;
                                        break l11;
                                    }
                                }
                                try {
                                    if (false) {
                                        throw (IOException) null;
                                    }
                                    try {
                                        reader.skipBytes(128);
                                        if (flagTwo) {
                                            break l10;
                                        }
                                        break l2;
                                    } catch (IOException e2) {
                                        e1 = e2;
                                    }
                                } catch (IOException e2) {
                                    e = e2;
                                    throw unwrap(e);
                                }
                            }
                            try {
                                throw unwrap(e1);
                            } catch (IOException e2) {
                                e = e2;
                                throw unwrap(e);
                            }
                        }
                        try {
                            if (false) {
                                throw (IOException) null;
                            }
                            testedType = 5;
                            break l9;
                        } catch (IOException e1) {
                            e = e1;
                        }
                        throw unwrap(e);
                    }
                    l12: {
                        IOException e;
                        l13: {
                            try {
                                if (false) {
                                    throw (IOException) null;
                                }
                                if(flagTwo) {
                                    break l12;
                                }
                                if(itemType != testedType) {
                                    break l13;
                                }
                            } catch (IOException e1) {
                                throw unwrap(e1);
                            }
                            recordCount++;
                            reader.skipBytes(10);
                            int textLength = reader.readUnsignedByte();
                            l14: {
                                IOException e1;
                                try {
                                    reader.skipBytes(textLength);
                                    boolean odd = isOdd(textLength);
                                    if(flagTwo) break l14;
                                    if(!odd) break l14;
                                } catch (IOException e2) {
                                    try {
                                        throw unwrap(e2);
                                    } catch (IOException e3) {
                                        e1 = e3;
                                        throw unwrap(e1);
                                    }
                                }
                                try {
                                    reader.skipBytes(1);
                                    break l14;
                                } catch (IOException e2) {
                                    e1 = e2;
                                }
                                throw unwrap(e1);
                            }
                            try {
                                if (false) {
                                    throw (IOException) null;
                                }
                                if(!flagTwo) {
                                    break l2;
                                }
                            } catch (IOException e1) {
                                e = e1;
                                throw unwrap(e);
                            }
                        }
                        try {
                            if (false) {
                                throw (IOException) null;
                            }
                            testedType = 6;
                            break l12;
                        } catch (IOException e1) {
                            e = e1;
                        }
                        throw unwrap(e);
                    }
                    IOException e;
                    l15: {
                        l16: {
                            l17: {
                                IOException e1;
                                IOException e2;
                                l18: {
                                    l19: {
                                        try {
                                            if (false) {
                                                throw (IOException) null;
                                            }
                                            if(flagTwo) {
                                                break l17;
                                            }
                                            if (itemType != testedType) {
                                                break l19;
                                            }
                                        } catch (IOException e3) {
                                            throw unwrap(e3);
                                        }
                                        tagCount++;
                                        reader.skipBytes(2);
                                        int textLength = reader.readUnsignedByte();
                                        l20: {
                                            IOException e3;
                                            try {
                                                reader.skipBytes(textLength);
                                                boolean odd = isOdd(textLength);
                                                if(flagTwo) break l20;
                                                if(!odd) break l20;
                                            } catch (IOException e4) {
                                                try {
                                                    throw unwrap(e4);
                                                } catch (IOException e5) {
                                                    e3 = e5;
                                                    throw unwrap(e3);
                                                }
                                            }
                                            try {
                                                reader.skipBytes(1);
                                                break l20;
                                            } catch (IOException e4) {
                                                e3 = e4;
                                            }
                                            throw unwrap(e3);
                                        }
                                        try {
                                            if (false) {
                                                throw (IOException) null;
                                            }
                                            if (!flagTwo) {
                                                break l2;
                                            }
                                        } catch (IOException e3) {
                                            e1 = e3;
                                            break l18;
                                        }
                                    }
                                    try {
                                        if (false) {
                                            throw (IOException) null;
                                        }
                                        try {
                                            if (false) {
                                                throw (IOException) null;
                                            }
                                            if(flagTwo) {
                                                break l16;
                                            }
                                            testedType = 7;
                                            break l17;
                                        } catch (IOException e3) {
                                            e1 = e3;
                                        }
                                    } catch (IOException e3) {
                                        e2 = e3;
                                        throw unwrap(e2);
                                    }
                                }
                                try {
                                    throw unwrap(e1);
                                } catch (IOException e3) {
                                    e2 = e3;
                                }
                                throw unwrap(e2);
                            }
                            try {
                                if(itemType != testedType) {
                                    break l15;
                                }
                                reader.skipBytes(4);
                            } catch (IOException e1) {
                                throw unwrap(e1);
                            }
                        }
                        try {
                            if (false) {
                                throw (IOException) null;
                            }
                            if(!flagTwo) {
                                break l2;
                            }
                        } catch (IOException e1) {
                            e = e1;
                            throw unwrap(e);
                        }
                    }
                    try {
                        throw new IOException(decodeString(-23486, 30785));
                    } catch (IOException e1) {
                        e = e1;
                    }
                    throw unwrap(e);
                }
                i ++;
                if (flagTwo) break;
            }
            reader.seek(pos + headerLength);
        } catch (Throwable error) {
            throw sneakyThrow(error);
        }
    }
    
    private static boolean isOdd(int value) {
        boolean flagTwo = RuntimeFlags.flagTwo();
        double d = Math.IEEEremainder(value, 2.0);
        int cmp = (d > 0.0 ? 1 : (d == 0.0 ? 0 : -1));
        if (!flagTwo) {
            cmp = ((cmp == 0) ? 1 : 0);
        }
        return (cmp & 1) != 0;
    }
    
    private void loadEnclosures() {
        boolean flagOne = RuntimeFlags.flagOne();
        try {
            int i;
            l1: {
                l2: {
                    l3: {
                        Exception e;
                        l4: {
                            l5: {
                                Exception e1;
                                l6: {
                                    Exception e2;
                                    l7: {
                                        Exception e3;
                                        try {
                                            long pos = reader.getPosition();
                                            long len = reader.getLength();
                                            i = (pos < len ? -1 : (pos == len ? 0 : 1));
                                            if (!flagOne) {
                                                break l1;
                                            }
                                            try {
                                                if (i < 0) {
                                                    try {
                                                        if (flagOne) {
                                                            try {
                                                                if (reader.readUnsignedShort() == 0) {
                                                                    try {
                                                                        reader.skipBytes(reader.readUnsignedShort());
                                                                        if (flagOne) {
                                                                            break l2;
                                                                        }
                                                                    } catch (Exception e4) {
                                                                        e = e4;
                                                                        break l4;
                                                                    }
                                                                }
                                                                break l5;
                                                            } catch (Exception e4) {
                                                                e1 = e4;
                                                                break l6;
                                                            }
                                                        }
                                                        break l3;
                                                    } catch (Exception e4) {
                                                        e2 = e4;
                                                        break l7;
                                                    }
                                                }
                                                break l2;
                                            } catch (Exception e4) {
                                                e3 = e4;
                                            }
                                        } catch (Exception e4) {
                                            try {
                                                throw unwrap(e4);
                                            } catch (Exception e5) {
                                                e3 = e5;
                                            }
                                        }
                                        try {
                                            throw unwrap(e3);
                                        } catch (Exception e4) {
                                            e2 = e4;
                                        }
                                    }
                                    try {
                                        throw unwrap(e2);
                                    } catch (Exception e3) {
                                        e1 = e3;
                                    }
                                }
                                try {
                                    throw unwrap(e1);
                                } catch (Exception e2) {
                                    e = e2;
                                    break l4;
                                }
                            }
                            try {
                                break l3;
                            } catch (Exception e1) {
                                e = e1;
                            }
                        }
                        throw unwrap(e);
                    }
                    reader.seek(reader.getPosition() - 2L);
                }
                i = 0;
            }
            int i1 = i;
            while (true) {
                if (i1 < enclosureCount) {
                    Enclosure enclosure = new Enclosure(this, reader.getPosition());
                    try {
                        reader.skipBytes(64);
                        enclosure.fileType = readString(4);
                        enclosure.creator = readString(4);
                        reader.skipBytes(2);
                        enclosure.size = reader.readInt();
                        enclosure.size += reader.readInt();
                        enclosure.startDate = DateConverter.toDate(reader.readUnsignedInt());
                        enclosure.endDate = DateConverter.toDate(reader.readUnsignedInt());
                        enclosure.dataOffset = reader.getPosition();
                        reader.skipBytes(enclosure.size);
                        enclosures.addElement(enclosure);
                        i1 ++;
                        if (!flagOne) {
                            break;
                        }
                        if (flagOne) {
                            continue;
                        }
                    } catch (Exception e) {
                        throw unwrap(e);
                    }
                }
                i1 = 0;
                break;
            }
            l9: while (true) {
                int i2 = i1;
                l10: while (i2 < enclosureCount) {
                    long pos = reader.getPosition();
                    long target = reader.readInt();
                    Enclosure match = null;
                    if (!flagOne) {
                        return;
                    }
                    int index = 0;
                    while (index < enclosures.size()) {
                        long position = ((Enclosure)enclosures.elementAt(index)).position;
                        i2 = (target < position ? -1 : (target == position ? 0 : 1));
                        if (!flagOne) {
                            continue l10;
                        }
                        if (i2 == 0) {
                            match = (Enclosure)enclosures.elementAt(index);
                        }
                        index ++;
                        if (!flagOne) {
                            break;
                        }
                    }
                    l12: {
                        l13: {
                            try {
                                if (flagOne) {
                                    if (match == null) {
                                        break l13;
                                    }
                                }
                            } catch (Exception e) {
                                throw unwrap(e);
                            }
                            Exception e;
                            l14: {
                                Exception e1;
                                l15: {
                                    Exception e2;
                                    try {
                                        match.label = readString(reader.readUnsignedByte());
                                        if (!flagOne) {
                                            break l12;
                                        }
                                        try {
                                            if (!AppState.getConfig().isStrict()) {
                                                try {
                                                    boolean equals = decodeString(-23473, -9040).equals(match.label);
                                                    if (flagOne && equals) {
                                                        break l14;
                                                    }
                                                } catch (Exception e3) {
                                                    e1 = e3;
                                                    break l15;
                                                }
                                            }
                                            break l13;
                                        } catch (Exception e3) {
                                            e2 = e3;
                                        }
                                    } catch (Exception e3) {
                                        try {
                                            throw unwrap(e3);
                                        } catch (Exception e4) {
                                            e2 = e4;
                                        }
                                    }
                                    try {
                                        throw unwrap(e2);
                                    } catch (Exception e3) {
                                        e1 = e3;
                                    }
                                }
                                try {
                                    throw unwrap(e1);
                                } catch (Exception e2) {
                                    e = e2;
                                    throw unwrap(e);
                                }
                            }
                            try {
                                enclosures.remove(match);
                                break l13;
                            } catch (Exception e1) {
                                e = e1;
                            }
                            throw unwrap(e);
                        }
                        reader.seek(pos + 48L);
                        i1 ++;
                    }
                    if (!flagOne) {
                        return;
                    }
                    continue l9;
                }
                break;
            }
        } catch (Exception e) {}
    }
    
    static String getLineSeparator(IndexFile self) {
        return self.lineSeparator;
    }
    
    static String getTitle(IndexFile self) {
        return self.lineSeparator;
    }
    
    static String getSource(IndexFile self) {
        return self.lineSeparator;
    }
    
    static String getComment(IndexFile self) {
        return self.lineSeparator;
    }
    
    static String getUser(IndexFile self) {
        return self.lineSeparator;
    }
    
    static String getOwnerName(IndexFile self) {
        return self.lineSeparator;
    }
    
    static String getHost(IndexFile self) {
        return self.lineSeparator;
    }
    
    static String getLabel(IndexFile self) {
        return self.lineSeparator;
    }
    
    static String getAlias(IndexFile self) {
        return self.lineSeparator;
    }

    private static Exception unwrap(Exception e) {
        return e;
    }

    // Decodes and caches an entry of the string table
    private static String decodeString(int i, int i1) {
        int key = (i ^ 0xffffa446) & 0xffff;
        if (decodedStrings[key] == null) {
            char[] cs = encodedStrings[key].toCharArray();
            int i3;
            switch (((int) cs[0]) & 0xff) {
                case 0:
                    i3 = 64;
                    break;
                case 1:
                    i3 = 142;
                    break;
                case 2:
                    i3 = 45;
                    break;
                case 3:
                    i3 = 182;
                    break;
                case 4:
                    i3 = 9;
                    break;
                case 5:
                    i3 = 121;
                    break;
                case 6:
                    i3 = 51;
                    break;
                case 7:
                    i3 = 41;
                    break;
                case 8:
                    i3 = 143;
                    break;
                case 9:
                    i3 = 70;
                    break;
                case 10:
                    i3 = 35;
                    break;
                case 11:
                    i3 = 71;
                    break;
                case 12:
                    i3 = 168;
                    break;
                case 13:
                    i3 = 141;
                    break;
                case 14:
                    i3 = 214;
                    break;
                case 15:
                    i3 = 65;
                    break;
                case 16:
                    i3 = 219;
                    break;
                case 17:
                    i3 = 211;
                    break;
                case 18:
                    i3 = 7;
                    break;
                case 19:
                    i3 = 119;
                    break;
                case 20:
                    i3 = 221;
                    break;
                case 21:
                    i3 = 218;
                    break;
                case 22:
                    i3 = 116;
                    break;
                case 23:
                    i3 = 53;
                    break;
                case 24:
                    i3 = 115;
                    break;
                case 25:
                    i3 = 169;
                    break;
                case 26:
                    i3 = 21;
                    break;
                case 27:
                    i3 = 163;
                    break;
                case 28:
                    i3 = 96;
                    break;
                case 29:
                    i3 = 105;
                    break;
                case 30:
                    i3 = 3;
                    break;
                case 31:
                    i3 = 251;
                    break;
                case 32:
                    i3 = 44;
                    break;
                case 33:
                    i3 = 54;
                    break;
                case 34:
                    i3 = 254;
                    break;
                case 35:
                    i3 = 170;
                    break;
                case 36:
                    i3 = 208;
                    break;
                case 37:
                    i3 = 236;
                    break;
                case 38:
                    i3 = 122;
                    break;
                case 39:
                    i3 = 14;
                    break;
                case 40:
                    i3 = 73;
                    break;
                case 41:
                    i3 = 253;
                    break;
                case 42:
                    i3 = 15;
                    break;
                case 43:
                    i3 = 114;
                    break;
                case 44:
                    i3 = 174;
                    break;
                case 45:
                    i3 = 229;
                    break;
                case 46:
                    i3 = 202;
                    break;
                case 47:
                    i3 = 50;
                    break;
                case 48:
                    i3 = 84;
                    break;
                case 49:
                    i3 = 89;
                    break;
                case 50:
                    i3 = 157;
                    break;
                case 51:
                    i3 = 43;
                    break;
                case 52:
                    i3 = 206;
                    break;
                case 53:
                    i3 = 132;
                    break;
                case 54:
                    i3 = 127;
                    break;
                case 55:
                    i3 = 112;
                    break;
                case 56:
                    i3 = 215;
                    break;
                case 57:
                    i3 = 66;
                    break;
                case 58:
                    i3 = 177;
                    break;
                case 59:
                    i3 = 181;
                    break;
                case 60:
                    i3 = 186;
                    break;
                case 61:
                    i3 = 194;
                    break;
                case 62:
                    i3 = 40;
                    break;
                case 63:
                    i3 = 77;
                    break;
                case 64:
                    i3 = 252;
                    break;
                case 65:
                    i3 = 145;
                    break;
                case 66:
                    i3 = 139;
                    break;
                case 67:
                    i3 = 204;
                    break;
                case 68:
                    i3 = 154;
                    break;
                case 69:
                    i3 = 101;
                    break;
                case 70:
                    i3 = 88;
                    break;
                case 71:
                    i3 = 103;
                    break;
                case 72:
                    i3 = 83;
                    break;
                case 73:
                    i3 = 95;
                    break;
                case 74:
                    i3 = 137;
                    break;
                case 75:
                    i3 = 199;
                    break;
                case 76:
                    i3 = 242;
                    break;
                case 77:
                    i3 = 210;
                    break;
                case 78:
                    i3 = 6;
                    break;
                case 79:
                    i3 = 91;
                    break;
                case 80:
                    i3 = 192;
                    break;
                case 81:
                    i3 = 241;
                    break;
                case 82:
                    i3 = 104;
                    break;
                case 83:
                    i3 = 113;
                    break;
                case 84:
                    i3 = 140;
                    break;
                case 85:
                    i3 = 37;
                    break;
                case 86:
                    i3 = 185;
                    break;
                case 87:
                    i3 = 63;
                    break;
                case 88:
                    i3 = 235;
                    break;
                case 89:
                    i3 = 29;
                    break;
                case 90:
                    i3 = 67;
                    break;
                case 91:
                    i3 = 58;
                    break;
                case 92:
                    i3 = 39;
                    break;
                case 93:
                    i3 = 250;
                    break;
                case 94:
                    i3 = 62;
                    break;
                case 95:
                    i3 = 102;
                    break;
                case 96:
                    i3 = 120;
                    break;
                case 97:
                    i3 = 110;
                    break;
                case 98:
                    i3 = 203;
                    break;
                case 99:
                    i3 = 233;
                    break;
                case 100:
                    i3 = 195;
                    break;
                case 101:
                    i3 = 136;
                    break;
                case 102:
                    i3 = 196;
                    break;
                case 103:
                    i3 = 144;
                    break;
                case 104:
                    i3 = 27;
                    break;
                case 105:
                    i3 = 47;
                    break;
                case 106:
                    i3 = 135;
                    break;
                case 107:
                    i3 = 176;
                    break;
                case 108:
                    i3 = 178;
                    break;
                case 109:
                    i3 = 246;
                    break;
                case 110:
                    i3 = 155;
                    break;
                case 111:
                    i3 = 180;
                    break;
                case 112:
                    i3 = 125;
                    break;
                case 113:
                    i3 = 152;
                    break;
                case 114:
                    i3 = 156;
                    break;
                case 115:
                    i3 = 118;
                    break;
                case 116:
                    i3 = 224;
                    break;
                case 117:
                    i3 = 31;
                    break;
                case 118:
                    i3 = 187;
                    break;
                case 119:
                    i3 = 231;
                    break;
                case 120:
                    i3 = 128;
                    break;
                case 121:
                    i3 = 238;
                    break;
                case 122:
                    i3 = 191;
                    break;
                case 123:
                    i3 = 36;
                    break;
                case 124:
                    i3 = 90;
                    break;
                case 125:
                    i3 = 158;
                    break;
                case 126:
                    i3 = 5;
                    break;
                case 127:
                    i3 = 193;
                    break;
                case 128:
                    i3 = 151;
                    break;
                case 129:
                    i3 = 16;
                    break;
                case 130:
                    i3 = 93;
                    break;
                case 131:
                    i3 = 183;
                    break;
                case 132:
                    i3 = 85;
                    break;
                case 133:
                    i3 = 146;
                    break;
                case 134:
                    i3 = 75;
                    break;
                case 135:
                    i3 = 190;
                    break;
                case 136:
                    i3 = 207;
                    break;
                case 137:
                    i3 = 212;
                    break;
                case 138:
                    i3 = 8;
                    break;
                case 139:
                    i3 = 147;
                    break;
                case 140:
                    i3 = 17;
                    break;
                case 141:
                    i3 = 247;
                    break;
                case 142:
                    i3 = 200;
                    break;
                case 143:
                    i3 = 138;
                    break;
                case 144:
                    i3 = 108;
                    break;
                case 145:
                    i3 = 161;
                    break;
                case 146:
                    i3 = 239;
                    break;
                case 147:
                    i3 = 226;
                    break;
                case 148:
                    i3 = 109;
                    break;
                case 149:
                    i3 = 28;
                    break;
                case 150:
                    i3 = 100;
                    break;
                case 151:
                    i3 = 220;
                    break;
                case 152:
                    i3 = 59;
                    break;
                case 153:
                    i3 = 78;
                    break;
                case 154:
                    i3 = 60;
                    break;
                case 155:
                    i3 = 150;
                    break;
                case 156:
                    i3 = 117;
                    break;
                case 157:
                    i3 = 245;
                    break;
                case 158:
                    i3 = 209;
                    break;
                case 159:
                    i3 = 167;
                    break;
                case 160:
                    i3 = 1;
                    break;
                case 161:
                    i3 = 123;
                    break;
                case 162:
                    i3 = 244;
                    break;
                case 163:
                    i3 = 30;
                    break;
                case 164:
                    i3 = 12;
                    break;
                case 165:
                    i3 = 129;
                    break;
                case 166:
                    i3 = 126;
                    break;
                case 167:
                    i3 = 52;
                    break;
                case 168:
                    i3 = 249;
                    break;
                case 169:
                    i3 = 80;
                    break;
                case 170:
                    i3 = 46;
                    break;
                case 171:
                    i3 = 217;
                    break;
                case 172:
                    i3 = 56;
                    break;
                case 173:
                    i3 = 153;
                    break;
                case 174:
                    i3 = 11;
                    break;
                case 175:
                    i3 = 184;
                    break;
                case 176:
                    i3 = 228;
                    break;
                case 177:
                    i3 = 76;
                    break;
                case 178:
                    i3 = 159;
                    break;
                case 179:
                    i3 = 227;
                    break;
                case 180:
                    i3 = 232;
                    break;
                case 181:
                    i3 = 175;
                    break;
                case 182:
                    i3 = 49;
                    break;
                case 183:
                    i3 = 0;
                    break;
                case 184:
                    i3 = 107;
                    break;
                case 185:
                    i3 = 179;
                    break;
                case 186:
                    i3 = 164;
                    break;
                case 187:
                    i3 = 79;
                    break;
                case 188:
                    i3 = 255;
                    break;
                case 189:
                    i3 = 106;
                    break;
                case 190:
                    i3 = 216;
                    break;
                case 191:
                    i3 = 248;
                    break;
                case 192:
                    i3 = 99;
                    break;
                case 193:
                    i3 = 20;
                    break;
                case 194:
                    i3 = 13;
                    break;
                case 195:
                    i3 = 4;
                    break;
                case 196:
                    i3 = 201;
                    break;
                case 197:
                    i3 = 148;
                    break;
                case 198:
                    i3 = 38;
                    break;
                case 199:
                    i3 = 134;
                    break;
                case 200:
                    i3 = 61;
                    break;
                case 201:
                    i3 = 57;
                    break;
                case 202:
                    i3 = 74;
                    break;
                case 203:
                    i3 = 111;
                    break;
                case 204:
                    i3 = 18;
                    break;
                case 205:
                    i3 = 237;
                    break;
                case 206:
                    i3 = 34;
                    break;
                case 207:
                    i3 = 26;
                    break;
                case 208:
                    i3 = 131;
                    break;
                case 209:
                    i3 = 33;
                    break;
                case 210:
                    i3 = 98;
                    break;
                case 211:
                    i3 = 24;
                    break;
                case 212:
                    i3 = 173;
                    break;
                case 213:
                    i3 = 82;
                    break;
                case 214:
                    i3 = 240;
                    break;
                case 215:
                    i3 = 55;
                    break;
                case 216:
                    i3 = 162;
                    break;
                case 217:
                    i3 = 165;
                    break;
                case 218:
                    i3 = 124;
                    break;
                case 219:
                    i3 = 225;
                    break;
                case 220:
                    i3 = 22;
                    break;
                case 221:
                    i3 = 2;
                    break;
                case 222:
                    i3 = 97;
                    break;
                case 223:
                    i3 = 166;
                    break;
                case 224:
                    i3 = 48;
                    break;
                case 225:
                    i3 = 234;
                    break;
                case 226:
                    i3 = 25;
                    break;
                case 227:
                    i3 = 243;
                    break;
                case 228:
                    i3 = 160;
                    break;
                case 229:
                    i3 = 92;
                    break;
                case 230:
                    i3 = 72;
                    break;
                case 231:
                    i3 = 23;
                    break;
                case 232:
                    i3 = 197;
                    break;
                case 233:
                    i3 = 133;
                    break;
                case 234:
                    i3 = 69;
                    break;
                case 235:
                    i3 = 42;
                    break;
                case 236:
                    i3 = 81;
                    break;
                case 237:
                    i3 = 230;
                    break;
                case 238:
                    i3 = 32;
                    break;
                case 239:
                    i3 = 205;
                    break;
                case 240:
                    i3 = 130;
                    break;
                case 241:
                    i3 = 86;
                    break;
                case 242:
                    i3 = 213;
                    break;
                case 243:
                    i3 = 198;
                    break;
                case 244:
                    i3 = 189;
                    break;
                case 245:
                    i3 = 87;
                    break;
                case 246:
                    i3 = 10;
                    break;
                case 247:
                    i3 = 19;
                    break;
                case 248:
                    i3 = 223;
                    break;
                case 249:
                    i3 = 222;
                    break;
                case 250:
                    i3 = 68;
                    break;
                case 251:
                    i3 = 149;
                    break;
                case 252:
                    i3 = 171;
                    break;
                case 253:
                    i3 = 188;
                    break;
                case 254:
                    i3 = 94;
                    break;
                default:
                    i3 = 172;
                    break;
            }
            int i4 = i3;
            int i5 = (i1 & 0xff) - i4;
            if (i5 < 0) {
                i5 += 256;
            }
            int i6 = ((i1 & 0xffff) >>> 8) - i4;
            if (i6 < 0) {
                i6 += 256;
            }
            for (int i7 = 0; i7 < cs.length; i7++) {
                int i8 = i7 % 2;
                int i9 = i7;
                char c = cs[i9];
                if (i8 == 0) {
                    cs[i9] = (char)(c ^ i5);
                    i5 = ((i5 >>> 3 | i5 << 5) ^ cs[i7]) & 0xff;
                } else {
                    cs[i9] = (char)(c ^ i6);
                    i6 = ((i6 >>> 3 | i6 << 5) ^ cs[i7]) & 0xff;
                }
            }
            decodedStrings[key] = new String(cs).intern();
        }
        return decodedStrings[key];
    }
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
