/*
 * Collects the header lines of one message into per-field strings and renders them as a single
 * space-separated envelope line plus a flag string. Callers pass lines one at a time to parseLine.
 * It hands each line to Entry.parse and routes the value by the first field test that matches.
 * Address fields go through formatAddresses and normalizeText, other text goes through cleanText,
 * and status fields append flag names to a shared builder. toEnvelope and getFlags read the
 * collected state afterwards, and both also write back into fields, so their results reflect only
 * the lines parsed before the call. Every string constant comes from decodeString, which decodes
 * entries of a table filled by the static initializer the first time each is needed.
 */
package com.solvero;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * State is per instance and nothing here resets it. If a second message is fed to the same
 * instance, values from the first stay wherever the second has no matching line, and flag names
 * from both accumulate.
 */
public class EmailHeader {
   /**
    * Formatter behind getFormattedDate; its pattern is table slot 1, because -22358 XOR 0xffffa8ab
    * leaves 1 in the low 16 bits. It is used only after inputFormat has parsed a Date value.
    */
   private SimpleDateFormat outputFormat = new SimpleDateFormat(decodeString(-22358, -15030), Locale.ENGLISH);
   /**
    * Parser for the raw Date value, with its pattern from slot 0. Both formats use Locale.ENGLISH,
    * so month and day names are read and written the same way whatever the default locale is.
    */
   private SimpleDateFormat inputFormat = new SimpleDateFormat(decodeString(-22357, -3543), Locale.ENGLISH);
   /**
    * Starts as the slot 7 constant, the same value the constructor gives every text field.
    * cleanText and normalizeText return that constant for empty input, and toEnvelope checks
    * replyTo against it.
    */
   private String date = decodeString(-22356, 8712);
   private String subject;
   private String from;
   private String sender;
   private String replyTo;
   private String to;
   private String bcc;
   private String inReplyTo;
   private String cc;
   private String messageId;
   /**
    * Stays null until inputFormat parses a Date value. A failed parse leaves whatever an earlier
    * Date line produced.
    */
   private String formattedDate;
   /**
    * Starts as the slot 6 constant and is replaced only inside getFlags, once flagNames holds
    * text.
    */
   private String flags;
   /**
    * Collects one flag name plus a trailing space for each matching status character, across all
    * status lines parsed so far. It is never cleared.
    */
   private StringBuilder flagNames;
   /**
    * Raw entries filled by the static initializer: eight slots, indexed 0 to 7.
    */
   private static final String[] encodedStrings;
   /**
    * Cache parallel to encodedStrings: slot i stays null until decodeString first decodes entry i.
    */
   private static final String[] decodedStrings;

   /**
    * Gives every address and text field the slot 7 default, so toEnvelope has ten non-null values
    * to join even when no header line was parsed. date gets the same default in its initializer,
    * while formattedDate stays null.
    */
   public EmailHeader() {
      this.subject = decodeString(-22356, 8712);
      this.from = decodeString(-22356, 8712);
      this.sender = decodeString(-22356, 8712);
      this.replyTo = decodeString(-22356, 8712);
      this.to = decodeString(-22356, 8712);
      this.cc = decodeString(-22356, 8712);
      this.bcc = decodeString(-22356, 8712);
      this.inReplyTo = decodeString(-22356, 8712);
      this.messageId = decodeString(-22356, 8712);
      this.flags = decodeString(-22355, -13996);
      this.flagNames = new StringBuilder();
   }

   /**
    * Returns null until parseLine has parsed a Date value. After that it returns outputFormat's
    * rendering of the latest Date value that parsed.
    */
   public String getFormattedDate() {
      return this.formattedDate;
   }

   public String getFlags() {
      // Copies the builder into flags only when at least one name was collected; with none, flags
      // keeps the constructor's slot 6 constant. Every name is appended with a trailing space, so
      // a non-empty result ends in a space: two collected names give both names separated by a
      // space, followed by one more space. The builder is not cleared, so calling this again after
      // more status lines picks up the added names.
      if (this.flagNames.length() > 0) {
         this.flagNames.insert(0, "");
         this.flagNames.append("");
         this.flags = this.flagNames.toString();
      }

      return this.flags;
   }

