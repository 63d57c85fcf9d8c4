/*
 * Turns a message stored as a POI compound document into a Record of header fields plus a
 * MailMessage multipart body, and then serves that body back as text lines. open() loads the file
 * system and its root entry, or the private constructor takes a nested entry directly, and every
 * property read goes through that root. hasNextMessage() reports once whether the root looks like
 * a mail item, and nextMessage() fills the Record from the transport headers first, then from
 * single properties, recipient sub-entries and attachment sub-entries, and finally calls
 * populate() to store the built multipart in a shared field. getMessage(), hasNextLine() and
 * nextLine() depend on nextMessage() having run first, and each nextLine() must follow a
 * hasNextLine() call that returned true. Every literal string comes from decodeString(), which
 * unpacks one entry of a static table on first use and caches it.
 */
package com.solvero;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;

import javax.activation.DataHandler;
import javax.mail.MessagingException;
import javax.mail.internet.MimeBodyPart;
import javax.mail.util.ByteArrayDataSource;

import org.apache.poi.poifs.filesystem.DirectoryEntry;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

/**
 * Uses path and lineSeparator from MailReader, and each instance handles exactly one message,
 * because hasNextMessage() is true at most once.
 */
public class MsgBodyParser extends MailReader {

    /**
     * Holds the line most recently read by hasNextLine(). It starts empty, so a nextLine() call
     * before any read returns only the separator.
     */
    private String currentLine = "";
    /**
     * Opened in open() and released in close(). It stays null when the parser was built around a
     * nested entry.
     */
    private POIFSFileSystem fileSystem;
    /**
     * Every property, recipient and attachment lookup is relative to this entry, so it must be
     * set, by open() or by the private constructor, before nextMessage() runs.
     */
    private DirectoryEntry rootEntry;
    /**
     * Underlying stream of fileSystem. close() closes it after the file system.
     */
    private FileInputStream fileStream;
    /**
     * Created lazily by hasNextLine() over the multipart's input stream. It is set back to null at
     * the end of the body or after any read error.
     */
    private BufferedReader textReader = null;
    /**
     * One-shot flag: the first hasNextMessage() call clears it, so later calls return false.
     */
    private boolean pendingCheck = true;
    /**
     * Built by populate() at the end of nextMessage(). It is null before that, and again if
     * building the body failed.
     */
    private MailMessage multipart = null;

    /**
     * Packed table of 34 entries filled once by the static block. decodeString() reads it by
     * index.
     */
    private static final String[] encodedStrings;
    /**
     * Cache parallel to encodedStrings. Each slot stays null until decodeString() first asks for
     * that index.
     */
    private static final String[] decodedStrings;

    static {
        // Unpacks the string table. Each piece in a chunk is preceded by one char that gives its
        // length. Every char of the piece is XORed with (mask ^ key), where key cycles through
        // seven fixed values by position, and the result is interned into the next slot.
        String[] strings = new String[34];
        int count = 0;
        String chunk = "";
        // chunkLength bounds the walk through the current chunk, and pieceLength starts at 16, the
        // length of the first piece.
        int chunkLength = "".length();
        int pieceLength = '\u0010';
        // Per-chunk XOR mask. It is 5 for the first chunk and 15 for the second.
        int mask = 5;
        boolean lastChunk = false;
        // Starts at -1 because the loop increments pos before each piece, so every piece begins
        // one char after its length char.
        int pos = -1;
        while (true) {
            pos++;
            // Copies the current piece, from just past its length char for pieceLength chars.
            char[] chars = chunk.substring(pos, pos + pieceLength).toCharArray();
            int j = 0;
            do {
                int key;
                // Key cycle of period 7. With mask 5, the char at j=0 is XORed with 5^127=122, and
                // the char at j=8 (8%7=1) with 5^105=108.
                switch (j % 7) {
                    case 0:
                        key = 127;
                        break;
                    case 1:
                        key = 105;
                        break;
                    case 2:
                        key = 36;
                        break;
                    case 3:
                        key = 45;
                        break;
                    case 4:
                        key = 38;
                        break;
                    case 5:
                        key = 64;
                        break;
                    default:
                        key = 65;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (mask ^ key));
                j++;
            } while (j < chars.length);
            // count grows by one per piece across both chunks, so the two chunks together must
            // hold exactly as many pieces as the 34-slot array.
            strings[count++] = new String(chars).intern();
            // Moves past the piece. If chars remain in the chunk, the char at pos is the next
            // piece's length and the loop continues without resetting the key cycle's chunk state.
            pos += pieceLength;
            if (pos < chunkLength) {
                pieceLength = chunk.charAt(pos);
                continue;
            }
            // The second chunk is the last one, so reaching its end finishes the table.
            if (lastChunk) {
                break;
            }
            // Switches to the second chunk with its own first length ('&', i.e. 38), mask 15, and
            // pos reset so the next increment lands on 0.
            lastChunk = true;
            chunk = "";
            chunkLength = "".length();
            pieceLength = '&';
            mask = 15;
            pos = -1;
        }
        encodedStrings = strings;
        // Decoded entries are produced on demand, so the cache only gets its size here.
        decodedStrings = new String[34];
    }

    /**
     * Public entry point for top-level files; the file at the inherited path is loaded later by
     * open().
     */
    public MsgBodyParser(final ResourcePath cacheDir) {
        super(cacheDir);
    }

