/*
 * Builds a JavaMail MimeBodyPart from one attachment directory of a POIFS compound document,
 * choosing how by an integer property read from the given StreamProps. Depending on that value,
 * the constructor copies raw attachment bytes with file name, MIME type and content ID, converts
 * an embedded directory through MsgBodyParser, wraps an embedded storage as one named stream or as
 * a repacked POIFS file, or writes a short text body. The finished part and the inline flag sit in
 * fields that the two getters read after construction. Literal texts come from decompress, which
 * decodes entries that the static initializer prepared with unmask and caches each decoded slot.
 */
package com.solvero;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Iterator;

import javax.activation.DataHandler;
import javax.activation.FileTypeMap;
import javax.mail.internet.MimeBodyPart;
import javax.mail.util.ByteArrayDataSource;

import org.apache.poi.poifs.filesystem.DirectoryEntry;
import org.apache.poi.poifs.filesystem.DocumentEntry;
import org.apache.poi.poifs.filesystem.DocumentInputStream;
import org.apache.poi.poifs.filesystem.Entry;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

public class OleAttachment {
	/**
	 * Null until one of the builders assigns it; it stays null when the method property is absent,
	 * when loadStorage finds no directory, or when a step throws before the assignment.
	 */
	private MimeBodyPart bodyPart = null;
	/**
	 * Set only by setupAttachment, so every other branch reports false.
	 */
	private boolean inline = false;
	
	/**
	 * Entries unmasked by the static initializer, indexed by the slot that decompress derives from
	 * its key; decompress reads them but never changes them.
	 */
	private static final String[] strings;
	/**
	 * Lazily filled decoded results, one per slot of strings; a null slot means that slot has not
	 * been decoded yet.
	 */
	private static final String[] stringCache;

	// Packed entries: the first is 4 chars long, every later one is preceded by its length.
	static {
		// Both passes below write into this one array, the second continuing at the slot where the
		// first stopped, so together they must not produce more than 16 entries.
		String[] working = new String[16];
		int slot = 0;

		String raw = "";
		int rawLen = raw.length();
		int chunk = 4;
		// Starts at -1 so the first increment lands on index 0, while every later increment steps
		// over the length character that precedes an entry.
		int counter = -1;
		while (true) {
			counter++;
			// Each entry is unmasked with this pass's key before it is stored; decompress applies
			// the second stage later.
			working[slot++] = unmask(raw.substring(counter, counter + chunk), 126);
			counter += chunk;
			// After the jump, counter points at the next length character, or at or past the end
			// when no entry follows.
			if (counter >= rawLen) {
				break;
			}
			// The character's code value, not a digit it shows, becomes the next entry length.
			chunk = raw.charAt(counter);
		}

		// Same parsing as the first pass, but entries from here on are unmasked with key 44
		// instead of 126.
		raw = "";
		rawLen = raw.length();
		chunk = 4;
		counter = -1;
		while (true) {
			counter++;
			working[slot++] = unmask(raw.substring(counter, counter + chunk), 44);
			counter += chunk;
			if (counter >= rawLen) {
				break;
			}
			chunk = raw.charAt(counter);
		}

		strings = working;
		stringCache = new String[16];
	}

	/**
	 * XORs each character with key combined with a position-dependent value that cycles every 7
	 * characters; e.g. with key 126 the character at index 8 uses 8 % 7 = 1, so xKey is 37 and the
	 * mask is 126 ^ 37 = 91. The do-while runs its body before checking the length, so chunk must
	 * hold at least one character.
	 */
	private static String unmask(String chunk, int key) {
		char[] arr = chunk.toCharArray();
		int mix = 0;

		do {
			int xKey;
			switch (mix % 7) {
				case 0:
					xKey = 58;
					break;
				case 1:
					xKey = 37;
					break;
				case 2:
					xKey = 86;
					break;
				case 3:
					xKey = 11;
					break;
				case 4:
					xKey = 99;
					break;
				case 5:
					xKey = 103;
					break;
				default:
					xKey = 100;
					break;
			}

			arr[mix] = (char) (arr[mix] ^ (key ^ xKey));
			mix++;
		} while (mix < arr.length);

		// Interning makes equal decoded strings share one instance.
		return new String(arr).intern();
	}

