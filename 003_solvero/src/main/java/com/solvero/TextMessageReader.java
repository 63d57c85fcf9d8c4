package com.solvero;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;

/**
 * Reads a record from a text file made of "name: value" lines.
 */
public class TextMessageReader extends MailReader {

    private FileInputStream inputStream;
    private InputStreamReader charReader;
    private BufferedReader lineReader;
    private String currentLine;
    private Record record;
    private boolean headerFound = false;

    private static final String[] strings;
    private static final String[] stringCache;

    static {
        String[] decoded = new String[20];
        int count = 0;
        String source = "";
        int sourceLength = ""
                .length();
        char segmentLength = '\u0011';
        int position = -1;
        boolean secondSource = false;
        while (true) {
            int key = secondSource ? 76 : 48;
            position++;
            char[] chars = source.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 38;
                        break;
                    case 1:
                        mask = 68;
                        break;
                    case 2:
                        mask = 42;
                        break;
                    case 3:
                        mask = 81;
                        break;
                    case 4:
                        mask = 8;
                        break;
                    case 5:
                        mask = 57;
                        break;
                    default:
                        mask = 82;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < sourceLength) {
                segmentLength = source.charAt(position);
                continue;
            }
            if (secondSource) {
                break;
            }
            source = "";
            sourceLength = ""
                    .length();
            segmentLength = '\u000b';
            position = -1;
            secondSource = true;
        }
        strings = decoded;
        stringCache = new String[20];
    }

    public TextMessageReader(ResourcePath context) {
        super(context);
    }

    /**
     * Opens the file for reading.
     */
    @Override
    public void open() {
        try {
            openFile();
        } catch (Exception e) {
            Log.error(decode(26560, 8526), e);
        }
    }

    /**
     * Reads the next line and returns true if it is the header line.
     * Once the header has been found, further calls return false.
     */
    @Override
    public boolean hasNextMessage() {
        boolean strictMode = RuntimeFlags.isStrictMode();
        if (strictMode) {
            return headerFound;
        }
        if (headerFound) {
            return false;
        }
        boolean isValid = false;
        try {
            currentLine = lineReader.readLine();
            if (currentLine != null && currentLine.startsWith(decode(26571, -5456))) {
                isValid = true;
                headerFound = true;
            }
        } catch (Exception e) {
            isValid = false;
        }
        return isValid;
    }

    /**
     * Parses the current record from the file.
     */
    @Override
    public Record nextMessage() {
        record = new Record();
        record.setSubject(extractValue(currentLine));
        boolean lenientMode = RuntimeFlags.isLenientMode();

        EmailAddress defaultSender = EmailAddress.parse(defaultSenderText());
        boolean fillMissingSender = AppState.getConfig().isAddressesEnabled();

        try {
            currentLine = lineReader.readLine();
            if (lenientMode) {
                // header fields up to the first blank line
                while (currentLine != null && currentLine.trim().length() > 0) {
                    if (currentLine.startsWith(decode(26586, 28049))) {
                        record.setDate(parseDate(extractValue(currentLine)));
                        currentLine = lineReader.readLine();
                    } else if (currentLine.startsWith(decode(26570, 4977))) {
                        record.setReceivedDate(parseDate(extractValue(currentLine)));
                        currentLine = lineReader.readLine();
                    } else if (currentLine.startsWith(decode(26567, 6987))) {
                        record.setFrom(EmailAddress.parse(extractValue(currentLine)));
                        currentLine = lineReader.readLine();
                    } else if (currentLine.startsWith(decode(26587, 7579))) {
                        record.setSender(EmailAddress.parse(extractValue(currentLine)));
                        currentLine = lineReader.readLine();
                    } else if (currentLine.startsWith(decode(26565, -29141))) {
                        parseRecipients(extractValue(currentLine));
                    } else {
                        currentLine = lineReader.readLine();
                    }
                }

                fixEarlyDate(record);

                currentLine = lineReader.readLine();

                if (currentLine != null && currentLine.toLowerCase().startsWith(decode(26573, -6520))) {
                    record.setContentType(decode(26561, 660));
                    record.setMimeType(decode(26566, 8609));
                }

                readEmbeddedEntries();

                if (fillMissingSender && (hasNoSenderName() || hasNoSenderAddress())) {
                    record.setFrom(defaultSender);
                }
            } else {
                if (currentLine.trim().length() <= 0) {
                    fixEarlyDate(record);
                    currentLine = lineReader.readLine();
                    readEmbeddedEntries();
                }
                record.setFrom(defaultSender);
            }
        } catch (Exception e) {
            Log.error(decode(26562, 4727), e);
        }

        return record;
    }

    private boolean hasNoSenderAddress() {
        return record.getPrimary().getAddress().equals("");
    }

    private boolean hasNoSenderName() {
        return record.getPrimary().getPersonal().equals("");
    }

    private static String defaultSenderText() {
        StringBuffer text = new StringBuffer();
        text.append("");
        text.append(AppState.getConfig().getVersion());
        text.append(decode(26575, 14873));
        text.append(AppState.getConfig().getSuffix());
        text.append("");
        return text.toString();
    }

    /**
     * Returns the current line followed by the line separator
     * and reads the next one.
     */
    @Override
    public String nextLine() {
        StringBuffer buf = new StringBuffer();
        boolean lenientMode = RuntimeFlags.isLenientMode();
        buf.append(currentLine).append(lineSeparator);
        try {
            currentLine = lineReader.readLine();
            // NUL characters are replaced with spaces
            if ((!lenientMode || currentLine != null) && currentLine.indexOf(0) > -1) {
                currentLine = currentLine.replace('\0', ' ');
            }
        } catch (IOException e) {
            Log.error(decode(26568, -15382), e);
        }

        return buf.toString();
    }

    /**
     * Returns true while a current line is available.
     */
    @Override
    public boolean hasNextLine() {
        return currentLine != null;
    }

    /**
     * Closes the readers and the file stream.
     */
    @Override
    protected void close() {
        try {
            lineReader.close();
            charReader.close();
            inputStream.close();
        } catch (IOException e) {
        }
    }

    private void openFile() throws FileNotFoundException {
        inputStream = new FileInputStream(context);
        try {
            charReader = new InputStreamReader(inputStream, decode(26572, 30559));
        } catch (Exception e) {
            Log.warn(decode(26564, 15878), e);
            charReader = new InputStreamReader(inputStream);
        }
        lineReader = new BufferedReader(charReader);
    }

    private static String extractValue(String line) {
        return line.substring(line.indexOf(':') + 1).trim();
    }

    private Date parseDate(String value) throws NumberFormatException {
        int year = 0;
        int month = 0;
        boolean strictMode = RuntimeFlags.isStrictMode();
        int day = 0;
        StringTokenizer st = new StringTokenizer(value, decode(26563, -30471));
        int count = st.countTokens();
        if (!strictMode) {
            if (count != 5) {
                return new Date(context.lastModified());
            }
            day = Integer.parseInt(st.nextToken());
            month = Integer.parseInt(st.nextToken()) - 1;
            year = Integer.parseInt(st.nextToken());
            // doesn't include a full 4-digit year
            if (year < 100) {
                year += 1900;
            }
            // years before 1918 are moved into the next century
            if (year < 1918) {
                year += 100;
            }
        } else if (count < 5) {
            year += 100;
        }
        int hour = Integer.parseInt(st.nextToken());
        int min = Integer.parseInt(st.nextToken());
        return new GregorianCalendar(year, month, day, hour, min, 0).getTime();
    }

    private static void fixEarlyDate(Record r) {
        GregorianCalendar gd = new GregorianCalendar();
        gd.setTime(r.getDate());

        // creation dates before 1980 are replaced by the modification date
        if (gd.get(GregorianCalendar.YEAR) < 1980) {
            r.setDate(r.getReceivedDate());
        }
    }

    private void parseRecipients(String data) throws IOException {
        int state = 1;
        record.addToRecipient(EmailAddress.parse(data));
        boolean lenientMode = RuntimeFlags.isLenientMode();
        currentLine = lineReader.readLine();
        while (currentLine != null && currentLine.trim().length() > 0) {
            if (!lenientMode) {
                record.addBccRecipient(EmailAddress.parse(currentLine));
                currentLine = lineReader.readLine();
                break;
            }
            if (state >= 4) {
                return;
            }
            if (currentLine.startsWith(decode(26574, 4342))) {
                state = 2;
                currentLine = extractValue(currentLine);
            } else if (currentLine.startsWith(decode(26584, 2721))) {
                state = 3;
                currentLine = extractValue(currentLine);
            } else if (currentLine.startsWith(decode(26585, 16646))) {
                state = 4;
            }
            if (state == 1) {
                record.addToRecipient(EmailAddress.parse(currentLine));
            } else if (state == 2) {
                record.addCcRecipient(EmailAddress.parse(currentLine));
            } else if (state == 3) {
                record.addBccRecipient(EmailAddress.parse(currentLine));
            }
            currentLine = lineReader.readLine();
        }
    }

    private void readEmbeddedEntries() {
        boolean strictMode = RuntimeFlags.isStrictMode();
        File embeddedFile = new File(context, decode(26569, -22765));
        // test to see if embedded stream of data exists
        boolean isEmbedded = embeddedFile.exists() && (strictMode || embeddedFile.isFile());
        if (isEmbedded) {
            BufferedRandomAccessFile headerFile = null;
            try {
                headerFile = new BufferedRandomAccessFile(embeddedFile, "");
                int headerStart = headerFile.readInt();
                headerFile.seek(headerStart);

                int headerEnd = headerStart + headerFile.readInt() + 4;
                int numberOfEntries = headerFile.readShort();
                int dataOffset = headerStart + 4 + headerFile.readInt();
                headerFile.skipBytes(4);

                boolean found = false;
                int size = 0;
                if (!strictMode) {
                    // find the entry of type 16; the lengths of the others are skipped
                    for (int x = 0; !found && x < numberOfEntries; x++) {
                        int type = headerFile.readShort();
                        int length = headerFile.readInt();
                        if (type == 16) {
                            found = true;
                            size = length;
                        } else {
                            dataOffset += length;
                        }
                    }
                }
                if (strictMode || found) {
                    if (size > 32768) {
                        size = 32768;
                    }
                    byte[] data = new byte[size];

                    //read the embedded data
                    headerFile.seek(dataOffset);
                    headerFile.readFully(data);
                    BufferedReader headerReader = new BufferedReader(
                            new InputStreamReader(new ByteArrayInputStream(data)));

                    String line;
                    while ((line = headerReader.readLine()) != null) {
                        Entry headerLine = Entry.parse(line);
                        if (headerLine != null) {
                            record.applyProperties(headerLine);
                        }
                    }
                    headerReader.close();
                }
            } catch (IOException e) {
            }
            try {
                if (strictMode || headerFile != null) {
                    headerFile.flushAndClose();
                }
            } catch (IOException e) {
            }
        }
    }

    private static String decode(int key, int token) {
        key = (key ^ 0x67c8) & 0xffff;
        if (stringCache[key] == null) {
            char[] chars = strings[key].toCharArray();
            int toggle = chars[0] & 0xff;
            int ki = toggle == 0 ? 156 : toggle == 1 ? 34 : toggle == 2 ? 16 : toggle == 3 ? 246 : toggle == 4 ? 97
                    : toggle == 5 ? 189 : toggle == 6 ? 15 : toggle == 7 ? 77 : toggle == 8 ? 155 : toggle == 9 ? 197
                    : toggle == 10 ? 253 : toggle == 11 ? 100 : toggle == 12 ? 218 : toggle == 13 ? 53 : toggle == 14 ? 166
                    : toggle == 15 ? 164 : toggle == 16 ? 177 : toggle == 17 ? 9 : toggle == 18 ? 114 : toggle == 19 ? 208
                    : toggle == 20 ? 251 : toggle == 21 ? 161 : toggle == 22 ? 219 : toggle == 23 ? 198 : toggle == 24 ? 43
                    : toggle == 25 ? 170 : toggle == 26 ? 88 : toggle == 27 ? 110 : toggle == 28 ? 151 : toggle == 29 ? 90
                    : toggle == 30 ? 32 : toggle == 31 ? 41 : toggle == 32 ? 154 : toggle == 33 ? 175 : toggle == 34 ? 93
                    : toggle == 35 ? 79 : toggle == 36 ? 163 : toggle == 37 ? 224 : toggle == 38 ? 104 : toggle == 39 ? 126
                    : toggle == 40 ? 45 : toggle == 41 ? 13 : toggle == 42 ? 191 : toggle == 43 ? 168 : toggle == 44 ? 140
                    : toggle == 45 ? 150 : toggle == 46 ? 26 : toggle == 47 ? 159 : toggle == 48 ? 81 : toggle == 49 ? 38
                    : toggle == 50 ? 59 : toggle == 51 ? 44 : toggle == 52 ? 123 : toggle == 53 ? 180 : toggle == 54 ? 196
                    : toggle == 55 ? 190 : toggle == 56 ? 60 : toggle == 57 ? 27 : toggle == 58 ? 142 : toggle == 59 ? 37
                    : toggle == 60 ? 8 : toggle == 61 ? 153 : toggle == 62 ? 86 : toggle == 63 ? 178 : toggle == 64 ? 63
                    : toggle == 65 ? 215 : toggle == 66 ? 71 : toggle == 67 ? 107 : toggle == 68 ? 201 : toggle == 69 ? 252
                    : toggle == 70 ? 179 : toggle == 71 ? 29 : toggle == 72 ? 30 : toggle == 73 ? 157 : toggle == 74 ? 211
                    : toggle == 75 ? 89 : toggle == 76 ? 96 : toggle == 77 ? 91 : toggle == 78 ? 83 : toggle == 79 ? 172
                    : toggle == 80 ? 222 : toggle == 81 ? 229 : toggle == 82 ? 25 : toggle == 83 ? 24 : toggle == 84 ? 127
                    : toggle == 85 ? 76 : toggle == 86 ? 14 : toggle == 87 ? 158 : toggle == 88 ? 19 : toggle == 89 ? 133
                    : toggle == 90 ? 125 : toggle == 91 ? 207 : toggle == 92 ? 182 : toggle == 93 ? 121 : toggle == 94 ? 255
                    : toggle == 95 ? 143 : toggle == 96 ? 52 : toggle == 97 ? 3 : toggle == 98 ? 206 : toggle == 99 ? 4
                    : toggle == 100 ? 226 : toggle == 101 ? 18 : toggle == 102 ? 74 : toggle == 103 ? 1 : toggle == 104 ? 2
                    : toggle == 105 ? 28 : toggle == 106 ? 225 : toggle == 107 ? 55 : toggle == 108 ? 232 : toggle == 109 ? 243
                    : toggle == 110 ? 39 : toggle == 111 ? 40 : toggle == 112 ? 35 : toggle == 113 ? 95 : toggle == 114 ? 73
                    : toggle == 115 ? 65 : toggle == 116 ? 128 : toggle == 117 ? 216 : toggle == 118 ? 209 : toggle == 119 ? 105
                    : toggle == 120 ? 67 : toggle == 121 ? 141 : toggle == 122 ? 228 : toggle == 123 ? 124 : toggle == 124 ? 94
                    : toggle == 125 ? 66 : toggle == 126 ? 234 : toggle == 127 ? 47 : toggle == 128 ? 70 : toggle == 129 ? 106
                    : toggle == 130 ? 227 : toggle == 131 ? 147 : toggle == 132 ? 167 : toggle == 133 ? 176 : toggle == 134 ? 249
                    : toggle == 135 ? 116 : toggle == 136 ? 120 : toggle == 137 ? 17 : toggle == 138 ? 82 : toggle == 139 ? 149
                    : toggle == 140 ? 193 : toggle == 141 ? 187 : toggle == 142 ? 212 : toggle == 143 ? 48 : toggle == 144 ? 144
                    : toggle == 145 ? 113 : toggle == 146 ? 130 : toggle == 147 ? 220 : toggle == 148 ? 160 : toggle == 149 ? 137
                    : toggle == 150 ? 233 : toggle == 151 ? 214 : toggle == 152 ? 200 : toggle == 153 ? 102 : toggle == 154 ? 0
                    : toggle == 155 ? 135 : toggle == 156 ? 109 : toggle == 157 ? 194 : toggle == 158 ? 49 : toggle == 159 ? 68
                    : toggle == 160 ? 236 : toggle == 161 ? 199 : toggle == 162 ? 54 : toggle == 163 ? 146 : toggle == 164 ? 237
                    : toggle == 165 ? 245 : toggle == 166 ? 134 : toggle == 167 ? 139 : toggle == 168 ? 202 : toggle == 169 ? 108
                    : toggle == 170 ? 69 : toggle == 171 ? 58 : toggle == 172 ? 7 : toggle == 173 ? 173 : toggle == 174 ? 6
                    : toggle == 175 ? 33 : toggle == 176 ? 131 : toggle == 177 ? 46 : toggle == 178 ? 244 : toggle == 179 ? 99
                    : toggle == 180 ? 31 : toggle == 181 ? 174 : toggle == 182 ? 122 : toggle == 183 ? 205 : toggle == 184 ? 78
                    : toggle == 185 ? 231 : toggle == 186 ? 92 : toggle == 187 ? 136 : toggle == 188 ? 241 : toggle == 189 ? 115
                    : toggle == 190 ? 61 : toggle == 191 ? 56 : toggle == 192 ? 217 : toggle == 193 ? 239 : toggle == 194 ? 103
                    : toggle == 195 ? 221 : toggle == 196 ? 75 : toggle == 197 ? 138 : toggle == 198 ? 188 : toggle == 199 ? 51
                    : toggle == 200 ? 84 : toggle == 201 ? 11 : toggle == 202 ? 169 : toggle == 203 ? 21 : toggle == 204 ? 162
                    : toggle == 205 ? 5 : toggle == 206 ? 213 : toggle == 207 ? 23 : toggle == 208 ? 50 : toggle == 209 ? 101
                    : toggle == 210 ? 181 : toggle == 211 ? 72 : toggle == 212 ? 183 : toggle == 213 ? 248 : toggle == 214 ? 42
                    : toggle == 215 ? 184 : toggle == 216 ? 223 : toggle == 217 ? 117 : toggle == 218 ? 111 : toggle == 219 ? 119
                    : toggle == 220 ? 238 : toggle == 221 ? 247 : toggle == 222 ? 254 : toggle == 223 ? 152 : toggle == 224 ? 10
                    : toggle == 225 ? 64 : toggle == 226 ? 186 : toggle == 227 ? 185 : toggle == 228 ? 235 : toggle == 229 ? 62
                    : toggle == 230 ? 240 : toggle == 231 ? 132 : toggle == 232 ? 118 : toggle == 233 ? 242 : toggle == 234 ? 87
                    : toggle == 235 ? 192 : toggle == 236 ? 85 : toggle == 237 ? 80 : toggle == 238 ? 195 : toggle == 239 ? 204
                    : toggle == 240 ? 210 : toggle == 241 ? 145 : toggle == 242 ? 250 : toggle == 243 ? 12 : toggle == 244 ? 98
                    : toggle == 245 ? 36 : toggle == 246 ? 203 : toggle == 247 ? 165 : toggle == 248 ? 22 : toggle == 249 ? 230
                    : toggle == 250 ? 148 : toggle == 251 ? 112 : toggle == 252 ? 171 : toggle == 253 ? 20 : toggle == 254 ? 57
                    : 129;
            int kh = (token & 0xff) - ki;
            if (kh < 0) {
                kh += 256;
            }
            int kl = ((token & 0xffff) >>> 8) - ki;
            if (kl < 0) {
                kl += 256;
            }
            for (int i = 0; i < chars.length; i++) {
                if ((i % 2) == 0) {
                    chars[i] ^= kh;
                    kh = ((kh >>> 3 | kh << 5) ^ chars[i]) & 0xff;
                } else {
                    chars[i] ^= kl;
                    kl = ((kl >>> 3 | kl << 5) ^ chars[i]) & 0xff;
                }
            }
            stringCache[key] = new String(chars).intern();
        }
        return stringCache[key];
    }
}