    /**
     * Parses a message embedded in another document. rootEntry is set directly, so open() is not
     * needed and fileSystem and fileStream stay null.
     */
    private MsgBodyParser(final DirectoryEntry messageEntry) {
        super(new ResourcePath(decodeString(-2979, -10976), new NestedFileFormat()));
        rootEntry = messageEntry;
    }

    /**
     * Builds a temporary parser over the nested entry, runs a full nextMessage(), and wraps the
     * resulting multipart in a single MimeBodyPart so it can be attached to an outer message.
     */
    public static MimeBodyPart toMimeBody(final DirectoryEntry messEntry) throws MessagingException {
        final MsgBodyParser parser = new MsgBodyParser(messEntry);
        // nextMessage() must come first: its final populate() call is what sets the multipart that
        // getMessage() returns.
        final Record record = parser.nextMessage();
        final MailMessage multipart = parser.getMessage();
        try {
            // A failure while copying the Record into the multipart is only logged, and the part
            // is still built and returned.
            multipart.fillFrom(record);
        } catch (Exception e) {
            Log.error(decodeString(-2984, -29548) + e);
        }
        MimeBodyPart mpart = new MimeBodyPart();
        // The multipart becomes the part's content under a fixed content type taken from the
        // string table.
        mpart.setContent(multipart, decodeString(-3008, -91));
        return mpart;
    }

    /**
     * Opens the file at the inherited path as a POI file system and takes its root. Any
     * IOException is logged and leaves rootEntry unset, so later reads have nothing to work on.
     */
    @Override
    public void open() {
        try {
            fileStream = new FileInputStream(path);
            fileSystem = new POIFSFileSystem(fileStream);
            rootEntry = fileSystem.getRoot();
        } catch (IOException e) {
            Log.error(decodeString(-2993, -30381) + e);
        }
    }

    /**
     * Returns the multipart built by the last nextMessage(). It is null before that call or after
     * a failed build.
     */
    @Override
    public MailMessage getMessage() {
        return multipart;
    }

    /**
     * Reads string property 26 from the root. A missing value gives false. Otherwise the trimmed,
     * upper-cased value must start with one fixed prefix, start with a second prefix when extended
     * matching is enabled in the config, or contain a third marker anywhere.
     */
    private boolean isOutlookMessage() {
        String messageClass = MsgStreams.readString(rootEntry, 26);
        if (messageClass == null) {
            return false;
        }
        return messageClass.trim().toUpperCase().startsWith(decodeString(-2985, 19084)) ||
                (AppState.getConfig().isExtendedMatch() &&
                        messageClass.trim().toUpperCase().startsWith(decodeString(-2982, 22443))) ||
                messageClass.trim().toUpperCase().contains(decodeString(-2991, -27094));
    }

    /**
     * Reports at most one message per file: the first call returns the class check, and every
     * later call returns the already cleared flag, i.e. false.
     */
    @Override
    public boolean hasNextMessage() {
        if (pendingCheck) {
            pendingCheck = false;
            return isOutlookMessage();
        }
        return pendingCheck;
    }

