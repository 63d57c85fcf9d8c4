/*
 * Parses one heap block of a PstFile from an ExtendedDataInput and exposes the property records it
 * holds. The constructor picks the block stride, then parseHeader reads the block header, fills
 * spans with the sections listed in each block's page map (readOffsets), and reads either a row
 * table (readRecords, mode 2) or a flat key list (readFixedRecords, mode 1), depending on the
 * client type byte. While parsing, readData copies the bytes of records that refer to a heap
 * section. Afterwards the find, read, offset and length methods resolve a record from those copied
 * bytes, from its inline ref, or from a sub-stream reached through streamMap and the StreamTable.
 */
package com.solvero;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The inherited baseOffset is used throughout as the block's absolute start in the input; section
 * starts, row offsets and header reads are all relative to it.
 */
public class HeapTable extends StreamBase
{
	/**
	 * Byte length of one heap block, used to place each later block's page map and to split rows
	 * into blocks; the constructor switches to altStride for wide files.
	 */
	private int defaultStride = 8180;
	private int altStride = 8176;
	private int stride;
	/**
	 * Stays 0 unless parseHeader recognises the client type: 1 after a key-list parse, 2 after a
	 * row-table parse.
	 */
	private int mode = 0;
	private ByteArrayRandomReader source;
	/**
	 * Sections keyed as built in readOffsets, so every key is a multiple of 32.
	 */
	private HashMap<Integer, HeapSection> spans;
	/**
	 * Starts empty rather than null, so the lookup methods work on a table that parsed nothing.
	 */
	protected PropertyValue[] records = new PropertyValue[0];
	
	/**
	 * Empty table with no input: no spans, no records, mode 0 and no source.
	 */
	public HeapTable()
	{
		super(0,0,0);
		spans = new HashMap<Integer, HeapSection>();
		stride = defaultStride;
		source = null;
	}
	
	/**
	 * The whole parse runs here, so a short or malformed input surfaces as an IOException from the
	 * constructor.
	 */
	public HeapTable(StreamBase base, ExtendedDataInput input, HashMap<Integer,LinkInfo> streamMap, StreamTable streamTable, PstFile pstFile) throws IOException
	{
		super(base.getKind(), base.getOffset(), base.getLength());
		spans = new HashMap<Integer, HeapSection>();
		stride = defaultStride;
		if(Environment.getCounters()!=null)
		{
			if(input instanceof ByteArrayRandomReader)
			{
				// source is kept only for a byte-array input; for any other input getSource
				// returns null.
				source = (ByteArrayRandomReader)input;
			}
			// The stride has to be set before parseHeader, because readOffsets and readRecords
			// compute block positions from it.
			if(pstFile.isWide()) stride = altStride;
		}
		parseHeader(input, streamMap, streamTable, pstFile);
	}
	
