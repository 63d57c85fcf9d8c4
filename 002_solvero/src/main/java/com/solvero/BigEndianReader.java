/*
 * Reads unsigned big-endian integers of four, three and one bytes from a RandomAccessFile at its
 * current position, moving it forward by that many bytes. Each byte's value is rebuilt by adding
 * up its set bits, which gives 0 to 255 with no sign extension. The running total is shifted left
 * eight bits before each byte is added, so the first byte read ends up most significant. A short
 * read throws EOFException from readFully or readByte.
 */
package com.solvero;

import java.io.IOException;
import java.io.RandomAccessFile;

class BigEndianReader {

    /**
     * Set once by the static block below and interned.
     */
    static final String TEXT;

    static {
        char[] chars = "".toCharArray();
        int i = 0;
        // XOR-decode the constant with a five-value repeating key
        do {
            int key;
            switch(i % 5) {
                case 0:
                    key = 55;
                    break;
                case 1:
                    key = 30;
                    break;
                case 2:
                    key = 122;
                    break;
                case 3:
                    key = 93;
                    break;
                default:
                    key = 16;
            }
            chars[i] = (char)(chars[i] ^ key);
            i++;
        } while(i < chars.length);
        TEXT = new String(chars).intern();
    }

    /**
     * Example: bytes 01 02 03 04 give 16909060, and FF FF FF FF gives 4294967295, which fits
     * because the result is a long.
     */
    public static long readInt32(RandomAccessFile raf) throws IOException {
        byte[] bytes = new byte[4];
        long value = 0L;
        raf.readFully(bytes);

        // the first byte read is the most significant one
        for(int i = 0; i < bytes.length; i++) {
            value <<= 8;
            for(int bit = 1; bit <= 128; bit *= 2) {
                if((bytes[i] & bit) != 0) {
                    value += bit;
                }
            }
        }
        return value;
    }
  
  /**
   * Example: FF FF FF gives 16777215, the largest value three bytes can hold.
   */
  public static long readInt24(RandomAccessFile raf) throws IOException {
      byte[] bytes = new byte[3];
      long value = 0L;
      raf.readFully(bytes);

      // the first byte read is the most significant one
      for(int i = 0; i < bytes.length; i++) {
          value <<= 8;
          for(int bit = 1; bit <= 128; bit *= 2) {
              if((bytes[i] & bit) != 0) {
                  value += bit;
              }
          }
      }
      return value;
  }

  /**
   * A byte read as -1 returns 255, because each set bit is added separately.
   */
  public static int readUnsignedByte(RandomAccessFile raf) throws IOException {
      int value = 0;
      byte raw = raf.readByte();

      for(int bit = 1; bit <= 128; bit *= 2) {
          if((raw & bit) != 0) {
              value += bit;
          }
      }
      return value;
  }
}
