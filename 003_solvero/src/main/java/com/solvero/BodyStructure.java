/*
 * Builds a tree of body parts from a buffered file and prints it as one summary line. Header lines
 * given to parseHeaderLine set a node's kind, subtype, parameters, boundary and other fields;
 * readParts then walks the body, opening a child at each boundary line and unfolding that child's
 * headers with readJoinedLine up to the blank line. Each child records where its body starts,
 * nested multipart children recurse, and the next boundary closes the child with a byte length and
 * line count. Header names, markers and field defaults come from encoded constants that
 * decodeString decodes once and caches. A shared static int array gates several methods, which
 * take shorter paths when it is null.
 */
package com.solvero;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public class BodyStructure implements Serializable {
   private static final long serialVersionUID = 1L;
   /**
    * Defaults come from decoded constants; parseHeaderLine replaces a field only when its header
    * is seen.
    */
   private String kind = decodeString(27851, -28176);
   private String subtype = decodeString(27849, 23657);
   private String parameters = decodeString(27843, 20165);
   private String contentId = decodeString(27848, -18536);
   private String description = decodeString(27842, -8268);
   private String encoding = decodeString(27846, 10901);
   /**
    * length and lines are set by the parent's readParts: bytes from offset to the start of the
    * closing marker line, and the body lines counted in between.
    */
   private long length = 0L;
   private int lines = 0;
   /**
    * File position just after the blank line that ends this part's headers.
    */
   private long offset;
   /**
    * Children in the order their opening markers appear.
    */
   private ArrayList<BodyStructure> children = new ArrayList<>();
   /**
    * Set from a header parameter by parseHeaderLine; readParts builds both markers from it.
    */
   private String boundary = "";
   /**
    * Shared by all instances; the static block sets it to a five-element array, and the methods
    * here only test it for null.
    */
   private static int[] state;
   /**
    * Fifteen encoded slots filled by the static block and indexed by decodeString.
    */
   private static final String[] encodedStrings;
   /**
    * Lazy cache: a slot stays null until its first decodeString call.
    */
   private static final String[] decodedStrings;

   static {
      String[] decoded = new String[15];
      int count = 0;
      // State is set here first, so instances see a non-null array unless setState(null) is called
      // later.
      setState(new int[5]);
      String packed = "";
      int packedLength = "".length();
      // The first segment of each block has no length prefix; its length is this initial value,
      // and later segments read theirs from the char just before them.
      char segmentLength = 3;
      int index = -1;
      int key = 67;
      boolean secondBlock = false;

      // Each segment is prefixed by its length; the first block uses key 67, the second key 40
      while (true) {
         // index starts one before the segment, so this step skips a length prefix, or lands on 0
         // for the first segment.
         index++;
         char[] chars = packed.substring(index, index + segmentLength).toCharArray();
         int pos = 0;

         do {
            int mask;
            // The mask cycles through seven fixed values by position within the segment and is
            // combined with the block key.
            switch (pos % 7) {
               case 0:
                  mask = 31;
                  break;
               case 1:
                  mask = 62;
                  break;
               case 2:
                  mask = 61;
                  break;
               case 3:
                  mask = 82;
                  break;
               case 4:
                  mask = 61;
                  break;
               case 5:
                  mask = 46;
                  break;
               default:
                  mask = 8;
                  break;
            }

            chars[pos] = (char) (chars[pos] ^ (key ^ mask));
            pos++;
         } while (pos < chars.length);

         // count keeps growing across both blocks, so the second block's strings follow the
         // first's in the same array.
         decoded[count++] = new String(chars).intern();
         index += segmentLength;
         // A remaining char gives the next segment's length; reaching the end finishes the current
         // block.
         if (index < packedLength) {
            segmentLength = packed.charAt(index);
            continue;
         }

         if (secondBlock) {
            break;
         }

         // Resets the cursor for the second block with its own first-segment length and key.
         packed = "";
         packedLength = "".length();
         segmentLength = 2;
         index = -1;
         key = 40;
         secondBlock = true;
      }

      // The decoded cache starts all null, with the same fifteen slots.
      encodedStrings = decoded;
      decodedStrings = new String[15];
   }

   /**
    * Classifies one unfolded header line by its prefix, after lowercasing the line, and stores the
    * text after the first colon in the matching field. With no colon, indexOf gives -1 and the
    * whole line is kept. Lines matching no name are ignored, and a later line for the same header
    * replaces the earlier value.
    */
   public void parseHeaderLine(String line) {
      int[] currentState = getState();
      // With null state only one header name is tested, and its value goes to description.
      if (currentState == null) {
         if (line.toLowerCase().startsWith(decodeString(27850, -2721))) {
            this.description = normalizeText(line.substring(line.indexOf(58) + 1));
         }

         return;
      }

      if (line.toLowerCase().startsWith(decodeString(27850, -2721))) {
         String parameterSeparator = decodeString(27847, 15195);
         // parts[0] holds the type itself and each later part one parameter; the separator is a
         // decoded pattern that split treats as a regex.
         String finalValue = line.substring(line.indexOf(58) + 1).trim();
         String[] parts = finalValue.split(parameterSeparator);
         if (parts.length > 0) {
            String[] headParts = parts[0].split("", 2);
            // kind and subtype change only when the first part yields exactly two pieces;
            // otherwise the defaults remain.
            if (headParts.length == 2) {
               this.kind = normalizeText(headParts[0]);
               this.subtype = normalizeText(headParts[1]);
            }
         }

         StringBuilder propsBuilder = new StringBuilder();

         // Pieces that do not split in two are skipped and leave nothing in parameters.
         for (int i = 1; i < parts.length; i++) {
            String prop = parts[i];
            String[] propsParts = prop.split("", 2);
            if (propsParts.length != 2) {
               continue;
            }

            // Each kept name and value gets a trailing space, and the final trim removes the last
            // one.
            propsBuilder.append(normalizeText(propsParts[0])).append(" ");
            propsBuilder.append(normalizeText(propsParts[1])).append(" ");
            String boundaryKey = decodeString(27854, 649);
            // Only a parameter whose name matches the decoded key, ignoring case, sets boundary;
            // if several match, the last one wins.
            if (boundaryKey.equalsIgnoreCase(propsParts[0])) {
               this.boundary = stripQuotes(propsParts[1].trim());
            }
         }

         this.parameters = propsBuilder.toString().trim();
      } else if (line.toLowerCase().startsWith(decodeString(27852, -24516))) {
         this.encoding = normalizeText(line.substring(line.indexOf(58) + 1));
      } else if (line.toLowerCase().startsWith(decodeString(27840, 20226))) {
         this.contentId = normalizeText(line.substring(line.indexOf(58) + 1));
      } else if (line.toLowerCase().startsWith(decodeString(27844, -4229))) {
         this.description = normalizeText(line.substring(line.indexOf(58) + 1));
      }
   }

   public void readParts(BufferedRandomAccessFile raf) throws IOException {
      String line = "";
      int[] currentState = getState();
      // The markers are built once from boundary, so parseHeaderLine must set it before this call.
      String boundaryStart = decodeString(27855, -27046) + this.boundary;
      String boundaryEnd = boundaryStart + decodeString(27841, -4503);
      boolean inPart = false;
      // pos holds the offset of the line about to be read, which is just past the previous one.
      long pos = raf.getPosition();
      int lineCount = 0;
      boolean isFirst = true;
      BodyStructure currentNode = null;

      while ((line = raf.readLine()) != null) {
         if (currentState == null) {
            return;
         }

         // stop at the line after this block's end marker, stepping back so the caller reads it
         if (!isFirst) {
            raf.seek(pos);
            return;
         }

         // The end marker is tested first because it begins with the opening marker and would
         // otherwise be taken for a new part.
         if (line.startsWith(boundaryEnd)) {
            if (currentNode != null) {
               // Example: a child whose body starts at 1000 and whose closing marker line starts
               // at 1450 gets length 450.
               currentNode.setLength(pos - currentNode.getOffset());
               currentNode.setLines(lineCount);
            }

            // Clearing inPart stops counting after the last part, and setting isFirst false makes
            // the next read step back and return.
            lineCount = 0;
            inPart = false;
            isFirst = false;
         } else if (line.startsWith(boundaryStart)) {
            // The previous child is closed at the start of this marker line, so its length leaves
            // the marker out.
            if (currentNode != null) {
               currentNode.setLength(pos - currentNode.getOffset());
               currentNode.setLines(lineCount);
               lineCount = 0;
            }

            currentNode = new BodyStructure();
            inPart = true;
            this.children.add(currentNode);
            boolean inHeaders = true;
            String headerLines = "";

            // header lines run until the first blank line
            while (inHeaders) {
               headerLines = readJoinedLine(raf);
               if (headerLines.trim().length() != 0) {
                  currentNode.parseHeaderLine(headerLines);
                  continue;
               }

               inHeaders = false;
               // The body begins just past the blank line.
               currentNode.setOffset(raf.getPosition());
            }

            // A nested multipart child reads its own markers; the recursive call stops after its
            // closing marker, so this loop goes on with the parent's next line.
            if (currentNode.isMultipart()) {
               currentNode.readParts(raf);
            }
         } else if (inPart) {
            // Only lines inside a part are counted; text before the first marker is skipped.
            lineCount++;
         }

         pos = raf.getPosition();
      }
   }

   // Reads a line and appends following lines that start with whitespace
   private static String readJoinedLine(BufferedRandomAccessFile raf) throws IOException {
      boolean shouldJoin = true;
      int[] currentState = getState();
      String line = raf.readLine();
      StringBuilder joined = new StringBuilder();

      while (shouldJoin) {
         if (currentState == null) {
            return line;
         }

         // At end of file before any text the result is an empty string, which readParts treats as
         // the end of the headers.
         if (line == null) {
            break;
         }

         // Each piece is trimmed and the pieces are joined by one space; for example, a line
         // ending in a semicolon followed by an indented parameter line becomes a single line.
         joined.append(line.trim());
         // The position before each look-ahead read is saved so that a line which does not
         // continue can be handed back.
         long pos = raf.getPosition();
         line = raf.readLine();
         if (line == null) {
            shouldJoin = false;
         } else if (line.trim().length() == 0 || !Character.isWhitespace(line.charAt(0))) {
            // not a continuation line: step back so it is read again
            shouldJoin = false;
            raf.seek(pos);
         } else {
            joined.append(" ");
         }
      }

      return joined.toString().trim();
   }

   /**
    * Drops the first and last chars when the value opens with a double quote, a parenthesis or a
    * bracket, whatever the last char is. Example: a five-char quoted abc returns abc, a value of
    * one or two chars returns an empty string, and any other value comes back unchanged.
    */
   private static String stripQuotes(String valueRaw) {
      int[] currentState = getState();
      String finalValue = valueRaw;
      if (currentState == null) {
         return finalValue;
      }

      if (valueRaw.length() > 0
            && (valueRaw.charAt(0) == '"' || valueRaw.charAt(0) == '(' || valueRaw.charAt(0) == '[')) {
         if (valueRaw.length() > 2) {
            finalValue = valueRaw.substring(1, valueRaw.length() - 1);
         } else {
            finalValue = "";
         }
      }

      return finalValue;
   }

   /**
    * Compares kind with a decoded constant, ignoring case; readParts uses this to decide whether
    * to recurse, and toString to choose its form.
    */
   public boolean isMultipart() {
      return this.kind.equalsIgnoreCase(decodeString(27845, -25830));
   }

   public void setLength(long newLength) {
      this.length = newLength;
   }

   public void setLines(int newLines) {
      this.lines = newLines;
   }

   public void setOffset(long offset) {
      this.offset = offset;
   }

   public long getOffset() {
      return this.offset;
   }

   /**
    * A multipart node prints its children's strings in order, then its subtype. A leaf prints
    * kind, subtype, parameters, content id, description, encoding, length and line count,
    * separated by spaces. With null state a multipart node stops after its first child.
    */
   @Override
   public String toString() {
      int[] currentState = getState();
      if (this.isMultipart()) {
         StringBuilder builder = new StringBuilder();
         builder.append("");

         Iterator<BodyStructure> iterator = this.children.iterator();
         while (iterator.hasNext()) {
            BodyStructure child = iterator.next();
            builder.append(child.toString());
            if (currentState == null) {
               return builder.toString();
            }
         }

         builder.append(" ").append(this.subtype);
         builder.append("");
         return builder.toString();
      } else {
         StringBuilder builder = new StringBuilder();
         builder.append("");
         builder.append(this.kind).append(" ");
         builder.append(this.subtype).append(" ");
         builder.append("").append(this.parameters).append("").append(" ");
         builder.append(this.contentId).append(" ");
         builder.append(this.description).append(" ");
         builder.append(this.encoding).append(" ");
         builder.append(this.length).append(" ");
         builder.append(this.lines);
         builder.append("");
         return builder.toString();
      }
   }

   /**
    * Replaces the array shared by all instances; passing null switches every method that checks it
    * to its short path at once.
    */
   public static void setState(int[] newState) {
      state = newState;
   }

   public static int[] getState() {
      return state;
   }

   /**
    * Trims the value; when state is present the trimmed text also passes through the checks below,
    * which look only at its first and last chars.
    */
   private static String normalizeText(String in) {
      int[] currentState = getState();
      String strippedIn = in.trim();
      if (currentState == null) {
         return strippedIn;
      }

      if (strippedIn.endsWith("")) {
         strippedIn = strippedIn.substring(0, strippedIn.length() - 1);
      }

      String result = strippedIn;
      if (strippedIn.length() > 0) {
         if (strippedIn.charAt(0) != '"') {
            result = "" + strippedIn;
         }

         if (strippedIn.charAt(strippedIn.length() - 1) != '"') {
            result = result + "";
         }
      }

      return result;
   }

   private static IOException rethrow(IOException e) {
      return e;
   }

   // Decodes an encoded string constant on first use and caches it
   private static String decodeString(int id, int key) {
      // The id XORed with 0x6cc2 picks the slot: 27851 gives 9 and 27842 gives 0, and every id
      // used in this class lands within the fifteen slots. Only the first call for a slot decodes
      // it, so later calls get the cached text whatever key they pass.
      int index = (id ^ 0x6cc2) & 0xffff;
      if (decodedStrings[index] == null) {
         char[] chars = encodedStrings[index].toCharArray();
         int seed;
         // The low byte of the first char picks a seed from a fixed 256-entry table.
         switch (chars[0] & 0xff) {
            case 0:
               seed = 109;
               break;
            case 1:
               seed = 144;
               break;
            case 2:
               seed = 118;
               break;
            case 3:
               seed = 27;
               break;
            case 4:
               seed = 39;
               break;
            case 5:
               seed = 79;
               break;
            case 6:
               seed = 102;
               break;
            case 7:
               seed = 161;
               break;
            case 8:
               seed = 64;
               break;
            case 9:
               seed = 158;
               break;
            case 10:
               seed = 211;
               break;
            case 11:
               seed = 252;
               break;
            case 12:
               seed = 245;
               break;
            case 13:
               seed = 2;
               break;
            case 14:
               seed = 162;
               break;
            case 15:
               seed = 10;
               break;
            case 16:
               seed = 184;
               break;
            case 17:
               seed = 237;
               break;
            case 18:
               seed = 149;
               break;
            case 19:
               seed = 5;
               break;
            case 20:
               seed = 108;
               break;
            case 21:
               seed = 40;
               break;
            case 22:
               seed = 183;
               break;
            case 23:
               seed = 115;
               break;
            case 24:
               seed = 15;
               break;
            case 25:
               seed = 60;
               break;
            case 26:
               seed = 58;
               break;
            case 27:
               seed = 3;
               break;
            case 28:
               seed = 234;
               break;
            case 29:
               seed = 51;
               break;
            case 30:
               seed = 29;
               break;
            case 31:
               seed = 66;
               break;
            case 32:
               seed = 78;
               break;
            case 33:
               seed = 88;
               break;
            case 34:
               seed = 54;
               break;
            case 35:
               seed = 215;
               break;
            case 36:
               seed = 19;
               break;
            case 37:
               seed = 96;
               break;
            case 38:
               seed = 95;
               break;
            case 39:
               seed = 147;
               break;
            case 40:
               seed = 69;
               break;
            case 41:
               seed = 107;
               break;
            case 42:
               seed = 101;
               break;
            case 43:
               seed = 199;
               break;
            case 44:
               seed = 94;
               break;
            case 45:
               seed = 61;
               break;
            case 46:
               seed = 201;
               break;
            case 47:
               seed = 74;
               break;
            case 48:
               seed = 8;
               break;
            case 49:
               seed = 254;
               break;
            case 50:
               seed = 77;
               break;
            case 51:
               seed = 131;
               break;
            case 52:
               seed = 138;
               break;
            case 53:
               seed = 25;
               break;
            case 54:
               seed = 194;
               break;
            case 55:
               seed = 34;
               break;
            case 56:
               seed = 241;
               break;
            case 57:
               seed = 213;
               break;
            case 58:
               seed = 174;
               break;
            case 59:
               seed = 114;
               break;
            case 60:
               seed = 59;
               break;
            case 61:
               seed = 120;
               break;
            case 62:
               seed = 71;
               break;
            case 63:
               seed = 139;
               break;
            case 64:
               seed = 190;
               break;
            case 65:
               seed = 11;
               break;
            case 66:
               seed = 36;
               break;
            case 67:
               seed = 133;
               break;
            case 68:
               seed = 99;
               break;
            case 69:
               seed = 230;
               break;
            case 70:
               seed = 204;
               break;
            case 71:
               seed = 55;
               break;
            case 72:
               seed = 90;
               break;
            case 73:
               seed = 82;
               break;
            case 74:
               seed = 243;
               break;
            case 75:
               seed = 20;
               break;
            case 76:
               seed = 220;
               break;
            case 77:
               seed = 180;
               break;
            case 78:
               seed = 98;
               break;
            case 79:
               seed = 247;
               break;
            case 80:
               seed = 35;
               break;
            case 81:
               seed = 171;
               break;
            case 82:
               seed = 72;
               break;
            case 83:
               seed = 28;
               break;
            case 84:
               seed = 24;
               break;
            case 85:
               seed = 186;
               break;
            case 86:
               seed = 65;
               break;
            case 87:
               seed = 127;
               break;
            case 88:
               seed = 233;
               break;
            case 89:
               seed = 103;
               break;
            case 90:
               seed = 166;
               break;
            case 91:
               seed = 242;
               break;
            case 92:
               seed = 119;
               break;
            case 93:
               seed = 157;
               break;
            case 94:
               seed = 206;
               break;
            case 95:
               seed = 154;
               break;
            case 96:
               seed = 227;
               break;
            case 97:
               seed = 33;
               break;
            case 98:
               seed = 26;
               break;
            case 99:
               seed = 126;
               break;
            case 100:
               seed = 53;
               break;
            case 101:
               seed = 137;
               break;
            case 102:
               seed = 112;
               break;
            case 103:
               seed = 228;
               break;
            case 104:
               seed = 224;
               break;
            case 105:
               seed = 192;
               break;
            case 106:
               seed = 232;
               break;
            case 107:
               seed = 185;
               break;
            case 108:
               seed = 223;
               break;
            case 109:
               seed = 50;
               break;
            case 110:
               seed = 170;
               break;
            case 111:
               seed = 52;
               break;
            case 112:
               seed = 23;
               break;
            case 113:
               seed = 251;
               break;
            case 114:
               seed = 173;
               break;
            case 115:
               seed = 105;
               break;
            case 116:
               seed = 202;
               break;
            case 117:
               seed = 207;
               break;
            case 118:
               seed = 198;
               break;
            case 119:
               seed = 209;
               break;
            case 120:
               seed = 0;
               break;
            case 121:
               seed = 128;
               break;
            case 122:
               seed = 188;
               break;
            case 123:
               seed = 189;
               break;
            case 124:
               seed = 167;
               break;
            case 125:
               seed = 200;
               break;
            case 126:
               seed = 229;
               break;
            case 127:
               seed = 195;
               break;
            case 128:
               seed = 255;
               break;
            case 129:
               seed = 47;
               break;
            case 130:
               seed = 210;
               break;
            case 131:
               seed = 193;
               break;
            case 132:
               seed = 18;
               break;
            case 133:
               seed = 37;
               break;
            case 134:
               seed = 12;
               break;
            case 135:
               seed = 197;
               break;
            case 136:
               seed = 219;
               break;
            case 137:
               seed = 48;
               break;
            case 138:
               seed = 222;
               break;
            case 139:
               seed = 80;
               break;
            case 140:
               seed = 151;
               break;
            case 141:
               seed = 136;
               break;
            case 142:
               seed = 43;
               break;
            case 143:
               seed = 87;
               break;
            case 144:
               seed = 169;
               break;
            case 145:
               seed = 123;
               break;
            case 146:
               seed = 97;
               break;
            case 147:
               seed = 9;
               break;
            case 148:
               seed = 177;
               break;
            case 149:
               seed = 160;
               break;
            case 150:
               seed = 238;
               break;
            case 151:
               seed = 235;
               break;
            case 152:
               seed = 73;
               break;
            case 153:
               seed = 45;
               break;
            case 154:
               seed = 187;
               break;
            case 155:
               seed = 16;
               break;
            case 156:
               seed = 70;
               break;
            case 157:
               seed = 143;
               break;
            case 158:
               seed = 6;
               break;
            case 159:
               seed = 106;
               break;
            case 160:
               seed = 63;
               break;
            case 161:
               seed = 14;
               break;
            case 162:
               seed = 218;
               break;
            case 163:
               seed = 17;
               break;
            case 164:
               seed = 135;
               break;
            case 165:
               seed = 7;
               break;
            case 166:
               seed = 85;
               break;
            case 167:
               seed = 104;
               break;
            case 168:
               seed = 56;
               break;
            case 169:
               seed = 225;
               break;
            case 170:
               seed = 110;
               break;
            case 171:
               seed = 92;
               break;
            case 172:
               seed = 41;
               break;
            case 173:
               seed = 205;
               break;
            case 174:
               seed = 122;
               break;
            case 175:
               seed = 142;
               break;
            case 176:
               seed = 165;
               break;
            case 177:
               seed = 75;
               break;
            case 178:
               seed = 125;
               break;
            case 179:
               seed = 239;
               break;
            case 180:
               seed = 163;
               break;
            case 181:
               seed = 148;
               break;
            case 182:
               seed = 172;
               break;
            case 183:
               seed = 100;
               break;
            case 184:
               seed = 175;
               break;
            case 185:
               seed = 164;
               break;
            case 186:
               seed = 62;
               break;
            case 187:
               seed = 159;
               break;
            case 188:
               seed = 203;
               break;
            case 189:
               seed = 89;
               break;
            case 190:
               seed = 130;
               break;
            case 191:
               seed = 132;
               break;
            case 192:
               seed = 182;
               break;
            case 193:
               seed = 250;
               break;
            case 194:
               seed = 212;
               break;
            case 195:
               seed = 46;
               break;
            case 196:
               seed = 249;
               break;
            case 197:
               seed = 76;
               break;
            case 198:
               seed = 86;
               break;
            case 199:
               seed = 176;
               break;
            case 200:
               seed = 93;
               break;
            case 201:
               seed = 179;
               break;
            case 202:
               seed = 129;
               break;
            case 203:
               seed = 32;
               break;
            case 204:
               seed = 231;
               break;
            case 205:
               seed = 57;
               break;
            case 206:
               seed = 42;
               break;
            case 207:
               seed = 44;
               break;
            case 208:
               seed = 67;
               break;
            case 209:
               seed = 13;
               break;
            case 210:
               seed = 30;
               break;
            case 211:
               seed = 191;
               break;
            case 212:
               seed = 226;
               break;
            case 213:
               seed = 150;
               break;
            case 214:
               seed = 22;
               break;
            case 215:
               seed = 253;
               break;
            case 216:
               seed = 121;
               break;
            case 217:
               seed = 141;
               break;
            case 218:
               seed = 68;
               break;
            case 219:
               seed = 168;
               break;
            case 220:
               seed = 116;
               break;
            case 221:
               seed = 152;
               break;
            case 222:
               seed = 178;
               break;
            case 223:
               seed = 216;
               break;
            case 224:
               seed = 117;
               break;
            case 225:
               seed = 196;
               break;
            case 226:
               seed = 153;
               break;
            case 227:
               seed = 156;
               break;
            case 228:
               seed = 111;
               break;
            case 229:
               seed = 81;
               break;
            case 230:
               seed = 217;
               break;
            case 231:
               seed = 240;
               break;
            case 232:
               seed = 246;
               break;
            case 233:
               seed = 221;
               break;
            case 234:
               seed = 248;
               break;
            case 235:
               seed = 38;
               break;
            case 236:
               seed = 145;
               break;
            case 237:
               seed = 83;
               break;
            case 238:
               seed = 208;
               break;
            case 239:
               seed = 124;
               break;
            case 240:
               seed = 146;
               break;
            case 241:
               seed = 113;
               break;
            case 242:
               seed = 155;
               break;
            case 243:
               seed = 181;
               break;
            case 244:
               seed = 134;
               break;
            case 245:
               seed = 21;
               break;
            case 246:
               seed = 91;
               break;
            case 247:
               seed = 49;
               break;
            case 248:
               seed = 140;
               break;
            case 249:
               seed = 84;
               break;
            case 250:
               seed = 1;
               break;
            case 251:
               seed = 244;
               break;
            case 252:
               seed = 31;
               break;
            case 253:
               seed = 236;
               break;
            case 254:
               seed = 4;
               break;
            default:
               seed = 214;
               break;
         }

         // Both key bytes are reduced by the seed modulo 256; for example, a low byte of 10 with
         // seed 30 gives -20, which wraps to 236.
         int lowKey = (key & 0xff) - seed;
         if (lowKey < 0) {
            lowKey += 256;
         }

         // The high key comes from bits 8 to 15 of key, so a negative key contributes only its low
         // sixteen bits.
         int highKey = ((key & 0xffff) >>> 8) - seed;
         if (highKey < 0) {
            highKey += 256;
         }

         // Even positions use the low key and odd ones the high key. After each char, that key is
         // rotated right three bits within a byte and XORed with the char just produced, so each
         // output depends on every earlier char of the same parity. Example: 236 rotates to 157
         // before that XOR.
         for (int i = 0; i < chars.length; i++) {
            if (i % 2 == 0) {
               chars[i] = (char) (chars[i] ^ lowKey);
               lowKey = ((lowKey >>> 3 | lowKey << 5) ^ chars[i]) & 0xff;
            } else {
               chars[i] = (char) (chars[i] ^ highKey);
               highKey = ((highKey >>> 3 | highKey << 5) ^ chars[i]) & 0xff;
            }
         }

         // Interned and cached, so later calls for this slot skip decoding.
         decodedStrings[index] = new String(chars).intern();
      }

      return decodedStrings[index];
   }
}
