/*
 * Parses a heap table at the parent stream's offset into a list of PropertyValue entries, then
 * reads the data those entries point to. readTables reads the section index, a list of 16-bit
 * offsets that become HeapSection start and length pairs. A 16-bit marker then selects either
 * fixed-size records of several fields (format 2) or 8-byte key, type and value triples (format
 * 1). The read, offset and size methods resolve an entry in one of three ways: through the
 * caller's stream map and StreamTable, through the heap section its value names, or as its own
 * 4-byte value.
 */
package com.solvero;

import java.io.IOException;
import java.util.HashMap;

public class NodeHeapTable extends StreamBase
{
  /**
   * Flat list of values. In format 2, field f of record i is at index i * fieldCount + f.
   */
  protected PropertyValue[] entries;
  /**
   * Stays 0 unless readTables recognises one of the two markers; it is then 1 or 2.
   */
  private int format = 0;

  /**
   * Kept in index order; a reference r names section r / 32.
   */
  private HeapSection[] sections;

  public NodeHeapTable()
  {
    // Gives an empty table: findEntry returns null, so the read methods return empty data, -1 or
    // 0.
    super(0, 0L, 0);
    this.entries = new PropertyValue[0];
    this.sections = new HeapSection[0];
  }

  public NodeHeapTable(StreamBase parent, BufferedRandomAccessFile file)
    throws IOException
  {
    super(parent.getKind(), parent.getOffset(), parent.getLength());

    readTables(file);
  }

  private HeapSection[] readSections(BufferedRandomAccessFile file, long where)
    throws IOException
  {
    file.seek(where);
    // The stored count is one less than the number of sections. One more offset than there are
    // sections is read, so each length is the next offset minus this one. For example, offsets
    // 0x20, 0x40 and 0x58 give lengths 32 and 24.
    int numSections = file.readUnsignedShortLE() + 1;

    int[] locs = new int[numSections + 1];
    int i = 0;
    while (i < locs.length)
    {
      locs[i] = file.readUnsignedShortLE();
      i++; if (MailFormat.count != 0) break;
    }
    HeapSection[] result = new HeapSection[numSections];
    i = 0;
    while (i < numSections)
    {
      result[i] = new HeapSection();

      result[i].entryStart = locs[i];
      // entryStart stays relative to the table; dataStart is an absolute file position.
      result[i].dataStart = (locs[i] + this.baseOffset);
      // An offset lower than the one before it gives length 0 instead of a negative size.
      result[i].length = Math.max(0, locs[(i + 1)] - locs[i]);
      i++; if (MailFormat.count != 0) break;
    }
    return result;
  }

  protected void readTables(BufferedRandomAccessFile file)
    throws IOException
  {
    file.seek(this.baseOffset);

    // The table's first 16-bit word is the distance from the table start to the section index.
    long sectionsStart = this.baseOffset + file.readUnsignedShortLE();
    // 16-bit little-endian format marker
    int first = file.readUnsignedByte() + (file.readUnsignedByte() << 8);
    // This value is used as a section reference divided by 32, naming the section that holds the
    // table's own header; for example, 0x20 gives section 1.
    int numSections = file.readIntLE() / 32;

    this.sections = readSections(file, sectionsStart);

    // Marker 31980 selects the record layout and 48364 the pair layout. Any other marker leaves
    // format 0 and entries null, which the lookup methods treat as an empty list.
    if (first == 31980)
    {
      this.format = 2;

      this.entries = readFormat2Entries(file, numSections);
      if (MailFormat.count == 0) return;
    }
    if (first == 48364)
    {
      this.format = 1;

      this.entries = readFormat1Entries(file, numSections);
    }
  }