    @Override
    public Record nextMessage() {
        // Fills the Record in layers. Transport headers go in first, then each field still empty
        // is filled from its own property, then recipients, then flags, and last the body via
        // populate().
        Record record = new Record();
        boolean headersParsed = false;
        // Read once and reused by the date and flag checks and by populate().
        StreamProps props = MsgStreams.readProps(rootEntry);
        boolean unicodeHeaders = false;
        //**Process header**
        byte[] transportHeaders = MsgStreams.readBytes(rootEntry, 0x007D, 30);
        // When the 0x001E variant of the header stream is missing, the 0x001F variant is tried and
        // unicodeHeaders is set, so parseHeaders() decodes with the other charset.
        if (transportHeaders == null)
        {
            unicodeHeaders = true;
            transportHeaders = MsgStreams.readBytes(rootEntry, 0x007D, 31);
        }
        if (transportHeaders != null) {
            //Read unprocessed headers
            try {
                // An IOException is swallowed. headersParsed then stays false, which later forces
                // the recipient sub-entry scan.
                headersParsed = parseHeaders(record, transportHeaders, unicodeHeaders);
            } catch (IOException e) {
            }
        }
        // No sender came from the headers, so one is built from the sender name, address and
        // address-type properties.
        if (record.getPrimary().isEmpty()) {
            //Try to fix anyway
            String senderName, senderEmail, senderAddressType;
            senderName = MsgStreams.readString(rootEntry, 0x0C1A);
            senderEmail = MsgStreams.readString(rootEntry, 0x0C1F);
            senderAddressType = MsgStreams.readString(rootEntry, 0x0C1E);
            boolean isUnknown = true;
            boolean isRestricted = false;
            // For one specific address type, keepRawAddresses decides the outcome. If set, the raw
            // address is kept and marked restricted but known. Otherwise it is normalized and left
            // unrestricted and unknown. Any other type stays unknown and unrestricted.
            if (decodeString(-2981, -12340).equals(senderAddressType)) {
                isRestricted = true;
                if (AppState.getConfig().keepRawAddresses()) {
                    isUnknown = false;
                } else {
                    senderEmail = TextUtils.normalize(senderEmail);
                    isRestricted = false;
                }
            }
            // Missing name or address properties become empty strings, so the EmailAddress never
            // gets null.
            final String address = senderEmail == null ? "" : senderEmail;
            final String personal = senderName == null ? "" : senderName;
            EmailAddress from = new EmailAddress(personal, address, isUnknown, isRestricted);
            record.setFrom(from);
        }

        // Reply-to is parsed from a display string only when the headers gave none.
        if (record.getReplyTo().isEmpty()) {
            //Try to fix anyway
            String replyToNames;
            replyToNames = MsgStreams.readString(rootEntry, 0x0050);
            if (replyToNames != null) {
                record.setReplyTo(EmailAddress.parse(replyToNames));
            }
        }

        if (record.getSource().isEmpty()) {

            //Try to fix anyway
            String workAddr1;
            // Fallback for the source address, parsed the same way as the reply-to list.
            workAddr1 = MsgStreams.readString(rootEntry, 0x1046);
            if (workAddr1 != null) {
                record.setSource(EmailAddress.parse(workAddr1));
            }
        }

        // The check is on getTitle(), but the fallback fills the subject from property 0x37.
        if (record.getTitle().length() == 0) {
            String subject = MsgStreams.readString(rootEntry, 0x37);
            if (subject != null) {
                record.setSubject(subject);
            }
        }

        if (!record.isDateSet()) {
            // The date property holds a file-time long, which DateConverter turns into the
            // record's date. It is skipped when the headers already set one.
            PropValue dateTmp = props.get(0x0039);
            if (dateTmp != null) {
                record.setDate(DateConverter.fromFileTime(dateTmp.getLong()));
            }
        }
        if (record.getInReplyTo().length() == 0) {
            // Fallback for In-Reply-To, applied only when the headers left it empty.
            String inReplyTo = MsgStreams.readString(rootEntry, 0x1042);
            if (inReplyTo != null) {
                record.setInReplyTo(inReplyTo);
            }
        }

        if (record.getMessageId().length() == 0) {
            String messageId = MsgStreams.readString(rootEntry, 0x1035);
            // A missing or empty message-id property makes the record generate its own id rather
            // than stay blank.
            if (messageId == null || messageId.length() == 0) {
                record.buildMessageId();
            } else {
                record.setMessageId(messageId);
            }
        }
        // Extract attachments

        if (!headersParsed || (record.getToRecipients().isEmpty()
                && record.getCcRecipients().isEmpty()
                && record.getBccRecipients().isEmpty())) {
            // Runs when the headers were not parsed or gave no To, Cc or Bcc. It walks recipient
            // sub-entries by index until getRecipient throws FileNotFoundException, capped at
            // 10000 entries; i and attIndex always move together.
            for (int i = 0, attIndex = 0;
                 i < 10000;
                 i++, attIndex++) {
                try {
                    DirectoryEntry recipientDir = MsgStreams.getRecipient(rootEntry, attIndex);
                    StreamProps recipientProps = MsgStreams.readProps(recipientDir);
                    // Only entries that have both a display name (0x3001) and an address (0x3003)
                    // are used. Others are skipped, but the index still advances.
                    if (MsgStreams.hasProp(recipientDir, 0x3001) && MsgStreams.hasProp(recipientDir, 0x3003)) {
                        int recKind = (int) recipientProps.get(0x0C15).getLong();
                        String recMail, recDispName, recType, recStorename;
                        recDispName = MsgStreams.readString(recipientDir, 0x3001);
                        recType = MsgStreams.readString(recipientDir, 0x3002);
                        recMail = MsgStreams.readString(recipientDir, 0x3003);
                        recStorename = MsgStreams.readString(recipientDir, 0x39FE);
                        boolean isUnknown = true;
                        boolean isRestricted = false;
                        // For one specific address type, a store-name value replaces the address
                        // when present. Otherwise the raw address is kept and flagged restricted
                        // if the config says so, or normalized if not.
                        if (decodeString(-2978, 16728).equals(recType)) {
                            if (recStorename != null) {
                                recMail = recStorename;
                            } else if (AppState.getConfig().keepRawAddresses()) {
                                isUnknown = false;
                                isRestricted = true;
                            } else {
                                recMail = TextUtils.normalize(recMail);
                            }
                        }
                        // Only the low two bits of the kind are kept. For example 0x11 gives 1 and
                        // goes to To, while 0x10 gives 0, falls to the default case and the
                        // recipient is dropped.
                        Recipient recipient = new Recipient(recDispName, recMail, isUnknown, recKind & 0x0003, isRestricted);
                        switch (recipient.getKind()){
                            case 1:
                                record.addToRecipient(recipient);
                                break;
                            case 2:
                                record.addCcRecipient(recipient);
                                break;
                            case 3:
                                record.addBccRecipient(recipient);
                                break;
                            default:
                                break;
                        }
                    }
                } catch (FileNotFoundException e) {
                    break;
                }
            }
        }

        // Get some flags
        if (props.has(0x0017)) {
            //Found some flags
            int importance = props.get(0x0017).getInt();
            // Importance values 0, 1 and 2 each map to a priority string. Other values leave the
            // priority as it was.
            switch (importance) {
                case 0:
                    record.setPriority(decodeString(-2992, 23159));
                    break;
                case 1:
                    record.setPriority(decodeString(-3002, -12916));
                    break;
                case 2:
                    record.setPriority(decodeString(-2990, -3340));
                    break;
                default:
                    break;
            }
        }
        if (props.has(0x0036)) {
            //Found some flags
            int flags = props.get(0x0036).getInt();
            // Runs after the importance mapping, so when both properties exist, values 1 to 3 here
            // overwrite the priority set above.
            switch (flags) {
                case 1:
                    record.setPriority(decodeString(-2983, -11261));
                    break;
                case 2:
                    record.setPriority(decodeString(-3003, 1297));
                    break;
                case 3:
                    record.setPriority(decodeString(-3007, -8295));
                    break;
                default:
                    break;
            }
        }
        if (props.has(0x0E07)) {
            int flags = props.get(0x0E07).getInt();
            // Bit 0 adds 'R'. Without it the status is cleared to empty instead of left as the
            // headers set it.
            if ((flags & 0x0001) == 0x0001) {
                record.addStatusLetter('R');
            } else {
                record.setStatus("");
            }
        }
        if (props.has(0x0E17)) {
            int flags = props.get(0x0E17).getInt();
            // The bits are tested independently. For example 0x0202 adds 'F' and then 'A'.
            if ((flags & 0x0002) == 0x0002) {
                record.addExtendedStatusLetter('F');
            }
            if ((flags & 0x0200) == 0x0200) {
                record.addExtendedStatusLetter('A');
            }
        }
        if (props.has(0x1081)) {
            int flags = props.get(0x1081).getInt();
            // Values 102 and 103 add 'A', 104 adds 'P', and any other value adds nothing.
            if (flags != 102 && flags != 103) {
                if (flags == 104) {
                    record.addExtendedStatusLetter('P');
                }
            } else {
                record.addExtendedStatusLetter('A');
            }
        }
        if (props.has(0x1090)) {
            int folderType = props.get(0x1090).getInt();
            // Only folder type 2 has an effect, adding 'F'.
            switch (folderType) {
                case 2:
                    record.addExtendedStatusLetter('F');
                    break;
            }
        }
        // Built last so the body reflects the finished record, and it sets the multipart field
        // that getMessage() and hasNextLine() use.
        populate(record, props);
        return record;
    }