	public ByteArrayRandomReader getSource()
	{
		return source;
	}
	
	
	/**
	 * Reads the page map of block 0 at start and, for a byte-array input, the page maps of later
	 * blocks too, adding one HeapSection per slot to offsets. A non-buffer input has only its
	 * first block read.
	 */
	private void readOffsets(HashMap<Integer,HeapSection> offsets, ExtendedDataInput input, long start) throws IOException
	{
		int index = 0;
		boolean more = true;
		long position = start;
		boolean inMemory = false;
		if(Environment.getCounters()!=null)
		{
			if(input instanceof ByteArrayRandomReader)
			{
				inMemory = true;
			}
		}
		while(more)
		{
			more = false;
			int count;
			
			// The page map of block n lies n strides past position; with stride 8180, block 1's
			// map is read at position + 8180.
			long readPos = position+stride*index;
			input.seek(readPos);
			
			// The stored value is one less than the number of slot boundaries that follow, so a
			// stored 2 gives count 3 and three u16 boundaries.
			count = input.readUnsignedShortLE()+1;
			input.skipBytes(2);
			int[] spots = new int[count+1];
			// Slot 0 starts at the block's own start, measured from the first block; spots[i] and
			// spots[i+1] then bound slot i.
			spots[0] = 0+(stride*index);
			for(int i=1; Environment.getCounters()!=null && i<spots.length; i++)
			{
				int cur = input.readUnsignedShortLE();
				spots[i] = cur+(stride*index);
			}
			if(Environment.getCounters()!=null) for(int i=0; i<count; i++)
			{
				HeapSection span = new HeapSection();
				span.entryStart = spots[i];
				// entryStart stays relative to the heap, while dataStart is made absolute by
				// adding baseOffset, which is what the seeks elsewhere use.
				span.dataStart = spots[i]+baseOffset;
				// For spots {0, 12, 40, 64}, the slots have lengths 12, 28 and 24.
				span.length = spots[i+1] - spots[i];
				// key: slot number times 32 in the low half, block number in the high half
				int idx = i*32 + index*65536;
				offsets.put(idx, span);
			}
			index++;
			
			// a byte buffer holds further blocks; follow them while they lie inside the data
			if(inMemory)
			{
				// For block n, the u16 at its start (relative to baseOffset) gives its page-map
				// offset; the loop continues only while n strides still fall before the input's
				// length.
				long pos = stride*index;
				long len = input.getLength();
				if(pos < len)
				{
					input.seek(pos+baseOffset);
					position = input.readUnsignedShortLE()+baseOffset;
					more = true;
				}
			}
		}
	}
	
	
	/**
	 * Header layout read here: u16 page-map offset, signature byte, client type byte, then an int
	 * root id. When the signature is not 0xEC, nothing is parsed. For other client types, spans
	 * are filled but records stay empty and mode stays 0.
	 */
	private void parseHeader(ExtendedDataInput input, HashMap<Integer,LinkInfo> streamMap, StreamTable streamTable, PstFile pstFile) throws IOException
	{
		input.seek(baseOffset);
		if(Environment.getCounters()!=null)
		{
			int len = input.readUnsignedShortLE();
			int signature = input.readUnsignedByte();
			int clientType = input.readUnsignedByte();
			if(signature==0xEC)
			{
				int rootId = input.readIntLE();
				
				long offStart = baseOffset + len;
				// Spans must be filled before either record reader runs, because both locate the
				// root section and any row data through spans.
				readOffsets(spans, input, offStart);
				if(clientType==0x7C)
				{
					mode = 2;
					records = readRecords(input, rootId, streamMap, streamTable, pstFile);
				}
				else if(clientType==0xBC)
				{
					mode = 1;
					records = readFixedRecords(input, rootId);
				}
			}
		}
	}

	
	/**
	 * Reads the row-table root section: column count, row size, the id of the row data, then one
	 * 8-byte descriptor per column. Each row becomes count PropertyValues appended in column
	 * order, so the result is a row-major flat array. An empty array comes back when the root
	 * section, the row id or the row data cannot be found.
	 */
	private PropertyValue[] readRecords(ExtendedDataInput input, int rootId, HashMap<Integer,LinkInfo> streamMap, StreamTable streamTable, PstFile pstFile) throws IOException
	{
		PropertyValue[] records = new PropertyValue[0];
		if(Environment.getCounters()!=null)
		{
			HeapSection span = spans.get(rootId);
			if(span!=null)
			{
				// The first byte of the root section is skipped; the column count is the second
				// byte.
				input.seek(span.dataStart+1);
			}
			else return records;
			
			int count = input.readUnsignedByte();
			input.skipBytes(6);
			int rowsize = input.readUnsignedShortLE();
			input.skipBytes(4);
			int rowsId = input.readIntLE();
			if(rowsId==0) return records;
			// Clears the low 5 bits. Span keys always have those bits clear, so an id such as 0x61
			// cannot name a heap section and is accepted only when streamMap holds it as a
			// sub-stream; 0x60 passes through as a possible heap key.
			int heapId = rowsId & (~((1<<5)-1));
			if(heapId!=rowsId && !streamMap.containsKey(rowsId))
			{
				return records;
			}
			input.skipBytes(4);

			TableColumn[] columns = new TableColumn[count];
			for(int i=0; i<count; i++)
			{
				long a = input.readUnsignedIntLE(); 
				long b = input.readUnsignedIntLE();
				// Descriptor decode: the low 16 bits of a are the kind, the high 16 the key; the
				// low 16 bits of b are the offset within the row and bits 16–23 the size. For a =
				// 0x0037001F and b = 0x00040008, that gives kind 31, key 0x37, offset 8 and size
				// 4.
				int kind = (int)(a & 0xFFFFL);
				int key = (int)((a & 0xFFFF0000L) >> 16);
				int offset = (int)(b & 0xFFFFL);
				int size = (int)((b & 0xFF0000L) >> 16);
				columns[i] = new TableColumn(this, kind, key, offset, size);
			}

			ExtendedDataInput src = input;
			int len = 0;
			long offset = 0;
			// Row data comes either from a sub-stream read fully into a new ByteArrayRandomReader
			// (starting at offset 0) or from a heap section of input (starting at its dataStart).
			// If neither resolves, len stays 0 and no rows are read.
			boolean inStream = streamMap.containsKey(rowsId);
			if(inStream)
			{
				LinkInfo link = streamMap.get(rowsId);
				if(link!=null)
				{
					StreamBase stream = streamTable.getEntry(link.getStreamIndex());
					if(stream!=null)
					{
						byte[] buf = pstFile.openStream(stream, streamTable);
						src = new ByteArrayRandomReader(buf);
						len = (int)src.getLength();
						offset = 0;
					}
				}
			}
			else
			{
				if(spans.containsKey(rowsId))
				{
					len = spans.get(rowsId).length;
					offset = spans.get(rowsId).dataStart;
				}
			}
			if(rowsize > 0)
			{
				if(len > 0)
				{
					ArrayList<PropertyValue> values = new ArrayList<PropertyValue>();
					long curPos = offset;
					// Rows are packed per block. With stride 8180 and rowsize 100, there are 81
					// rows per block and 80 leftover bytes, which are skipped after every 81st
					// row.
					int rowsPerBlock = stride/rowsize;
					int blockRemainder = stride - (rowsPerBlock*rowsize);
					int rowcount = 0;
					// Only whole rows are read; a trailing partial row shorter than rowsize is
					// ignored.
					while(curPos + rowsize <= offset+len)
					{
						src.seek(curPos);
						for(int i=0; i<count; i++)
						{
							PropertyValue v = null;
							// Each cell is read at its column offset from the row start, so the
							// column order need not match the byte order.
							src.seek(curPos+columns[i].offset);
							if(columns[i].length==1)
							{
								int value = src.readUnsignedByte();
								v = new PropertyValue(columns[i].key, columns[i].kind, value);
							}
							else if(columns[i].length==2)
							{
								int value = src.readUnsignedShortLE();
								v = new PropertyValue(columns[i].key, columns[i].kind, value);
							}
							else if(columns[i].length==4)
							{
								int value = src.readIntLE();
								v = new PropertyValue(columns[i].key, columns[i].kind, value);
							}
							else if(columns[i].length==8)
							{
								long value = src.readLongLE();
								v = new PropertyValue(columns[i].key, columns[i].kind, value);
							}
							else
							{
								// Widths other than 1, 2, 4 and 8 read nothing and store 0.
								v = new PropertyValue(columns[i].key, columns[i].kind, 0);
							}
							// Reference cells are resolved against spans and read from input, not
							// from src, so the copied bytes always come from the heap block
							// itself.
							if(v.isReference()) readData(v, input);
							values.add(v);
						}
						rowcount++;
						curPos += rowsize;
						// rows do not cross a block boundary; skip the remainder of the block
						if(rowcount==rowsPerBlock)
						{
							rowcount = 0;
							curPos += blockRemainder;
						}
					}
					records = values.toArray(new PropertyValue[]{});
				}
			}
		}
		return records;
	}
	
