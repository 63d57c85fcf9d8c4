/*
 * Reads one message out of a sectioned binary file through a BufferedRandomAccessFile that open
 * creates. hasNextMessage checks a fixed int-and-short signature, once. nextMessage then calls
 * readSections, which fills the Range fields from a table at byte 100 and an entry pointer at byte
 * 140; those ranges steer readEntry, readEntryBody, readChunkOffset and readMetadata to the
 * sender, the recipient records, the date and the subject. nextMessage stops inside the index
 * range, where hasNextLine and nextLine walk tagged blocks and return text from the matching ones.
 */
package com.solvero;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Date;
import java.util.TimeZone;

public class ChunkReader extends MailReader {

	private BufferedRandomAccessFile reader;
	/**
	 * Set by the first hasNextMessage call and never cleared, so only that first call can return
	 * true.
	 */
	private boolean finished = false;

	private Range headerRange;
	private Range dataRange;
	private Range entryRange;
	private Range trailerRange;
	private Range indexRange;

	/**
	 * True when the entry pointer lies past the data section or an entry record parsed empty; it
	 * routes readEntryBody through readChunkOffset, which then takes the sender.
	 */
	private boolean atEnd;

	/**
	 * nextLine state: hasText stays true while inside a matching block, and limit is the absolute
	 * position where that block's payload ends.
	 */
	private boolean hasText;
	private long limit;
	private int textLength = 0;
	@SuppressWarnings("unused")
	private int bytesRead = 0;

	/**
	 * Every Range starts with offset and length 0, which the readers treat as an absent section
	 * until readSections runs.
	 */
	public ChunkReader(ResourcePath context) {
		super(context);
		indexRange = new Range(this);
		headerRange = new Range(this);
		dataRange = new Range(this);
		trailerRange = new Range(this);
		entryRange = new Range(this);
		atEnd = false;
		hasText = false;
		limit = 0;
	}

	@Override
	public void open() throws InvalidFileException {
		// Every read method needs this to have succeeded; any failure is logged and rethrown as
		// InvalidFileException for this context.
		try {
			this.reader = new BufferedRandomAccessFile(context, "");
		} catch (Exception e) {
			Log.logException(e);
			throw new InvalidFileException(context, e);
		}
	}

	@Override
	public boolean hasNextMessage() {
		boolean result = false;
		try {
			// Compares the first int and short at the current position; a mismatch, or an
			// IOException such as a file under six bytes, yields false.
			if (!finished) {
				int header = reader.readInt();
				if (header == 0x01056970) {
					int validFlag = reader.readShort();
					result = validFlag == 0x6D73;
				} else {
					result = false;
				}
			}
		} catch (IOException e) {
			result = false;
		}
		// finished is checked again and then set, so a second call returns false without reading
		// anything.
		result = result && !finished;
		finished = true;
		return result;
	}

	/**
	 * Reads the header range pointer at byte 100, then walks 20-byte entries inside that range: an
	 * 8-character tag, an int offset, an int length and 4 skipped bytes. Unknown tags skip the
	 * same 20 bytes. For example, offset 200 with length 60 gives entries at 200, 220 and 240.
	 */
	private void readSections() throws IOException {
		reader.seek(100);
		headerRange.offset = reader.readInt();
		headerRange.length = reader.readInt();
		reader.seek(headerRange.offset);
		String data;
		while (reader.getPosition() < headerRange.offset + headerRange.length) {
			data = reader.readString(8, decodeString(-2092, -22611));
			if (decodeString(-2082, -3647).equals(data)) {
				dataRange.offset = reader.readInt();
				dataRange.length = reader.readInt();
				reader.skipBytes(4);
			} else if (decodeString(-2086, -21716).equals(data)) {
				indexRange.offset = reader.readInt();
				indexRange.length = reader.readInt();
				reader.skipBytes(4);
			} else if (decodeString(-2090, 10051).equals(data)) {
				trailerRange.offset = reader.readInt();
				trailerRange.length = reader.readInt();
				reader.skipBytes(4);
			} else {
				reader.skipBytes(12);
			}
		}
		reader.seek(140);
		entryRange.offset = reader.readInt();
		entryRange.length = reader.readUnsignedShort();

		// An entry that starts after the data section is treated as absent from here on.
		if (entryRange.offset > dataRange.offset){
			atEnd = true;
		}

	}