    /**
     * Returns the plain-text body or null. The charset starts from the config and is replaced by
     * the code page in 0x3FFD when that maps to a supported charset; an unsupported one is only
     * logged.
     */
    private String readTextBody(StreamProps props) {
        String encoding = AppState.getConfig().getCharset();
        int codePage;
        if (props.has(0x3FFD)) {
            codePage = props.get(0x3FFD).getInt();
            String found = EncodingLookup.getInstance().forCodePage(codePage);
            if (Charset.isSupported(found)) {
                encoding = found;
            } else {
                Log.warn(decodeString(-2963, 15303) + found);
            }
        }
        // Three stored variants are tried in order: 0x001E, 0x001F, then 0x0102. The first one
        // present wins.
        byte[] body = MsgStreams.readBytes(rootEntry, 0x1000, 0x001E);
        if (body == null) {
            body = MsgStreams.readBytes(rootEntry, 0x1000, 0x001F);
            if (body != null) {
                // The 0x001F variant always decodes with one fixed charset, ignoring the code
                // page.
                encoding = decodeString(-3005, -1653);
            }
        }
        if (body == null) {
            // The binary variant keeps the config or code-page charset chosen above.
            body = MsgStreams.readBytes(rootEntry, 0x1000, 0x0102);
        }
        String text = null;
        if (body != null) {
            try {
                // If the charset name is rejected, the bytes fall back to the platform default
                // charset instead of failing.
                text = new String(body, encoding);
            } catch (UnsupportedEncodingException e1) {
                text = new String(body);
            }
        }
        return text;
    }
    /**
     * Same lookup as readTextBody(), but for the HTML body, using the code page in 0x3FDE and the
     * streams under 0x1013.
     */
    private String readHtmlBody(StreamProps props) {
        String encoding = AppState.getConfig().getCharset();
        int codePage;
        if (props.has(0x3FDE)) {
            codePage = props.get(0x3FDE).getInt();
            String found = EncodingLookup.getInstance().forCodePage(codePage);
            if (Charset.isSupported(found)) {
                encoding = found;
            } else {
                Log.warn(decodeString(-2988, 10736) + found);
            }
        }
        byte[] body = MsgStreams.readBytes(rootEntry, 0x1013, 0x001E);
        if (body == null) {
            body = MsgStreams.readBytes(rootEntry, 0x1013, 0x001F);
            if (body != null) {
                // As for the text body, the 0x001F variant forces the same fixed charset.
                encoding = decodeString(-3005, -1653);
            }
        }
        if (body == null) {
            body = MsgStreams.readBytes(rootEntry, 0x1013, 0x0102);
        }
        String text = null;
        if (body != null) {
            try {
                text = new String(body, encoding);
            } catch (UnsupportedEncodingException e1) {
                text = new String(body);
            }
        }
        return text;
    }

    /**
     * Builds an attachment from the compressed binary body under 0x1009. It returns null when that
     * stream is absent or the part cannot be set up.
     */
    private MimeBodyPart createRtfPart() {
        final String name = decodeString(-2995, 28109);
        final MimeBodyPart rtfPart;
        if (MsgStreams.hasProp(rootEntry, 0x1009, 0x0102)
        ) {
            final byte[] compressedRtf = MsgStreams.readBytes(rootEntry, 0x1009, 0x0102);
            // The stored bytes are compressed, so RtfDecompressor expands them before they go into
            // the data source with a fixed MIME type.
            ByteArrayDataSource rtfSource = new ByteArrayDataSource(
                    RtfDecompressor.decompress(compressedRtf),
                    decodeString(-3004, -13209)
            );
            rtfPart = new MimeBodyPart();
            try {
                rtfPart.setDataHandler(new DataHandler(rtfSource));
                rtfPart.setFileName(name);
                // Given a fixed name and disposition so it appears as a separate file, not as part
                // of the body.
                rtfPart.setDisposition(decodeString(-2998, -9336));
            } catch (MessagingException e) {
                return null;
            }
        } else {
            return null;
        }
        return rtfPart;
    }