	/**
	 * Reads a flat list of 8-byte entries: the root section holds, at byte 4, the id of the
	 * section that carries the list. A missing root or list section yields an empty array.
	 */
	private PropertyValue[] readFixedRecords(ExtendedDataInput input, int rootId) throws IOException
	{
		PropertyValue[] records = new PropertyValue[0];
		if(Environment.getCounters()!=null)
		{
			HeapSection span = spans.get(rootId);
			if(span!=null)
			{
				input.seek(span.dataStart+4);
				rootId = input.readIntLE();
				span = spans.get(rootId);
			}
			if(span!=null)
			{
				input.seek(span.dataStart);
				// Trailing bytes short of a whole entry are ignored; a 50-byte section gives 6
				// records.
				int count = Math.max(0, span.length)/8;
				records = new PropertyValue[count];
				for(int i=0; i<count; i++)
				{
					int key = input.readUnsignedShortLE();
					int size = input.readUnsignedShortLE();
					int ref = input.readIntLE();
					// The second u16 fills the same constructor slot that the column kind fills in
					// readRecords.
					records[i] = new PropertyValue(key, size, ref);
					// readData restores the read position afterwards, so the sequential reading of
					// the next entry continues where this one ended.
					if(records[i].isReference()) readData(records[i], input);
				}
			}
		}
		return records;
	}
	