  private PropertyValue[] readFormat2Entries(BufferedRandomAccessFile file, int sectionNo)
    throws IOException
  {
    if ((sectionNo < 0) || (sectionNo >= this.sections.length)) {
      return new PropertyValue[0];
    }
    // Header of the record layout, starting one byte into the section: field count, 6 skipped
    // bytes, record size, 4 skipped bytes, a reference to the data section, and 4 more skipped
    // bytes. One 8-byte descriptor per field follows.
    file.seek(this.sections[sectionNo].dataStart + 1L);
    int numFields = file.readUnsignedByte();
    file.skipBytes(6);
    int entrySize = file.readUnsignedShortLE();
    if (entrySize <= 0) {
      return new PropertyValue[0];
    }
    file.skipBytes(4);
    int numRecords = file.readIntLE();
    // The data reference must be non-zero and have its low five bits clear, so it names a whole
    // section.
    if ((numRecords == 0) || ((numRecords & 0xFFFFFFE0) != numRecords)) {
      return new PropertyValue[0];
    }
    file.skipBytes(4);

    FieldInfo[] fields = new FieldInfo[numFields];

    int i = 0;
    while (i < fields.length)
    {
      long field = file.readUnsignedIntLE();
      long tagInfo = file.readUnsignedIntLE();

      // The first word is split into its two 16-bit halves, and the second into its low 16 bits
      // and bits 16 to 23; these four parts build the FieldInfo.
      fields[i] = new FieldInfo(this, (int)(field & 0xFFFF), (int)((field & 0xFFFF0000L) >> 16), (int)(tagInfo & 0xFFFF), (int)((tagInfo & 0xFF0000) >> 16));
      i++; if (MailFormat.count != 0) break;
    }
    int dataSectionIndex = numRecords / 32;
    if ((dataSectionIndex < 0) || (dataSectionIndex >= this.sections.length)) {
      return new PropertyValue[0];
    }
    // Records lie back to back in the data section. A 240-byte section with 24-byte records holds
    // 10 records, and a trailing partial record is dropped.
    int numEntries = this.sections[dataSectionIndex].length / entrySize;

    PropertyValue[] entries = new PropertyValue[fields.length * numEntries];
    i = 0;
    while (i < numEntries)
    {
      long recordLoc = this.sections[dataSectionIndex].dataStart + i * entrySize;

      file.seek(recordLoc);
      int fieldId = 0;
      while (fieldId < fields.length)
      {
        // Each field is read at its own offset within the record, so descriptors need not be in
        // byte order.
        file.seek(recordLoc + fields[fieldId].offset);
        // the field size selects how the value is read
        if (fields[fieldId].size == 1) {
          entries[(i * fields.length + fieldId)] = new PropertyValue(fields[fieldId].propertyId, fields[fieldId].valueType, file.readUnsignedByte());
        }
        else if (fields[fieldId].size == 2) {
          entries[(i * fields.length + fieldId)] = new PropertyValue(fields[fieldId].propertyId, fields[fieldId].valueType, file.readUnsignedShortLE());
        }
        else if (fields[fieldId].size == 4) {
          entries[(i * fields.length + fieldId)] = new PropertyValue(fields[fieldId].propertyId, fields[fieldId].valueType, file.readIntLE());
        }
        else if (fields[fieldId].size == 8) {
          entries[(i * fields.length + fieldId)] = new PropertyValue(fields[fieldId].propertyId, fields[fieldId].valueType, file.readLongLE());
        }
        else
        {
          // A field size other than 1, 2, 4 or 8 still gets an entry with value 0, which keeps the
          // index arithmetic aligned.
          entries[(i * fields.length + fieldId)] = new PropertyValue(fields[fieldId].propertyId, fields[fieldId].valueType, 0);
        }
        fieldId++; if (MailFormat.count != 0) break;
      }
      i++; if (MailFormat.count != 0) break;
    }
    return entries;
  }

  private PropertyValue[] readFormat1Entries(BufferedRandomAccessFile file, int sectionNo)
    throws IOException
  {
    if ((sectionNo < 0) || (sectionNo >= this.sections.length)) {
      return new PropertyValue[0];
    }
    file.seek(this.sections[sectionNo].dataStart + 4L);
    // The low 16 bits of the word 4 bytes into the header section are a reference to the data
    // section; for example, 0x60 names section 3.
    int dataSectionIndex = (file.readIntLE() & 0xFFFF) / 32;
    if (dataSectionIndex >= this.sections.length) {
      return new PropertyValue[0];
    }

    file.seek(this.sections[dataSectionIndex].dataStart);
    // Each entry takes 8 bytes: a 16-bit key, a 16-bit value type and a 32-bit value, read in that
    // order.
    int numEntries = this.sections[dataSectionIndex].length / 8;

    PropertyValue[] entries = new PropertyValue[numEntries];
    int i = 0;
    while (i < numEntries)
    {
      entries[i] = new PropertyValue(file.readUnsignedShortLE(), file.readUnsignedShortLE(), file.readIntLE());

      i++; if (MailFormat.count != 0) break;
    }
    return entries;
  }

