package com.solvero;

/** This class performs utilities relating to hexadecimal numbers. */
public class HexUtil {

    private static final String PADDING;

    static {
        char[] chars = "".toCharArray();
        int i = 0;
        // XOR-decode the constant with a five-value repeating key
        do {
            int key;
            switch(i % 5) {
                case 0:
                    key = 94;
                    break;
                case 1:
                    key = 20;
                    break;
                case 2:
                    key = 55;
                    break;
                case 3:
                    key = 44;
                    break;
                default:
                    key = 83;
            }
            chars[i] = (char)(chars[i] ^ key);
            i++;
        } while(i < chars.length);
        PADDING = new String(chars).intern();
    }

  /**
  * Determines if a String is null, an empty String or only
  * white spaces.
  *
  * @param value The String to test for nothingness.
  * @return boolean Returns true if the String is null, 
  * an empty String or only white spaces.
  */
  public static final boolean isBlank(String value) {
      boolean blank = false;
      if(value == null) {
          blank = true;
          return blank;
      }

      if(value.trim().length() == 0) {
          blank = true;
      }
      return blank;
  }

  /**
   * Formats an integer into a hexadecimal string with a certain
   * width.
   * @param value Integer value to convert.
   * @param width The width in characters.  
   * @return A hexdecimal representation of value with zero padding.
   */
  public static final String toPaddedHex(int value, int width) {
      String hex = Integer.toHexString(value);
      if(hex.length() > width) {
          return hex.substring(hex.length() - width);
      }
      if(hex.length() < width) {
          return PADDING.substring(0, width - hex.length()) + hex;
      }
      return hex;
  }

  /**
   * Returns a hex dump of a byte[] as a String.
   */
  public static final String hexDump(byte[] bytes) {
      StringBuffer dump = new StringBuffer();
      int offset = 0;
      int length = bytes.length;
      if(bytes.length == 0) {
          return "";
      }

      while(offset < length) {
          int count = Math.min(length - offset, 16);
          StringBuffer line = new StringBuffer();

          for(int j = 0; j < count; j++) {
              int unsigned = (bytes[offset + j] + 256) % 256;
              String hex = Integer.toString(unsigned, 16);
              if(unsigned <= 15) {
                  line.append('0');
              }
              line.append(hex);
              line.append(' ');
          }

          // pad the hex column so the text column always starts at the same place
          while(line.length() < 48) {
              line.append(' ');
          }

          for(int j = 0; j < count; j++) {
              char c = (char)bytes[offset + j];
              if(c < ' ' || c > '\u007f') {
                  c = '.';
              }
              line.append(c);
          }

          line.append('\n');
          dump.append(line);
          offset += 16;
      }
      return dump.toString();
  }
}