	/**
	 * Copies the bytes of the heap section named by a reference value into it. Only refs above
	 * zero are looked up; a section that is missing, or that runs past the input's length, is
	 * logged as a warning and leaves the value without bytes.
	 */
	private void readData(PropertyValue value, ExtendedDataInput input) throws IOException
	{
		if(Environment.getCounters()!=null)
		{
			if(value.getRef() > 0)
			{
				long pos = input.getPosition();
				// Only the low 24 bits select the section, so a ref of 0x01000040 looks up key
				// 0x40.
				Integer ref = value.getRef()&0x00FFFFFF;
				HeapSection span = spans.get(ref);
				if(span!=null && span.length >= 0 && span.dataStart + span.length <= input.getLength())
				{
					byte[] bytes = new byte[]{};
					input.seek(span.dataStart);
					bytes = new byte[span.length];
					input.readFully(bytes);
					value.setBytes(bytes);
				}
				else
				{
					Log.warn(decryptString(-13232, 3358) + value);
				}
				// The position must be restored, because callers read their records sequentially
				// from the same input.
				input.seek(pos);
			}
		}
	}
	
	public int getMode()
	{
		return mode;
	}
	
	public boolean hasRecord(int key)
	{
		return findRecord(key) != null;
	}
	
	/**
	 * Linear scan that returns the first record with the key in record order, or null when none
	 * matches; for a row table this is the first row's cell.
	 */
	public PropertyValue findRecord(int key)
	{
		PropertyValue value = null;
		if(Environment.getCounters()!=null)
		{
			for(int i=0; records!=null && Environment.getCounters()!=null && i<records.length && Environment.getCounters()!=null && value==null; i++)
			{
				if(records[i].getKey() == key) value = records[i];
			}
		}
		return value;
	}
	
	public PropertyValue[] filterRecords(int key)
	{
		// The array is sized by countRecords, so it is filled exactly by the matches, which are
		// kept in record order (one per row for a row table).
		PropertyValue[] filtered = new PropertyValue[countRecords(key)];
		if(Environment.getCounters()!=null)
		{
			int pos = 0;
			if(records!=null) for(int i=0; i<records.length && pos < filtered.length; i++)
			{
				if(records[i].getKey() == key)
				{
					filtered[pos] = records[i];
					pos++;
				}
			}
		}
		else
		{			
			// With no counters the unfiltered records array itself is returned.
			filtered = records;
		}
		return filtered;
	}
	
	public int countRecords(int key)
	{
		int count = 0;
		if(Environment.getCounters()!=null)
		{
			for(int i=0; records!=null && Environment.getCounters()!=null && i<records.length; i++)
			{
				if(records[i].getKey() == key) count++;
			}
		}
		return count;
	}
	
	public void dumpRecords()
	{
		if(Environment.getCounters()!=null)
		{
			for(int i=0; i<records.length; i++)
			{
				Log.debug(records[i].toString());
			}
		}
	}
	
	public void dumpSpans()
	{
		if(Environment.getCounters()!=null) for(Integer key : spans.keySet())
		{
			Log.debug(Integer.toHexString(key) + decryptString(-13230, -27057) + spans.get(key));
		}
	}
	
	/**
	 * A missing key gives an empty string, since findRecord returns null and readString then
	 * returns "".
	 */
	public String readStringById(PstFile pstFile, StreamTable streamTable, int key, HashMap<Integer,LinkInfo> streamMap) throws IOException
	{
		return readString(pstFile, streamTable, findRecord(key), streamMap);
	}
	
