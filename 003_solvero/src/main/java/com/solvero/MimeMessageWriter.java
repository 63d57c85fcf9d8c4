/*
 * Turns a Record into a block of text lines, one per field, and writes its bytes to a buffered
 * stream held in a protected field. The static buildMessage walks the record's fields in a fixed
 * order, skips most empty ones, and formats address lists through appendAddresses and
 * formatAddress. Every literal label, charset name, separator and the date pattern comes from
 * decodeString, which reads a table filled once by the static initializer and caches each entry
 * after its first decode. The initializer builds that table before creating the shared date
 * formatter, because the formatter's pattern is itself read through decodeString.
 */
package com.solvero;

import java.io.BufferedOutputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

import javax.mail.internet.MimeUtility;

/**
 * Abstract writer that leaves opening the stream to others: output is never assigned in this
 * class, so it must be set before writeMessage or writeLine can write anything.
 */
public abstract class MimeMessageWriter extends MailWriter {
  /**
   * Closed by dispose when non-null; both write methods write to it directly.
   */
  protected BufferedOutputStream output;

  /**
   * Created once, at the end of the static initializer, with an English locale; formatDate is its
   * only user.
   */
  private static SimpleDateFormat dateFormat;

  public MimeMessageWriter(ResourcePath cacheDir, boolean isWriteMode) {
    super(cacheDir, isWriteMode);
  }

  @Override
  public void writeMessage(Record value) {
    try {
      // Uses the line separator inherited from MailWriter, so each field line ends with the same
      // separator the parent class holds.
      var msg = buildMessage(value, this.lineSeparator);
      // Any exception here, including an unknown charset name or an unset stream, is logged and
      // the message is dropped without the caller being told.
      this.output.write(msg.getBytes(decodeString(-10945, -19592)));
    } catch (Exception e) {
     Log.logError(e);
    }
  }

  @Override
  public void writeLine(String line, String charset) {
    try {
      // The charset name comes from the caller; an unknown name throws
      // UnsupportedEncodingException, which is logged, and the line is not written.
      this.output.write(line.getBytes(charset));
    } catch (Exception e) {
      Log.logError(e);
    }
  }

  @Override
  public void dispose() {
    try {
      // Lets dispose run when no stream was ever assigned; the field is not cleared after closing.
      if (output == null) {
        return;
      }
      this.output.close();
    } catch (Exception e) {
      Log.logError(e);
    }
  }