   /**
    * The substitutions below write into sender and replyTo. A Sender or Reply-To line parsed
    * afterwards still overwrites those fields, but a From line parsed afterwards no longer reaches
    * them.
    */
   public String toEnvelope() {
      // Copies from into sender when sender equals the slot 4 constant, since -22353 XOR
      // 0xffffa8ab leaves 4.
      if (decodeString(-22353, 14578).equals(this.sender)) {
         this.sender = this.from;
      }

      // replyTo still holding the slot 7 default means the isReplyTo branch never stored a
      // non-empty value, so from is used in its place.
      if (decodeString(-22356, 8712).equals(this.replyTo)) {
         this.replyTo = this.from;
      }

      // Joins ten values with single spaces in the fixed order date, subject, from, sender,
      // replyTo, to, cc, bcc, inReplyTo, messageId, with no trailing space. date is the cleaned
      // raw value, not formattedDate. Address values themselves contain spaces, so the result
      // cannot be split back into its ten fields by spaces alone.
      StringBuilder sb = new StringBuilder();
      sb.append("");
      sb.append(this.date).append(" ");
      sb.append(this.subject).append(" ");
      sb.append(this.from).append(" ");
      sb.append(this.sender).append(" ");
      sb.append(this.replyTo).append(" ");
      sb.append(this.to).append(" ");
      sb.append(this.cc).append(" ");
      sb.append(this.bcc).append(" ");
      sb.append(this.inReplyTo).append(" ");
      sb.append(this.messageId).append("");
      return sb.toString();
   }

   /**
    * Handles one header line. The if-chain takes the first test that matches, so a line updates at
    * most one field. Text fields are overwritten by a later line of the same kind, while status
    * flags accumulate.
    */
   public void parseLine(String line) {
      try {
         // Any Throwable from here on, including the checked exceptions the helpers declare, is
         // rethrown unchanged through rethrow. Callers therefore get the original exception type
         // even though parseLine declares none.
         Entry hdrField = Entry.parse(line);
         if (hdrField.isDate()) {
            // The raw value is stored before the parse attempt, so date is set even when the parse
            // below fails.
            this.date = cleanText(hdrField.getValue());

            try {
               // A ParseException or NumberFormatException is swallowed, leaving formattedDate as
               // it was, which is null if no earlier Date value parsed. Any other exception
               // reaches the outer catch.
               Date date = this.inputFormat.parse(hdrField.getValue());
               this.formattedDate = this.outputFormat.format(date);
            } catch (ParseException | NumberFormatException ignored) {
            }
         } else if (hdrField.isSubject()) {
            this.subject = cleanText(hdrField.getValue());
         } else if (hdrField.isFrom()) {
            // Each address field is split per address by formatAddresses and then passed through
            // normalizeText, which maps an empty result to the slot 7 default.
            this.from = normalizeText(formatAddresses(hdrField.getValue()));
         } else if (hdrField.isSender()) {
            this.sender = normalizeText(formatAddresses(hdrField.getValue()));
         } else if (hdrField.isReplyTo()) {
            this.replyTo = normalizeText(formatAddresses(hdrField.getValue()));
         } else if (hdrField.isTo()) {
            this.to = normalizeText(formatAddresses(hdrField.getValue()));
         } else if (hdrField.isCc()) {
            this.cc = normalizeText(formatAddresses(hdrField.getValue()));
         } else if (hdrField.isBcc()) {
            this.bcc = normalizeText(formatAddresses(hdrField.getValue()));
         } else if (hdrField.hasComment()) {
            // The branch chosen by hasComment() stores into inReplyTo. It is tested before
            // isMessageId, so a line for which both return true ends up here.
            this.inReplyTo = cleanText(hdrField.getValue());
         } else if (hdrField.isMessageId()) {
            this.messageId = cleanText(hdrField.getValue());
         } else if (hdrField.isStatus()) {
            // flag 'R' or an empty value
            if (hdrField.getValue().indexOf(82) > -1 || hdrField.getValue().length() == 0) {
               // For example, values of R or RO match, O alone does not, and an empty value
               // matches as well. Each matching line appends the name again, so two such lines put
               // the name in twice.
               this.flagNames.append(decodeString(-22359, 5327)).append(" ");
            }
         } else if (hdrField.isExtendedStatus()) {
            // flags 'A' and 'F'
            if (hdrField.getValue().indexOf(65) > -1) {
               // The two characters are tested independently, so a value containing both appends
               // both names, with A's name always first whatever order the characters appear in.
               this.flagNames.append(decodeString(-22354, 2097)).append(" ");
            }

            if (hdrField.getValue().indexOf(70) > -1) {
               this.flagNames.append(decodeString(-22360, 3388)).append(" ");
            }
         }
      } catch (Throwable exception) {
         throw rethrow(exception);
      }
   }