	/**
	 * With an entry present, the sender is its unsigned-short-length record, and an empty parse
	 * sets atEnd. Otherwise, with a trailer, only a personal name is read, as an int-length string
	 * at the trailer offset. With neither, the EmailAddress stays empty.
	 */
	public EmailAddress readEntry() throws IOException {
		EmailAddress result = new EmailAddress();
		if (entryRange.offset != 0 && !atEnd) {
			reader.seek(entryRange.offset);
			byte[] entryBytes = new byte[reader.readUnsignedShort()];
			reader.readFully(entryBytes);
			result = parseRecord(entryBytes);
			if (result.isEmpty()) {
				atEnd = true;
			}
		} else if (trailerRange.offset != 0) {
			reader.seek(trailerRange.offset);
			result.setPersonal(reader.readString(reader.readInt(), decodeString(-2092, -22611)));
		}
		return result;
	}

	/**
	 * The data block carries the date at bytes 10 to 13, and an unsigned-short-length subject
	 * follows it. A block under 14 bytes throws ArrayIndexOutOfBoundsException, which nextMessage
	 * catches and logs.
	 */
	private void readMetadata(Record messageInfo) throws IOException {
		reader.seek(dataRange.offset);
		byte[] dataBytes = new byte[reader.readUnsignedShort()];
		reader.readFully(dataBytes);
		messageInfo.setDate(readDate(dataBytes));
		int subjectLength = reader.readUnsignedShort();
		messageInfo.setSubject(reader.readString(subjectLength, decodeString(-2092, -22611)));
	}

	/**
	 * With a trailer or atEnd, reading starts where readChunkOffset points and stops at the end of
	 * the header range. Otherwise, with an entry, it runs from just past the entry to the data
	 * offset. With neither, end stays 0 and no record is read. Record bodies are padded to even
	 * lengths, so a 7-byte record consumes 8 bytes plus its 2-byte length.
	 */
	private void readEntryBody(Record messageInfo) throws IOException {
		long end = 0;

		if (trailerRange.offset != 0 || atEnd) {
			reader.seek(readChunkOffset(messageInfo));
			end = headerRange.offset + headerRange.length;
		} else if (entryRange.offset != 0) {
			reader.seek(entryRange.offset + entryRange.length);
			end = dataRange.offset;
		}
		while (reader.getPosition() < end) {
			int recordLength = reader.readUnsignedShort();
			// zero-length records are skipped
			if (recordLength > 0) {
				byte[] recordBytes = new byte[padToEven(recordLength)];
				reader.readFully(recordBytes);
				messageInfo.addToRecipient(parseRecord(recordBytes));
			}
		}
	}

	/**
	 * readSections must run first because it fills the ranges; readEntryBody runs after readEntry
	 * because readChunkOffset may replace its sender. Any exception is logged, and the partly
	 * filled Record is still returned.
	 */
	@Override
	public Record nextMessage() {
		Record messageInfo = new Record();
		messageInfo.setContentType(decodeString(-2083, 9535));
		messageInfo.setMimeType(decodeString(-2088, 22220));
		try {
			readSections();
			messageInfo.setSender(readEntry());
			readEntryBody(messageInfo);
			readMetadata(messageInfo);
			// This leaves the reader 10 bytes into the index range, which is where nextLine
			// expects a block header.
			reader.seek(indexRange.offset);
			reader.skipBytes(10);
		} catch (Exception e) {
			Log.log(context + decodeString(-2087, -24925) + e);
		}
		return messageInfo;
	}

	/**
	 * Skips 20-byte entries whose 4-character tag matches either of two labels and remembers where
	 * the first other entry starts; that entry's int length, padded to even, is then skipped. A
	 * nonzero record that follows becomes the sender when atEnd and is skipped otherwise. Zero
	 * lengths are passed in 10-byte steps.
	 */
	private long readChunkOffset(Record messageInfo) throws IOException {
		reader.seek(headerRange.offset);
		long marker = reader.getPosition();
		String tag = "";
		tag = reader.readString(4, decodeString(-2089, -24955));
		while (decodeString(-2081, 15710).equals(tag)  || decodeString(-2084, 10808).equals(tag)  ) {
			reader.skipBytes(16);
			marker = reader.getPosition();
			tag = reader.readString(4, decodeString(-2092, -22611));
		}
		reader.seek(marker);
		reader.skipBytes(padToEven(reader.readInt()));
		int recordLength = reader.readUnsignedShort();
		if (recordLength != 0) {
			if (atEnd) {
				byte[] dataBytes = new byte[padToEven(recordLength)];
				reader.readFully(dataBytes);
				messageInfo.setSender(parseRecord(dataBytes));
			} else {
				reader.skipBytes(padToEven(recordLength));
			}
			recordLength = reader.readUnsignedShort();
		}
		while (recordLength == 0) {
			reader.skipBytes(8);
			recordLength = reader.readUnsignedShort();
		}
		// The last read took a nonzero length, so stepping back 2 bytes lets readEntryBody read it
		// again. For example, a length at 500 leaves the position at 502, and 500 is returned.
		return reader.getPosition() - 2;
	}