	/**
	 * Only kinds 30 and 31 are decoded: kind 30 with the configured charset, kind 31 with a
	 * charset whose name comes from decryptString. Any other kind, or a null value, gives "".
	 */
	public String readString(PstFile pstFile, StreamTable streamTable, PropertyValue value, HashMap<Integer, LinkInfo> streamMap) throws IOException
	{
		String str = "";
		if(Environment.getCounters()!=null) 
		{
			if(value!=null)
			{
				if(value.getKind() == 30)
				{
					byte[] bytes = readBytes(pstFile, streamTable, value, streamMap);
					str = new String(bytes, AppState.getConfig().getCharset());
				}
				else if(value.getKind() == 31)
				{
					byte[] bytes = readBytes(pstFile, streamTable, value, streamMap);
					str = new String(bytes, decryptString(-13231, 30018));
				}
			}
		}
		return str;
	}
	
	public byte[] readBytesById(PstFile pstFile, StreamTable streamTable, int key, HashMap<Integer,LinkInfo> streamMap) throws IOException
	{
		return readBytes(pstFile, streamTable, findRecord(key), streamMap);
	}
	
	/**
	 * Resolves a value's bytes in three ways. A streamed value is read whole from pstFile at its
	 * stream's offset, which moves pstFile's position. A reference returns the bytes copied by
	 * readData during parsing. Any other value returns its inline ref as 4 little-endian bytes.
	 */
	public byte[] readBytes(PstFile pstFile, StreamTable streamTable, PropertyValue value, HashMap<Integer,LinkInfo> streamMap) throws IOException
	{
		byte[] bytes = new byte[]{};
		if(Environment.getCounters()!=null)
		{
			if(value!=null)
			{
				if(value.isStreamed())
				{
					StreamBase stream = null;
					LinkInfo link = streamMap.get(value.getRef());
					if(link!=null) stream = streamTable.getEntry(link.getStreamIndex());
					if(stream!=null && stream.getLength() >= 0)
					{
						pstFile.seek(stream.getOffset());
						bytes = new byte[stream.getLength()];
						pstFile.readFully(bytes);
					}
				}
				else if(value.isReference())
				{
					bytes = value.getBytes();
				}
				else
				{
					int count = 4;
					bytes = new byte[count];
					// For ref 0x12345678, the bytes are 78 56 34 12.
					bytes[0] = (byte)(value.getRef() & 0xFF);
					bytes[1] = (byte)((value.getRef() >> 8) & 0xFF);
					bytes[2] = (byte)((value.getRef() >> 16) & 0xFF);
					bytes[3] = (byte)(value.getRef() >> 24);
				}
			}
		}
		return bytes;
	}
	
	public long getOffsetById(StreamTable streamTable, int key, HashMap<Integer,LinkInfo> streamMap)
	{
		return getOffset(streamTable, findRecord(key), streamMap);
	}
	
	/**
	 * Absolute start of a value's data: the stream offset for a streamed value, or the section's
	 * dataStart for a reference. It stays -1 when the value is null, inline, or its stream link is
	 * not in streamMap.
	 */
	public long getOffset(StreamTable streamTable, PropertyValue value, HashMap<Integer,LinkInfo> streamMap)
	{
		long offset = -1;
		if(Environment.getCounters()!=null)
		{
			if(value!=null)
			{
				if(value.isStreamed())
				{
					LinkInfo link = streamMap.get(value.getRef());
					if(link!=null)
					{
						StreamBase base = streamTable.getEntry(link.getStreamIndex());
						if(Environment.getCounters()==null || base!=null)
						{
							offset = base.getOffset();
						}
					}
				}
				else if(value.isReference())
				{
					// Unlike readData, the ref is used as the span key here without masking.
					HeapSection span = spans.get(value.getRef());
					if(Environment.getCounters()==null || span!=null)
					{
						offset = span.dataStart;
					}
				}
			}
		}
		return offset;
	}
	
	public int getLengthById(StreamTable streamTable, int key, HashMap<Integer,LinkInfo> streamMap)
	{
		return getLength(streamTable, findRecord(key), streamMap);
	}
	