   /**
    * Returns the input unchanged when it is non-empty and differs from the slot 7 default, and
    * returns the default otherwise, so both an empty string and the default itself come back as
    * the default. A null input passes the equals test and then throws NullPointerException at
    * length().
    */
   private static String normalizeText(String input) throws Exception {
      StringBuilder sb = new StringBuilder();
      if (!decodeString(-22356, 8712).equals(input) && input.length() > 0) {
         sb.append("").append(input).append("");
      } else {
         sb.append(decodeString(-22356, 8712));
      }

      return sb.toString();
   }

   /**
    * Applies the same rule as normalizeText to single text values. formatAddresses relies on it to
    * turn an empty personal name or address part into the slot 7 default rather than leaving an
    * empty gap between spaces.
    */
   private static String cleanText(String input) throws Exception {
      StringBuilder sb = new StringBuilder();
      if (!decodeString(-22356, 8712).equals(input) && input.length() > 0) {
         sb.append("").append(input).append("");
      } else {
         sb.append(decodeString(-22356, 8712));
      }

      return sb.toString();
   }

   /**
    * Reads baseAddresses field by field with CsvFieldReader and turns each field into four
    * space-separated parts: personal name, the slot 7 default, local part and domain. If the
    * reader yields no field, the result is empty, and normalizeText in parseLine then turns it
    * into the default.
    */
   private static String formatAddresses(String baseAddresses) throws Exception {
      StringBuilder sb = new StringBuilder();
      CsvFieldReader stok = new CsvFieldReader(baseAddresses);

      while(stok.hasNext()) {
         EmailAddress address = EmailAddress.parse(stok.nextField());
         // idx is the first '@', character code 64. Everything before it becomes the local part
         // and everything after it the domain, so a@b@c splits into a and b@c.
         int idx = address.getAddress().indexOf(64);
         sb.append("");
         sb.append(cleanText(address.getPersonal())).append(" ");
         sb.append(decodeString(-22356, 8712)).append(" ");
         if (idx != -1) {
            sb.append(cleanText(address.getAddress().substring(0, idx))).append(" ");
            sb.append(cleanText(address.getAddress().substring(idx + 1)));
         } else {
            // Without an '@', the whole address takes the third part and the slot 7 default stands
            // in for the domain, so each address still yields four parts.
            sb.append(cleanText(address.getAddress())).append(" ");
            sb.append(decodeString(-22356, 8712));
         }

         sb.append("");
      }

      return sb.toString();
   }