	/**
	 * Without hasText, this reads a block header: 4 skipped bytes, a 4-character tag, an int
	 * payload size and 16 more skipped bytes. It sets limit to the end of the payload, skips the
	 * payload unless the tag matches, and returns an empty string. With hasText, it reads one
	 * piece: an int length, 22 skipped bytes, then the text.
	 */
	@Override
	public String nextLine() {
		String result = new String();
		try {
			if (hasText) {
				textLength = reader.readInt();
				reader.skipBytes(22);
				result = reader.readString(textLength, decodeString(-2092, -22611));
				// Each carriage return becomes lineSeparator, so a CR LF pair turns into
				// lineSeparator followed by LF.
				result = result.replace("\r", lineSeparator);
				bytesRead += textLength;
				hasText = (reader.getPosition() < limit);
			} else {
				reader.skipBytes(4);
				String tag = reader.readString(4, decodeString(-2092, -22611));
				hasText = decodeString(-2085, -22800).equals(tag);
				int total = reader.readInt();
				reader.skipBytes(16);
				// Example: a header at 1000 puts the payload at 1028, and a size of 200 gives
				// limit 1228.
				limit = reader.getPosition() + total;
				if (!hasText) {
					reader.skipBytes(total);
				}
			}
		} catch (IOException e) {
			// The error is logged and result is returned, empty unless the text had already been
			// read.
			Log.logException(e);
		}
		return result;
	}

	@Override
	public boolean hasNextLine() {
		boolean result = false;
		try {
			// Lines remain while the position is before the end of the index range; an IOException
			// reports none.
			result = reader.getPosition() < indexRange.offset + indexRange.length;
		} catch (IOException e) {
			result = false;
		}
		return result;
	}

	@Override
	protected void close() {
		// Failures are swallowed, so closing never throws.
		try {
			reader.flushAndClose();
		} catch (IOException ioe) {

		}
	}

	/**
	 * The mark sits at byte 6, just after the label offset. The first pass reads an unsigned-short
	 * skip count, skips that many bytes plus 10, and reads an unsigned-short-length name; a count
	 * of 4 puts the name length at byte 22 and the name at 24. The second pass resets to the mark,
	 * skips the label offset, passes three fields that each have a one-byte length, and reads the
	 * fourth as the address.
	 */
	private static EmailAddress parseRecord(byte[] recordBytes) {
		EmailAddress result = new EmailAddress();

		DataInputStream dataInputStream = null;
		byte[] bytes;
		try {
			dataInputStream = new DataInputStream(new ByteArrayInputStream(
					recordBytes));
			dataInputStream.skipBytes(4);
			int labelOffset = dataInputStream.readUnsignedShort();
			dataInputStream.mark(recordBytes.length);

			int textStart = dataInputStream.readUnsignedShort();
			dataInputStream.skipBytes(textStart);
			dataInputStream.skipBytes(10);

			bytes = new byte[dataInputStream.readUnsignedShort()];
			dataInputStream.read(bytes);
			result.setPersonal(new String(bytes));
			dataInputStream.reset();
			dataInputStream.skipBytes(labelOffset);
			dataInputStream.skipBytes(dataInputStream.readUnsignedByte());
			dataInputStream.skipBytes(dataInputStream.readUnsignedByte());
			dataInputStream.skipBytes(dataInputStream.readUnsignedByte());
			bytes = new byte[dataInputStream.readUnsignedByte()];
			dataInputStream.read(bytes);
			result.setAddress(new String(bytes));
			dataInputStream.close();
		} catch (IOException dfe) {
			try {
				dataInputStream.close();
			} catch (Exception ioe) {
			}
		}
		return result;
	}