    /**
     * Appends up to two optional binary streams, 0x6F04 then 0x6F02, as named attachments. A
     * MessagingException silently drops only the stream that failed.
     */
    private void addExtraStreams(ArrayList<MimeBodyPart> attachments) {
        if (MsgStreams.hasProp(rootEntry, 0x6F04, 0x0102)) {
            final String fileName = decodeString(-2987, -15148);
            final byte[] data = MsgStreams.readBytes(rootEntry, 0x6F04, 0x0102);
            ByteArrayDataSource dataSource = new ByteArrayDataSource(data,
                    decodeString(-2989, 6911));
            MimeBodyPart part = new MimeBodyPart();
            try {
                part.setDataHandler(new DataHandler(dataSource));
                part.setFileName(fileName);
                // Both extra streams share the same disposition value.
                part.setDisposition(decodeString(-3006, 30354));
                attachments.add(part);
            } catch (MessagingException e) {
            }
        }
        if (MsgStreams.hasProp(rootEntry, 0x6F02, 0x0102)) {
            final String fileName = decodeString(-2999, 29506);
            final byte[] data = MsgStreams.readBytes(rootEntry, 0x6F02, 0x0102);
            ByteArrayDataSource dataSource = new ByteArrayDataSource(data,
                    decodeString(-2997, 23647));
            MimeBodyPart part = new MimeBodyPart();
            try {
                part.setDataHandler(new DataHandler(dataSource));
                part.setFileName(fileName);
                part.setDisposition(decodeString(-3006, 30354));
                attachments.add(part);
            } catch (MessagingException e) {
            }
        }
    }

    /**
     * Returns a pair of lists: index 0 holds regular attachments and index 1 holds inline ones.
     * populate() relies on that order.
     */
    private ArrayList<ArrayList<MimeBodyPart>> collectAttachments() {
        ArrayList<MimeBodyPart> bodyparts;
        ArrayList<MimeBodyPart> recBodyparts;
        bodyparts = new ArrayList<>();
        recBodyparts = new ArrayList<>();
        // Attachment sub-entries are read by index until getAttachment throws
        // FileNotFoundException, with the same 10000-entry cap as the recipient scan.
        for (int i = 0, attIndex = 0; i < 10000; i++, attIndex++) {
            OleAttachment attachment;
            try {
                DirectoryEntry attachmentDir = MsgStreams.getAttachment(rootEntry, attIndex);
                StreamProps attachmentProps = MsgStreams.readProps(attachmentDir);
                attachment = new OleAttachment(attachmentDir, attachmentProps);
                MimeBodyPart part;
                // Attachments whose getBodyPart() returns null are skipped without ending the
                // scan.
                if ((part = attachment.getBodyPart()) != null) {
                    // Inline parts go to the second list, which later becomes the related part
                    // next to the HTML body.
                    if (attachment.isInline()) {
                        recBodyparts.add(part);
                    } else {
                        bodyparts.add(part);
                    }
                }
            } catch (FileNotFoundException e) {
                break;
            }
        }
        ArrayList<ArrayList<MimeBodyPart>> allBodies = new ArrayList<>();
        allBodies.add(bodyparts);
        allBodies.add(recBodyparts);
        return allBodies;
    }

    /**
     * Collects attachments, puts the text and HTML bodies in front, optionally adds the RTF and
     * extra streams, and merges everything into the multipart field. Any exception leaves that
     * field null.
     */
    private void populate(final Record rec, StreamProps props) {
        try {
            //<editor-fold desc="Build multipart message.">

            ArrayList<ArrayList<MimeBodyPart>> allBodies = collectAttachments();
            ArrayList<MimeBodyPart> bodyparts = allBodies.get(0);
            ArrayList<MimeBodyPart> recBodyparts = allBodies.get(1);

            String textBody = readTextBody(props);
            if (textBody != null) {
                MimeBodyPart outbodypart = new MimeBodyPart();
                outbodypart.setText(textBody, decodeString(-3000, -5525),
                        decodeString(-2994, -14438));
                // Inserted at index 0 so the plain text precedes every attachment in the regular
                // list.
                bodyparts.add(0, outbodypart);
            }

            String htmlBody = readHtmlBody(props);
            if (htmlBody != null) {
                MimeBodyPart outbodypart = new MimeBodyPart();
                outbodypart.setText(htmlBody, decodeString(-3000, -5525),
                        decodeString(-2964, 3034));
                // The HTML body leads the inline list, ahead of the inline attachments it may
                // reference.
                recBodyparts.add(0, outbodypart);
            }

            boolean attach;
            attach = AppState.getConfig().alwaysAttachBinaryBody();
            // The RTF part is added either when the config always wants the binary body, or when
            // HtmlChecker finds HTML in both the text and HTML bodies.
            if (attach ||
                    (HtmlChecker.isHtml(textBody) && HtmlChecker.isHtml(htmlBody))) {
                MimeBodyPart rtfPart = createRtfPart();
                if (rtfPart != null) {
                    bodyparts.add(rtfPart);
                }
            }
            attach = AppState.getConfig().attachExtraStreams();

            // Extra streams are only attached when the config enables them, and they come after
            // the RTF part.
            if (attach) {
                addExtraStreams(bodyparts);
            }
            // Regular and inline parts are merged separately, keeping the index-0 and index-1
            // roles from collectAttachments().
            multipart = MimeMessageBuilder.merge(
                    bodyparts.toArray(new MimeBodyPart[0]),
                    recBodyparts.toArray(new MimeBodyPart[0])
            );

            // Copies the built content type into the record and marks it with a fixed MIME type
            // string.
            rec.setContentType(multipart.getContentType());
            rec.setMimeType(decodeString(-2996, 14734));
            //</editor-fold>
        } catch (Exception e) {
            // On any failure multipart becomes null, so getMessage() returns null and
            // hasNextLine() returns false.
            Log.error(decodeString(-2977, 21725), e);
            multipart = null;
        }
    }

