package com.solvero;

import java.io.IOException;
import java.util.HashMap;

public class FontFile extends ArchiveEntry
{
  protected TableEntry[] entries;
  private int format = 0;

  private Section[] sections;

  public FontFile()
  {
    super(0, 0L, 0);
    this.entries = new TableEntry[0];
    this.sections = new Section[0];
  }

  public FontFile(ArchiveEntry parent, BinaryReader file)
    throws IOException
  {
    super(parent.getTag(), parent.getStart(), parent.getLength());

    readTables(file);
  }

  private Section[] readSections(BinaryReader file, long where)
    throws IOException
  {
    file.seekTo(where);
    int numSections = file.readWord() + 1;

    int[] locs = new int[numSections + 1];
    int i = 0;
    while (i < locs.length)
    {
      locs[i] = file.readWord();
      i++; if (flowFlag != 0) break;
    }
    Section[] result = new Section[numSections];
    i = 0;
    while (i < numSections)
    {
      result[i] = new Section();

      result[i].relativeOffset = locs[i];
      result[i].offset = (locs[i] + this.baseOffset);
      result[i].length = Math.max(0, locs[(i + 1)] - locs[i]);
      i++; if (flowFlag != 0) break;
    }
    return result;
  }

  protected void readTables(BinaryReader file)
    throws IOException
  {
    file.seekTo(this.baseOffset);

    long sectionsStart = this.baseOffset + file.readWord();
    // 16-bit little-endian format marker
    int first = file.readUnsignedByte() + (file.readUnsignedByte() << 8);
    int numSections = file.readDword() / 32;

    this.sections = readSections(file, sectionsStart);

    if (first == 31980)
    {
      this.format = 2;

      this.entries = readFormat2Entries(file, numSections);
      if (flowFlag == 0) return;
    }
    if (first == 48364)
    {
      this.format = 1;

      this.entries = readFormat1Entries(file, numSections);
    }
  }

  private TableEntry[] readFormat2Entries(BinaryReader file, int sectionNo)
    throws IOException
  {
    if ((sectionNo < 0) || (sectionNo >= this.sections.length)) {
      return new TableEntry[0];
    }
    file.seekTo(this.sections[sectionNo].offset + 1L);
    int numFields = file.readUnsignedByte();
    file.skipBytes(6);
    int entrySize = file.readWord();
    if (entrySize <= 0) {
      return new TableEntry[0];
    }
    file.skipBytes(4);
    int numRecords = file.readDword();
    if ((numRecords == 0) || ((numRecords & 0xFFFFFFE0) != numRecords)) {
      return new TableEntry[0];
    }
    file.skipBytes(4);

    FieldInfo[] fields = new FieldInfo[numFields];

    int i = 0;
    while (i < fields.length)
    {
      long field = file.readUnsignedDword();
      long tagInfo = file.readUnsignedDword();

      fields[i] = new FieldInfo(this, (int)(field & 0xFFFF), (int)((field & 0xFFFF0000L) >> 16), (int)(tagInfo & 0xFFFF), (int)((tagInfo & 0xFF0000) >> 16));
      i++; if (flowFlag != 0) break;
    }
    int dataSectionIndex = numRecords / 32;
    if ((dataSectionIndex < 0) || (dataSectionIndex >= this.sections.length)) {
      return new TableEntry[0];
    }
    int numEntries = this.sections[dataSectionIndex].length / entrySize;

    TableEntry[] entries = new TableEntry[fields.length * numEntries];
    i = 0;
    while (i < numEntries)
    {
      long recordLoc = this.sections[dataSectionIndex].offset + i * entrySize;

      file.seekTo(recordLoc);
      int fieldId = 0;
      while (fieldId < fields.length)
      {
        file.seekTo(recordLoc + fields[fieldId].offset);
        // the field size selects how the value is read
        if (fields[fieldId].size == 1) {
          entries[(i * fields.length + fieldId)] = new TableEntry(fields[fieldId].type, fields[fieldId].id, file.readUnsignedByte());
        }
        else if (fields[fieldId].size == 2) {
          entries[(i * fields.length + fieldId)] = new TableEntry(fields[fieldId].type, fields[fieldId].id, file.readWord());
        }
        else if (fields[fieldId].size == 4) {
          entries[(i * fields.length + fieldId)] = new TableEntry(fields[fieldId].type, fields[fieldId].id, file.readDword());
        }
        else if (fields[fieldId].size == 8) {
          entries[(i * fields.length + fieldId)] = new TableEntry(fields[fieldId].type, fields[fieldId].id, file.readQword());
        }
        else
        {
          entries[(i * fields.length + fieldId)] = new TableEntry(fields[fieldId].type, fields[fieldId].id, 0);
        }
        fieldId++; if (flowFlag != 0) break;
      }
      i++; if (flowFlag != 0) break;
    }
    return entries;
  }

