/*
 * Reads a binary mail archive and turns each entry into a Record and a merged MIME message. open()
 * checks a 4-character header and places the scan offset just past it and 8 further bytes.
 * hasNextMessage() then steps through the file in 4-byte strides until it meets the entry marker,
 * and leaves the reader just after that marker. nextMessage() parses the fixed-layout entry from
 * there: header fields, a payload of attachments and recipients, and a length-prefixed body. It
 * then moves the scan offset past the body. hasNextLine() and nextLine() then walk the text of the
 * message that nextMessage() last built.
 */
package com.solvero;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.mail.MessagingException;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;

public class MailAttachmentReader extends MailReader {

	/**
	 * Single stream over the archive, shared by every method. It is positioned by hasNextMessage()
	 * before nextMessage() reads from it.
	 */
	private BufferedRandomAccessFile reader;

	/**
	 * Byte offset where the next marker scan starts; getProgress() also reports it.
	 */
	private long position;
	/**
	 * End offset of the current entry's body text, clamped to the file length; readTextLine() and
	 * hasMoreLines() stop there.
	 */
	private long limit;
	private String entryName;
	/**
	 * Message built by the last nextMessage(); null when merging failed, and then hasNextLine()
	 * returns false.
	 */
	private MimeMessage message;

	private String currentLine;
	private BufferedReader lineReader;

	/**
	 * Strings unpacked by the static initializer, indexed 0 to 24 by decryptString().
	 */
	private static final String[] strings;
	/**
	 * Lazily filled per index by decryptString(), so each entry is decoded at most once.
	 */
	private static final String[] cache;