   static {
      // Fills the eight-slot table from two encoded blocks, each read as a run of chunks. The
      // first chunk's length is given (27 in the first block, 15 in the second), and the character
      // right after each chunk holds the length of the next one. The two blocks together may
      // supply at most eight chunks, or strings[count++] runs past the array. A slot left null
      // would make decodeString throw on its first use.
      String[] strings = new String[8];
      int count = 0;
      String blob = "";
      int blobLength = "".length();
      int chunkLength = 27;
      int key = 121;
      boolean lastBlob = false;
      // pos starts at -1 because each pass increments it first. The first pass therefore reads
      // from 0, and later passes step over the length character that the previous pass left pos
      // on.
      int pos = -1;

      while(true) {
         ++pos;
         char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
         int j = 0;

         // the first character is always decoded before the length check
         do {
            int mask;
            // The mask cycles through seven values by position and restarts with each chunk, and
            // it is combined with the block key. Character 0 of every chunk is therefore XORed
            // with 121 ^ 44 = 85 in the first block and with 28 ^ 44 = 48 in the second.
            switch (j % 7) {
               case 0:
                  mask = 44;
                  break;
               case 1:
                  mask = 81;
                  break;
               case 2:
                  mask = 103;
                  break;
               case 3:
                  mask = 33;
                  break;
               case 4:
                  mask = 18;
                  break;
               case 5:
                  mask = 44;
                  break;
               default:
                  mask = 68;
            }

            chars[j] = (char)(chars[j] ^ (key ^ mask));
            ++j;
         } while(j < chars.length);

         // Chunks are stored in read order, so the first block's chunks take the lower slots and
         // the second block's follow.
         strings[count++] = (new String(chars)).intern();
         // After the addition, pos points at the character following the chunk. If it lies inside
         // the block, its char value becomes the next chunk length; otherwise the block is used
         // up.
         if ((pos += chunkLength) < blobLength) {
            chunkLength = blob.charAt(pos);
         } else if (lastBlob) {
            break;
         } else {
            // continue with the second encoded block
            blob = "";
            blobLength = "".length();
            chunkLength = 15;
            key = 28;
            // Setting lastBlob before resetting pos means the next time a block runs out, the loop
            // ends instead of switching again.
            lastBlob = true;
            pos = -1;
         }
      }

      encodedStrings = strings;
      // Every entry starts null, and decodeString fills them on demand, so nothing is decoded
      // until a field initializer, the constructor or a method first asks for a slot.
      decodedStrings = new String[8];
   }