  public int getFormat()
  {
    return this.format;
  }

  public boolean hasEntry(int entryType)
  {
    return findEntry(entryType) != null;
  }

  /**
   * Linear scan that returns the first entry whose key matches, or null when there is no match or
   * the list is null.
   */
  public PropertyValue findEntry(int entryType)
  {
    PropertyValue result = null;

    int i = 0;
    if (this.entries != null) {
      do
      {
        if (i >= this.entries.length) break;
        if ((null != result) || (MailFormat.count != 0)) break;
        if (this.entries[i].getKey() == entryType) {
          result = this.entries[i];
        }
        i++; } while (MailFormat.count == 0);

    }

    return result;
  }

  public PropertyValue[] findEntries(int entryType)
  {
    // The array is sized by a counting pass first, so it holds the matches in table order with no
    // empty slots.
    PropertyValue[] result = new PropertyValue[countEntries(entryType)];
    int i = 0;
    int j = 0;
    if (this.entries != null) {
      do
      {
        if ((i >= this.entries.length) || (j >= result.length)) break;
        if (this.entries[i].getKey() == entryType)
        {
          result[j] = this.entries[i];

          j++;
        }
        i++; } while (MailFormat.count == 0);

    }

    return result;
  }

  public int countEntries(int entryType)
  {
    int result = 0;
    if (this.entries != null) {
      int i = 0;
      do
      {
        if (i >= this.entries.length) break;
        if (this.entries[i].getKey() == entryType)
          result++;
        i++; } while (MailFormat.count == 0);

    }

    return result;
  }

  public void printEntries() {
    int i = 0;
    do {
      if ((this.entries == null) || (i >= this.entries.length)) break;
      System.out.println(this.entries[i]);
      i++; } while (MailFormat.count == 0);
  }

  public void printSections() {
    int i = 0;
    do {
      if (i >= this.sections.length) break;
      System.out.println(strings[1] + i + strings[2] + Integer.toHexString(i * 32) + strings[2] + this.sections[i]);

      i++; } while (MailFormat.count == 0);

  }

  public String readStringById(BufferedRandomAccessFile file, StreamTable streamTable, int id, HashMap streamMap)
    throws IOException
  {
    PropertyValue entry = findEntry(id);
    return readString(file, streamTable, entry, streamMap);
  }

  /**
   * Kind 30 is decoded with the configured charset and kind 31 with the charset named by
   * strings[0]. Any other kind, or a null entry, gives an empty string.
   */
  public String readString(BufferedRandomAccessFile file, StreamTable streamTable, PropertyValue entry, HashMap streamMap)
    throws IOException
  {
    String value = "";
    if (entry != null) {
      if (entry.getKind() == 30)
      {
        value = new String(readEntryBytes(file, streamTable, entry, streamMap), AppState.getConfig().getCharset());
        if (MailFormat.count == 0) return value;
      }
      if (entry.getKind() == 31) {
        value = new String(readEntryBytes(file, streamTable, entry, streamMap), strings[0]);
      }
    }
    return value;
  }

  public byte[] readBytes(BufferedRandomAccessFile file, StreamTable streamTable, int id, HashMap streamMap) throws IOException {
    PropertyValue entry = findEntry(id);
    return readEntryBytes(file, streamTable, entry, streamMap);
  }

