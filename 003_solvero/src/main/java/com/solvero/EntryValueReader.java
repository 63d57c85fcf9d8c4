/*
 * Reads typed values of a RecordEntry from a file whose data is laid out in blocks. EntryIndex
 * gives each entry's offset and length and the byte range of the block holding any offset, and a
 * value that runs past its block's end is read in two parts, one on each side of the gap between
 * blocks. Every read method seeks to the entry's offset first, so calls share and move the
 * reader's position. The block handling described here applies when ReadException.getGuards()
 * returns non-null.
 */
package com.solvero;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class EntryValueReader {
   private EntryIndex index;
   private BufferedRandomAccessFile reader;

   public EntryValueReader(EntryIndex index, BufferedRandomAccessFile reader) {
      this.index = index;
      this.reader = reader;
   }

   /**
    * Reads the int directly when the entry fits in its block; otherwise it reads the first split
    * bytes from this block and the remaining 4 - split bytes from the next, so a split of 1 reads
    * 1 byte, skips the gap, then reads 3 bytes.
    */
   public int readInt(int index) throws IOException, ReadException {
      RecordEntry entry = this.index.getEntry(index);
      String[] guards = ReadException.getGuards();
      this.reader.seek(entry.getOffset());

      try {
         boolean fits = this.fitsInBlock(entry);
         int size;
         if (guards == null) {
            size = fits ? 1 : 0;
         } else {
            if (fits) {
               return this.reader.readInt();
            }
            size = 4;
         }

         // the value is split across two blocks; skip the 6 bytes between them
         byte[] buffer = new byte[size];
         int split = this.lengthInBlock(entry);
         this.reader.read(buffer, 0, split);
         this.reader.skipBytes(6);
         this.reader.read(buffer, split, buffer.length - split);

         // DataInputStream decodes the joined bytes big-endian, so the bytes from the first block
         // are the most significant.
         DataInputStream stream = new DataInputStream(new ByteArrayInputStream(buffer));
         int value = stream.readInt();
         stream.close();
         return value;
      } catch (IOException e) {
         throw unwrap(e);
      }
   }

   /**
    * Follows the same steps as readInt, but for 2 bytes.
    */
   public short readShort(int index) throws IOException, ReadException {
      RecordEntry entry = this.index.getEntry(index);
      String[] guards = ReadException.getGuards();
      this.reader.seek(entry.getOffset());

      try {
         boolean fits = this.fitsInBlock(entry);
         int size;
         if (guards == null) {
            size = fits ? 1 : 0;
         } else {
            if (fits) {
               return this.reader.readShort();
            }
            size = 2;
         }

         byte[] buffer = new byte[size];
         int split = this.lengthInBlock(entry);
         this.reader.read(buffer, 0, split);
         this.reader.skipBytes(6);
         this.reader.read(buffer, split, buffer.length - split);

         DataInputStream stream = new DataInputStream(new ByteArrayInputStream(buffer));
         short value = stream.readShort();
         stream.close();
         return value;
      } catch (IOException e) {
         throw unwrap(e);
      }
   }

   /**
    * Reads entry.getLength() bytes as one string; when the entry is split, the part before the
    * block end is concatenated with the rest read after the gap.
    */
   public String readString(int index) throws IOException, ReadException {
      RecordEntry entry = this.index.getEntry(index);
      String[] guards = ReadException.getGuards();
      this.reader.seek(entry.getOffset());
      String text = "";

      try {
         boolean fits = this.fitsInBlock(entry);
         int split;
         if (guards == null) {
            split = fits ? 1 : 0;
         } else {
            if (fits) {
               return this.reader.readString(entry.getLength());
            }
            split = this.lengthInBlock(entry);
         }

         String head = this.reader.readString(split);
         this.reader.skipBytes(6);
         return head + this.reader.readString(entry.getLength() - split);
      } catch (IOException e) {
         throw unwrap(e);
      }
   }

   /**
    * Fills a buffer of the entry's length, either in one read or in two parts split at the block
    * end.
    */
   public byte[] readBytes(int index) throws IOException, ReadException {
      RecordEntry entry = this.index.getEntry(index);
      this.reader.seek(entry.getOffset());
      String[] guards = ReadException.getGuards();
      byte[] buffer = new byte[entry.getLength()];

      try {
         boolean fits = this.fitsInBlock(entry);
         int split;
         if (guards == null) {
            split = fits ? 1 : 0;
         } else {
            if (fits) {
               this.reader.readFully(buffer);
               return buffer;
            }
            split = this.lengthInBlock(entry);
         }

         this.reader.read(buffer, 0, split);
         this.reader.skipBytes(6);
         this.reader.read(buffer, split, buffer.length - split);
         return buffer;
      } catch (IOException e) {
         throw unwrap(e);
      }
   }

   /**
    * Reads from offset within the entry, up to maxLength bytes, crossing as many block boundaries
    * as needed. The start position is first moved past block ends until it lies inside a block.
    * Then the bytes are read in chunks, each clamped to the end of the current block, skipping 6
    * bytes after each chunk. For example, a 100-byte request with 40 bytes left in the block reads
    * 40 bytes, skips 6, then reads the other 60.
    */
   public byte[] readBytesRange(int index, int offset, int maxLength) throws IOException, ReadException {
      RecordEntry entry = this.index.getEntry(index);
      String[] guards = ReadException.getGuards();
      int remaining = entry.getLength() - offset;

      try {
         if (guards != null && remaining > maxLength) {
            remaining = maxLength;
         }

         byte[] buffer = new byte[remaining];
         long position = entry.getOffset() + offset;
         FileRange range = this.index.getRange(entry.getOffset());

         // advance past block boundaries until the start position lies inside a block
         int start;
         while (true) {
            if (position > range.getEnd()) {
               long limit = this.index.getLimit();
               // start becomes -1, 0 or 1 as position is below, at or beyond the index's limit;
               // only a position not past the limit is moved by 6 into the next block's range.
               start = position < limit ? -1 : (position == limit ? 0 : 1);
               if (guards == null) {
                  break;
               }

               if (start <= 0) {
                  position += 6L;
                  range = this.index.getRange(range.getEnd() + 1L);
                  if (guards != null) {
                     continue;
                  }

                  int count = MailFormat.getCount();
                  count++;
                  MailFormat.setCount(count);
               }
            }

            this.reader.seek(position);
            start = 0;
            break;
         }

         int read = start;
         while (read < remaining) {
            int chunk = remaining - read;
            long current = this.reader.getPosition();
            long blockEnd = this.index.getRange(current).getEnd();
            if (guards == null) {
               break;
            }

            if (chunk > blockEnd - current) {
               chunk = (int) (blockEnd - current);
            }

            read += this.reader.read(buffer, read, chunk);
            this.reader.skipBytes(6);
         }

         return buffer;
      } catch (IOException e) {
         throw unwrap(e);
      }
   }

   /**
    * True when the length from the entry's offset to its block's end covers the entry's length;
    * for example, 10 bytes left for a 12-byte entry gives false.
    */
   public boolean fitsInBlock(RecordEntry entry) {
      String[] guards = ReadException.getGuards();
      int length = this.lengthInBlock(entry);
      if (guards != null) {
         length = length >= entry.getLength() ? 1 : 0;
      }

      return (length & 1) != 0;
   }

   /**
    * Gives the difference between the block's end and the entry's offset, or 0 when the index has
    * no range for that offset.
    */
   public int lengthInBlock(RecordEntry entry) {
      FileRange range = index.getRange(entry.getOffset());
      String[] guards = ReadException.getGuards();
      if (guards != null && range == null) {
         return 0;
      }

      return (int) (range.getEnd() - entry.getOffset());
   }

   private static IOException unwrap(IOException e) {
      return e;
   }
}