    /**
     * Returns true only if the first field read is a real header. The unicode flag picks one of
     * two fixed charsets for the raw bytes.
     */
    private boolean parseHeaders(final Record record, final byte[] input, boolean unicode) throws IOException {
        boolean parsed = false;
        BufferedReader headersReader = null;
        if (unicode) {
            headersReader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(input), decodeString(-2986, -6759)));
        } else {
            headersReader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(input), decodeString(-3001, -8408)));
        }
        Entry currentHeader = readHeaderField(headersReader);
        if (currentHeader != null)
            parsed = true;
        // A comment as the first field makes the whole block count as unparsed, and no fields are
        // applied.
        if (parsed)
            if (currentHeader.isComment())
            {
                parsed = false;
                currentHeader = null;
            }

        // Applies fields one by one until readHeaderField() returns null.
        while (currentHeader != null) {
            record.applyProperties(currentHeader);
            currentHeader = readHeaderField(headersReader);
        }
        headersReader.close();
        return parsed;
    }

    // Reads one header field, joining folded continuation lines
    private Entry readHeaderField(BufferedReader headersReader) throws IOException {
        // A null or blank first line leaves inField false, so an empty buffer goes to
        // Entry.fromString().
        boolean inField = false;
        StringBuffer headerField = new StringBuffer();
        String line = headersReader.readLine();
        if (line != null && line.trim().length() > 0) {
            inField = true;
        }
        while (inField) {
            headerField.append(line);
            // Marks before peeking one char, so reset() can push back a char that starts the next
            // field.
            headersReader.mark(2);
            char nextChar = (char) headersReader.read();
            if (!Character.isWhitespace(nextChar)) {
                inField = false;
                headersReader.reset();
            } else {
                // A leading whitespace char means a folded continuation. The char is put back in
                // front of the rest of the line, so "Subject: a" followed by " b" becomes
                // "Subject: a b".
                String nextLine = headersReader.readLine();
                if (nextLine != null && nextLine.trim().length() > 0) {
                    inField = true;
                    line = nextChar + nextLine;
                } else {
                    inField = false;
                    headersReader.reset();
                }
            }
        }
        return Entry.fromString(headerField.toString());
    }

    /**
     * Always reports one fixed charset name from the string table, whatever the message's own
     * encoding.
     */
    @Override
    public String getCharset() {
        return decodeString(-2980, 2081);
    }

    /**
     * Does not advance: it returns the line that hasNextLine() last stored, plus the inherited
     * separator.
     */
    @Override
    public String nextLine() {
        StringBuffer nameBuilder = new StringBuffer();
        return nameBuilder.append(currentLine).append(lineSeparator).toString();
    }

    /**
     * Each call reads one line of the multipart into currentLine. The reader opens lazily with a
     * fixed charset, and any failure returns false. At end of body the reader is closed and
     * nulled, so a later call opens a new one from getInputStream().
     */
    @Override
    public boolean hasNextLine() {
        try {
            if (multipart != null) {
                if (textReader == null) {
                    try {
                        textReader = new BufferedReader(new InputStreamReader(multipart.getInputStream(), decodeString(-3000, -5525)));
                    } catch (Exception e) {
                        textReader = null;
                        return false;
                    }
                }
                if (textReader != null) {
                    try {
                        currentLine = textReader.readLine();
                    } catch (IOException e) {
                        textReader = null;
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                return false;
            }
            // A null line means end of body, so the reader is released here.
            if (currentLine != null) {
                return true;
            } else {
                textReader.close();
                textReader = null;
                return false;
            }
        } catch (IOException e) {
            textReader = null;
            return false;
        }
    }

    /**
     * Closes the text reader, then the file system, then the file stream. An IOException on one
     * only nulls that field and does not stop the others.
     */
    @Override
    protected void close() {
        try {
            if (textReader != null) textReader.close();
        } catch (IOException e) {
            textReader = null;
        }
        try {
            if (fileSystem != null) fileSystem.close();
        } catch (IOException e) {
            fileSystem = null;
        }
        try {
            if (fileStream != null) fileStream.close();
        } catch (IOException e) {
            fileStream = null;
        }
    }

    /**
     * Returns entry (id ^ 0xfffff44d) & 0xffff of the table, decoded once with key and then
     * cached. For example -2979 is 0xFFFFF45D, which XOR 0xFFFFF44D gives 0x10, so index 16; -3008
     * gives 0x0D, so index 13.
     */
    private static String decodeString(int id, int key) {
        int index = (id ^ 0xfffff44d) & 0xffff;
        // Decoding happens only on the first request for an index, and later calls return the
        // cached interned string.
        if (decodedStrings[index] == null) {
            char[] chars = encodedStrings[index].toCharArray();
            int seed;
            // The seed comes from the low byte of the first encoded char, through a fixed
            // 256-entry table.
            switch (chars[0] & 0xff) {
                case 0: seed = 13; break;
                case 1: seed = 158; break;
                case 2: seed = 41; break;
                case 3: seed = 184; break;
                case 4: seed = 196; break;
                case 5: seed = 7; break;
                case 6: seed = 113; break;
                case 7: seed = 45; break;
                case 8: seed = 185; break;
                case 9: seed = 239; break;
                case 10: seed = 200; break;
                case 11: seed = 244; break;
                case 12: seed = 26; break;
                case 13: seed = 238; break;
                case 14: seed = 37; break;
                case 15: seed = 12; break;
                case 16: seed = 182; break;
                case 17: seed = 79; break;
                case 18: seed = 46; break;
                case 19: seed = 89; break;
                case 20: seed = 54; break;
                case 21: seed = 142; break;
                case 22: seed = 55; break;
                case 23: seed = 33; break;
                case 24: seed = 167; break;
                case 25: seed = 64; break;
                case 26: seed = 23; break;
                case 27: seed = 160; break;
                case 28: seed = 152; break;
                case 29: seed = 217; break;
                case 30: seed = 53; break;
                case 31: seed = 180; break;
                case 32: seed = 136; break;
                case 33: seed = 250; break;
                case 34: seed = 161; break;
                case 35: seed = 229; break;
                case 36: seed = 230; break;
                case 37: seed = 117; break;
                case 38: seed = 91; break;
                case 39: seed = 168; break;
                case 40: seed = 181; break;
                case 41: seed = 233; break;
                case 42: seed = 140; break;
                case 43: seed = 92; break;
                case 44: seed = 226; break;
                case 45: seed = 43; break;
                case 46: seed = 47; break;
                case 47: seed = 17; break;
                case 48: seed = 249; break;
                case 49: seed = 224; break;
                case 50: seed = 137; break;
                case 51: seed = 255; break;
                case 52: seed = 82; break;
                case 53: seed = 30; break;
                case 54: seed = 51; break;
                case 55: seed = 146; break;
                case 56: seed = 150; break;
                case 57: seed = 95; break;
                case 58: seed = 178; break;
                case 59: seed = 48; break;
                case 60: seed = 204; break;
                case 61: seed = 76; break;
                case 62: seed = 149; break;
                case 63: seed = 32; break;
                case 64: seed = 193; break;
                case 65: seed = 163; break;
                case 66: seed = 219; break;
                case 67: seed = 66; break;
                case 68: seed = 34; break;
                case 69: seed = 130; break;
                case 70: seed = 28; break;
                case 71: seed = 240; break;
                case 72: seed = 106; break;
                case 73: seed = 8; break;
                case 74: seed = 122; break;
                case 75: seed = 98; break;
                case 76: seed = 147; break;
                case 77: seed = 75; break;
                case 78: seed = 156; break;
                case 79: seed = 20; break;
                case 80: seed = 5; break;
                case 81: seed = 227; break;
                case 82: seed = 44; break;
                case 83: seed = 67; break;
                case 84: seed = 166; break;
                case 85: seed = 93; break;
                case 86: seed = 195; break;
                case 87: seed = 3; break;
                case 88: seed = 121; break;
                case 89: seed = 83; break;
                case 90: seed = 190; break;
                case 91: seed = 9; break;
                case 92: seed = 14; break;
                case 93: seed = 165; break;
                case 94: seed = 29; break;
                case 95: seed = 245; break;
                case 96: seed = 78; break;
                case 97: seed = 191; break;
                case 98: seed = 171; break;
                case 99: seed = 134; break;
                case 100: seed = 221; break;
                case 101: seed = 57; break;
                case 102: seed = 254; break;
                case 103: seed = 125; break;
                case 104: seed = 235; break;
                case 105: seed = 16; break;
                case 106: seed = 216; break;
                case 107: seed = 19; break;
                case 108: seed = 72; break;
                case 109: seed = 94; break;
                case 110: seed = 100; break;
                case 111: seed = 127; break;
                case 112: seed = 155; break;
                case 113: seed = 126; break;
                case 114: seed = 77; break;
                case 115: seed = 96; break;
                case 116: seed = 237; break;
                case 117: seed = 111; break;
                case 118: seed = 143; break;
                case 119: seed = 107; break;
                case 120: seed = 62; break;
                case 121: seed = 60; break;
                case 122: seed = 223; break;
                case 123: seed = 197; break;
                case 124: seed = 110; break;
                case 125: seed = 169; break;
                case 126: seed = 124; break;
                case 127: seed = 101; break;
                case 128: seed = 31; break;
                case 129: seed = 228; break;
                case 130: seed = 123; break;
                case 131: seed = 38; break;
                case 132: seed = 115; break;
                case 133: seed = 210; break;
                case 134: seed = 205; break;
                case 135: seed = 170; break;
                case 136: seed = 42; break;
                case 137: seed = 252; break;
                case 138: seed = 247; break;
                case 139: seed = 84; break;
                case 140: seed = 201; break;
                case 141: seed = 104; break;
                case 142: seed = 52; break;
                case 143: seed = 86; break;
                case 144: seed = 18; break;
                case 145: seed = 11; break;
                case 146: seed = 0; break;
                case 147: seed = 211; break;
                case 148: seed = 112; break;
                case 149: seed = 56; break;
                case 150: seed = 131; break;
                case 151: seed = 103; break;
                case 152: seed = 253; break;
                case 153: seed = 69; break;
                case 154: seed = 50; break;
                case 155: seed = 129; break;
                case 156: seed = 58; break;
                case 157: seed = 97; break;
                case 158: seed = 159; break;
                case 159: seed = 234; break;
                case 160: seed = 116; break;
                case 161: seed = 4; break;
                case 162: seed = 187; break;
                case 163: seed = 128; break;
                case 164: seed = 36; break;
                case 165: seed = 24; break;
                case 166: seed = 120; break;
                case 167: seed = 209; break;
                case 168: seed = 25; break;
                case 169: seed = 153; break;
                case 170: seed = 49; break;
                case 171: seed = 6; break;
                case 172: seed = 81; break;
                case 173: seed = 174; break;
                case 174: seed = 151; break;
                case 175: seed = 231; break;
                case 176: seed = 183; break;
                case 177: seed = 251; break;
                case 178: seed = 157; break;
                case 179: seed = 242; break;
                case 180: seed = 118; break;
                case 181: seed = 208; break;
                case 182: seed = 40; break;
                case 183: seed = 218; break;
                case 184: seed = 192; break;
                case 185: seed = 109; break;
                case 186: seed = 207; break;
                case 187: seed = 1; break;
                case 188: seed = 90; break;
                case 189: seed = 199; break;
                case 190: seed = 162; break;
                case 191: seed = 248; break;
                case 192: seed = 189; break;
                case 193: seed = 175; break;
                case 194: seed = 108; break;
                case 195: seed = 21; break;
                case 196: seed = 59; break;
                case 197: seed = 139; break;
                case 198: seed = 215; break;
                case 199: seed = 164; break;
                case 200: seed = 203; break;
                case 201: seed = 80; break;
                case 202: seed = 114; break;
                case 203: seed = 102; break;
                case 204: seed = 10; break;
                case 205: seed = 68; break;
                case 206: seed = 186; break;
                case 207: seed = 39; break;
                case 208: seed = 220; break;
                case 209: seed = 212; break;
                case 210: seed = 241; break;
                case 211: seed = 213; break;
                case 212: seed = 188; break;
                case 213: seed = 243; break;
                case 214: seed = 236; break;
                case 215: seed = 74; break;
                case 216: seed = 232; break;
                case 217: seed = 22; break;
                case 218: seed = 85; break;
                case 219: seed = 35; break;
                case 220: seed = 138; break;
                case 221: seed = 99; break;
                case 222: seed = 15; break;
                case 223: seed = 73; break;
                case 224: seed = 71; break;
                case 225: seed = 145; break;
                case 226: seed = 202; break;
                case 227: seed = 70; break;
                case 228: seed = 63; break;
                case 229: seed = 222; break;
                case 230: seed = 148; break;
                case 231: seed = 27; break;
                case 232: seed = 141; break;
                case 233: seed = 225; break;
                case 234: seed = 87; break;
                case 235: seed = 105; break;
                case 236: seed = 172; break;
                case 237: seed = 194; break;
                case 238: seed = 88; break;
                case 239: seed = 144; break;
                case 240: seed = 173; break;
                case 241: seed = 133; break;
                case 242: seed = 177; break;
                case 243: seed = 132; break;
                case 244: seed = 2; break;
                case 245: seed = 176; break;
                case 246: seed = 135; break;
                case 247: seed = 179; break;
                case 248: seed = 206; break;
                case 249: seed = 65; break;
                case 250: seed = 119; break;
                case 251: seed = 246; break;
                case 252: seed = 214; break;
                case 253: seed = 61; break;
                case 254: seed = 198; break;
                default: seed = 154; break;
            }
            // Both starting states are key bytes minus the seed, wrapped into 0..255. For example
            // key -91 has low byte 0xA5 = 165, so with a seed of 200 low = 165 - 200 + 256 = 221.
            int low = (key & 0xff) - seed;
            if (low < 0) {
                low += 256;
            }
            // Uses the second byte of the key. For key -91, (0xFFA5 >>> 8) is 255 before the seed
            // is subtracted.
            int high = ((key & 0xffff) >>> 8) - seed;
            if (high < 0) {
                high += 256;
            }
            // Even positions use low and odd positions use high. After each char the state is
            // rotated right by 3 within 8 bits and XORed with the decoded char. For example low
            // 221 (11011101) rotates to 10111011, which is 187, before that XOR.
            for (int j = 0; j < chars.length; j++) {
                if (j % 2 == 0) {
                    chars[j] = (char) (chars[j] ^ low);
                    low = ((low >>> 3 | low << 5) ^ chars[j]) & 0xff;
                } else {
                    chars[j] = (char) (chars[j] ^ high);
                    high = ((high >>> 3 | high << 5) ^ chars[j]) & 0xff;
                }
            }
            // Interned and cached so repeated lookups return the same String instance.
            decodedStrings[index] = new String(chars).intern();
        }
        return decodedStrings[index];
    }
}