	/**
	 * Data length of a value: the stream length, the section length, or 4 for an inline value. It
	 * stays 0 for a null value or an unresolved stream link.
	 */
	public int getLength(StreamTable streamTable, PropertyValue value, HashMap<Integer,LinkInfo> streamMap)
	{
		int length = 0;
		if(Environment.getCounters()!=null)
		{
			if(value!=null)
			{
				if(value.isStreamed())
				{
					LinkInfo link = streamMap.get(value.getRef());
					if(link!=null)
					{
						StreamBase base = streamTable.getEntry(link.getStreamIndex());
						if(Environment.getCounters()==null || base!=null)
						{
							length = base.getLength();
						}
					}
				}
				else if(value.isReference())
				{
					HeapSection span = spans.get(value.getRef());
					if(Environment.getCounters()==null || span!=null)
					{
						length = span.length;
					}
				}
				else
				{
					length = 4;
				}
			}
		}
		return length;
	}

	// decodes a packed string once and caches the result
	private static String decryptString(int index, int key)
	{
		// index selects the cache slot. key only matters on the first call for that slot, because
		// later calls return the cached string whatever key they pass.
		int slot = (index ^ 0xffffcc50) & 0xffff;
		if(decodedStrings[slot]==null)
		{
			char[] chars = encodedStrings[slot].toCharArray();
			int seed;
			// The first char of the packed string selects a seed from this fixed table; every
			// value outside 0–254 lands on the default.
			switch(chars[0] & 0xff)
			{
				case 0: seed = 5; break;
				case 1: seed = 29; break;
				case 2: seed = 253; break;
				case 3: seed = 194; break;
				case 4: seed = 210; break;
				case 5: seed = 177; break;
				case 6: seed = 150; break;
				case 7: seed = 249; break;
				case 8: seed = 74; break;
				case 9: seed = 20; break;
				case 10: seed = 174; break;
				case 11: seed = 223; break;
				case 12: seed = 235; break;
				case 13: seed = 229; break;
				case 14: seed = 70; break;
				case 15: seed = 203; break;
				case 16: seed = 240; break;
				case 17: seed = 153; break;
				case 18: seed = 13; break;
				case 19: seed = 172; break;
				case 20: seed = 51; break;
				case 21: seed = 75; break;
				case 22: seed = 42; break;
				case 23: seed = 208; break;
				case 24: seed = 236; break;
				case 25: seed = 132; break;
				case 26: seed = 137; break;
				case 27: seed = 248; break;
				case 28: seed = 180; break;
				case 29: seed = 125; break;
				case 30: seed = 46; break;
				case 31: seed = 99; break;
				case 32: seed = 226; break;
				case 33: seed = 88; break;
				case 34: seed = 227; break;
				case 35: seed = 139; break;
				case 36: seed = 69; break;
				case 37: seed = 183; break;
				case 38: seed = 87; break;
				case 39: seed = 133; break;
				case 40: seed = 91; break;
				case 41: seed = 14; break;
				case 42: seed = 209; break;
				case 43: seed = 68; break;
				case 44: seed = 61; break;
				case 45: seed = 116; break;
				case 46: seed = 193; break;
				case 47: seed = 41; break;
				case 48: seed = 181; break;
				case 49: seed = 202; break;
				case 50: seed = 27; break;
				case 51: seed = 21; break;
				case 52: seed = 191; break;
				case 53: seed = 105; break;
				case 54: seed = 0; break;
				case 55: seed = 218; break;
				case 56: seed = 204; break;
				case 57: seed = 44; break;
				case 58: seed = 165; break;
				case 59: seed = 72; break;
				case 60: seed = 80; break;
				case 61: seed = 36; break;
				case 62: seed = 232; break;
				case 63: seed = 22; break;
				case 64: seed = 77; break;
				case 65: seed = 40; break;
				case 66: seed = 23; break;
				case 67: seed = 4; break;
				case 68: seed = 246; break;
				case 69: seed = 192; break;
				case 70: seed = 162; break;
				case 71: seed = 18; break;
				case 72: seed = 39; break;
				case 73: seed = 35; break;
				case 74: seed = 234; break;
				case 75: seed = 129; break;
				case 76: seed = 141; break;
				case 77: seed = 83; break;
				case 78: seed = 104; break;
				case 79: seed = 59; break;
				case 80: seed = 250; break;
				case 81: seed = 24; break;
				case 82: seed = 94; break;
				case 83: seed = 166; break;
				case 84: seed = 64; break;
				case 85: seed = 26; break;
				case 86: seed = 60; break;
				case 87: seed = 90; break;
				case 88: seed = 211; break;
				case 89: seed = 245; break;
				case 90: seed = 82; break;
				case 91: seed = 15; break;
				case 92: seed = 244; break;
				case 93: seed = 238; break;
				case 94: seed = 86; break;
				case 95: seed = 175; break;
				case 96: seed = 65; break;
				case 97: seed = 11; break;
				case 98: seed = 124; break;
				case 99: seed = 221; break;
				case 100: seed = 149; break;
				case 101: seed = 222; break;
				case 102: seed = 102; break;
				case 103: seed = 62; break;
				case 104: seed = 148; break;
				case 105: seed = 131; break;
				case 106: seed = 187; break;
				case 107: seed = 145; break;
				case 108: seed = 76; break;
				case 109: seed = 112; break;
				case 110: seed = 178; break;
				case 111: seed = 45; break;
				case 112: seed = 96; break;
				case 113: seed = 49; break;
				case 114: seed = 195; break;
				case 115: seed = 230; break;
				case 116: seed = 188; break;
				case 117: seed = 37; break;
				case 118: seed = 179; break;
				case 119: seed = 119; break;
				case 120: seed = 152; break;
				case 121: seed = 201; break;
				case 122: seed = 81; break;
				case 123: seed = 138; break;
				case 124: seed = 134; break;
				case 125: seed = 28; break;
				case 126: seed = 30; break;
				case 127: seed = 95; break;
				case 128: seed = 113; break;
				case 129: seed = 8; break;
				case 130: seed = 252; break;
				case 131: seed = 207; break;
				case 132: seed = 155; break;
				case 133: seed = 231; break;
				case 134: seed = 2; break;
				case 135: seed = 225; break;
				case 136: seed = 206; break;
				case 137: seed = 127; break;
				case 138: seed = 32; break;
				case 139: seed = 9; break;
				case 140: seed = 233; break;
				case 141: seed = 106; break;
				case 142: seed = 48; break;
				case 143: seed = 98; break;
				case 144: seed = 219; break;
				case 145: seed = 247; break;
				case 146: seed = 38; break;
				case 147: seed = 122; break;
				case 148: seed = 84; break;
				case 149: seed = 146; break;
				case 150: seed = 136; break;
				case 151: seed = 156; break;
				case 152: seed = 114; break;
				case 153: seed = 224; break;
				case 154: seed = 57; break;
				case 155: seed = 43; break;
				case 156: seed = 115; break;
				case 157: seed = 100; break;
				case 158: seed = 3; break;
				case 159: seed = 184; break;
				case 160: seed = 214; break;
				case 161: seed = 34; break;
				case 162: seed = 160; break;
				case 163: seed = 143; break;
				case 164: seed = 101; break;
				case 165: seed = 107; break;
				case 166: seed = 58; break;
				case 167: seed = 170; break;
				case 168: seed = 16; break;
				case 169: seed = 159; break;
				case 170: seed = 217; break;
				case 171: seed = 212; break;
				case 172: seed = 140; break;
				case 173: seed = 157; break;
				case 174: seed = 254; break;
				case 175: seed = 12; break;
				case 176: seed = 220; break;
				case 177: seed = 92; break;
				case 178: seed = 97; break;
				case 179: seed = 151; break;
				case 180: seed = 118; break;
				case 181: seed = 147; break;
				case 182: seed = 242; break;
				case 183: seed = 19; break;
				case 184: seed = 25; break;
				case 185: seed = 173; break;
				case 186: seed = 215; break;
				case 187: seed = 128; break;
				case 188: seed = 50; break;
				case 189: seed = 158; break;
				case 190: seed = 66; break;
				case 191: seed = 243; break;
				case 192: seed = 126; break;
				case 193: seed = 167; break;
				case 194: seed = 189; break;
				case 195: seed = 142; break;
				case 196: seed = 7; break;
				case 197: seed = 111; break;
				case 198: seed = 67; break;
				case 199: seed = 171; break;
				case 200: seed = 79; break;
				case 201: seed = 6; break;
				case 202: seed = 109; break;
				case 203: seed = 63; break;
				case 204: seed = 168; break;
				case 205: seed = 54; break;
				case 206: seed = 176; break;
				case 207: seed = 239; break;
				case 208: seed = 185; break;
				case 209: seed = 103; break;
				case 210: seed = 213; break;
				case 211: seed = 110; break;
				case 212: seed = 154; break;
				case 213: seed = 1; break;
				case 214: seed = 73; break;
				case 215: seed = 182; break;
				case 216: seed = 120; break;
				case 217: seed = 199; break;
				case 218: seed = 17; break;
				case 219: seed = 130; break;
				case 220: seed = 200; break;
				case 221: seed = 186; break;
				case 222: seed = 93; break;
				case 223: seed = 169; break;
				case 224: seed = 52; break;
				case 225: seed = 10; break;
				case 226: seed = 196; break;
				case 227: seed = 198; break;
				case 228: seed = 190; break;
				case 229: seed = 255; break;
				case 230: seed = 228; break;
				case 231: seed = 205; break;
				case 232: seed = 55; break;
				case 233: seed = 33; break;
				case 234: seed = 47; break;
				case 235: seed = 78; break;
				case 236: seed = 85; break;
				case 237: seed = 108; break;
				case 238: seed = 161; break;
				case 239: seed = 164; break;
				case 240: seed = 71; break;
				case 241: seed = 241; break;
				case 242: seed = 117; break;
				case 243: seed = 251; break;
				case 244: seed = 135; break;
				case 245: seed = 163; break;
				case 246: seed = 31; break;
				case 247: seed = 89; break;
				case 248: seed = 216; break;
				case 249: seed = 121; break;
				case 250: seed = 56; break;
				case 251: seed = 123; break;
				case 252: seed = 53; break;
				case 253: seed = 144; break;
				case 254: seed = 237; break;
				default: seed = 197; break;
			}
			// Two running keys are kept, one per char parity, each starting from a byte of key
			// minus the seed and wrapped into 0–255.
			int evenKey = (key & 0xff) - seed;
			if(evenKey < 0) evenKey += 256;
			int oddKey = ((key & 0xffff) >>> 8) - seed;
			if(oddKey < 0) oddKey += 256;
			for(int i=0; i<chars.length; i++)
			{
				if(i%2==0)
				{
					chars[i] = (char)(chars[i] ^ evenKey);
					// After each char, its parity's key is rotated right by 3 within 8 bits and
					// XORed with the char just produced, so each output depends on every earlier
					// char of the same parity.
					evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
				}
				else
				{
					chars[i] = (char)(chars[i] ^ oddKey);
					oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
				}
			}
			// Interned and cached, so every call for this slot returns the same String instance.
			decodedStrings[slot] = new String(chars).intern();
		}
		return decodedStrings[slot];
	}