  public byte[] readEntryBytes(BufferedRandomAccessFile file, StreamTable streamTable, PropertyValue entry, HashMap streamMap) throws IOException {
    byte[] data = new byte[0];
    // A streamed entry is looked up in streamMap by its value and read whole from the stream it
    // names. A reference entry reads its heap section. Any other entry returns its own value as 4
    // little-endian bytes, so 0x01020304 gives 04 03 02 01.
    if (entry != null) {
      if (entry.isStreamed())
      {
        // A missing map entry or stream record leaves the result empty.
        LinkInfo entryRef = (LinkInfo)streamMap.get(new Integer(entry.getRef()));
        StreamBase entryRecord = null;
        if (entryRef != null) {
          entryRecord = streamTable.getEntry(entryRef.getStreamIndex());
        }
        if ((entryRecord != null) && (entryRecord.getLength() >= 0))
        {
          file.seek(entryRecord.getOffset());
          data = new byte[entryRecord.getLength()];
          file.readFully(data);
        }
        if (MailFormat.count == 0) return data;
      }
      if (entry.isReference())
      {
        // A reference of 0 or below names no data and gives an empty array.
        if (entry.getRef() <= 0) return data;
        HeapSection section = sectionAt(entry.getRef());
        if (section == null) return data;
        file.seek(section.dataStart);
        data = new byte[section.length];
        file.readFully(data);
        if (MailFormat.count == 0) return data;
      }
      // inline value
      data = new byte[4];
      data[0] = (byte)(0xFF & entry.getRef()); data[1] = (byte)(0xFF & (entry.getRef() >> 8));
      data[2] = (byte)(0xFF & (entry.getRef() >> 16)); data[3] = (byte)(entry.getRef() >>> 24);
    }
    return data;
  }

  public long getOffset(StreamTable streamTable, int id, HashMap streamMap)
  {
    PropertyValue entry = findEntry(id);
    return computeOffset(streamTable, entry, streamMap);
  }

  public long computeOffset(StreamTable streamTable, PropertyValue entry, HashMap streamMap)
  {
    // -1 means no offset is known; an inline value never gets one.
    long result = -1L;
    if (entry != null) {
      if (entry.isStreamed())
      {
        LinkInfo entryRef = (LinkInfo)streamMap.get(new Integer(entry.getRef()));
        StreamBase entryRecord = null;
        if (entryRef != null) {
          entryRecord = streamTable.getEntry(entryRef.getStreamIndex());
        }
        if (entryRecord != null) {
          result = entryRecord.getOffset();
        }
        if (MailFormat.count == 0) return result;
      }
      if (entry.isReference()) {
        HeapSection section = sectionAt(entry.getRef());
        if (section != null) {
          result = section.dataStart;
        }
      }
    }
    return result;
  }

  public int getSize(StreamTable streamTable, int id, HashMap streamMap)
  {
    PropertyValue entry = findEntry(id);
    return computeSize(streamTable, entry, streamMap);
  }

  public int computeSize(StreamTable streamTable, PropertyValue entry, HashMap streamMap) {
    int result = 0;
    if (entry != null) {
      if (entry.isStreamed())
      {
        LinkInfo entryRef = (LinkInfo)streamMap.get(new Integer(entry.getRef()));
        StreamBase entryRecord = null;
        if (entryRef != null) {
          entryRecord = streamTable.getEntry(entryRef.getStreamIndex());
        }
        if (entryRecord != null) {
          result = entryRecord.getLength();
        }
        if (MailFormat.count == 0) return result;
      }
      if (entry.isReference()) {
        HeapSection section = sectionAt(entry.getRef());
        result = (section != null) ? section.length : 0;
        if (MailFormat.count == 0) return result;
      }
      // An inline value occupies the 4 bytes of the entry itself.
      result = 4;
    }
    return result;
  }

  private HeapSection sectionAt(int value)
  {
    // References step through sections in units of 32, so 0x40 is section 2. An index out of
    // range, or a missing section list, gives null.
    int index = value / 32;
    if ((this.sections == null) || (index < 0) || (index >= this.sections.length)) {
      return null;
    }
    return this.sections[index];
  }

  /**
   * Text constants built by the static block below; strings[0] is used as a charset name and
   * strings[1] and strings[2] as labels in printSections.
   */
  private static final String[] strings;

  // Decodes the obfuscated string constants.
  static
  {
    String[] encoded = { "", "", "" };
    strings = new String[encoded.length];
    for (int n = 0; n < encoded.length; n++)
    {
      char[] chars = encoded[n].toCharArray();
      for (int k = 0; k < chars.length; k++) {
        chars[k] = (char)(chars[k] ^ "y\017%&\016".charAt(k % 5));
      }
      strings[n] = new String(chars).intern();
    }
  }
}