	private Date readDate(byte[] dataBytes) {
		byte[] dateTimeBytes = new byte[4];
		dateTimeBytes[0] = dataBytes[10];
		dateTimeBytes[1] = dataBytes[11];
		dateTimeBytes[2] = dataBytes[12];
		dateTimeBytes[3] = dataBytes[13];

		long dateOffset = readUInt32(dateTimeBytes);

		return fromEpoch(dateOffset);
	}

	private long readUInt32(byte[] dateTimeBytes) {

		// The bytes are read big-endian and unsigned. For example, 00 01 00 02 gives 65536 + 2 =
		// 65538, and the result is never negative.
		return unsignedByte(dateTimeBytes[3]) + 256
				* unsignedByte(dateTimeBytes[2]) + 65536
				* unsignedByte(dateTimeBytes[1]) + 16777216
				* unsignedByte(dateTimeBytes[0]);
	}

	private static long unsignedByte(byte value) {
		long b = value;
		return b < 0 ? b + 256 : b;
	}

	/**
	 * IEEEremainder by 2 is nonzero for any odd length (5 gives 1, 7 gives -1), so 5 becomes 6 and
	 * 7 becomes 8, while even lengths stay as they are.
	 */
	protected static int padToEven(final int length) {
		final double dividend = length;
		final double divisor = 2;
		final double remainder = Math.IEEEremainder(dividend, divisor);
		return remainder != 0 ? length + 1 : length;
	}

	/**
	 * The converted instant is shifted by the default zone's offset at that instant; for example,
	 * +3600000 ms moves the Date one hour later.
	 */
	private static Date fromEpoch(final long epoch) {
		Date start = DateConverter.toDate(epoch);
		return new Date(start.getTime()
				+ TimeZone.getDefault().getOffset(start.getTime()));
	}
	/*
	 * strings and string cache
	 */
	private static final String[] encodedStrings = new String[11];

	static {
		// Fills encodedStrings at class load. Each source chunk is XORed character by character
		// with key combined with a mask that cycles every seven positions. The first chunk is 8
		// characters long, and each later length is the character at the chunk boundary; a second
		// pass repeats this with key 74.
		int index = 0;

		String source = "";
		int sourceLength = source.length();
		int beginIndex = -1;
		int chunkSize = 8;
		int key = 8;
		boolean secondSource = false;

		while (true) {
			beginIndex++;
			char[] chunk = source.substring(beginIndex, beginIndex + chunkSize).toCharArray();

			int i = 0;
			do {
				int mask;
				switch (i % 7) {
				case 0:
					mask = 29;
					break;
				case 1:
					mask = 78;
					break;
				case 2:
					mask = 63;
					break;
				case 3:
					mask = 34;
					break;
				case 4:
					mask = 51;
					break;
				case 5:
					mask = 126;
					break;
				default:
					mask = 14;
					break;
				}
				// For example, key 8 at position 1 gives 8 ^ 78 = 70.
				chunk[i] = (char) (chunk[i] ^ (key ^ mask));
				i++;
			} while (i < chunk.length);

			encodedStrings[(index++)] = new String(chunk).intern();
			if ((beginIndex += chunkSize) < sourceLength) {
				chunkSize = source.charAt(beginIndex);
				continue;
			}
			if (secondSource) {
				break;
			}
			source = "";
			sourceLength = source.length();
			chunkSize = 8;
			beginIndex = -1;
			key = 74;
			secondSource = true;
		}

		// stringCache is assigned at the end of this block, so decodeString always finds a
		// non-null cache.
		stringCache = new String[11];
	}

	private static final String[] stringCache;