	/**
	 * Both arrays have one entry per slot: the packed parts set by the static block, and the
	 * decoded results filled lazily by decryptString.
	 */
	private static final String[] encodedStrings;
	private static final String[] decodedStrings;

	// the first packed part has 17 chars, every later part is preceded by its length
	static
	{
		String[] decoded = new String[3];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		int partLength = 17;
		int pos = -1;
		while(true)
		{
			pos++;
			char[] chars = packed.substring(pos, pos+partLength).toCharArray();
			int i = 0;
			do
			{
				int mask;
				switch(i % 7)
				{
					case 0: mask = 109; break;
					case 1: mask = 57; break;
					case 2: mask = 77; break;
					case 3: mask = 110; break;
					case 4: mask = 117; break;
					case 5: mask = 31; break;
					default: mask = 112; break;
				}
				// Each char is XORed with 85 ^ mask, where the mask cycles through seven fixed
				// values by position within the part.
				chars[i] = (char)(chars[i] ^ (85 ^ mask));
				i++;
			}
			while(i < chars.length);
			decoded[count++] = new String(chars).intern();
			if((pos += partLength) < packedLength)
			{
				partLength = packed.charAt(pos);
				continue;
			}
			break;
		}
		encodedStrings = decoded;
		// The cache starts empty; decryptString fills a slot the first time that slot is asked
		// for.
		decodedStrings = new String[3];
	}

}