   // decodes one encoded string constant and caches the result
   private static String decodeString(int intString, int seed) {
      // The slot is the low 16 bits of intString XOR 0xffffa8ab. For example, -22356 is
      // 0xffffa8ac, which leaves 7. The values used in this class, -22360 through -22353, map in
      // order onto slots 3, 2, 1, 0, 7, 6, 5, 4, covering all eight.
      int index = (intString ^ 0xffffa8ab) & 0xffff;
      // Only the first call for a slot decodes; later calls return the cached string and ignore
      // the seed they pass. Every call site in this class pairs each slot with a single seed, so
      // the results do not depend on call order.
      if (decodedStrings[index] == null) {
         char[] c = encodedStrings[index].toCharArray();
         int base;
         // base is looked up from the low byte of the still-encoded first character, through a
         // table with one arm per byte value. The default arm handles 255, the only value that
         // cases 0 to 254 leave out.
         switch (c[0] & 0xff) {
            case 0:
               base = 161;
               break;
            case 1:
               base = 49;
               break;
            case 2:
               base = 126;
               break;
            case 3:
               base = 201;
               break;
            case 4:
               base = 247;
               break;
            case 5:
               base = 209;
               break;
            case 6:
               base = 212;
               break;
            case 7:
               base = 133;
               break;
            case 8:
               base = 129;
               break;
            case 9:
               base = 14;
               break;
            case 10:
               base = 65;
               break;
            case 11:
               base = 73;
               break;
            case 12:
               base = 107;
               break;
            case 13:
               base = 16;
               break;
            case 14:
               base = 92;
               break;
            case 15:
               base = 88;
               break;
            case 16:
               base = 13;
               break;
            case 17:
               base = 184;
               break;
            case 18:
               base = 227;
               break;
            case 19:
               base = 195;
               break;
            case 20:
               base = 108;
               break;
            case 21:
               base = 113;
               break;
            case 22:
               base = 251;
               break;
            case 23:
               base = 166;
               break;
            case 24:
               base = 37;
               break;
            case 25:
               base = 155;
               break;
            case 26:
               base = 80;
               break;
            case 27:
               base = 250;
               break;
            case 28:
               base = 103;
               break;
            case 29:
               base = 234;
               break;
            case 30:
               base = 223;
               break;
            case 31:
               base = 246;
               break;
            case 32:
               base = 167;
               break;
            case 33:
               base = 200;
               break;
            case 34:
               base = 112;
               break;
            case 35:
               base = 57;
               break;
            case 36:
               base = 46;
               break;
            case 37:
               base = 145;
               break;
            case 38:
               base = 163;
               break;
            case 39:
               base = 111;
               break;
            case 40:
               base = 27;
               break;
            case 41:
               base = 38;
               break;
            case 42:
               base = 86;
               break;
            case 43:
               base = 185;
               break;
            case 44:
               base = 33;
               break;
            case 45:
               base = 203;
               break;
            case 46:
               base = 127;
               break;
            case 47:
               base = 183;
               break;
            case 48:
               base = 41;
               break;
            case 49:
               base = 253;
               break;
            case 50:
               base = 198;
               break;
            case 51:
               base = 60;
               break;
            case 52:
               base = 51;
               break;
            case 53:
               base = 45;
               break;
            case 54:
               base = 141;
               break;
            case 55:
               base = 242;
               break;
            case 56:
               base = 56;
               break;
            case 57:
               base = 109;
               break;
            case 58:
               base = 146;
               break;
            case 59:
               base = 225;
               break;
            case 60:
               base = 36;
               break;
            case 61:
               base = 172;
               break;
            case 62:
               base = 91;
               break;
            case 63:
               base = 52;
               break;
            case 64:
               base = 34;
               break;
            case 65:
               base = 154;
               break;
            case 66:
               base = 222;
               break;
            case 67:
               base = 32;
               break;
            case 68:
               base = 94;
               break;
            case 69:
               base = 105;
               break;
            case 70:
               base = 114;
               break;
            case 71:
               base = 124;
               break;
            case 72:
               base = 20;
               break;
            case 73:
               base = 130;
               break;
            case 74:
               base = 90;
               break;
            case 75:
               base = 131;
               break;
            case 76:
               base = 218;
               break;
            case 77:
               base = 168;
               break;
            case 78:
               base = 74;
               break;
            case 79:
               base = 164;
               break;
            case 80:
               base = 104;
               break;
            case 81:
               base = 87;
               break;
            case 82:
               base = 232;
               break;
            case 83:
               base = 160;
               break;
            case 84:
               base = 62;
               break;
            case 85:
               base = 215;
               break;
            case 86:
               base = 12;
               break;
            case 87:
               base = 196;
               break;
            case 88:
               base = 149;
               break;
            case 89:
               base = 98;
               break;
            case 90:
               base = 211;
               break;
            case 91:
               base = 11;
               break;
            case 92:
               base = 40;
               break;
            case 93:
               base = 205;
               break;
            case 94:
               base = 118;
               break;
            case 95:
               base = 241;
               break;
            case 96:
               base = 235;
               break;
            case 97:
               base = 181;
               break;
            case 98:
               base = 175;
               break;
            case 99:
               base = 132;
               break;
            case 100:
               base = 101;
               break;
            case 101:
               base = 156;
               break;
            case 102:
               base = 221;
               break;
            case 103:
               base = 220;
               break;
            case 104:
               base = 53;
               break;
            case 105:
               base = 84;
               break;
            case 106:
               base = 219;
               break;
            case 107:
               base = 69;
               break;
            case 108:
               base = 55;
               break;
            case 109:
               base = 254;
               break;
            case 110:
               base = 39;
               break;
            case 111:
               base = 100;
               break;
            case 112:
               base = 197;
               break;
            case 113:
               base = 216;
               break;
            case 114:
               base = 177;
               break;
            case 115:
               base = 165;
               break;
            case 116:
               base = 17;
               break;
            case 117:
               base = 89;
               break;
            case 118:
               base = 180;
               break;
            case 119:
               base = 239;
               break;
            case 120:
               base = 128;
               break;
            case 121:
               base = 119;
               break;
            case 122:
               base = 206;
               break;
            case 123:
               base = 125;
               break;
            case 124:
               base = 79;
               break;
            case 125:
               base = 245;
               break;
            case 126:
               base = 58;
               break;
            case 127:
               base = 236;
               break;
            case 128:
               base = 21;
               break;
            case 129:
               base = 8;
               break;
            case 130:
               base = 10;
               break;
            case 131:
               base = 3;
               break;
            case 132:
               base = 115;
               break;
            case 133:
               base = 248;
               break;
            case 134:
               base = 70;
               break;
            case 135:
               base = 188;
               break;
            case 136:
               base = 135;
               break;
            case 137:
               base = 142;
               break;
            case 138:
               base = 233;
               break;
            case 139:
               base = 158;
               break;
            case 140:
               base = 123;
               break;
            case 141:
               base = 1;
               break;
            case 142:
               base = 159;
               break;
            case 143:
               base = 121;
               break;
            case 144:
               base = 43;
               break;
            case 145:
               base = 140;
               break;
            case 146:
               base = 67;
               break;
            case 147:
               base = 5;
               break;
            case 148:
               base = 136;
               break;
            case 149:
               base = 214;
               break;
            case 150:
               base = 170;
               break;
            case 151:
               base = 25;
               break;
            case 152:
               base = 30;
               break;
            case 153:
               base = 96;
               break;
            case 154:
               base = 139;
               break;
            case 155:
               base = 6;
               break;
            case 156:
               base = 187;
               break;
            case 157:
               base = 137;
               break;
            case 158:
               base = 226;
               break;
            case 159:
               base = 77;
               break;
            case 160:
               base = 171;
               break;
            case 161:
               base = 192;
               break;
            case 162:
               base = 35;
               break;
            case 163:
               base = 249;
               break;
            case 164:
               base = 85;
               break;
            case 165:
               base = 44;
               break;
            case 166:
               base = 138;
               break;
            case 167:
               base = 59;
               break;
            case 168:
               base = 191;
               break;
            case 169:
               base = 173;
               break;
            case 170:
               base = 50;
               break;
            case 171:
               base = 169;
               break;
            case 172:
               base = 110;
               break;
            case 173:
               base = 151;
               break;
            case 174:
               base = 237;
               break;
            case 175:
               base = 117;
               break;
            case 176:
               base = 22;
               break;
            case 177:
               base = 176;
               break;
            case 178:
               base = 47;
               break;
            case 179:
               base = 255;
               break;
            case 180:
               base = 243;
               break;
            case 181:
               base = 23;
               break;
            case 182:
               base = 99;
               break;
            case 183:
               base = 190;
               break;
            case 184:
               base = 48;
               break;
            case 185:
               base = 204;
               break;
            case 186:
               base = 194;
               break;
            case 187:
               base = 252;
               break;
            case 188:
               base = 75;
               break;
            case 189:
               base = 42;
               break;
            case 190:
               base = 182;
               break;
            case 191:
               base = 61;
               break;
            case 192:
               base = 179;
               break;
            case 193:
               base = 82;
               break;
            case 194:
               base = 106;
               break;
            case 195:
               base = 95;
               break;
            case 196:
               base = 240;
               break;
            case 197:
               base = 150;
               break;
            case 198:
               base = 186;
               break;
            case 199:
               base = 152;
               break;
            case 200:
               base = 213;
               break;
            case 201:
               base = 162;
               break;
            case 202:
               base = 230;
               break;
            case 203:
               base = 66;
               break;
            case 204:
               base = 217;
               break;
            case 205:
               base = 224;
               break;
            case 206:
               base = 189;
               break;
            case 207:
               base = 157;
               break;
            case 208:
               base = 18;
               break;
            case 209:
               base = 19;
               break;
            case 210:
               base = 28;
               break;
            case 211:
               base = 4;
               break;
            case 212:
               base = 26;
               break;
            case 213:
               base = 153;
               break;
            case 214:
               base = 148;
               break;
            case 215:
               base = 210;
               break;
            case 216:
               base = 120;
               break;
            case 217:
               base = 199;
               break;
            case 218:
               base = 238;
               break;
            case 219:
               base = 64;
               break;
            case 220:
               base = 102;
               break;
            case 221:
               base = 29;
               break;
            case 222:
               base = 193;
               break;
            case 223:
               base = 244;
               break;
            case 224:
               base = 134;
               break;
            case 225:
               base = 147;
               break;
            case 226:
               base = 208;
               break;
            case 227:
               base = 207;
               break;
            case 228:
               base = 71;
               break;
            case 229:
               base = 78;
               break;
            case 230:
               base = 144;
               break;
            case 231:
               base = 202;
               break;
            case 232:
               base = 9;
               break;
            case 233:
               base = 122;
               break;
            case 234:
               base = 228;
               break;
            case 235:
               base = 24;
               break;
            case 236:
               base = 83;
               break;
            case 237:
               base = 116;
               break;
            case 238:
               base = 31;
               break;
            case 239:
               base = 0;
               break;
            case 240:
               base = 231;
               break;
            case 241:
               base = 15;
               break;
            case 242:
               base = 76;
               break;
            case 243:
               base = 63;
               break;
            case 244:
               base = 229;
               break;
            case 245:
               base = 143;
               break;
            case 246:
               base = 81;
               break;
            case 247:
               base = 2;
               break;
            case 248:
               base = 178;
               break;
            case 249:
               base = 72;
               break;
            case 250:
               base = 174;
               break;
            case 251:
               base = 68;
               break;
            case 252:
               base = 97;
               break;
            case 253:
               base = 93;
               break;
            case 254:
               base = 7;
               break;
            default:
               base = 54;
         }

         // Both keys are byte offsets from base, taken mod 256. For seed 8712 (0x2208), the low
         // byte is 8 and the high byte 34. If base were 161, evenKey would be 8 - 161 + 256 = 103
         // and oddKey 34 - 161 + 256 = 129.
         int evenKey = (seed & 0xff) - base;
         if (evenKey < 0) {
            evenKey += 256;
         }

         // seed & 0xffff drops the sign bits of a negative seed before the shift. For example,
         // -15030 is 0xffffc54a, which gives 0xc5 = 197 here and a low byte of 74 above.
         int oddKey = ((seed & 0xffff) >>> 8) - base;
         if (oddKey < 0) {
            oddKey += 256;
         }

         // Even and odd positions use separate keys. After each character is decoded, its key is
         // rotated right by three bits within a byte and XORed with that decoded character. Each
         // key thus depends on every earlier decoded character of the same parity, so decoding
         // must run left to right from position 0.
         for (int pos = 0; pos < c.length; pos++) {
            if (pos % 2 == 0) {
               c[pos] = (char)(c[pos] ^ evenKey);
               evenKey = ((evenKey >>> 3 | evenKey << 5) ^ c[pos]) & 0xff;
            } else {
               c[pos] = (char)(c[pos] ^ oddKey);
               oddKey = ((oddKey >>> 3 | oddKey << 5) ^ c[pos]) & 0xff;
            }
         }

         // Interning makes every use of a constant share one String instance, and this cached
         // value is what later calls return.
         decodedStrings[index] = (new String(c)).intern();
      }

      return decodedStrings[index];
   }

   /**
    * Throws the given Throwable unchanged, without wrapping it. T is erased, so the cast does no
    * runtime check, and at the parseLine call site T is inferred as an unchecked type, which lets
    * checked exceptions pass without a throws clause. The RuntimeException return type only lets
    * callers write throw rethrow(e) so the compiler sees that path end; the method never returns
    * normally.
    */
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T {
      throw (T) exception;
   }
}