  /**
   * Builds the whole header block as one string, mutating the record when its message id is empty
   * and, through formatAddress, possibly its address objects.
   */
  public static String buildMessage(Record value, String nl) {
    var msg = new StringBuffer();
    // Received headers come first, one line each, in list order; an empty list writes nothing.
    for (int i = 0; i < value.getReceivedHeaders().size(); i++) {
      msg.append(decodeString(-10970, -22945)).append(value.getReceivedHeaders().get(i)).append(nl);
    }
    // Optional text fields are tested by length, so an empty string suppresses both the label and
    // the line.
    if (value.getStatus().length() > 0) {
      msg.append(decodeString(-10966, -15861)).append(value.getStatus()).append(nl);
    }
    if (value.getExtendedStatus().length() > 0) {
      msg.append(decodeString(-10976, 32067)).append(value.getExtendedStatus()).append(nl);
    }
    if (!value.getSource().isEmpty()) {
      msg.append(decodeString(-10967, 21258)).append(formatAddress(value.getSource())).append(nl);
    }
    // The title label is always written, even for an empty title.
    msg.append(decodeString(-10947, 30832));
    try {
      // MimeUtility.encodeText leaves pure ASCII text unchanged and otherwise encodes it for the
      // named charset; the null third argument lets the library pick the encoding style.
      msg.append(MimeUtility.encodeText(value.getTitle(), decodeString(-10959, -28424), null)).append(nl);
    } catch (UnsupportedEncodingException e) {
      // On an unsupported charset the raw title is written instead, so the line is never lost.
      msg.append(value.getTitle()).append(nl);
    }
    if (value.getConversationTopic().length() > 0) {
      msg.append(decodeString(-10973, 31218));
      try {
        msg.append(MimeUtility.encodeText(value.getConversationTopic(), decodeString(-10961, 6297), null)).append(nl);
      } catch (UnsupportedEncodingException e) {
        msg.append(value.getConversationTopic()).append(nl);
      }
    }
    // Unlike the source, reply-to and secondary addresses, this address line has no emptiness
    // check and is always written.
    msg.append(decodeString(-10951, 3126)).append(formatAddress(value.getPrimary())).append(nl);
    if (!value.getReplyTo().isEmpty()) {
      msg.append(decodeString(-10965, -6296)).append(formatAddress(value.getReplyTo())).append(nl);
    }
    if (!value.getSecondary().isEmpty()) {
      msg.append(decodeString(-10955, -17077)).append(formatAddress(value.getSecondary())).append(nl);
    }
    // The date line comes either from the record's stored text or from its Date through the shared
    // formatter, chosen by a configuration flag on each call.
    msg.append(decodeString(-10962, 26891));
    if (AppState.getConfig().isDateTextEnabled()) {
      msg.append(value.getDateText()).append(nl);
    } else {
      msg.append(formatDate(value.getDate())).append(nl);
    }
    // The To label is always written, even when the recipient list is empty, in which case the
    // line holds only the label.
    msg.append(decodeString(-10963, -10553));
    appendAddresses(msg, value.getToRecipients(), nl);
    msg.append(nl);

    // Cc and Bcc lines, unlike To, appear only when their lists are non-empty.
    if (!value.getCcRecipients().isEmpty()) {
      msg.append(decodeString(-10953, 26293));
      appendAddresses(msg, value.getCcRecipients(), nl);
      msg.append(nl);
    }
    if (!value.getBccRecipients().isEmpty()) {
      msg.append(decodeString(-10958, 26345));
      appendAddresses(msg, value.getBccRecipients(), nl);
      msg.append(nl);
    }
    // The id is generated on the record itself before being read, so the returned text never has
    // an empty message-id line from this branch.
    if (value.getMessageId().isEmpty()) {
      value.buildMessageId();
    }
    msg.append(decodeString(-10957, 794)).append(value.getMessageId()).append(nl);
    if (value.getInReplyTo().length() > 0) {
      msg.append(decodeString(-10974, 31618)).append(value.getInReplyTo()).append(nl);
    }
    if (value.getComment().length() > 0) {
      msg.append(decodeString(-10946, 20636)).append(value.getComment()).append(nl);
    }
    if (value.getMimeType().length() > 0) {
      msg.append(decodeString(-10960, -18333)).append(value.getMimeType()).append(nl);
    }
    if (value.getContentType().length() > 0) {
      msg.append(decodeString(-10952, -6507)).append(value.getContentType()).append(nl);
    }
    if (value.getRevision().length() > 0) {
      msg.append(decodeString(-10954, -4398)).append(value.getRevision()).append(nl);
    }
    if (value.getPriority().length() > 0) {
      msg.append(decodeString(-10949, -17835)).append(value.getPriority()).append(nl);
    }
    if (value.getImportance().length() > 0) {
      msg.append(decodeString(-10964, -15261)).append(value.getImportance()).append(nl);
    }
    if (value.getCategory().length() > 0) {
      msg.append(decodeString(-10950, 25438)).append(value.getCategory()).append(nl);
    }
    // Each entry becomes its own line through toString, and only while the configuration flag is
    // on.
    if (AppState.getConfig().isEntriesEnabled()) {
      for (Object entry : value.getEntries()) {
        msg.append(entry.toString()).append(nl);
      }
    }
    if (value.getParameters().hasValue()) {
      msg.append(value.getParameters().toString()).append(nl);
    }
    // Remaining headers are always appended, after every fixed field, in the order the record
    // holds them.
    for (Object entry : value.getOtherHeaders()) {
      msg.append(entry.toString()).append(nl);
    }
    // The extra separator leaves an empty line after the last field, ending the block.
    msg.append(nl);
    return msg.toString();
  }

