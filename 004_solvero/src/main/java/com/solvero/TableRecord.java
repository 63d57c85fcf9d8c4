/*
 * Reads four big-endian 16-bit values from the current file position into the fields, moving the
 * file pointer eight bytes.
 */
package com.solvero;

import java.io.IOException;
import java.io.RandomAccessFile;

class TableRecord
{
  short firstValue;
  short secondValue;
  short thirdValue;
  short lastValue;

  void readFrom(RandomAccessFile randomAccessFile)
    throws IOException
  {
    this.firstValue = randomAccessFile.readShort();
    this.secondValue = randomAccessFile.readShort();
    this.thirdValue = randomAccessFile.readShort();
    this.lastValue = randomAccessFile.readShort();
    // Stores one above the value read; short arithmetic wraps, so 32767 becomes -32768.
    this.lastValue = ((short)(this.lastValue + 1));
  }
}