  private TableEntry[] readFormat1Entries(BinaryReader file, int sectionNo)
    throws IOException
  {
    if ((sectionNo < 0) || (sectionNo >= this.sections.length)) {
      return new TableEntry[0];
    }
    file.seekTo(this.sections[sectionNo].offset + 4L);
    int dataSectionIndex = (file.readDword() & 0xFFFF) / 32;
    if (dataSectionIndex >= this.sections.length) {
      return new TableEntry[0];
    }

    file.seekTo(this.sections[dataSectionIndex].offset);
    int numEntries = this.sections[dataSectionIndex].length / 8;

    TableEntry[] entries = new TableEntry[numEntries];
    int i = 0;
    while (i < numEntries)
    {
      entries[i] = new TableEntry(file.readWord(), file.readWord(), file.readDword());

      i++; if (flowFlag != 0) break;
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

  public TableEntry findEntry(int entryType)
  {
    TableEntry result = null;

    int i = 0;
    if (this.entries != null) {
      do
      {
        if (i >= this.entries.length) break;
        if ((null != result) || (flowFlag != 0)) break;
        if (this.entries[i].getId() == entryType) {
          result = this.entries[i];
        }
        i++; } while (flowFlag == 0);

    }

    return result;
  }

  public TableEntry[] findEntries(int entryType)
  {
    TableEntry[] result = new TableEntry[countEntries(entryType)];
    int i = 0;
    int j = 0;
    if (this.entries != null) {
      do
      {
        if ((i >= this.entries.length) || (j >= result.length)) break;
        if (this.entries[i].getId() == entryType)
        {
          result[j] = this.entries[i];

          j++;
        }
        i++; } while (flowFlag == 0);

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
        if (this.entries[i].getId() == entryType)
          result++;
        i++; } while (flowFlag == 0);

    }

    return result;
  }

  public void printEntries() {
    int i = 0;
    do {
      if (i >= this.entries.length) break;
      System.out.println(this.entries[i]);
      i++; } while (flowFlag == 0);
  }

  public void printSections() {
    int i = 0;
    do {
      if (i >= this.sections.length) break;
      System.out.println(strings[1] + i + strings[2] + Integer.toHexString(i * 32) + strings[2] + this.sections[i]);

      i++; } while (flowFlag == 0);

  }

  public String readStringById(BinaryReader file, ResourceTable RTAB, int id, HashMap utfStrings)
    throws IOException
  {
    TableEntry entry = findEntry(id);
    String value = readString(file, RTAB, entry, utfStrings);

    return value;
  }

  public String readString(BinaryReader file, ResourceTable RTAB, TableEntry entry, HashMap utfStrings)
    throws IOException
  {
    String value = "";
    if (entry != null) {
      if (entry.getType() == 30)
      {
        value = new String(readEntryBytes(file, RTAB, entry, utfStrings), AppSettings.encoding.getCharsetName());
        if (flowFlag == 0) return value;
      }
      if (entry.getType() == 31) {
        value = new String(readEntryBytes(file, RTAB, entry, utfStrings), strings[0]);
      }
    }
    return value;
  }

  public byte[] readBytes(BinaryReader file, ResourceTable RTAB, int id, HashMap utfStrings) throws IOException {
    TableEntry entry = findEntry(id);
    return readEntryBytes(file, RTAB, entry, utfStrings);
  }

  public byte[] readEntryBytes(BinaryReader file, ResourceTable RTAB, TableEntry entry, HashMap utfStrings) throws IOException {
    byte[] data = new byte[0];
    if (entry != null) {
      if (entry.isResourceRef())
      {
        ResourceRef entryRef = (ResourceRef)utfStrings.get(new Integer(entry.getValue()));
        ArchiveEntry entryRecord = null;
        if (entryRef != null) {
          entryRecord = RTAB.lookup(entryRef.getIndex());
        }
        if ((entryRecord != null) && (entryRecord.getLength() >= 0))
        {
          file.seekTo(entryRecord.getStart());
          data = new byte[entryRecord.getLength()];
          file.readFully(data);
        }
        if (flowFlag == 0) return data;
      }
      if (entry.isSectionRef())
      {
        if (entry.getValue() <= 0) return data;
        Section section = sectionAt(entry.getValue());
        if (section == null) return data;
        file.seekTo(section.offset);
        data = new byte[section.length];
        file.readFully(data);
        if (flowFlag == 0) return data;
      }
      // inline value
      data = new byte[4];
      data[0] = (byte)(0xFF & entry.getValue()); data[1] = (byte)(0xFF & entry.getValue());
      data[2] = (byte)(0xFF & entry.getValue()); data[3] = (byte)(-1 & entry.getValue());
    }
    return data;
  }

  public long getOffset(ResourceTable RTAB, int id, HashMap utfStrings)
  {
    TableEntry entry = findEntry(id);
    return computeOffset(RTAB, entry, utfStrings);
  }

  public long computeOffset(ResourceTable RTAB, TableEntry entry, HashMap utfStrings)
  {
    long result = -1L;
    if (entry != null) {
      if (entry.isResourceRef())
      {
        ResourceRef entryRef = (ResourceRef)utfStrings.get(new Integer(entry.getValue()));
        ArchiveEntry entryRecord = null;
        if (entryRef != null) {
          entryRecord = RTAB.lookup(entryRef.getIndex());
        }
        if (entryRecord != null) {
          result = entryRecord.getStart();
        }
        if (flowFlag == 0) return result;
      }
      if (entry.isSectionRef()) {
        Section section = sectionAt(entry.getValue());
        if (section != null) {
          result = section.offset;
        }
      }
    }
    return result;
  }

  public int getSize(ResourceTable RTAB, int id, HashMap utfStrings)
  {
    TableEntry entry = findEntry(id);
    return computeSize(RTAB, entry, utfStrings);
  }

  public int computeSize(ResourceTable RTAB, TableEntry entry, HashMap utfStrings) {
    int result = 0;
    if (entry != null) {
      if (entry.isResourceRef())
      {
        ResourceRef entryRef = (ResourceRef)utfStrings.get(new Integer(entry.getValue()));
        ArchiveEntry entryRecord = null;
        if (entryRef != null) {
          entryRecord = RTAB.lookup(entryRef.getIndex());
        }
        if (entryRecord != null) {
          result = entryRecord.getLength();
        }
        if (flowFlag == 0) return result;
      }
      if (entry.isSectionRef()) {
        Section section = sectionAt(entry.getValue());
        result = (section != null) ? section.length : 0;
        if (flowFlag == 0) return result;
      }
      result = 4;
    }
    return result;
  }

  private Section sectionAt(int value)
  {
    int index = value / 32;
    if ((this.sections == null) || (index < 0) || (index >= this.sections.length)) {
      return null;
    }
    return this.sections[index];
  }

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