	/**
	 * Chooses a builder by the integer value of property 0x3705: no property gives no part; 1 and
	 * any unlisted value copy raw bytes through setupAttachment; 5 converts the embedded
	 * directory; 6 wraps an embedded storage; 2, 3 and 4 write a text body.
	 */
	public OleAttachment(DirectoryEntry parent, StreamProps properties) {
		// Any Exception from a builder is logged by the catch below rather than thrown, so callers
		// must check getBodyPart for null.
		try {
			int attachMethod = properties.has(0x3705)
					? properties.get(0x3705).getInt()
					: -1;

			switch (attachMethod) {
				// With no method property the object keeps a null part and inline false.
				case -1:
					break;
				case 1:
					setupAttachment(parent, properties);
					break;
				case 5:
					loadEmbedded(parent);
					break;
				case 6:
					loadStorage(parent, properties);
					break;
				case 2:
				case 3:
				case 4:
					buildTextBody(parent);
					break;
				// Unknown methods are handled like value 1, as plain attached bytes.
				default:
					setupAttachment(parent, properties);
			}
		} catch (Exception e) {
			Log.error(decompress(-7411, -13121), e);
		}
	}

	/**
	 * Collects the name, MIME type and content ID, decides the inline flag, then reads the data
	 * stream into memory before building the part.
	 */
	private void setupAttachment(DirectoryEntry parent, StreamProps properties) throws Exception {
		String fileName = MsgStreams.readString(parent, 0x3707);

		// Property 0x3707 counts as missing when it is null or only whitespace; 0x3704 is then
		// used instead, and it may itself be null.
		if (fileName == null || fileName.trim().length() == 0) {
			fileName = MsgStreams.readString(parent, 0x3704);
		}

		String mimeType = MsgStreams.readString(parent, 0x370E);
		String contentId = MsgStreams.readString(parent, 0x3712);

		boolean hasFlags = properties.has(0x3714);
		if (hasFlags) {
			int flags = properties.get(0x3714).getInt();

			boolean hasMimeType = MsgStreams.hasProp(parent, 0x370E);
			// The content ID lookup runs only once a MIME type property exists.
			boolean hasContentId = hasMimeType && MsgStreams.hasProp(parent, 0x3712);

			if (hasMimeType && hasContentId) {
				// Inline needs the flags property plus both the MIME type and content ID
				// properties; e.g. flags 4 with both present gives true, flags 2 gives false, and
				// flags 4 without a content ID leaves inline false.
				inline = flags >= 4;
			}
		}

		// A blank or absent MIME type is guessed from the file name's extension through the
		// default FileTypeMap.
		if (mimeType == null || mimeType.trim().length() == 0) {
			mimeType = FileTypeMap.getDefaultFileTypeMap().getContentType(fileName);
		}

		// ByteArrayDataSource reads the whole stream into its own buffer in its constructor, which
		// is why the stream can be closed right after.
		InputStream in = MsgStreams.openStream(parent, 0x3701, 258);
		ByteArrayDataSource data = new ByteArrayDataSource(in, mimeType);
		in.close();

		bodyPart = new MimeBodyPart();
		bodyPart.setDataHandler(new DataHandler(data));

		// The name and content ID are set only when present; a part without them still carries its
		// data.
		if (fileName != null) {
			bodyPart.setFileName(fileName);
		}
		if (contentId != null) {
			bodyPart.setContentID(contentId);
		}
	}

