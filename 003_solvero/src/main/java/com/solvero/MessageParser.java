package com.solvero;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import javax.mail.Session;
import javax.mail.internet.InternetHeaders;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class MessageParser extends MailReader {

    private static boolean AudioInfo;

    protected long[] offsets = new long[0];

    protected ArrayList<Long> messageOffsets;
    protected HashMap folderMap;
    protected HashMap storeMap;
    protected long currentOffset;
    protected OffsetTable sectionTable;
    protected boolean failed;
    protected String currentLine = "";
    protected BufferedRandomAccessFile reader;
    protected long bodyOffset;
    protected int bodyLength;
    protected boolean lineMode;
    protected int version;
    protected Vector bodyParts;
    protected Vector attachments;
    protected String pendingLine;
    protected MimeMessage mimeMessage;
    protected BufferedReader textReader;

    private int messageIndex;

    public MessageParser(ResourcePath cacheDir) {
        super(cacheDir);
        textReader = null;
        messageIndex = 0;
    }

    @Override
    public void open() {
        boolean standard = RuntimeFlags.isStandard();
        try {
            lineMode = false;
            bodyLength = 0;
            reader = new BufferedRandomAccessFile(context, "");
            messageOffsets = new ArrayList<>();
            folderMap = new HashMap<>();
            storeMap = new HashMap<>();
            failed = false;
            messageIndex = 0;

            version = reader.readInt();

            if (standard) {
                // versions 4 and 5 are read like version 3
                if (version == 3 || version == 4 || version == 5) {
                    version = 3;
                    readOffsets(368);
                } else if (version == 0) {
                    readOffsets(12);
                } else {
                    Log.log(decodeString(31866, 20541) + version);
                }
            } else {
                readOffsets(368);
                Log.log(decodeString(31866, 20541) + version);
            }
            readMessageEntries();

        } catch (Exception ex) {
            Log.logException(ex);
        }
    }

    /**
     * Version 3 keeps a flat table of 64-bit offsets, version 0 a list of
     * blocks holding 32-bit offsets.
     */
    private void readOffsets(long position) throws IOException {
        boolean standard = RuntimeFlags.isStandard();
        reader.seek(position);
        long dataStart = reader.readUnsignedInt();
        int numBlocks;
        if (standard) {
            if (dataStart == 0) {
                version = 3;
                reader.seek(368);
                dataStart = reader.readUnsignedInt();
            }
            if (version == 3) {
                reader.seek(388);
                int count = reader.readInt();
                if (count == 0) {
                    count = 2000000;
                } else if (count < 0 || (long) count * 8 > context.length() - dataStart) {
                    throw new IOException("Offset table size out of range: " + count);
                }
                count++;
                offsets = new long[count];
                reader.seek(dataStart);
                for (int i = 0; i < count; i++) {
                    offsets[i] = reader.readLong();
                }
                return;
            }
            if (version != 0) {
                return;
            }
            reader.seek(dataStart + 12);
            numBlocks = reader.readInt() / 4;
            if (numBlocks < 0
                    || (long) numBlocks * 4 > context.length() - reader.getPosition()
                    || (long) numBlocks * 8176 + 1 > Integer.MAX_VALUE) {
                throw new IOException("Offset block count out of range: " + numBlocks);
            }
        } else {
            numBlocks = Long.signum(dataStart);
        }
        offsets = new long[numBlocks * 8176 + 1];
        int offset = 1;
        offsets[0] = 0;
        long[] blockOffsets = new long[numBlocks];
        int i = 0;
        while (true) {
            if (i < numBlocks) {
                blockOffsets[i] = reader.readUnsignedInt();
                i++;
                if (!standard) {
                    break;
                }
                continue;
            }
            i = 0;
            break;
        }
        while (i < numBlocks) {
            reader.seek(blockOffsets[i] + 12);
            int length = reader.readInt() / 4;
            if (!standard) {
                break;
            }
            for (int j = 0; j < length; j++) {
                offsets[offset++] = reader.readInt();
            }
            i++;
        }
    }

    private void readMessageEntries() {
        int i = 0;
        boolean alternate = RuntimeFlags.isAlternate();
        long endOffset = context.length();
        while (i < offsets.length) {
            try {
                currentOffset = offsets[i];
                boolean inRange;
                if (alternate) {
                    inRange = currentOffset < 0;
                } else {
                    inRange = currentOffset > 0 && currentOffset < endOffset;
                }
                if (inRange) {
                    reader.seek(currentOffset);
                    String fileType = reader.readString(4);
                    if (alternate) {
                        if (decodeString(31856, 13384).equals(fileType)) {
                            StoreRecord record = readStoreEntry();
                            storeMap.put(record.id, record);
                        }
                    } else if (decodeString(31856, 13384).equals(fileType)) {
                        messageOffsets.add(Long.valueOf(currentOffset));
                    } else if (decodeString(31871, 31173).equals(fileType)) {
                        FolderRecord folder = readFolderEntry();
                        folderMap.put(folder.id, folder);
                    } else if (decodeString(31852, 30745).equals(fileType)) {
                        StoreRecord record = readStoreEntry();
                        storeMap.put(record.id, record);
                    }
                }
            } catch (IOException ex) {
                Log.logException(ex);
            }
            i++;
            if (alternate) {
                break;
            }
        }
    }

    @Override
    public boolean hasNextMessage() {
        failed = false;
        pendingLine = null;
        boolean standard = RuntimeFlags.isStandard();
        lineMode = false;
        bodyLength = 0;
        sectionTable = null;
        bodyParts = new Vector();
        attachments = new Vector();
        mimeMessage = null;
        textReader = null;
        currentLine = "";
        bodyOffset = 0;
        boolean hasMessages = false;
        while (!hasMessages) {
            if (!standard) {
                return (messageIndex & 1) != 0;
            }
            if (messageIndex >= messageOffsets.size()) {
                break;
            }
            try {
                currentOffset = messageOffsets.get(messageIndex).longValue();
                ++messageIndex;
                readSectionTable();
                hasMessages = true;
                BlockInfo textEntry = sectionTable.getEntry(772);
                if (textEntry == null) {
                    continue;
                }
                reader.seek(textEntry.offset);
                String signature = reader.readString(textEntry.size);
                if (!decodeString(31855, -9903).equals(signature)) {
                    continue;
                }
                hasMessages = false;
                BlockInfo annotationsEntry = sectionTable.getEntry(513);
                if (annotationsEntry == null) {
                    continue;
                }
                reader.seek(annotationsEntry.offset);
                short state = reader.readShort();
                hasMessages = (state == 1);
            } catch (IOException ex) {
                Log.log(decodeString(31850, -4708) + ex);
            }
        }
        return hasMessages;
    }

    protected void readSectionTable() throws IOException {
        bodyLength = 0;
        boolean alternate = RuntimeFlags.isAlternate();
        reader.seek(currentOffset);

        reader.skipBytes(16);
        if (!alternate && version == 3) {
            reader.skipBytes(4);
        }
        sectionTable = new OffsetTable(reader.getPosition(), reader);
    }

    @Override
    public String getFolderPath(boolean hierarchical) {
        boolean standard = RuntimeFlags.isStandard();
        String path = "";
        try {
            BlockInfo entry = sectionTable.getEntry(769);
            if (standard) {
                if (entry == null) {
                    return path;
                }
                reader.seek(entry.offset);
            }

            int folderId = reader.readInt();
            FolderRecord folder = (FolderRecord) folderMap.get(folderId);
            if (standard) {
                if (folder == null) {
                    return decodeString(31868, -14506) + folderId;
                }
                path = ResourcePath.joinPath(folder.displayName, folder.id);
            }
            int parentId = folder.parentId;
            char separator = '.';
            if (standard) {
                if (hierarchical) {
                    separator = File.separatorChar;
                }
                // walk up the parent chain, prefixing each parent's name
                while (parentId > 0) {
                    FolderRecord parent = (FolderRecord) folderMap.get(parentId);
                    if (parent != null) {
                        path = ResourcePath.joinPath(parent.displayName, parent.id) + separator + path;
                        parentId = parent.parentId;
                        folder = parent;
                    } else {
                        parentId = 0;
                    }
                }
                if (parentId == 0) {
                    StoreRecord record = (StoreRecord) storeMap.get(folder.storeId);
                    if (record != null) {
                        path = ResourcePath.joinPath(record.name, record.id) + separator + path;
                    }
                }
                return path;
            }

            if (hierarchical) {
                StoreRecord record = (StoreRecord) folderMap.get(parentId);
                path = ResourcePath.joinPath(record.name, record.id) + separator + path;
            } else if (parentId == 0) {
                StoreRecord record = (StoreRecord) storeMap.get(folder.storeId);
                path = ResourcePath.joinPath(record.name, record.id) + separator + path;
            }
            path = decodeString(31868, -14506) + folderId;
        } catch (IOException ex) {
            Log.logException(ex);
        }
        return path;
    }

    /**
     * Reads a header line together with its folded continuation lines.
     */
    protected Entry readHeaderBlock() throws IOException {
        boolean standard = RuntimeFlags.isStandard();
        String trimmed = pendingLine;
        if (standard) {
            if (trimmed == null) {
                return null;
            }
            trimmed = pendingLine.trim();
        }
        int more = trimmed.length();
        if (standard) {
            if (more <= 0) {
                return null;
            }
            more = 1;
        }

        StringBuffer buffer = new StringBuffer();
        String headerText;
        while (true) {
            if (more != 0) {
                buffer.append(pendingLine);
                pendingLine = reader.readLineKeepTerminator(false);
                if (!standard) {
                    headerText = pendingLine;
                    break;
                }
                if (pendingLine == null) {
                    more = 0;
                    continue;
                }
                trimmed = pendingLine.trim();
                if (trimmed.length() == 0) {
                    more = 0;
                    continue;
                }
                more = Character.isWhitespace(pendingLine.charAt(0)) ? 1 : 0;
                continue;
            }
            headerText = buffer.toString();
            break;
        }
        return Entry.parse(headerText);
    }

    @Override
    public Record nextMessage() {
        Record info = new Record();
        boolean standard = RuntimeFlags.isStandard();
        boolean haveText = false;

        try {
            readAddress(sectionTable, info);
            readRecipientList(sectionTable, info);
            readCcRecipients(sectionTable, info);
            readBccRecipients(sectionTable, info);
            readDate(sectionTable, info);
            readTitle(sectionTable, info);
            readMessageId(sectionTable, info);
            readContent(sectionTable, info);
            readPriority(sectionTable, info);
            readFolderFlag(sectionTable, info);
            readFlagBits(sectionTable, info);
            readConversationTopic(sectionTable, info);
            BlockInfo recordEntry = sectionTable.getEntry(775);
            boolean readBody = true;
            if (standard) {
                if (recordEntry != null) {
                    bodyLength = 0;
                    bodyOffset = 0;
                    reader.seek(recordEntry.offset);
                    int recordIndex = reader.readInt();
                    if (recordIndex < 0 || recordIndex >= offsets.length || !readRecord(offsets[recordIndex], info)) {
                        bodyLength = 0;
                    }
                    readBody = false;
                } else {
                    recordEntry = sectionTable.getEntry(7966);
                }
            }
            if (readBody && recordEntry != null) {
                bodyLength = sectionTable.getEntry(7966).size;
                bodyOffset = sectionTable.getEntry(7966).offset;

                reader.seek(bodyOffset);
                if (!standard) {
                    reader.readCharLine();
                    lineMode = true;
                } else if (reader.readChar() == '\uffff') {
                    lineMode = false;
                    if (reader.readString(6).toLowerCase().equals(
                            decodeString(31864, -7392))) {
                        info.setMimeType(decodeString(31854, 1302));
                        info.setContentType(decodeString(31859, -7775));
                        haveText = true;
                    }

                    reader.seek(bodyOffset + 2);
                } else {
                    reader.seek(bodyOffset);
                    String preheader = reader.readCharLine();
                    if (preheader != null) {
                        if (preheader.toLowerCase().startsWith(
                                decodeString(31851, -29467))) {
                            info.setMimeType(decodeString(31847, -9866));
                            info.setContentType(decodeString(31809, -17624));
                            haveText = true;
                        }
                    }

                    reader.seek(bodyOffset);
                    lineMode = true;
                }
            }
            long messageOffset = reader.getPosition();
            readPartHeaders();

            readPartNames();
            boolean hasRecord = sectionTable.hasEntry(775);
            if (standard) {
                if (!hasRecord) {
                    readBodyText();
                }
                if (bodyParts.size() > 0 || attachments.size() > 0) {
                    buildMessage(info, haveText, messageOffset);
                    return info;
                }
            } else if (hasRecord) {
                buildMessage(info, haveText, messageOffset);
            }
            reader.seek(messageOffset);
        } catch (IOException ex) {
            String offsetStr = Long.toHexString(currentOffset);
            Log.log(ex + decodeString(31867, 15958) + offsetStr);
        }

        return info;
    }

    private void readPartHeaders() {
        boolean standard = RuntimeFlags.isStandard();
        try {
            BlockInfo entry = sectionTable.getEntry(3361);
            if (standard) {
                if (entry != null) {
                    reader.seek(entry.offset);
                } else {
                    return;
                }
            }
            int count = reader.readInt();
            if (standard) {
                if (count < 0 || 2L * count > context.length() - reader.getPosition()) {
                    count = 0;
                }
            }
            int[] recordLengths = new int[count];
            int i = 0;
            while (true) {
                if (i < count) {
                    recordLengths[i] = reader.readUnsignedShort();
                    i++;
                    if (!standard) {
                        break;
                    }
                    continue;
                }
                i = 0;
                break;
            }
            do {
                if (i >= count) {
                    return;
                }
                long entryStartPos = reader.getPosition();
                if (standard) {
                    if (entryStartPos >= entry.offset + entry.size) {
                        return;
                    }
                }

                OffsetTable partTable = new OffsetTable(entryStartPos, reader, true);
                BlockInfo indexEntry = partTable.getEntry(773);
                BlockInfo textEntry = partTable.getEntry(7937);
                if (!standard) {
                    continue;
                }
                if (indexEntry != null) {
                    reader.seek(indexEntry.offset);
                    int partIndex = reader.readInt();
                    if (textEntry != null) {
                        reader.seek(textEntry.offset);
                        reader.readString(textEntry.size);
                    }
                    InternetHeaders headers = new InternetHeaders();
                    byte[] bytes = readPartBytesWithHeaders(partIndex, headers);
                    try {
                        bodyParts.addElement(new PartBuilder(partIndex, headers, bytes));
                    } catch (Exception ex) {
                        String idStr = Integer.toHexString(partIndex);
                        Log.log(decodeString(31861, 30239) + idStr);
                    }
                }
                reader.seek(entryStartPos + recordLengths[i]);
                i++;
            } while (standard);
        } catch (Exception ex) {
            Log.logError(decodeString(31810, -4394), ex);
        }
    }

    private void readBodyText() {
        boolean alternate = RuntimeFlags.isAlternate();
        try {
            BlockInfo bodyEntry = sectionTable.getEntry(7715);
            BlockInfo nameEntry = sectionTable.getEntry(7978);
            if (!alternate) {
                if (bodyEntry == null) {
                    return;
                }
                if (bodyEntry.size > 102400) {
                    bodyEntry.size = 102400;
                }
            }

            byte[] bytes = new byte[bodyEntry.size];
            reader.seek(bodyEntry.offset);
            reader.readFully(bytes);

            String detail = Long.toString(bodyEntry.offset, 36);
            String name = decodeString(31841, -9891) + detail;
            if (alternate || nameEntry != null) {
                if (!alternate) {
                    reader.seek(nameEntry.offset);
                }
                if (nameEntry.size > 250) {
                    nameEntry.size = 250;
                }
                name = reader.readString(nameEntry.size);
            }

            bodyParts.addElement(new PartBuilder(-1, name, decodeString(31840,
                    3857), bytes));
        } catch (Exception ex) {
            Log.logException(ex);
        }
    }

    private void readPartNames() {
        boolean standard = RuntimeFlags.isStandard();
        try {
            BlockInfo entry = sectionTable.getEntry(3369);
            if (standard) {
                if (entry != null) {
                    reader.seek(entry.offset);
                } else {
                    return;
                }
            }
            int count = reader.readInt();
            if (standard) {
                if (count < 0 || 2L * count > context.length() - reader.getPosition()) {
                    count = 0;
                }
            }
            String[] filenames = new String[count];
            int[] ids = new int[count];
            String[] types = new String[count];
            reader.skipBytes(2 * count);
            int i = 0;
            while (i < count) {
                filenames[i] = reader.readLineKeepTerminator(true);
                reader.skipBytes(1);
                ++i;
                if (!standard) {
                    return;
                }
            }
            BlockInfo listEntry = sectionTable.getEntry(3370);
            if (standard) {
                if (listEntry != null) {
                    reader.seek(listEntry.offset + 4);
                    for (i = 0; i < count; i++) {
                        ids[i] = reader.readInt();
                    }
                }
                listEntry = sectionTable.getEntry(3371);
                if (listEntry != null) {
                    reader.seek(listEntry.offset + 4);
                    for (i = 0; i < count; i++) {
                        types[i] = reader.readString(4);
                    }
                }
            }
            i = 0;
            while (i < count) {
                byte[] bytes = readPartBytes(ids[i]);

                try {
                    attachments.addElement(new PartBuilder(ids[i], filenames[i],
                            types[i], bytes));
                } catch (Exception ex) {
                    String idStr = Integer.toHexString(ids[i]);
                    Log.log(decodeString(31860, -9425) + idStr);
                }
                ++i;
            }
        } catch (Exception ex) {
            Log.logError(decodeString(31849, -24324), ex);
        }
    }

    private void buildMessage(Record info, boolean haveText, long messageOffset) {
        boolean alternate = RuntimeFlags.isAlternate();
        try {
            MimeMultipart rootPart = new MimeMultipart();
            String encoding = decodeString(31863, 19809);
            long startOffset = messageOffset;
            int dataLen = bodyLength - 2;
            if (alternate) {
                dataLen = lineMode ? 1 : 0;
            } else {
                if (lineMode) {
                    encoding = decodeString(31862, -14319);
                    dataLen = bodyLength;
                    startOffset = bodyOffset;
                }
                if (dataLen < 0) {
                    dataLen = 0;
                }
                reader.seek(startOffset);
            }
            byte[] bodyBytes = new byte[dataLen];
            reader.readFully(bodyBytes);

            MimeBodyPart part = new MimeBodyPart();
            String subtype = decodeString(31865, 5002);
            if (!alternate && haveText) {
                subtype = decodeString(31844, -26980);
            }

            if (!alternate && haveText && attachments.size() > 0) {
                MimeMultipart alternativePart = new MimeMultipart(decodeString(
                        31808, 29733));
                part.setText(new String(bodyBytes, encoding),
                        decodeString(31845, 28264), subtype);
                alternativePart.addBodyPart(part);
                for (int i = 0; i < attachments.size(); i++) {
                    alternativePart.addBodyPart(((PartBuilder) attachments.elementAt(i)).build());
                }
                if (bodyParts.size() > 0) {
                    MimeBodyPart wrapperPart = new MimeBodyPart();
                    wrapperPart.setContent(alternativePart);
                    rootPart.addBodyPart(wrapperPart);
                    for (int i = 0; i < bodyParts.size(); i++) {
                        rootPart.addBodyPart(((PartBuilder) bodyParts.elementAt(i)).build());
                    }
                } else {
                    rootPart = alternativePart;
                }
            } else {
                int i;
                if (alternate) {
                    i = haveText ? 1 : 0;
                } else {
                    part.setText(new String(bodyBytes, encoding), decodeString(31845,
                            28264), subtype);
                    rootPart.addBodyPart(part);
                    i = 0;
                }
                while (true) {
                    if (i >= attachments.size()) {
                        i = 0;
                        break;
                    }
                    rootPart.addBodyPart(((PartBuilder) attachments.elementAt(i)).build());
                    ++i;
                    if (alternate) {
                        break;
                    }
                }
                while (i < bodyParts.size()) {
                    rootPart.addBodyPart(((PartBuilder) bodyParts.elementAt(i)).build());
                    ++i;
                    if (alternate) {
                        return;
                    }
                }
            }

            mimeMessage = new MimeMessage((Session) null);
            mimeMessage.setContent(rootPart);

            mimeMessage.saveChanges();
            info.setContentType(mimeMessage.getContentType());
        } catch (Exception ex) {
            Log.logError(decodeString(31870, -14437), ex);
            mimeMessage = null;
        }
    }

    private byte[] readPartBytes(int partId) throws IOException {
        long offset = offsets[partId];
        boolean standard = RuntimeFlags.isStandard();
        reader.seek(offset);
        String tag = reader.readString(4);
        int len = decodeString(31846, 7398).equals(tag) ? 1 : 0;
        if (standard) {
            if (len == 0) {
                return null;
            }
            if (version == 0) {
                reader.skipBytes(8);
                len = reader.readInt();
            } else {
                reader.skipBytes(4);
                len = reader.readInt();
                reader.skipBytes(8);
            }
            checkDataLength(len);
        }
        byte[] bytes = new byte[len];
        reader.readFully(bytes);
        return bytes;
    }

    private byte[] readPartBytesWithHeaders(int partId, InternetHeaders headers)
            throws IOException {
        long offset = offsets[partId];
        reader.seek(offset);
        boolean standard = RuntimeFlags.isStandard();
        String tag = reader.readString(4);
        int len = decodeString(31858, 27886).equals(tag) ? 1 : 0;
        if (standard) {
            if (len == 0) {
                return null;
            }
            if (version == 0) {
                reader.skipBytes(8);
                len = reader.readInt();
            } else {
                reader.skipBytes(4);
                len = reader.readInt();
                reader.skipBytes(8);
            }
            checkDataLength(len);
        }
        long headerStart = reader.getPosition();
        boolean reading = true;
        long savedPos = 0;
        // the header block ends at the first empty line, which is left to the body
        while (reading) {
            savedPos = reader.getPosition();
            String line = reader.readLine();
            if (!standard) {
                reader.seek(savedPos);
                break;
            }
            if (line != null && line.length() > 0) {
                headers.addHeaderLine(line);
            } else {
                reading = false;
                reader.seek(savedPos);
            }
        }

        byte[] data = new byte[len - (int) (savedPos - headerStart)];
        reader.readFully(data);
        return data;
    }

    @Override
    public String nextLine() {
        boolean alternate = RuntimeFlags.isAlternate();
        StringBuffer buffer = new StringBuffer();
        if (!alternate && mimeMessage != null) {
            buffer.append(currentLine).append(lineSeparator);
            return buffer.toString();
        }

        try {
            if (!alternate) {
                currentLine = null;
            }
            if (!alternate && lineMode) {
                currentLine = reader.readCharLine();
            } else {
                currentLine = reader.readLine();
            }
            String line = currentLine;
            if (!alternate) {
                if (line != null) {
                    buffer.append(currentLine).append(lineSeparator);
                    return buffer.toString();
                }
                line = decodeString(31842, 8465)
                        + Long.toHexString(currentOffset);
            }
            Log.warn(line);
            failed = true;
        } catch (IOException ex) {
            if (alternate) {
                buffer.append(currentLine).append(lineSeparator);
            }
        }
        return buffer.toString();
    }

    @Override
    public boolean hasNextLine() {
        boolean standard = RuntimeFlags.isStandard();
        boolean enabled = false;
        if (standard && mimeMessage != null) {
            if (textReader == null) {
                try {
                    textReader = new BufferedReader(new InputStreamReader(mimeMessage.getInputStream(),
                            decodeString(31853, -25511)));
                } catch (Exception ex) {
                    enabled = false;
                    textReader = null;
                }
            }
            if (textReader != null) {
                try {
                    currentLine = textReader.readLine();
                    enabled = currentLine != null;
                    if (!enabled) {
                        textReader.close();
                        textReader = null;
                    }
                } catch (IOException ex) {
                    enabled = false;
                    textReader = null;
                }
            }
        } else {
            try {
                long position = reader.getPosition();
                long end = bodyOffset + bodyLength;
                enabled = standard ? position < end : position != end;
            } catch (IOException ex) {
            }
        }
        if (!standard) {
            return enabled;
        }
        return enabled && !failed;
    }

    @Override
    protected void close() {
        offsets = null;
        messageOffsets = null;
        try {
            reader.flushAndClose();
        } catch (IOException ioexception) {
        }
    }

    @Override
    public long getProgress() {
        boolean alternate = RuntimeFlags.isAlternate();
        if (!alternate) {
            if (messageOffsets.size() == 0) {
                return context.length();
            }
        }
        return context.length() / messageOffsets.size() * messageIndex;
    }

    protected boolean readRecord(long offset, Record info)
            throws IOException {
        boolean standard = RuntimeFlags.isStandard();
        reader.seek(offset);
        String tag = reader.readString(4);
        boolean result = decodeString(31857, 707).equals(tag);
        if (!standard) {
            return result;
        }
        if (!result) {
            return false;
        }
        reader.readInt();

        if (version == 0) {
            reader.skipBytes(4);
            bodyLength = reader.readInt();
        } else if (version == 3) {
            bodyLength = reader.readInt();
            reader.skipBytes(8);
        }
        bodyOffset = reader.getPosition();

        pendingLine = reader.readLine();

        Entry headerLine = readHeaderBlock();
        while (headerLine != null) {
            if (headerLine.isSubject() && info.getTitle().length() > 0) {
                String subject = headerLine.getValue();
                if (!subject.equals(info.getTitle())) {
                    info.setSubject(subject);
                }
            } else {
                info.applyProperties(headerLine);
            }
            headerLine = readHeaderBlock();
        }

        return true;
    }

    protected StoreRecord readStoreEntry() throws IOException {
        readSectionTable();
        boolean standard = RuntimeFlags.isStandard();
        StoreRecord record = new StoreRecord();
        BlockInfo entry = sectionTable.getEntry(7952);
        if (standard) {
            if (entry != null && entry.size > 0) {
                reader.seek(entry.offset);
                if (reader.readChar() == '\uffff') {
                    record.name = reader.readString(entry.size - 2);
                } else {
                    reader.seek(entry.offset);
                    record.name = reader.readChars(entry.size);
                }
            }
            entry = sectionTable.getEntry(8192);
        }
        if (entry == null) {
            return record;
        }
        reader.seek(entry.offset);
        record.id = reader.readInt();

        return record;
    }

    protected FolderRecord readFolderEntry() throws IOException {
        readSectionTable();
        boolean alternate = RuntimeFlags.isAlternate();
        FolderRecord folder = new FolderRecord();
        BlockInfo tableEntry = sectionTable.getEntry(770);
        if (!alternate) {
            if (tableEntry != null) {
                reader.seek(tableEntry.offset);
                folder.label = reader.readString(tableEntry.size);
            }

            tableEntry = sectionTable.getEntry(771);
            if (tableEntry != null) {
                reader.seek(tableEntry.offset);
                folder.parentId = reader.readInt();
            }

            tableEntry = sectionTable.getEntry(7937);
            if (tableEntry != null && tableEntry.size > 0) {
                reader.seek(tableEntry.offset);
                if (reader.readChar() == '\uffff') {
                    folder.displayName = reader.readString(tableEntry.size - 2);
                } else {
                    reader.seek(tableEntry.offset);
                    folder.displayName = reader.readChars(tableEntry.size);
                }
            }

            tableEntry = sectionTable.getEntry(8192);
            if (tableEntry != null) {
                reader.seek(tableEntry.offset);
                folder.id = reader.readInt();
            }

            tableEntry = sectionTable.getEntry(778);
        }
        if (tableEntry == null) {
            return folder;
        }
        reader.seek(tableEntry.offset);
        folder.storeId = reader.readInt();

        return folder;
    }

    protected void readContent(OffsetTable table, Record info)
            throws IOException {
        boolean alternate = RuntimeFlags.isAlternate();
        BlockInfo entry = table.getEntry(7937);
        if (!alternate) {
            if (entry != null && entry.size > 0) {
                reader.seek(entry.offset);
                if (reader.readChar() == '\uffff') {
                    info.setBody(reader.readString(entry.size - 2,
                            decodeString(31843, -29165)));
                } else {
                    reader.seek(entry.offset);
                    info.setBody(reader.readChars(entry.size));
                }
            }
            entry = table.getEntry(7978);
            if (entry == null) {
                return;
            }
        }
        int format = entry.size;
        if (!alternate) {
            if (format <= 0) {
                return;
            }
            reader.seek(entry.offset);
            format = reader.readChar();
        }
        if (format == 65535) {
            info.setBody(reader.readString(entry.size - 2,
                    decodeString(31863, 19809)));
            if (!alternate) {
                return;
            }
        }

        reader.seek(entry.offset);
        info.setBody(reader.readChars(entry.size));
    }

    private void readDate(OffsetTable table, Record info)
            throws IOException {
        boolean standard = RuntimeFlags.isStandard();
        BlockInfo entry = table.getEntry(1793);
        if (standard) {
            if (entry == null) {
                return;
            }
            reader.seek(entry.offset);
        }
        info.setDate(DateConverter.toDate(Long.valueOf(reader.readLong()).longValue()));
    }

    private void readTitle(OffsetTable table, Record info)
            throws IOException {
        boolean standard = RuntimeFlags.isStandard();
        BlockInfo entry = table.getEntry(7681);
        if (standard) {
            if (entry == null) {
                return;
            }
            reader.seek(entry.offset);
        }
        info.setContentType(reader.readString(entry.size));
    }

    protected void readConversationTopic(OffsetTable table, Record info)
            throws IOException {
        boolean alternate = RuntimeFlags.isAlternate();
        BlockInfo entry = table.getEntry(7682);
        if (!alternate) {
            if (entry == null) {
                return;
            }
            reader.seek(entry.offset);
        }
        info.setConversationTopic(reader.readString(entry.size));
    }

    private void readMessageId(OffsetTable table, Record info)
            throws IOException {
        boolean standard = RuntimeFlags.isStandard();
        BlockInfo entry = table.getEntry(7683);
        if (standard) {
            if (entry == null) {
                return;
            }
            reader.seek(entry.offset);
        }
        info.setMessageId(reader.readString(entry.size));
    }

    protected void readAddress(OffsetTable table, Record info)
            throws IOException {
        boolean alternate = RuntimeFlags.isAlternate();
        BlockInfo entry = table.getEntry(3331);
        if (!alternate) {
            if (entry == null) {
                return;
            }
            reader.seek(entry.offset);

            reader.skipBytes(29);
        }

        int nameLength = reader.readInt() & 1023;
        String name = reader.readString(nameLength);
        int addrLength = reader.readInt() & 1023;
        String addr = reader.readChars(addrLength);
        EmailAddress address = new EmailAddress(addr, name);
        info.setSender(address);
    }

    private void readRecipientList(OffsetTable table, Record info)
            throws IOException {
        boolean standard = RuntimeFlags.isStandard();
        BlockInfo entry = table.getEntry(3358);
        if (standard) {
            if (entry == null) {
                return;
            }
            reader.seek(entry.offset);
        }

        int count = reader.readInt();
        if (standard) {
            if (count > 5120) {
                throw new IOException(decodeString(31869, 1813));
            }
            reader.skipBytes(1);
        }
        while (count > 0) {
            long recordStart = reader.readShort() + reader.getPosition();
            reader.skipBytes(22);

            int nameLength = reader.readInt() & 1023;
            String name = reader.readString(nameLength);
            int addrLength = reader.readInt() & 1023;
            String addr = reader.readChars(addrLength);
            EmailAddress address = new EmailAddress(addr, name);
            address.setType(4);
            info.addToRecipient(address);
            reader.seek(recordStart);
            --count;
            if (!standard) {
                break;
            }
        }
    }

    private void readCcRecipients(OffsetTable table, Record info)
            throws IOException {
        boolean standard = RuntimeFlags.isStandard();
        BlockInfo entry = table.getEntry(3359);
        if (standard) {
            if (entry == null) {
                return;
            }
            reader.seek(entry.offset);
        }

        int count = reader.readInt();

        if (standard) {
            if (count > 5120) {
                throw new IOException(decodeString(31869, 1813));
            }
            reader.skipBytes(1);
        }
        while (count > 0) {
            long recordStart = reader.readShort() + reader.getPosition();
            reader.skipBytes(22);

            int nameLength = reader.readInt() & 1023;
            String name = reader.readString(nameLength);
            int addrLength = reader.readInt() & 1023;
            String addr = reader.readChars(addrLength);
            EmailAddress address = new EmailAddress(addr, name);

            address.setType(4);
            info.addCcRecipient(address);
            reader.seek(recordStart);
            --count;
            if (!standard) {
                break;
            }
        }
    }

    private void readBccRecipients(OffsetTable table, Record info)
            throws IOException {
        boolean standard = RuntimeFlags.isStandard();
        BlockInfo entry = table.getEntry(3360);
        if (standard) {
            if (entry == null) {
                return;
            }
            reader.seek(entry.offset);
        }

        int count = reader.readInt();

        if (standard) {
            if (count > 5120) {
                throw new IOException(decodeString(31848, -7882));
            }
            reader.skipBytes(1);
        }
        while (count > 0) {
            long recordStart = reader.readShort() + reader.getPosition();
            reader.skipBytes(22);

            int nameLength = reader.readInt() & 1023;
            String name = reader.readString(nameLength);
            int addrLength = reader.readInt() & 1023;
            String addr = reader.readChars(addrLength);
            EmailAddress address = new EmailAddress(addr, name);

            address.setType(4);
            info.addBccRecipient(address);
            reader.seek(recordStart);
            --count;
            if (!standard) {
                break;
            }
        }
    }

    private void readPriority(OffsetTable table, Record info)
            throws IOException {
        boolean alternate = RuntimeFlags.isAlternate();
        BlockInfo entry = table.getEntry(641);
        if (!alternate) {
            if (entry == null) {
                return;
            }
            reader.seek(entry.offset);
        }
        info.setPriorityLevel(reader.readShort());
    }

    private void readFolderFlag(OffsetTable table, Record info)
            throws IOException {
        boolean standard = RuntimeFlags.isStandard();
        BlockInfo entry = table.getEntry(995);
        if (standard) {
            if (entry == null) {
                return;
            }
            reader.seek(entry.offset);
        }
        int value = reader.readInt();
        if (value == 1) {
            info.addExtendedStatusLetter('F');
        }
    }

    protected void readFlagBits(OffsetTable table, Record info)
            throws IOException {
        boolean alternate = RuntimeFlags.isAlternate();
        BlockInfo entry = table.getEntry(771);
        if (!alternate) {
            if (entry == null) {
                return;
            }
            reader.seek(entry.offset);
        }
        int flags = reader.readInt();
        if (alternate) {
            if ((flags & 0x2) == 2) {
                info.addExtendedStatusLetter('P');
            }
            return;
        }
        if ((flags & 0x2) == 2) {
            info.addStatusLetter('R');
        }
        if ((flags & 0x4) == 4) {
            info.addExtendedStatusLetter('A');
        }
        if ((flags & 0x8) == 8) {
            info.addExtendedStatusLetter('P');
        }
    }

    private static Exception wrapException(Exception ex) {
        return ex;
    }

    private void checkDataLength(int length) throws IOException {
        if (length < 0 || length > context.length() - reader.getPosition()) {
            throw new IOException("Data length out of range: " + length);
        }
    }

    private static final String[] encodedStrings;
    private static final String[] decodedStrings;

    // unpacks the string table that decodeString reads from
    static {
        String[] table = new String[35];
        int count = 0;
        String data = "";
        int length = "".length();
        char chunkLength = '\u0003';
        int pos = -1;
        int key = 106;
        boolean lastPart = false;
        while (true) {
            pos++;
            String chunk = data.substring(pos, pos + chunkLength);
            char[] chars = chunk.toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 82;
                        break;
                    case 1:
                        mask = 39;
                        break;
                    case 2:
                        mask = 25;
                        break;
                    case 3:
                        mask = 57;
                        break;
                    case 4:
                        mask = 105;
                        break;
                    case 5:
                        mask = 96;
                        break;
                    default:
                        mask = 95;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (chars.length > index);
            table[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < length) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            length = "".length();
            chunkLength = '\t';
            pos = -1;
            key = 49;
            lastPart = true;
        }
        encodedStrings = table;
        decodedStrings = new String[35];
        AudioInfo = false;
    }

    private static String decodeString(int id, int key) {
        int index = id ^ 0x7C60;
        index &= 0xFFFF;
        String encodedString = decodedStrings[index];
        if (encodedString == null) {
            char[] chars = encodedStrings[index].toCharArray();
            int prevByte = (chars[0] & 0xFF);
            int decodedByte = 0;
            int decodedShort = 0;

            switch (prevByte) {
                case 0:
                    decodedByte = 224;
                    break;
                case 1:
                    decodedByte = 3;
                    break;
                case 2:
                    decodedByte = 66;
                    break;
                case 3:
                    decodedByte = 49;
                    break;
                case 4:
                    decodedByte = 83;
                    break;
                case 5:
                    decodedByte = 172;
                    break;
                case 6:
                    decodedByte = 102;
                    break;
                case 7:
                    decodedByte = 105;
                    break;
                case 8:
                    decodedByte = 145;
                    break;
                case 9:
                    decodedByte = 201;
                    break;
                case 10:
                    decodedByte = 199;
                    break;
                case 11:
                    decodedByte = 113;
                    break;
                case 12:
                    decodedByte = 190;
                    break;
                case 13:
                    decodedByte = 124;
                    break;
                case 14:
                    decodedByte = 209;
                    break;
                case 15:
                    decodedByte = 52;
                    break;
                case 16:
                    decodedByte = 162;
                    break;
                case 17:
                    decodedByte = 50;
                    break;
                case 18:
                    decodedByte = 184;
                    break;
                case 19:
                    decodedByte = 93;
                    break;
                case 20:
                    decodedByte = 104;
                    break;
                case 21:
                    decodedByte = 188;
                    break;
                case 22:
                    decodedByte = 1;
                    break;
                case 23:
                    decodedByte = 17;
                    break;
                case 24:
                    decodedByte = 242;
                    break;
                case 25:
                    decodedByte = 231;
                    break;
                case 26:
                    decodedByte = 12;
                    break;
                case 27:
                    decodedByte = 11;
                    break;
                case 28:
                    decodedByte = 180;
                    break;
                case 29:
                    decodedByte = 161;
                    break;
                case 30:
                    decodedByte = 254;
                    break;
                case 31:
                    decodedByte = 249;
                    break;
                case 32:
                    decodedByte = 81;
                    break;
                case 33:
                    decodedByte = 29;
                    break;
                case 34:
                    decodedByte = 251;
                    break;
                case 35:
                    decodedByte = 55;
                    break;
                case 36:
                    decodedByte = 158;
                    break;
                case 37:
                    decodedByte = 167;
                    break;
                case 38:
                    decodedByte = 245;
                    break;
                case 39:
                    decodedByte = 174;
                    break;
                case 40:
                    decodedByte = 207;
                    break;
                case 41:
                    decodedByte = 202;
                    break;
                case 42:
                    decodedByte = 32;
                    break;
                case 43:
                    decodedByte = 142;
                    break;
                case 44:
                    decodedByte = 57;
                    break;
                case 45:
                    decodedByte = 36;
                    break;
                case 46:
                    decodedByte = 250;
                    break;
                case 47:
                    decodedByte = 19;
                    break;
                case 48:
                    decodedByte = 114;
                    break;
                case 49:
                    decodedByte = 10;
                    break;
                case 50:
                    decodedByte = 48;
                    break;
                case 51:
                    decodedByte = 75;
                    break;
                case 52:
                    decodedByte = 112;
                    break;
                case 53:
                    decodedByte = 18;
                    break;
                case 54:
                    decodedByte = 230;
                    break;
                case 55:
                    decodedByte = 94;
                    break;
                case 56:
                    decodedByte = 9;
                    break;
                case 57:
                    decodedByte = 211;
                    break;
                case 58:
                    decodedByte = 76;
                    break;
                case 59:
                    decodedByte = 121;
                    break;
                case 60:
                    decodedByte = 68;
                    break;
                case 61:
                    decodedByte = 157;
                    break;
                case 62:
                    decodedByte = 13;
                    break;
                case 63:
                    decodedByte = 171;
                    break;
                case 64:
                    decodedByte = 191;
                    break;
                case 65:
                    decodedByte = 20;
                    break;
                case 66:
                    decodedByte = 86;
                    break;
                case 67:
                    decodedByte = 97;
                    break;
                case 68:
                    decodedByte = 95;
                    break;
                case 69:
                    decodedByte = 22;
                    break;
                case 70:
                    decodedByte = 85;
                    break;
                case 71:
                    decodedByte = 35;
                    break;
                case 72:
                    decodedByte = 54;
                    break;
                case 73:
                    decodedByte = 252;
                    break;
                case 74:
                    decodedByte = 166;
                    break;
                case 75:
                    decodedByte = 159;
                    break;
                case 76:
                    decodedByte = 187;
                    break;
                case 77:
                    decodedByte = 182;
                    break;
                case 78:
                    decodedByte = 234;
                    break;
                case 79:
                    decodedByte = 150;
                    break;
                case 80:
                    decodedByte = 5;
                    break;
                case 81:
                    decodedByte = 141;
                    break;
                case 82:
                    decodedByte = 144;
                    break;
                case 83:
                    decodedByte = 37;
                    break;
                case 84:
                    decodedByte = 7;
                    break;
                case 85:
                    decodedByte = 134;
                    break;
                case 86:
                    decodedByte = 192;
                    break;
                case 87:
                    decodedByte = 120;
                    break;
                case 88:
                    decodedByte = 27;
                    break;
                case 89:
                    decodedByte = 16;
                    break;
                case 90:
                    decodedByte = 42;
                    break;
                case 91:
                    decodedByte = 235;
                    break;
                case 92:
                    decodedByte = 208;
                    break;
                case 93:
                    decodedByte = 91;
                    break;
                case 94:
                    decodedByte = 125;
                    break;
                case 95:
                    decodedByte = 123;
                    break;
                case 96:
                    decodedByte = 67;
                    break;
                case 97:
                    decodedByte = 92;
                    break;
                case 98:
                    decodedByte = 24;
                    break;
                case 99:
                    decodedByte = 140;
                    break;
                case 100:
                    decodedByte = 204;
                    break;
                case 101:
                    decodedByte = 23;
                    break;
                case 102:
                    decodedByte = 2;
                    break;
                case 103:
                    decodedByte = 255;
                    break;
                case 104:
                    decodedByte = 253;
                    break;
                case 105:
                    decodedByte = 30;
                    break;
                case 106:
                    decodedByte = 79;
                    break;
                case 107:
                    decodedByte = 131;
                    break;
                case 108:
                    decodedByte = 168;
                    break;
                case 109:
                    decodedByte = 21;
                    break;
                case 110:
                    decodedByte = 46;
                    break;
                case 111:
                    decodedByte = 109;
                    break;
                case 112:
                    decodedByte = 227;
                    break;
                case 113:
                    decodedByte = 6;
                    break;
                case 114:
                    decodedByte = 165;
                    break;
                case 115:
                    decodedByte = 130;
                    break;
                case 116:
                    decodedByte = 103;
                    break;
                case 117:
                    decodedByte = 217;
                    break;
                case 118:
                    decodedByte = 40;
                    break;
                case 119:
                    decodedByte = 59;
                    break;
                case 120:
                    decodedByte = 220;
                    break;
                case 121:
                    decodedByte = 0;
                    break;
                case 122:
                    decodedByte = 226;
                    break;
                case 123:
                    decodedByte = 28;
                    break;
                case 124:
                    decodedByte = 60;
                    break;
                case 125:
                    decodedByte = 193;
                    break;
                case 126:
                    decodedByte = 146;
                    break;
                case 127:
                    decodedByte = 138;
                    break;
                case 128:
                    decodedByte = 63;
                    break;
                case 129:
                    decodedByte = 136;
                    break;
                case 130:
                    decodedByte = 43;
                    break;
                case 131:
                    decodedByte = 196;
                    break;
                case 132:
                    decodedByte = 41;
                    break;
                case 133:
                    decodedByte = 228;
                    break;
                case 134:
                    decodedByte = 51;
                    break;
                case 135:
                    decodedByte = 173;
                    break;
                case 136:
                    decodedByte = 87;
                    break;
                case 137:
                    decodedByte = 106;
                    break;
                case 138:
                    decodedByte = 233;
                    break;
                case 139:
                    decodedByte = 195;
                    break;
                case 140:
                    decodedByte = 39;
                    break;
                case 141:
                    decodedByte = 126;
                    break;
                case 142:
                    decodedByte = 154;
                    break;
                case 143:
                    decodedByte = 65;
                    break;
                case 144:
                    decodedByte = 221;
                    break;
                case 145:
                    decodedByte = 129;
                    break;
                case 146:
                    decodedByte = 132;
                    break;
                case 147:
                    decodedByte = 99;
                    break;
                case 148:
                    decodedByte = 80;
                    break;
                case 149:
                    decodedByte = 164;
                    break;
                case 150:
                    decodedByte = 8;
                    break;
                case 151:
                    decodedByte = 58;
                    break;
                case 152:
                    decodedByte = 127;
                    break;
                case 153:
                    decodedByte = 247;
                    break;
                case 154:
                    decodedByte = 107;
                    break;
                case 155:
                    decodedByte = 96;
                    break;
                case 156:
                    decodedByte = 62;
                    break;
                case 157:
                    decodedByte = 89;
                    break;
                case 158:
                    decodedByte = 128;
                    break;
                case 159:
                    decodedByte = 135;
                    break;
                case 160:
                    decodedByte = 69;
                    break;
                case 161:
                    decodedByte = 110;
                    break;
                case 162:
                    decodedByte = 61;
                    break;
                case 163:
                    decodedByte = 243;
                    break;
                case 164:
                    decodedByte = 148;
                    break;
                case 165:
                    decodedByte = 198;
                    break;
                case 166:
                    decodedByte = 232;
                    break;
                case 167:
                    decodedByte = 119;
                    break;
                case 168:
                    decodedByte = 197;
                    break;
                case 169:
                    decodedByte = 237;
                    break;
                case 170:
                    decodedByte = 163;
                    break;
                case 171:
                    decodedByte = 212;
                    break;
                case 172:
                    decodedByte = 153;
                    break;
                case 173:
                    decodedByte = 72;
                    break;
                case 174:
                    decodedByte = 236;
                    break;
                case 175:
                    decodedByte = 56;
                    break;
                case 176:
                    decodedByte = 189;
                    break;
                case 177:
                    decodedByte = 178;
                    break;
                case 178:
                    decodedByte = 143;
                    break;
                case 179:
                    decodedByte = 111;
                    break;
                case 180:
                    decodedByte = 71;
                    break;
                case 181:
                    decodedByte = 238;
                    break;
                case 182:
                    decodedByte = 53;
                    break;
                case 183:
                    decodedByte = 84;
                    break;
                case 184:
                    decodedByte = 26;
                    break;
                case 185:
                    decodedByte = 218;
                    break;
                case 186:
                    decodedByte = 139;
                    break;
                case 187:
                    decodedByte = 244;
                    break;
                case 188:
                    decodedByte = 149;
                    break;
                case 189:
                    decodedByte = 137;
                    break;
                case 190:
                    decodedByte = 88;
                    break;
                case 191:
                    decodedByte = 100;
                    break;
                case 192:
                    decodedByte = 116;
                    break;
                case 193:
                    decodedByte = 74;
                    break;
                case 194:
                    decodedByte = 117;
                    break;
                case 195:
                    decodedByte = 210;
                    break;
                case 196:
                    decodedByte = 206;
                    break;
                case 197:
                    decodedByte = 240;
                    break;
                case 198:
                    decodedByte = 15;
                    break;
                case 199:
                    decodedByte = 216;
                    break;
                case 200:
                    decodedByte = 229;
                    break;
                case 201:
                    decodedByte = 64;
                    break;
                case 202:
                    decodedByte = 70;
                    break;
                case 203:
                    decodedByte = 214;
                    break;
                case 204:
                    decodedByte = 185;
                    break;
                case 205:
                    decodedByte = 200;
                    break;
                case 206:
                    decodedByte = 215;
                    break;
                case 207:
                    decodedByte = 219;
                    break;
                case 208:
                    decodedByte = 45;
                    break;
                case 209:
                    decodedByte = 213;
                    break;
                case 210:
                    decodedByte = 33;
                    break;
                case 211:
                    decodedByte = 194;
                    break;
                case 212:
                    decodedByte = 31;
                    break;
                case 213:
                    decodedByte = 122;
                    break;
                case 214:
                    decodedByte = 147;
                    break;
                case 215:
                    decodedByte = 98;
                    break;
                case 216:
                    decodedByte = 73;
                    break;
                case 217:
                    decodedByte = 108;
                    break;
                case 218:
                    decodedByte = 225;
                    break;
                case 219:
                    decodedByte = 38;
                    break;
                case 220:
                    decodedByte = 205;
                    break;
                case 221:
                    decodedByte = 222;
                    break;
                case 222:
                    decodedByte = 241;
                    break;
                case 223:
                    decodedByte = 152;
                    break;
                case 224:
                    decodedByte = 77;
                    break;
                case 225:
                    decodedByte = 169;
                    break;
                case 226:
                    decodedByte = 179;
                    break;
                case 227:
                    decodedByte = 248;
                    break;
                case 228:
                    decodedByte = 34;
                    break;
                case 229:
                    decodedByte = 47;
                    break;
                case 230:
                    decodedByte = 25;
                    break;
                case 231:
                    decodedByte = 186;
                    break;
                case 232:
                    decodedByte = 151;
                    break;
                case 233:
                    decodedByte = 223;
                    break;
                case 234:
                    decodedByte = 101;
                    break;
                case 235:
                    decodedByte = 170;
                    break;
                case 236:
                    decodedByte = 44;
                    break;
                case 237:
                    decodedByte = 176;
                    break;
                case 238:
                    decodedByte = 155;
                    break;
                case 239:
                    decodedByte = 246;
                    break;
                case 240:
                    decodedByte = 78;
                    break;
                case 241:
                    decodedByte = 181;
                    break;
                case 242:
                    decodedByte = 4;
                    break;
                case 243:
                    decodedByte = 118;
                    break;
                case 244:
                    decodedByte = 115;
                    break;
                case 245:
                    decodedByte = 156;
                    break;
                case 246:
                    decodedByte = 203;
                    break;
                case 247:
                    decodedByte = 82;
                    break;
                case 248:
                    decodedByte = 177;
                    break;
                case 249:
                    decodedByte = 239;
                    break;
                case 250:
                    decodedByte = 14;
                    break;
                case 251:
                    decodedByte = 175;
                    break;
                case 252:
                    decodedByte = 133;
                    break;
                case 253:
                    decodedByte = 90;
                    break;
                case 254:
                    decodedByte = 160;
                    break;
                default:
                    decodedByte = 183;
                    break;
            }

            prevByte = decodedByte;

            decodedByte = (key & 0xFF) - prevByte;
            if (decodedByte < 0) decodedByte += 256;

            decodedShort = ((key & 0xFFFF) >>> 8) - prevByte;
            if (decodedShort < 0) decodedShort += 256;

            for (int i = 0; i < chars.length; ++i) {
                if (i % 2 == 0) {
                    chars[i] = (char) (chars[i] ^ decodedByte);
                    int rotated = decodedByte << 5 | decodedByte >>> 3;
                    int updated = rotated ^ chars[i];
                    decodedByte = updated & 255;
                } else {
                    chars[i] = (char) (chars[i] ^ decodedShort);
                    int rotated = decodedShort << 5 | decodedShort >>> 3;
                    int updated = rotated ^ chars[i];
                    decodedShort = updated & 255;
                }
            }

            encodedString = new String(chars).intern();
            decodedStrings[index] = encodedString;
        }
        return encodedString;
    }
}