  /**
   * Writes a comma-style list of addresses, wrapping onto continuation lines so that no line grows
   * past the chop width.
   */
  protected final static void appendAddresses(StringBuffer msg, Vector<EmailAddress> addresses, String nl) {
    // Counts addresses already placed on the current line; it decides whether a separator goes
    // before the next one.
    int length = 0;
    // Column limit for a line; labelLength is compared against it before each address except the
    // first.
    int chop = 78;
    // Starts at 5, the column count taken to precede the first address.
    int labelLength = 5;
    for (int i = 0; i < addresses.size(); i++) {
      var address = formatAddress(addresses.get(i));

      // Example: a 40-character first address raises labelLength from 5 to 47; a 30-character
      // second one gives 47 + 30 + 2 = 79 > 78, so the list wraps before it. The i > 0 test keeps
      // a long first address on the label line rather than wrapping before anything is written.
      if (i > 0 && ((labelLength + address.length() + 2) > chop)) {
        msg.append("").append(nl).append(decodeString(-10968, -27921));
        // A continuation line is counted from 3 columns, and resetting length stops a separator
        // being written at its start.
        labelLength = 3;
        length = 0;
      }

      if (length > 0) {
        msg.append(decodeString(-10956, 5687));
      }
      msg.append(address);
      // The extra 2 columns account for the separator that may follow this address.
      labelLength += address.length() + 2;
      length++;
    }
  }

  /**
   * Returns the address in encoded form, first filling in a missing display name when the
   * configuration asks for it.
   */
  private static String formatAddress(EmailAddress value) {
    var personal = value.getPersonal();
    if (personal.length() == 0 && AppState.getConfig().isNameFallbackEnabled()) {
      // The split takes a regular expression and a limit of 2, so only the part before the first
      // match is kept; an address without a match is used whole.
      personal = value.getAddress().split(decodeString(-10948, 26007), 2)[0];
      // Writes the fallback name back into the EmailAddress, so the caller's object keeps it after
      // this call.
      value.setPersonal(personal);
    }
    return value.toEncodedString();
  }

  private static String formatDate(Date value) {
    // Every call shares the single formatter created in the static initializer.
    return dateFormat.format(value);
  }
  /**
   * Static, so one value is shared by all instances; the static initializer sets it to null, and
   * only the setter and getter below touch it.
   */
  private static MailFormat[] state;

  public static void setState(MailFormat[] value) {
    state = value;
  }

  public static MailFormat[] getState() {
    return state;
  }
  /**
   * Raw table entries filled by the static initializer; decodeString turns each into its final
   * text on first use.
   */
  private static final String[] encodedStrings;
  /**
   * Cache of decoded entries, the same size as the raw table; a null slot means not yet decoded.
   */
  private static final String[] decodedStrings;