	/**
	 * Writes a three-line plain-text body: a fixed header line, then a label with the display
	 * name, then a label with the path name, each ended by the configured writer line separator.
	 * StringBuffer appends the text null when a property is missing.
	 */
	private void buildTextBody(DirectoryEntry parent) throws Exception {
		String displayName = MsgStreams.readString(parent, 0x3001);
		String pathName = MsgStreams.readString(parent, 0x370D);
		String lineBreak = AppState.getConfig().getWriterLineSeparator();

		StringBuffer sb = new StringBuffer();
		sb.append(decompress(-7417, -26025)).append(lineBreak);
		sb.append(decompress(-7420, 27171)).append(displayName).append(lineBreak);
		sb.append(decompress(-7424, -11108)).append(pathName).append(lineBreak);

		bodyPart = new MimeBodyPart();
		bodyPart.setText(sb.toString());
	}

	/**
	 * Delegates to MsgBodyParser for the sub-directory found under property 0x3701 with type 13;
	 * any failure there reaches the constructor's catch.
	 */
	private void loadEmbedded(DirectoryEntry parent) throws Exception {
		bodyPart = MsgBodyParser.toMimeBody(MsgStreams.getDirectory(parent, 0x3701, 13));
	}

	/**
	 * attachNumber defaults to 0 when property 0xE21 is absent, and it only feeds the generated
	 * file names.
	 */
	private void loadStorage(DirectoryEntry parent, StreamProps properties) throws Exception {
		int attachNumber = 0;
		if (properties.has(0xE21)) {
			attachNumber = properties.get(0xE21).getInt();
		}

		DirectoryEntry embeddedDir;
		// Type 13 is tried first; a FileNotFoundException switches to type 258 for the same
		// property, while other exceptions propagate.
		try {
			embeddedDir = MsgStreams.getDirectory(parent, 0x3701, 13);
		} catch (FileNotFoundException e) {
			embeddedDir = MsgStreams.getDirectory(parent, 0x3701, 258);
		}

		// A null directory returns without a part, leaving bodyPart null.
		if (embeddedDir == null) {
			return;
		}

		// A directory holding the decoded entry name is exported as that single stream; otherwise
		// its top-level streams are repacked into a new compound file.
		if (MsgStreams.hasEntry(embeddedDir, decompress(-7415, -11114))) {
			buildNamedPart(embeddedDir, attachNumber);
		} else {
			packageEntries(embeddedDir, attachNumber);
		}
	}

	/**
	 * Reads one named stream, checks its first two bytes to choose a file suffix, and names the
	 * part from a fixed prefix, the attachment number and that suffix.
	 */
	private void buildNamedPart(DirectoryEntry embeddedDir, int attachNumber) throws Exception {
		String prefix = decompress(-7414, 454);
		// result unused; only fills the string cache
		decompress(-7416, -6113);

		InputStream in = MsgStreams.openEntry(embeddedDir, decompress(-7409, -17278));

		// mark with a read limit of 8, then reset after reading two bytes, puts the stream back at
		// its start, so the checked bytes remain part of the attachment data.
		in.mark(8);
		byte[] headerBytes = new byte[2];
		in.read(headerBytes);
		in.reset();

		// pick the file suffix from the stream's leading bytes
		String suffix;

		// First compares the two bytes as text, decoded with the platform default charset, against
		// a decoded literal, and only then falls back to numeric checks.
		if (decompress(-7422, 6395).equals(new String(headerBytes))) {
			suffix = decompress(-7418, 22262);
		} else {
			// Combines the two bytes big-endian after masking off the sign; e.g. bytes 0xD7 and
			// 0xCD give (0xD7 << 8) + 0xCD = 0xD7CD.
			int hdr = ((0xFF & headerBytes[0]) << 8) + (0xFF & headerBytes[1]);
			if (hdr == 0xD7CD) {
				suffix = decompress(-7419, 25413);
			} else if (hdr == 256) {
				suffix = decompress(-7421, -18963);
			} else if (hdr == 0x6C00) {
				// For this header the first 112 bytes are skipped, so unlike in the other branches
				// they are left out of the part's data.
				in.skip(112L);
				suffix = decompress(-7412, -28808);
			} else {
				suffix = decompress(-7410, -28072);
			}
		}

		// E.g. with attachNumber 3 the name is the prefix, then 3, then the suffix; the content
		// type is then guessed from that name's extension.
		String rawName = prefix + attachNumber + suffix;
		String contentType = FileTypeMap.getDefaultFileTypeMap().getContentType(rawName);

		ByteArrayDataSource data = new ByteArrayDataSource(in, contentType);
		in.close();

		bodyPart = new MimeBodyPart();
		bodyPart.setDataHandler(new DataHandler(data));

		if (rawName != null) {
			bodyPart.setFileName(rawName);
		}
	}