	// Unpacks the encoded string table: length-prefixed chunks, each XOR-decoded
	static {
		String[] decoded = new String[25];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		// The first chunk's length is fixed here; each later chunk's length is the character that
		// precedes it in the packed text.
		char chunkLength = '\u0016';
		int offset = -1;
		int key = 98;
		boolean lastBlock = false;
		while (true) {
			// The pre-increment skips the length character, so the chunk covers the next
			// chunkLength characters.
			String chunk = packed.substring(++offset, offset + chunkLength);
			char[] chars = chunk.toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
				case 0:
					mask = 101;
					break;
				case 1:
					mask = 72;
					break;
				case 2:
					mask = 95;
					break;
				case 3:
					mask = 53;
					break;
				case 4:
					mask = 33;
					break;
				case 5:
					mask = 80;
					break;
				default:
					mask = 85;
					break;
				}
				// Each character is XORed with the block key combined with a mask that repeats
				// every 7 positions, so position 7 reuses the mask of position 0.
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			// When the current block is used up, a second block with its own key and first chunk
			// length is unpacked once, and then the loop ends.
			if ((offset += chunkLength) < packedLength) {
				chunkLength = packed.charAt(offset);
				continue;
			}
			if (lastBlock) {
				break;
			}
			packed = "";
			packedLength = packed.length();
			chunkLength = '\n';
			offset = -1;
			key = 108;
			lastBlock = true;
		}
		strings = decoded;
		cache = new String[25];
	}

	/**
	 * Only stores the resource; open() must succeed before any scanning or parsing.
	 */
	public MailAttachmentReader(ResourcePath context) {
		super(context);
	}

	@Override
	public void open() throws InvalidFileException {
		try {

			try {
				// An unreadable resource, a missing file, an I/O failure and a wrong header each
				// end in an InvalidFileException carrying its own message.
				if (context.canRead()) {

					reader = new BufferedRandomAccessFile(context, "");
					String header = reader.readString(4);
					// On a match, the scan offset skips the 4 header characters plus 8 more bytes.
					// A mismatch closes the stream before throwing, so no handle is left open.
					if (decryptString(28352, -16250).equals(header)) {
						position = reader.getPosition() + 8L;
						return;
					}
					reader.flushAndClose();
					throw new InvalidFileException(context, decryptString(28366, -24567));
				}
				throw new InvalidFileException(context, decryptString(28359, -15106));
			} catch (FileNotFoundException e) {
				throw new InvalidFileException(context, decryptString(28372, 22820));
			} catch (IOException e) {
				throw new InvalidFileException(context, decryptString(28354, 27287));
			}
		} catch (Exception e) {
			throw e;
		}
	}

	@Override
	public boolean hasNextMessage() {
		boolean validHeader = false;
		// Loops until a marker is found or the scan offset reaches the file length; in the second
		// case it returns false.
		while (!validHeader) {
			if (position >= context.length()) {
				break;
			}
			int size = 0;
			try {
				reader.seek(position);
				size = reader.readInt();
				// entry marker
				validHeader = size == 2118341502;
			} catch (IOException e) {
				Log.log(decryptString(28374, 11215));
			}
			// When a marker is found, the 32-byte name sits 16 bytes after it. The name is read,
			// trimmed and sanitized, and then the reader is sent back to just after the marker,
			// where nextMessage() starts parsing.
			if (validHeader) {
				long pos = position;
				// Default name kept when reading the name fails.
				entryName = decryptString(28365, -11338);
				try {
					pos = reader.getPosition();
					reader.skipBytes(16);
					byte nameChars[] = new byte[32];
					reader.read(nameChars);
					entryName = ResourcePath.sanitize(new String(nameChars).trim());
				} catch (IOException e) {
					Log.log(decryptString(28356, -30461));
				}
				try {
					reader.seek(pos);
				} catch (IOException e) {
					Log.log(decryptString(28355, 1411));
				}
			} else if (size < 2048 && size >= 0) {
				try {
					reader.skipBytes(size);
				} catch (IOException e) {
					Log.log(decryptString(28368, -2603) + e);
				}
			}
			// The offset moves on by 4 bytes on every pass, including the one that finds a marker.
			// So each 4-byte step is tested, and a later scan resumes past a marker that was
			// found.
			this.position = position + 4;
		}
		return validHeader;
	}

	@Override
	public String getFolderPath(boolean ignoreChildErrors) {
		return entryName;
	}

	@Override
	public Record nextMessage() {
		// Clears the state of the previous message first, so hasNextLine() opens a fresh line
		// reader over the new message.
		Record record = new Record();
		ArrayList<MimeBodyPart> parts = new ArrayList<MimeBodyPart>();
		ArrayList inlineParts = new ArrayList();

		message = null;
		currentLine = null;
		lineReader = null;

		try {
			// Fields after the marker are read in a fixed order, and most are skipped or
			// discarded; changing any skip count shifts every later field.
			reader.skipBytes(4);
			reader.readIntLE();
			reader.readIntLE();
			reader.readShortLE();
			reader.skipBytes(2);
			byte[] chars = new byte[32];
			reader.read(chars);
			reader.skipBytes(66);
			// The 32-bit little-endian value is a packed DOS date and time, decoded by
			// fromDosDateTime().
			record.setDate(fromDosDateTime(reader.readUnsignedIntLE()));
			reader.skipBytes(4);
			String str = reader.readPrefixedString();
			record.setSubject(str);
			str = reader.readPrefixedString();
			// The two prefixed strings after the subject form the sender; only the second goes
			// through normalizeAddress().
			String str2 = reader.readPrefixedString();
			record.setSender(new EmailAddress(str, normalizeAddress(str2)));
			reader.skipBytes(1);
			str = reader.readPrefixedString();
			reader.skipBytes(2);
			int payloadlength = reader.readUnsignedShortLE();
			long startPos = reader.getPosition();

			// The first payload byte only chooses the parser: zero selects readMapiPayload(). The
			// reader is sent back so that this byte is kept in the payload array.
			boolean isMapiEncoded = reader.readByte() == 0;
			reader.seek(startPos);
			byte[] payload = new byte[payloadlength];
			reader.readFully(payload);
			if (isMapiEncoded) {
				readMapiPayload(record, payload, parts);
			} else {
				readPayload(record, payload, parts);
			}
			// Places the reader at the body length field that directly follows the payload.
			reader.seek(startPos + payloadlength);
			int bodyLen = reader.readIntLE();

			// The body length is clamped to the range 0 to 102400; for example, a stored 500000
			// reads only the first 102400 bytes of text.
			if (bodyLen < 0) {
				bodyLen = 0;
			}
			if (bodyLen > (100 * 1024)) {
				bodyLen = 100 * 1024;
			}

			limit = reader.getPosition() + bodyLen;
			if (limit > reader.getLength()) {
				limit = reader.getLength();
			}
			// The next marker scan starts 4 bytes after the body's end, or after the file end if
			// the body was truncated.
			position = limit + 4;
			StringBuilder msgBuffer = new StringBuilder();
			while (hasMoreLines()) {
				msgBuffer.append(readTextLine());
			}
			MimeBodyPart textPart = new MimeBodyPart();
			try {
				// The second and third arguments are the charset and the MIME subtype;
				// hasNextLine() decodes with the same charset string.
				textPart.setText(msgBuffer.toString(), decryptString(28369, 13347), decryptString(28360, 30657));
			} catch (MessagingException e) {
				Log.logError(decryptString(28364, 4774), e);
			}
			// The body text is put first, ahead of any attachment parts.
			parts.add(0, textPart);
		} catch (IOException e) {
			Log.log(decryptString(28371, 15019) + e);
		}
		try {
			// inlineParts is never filled here, so only the body and attachment parts are merged.
			message = MimeMessageBuilder.merge(parts.toArray(new MimeBodyPart[0]), (MimeBodyPart[]) inlineParts.toArray(new MimeBodyPart[0]));
			record.setContentType(message.getContentType());
		} catch (Exception e) {
			Log.logError(decryptString(28363, 213), e);
		}
		return record;
	}

	/**
	 * Parses the payload form whose first byte is zero: an attachment list, then a recipient list.
	 * Both counts are read as little-endian shorts. An I/O error ends parsing quietly and keeps
	 * whatever was added.
	 */
	private void readMapiPayload(Record record, byte[] payload, ArrayList<MimeBodyPart> attList) {
		ByteArrayRandomReader dataBuffer = new ByteArrayRandomReader(payload);
		try {
			short length;
			dataBuffer.skipBytes(1);
			length = dataBuffer.readShortLE();
			for (int i = 0; i < length; i++) {
				dataBuffer.readByte();
				dataBuffer.readIntLE();
				dataBuffer.readPrefixedString();
				String path = dataBuffer.readPrefixedString();
				byte type = dataBuffer.readByte();
				// Only entries of type 3 become attachments in this form.
				if (type == 3) {
					attList.add(createAttachment(path));
				}
			}
			dataBuffer.skipPrefixedBytes();
			dataBuffer.skipBytes(12);
			dataBuffer.skipPrefixedBytes();
			dataBuffer.skipPrefixedBytes();
			dataBuffer.skipBytes(3);
			length = dataBuffer.readShortLE();
			for (int total = 0; total < length; total++) {
				String mail = dataBuffer.readPrefixedString();
				String name = dataBuffer.readPrefixedString();
				dataBuffer.readShortLE();
				// When the first string equals this table string, the second string also takes its
				// place, so both parts of the address come from the second string.
				if (decryptString(28362, 20663).equals(mail)) {
					mail = name;
				}
				record.addToRecipient(new EmailAddress(mail, normalizeAddress(name)));
				dataBuffer.skipBytes(1);
			}
		} catch (IOException e) {
		}
	}

	/**
	 * Same layout as readMapiPayload() except at the start: a length-prefixed block replaces the
	 * single byte, and type 1 entries are attached as well.
	 */
	private void readPayload(Record record, byte[] payload, ArrayList<MimeBodyPart> attList) {
		ByteArrayRandomReader dataBuffer = new ByteArrayRandomReader(payload);
		try {
			dataBuffer.skipPrefixedBytes();
			short length = dataBuffer.readShortLE();

			for (int i = 0; i < length; i++) {
				dataBuffer.readByte();
				dataBuffer.readIntLE();
				dataBuffer.readPrefixedString();
				String path = dataBuffer.readPrefixedString();
				byte rawtype = dataBuffer.readByte();
				if (rawtype == 3 || rawtype == 1) {
					attList.add(createAttachment(path));
				}
			}

			dataBuffer.skipPrefixedBytes();
			dataBuffer.skipBytes(12);
			dataBuffer.skipPrefixedBytes();
			dataBuffer.skipPrefixedBytes();
			dataBuffer.skipBytes(3);
			length = dataBuffer.readShortLE();
			for (int total = 0; total < length; total++) {
				String mail = dataBuffer.readPrefixedString();
				String name = dataBuffer.readPrefixedString();
				dataBuffer.readShortLE();
				if (decryptString(28367, 31040).equals(mail)) {
					mail = name;
				}
				record.addToRecipient(new EmailAddress(mail, normalizeAddress(name)));
				dataBuffer.skipBytes(1);
			}
		} catch (IOException e) {
		}
	}

	/**
	 * Resolves a stored path to a local file and attaches it. When no file is found, or attaching
	 * fails, the part instead gets a fixed file name and a text that includes the stored path, so
	 * the attachment list never shrinks.
	 */
	private MimeBodyPart createAttachment(String longFileName) {
		MimeBodyPart part = new MimeBodyPart();
		File file = new File(longFileName);
		boolean added = false;

		// With the flag set, the path is used as stored, but only if it resolves inside the folder
		// two levels above the archive.
		if (ConfigFlags.enabled && isWithin(reader.getFile().getParentFile().getParentFile(), file) && file.exists()) {
			try {
				part.attachFile(file);
				added = true;
			} catch (Exception e) {
				added = false;
			}
		} else {
			// Otherwise the normalized path is rebuilt relative to that same base folder and must
			// still resolve inside it.
			String filePath = PathNormalizer.normalize(file.getPath());

			file = new File(filePath);

			String parentPath = file.getParent();
			if (parentPath == null) {
				parentPath = "";
			}
			String fileName = file.getName();
			File baseDir = reader.getFile().getParentFile().getParentFile();
			File parentDir = new File(baseDir, parentPath);
			File localFile = new File(parentDir, fileName);
			boolean hasFile = isWithin(baseDir, localFile) && localFile.exists();
			if (!hasFile) {
				// fall back to the folder of the file being read
				localFile = new File(reader.getFile().getParentFile(), fileName);
				hasFile = localFile.exists();
			}
			if (hasFile) {
				try {
					part.attachFile(localFile);
					added = true;
				} catch (Exception e) {
					added = false;
				}
			}
		}
		if (!added) {
			try {
				part.setFileName(decryptString(28370, -19618));
				part.setText(decryptString(28358, -23724) + longFileName);
			} catch (MessagingException e) {
			}
		}
		return part;
	}

	/**
	 * Compares canonical paths. Adding the separator to the base keeps a sibling such as base
	 * "/m/a" from matching "/m/ab". A null base means the current directory, and a failure to
	 * resolve gives false.
	 */
	private static boolean isWithin(File base, File file) {
		try {
			String basePath = (base != null ? base : new File("")).getCanonicalPath();
			String filePath = file.getCanonicalPath();
			String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
			return filePath.equals(basePath) || filePath.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	private static Date fromDosDateTime(long value) {
		// Bits 25 to 31 hold years after 1980, bits 21 to 24 the month, 16 to 20 the day, 11 to 15
		// the hour and 5 to 10 the minute. For example, year bits 37 and month bits 3 give 2017
		// and month index 2, which GregorianCalendar reads as March.
		int year = 1980 + (int) ((value >> 25) & 127);
		int month = (int) ((value >> 21) & 15) - 1;
		int day = (int) ((value >> 16) & 31);
		int hour = (int) ((value >> 11) & 31);
		int minute = (int) ((value >> 5) & 63);
		int second = (int) ((value & 31));
		// Seconds are set to zero in the resulting date.
		GregorianCalendar cal = new GregorianCalendar(year, month, day, hour, minute, 0);
		return cal.getTime();
	}

	private static String normalizeAddress(String str) {
		str = str.replace("", "");
		// The lower-case test finds the prefix whatever its case; a fixed 9 or 10 characters are
		// then cut from the original string.
		if (str.toLowerCase().startsWith(decryptString(28373, -1333))) {
			str = str.substring(9);
		} else if (str.toLowerCase().startsWith(decryptString(28361, -2074))) {
			str = str.substring(10);
		}
		if (!str.contains("")) {
			str = str + decryptString(28353, -14740);
		}
		return str;
	}

	/**
	 * Reads up to the table delimiter without passing limit, removes a two-character ending when
	 * it is present, and appends the inherited line separator. On an I/O error it logs and returns
	 * an empty string.
	 */
	public String readTextLine() {
		StringBuilder sb = new StringBuilder();
		try {
			String line = reader.readLineUntil(limit, decryptString(28357, -26750));
			if (line.endsWith(decryptString(28375, 25148))) {
				line = line.substring(0, line.length() - 2);
			}
			sb.append(line);
			sb.append(lineSeparator);
		} catch (IOException e) {
			Log.logError(decryptString(28382, 23989), e);
		}
		return sb.toString();
	}

	/**
	 * True only while the reader is before both the file end and the body limit; an I/O error
	 * counts as no more lines.
	 */
	public boolean hasMoreLines() {
		try {
			long position = reader.getPosition();
			return position < reader.getLength() && position < limit;
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	public String nextLine() {
		StringBuffer sb = new StringBuffer();
		sb.append(currentLine).append(lineSeparator);
		return sb.toString();
	}

	@Override
	public boolean hasNextLine() {
		boolean enabled = false;
		// Opens the line reader lazily over the content stream of the current message. Any
		// failure, including a message left null, leaves it null, and the method returns false.
		if (lineReader == null) {
			try {
				lineReader = new BufferedReader(new InputStreamReader(message.getInputStream(), decryptString(28369, 13347)));
			} catch (Exception e) {
				enabled = false;
			}
		}
		if (lineReader == null) {
			return enabled;
		}
		try {
			currentLine = lineReader.readLine();
			enabled = currentLine != null;
			// At the end of the stream the reader is closed and dropped.
			if (!enabled) {
				lineReader.close();
				lineReader = null;
			}
		} catch (IOException e) {
			enabled = false;
		}
		return enabled;
	}

	@Override
	protected void close() {
		try {
			if (reader != null) {
				reader.flushAndClose();
			}
		} catch (IOException e) {
		}
	}

	@Override
	public long getProgress() {
		return position;
	}

	// Decodes a string of the table once and caches it
	private static String decryptString(int seed, int key) {
		// The seed is XORed with a constant to give the table index; for example, seed 28352 gives
		// index 6.
		final int index = (seed ^ 0x6EC6) & 0xFFFF;
		if (cache[index] == null) {
			char[] charArray = strings[index].toCharArray();
			int shift;
			// The low byte of the first stored character picks the shift from this table before
			// any character is decoded.
			switch (charArray[0] & 0xFF) {
			case 0: shift = 148; break;
			case 1: shift = 36; break;
			case 2: shift = 195; break;
			case 3: shift = 44; break;
			case 4: shift = 251; break;
			case 5: shift = 116; break;
			case 6: shift = 86; break;
			case 7: shift = 198; break;
			case 8: shift = 1; break;
			case 9: shift = 90; break;
			case 10: shift = 224; break;
			case 11: shift = 169; break;
			case 12: shift = 240; break;
			case 13: shift = 72; break;
			case 14: shift = 127; break;
			case 15: shift = 232; break;
			case 16: shift = 228; break;
			case 17: shift = 47; break;
			case 18: shift = 238; break;
			case 19: shift = 243; break;
			case 20: shift = 121; break;
			case 21: shift = 203; break;
			case 22: shift = 193; break;
			case 23: shift = 230; break;
			case 24: shift = 63; break;
			case 25: shift = 167; break;
			case 26: shift = 18; break;
			case 27: shift = 166; break;
			case 28: shift = 153; break;
			case 29: shift = 51; break;
			case 30: shift = 29; break;
			case 31: shift = 180; break;
			case 32: shift = 144; break;
			case 33: shift = 160; break;
			case 34: shift = 107; break;
			case 35: shift = 19; break;
			case 36: shift = 231; break;
			case 37: shift = 139; break;
			case 38: shift = 3; break;
			case 39: shift = 162; break;
			case 40: shift = 85; break;
			case 41: shift = 187; break;
			case 42: shift = 235; break;
			case 43: shift = 225; break;
			case 44: shift = 176; break;
			case 45: shift = 69; break;
			case 46: shift = 91; break;
			case 47: shift = 92; break;
			case 48: shift = 125; break;
			case 49: shift = 221; break;
			case 50: shift = 40; break;
			case 51: shift = 66; break;
			case 52: shift = 131; break;
			case 53: shift = 126; break;
			case 54: shift = 216; break;
			case 55: shift = 62; break;
			case 56: shift = 61; break;
			case 57: shift = 248; break;
			case 58: shift = 204; break;
			case 59: shift = 164; break;
			case 60: shift = 94; break;
			case 61: shift = 30; break;
			case 62: shift = 149; break;
			case 63: shift = 141; break;
			case 64: shift = 117; break;
			case 65: shift = 130; break;
			case 66: shift = 48; break;
			case 67: shift = 15; break;
			case 68: shift = 158; break;
			case 69: shift = 11; break;
			case 70: shift = 76; break;
			case 71: shift = 10; break;
			case 72: shift = 112; break;
			case 73: shift = 73; break;
			case 74: shift = 182; break;
			case 75: shift = 245; break;
			case 76: shift = 24; break;
			case 77: shift = 26; break;
			case 78: shift = 208; break;
			case 79: shift = 202; break;
			case 80: shift = 31; break;
			case 81: shift = 173; break;
			case 82: shift = 145; break;
			case 83: shift = 88; break;
			case 84: shift = 79; break;
			case 85: shift = 34; break;
			case 86: shift = 17; break;
			case 87: shift = 9; break;
			case 88: shift = 7; break;
			case 89: shift = 42; break;
			case 90: shift = 157; break;
			case 91: shift = 201; break;
			case 92: shift = 199; break;
			case 93: shift = 6; break;
			case 94: shift = 101; break;
			case 95: shift = 155; break;
			case 96: shift = 234; break;
			case 97: shift = 16; break;
			case 98: shift = 21; break;
			case 99: shift = 96; break;
			case 100: shift = 106; break;
			case 101: shift = 119; break;
			case 102: shift = 124; break;
			case 103: shift = 170; break;
			case 104: shift = 197; break;
			case 105: shift = 250; break;
			case 106: shift = 60; break;
			case 107: shift = 189; break;
			case 108: shift = 32; break;
			case 109: shift = 14; break;
			case 110: shift = 178; break;
			case 111: shift = 163; break;
			case 112: shift = 220; break;
			case 113: shift = 150; break;
			case 114: shift = 20; break;
			case 115: shift = 5; break;
			case 116: shift = 219; break;
			case 117: shift = 33; break;
			case 118: shift = 87; break;
			case 119: shift = 210; break;
			case 120: shift = 186; break;
			case 121: shift = 188; break;
			case 122: shift = 97; break;
			case 123: shift = 35; break;
			case 124: shift = 100; break;
			case 125: shift = 49; break;
			case 126: shift = 27; break;
			case 127: shift = 211; break;
			case 128: shift = 151; break;
			case 129: shift = 68; break;
			case 130: shift = 136; break;
			case 131: shift = 212; break;
			case 132: shift = 217; break;
			case 133: shift = 214; break;
			case 134: shift = 77; break;
			case 135: shift = 181; break;
			case 136: shift = 138; break;
			case 137: shift = 95; break;
			case 138: shift = 190; break;
			case 139: shift = 98; break;
			case 140: shift = 247; break;
			case 141: shift = 175; break;
			case 142: shift = 249; break;
			case 143: shift = 4; break;
			case 144: shift = 74; break;
			case 145: shift = 184; break;
			case 146: shift = 25; break;
			case 147: shift = 105; break;
			case 148: shift = 227; break;
			case 149: shift = 132; break;
			case 150: shift = 120; break;
			case 151: shift = 185; break;
			case 152: shift = 236; break;
			case 153: shift = 123; break;
			case 154: shift = 81; break;
			case 155: shift = 183; break;
			case 156: shift = 75; break;
			case 157: shift = 38; break;
			case 158: shift = 129; break;
			case 159: shift = 172; break;
			case 160: shift = 12; break;
			case 161: shift = 196; break;
			case 162: shift = 56; break;
			case 163: shift = 70; break;
			case 164: shift = 135; break;
			case 165: shift = 252; break;
			case 166: shift = 54; break;
			case 167: shift = 110; break;
			case 168: shift = 255; break;
			case 169: shift = 93; break;
			case 170: shift = 143; break;
			case 171: shift = 177; break;
			case 172: shift = 53; break;
			case 173: shift = 108; break;
			case 174: shift = 168; break;
			case 175: shift = 13; break;
			case 176: shift = 254; break;
			case 177: shift = 84; break;
			case 178: shift = 104; break;
			case 179: shift = 113; break;
			case 180: shift = 133; break;
			case 181: shift = 142; break;
			case 182: shift = 128; break;
			case 183: shift = 194; break;
			case 184: shift = 59; break;
			case 185: shift = 200; break;
			case 186: shift = 22; break;
			case 187: shift = 39; break;
			case 188: shift = 2; break;
			case 189: shift = 159; break;
			case 190: shift = 140; break;
			case 191: shift = 41; break;
			case 192: shift = 99; break;
			case 193: shift = 244; break;
			case 194: shift = 71; break;
			case 195: shift = 114; break;
			case 196: shift = 8; break;
			case 197: shift = 118; break;
			case 198: shift = 55; break;
			case 199: shift = 229; break;
			case 200: shift = 45; break;
			case 201: shift = 215; break;
			case 202: shift = 239; break;
			case 203: shift = 179; break;
			case 204: shift = 0; break;
			case 205: shift = 134; break;
			case 206: shift = 246; break;
			case 207: shift = 253; break;
			case 208: shift = 115; break;
			case 209: shift = 111; break;
			case 210: shift = 67; break;
			case 211: shift = 89; break;
			case 212: shift = 82; break;
			case 213: shift = 237; break;
			case 214: shift = 161; break;
			case 215: shift = 222; break;
			case 216: shift = 233; break;
			case 217: shift = 109; break;
			case 218: shift = 242; break;
			case 219: shift = 209; break;
			case 220: shift = 171; break;
			case 221: shift = 156; break;
			case 222: shift = 43; break;
			case 223: shift = 165; break;
			case 224: shift = 207; break;
			case 225: shift = 226; break;
			case 226: shift = 192; break;
			case 227: shift = 174; break;
			case 228: shift = 80; break;
			case 229: shift = 58; break;
			case 230: shift = 154; break;
			case 231: shift = 65; break;
			case 232: shift = 147; break;
			case 233: shift = 205; break;
			case 234: shift = 50; break;
			case 235: shift = 103; break;
			case 236: shift = 78; break;
			case 237: shift = 83; break;
			case 238: shift = 122; break;
			case 239: shift = 37; break;
			case 240: shift = 137; break;
			case 241: shift = 206; break;
			case 242: shift = 213; break;
			case 243: shift = 241; break;
			case 244: shift = 223; break;
			case 245: shift = 64; break;
			case 246: shift = 57; break;
			case 247: shift = 102; break;
			case 248: shift = 152; break;
			case 249: shift = 28; break;
			case 250: shift = 23; break;
			case 251: shift = 52; break;
			case 252: shift = 146; break;
			case 253: shift = 191; break;
			case 254: shift = 46; break;
			default: shift = 218; break;
			}
			// Each key byte minus the shift wraps into 0 to 255; for example, a key byte of 10
			// with shift 20 gives 246.
			int k1 = (key & 0xFF) - shift;
			if (k1 < 0) {
				k1 += 256;
			}
			int k2 = ((key & 0xFFFF) >>> 8) - shift;
			if (k2 < 0) {
				k2 += 256;
			}
			for (int i = 0; i < charArray.length; i++) {
				// Even and odd positions use separate keys. After each character is decoded, its
				// key is rotated left by 5 bits within 8 bits and XORed with the decoded
				// character, so each character changes the key for the next one at that parity.
				int keyValue = i % 2 == 0 ? k1 : k2;
				charArray[i] = (char) (charArray[i] ^ keyValue);
				if (i % 2 == 0) k1 = ((k1 << 5) | (k1 >>> 3)) ^ charArray[i];
				else k2 = ((k2 << 5) | (k2 >>> 3)) ^ charArray[i];
				if (i % 2 == 0) k1 &= 0xFF;
				else k2 &= 0xFF;
			}
			cache[index] = new String(charArray).intern();
		}
		return cache[index];
	}
}