  // Unpacks the string table; its entries are decoded lazily by decodeString.
  static {
    // Holds 29 slots, the same count as decodedStrings, so every index decodeString computes must
    // fall below 29.
    String[] strings = new String[29];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    // Length of the first segment; each later segment's length is read from the character just
    // after the previous segment.
    char segmentLength = '\u001b';
    int key = 105;
    boolean secondPass = false;
    setState(null);
    // Starts at -1 so the increment at the top of the loop lands on the first segment at 0; on
    // later rounds it steps past the length character.
    int position = -1;
    while (true) {
      position++;
      char[] chars = packed.substring(position, position + segmentLength).toCharArray();
      int index = 0;
      do {
        int mask;
        // The mask cycles with period 7 over positions within a segment and is combined with the
        // pass key, so the same character decodes differently at different positions.
        switch (index % 7) {
          case 0:
            mask = 103;
            break;
          case 1:
            mask = 53;
            break;
          case 2:
            mask = 100;
            break;
          case 3:
            mask = 116;
            break;
          case 4:
            mask = 105;
            break;
          case 5:
            mask = 18;
            break;
          default:
            mask = 47;
            break;
        }
        // XOR with key ^ mask restores each character; the result is interned and stored in order.
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      strings[count++] = new String(chars).intern();
      // Moves position onto the character that holds the next segment's length, or past the end of
      // the block.
      position += segmentLength;
      if (position < packedLength) {
        segmentLength = packed.charAt(position);
        continue;
      }
      // Two passes are made, one per packed block; after the second the loop ends.
      if (secondPass) {
        break;
      }
      // the second packed block uses another key
      packed = "";
      packedLength = "".length();
      segmentLength = '\u001b';
      position = -1;
      key = 32;
      secondPass = true;
    }
    encodedStrings = strings;
    decodedStrings = new String[29];
    // Created after both tables are assigned, because the pattern is read through decodeString,
    // which needs them.
    dateFormat = new SimpleDateFormat(decodeString(-10975, -18993), Locale.ENGLISH);
  }

  /**
   * Returns table entry text by index, decoding it on the first call and serving the cached copy
   * afterwards.
   */
  private static String decodeString(int key1, int key2) {
    // Turns the first argument into a table index; for example -10945 is 0xFFFFD53F, and XOR with
    // 0xFFFFD53A leaves 5.
    key1 = (key1 ^ 0xffffd53a) & 0xFFFF;
    // A cached entry is returned at once, so each entry is decoded at most once.
    if (decodedStrings[key1] != null) {
      return decodedStrings[key1];
    }

    char[] chars = encodedStrings[key1].toCharArray();

    int xorFactor = 0;
    // The low byte of the entry's first character selects a factor from a 256-entry table; the
    // default covers 255.
    switch (chars[0] & 0xFF) {
      case 0:
        xorFactor = 16;
        break;
      case 1:
        xorFactor = 15;
        break;
      case 2:
        xorFactor = 233;
        break;
      case 3:
        xorFactor = 201;
        break;
      case 4:
        xorFactor = 210;
        break;
      case 5:
        xorFactor = 189;
        break;
      case 6:
        xorFactor = 108;
        break;
      case 7:
        xorFactor = 78;
        break;
      case 8:
        xorFactor = 192;
        break;
      case 9:
        xorFactor = 220;
        break;
      case 10:
        xorFactor = 153;
        break;
      case 11:
        xorFactor = 12;
        break;
      case 12:
        xorFactor = 195;
        break;
      case 13:
        xorFactor = 106;
        break;
      case 14:
        xorFactor = 3;
        break;
      case 15:
        xorFactor = 69;
        break;
      case 16:
        xorFactor = 84;
        break;
      case 17:
        xorFactor = 42;
        break;
      case 18:
        xorFactor = 218;
        break;
      case 19:
        xorFactor = 232;
        break;
      case 20:
        xorFactor = 75;
        break;
      case 21:
        xorFactor = 199;
        break;
      case 22:
        xorFactor = 202;
        break;
      case 23:
        xorFactor = 47;
        break;
      case 24:
        xorFactor = 0;
        break;
      case 25:
        xorFactor = 154;
        break;
      case 26:
        xorFactor = 87;
        break;
      case 27:
        xorFactor = 10;
        break;
      case 28:
        xorFactor = 115;
        break;
      case 29:
        xorFactor = 222;
        break;
      case 30:
        xorFactor = 238;
        break;
      case 31:
        xorFactor = 34;
        break;
      case 32:
        xorFactor = 56;
        break;
      case 33:
        xorFactor = 142;
        break;
      case 34:
        xorFactor = 165;
        break;
      case 35:
        xorFactor = 4;
        break;
      case 36:
        xorFactor = 205;
        break;
      case 37:
        xorFactor = 250;
        break;
      case 38:
        xorFactor = 100;
        break;
      case 39:
        xorFactor = 7;
        break;
      case 40:
        xorFactor = 240;
        break;
      case 41:
        xorFactor = 37;
        break;
      case 42:
        xorFactor = 145;
        break;
      case 43:
        xorFactor = 62;
        break;
      case 44:
        xorFactor = 185;
        break;
      case 45:
        xorFactor = 57;
        break;
      case 46:
        xorFactor = 50;
        break;
      case 47:
        xorFactor = 171;
        break;
      case 48:
        xorFactor = 136;
        break;
      case 49:
        xorFactor = 66;
        break;
      case 50:
        xorFactor = 88;
        break;
      case 51:
        xorFactor = 96;
        break;
      case 52:
        xorFactor = 213;
        break;
      case 53:
        xorFactor = 193;
        break;
      case 54:
        xorFactor = 151;
        break;
      case 55:
        xorFactor = 99;
        break;
      case 56:
        xorFactor = 26;
        break;
      case 57:
        xorFactor = 64;
        break;
      case 58:
        xorFactor = 196;
        break;
      case 59:
        xorFactor = 68;
        break;
      case 60:
        xorFactor = 164;
        break;
      case 61:
        xorFactor = 17;
        break;
      case 62:
        xorFactor = 48;
        break;
      case 63:
        xorFactor = 176;
        break;
      case 64:
        xorFactor = 221;
        break;
      case 65:
        xorFactor = 90;
        break;
      case 66:
        xorFactor = 28;
        break;
      case 67:
        xorFactor = 129;
        break;
      case 68:
        xorFactor = 187;
        break;
      case 69:
        xorFactor = 223;
        break;
      case 70:
        xorFactor = 25;
        break;
      case 71:
        xorFactor = 102;
        break;
      case 72:
        xorFactor = 93;
        break;
      case 73:
        xorFactor = 77;
        break;
      case 74:
        xorFactor = 175;
        break;
      case 75:
        xorFactor = 249;
        break;
      case 76:
        xorFactor = 22;
        break;
      case 77:
        xorFactor = 38;
        break;
      case 78:
        xorFactor = 208;
        break;
      case 79:
        xorFactor = 44;
        break;
      case 80:
        xorFactor = 190;
        break;
      case 81:
        xorFactor = 225;
        break;
      case 82:
        xorFactor = 45;
        break;
      case 83:
        xorFactor = 181;
        break;
      case 84:
        xorFactor = 111;
        break;
      case 85:
        xorFactor = 169;
        break;
      case 86:
        xorFactor = 228;
        break;
      case 87:
        xorFactor = 91;
        break;
      case 88:
        xorFactor = 149;
        break;
      case 89:
        xorFactor = 146;
        break;
      case 90:
        xorFactor = 162;
        break;
      case 91:
        xorFactor = 11;
        break;
      case 92:
        xorFactor = 239;
        break;
      case 93:
        xorFactor = 177;
        break;
      case 94:
        xorFactor = 209;
        break;
      case 95:
        xorFactor = 207;
        break;
      case 96:
        xorFactor = 147;
        break;
      case 97:
        xorFactor = 58;
        break;
      case 98:
        xorFactor = 211;
        break;
      case 99:
        xorFactor = 244;
        break;
      case 100:
        xorFactor = 60;
        break;
      case 101:
        xorFactor = 230;
        break;
      case 102:
        xorFactor = 231;
        break;
      case 103:
        xorFactor = 14;
        break;
      case 104:
        xorFactor = 120;
        break;
      case 105:
        xorFactor = 188;
        break;
      case 106:
        xorFactor = 83;
        break;
      case 107:
        xorFactor = 74;
        break;
      case 108:
        xorFactor = 52;
        break;
      case 109:
        xorFactor = 79;
        break;
      case 110:
        xorFactor = 20;
        break;
      case 111:
        xorFactor = 80;
        break;
      case 112:
        xorFactor = 125;
        break;
      case 113:
        xorFactor = 113;
        break;
      case 114:
        xorFactor = 131;
        break;
      case 115:
        xorFactor = 63;
        break;
      case 116:
        xorFactor = 24;
        break;
      case 117:
        xorFactor = 167;
        break;
      case 118:
        xorFactor = 155;
        break;
      case 119:
        xorFactor = 215;
        break;
      case 120:
        xorFactor = 85;
        break;
      case 121:
        xorFactor = 41;
        break;
      case 122:
        xorFactor = 76;
        break;
      case 123:
        xorFactor = 243;
        break;
      case 124:
        xorFactor = 119;
        break;
      case 125:
        xorFactor = 70;
        break;
      case 126:
        xorFactor = 245;
        break;
      case 127:
        xorFactor = 97;
        break;
      case 128:
        xorFactor = 235;
        break;
      case 129:
        xorFactor = 27;
        break;
      case 130:
        xorFactor = 137;
        break;
      case 131:
        xorFactor = 94;
        break;
      case 132:
        xorFactor = 224;
        break;
      case 133:
        xorFactor = 105;
        break;
      case 134:
        xorFactor = 198;
        break;
      case 135:
        xorFactor = 73;
        break;
      case 136:
        xorFactor = 29;
        break;
      case 137:
        xorFactor = 112;
        break;
      case 138:
        xorFactor = 133;
        break;
      case 139:
        xorFactor = 170;
        break;
      case 140:
        xorFactor = 65;
        break;
      case 141:
        xorFactor = 180;
        break;
      case 142:
        xorFactor = 124;
        break;
      case 143:
        xorFactor = 30;
        break;
      case 144:
        xorFactor = 71;
        break;
      case 145:
        xorFactor = 150;
        break;
      case 146:
        xorFactor = 163;
        break;
      case 147:
        xorFactor = 237;
        break;
      case 148:
        xorFactor = 178;
        break;
      case 149:
        xorFactor = 219;
        break;
      case 150:
        xorFactor = 6;
        break;
      case 151:
        xorFactor = 53;
        break;
      case 152:
        xorFactor = 13;
        break;
      case 153:
        xorFactor = 246;
        break;
      case 154:
        xorFactor = 86;
        break;
      case 155:
        xorFactor = 5;
        break;
      case 156:
        xorFactor = 36;
        break;
      case 157:
        xorFactor = 23;
        break;
      case 158:
        xorFactor = 109;
        break;
      case 159:
        xorFactor = 157;
        break;
      case 160:
        xorFactor = 51;
        break;
      case 161:
        xorFactor = 95;
        break;
      case 162:
        xorFactor = 212;
        break;
      case 163:
        xorFactor = 217;
        break;
      case 164:
        xorFactor = 226;
        break;
      case 165:
        xorFactor = 174;
        break;
      case 166:
        xorFactor = 173;
        break;
      case 167:
        xorFactor = 204;
        break;
      case 168:
        xorFactor = 138;
        break;
      case 169:
        xorFactor = 139;
        break;
      case 170:
        xorFactor = 182;
        break;
      case 171:
        xorFactor = 19;
        break;
      case 172:
        xorFactor = 59;
        break;
      case 173:
        xorFactor = 82;
        break;
      case 174:
        xorFactor = 40;
        break;
      case 175:
        xorFactor = 89;
        break;
      case 176:
        xorFactor = 122;
        break;
      case 177:
        xorFactor = 121;
        break;
      case 178:
        xorFactor = 203;
        break;
      case 179:
        xorFactor = 248;
        break;
      case 180:
        xorFactor = 54;
        break;
      case 181:
        xorFactor = 166;
        break;
      case 182:
        xorFactor = 255;
        break;
      case 183:
        xorFactor = 156;
        break;
      case 184:
        xorFactor = 33;
        break;
      case 185:
        xorFactor = 159;
        break;
      case 186:
        xorFactor = 103;
        break;
      case 187:
        xorFactor = 132;
        break;
      case 188:
        xorFactor = 81;
        break;
      case 189:
        xorFactor = 43;
        break;
      case 190:
        xorFactor = 18;
        break;
      case 191:
        xorFactor = 253;
        break;
      case 192:
        xorFactor = 101;
        break;
      case 193:
        xorFactor = 141;
        break;
      case 194:
        xorFactor = 72;
        break;
      case 195:
        xorFactor = 128;
        break;
      case 196:
        xorFactor = 241;
        break;
      case 197:
        xorFactor = 55;
        break;
      case 198:
        xorFactor = 229;
        break;
      case 199:
        xorFactor = 1;
        break;
      case 200:
        xorFactor = 148;
        break;
      case 201:
        xorFactor = 135;
        break;
      case 202:
        xorFactor = 107;
        break;
      case 203:
        xorFactor = 194;
        break;
      case 204:
        xorFactor = 172;
        break;
      case 205:
        xorFactor = 254;
        break;
      case 206:
        xorFactor = 206;
        break;
      case 207:
        xorFactor = 152;
        break;
      case 208:
        xorFactor = 227;
        break;
      case 209:
        xorFactor = 140;
        break;
      case 210:
        xorFactor = 197;
        break;
      case 211:
        xorFactor = 116;
        break;
      case 212:
        xorFactor = 110;
        break;
      case 213:
        xorFactor = 251;
        break;
      case 214:
        xorFactor = 126;
        break;
      case 215:
        xorFactor = 35;
        break;
      case 216:
        xorFactor = 46;
        break;
      case 217:
        xorFactor = 252;
        break;
      case 218:
        xorFactor = 130;
        break;
      case 219:
        xorFactor = 92;
        break;
      case 220:
        xorFactor = 61;
        break;
      case 221:
        xorFactor = 191;
        break;
      case 222:
        xorFactor = 168;
        break;
      case 223:
        xorFactor = 9;
        break;
      case 224:
        xorFactor = 160;
        break;
      case 225:
        xorFactor = 216;
        break;
      case 226:
        xorFactor = 117;
        break;
      case 227:
        xorFactor = 144;
        break;
      case 228:
        xorFactor = 21;
        break;
      case 229:
        xorFactor = 67;
        break;
      case 230:
        xorFactor = 200;
        break;
      case 231:
        xorFactor = 186;
        break;
      case 232:
        xorFactor = 184;
        break;
      case 233:
        xorFactor = 127;
        break;
      case 234:
        xorFactor = 242;
        break;
      case 235:
        xorFactor = 114;
        break;
      case 236:
        xorFactor = 104;
        break;
      case 237:
        xorFactor = 214;
        break;
      case 238:
        xorFactor = 158;
        break;
      case 239:
        xorFactor = 49;
        break;
      case 240:
        xorFactor = 32;
        break;
      case 241:
        xorFactor = 2;
        break;
      case 242:
        xorFactor = 98;
        break;
      case 243:
        xorFactor = 39;
        break;
      case 244:
        xorFactor = 123;
        break;
      case 245:
        xorFactor = 134;
        break;
      case 246:
        xorFactor = 161;
        break;
      case 247:
        xorFactor = 179;
        break;
      case 248:
        xorFactor = 247;
        break;
      case 249:
        xorFactor = 143;
        break;
      case 250:
        xorFactor = 234;
        break;
      case 251:
        xorFactor = 8;
        break;
      case 252:
        xorFactor = 31;
        break;
      case 253:
        xorFactor = 118;
        break;
      case 254:
        xorFactor = 183;
        break;
      default:
        xorFactor = 236;
    }

    // The low byte of the second argument, less the factor and wrapped into 0 to 255, seeds the
    // key for even positions; for -19592, which is 0xB378 in 16 bits, that byte is 0x78 = 120.
    int b = key2 & 0xFF;
    int i = b - xorFactor;
    if (i < 0) {
      i += 256;
    }

    // Bits 8 to 15 of the second argument, less the same factor and wrapped, seed the key for odd
    // positions; for 0xB378 that byte is 0xB3 = 179.
    int k = ((key2 & 0xFFFF) >>> 8) - xorFactor;
    if (k < 0) {
      k += 256;
    }

    // Even and odd positions use separate running keys, and the first character is decoded as
    // well, even though it also chose the factor.
    for (int m = 0; m < chars.length; m++) {
      if (m % 2 == 0) {
        chars[m] = (char) (chars[m] ^ i);
        // The key is rotated right by 3 within 8 bits and then XORed with the character just
        // decoded, so each character's key depends on the earlier decoded characters at the same
        // parity.
        i = ((i >>> 3 | i << 5) ^ chars[m]) & 0xFF;
      } else {
        chars[m] = (char) (chars[m] ^ k);
        k = ((k >>> 3 | k << 5) ^ chars[m]) & 0xFF;
      }
    }

    // The interned result is stored in the cache before being returned.
    decodedStrings[key1] = new String(chars).intern();
    return decodedStrings[key1];
  }


}