	/**
	 * Copies each document entry directly under embeddedDir into a fresh POIFSFileSystem,
	 * serializes it into memory and attaches the bytes under a generated name built the same way
	 * as in buildNamedPart.
	 */
	private void packageEntries(DirectoryEntry embeddedDir, int attachNumber) throws Exception {
		String fileName = decompress(-7423, 32134) + attachNumber + decompress(-7413, 1489);
		String contentType = FileTypeMap.getDefaultFileTypeMap().getContentType(fileName);

		POIFSFileSystem poifsFs = new POIFSFileSystem();
		Iterator iter = embeddedDir.getEntries();
		while (iter.hasNext()) {
			Entry nextElem = (Entry) iter.next();

			// Sub-directories are skipped, so nested storages are not copied into the new file.
			if (nextElem.isDocumentEntry()) {
				DocumentEntry docEntry = (DocumentEntry) nextElem;
				DocumentInputStream inputStream = new DocumentInputStream(docEntry);

				// Each copy keeps its source entry's name and is placed in the root of the new
				// file system.
				poifsFs.createDocument(inputStream, docEntry.getName());
				inputStream.close();
			}
		}

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The whole file system is serialized before the data source is created, so the part holds
		// a complete standalone compound file.
		poifsFs.writeFilesystem(baos);

		ByteArrayDataSource data = new ByteArrayDataSource(baos.toByteArray(), contentType);
		baos.close();
		poifsFs.close();

		bodyPart = new MimeBodyPart();
		bodyPart.setDataHandler(new DataHandler(data));
		bodyPart.setFileName(fileName);
	}

	/**
	 * True only when setupAttachment found the flags, MIME type and content ID conditions met.
	 */
	public boolean isInline() {
		return inline;
	}

	/**
	 * May return null; see the bodyPart field.
	 */
	public MimeBodyPart getBodyPart() {
		return bodyPart;
	}