	/**
	 * Builds the string for id on first use and caches it; later calls ignore key. The slot is id
	 * XOR -2082 in 16 bits, and the eleven ids used here map to slots 0 through 10, one each:
	 * -2082 gives 0, -2081 gives 1 and -2092 gives 10.
	 */
	private static String decodeString(int id, int key) {
		int slot = (id ^ -2082) & 0xFFFF;
		if (stringCache[slot] == null) {
			char[] charArr = encodedStrings[slot].toCharArray();
			int seed;

			// The low byte of the first encoded character picks the seed, which is subtracted from
			// both key bytes.
			switch (charArr[0] & 0xFF) {

			case 0:
				seed = 234;
				break;
			case 1:
				seed = 209;
				break;
			case 2:
				seed = 15;
				break;
			case 3:
				seed = 156;
				break;
			case 4:
				seed = 31;
				break;
			case 5:
				seed = 132;
				break;
			case 6:
				seed = 104;
				break;
			case 7:
				seed = 113;
				break;
			case 8:
				seed = 252;
				break;
			case 9:
				seed = 112;
				break;
			case 10:
				seed = 8;
				break;
			case 11:
				seed = 84;
				break;
			case 12:
				seed = 2;
				break;
			case 13:
				seed = 22;
				break;
			case 14:
				seed = 121;
				break;
			case 15:
				seed = 174;
				break;
			case 16:
				seed = 171;
				break;
			case 17:
				seed = 114;
				break;
			case 18:
				seed = 143;
				break;
			case 19:
				seed = 236;
				break;
			case 20:
				seed = 153;
				break;
			case 21:
				seed = 9;
				break;
			case 22:
				seed = 81;
				break;
			case 23:
				seed = 93;
				break;
			case 24:
				seed = 5;
				break;
			case 25:
				seed = 203;
				break;
			case 26:
				seed = 57;
				break;
			case 27:
				seed = 42;
				break;
			case 28:
				seed = 187;
				break;
			case 29:
				seed = 136;
				break;
			case 30:
				seed = 33;
				break;
			case 31:
				seed = 157;
				break;
			case 32:
				seed = 184;
				break;
			case 33:
				seed = 47;
				break;
			case 34:
				seed = 146;
				break;
			case 35:
				seed = 102;
				break;
			case 36:
				seed = 195;
				break;
			case 37:
				seed = 222;
				break;
			case 38:
				seed = 254;
				break;
			case 39:
				seed = 131;
				break;
			case 40:
				seed = 160;
				break;
			case 41:
				seed = 211;
				break;
			case 42:
				seed = 7;
				break;
			case 43:
				seed = 135;
				break;
			case 44:
				seed = 82;
				break;
			case 45:
				seed = 155;
				break;
			case 46:
				seed = 201;
				break;
			case 47:
				seed = 225;
				break;
			case 48:
				seed = 67;
				break;
			case 49:
				seed = 166;
				break;
			case 50:
				seed = 217;
				break;
			case 51:
				seed = 204;
				break;
			case 52:
				seed = 180;
				break;
			case 53:
				seed = 141;
				break;
			case 54:
				seed = 181;
				break;
			case 55:
				seed = 151;
				break;
			case 56:
				seed = 221;
				break;
			case 57:
				seed = 175;
				break;
			case 58:
				seed = 210;
				break;
			case 59:
				seed = 17;
				break;
			case 60:
				seed = 198;
				break;
			case 61:
				seed = 176;
				break;
			case 62:
				seed = 75;
				break;
			case 63:
				seed = 44;
				break;
			case 64:
				seed = 128;
				break;
			case 65:
				seed = 119;
				break;
			case 66:
				seed = 185;
				break;
			case 67:
				seed = 243;
				break;
			case 68:
				seed = 246;
				break;
			case 69:
				seed = 63;
				break;
			case 70:
				seed = 239;
				break;
			case 71:
				seed = 50;
				break;
			case 72:
				seed = 199;
				break;
			case 73:
				seed = 105;
				break;
			case 74:
				seed = 71;
				break;
			case 75:
				seed = 46;
				break;
			case 76:
				seed = 158;
				break;
			case 77:
				seed = 212;
				break;
			case 78:
				seed = 250;
				break;
			case 79:
				seed = 24;
				break;
			case 80:
				seed = 237;
				break;
			case 81:
				seed = 72;
				break;
			case 82:
				seed = 73;
				break;
			case 83:
				seed = 179;
				break;
			case 84:
				seed = 118;
				break;
			case 85:
				seed = 0;
				break;
			case 86:
				seed = 110;
				break;
			case 87:
				seed = 154;
				break;
			case 88:
				seed = 53;
				break;
			case 89:
				seed = 193;
				break;
			case 90:
				seed = 106;
				break;
			case 91:
				seed = 4;
				break;
			case 92:
				seed = 83;
				break;
			case 93:
				seed = 59;
				break;
			case 94:
				seed = 138;
				break;
			case 95:
				seed = 183;
				break;
			case 96:
				seed = 6;
				break;
			case 97:
				seed = 208;
				break;
			case 98:
				seed = 116;
				break;
			case 99:
				seed = 233;
				break;
			case 100:
				seed = 150;
				break;
			case 101:
				seed = 117;
				break;
			case 102:
				seed = 39;
				break;
			case 103:
				seed = 78;
				break;
			case 104:
				seed = 144;
				break;
			case 105:
				seed = 220;
				break;
			case 106:
				seed = 227;
				break;
			case 107:
				seed = 139;
				break;
			case 108:
				seed = 109;
				break;
			case 109:
				seed = 137;
				break;
			case 110:
				seed = 173;
				break;
			case 111:
				seed = 216;
				break;
			case 112:
				seed = 249;
				break;
			case 113:
				seed = 52;
				break;
			case 114:
				seed = 149;
				break;
			case 115:
				seed = 100;
				break;
			case 116:
				seed = 61;
				break;
			case 117:
				seed = 165;
				break;
			case 118:
				seed = 129;
				break;
			case 119:
				seed = 127;
				break;
			case 120:
				seed = 40;
				break;
			case 121:
				seed = 32;
				break;
			case 122:
				seed = 27;
				break;
			case 123:
				seed = 95;
				break;
			case 124:
				seed = 161;
				break;
			case 125:
				seed = 85;
				break;
			case 126:
				seed = 190;
				break;
			case 127:
				seed = 223;
				break;
			case 128:
				seed = 194;
				break;
			case 129:
				seed = 54;
				break;
			case 130:
				seed = 140;
				break;
			case 131:
				seed = 245;
				break;
			case 132:
				seed = 12;
				break;
			case 133:
				seed = 62;
				break;
			case 134:
				seed = 103;
				break;
			case 135:
				seed = 91;
				break;
			case 136:
				seed = 19;
				break;
			case 137:
				seed = 202;
				break;
			case 138:
				seed = 123;
				break;
			case 139:
				seed = 159;
				break;
			case 140:
				seed = 98;
				break;
			case 141:
				seed = 45;
				break;
			case 142:
				seed = 70;
				break;
			case 143:
				seed = 23;
				break;
			case 144:
				seed = 235;
				break;
			case 145:
				seed = 142;
				break;
			case 146:
				seed = 43;
				break;
			case 147:
				seed = 134;
				break;
			case 148:
				seed = 37;
				break;
			case 149:
				seed = 205;
				break;
			case 150:
				seed = 18;
				break;
			case 151:
				seed = 255;
				break;
			case 152:
				seed = 200;
				break;
			case 153:
				seed = 240;
				break;
			case 154:
				seed = 51;
				break;
			case 155:
				seed = 215;
				break;
			case 156:
				seed = 29;
				break;
			case 157:
				seed = 120;
				break;
			case 158:
				seed = 20;
				break;
			case 159:
				seed = 229;
				break;
			case 160:
				seed = 58;
				break;
			case 161:
				seed = 207;
				break;
			case 162:
				seed = 178;
				break;
			case 163:
				seed = 145;
				break;
			case 164:
				seed = 253;
				break;
			case 165:
				seed = 219;
				break;
			case 166:
				seed = 101;
				break;
			case 167:
				seed = 241;
				break;
			case 168:
				seed = 99;
				break;
			case 169:
				seed = 192;
				break;
			case 170:
				seed = 247;
				break;
			case 171:
				seed = 125;
				break;
			case 172:
				seed = 60;
				break;
			case 173:
				seed = 90;
				break;
			case 174:
				seed = 77;
				break;
			case 175:
				seed = 191;
				break;
			case 176:
				seed = 111;
				break;
			case 177:
				seed = 196;
				break;
			case 178:
				seed = 115;
				break;
			case 179:
				seed = 48;
				break;
			case 180:
				seed = 88;
				break;
			case 181:
				seed = 230;
				break;
			case 182:
				seed = 214;
				break;
			case 183:
				seed = 87;
				break;
			case 184:
				seed = 177;
				break;
			case 185:
				seed = 168;
				break;
			case 186:
				seed = 167;
				break;
			case 187:
				seed = 197;
				break;
			case 188:
				seed = 188;
				break;
			case 189:
				seed = 34;
				break;
			case 190:
				seed = 107;
				break;
			case 191:
				seed = 14;
				break;
			case 192:
				seed = 35;
				break;
			case 193:
				seed = 56;
				break;
			case 194:
				seed = 92;
				break;
			case 195:
				seed = 21;
				break;
			case 196:
				seed = 79;
				break;
			case 197:
				seed = 206;
				break;
			case 198:
				seed = 97;
				break;
			case 199:
				seed = 231;
				break;
			case 200:
				seed = 28;
				break;
			case 201:
				seed = 10;
				break;
			case 202:
				seed = 130;
				break;
			case 203:
				seed = 170;
				break;
			case 204:
				seed = 25;
				break;
			case 205:
				seed = 148;
				break;
			case 206:
				seed = 152;
				break;
			case 207:
				seed = 13;
				break;
			case 208:
				seed = 68;
				break;
			case 209:
				seed = 66;
				break;
			case 210:
				seed = 126;
				break;
			case 211:
				seed = 94;
				break;
			case 212:
				seed = 213;
				break;
			case 213:
				seed = 163;
				break;
			case 214:
				seed = 226;
				break;
			case 215:
				seed = 172;
				break;
			case 216:
				seed = 186;
				break;
			case 217:
				seed = 248;
				break;
			case 218:
				seed = 69;
				break;
			case 219:
				seed = 41;
				break;
			case 220:
				seed = 124;
				break;
			case 221:
				seed = 38;
				break;
			case 222:
				seed = 164;
				break;
			case 223:
				seed = 147;
				break;
			case 224:
				seed = 55;
				break;
			case 225:
				seed = 162;
				break;
			case 226:
				seed = 242;
				break;
			case 227:
				seed = 228;
				break;
			case 228:
				seed = 251;
				break;
			case 229:
				seed = 80;
				break;
			case 230:
				seed = 232;
				break;
			case 231:
				seed = 218;
				break;
			case 232:
				seed = 224;
				break;
			case 233:
				seed = 122;
				break;
			case 234:
				seed = 169;
				break;
			case 235:
				seed = 74;
				break;
			case 236:
				seed = 189;
				break;
			case 237:
				seed = 36;
				break;
			case 238:
				seed = 96;
				break;
			case 239:
				seed = 16;
				break;
			case 240:
				seed = 108;
				break;
			case 241:
				seed = 30;
				break;
			case 242:
				seed = 182;
				break;
			case 243:
				seed = 86;
				break;
			case 244:
				seed = 49;
				break;
			case 245:
				seed = 26;
				break;
			case 246:
				seed = 133;
				break;
			case 247:
				seed = 3;
				break;
			case 248:
				seed = 65;
				break;
			case 249:
				seed = 76;
				break;
			case 250:
				seed = 1;
				break;
			case 251:
				seed = 244;
				break;
			case 252:
				seed = 89;
				break;
			case 253:
				seed = 64;
				break;
			case 254:
				seed = 238;
				break;
			default:
				seed = 11;
				break;
			}

			// Both starting keys wrap modulo 256; a key byte of 10 with seed 30 gives 10 - 30 +
			// 256 = 236.
			int currentKey = (key & 0xFF) - seed;
			if (currentKey < 0) {
				currentKey += 256;
			}

			int oddKey = ((key & 0xFFFF) >>> 8) - seed;
			if (oddKey < 0) {
				oddKey += 256;
			}

			int n = charArr.length;
			// Even positions use one rolling key and odd positions the other. After each
			// character, its key is rotated right by 3 within 8 bits (1 becomes 32) and XORed with
			// the decoded character.
			for (int i5 = 0; i5 < n; i5++) {
				char current = charArr[i5];
				if (i5 % 2 == 0) {
					charArr[i5] = (char) (current ^ currentKey);
					currentKey = ((currentKey >>> 3 | currentKey << 5) ^ charArr[i5]) & 0xFF;
				} else {
					charArr[i5] = (char) (current ^ oddKey);
					oddKey = ((oddKey >>> 3 | oddKey << 5) ^ charArr[i5]) & 0xFF;
				}
			}
			stringCache[slot] = new String(charArr).intern();
		}
		return stringCache[slot];
	}

	/** A section of the letter: where it starts and how long it is. */
	static class Range {
		final ChunkReader owner;
		/**
		 * An offset of 0 is read as an absent section by readEntry and readEntryBody.
		 */
		public int offset;
		public int length;

		Range(ChunkReader owner) {
			this.owner = owner;
		}
	}
}