	/**
	 * Returns the decoded text for a slot: the key selects the slot, the seed supplies the two
	 * starting mask bytes, and the result is cached, so later calls with the same key return it
	 * without decoding again.
	 */
	private static String decompress(int key, int seed) {
		// Each key passed in this class maps to a distinct slot from 0 to 15; e.g. -7411 is
		// 0xFFFFE30D, and XOR with 0xFFFFE30B leaves 6.
		int id = (key ^ 0xFFFFE30B) & 0xFFFF;

		String result = stringCache[id];
		if (result == null) {
			char[] chars = strings[id].toCharArray();

			// xor1 supplies the seed's low byte for even positions and xor2 its second byte for
			// odd positions; e.g. seed 454 gives 454 & 255 = 198 and 454 >>> 8 = 1.
			int xor1 = seed;
			int xor2 = (seed & 0xFFFF) >>> 8;

			int shift;
			// The first stored character's low byte picks an offset from a fixed table covering
			// all 256 byte values; it is read before any character is changed.
			switch (chars[0] & 255) {
				case 0:
					shift = 82;
					break;
				case 1:
					shift = 241;
					break;
				case 2:
					shift = 99;
					break;
				case 3:
					shift = 29;
					break;
				case 4:
					shift = 180;
					break;
				case 5:
					shift = 18;
					break;
				case 6:
					shift = 134;
					break;
				case 7:
					shift = 55;
					break;
				case 8:
					shift = 98;
					break;
				case 9:
					shift = 102;
					break;
				case 10:
					shift = 224;
					break;
				case 11:
					shift = 227;
					break;
				case 12:
					shift = 171;
					break;
				case 13:
					shift = 65;
					break;
				case 14:
					shift = 56;
					break;
				case 15:
					shift = 184;
					break;
				case 16:
					shift = 197;
					break;
				case 17:
					shift = 236;
					break;
				case 18:
					shift = 200;
					break;
				case 19:
					shift = 176;
					break;
				case 20:
					shift = 100;
					break;
				case 21:
					shift = 9;
					break;
				case 22:
					shift = 144;
					break;
				case 23:
					shift = 152;
					break;
				case 24:
					shift = 225;
					break;
				case 25:
					shift = 120;
					break;
				case 26:
					shift = 129;
					break;
				case 27:
					shift = 75;
					break;
				case 28:
					shift = 166;
					break;
				case 29:
					shift = 21;
					break;
				case 30:
					shift = 72;
					break;
				case 31:
					shift = 239;
					break;
				case 32:
					shift = 85;
					break;
				case 33:
					shift = 25;
					break;
				case 34:
					shift = 186;
					break;
				case 35:
					shift = 122;
					break;
				case 36:
					shift = 135;
					break;
				case 37:
					shift = 47;
					break;
				case 38:
					shift = 67;
					break;
				case 39:
					shift = 214;
					break;
				case 40:
					shift = 17;
					break;
				case 41:
					shift = 141;
					break;
				case 42:
					shift = 157;
					break;
				case 43:
					shift = 113;
					break;
				case 44:
					shift = 231;
					break;
				case 45:
					shift = 50;
					break;
				case 46:
					shift = 3;
					break;
				case 47:
					shift = 7;
					break;
				case 48:
					shift = 110;
					break;
				case 49:
					shift = 57;
					break;
				case 50:
					shift = 147;
					break;
				case 51:
					shift = 124;
					break;
				case 52:
					shift = 229;
					break;
				case 53:
					shift = 44;
					break;
				case 54:
					shift = 161;
					break;
				case 55:
					shift = 198;
					break;
				case 56:
					shift = 143;
					break;
				case 57:
					shift = 106;
					break;
				case 58:
					shift = 107;
					break;
				case 59:
					shift = 219;
					break;
				case 60:
					shift = 8;
					break;
				case 61:
					shift = 159;
					break;
				case 62:
					shift = 5;
					break;
				case 63:
					shift = 205;
					break;
				case 64:
					shift = 212;
					break;
				case 65:
					shift = 108;
					break;
				case 66:
					shift = 187;
					break;
				case 67:
					shift = 76;
					break;
				case 68:
					shift = 11;
					break;
				case 69:
					shift = 133;
					break;
				case 70:
					shift = 33;
					break;
				case 71:
					shift = 228;
					break;
				case 72:
					shift = 127;
					break;
				case 73:
					shift = 251;
					break;
				case 74:
					shift = 218;
					break;
				case 75:
					shift = 95;
					break;
				case 76:
					shift = 221;
					break;
				case 77:
					shift = 169;
					break;
				case 78:
					shift = 240;
					break;
				case 79:
					shift = 253;
					break;
				case 80:
					shift = 163;
					break;
				case 81:
					shift = 165;
					break;
				case 82:
					shift = 118;
					break;
				case 83:
					shift = 247;
					break;
				case 84:
					shift = 246;
					break;
				case 85:
					shift = 128;
					break;
				case 86:
					shift = 96;
					break;
				case 87:
					shift = 174;
					break;
				case 88:
					shift = 89;
					break;
				case 89:
					shift = 183;
					break;
				case 90:
					shift = 42;
					break;
				case 91:
					shift = 208;
					break;
				case 92:
					shift = 115;
					break;
				case 93:
					shift = 63;
					break;
				case 94:
					shift = 177;
					break;
				case 95:
					shift = 87;
					break;
				case 96:
					shift = 217;
					break;
				case 97:
					shift = 162;
					break;
				case 98:
					shift = 235;
					break;
				case 99:
					shift = 90;
					break;
				case 100:
					shift = 195;
					break;
				case 101:
					shift = 24;
					break;
				case 102:
					shift = 40;
					break;
				case 103:
					shift = 232;
					break;
				case 104:
					shift = 26;
					break;
				case 105:
					shift = 22;
					break;
				case 106:
					shift = 191;
					break;
				case 107:
					shift = 30;
					break;
				case 108:
					shift = 182;
					break;
				case 109:
					shift = 88;
					break;
				case 110:
					shift = 35;
					break;
				case 111:
					shift = 94;
					break;
				case 112:
					shift = 146;
					break;
				case 113:
					shift = 69;
					break;
				case 114:
					shift = 109;
					break;
				case 115:
					shift = 114;
					break;
				case 116:
					shift = 175;
					break;
				case 117:
					shift = 52;
					break;
				case 118:
					shift = 222;
					break;
				case 119:
					shift = 61;
					break;
				case 120:
					shift = 160;
					break;
				case 121:
					shift = 4;
					break;
				case 122:
					shift = 78;
					break;
				case 123:
					shift = 101;
					break;
				case 124:
					shift = 46;
					break;
				case 125:
					shift = 178;
					break;
				case 126:
					shift = 244;
					break;
				case 127:
					shift = 103;
					break;
				case 128:
					shift = 237;
					break;
				case 129:
					shift = 220;
					break;
				case 130:
					shift = 142;
					break;
				case 131:
					shift = 49;
					break;
				case 132:
					shift = 210;
					break;
				case 133:
					shift = 164;
					break;
				case 134:
					shift = 252;
					break;
				case 135:
					shift = 123;
					break;
				case 136:
					shift = 51;
					break;
				case 137:
					shift = 104;
					break;
				case 138:
					shift = 74;
					break;
				case 139:
					shift = 77;
					break;
				case 140:
					shift = 66;
					break;
				case 141:
					shift = 38;
					break;
				case 142:
					shift = 31;
					break;
				case 143:
					shift = 27;
					break;
				case 144:
					shift = 216;
					break;
				case 145:
					shift = 80;
					break;
				case 146:
					shift = 145;
					break;
				case 147:
					shift = 116;
					break;
				case 148:
					shift = 60;
					break;
				case 149:
					shift = 213;
					break;
				case 150:
					shift = 156;
					break;
				case 151:
					shift = 34;
					break;
				case 152:
					shift = 92;
					break;
				case 153:
					shift = 130;
					break;
				case 154:
					shift = 32;
					break;
				case 155:
					shift = 23;
					break;
				case 156:
					shift = 15;
					break;
				case 157:
					shift = 68;
					break;
				case 158:
					shift = 139;
					break;
				case 159:
					shift = 234;
					break;
				case 160:
					shift = 202;
					break;
				case 161:
					shift = 14;
					break;
				case 162:
					shift = 193;
					break;
				case 163:
					shift = 189;
					break;
				case 164:
					shift = 48;
					break;
				case 165:
					shift = 71;
					break;
				case 166:
					shift = 249;
					break;
				case 167:
					shift = 37;
					break;
				case 168:
					shift = 206;
					break;
				case 169:
					shift = 188;
					break;
				case 170:
					shift = 126;
					break;
				case 171:
					shift = 173;
					break;
				case 172:
					shift = 91;
					break;
				case 173:
					shift = 97;
					break;
				case 174:
					shift = 192;
					break;
				case 175:
					shift = 58;
					break;
				case 176:
					shift = 79;
					break;
				case 177:
					shift = 131;
					break;
				case 178:
					shift = 19;
					break;
				case 179:
					shift = 93;
					break;
				case 180:
					shift = 12;
					break;
				case 181:
					shift = 196;
					break;
				case 182:
					shift = 136;
					break;
				case 183:
					shift = 199;
					break;
				case 184:
					shift = 207;
					break;
				case 185:
					shift = 6;
					break;
				case 186:
					shift = 41;
					break;
				case 187:
					shift = 45;
					break;
				case 188:
					shift = 10;
					break;
				case 189:
					shift = 39;
					break;
				case 190:
					shift = 16;
					break;
				case 191:
					shift = 155;
					break;
				case 192:
					shift = 215;
					break;
				case 193:
					shift = 148;
					break;
				case 194:
					shift = 20;
					break;
				case 195:
					shift = 86;
					break;
				case 196:
					shift = 153;
					break;
				case 197:
					shift = 238;
					break;
				case 198:
					shift = 245;
					break;
				case 199:
					shift = 43;
					break;
				case 200:
					shift = 154;
					break;
				case 201:
					shift = 150;
					break;
				case 202:
					shift = 59;
					break;
				case 203:
					shift = 62;
					break;
				case 204:
					shift = 179;
					break;
				case 205:
					shift = 140;
					break;
				case 206:
					shift = 112;
					break;
				case 207:
					shift = 203;
					break;
				case 208:
					shift = 149;
					break;
				case 209:
					shift = 121;
					break;
				case 210:
					shift = 36;
					break;
				case 211:
					shift = 81;
					break;
				case 212:
					shift = 132;
					break;
				case 213:
					shift = 119;
					break;
				case 214:
					shift = 172;
					break;
				case 215:
					shift = 64;
					break;
				case 216:
					shift = 0;
					break;
				case 217:
					shift = 117;
					break;
				case 218:
					shift = 125;
					break;
				case 219:
					shift = 70;
					break;
				case 220:
					shift = 233;
					break;
				case 221:
					shift = 209;
					break;
				case 222:
					shift = 204;
					break;
				case 223:
					shift = 158;
					break;
				case 224:
					shift = 13;
					break;
				case 225:
					shift = 83;
					break;
				case 226:
					shift = 168;
					break;
				case 227:
					shift = 254;
					break;
				case 228:
					shift = 201;
					break;
				case 229:
					shift = 28;
					break;
				case 230:
					shift = 151;
					break;
				case 231:
					shift = 111;
					break;
				case 232:
					shift = 170;
					break;
				case 233:
					shift = 230;
					break;
				case 234:
					shift = 211;
					break;
				case 235:
					shift = 105;
					break;
				case 236:
					shift = 53;
					break;
				case 237:
					shift = 138;
					break;
				case 238:
					shift = 194;
					break;
				case 239:
					shift = 167;
					break;
				case 240:
					shift = 243;
					break;
				case 241:
					shift = 137;
					break;
				case 242:
					shift = 54;
					break;
				case 243:
					shift = 226;
					break;
				case 244:
					shift = 84;
					break;
				case 245:
					shift = 255;
					break;
				case 246:
					shift = 248;
					break;
				case 247:
					shift = 1;
					break;
				case 248:
					shift = 181;
					break;
				case 249:
					shift = 223;
					break;
				case 250:
					shift = 73;
					break;
				case 251:
					shift = 185;
					break;
				case 252:
					shift = 242;
					break;
				case 253:
					shift = 250;
					break;
				case 254:
					shift = 2;
					break;
				default:
					shift = 190;
			}

			// Subtracting the offset is done modulo 256; e.g. 198 - 200 = -2 wraps to 254.
			int dec1 = (xor1 & 255) - shift;
			dec1 = dec1 < 0 ? dec1 + 256 : dec1;

			int dec2 = (xor2 & 255) - shift;
			dec2 = dec2 < 0 ? dec2 + 256 : dec2;

			// Even and odd positions each run their own mask byte, which after every character is
			// rotated right by 3 within 8 bits and XORed with the decoded character, so each
			// output depends on all earlier ones in its half.
			for (int i = 0; i < chars.length; i++) {
				if (i % 2 == 0) {
					chars[i] = (char) (chars[i] ^ dec1);
					dec1 = ((dec1 >>> 3 | dec1 << 5) ^ chars[i]) & 255;
				} else {
					chars[i] = (char) (chars[i] ^ dec2);
					dec2 = ((dec2 >>> 3 | dec2 << 5) ^ chars[i]) & 255;
				}
			}

			// Storing before returning means each slot is decoded once; the seed passed on later
			// calls for that slot is then ignored.
			result = stringCache[id] = new String(chars).intern();
		}
		return result;
	}
}
