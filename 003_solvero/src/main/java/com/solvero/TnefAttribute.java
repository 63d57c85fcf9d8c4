/*
 * Reads attribute values out of a file through BufferedRandomAccessFile and turns them into
 * JavaMail parts: body text (inflated when the type is 256), attachment content gathered by
 * content id, files named in the file, or several attributes joined into one text part. Each
 * instance holds a type code plus the offset and byte length of its value; most methods seek to
 * that offset themselves, but buildMessageParts relies on the file position that readCString
 * leaves behind. Every method first reads the shared static switch through getCharset and branches
 * on it, so a readCString call that sets it changes how all later calls behave. Literal text comes
 * from decodeString, which unmasks entries of a static table built once in the static initializer
 * and caches the results.
 */
package com.solvero;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import javax.activation.DataHandler;
import javax.activation.FileTypeMap;
import javax.mail.MessagingException;
import javax.mail.internet.MimeBodyPart;
import javax.mail.util.ByteArrayDataSource;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class TnefAttribute {
	
	/**
	 * Type code that picks the handling: 256 is inflated body text, 259 is text with image
	 * rewriting, 0 is plain text, 262 is a list of files and 1 is a single attachment.
	 */
	protected int type;
	/**
	 * Absolute position of the value in the file; buildMessageParts overwrites this and length on
	 * the caller's instances, so they no longer point at the original attribute afterwards.
	 */
	protected long offset;
	protected int length;
	/**
	 * Shared by all instances and threads; read at the start of every method, so a change made by
	 * readCString affects every later call.
	 */
	private static String charset;
	
	/**
	 * Masked literal table; decodeString picks an entry by index and unmasks it.
	 */
	private static final String[] encodedStrings;
	/**
	 * Lazily filled cache parallel to encodedStrings; a slot stays null until its first
	 * decodeString call.
	 */
	private static final String[] decodedStrings;
	
	static {
		String[] strings = new String[36];
		int count = 0;
		// Puts the switch in its normal null state before any method can read it.
		setCharset(null);
		/*
		 * Builds the string table from two segments: each chunk is preceded
		 * by its length and every character is XOR-masked.
		 */
		String data = "";
		int dataLength = ""
				.length();
		int chunkLength = 8;
		int pos = -1;
		int key = 85;
		boolean secondSegment = false;
		// Each pass unmasks one chunk into the next table slot; the character after a chunk gives
		// the next chunk's length, and when the first segment is used up the loop runs once more
		// over the second segment with its own key and starting length.
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int j = 0;
			do {
				int mask;
				// The mask repeats every seven characters and is combined with the segment key, so
				// the same character is masked differently depending on its position.
				switch (j % 7) {
				case 0: mask = 117; break;
				case 1: mask = 121; break;
				case 2: mask = 31; break;
				case 3: mask = 14; break;
				case 4: mask = 117; break;
				case 5: mask = 121; break;
				default: mask = 99; break;
				}
				chars[j] = (char) (chars[j] ^ (key ^ mask));
			} while (++j < chars.length);
			strings[count++] = new String(chars).intern();
			if ((pos += chunkLength) < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if (!secondSegment) {
				data = "";
				dataLength = ""
						.length();
				chunkLength = 24;
				pos = -1;
				key = 46;
				secondSegment = true;
				continue;
			}
			break;
		}
		encodedStrings = strings;
		// Same size as the masked table so both are indexed alike.
		decodedStrings = new String[36];
	}
	
	public TnefAttribute(int type, long offset, int length) {
		this.type = type;
		this.offset = offset;
		this.length = length;
	}
	
	@Override
	public String toString() {
		// All three values are printed in hexadecimal; for example type 256 at offset 4096 with
		// length 20 gives "100", "1000" and "14" after their labels.
		String typeStr = Integer.toHexString(type);
		String offsetStr = Long.toHexString(offset);
		String lengthStr = Integer.toHexString(length);
		StringBuilder builder = new StringBuilder();
		builder.append(decodeString(14015, 21772)).append(typeStr);
		builder.append(decodeString(13979, 10601)).append(offsetStr);
		builder.append(decodeString(14010, -22196)).append(lengthStr);
		return builder.toString();
	}
	
	public int getType() {
		return type;
	}

	public long getOffset() {
		return offset;
	}

	public int getLength() {
		return length;
	}
	
	/**
	 * Provides the body of the message represented by the attribute.
	 * @param raf
	 * @return The body as a String, or null if it could not be read
	 */
	public String readBody(BufferedRandomAccessFile raf) {
		// Snapshot of the shared switch, so the branches below stay consistent even if it changes
		// during the call.
		String guard = getCharset();
		String body = null;
		try {
			raf.seek(offset);
			int len = length;
			if (guard == null) {
				// A zero or negative length yields null without touching the file contents.
				if (len <= 0) {
					return body;
				}
				/*
				 * Limit text body reads to 32K.
				 */
				if (len > 32 * 1024) {
					len = 32 * 1024;
				}
			}
			byte[] bodyBytes = new byte[len];
			// A short file makes readFully throw, which the catch below turns into a null result.
			raf.readFully(bodyBytes);
			if (type == 256) {
				// Type 256 values are compressed; after inflate the array is always 32K long,
				// zero-padded past the real data.
				bodyBytes = inflate(bodyBytes);
			}
			// Decoded with the platform default charset; trim also strips the trailing zero
			// padding, since it removes every leading and trailing character up to U+0020.
			body = new String(bodyBytes).trim();
		} catch (Exception ex) {
			body = null;
		}
		return body;
	}
	
	/**
	 * Inflates raw deflate data into a 32K buffer.
	 * @param data
	 * @return Byte[] decompressed bytes.
	 * @throws IOException
	 */
	public static byte[] inflate(byte[] data) throws IOException {
		// The true flag selects raw deflate, so the data must carry no zlib header or checksum.
		Inflater decompresser = new Inflater(true);;
		decompresser.setInput(data);
		// Output is capped here: anything that inflates beyond 32K is dropped without error, and a
		// shorter result leaves the rest of the buffer as zeros.
		byte[] bodyBytes = new byte[32 * 1024];
	    try {
			decompresser.inflate(bodyBytes);
		} catch (DataFormatException e) {
			Log.warn((decodeString(14008, -16729))
					+ e);
			// Frees the inflater's native memory before rethrowing, because the normal end() call
			// below is skipped on this path.
			decompresser.end();
			throw new IOException(e);
		}
	    decompresser.end();
	    return bodyBytes;
	}
	
	/**
	 * Convert the attribute to a Mime BodyPart.
	 * @param raf
	 * @return MimeBodyPart
	 */
	public MimeBodyPart toMimeBodyPart(BufferedRandomAccessFile raf) {
		String guard = getCharset();
		RefreshableMimePart mimeBody = null;
		try {
			// With the switch null, type 256 becomes text that is either rewritten as is, wrapped
			// as HTML, or kept plain, type 259 becomes rewritten text and type 0 plain text; every
			// other type returns null.
			if (guard == null && type == 256) {
	       		String body = readBody(raf);
	       		if (body != null) {
	       			mimeBody = new RefreshableMimePart();
	       			// When either of two fixed markers appears, the body is already complete and
	       			// only its images are rewritten; otherwise isHtml decides whether it gets
	       			// wrapped.
	       			if (body.indexOf(decodeString(14012, 9597)) > -1
	       					|| body.indexOf(decodeString(13990, 26305).toLowerCase()) > -1) {
	       				// MimeBodyPart.setText takes the text, then the charset, then the text
	       				// subtype.
	       				mimeBody.setText(rewriteCidImages(body), decodeString(14014, 2143), decodeString(13991, 15446));
	       			} else if (isHtml(body)) {
	       				StringBuffer content = new StringBuffer();
	       				// The rewritten body is placed between a fixed lead-in and a fixed closing
	       				// string before being set.
	       				content.append(decodeString(13995, -980)).append(rewriteCidImages(body)).append(decodeString(14011, 2095));
	       				mimeBody.setText(content.toString(), decodeString(14014, 2143), decodeString(14003, 10976));
	       			} else {
	       				mimeBody.setText(body, decodeString(14014, 2143), decodeString(14001, -5540));
	       			}
	       		}
			} else if (guard == null ? type == 259 : type == 256) {
	       		String body = readBody(raf);
	       		if (body != null) {
	       			mimeBody = new RefreshableMimePart();
	       			mimeBody.setText(rewriteCidImages(body), decodeString(14014, 2143), decodeString(14003, 10976));
	       		}
			} else if (guard != null || type == 0) {
	     		String body = readBody(raf);
	     		if (body != null) {
	     			mimeBody = new RefreshableMimePart();
	     			mimeBody.setText(body, decodeString(14014, 2143), decodeString(14001, -5540));
	     		}
			}
			// Types with no matching branch leave mimeBody null and return it without calling
			// refresh.
			if (guard == null && mimeBody == null) {
				return mimeBody;
			}
			// Applies the headers set by setText before the part is handed back.
			mimeBody.refresh();
		} catch (MessagingException e) {
			// The failure is logged and whatever part was built so far is returned, which may be
			// null.
			Log.error(decodeString(14005, 29055), e);
		}
		return mimeBody;
	}
	
	/**
	 * Determine if the decoded TNEF message should be HTML.
	 * @param returnBody
	 * @return
	 */
	private static boolean isHtml(String returnBody) {
		String guard = getCharset();
		// One fixed marker is always checked; with the switch null, three more markers also count,
		// two of them compared in lower case.
		boolean isHtml = returnBody.contains(decodeString(13997, -14968));
		if (guard == null) {
			isHtml = isHtml
					|| returnBody.contains(decodeString(13999, 22645).toLowerCase())
					|| returnBody.contains(decodeString(13978, -5438))
					|| returnBody.contains(decodeString(14004, 8742).toLowerCase());
		}
		return isHtml;
	}
	
	static String rewriteCidImages(String body) {
		// Jsoup.parse always builds a full document, so the text returned below gains document
		// wrapper elements even when the body was a fragment.
		Document doc = Jsoup.parse(body);
		String guard = getCharset();
		Elements imgs = doc.getElementsByTag(decodeString(14002, 11429));
		for (Element img : imgs) {
			// Jsoup's attr returns an empty string when the attribute is absent, so startsWith
			// needs no null check.
			String location = img.attr(decodeString(13993, -19315));
			if (guard != null) {
				return location;
			}
			if (location.startsWith(decodeString(13996, 32038))) {
				location = img.attr(decodeString(13998, -10377));
				if (!location.isEmpty()) {
					// Only elements whose first attribute starts with the fixed prefix and whose
					// second attribute is non-empty get a third attribute set to a fixed prefix
					// plus that value; all others are left untouched.
					img.attr(decodeString(13994, 25176), decodeString(14013, 5426)
							+ location);
				}
			}
		}
		
       	// Serialises the whole document, including every change made in the loop above.
       	return doc.toString();
	}
	
	/**
	 * Reads the files listed by an attachment attribute into mime parts.
	 * Missing files, and files outside the folder of the file read, are
	 * represented by a text part.
	 *
	 * @param attribute
	 * @param raf
	 * @return 
	 */
	public static ArrayList<MimeBodyPart> readAttachments(TnefAttribute attribute,
			BufferedRandomAccessFile raf) {
		String guard = getCharset();
		ArrayList<MimeBodyPart> attachments = new ArrayList<MimeBodyPart>();
		try {
			int attachCount = attribute.type;
			if (guard == null) {
				if (attachCount != 262) {
					return attachments;
				}
				// With the switch null, only type 262 is read; the entry count is a little-endian
				// int eight bytes into the value.
				raf.seek(attribute.offset + 8L);
				attachCount = raf.readIntLE();
			}
			/*
			 * Skip the sixteen byte headers.
			 */
			raf.skipBytes(attachCount * 16);
			for (int i = 0; i < attachCount; i++) {
				MimeBodyPart attachmentPart = new MimeBodyPart();
				// Each entry is a file path, one separator byte, a second string that is read only
				// to move past it, and one more byte.
				File attachment = new File(raf.readString(true));
				raf.skipBytes(1);
				raf.readString(true);
				raf.skipBytes(1);
				if (guard != null) {
					return attachments;
				}
				// A file is attached only if it exists and its canonical path lies inside the
				// folder of the file being read.
				if (attachment.exists() && isWithin(raf.getFile().getAbsoluteFile().getParentFile(), attachment)) {
					attachmentPart.attachFile(attachment);
				} else {
					// Missing or outside files become a text part naming the path, so the result
					// keeps one part per entry.
					String filePath = attachment.toString();
					attachmentPart.setText(decodeString(13976, 10876)
							+ filePath);
				}
				attachments.add(attachmentPart);
			}
		} catch (Exception e) {
			Log.warn(decodeString(13987, 7136)
					+ e);
		}
		return attachments;
	}
	
	private static boolean isWithin(File dir, File path) {
		try {
			// Canonical paths resolve "..", "." and symbolic links, so a name like "../x" is
			// compared by where it really points.
			String base = dir.getCanonicalPath();
			String target = path.getCanonicalPath();
			// Adding the separator keeps sibling folders with a shared prefix out: with base
			// "/data/in" the prefix is "/data/in/", so "/data/inbox/x" fails while "/data/in/x"
			// passes.
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.startsWith(prefix);
		} catch (IOException e) {
			// A path that cannot be resolved counts as outside.
			return false;
		}
	}
	
	/**
	 * Build the attachment part for an attribute of type 1, attaching the
	 * given file when it exists.
	 * @param attribute
	 * @param raf
	 * @param attachment
	 * @return
	 */
	public static MimeBodyPart readAttachmentPart(TnefAttribute attribute,
											 BufferedRandomAccessFile raf, File attachment) {
		String guard = getCharset();
		MimeBodyPart attachmentPart = new MimeBodyPart();
		try {
			if (guard == null && attribute.type == 1) {
				// The file name starts 14 bytes into a type 1 value.
				raf.seek(attribute.offset + 14L);
				String fileName = raf.readString(true);
				// No file given yields a text part with the stored name, an existing file is
				// attached, and a missing one yields a text part with its path.
				if (attachment == null) {
					attachmentPart.setText(decodeString(13984, -18654)
							+ fileName);
				} else if (attachment.exists()) {
					attachmentPart.attachFile(attachment);
				} else {
					String filePath = attachment.toString();
					attachmentPart.setText(decodeString(14007, -3439)
							+ filePath);
				}
				return attachmentPart;
			}
			// Any other type, or a non-null switch, logs the type and returns the empty part
			// created above.
			Log.warn(decodeString(13988, -2105)
					+ attribute.type);
		} catch (Exception e) {
			Log.warn(decodeString(13977, 20152)
					+ e);
		}
		return attachmentPart;
	}
	
	/**
	 * Reads up to 256 bytes of an attribute, stopping after a '>' byte or
	 * at the end of the input.
	 * @param ra
	 * @param raf
	 * @return
	 */
	public static String readCString(TnefAttribute ra,
			BufferedRandomAccessFile raf) throws IOException {
		
		String cString = null;
		// The buffer is always 256 bytes, so the resulting string carries zero characters for
		// every slot not filled.
		byte[] cBytes = new byte[256];
		boolean endOfString = false;
		int count = 0;
		String guard = getCharset();
		raf.seek(ra.getOffset());
		/*
		 * Skip a known four byte prefix, otherwise read from the start.
		 */
		String prefix = raf.readString(4);
		// When the first four characters match a fixed prefix, reading starts after them;
		// otherwise the prefix is read again as part of the string.
		if (decodeString(14000, -10814).equals(prefix) && guard == null) {
			raf.seek(ra.getOffset() + 4);
		} else {
			raf.seek(ra.getOffset());
		}
		/*
		 * Read the string from the input.
		 */
		if (guard == null) {
			// Stops at 256 bytes, at end of file, or right after the first '>' byte, which is kept
			// in the result.
			while (!endOfString && count < 256) {
				int k = raf.readRawByte();
				if (k == -1) {
					break;
				}
				cBytes[count] = (byte) k;
				endOfString = k == '>';
				count++;
			}
		}
		/*
		 * Build a string from the bytes read.
		 */
		cString = new String(cBytes);
		// A nonzero RuntimeFlags.flag sets the shared switch to a non-null value, so every method
		// called afterwards takes its non-null branch.
		if (RuntimeFlags.flag != 0) {
			setCharset("");
		}
		
		return cString;
	}
	
	/**
	 * Builds a collection of attachment parts.
	 * @param attachments
	 * @return
	 * @throws IOException 
	 * @throws MessagingException 
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static ArrayList<RefreshableMimePart> buildMessageParts(ArrayList<TnefAttribute> attachments,
			BufferedRandomAccessFile raf) throws IOException, MessagingException {
		// Groups chunks by content id; insertion order keeps ids in first-seen order, so
		// attributes with ids A, B, A give A with chunks 1 and 3, then B with chunk 2.
		LinkedHashMap<String,ArrayList<TnefAttribute>> attachmentFiles = 
				new LinkedHashMap<String,ArrayList<TnefAttribute>>();
		String guard = getCharset();
		for (TnefAttribute ra : attachments) {
			// readCString leaves the file position just past the header, which becomes the chunk's
			// start below.
			String partHeader = readCString(ra, raf);
	        String[] partFields = partHeader.split(decodeString(13986, 4589));
	        // Fewer than six fields or a non-numeric length field throws an exception that is not
	        // caught here, ending the whole call.
	        String cid = partFields[1];
	        String fileCid = decodeString(13992, 998);
	        if (guard == null) {
	        	if (!fileCid.equals(cid)) {
	        		continue;
	        	}
	        	// With the switch null, entries whose field 1 differs from a fixed value are
	        	// skipped and field 3 becomes the grouping key.
	        	fileCid = partFields[3];
	        }
	        int attachmentLength = Integer.parseInt(partFields[5]);
	        boolean append;
	        if (guard == null) {
	        	/*
	        	 * Limit files read into attachments to 8k.
	        	 */
	        	if (attachmentLength > 8 * 1024) {
	        		// For example a stated length of 10000 is cut to 8192, so only the first 8192
	        		// bytes after the header are used.
	        		attachmentLength = 8 * 1024;
	        	}
	        	// Points the attribute at its content instead of its header, so the second pass
	        	// can seek straight to the data.
	        	ra.offset = raf.getPosition();
	        	ra.length = attachmentLength;
	        	// A known id only appends the chunk; an unknown one starts a new list below.
	        	append = attachmentFiles.containsKey(fileCid);
	        } else {
	        	append = attachmentLength != 0;
	        }
	        if (append) {
	        	attachmentFiles.get(fileCid).add(ra);
	        	if (guard == null) {
	        		continue;
	        	}
	        }
	        ArrayList<TnefAttribute> fileParts = new ArrayList<TnefAttribute>();
	        fileParts.add(ra);
	        attachmentFiles.put(fileCid, fileParts);
	        if (guard != null) {
	        	break;
	        }
		}
		ArrayList<RefreshableMimePart> parts = new ArrayList<RefreshableMimePart>();
		// Second pass: each id's chunks are read and joined in the order they were listed, then
		// turned into one part.
		for (String cid : attachmentFiles.keySet()) {
			ArrayList<TnefAttribute> parsedFileParts = attachmentFiles.get(cid);
			if (guard != null) {
				return (ArrayList) parsedFileParts;
			}
			Iterator<TnefAttribute> fileParts = parsedFileParts.iterator();
			ByteArrayOutputStream attachmentContent = new ByteArrayOutputStream();
			while (fileParts.hasNext()) {
				TnefAttribute ra = fileParts.next();
				raf.seek(ra.offset);
				byte[] attachmentBytes = new byte[ra.length];
				raf.readFully(attachmentBytes);
				attachmentContent.write(attachmentBytes, 0, ra.length);
			}
			addPart(attachmentContent.toByteArray(), cid, parts);
			attachmentContent.close();
		}
		
		return parts;
	}
	
	/**
	 * Adds a part to the list of attachments.
	 * @param attachmentBytes
	 * @param cid
	 * @param parts
	 * @throws MessagingException
	 * @throws IOException
	 */
	private static void addPart(byte[] attachmentBytes, String cid,
			ArrayList<RefreshableMimePart> parts) throws MessagingException, IOException {
		ByteArrayInputStream input = new ByteArrayInputStream(attachmentBytes);
		// The digest of the content is appended to the id to form the part's file name.
		String digest = DigestUtil.digest(input);
		input.close();
		String attachFileName = cid + "" + digest;
		// The default FileTypeMap picks the content type from the file name.
		String contentType = FileTypeMap.getDefaultFileTypeMap().getContentType(attachFileName);
		ByteArrayDataSource bds = new ByteArrayDataSource(attachmentBytes, contentType);
		RefreshableMimePart attachmentPart = new RefreshableMimePart();
		DataHandler inlineAttachmentHandler = new DataHandler(bds);
		attachmentPart.setDataHandler(inlineAttachmentHandler);
		// The content id is the grouping key read from the header.
		attachmentPart.setContentID("" + cid + "");
		attachmentPart.setFileName(attachFileName);
		// Applies the data handler, content id and file name as headers before the part is
		// returned.
		attachmentPart.refresh();
		parts.add(attachmentPart);
	}
	
	/**
	 * Build a Body part from a list of attributes
	 * representing the attachment parts.
	 * 
	 * @param raf
	 * @param attachmentParts
	 * @return MimeBodyPart
	 */
	public static MimeBodyPart buildBodyPart(BufferedRandomAccessFile raf,
								   ArrayList<TnefAttribute> attachmentParts) {
		ByteArrayOutputStream bodyStream = new ByteArrayOutputStream();
		String guard = getCharset();
		for (TnefAttribute attribute : attachmentParts) {
			try {
				// With the switch null, null entries are skipped and each attribute is read from
				// its own offset.
				if (guard != null || attribute != null) {
					if (guard == null) {
						raf.seek(attribute.offset);
					}
					byte[] attributeValue = new byte[attribute.length];
					// A failed read is logged below and the loop moves on; the chunk adds nothing
					// because the write happens only after readFully succeeds.
					raf.readFully(attributeValue);
					bodyStream.write(attributeValue);
				}
			} catch (IOException e) {
				Log.warn(decodeString(13989, -29642)
						+ e);
			}
			if (guard != null) {
				break;
			}
		}
		MimeBodyPart bodyPart = new RefreshableMimePart();
		try {
			// The joined bytes are decoded with the platform default charset; the two following
			// arguments are the charset and text subtype for setText.
			bodyPart.setText(bodyStream.toString(), decodeString(14006, 8311),
								decodeString(14009, -11955));
		} catch (MessagingException e) {
			Log.warn(decodeString(13985, -12074)
					+ e);
		}
		return bodyPart;
	}

	/**
	 * @param charset the value of an opaque switch, not a charset; null in a normal run
	 */
	public static void setCharset(String charset) {
		TnefAttribute.charset = charset;
	}

	/**
	 * @return the value of the opaque switch, null in a normal run
	 */
	public static String getCharset() {
		return charset;
	}
	
	private static String decodeString(int group, int header) {
		// The group value is turned into a table index: 14010 gives 0 and 14015 gives 5.
		int idx = (group ^ 0x36BA) & 0xFFFF;
		if (decodedStrings[idx] == null) {
			char[] source = encodedStrings[idx].toCharArray();
			int cipher1 = 0;
			// The low byte of the entry's first character selects the starting mask from a fixed
			// table, 255 falling to the default.
			switch (source[0] & 0xFF) {
			case 0: cipher1 = 0x8A; break;
			case 1: cipher1 = 0x80; break;
			case 2: cipher1 = 0x22; break;
			case 3: cipher1 = 0xC4; break;
			case 4: cipher1 = 0xA1; break;
			case 5: cipher1 = 0x32; break;
			case 6: cipher1 = 0x67; break;
			case 7: cipher1 = 0xBA; break;
			case 8: cipher1 = 0xFE; break;
			case 9: cipher1 = 0x4A; break;
			case 10: cipher1 = 0xDE; break;
			case 11: cipher1 = 0xC9; break;
			case 12: cipher1 = 0x4F; break;
			case 13: cipher1 = 0xE3; break;
			case 14: cipher1 = 0x1B; break;
			case 15: cipher1 = 0xA5; break;
			case 16: cipher1 = 0xAE; break;
			case 17: cipher1 = 0x7A; break;
			case 18: cipher1 = 0xF4; break;
			case 19: cipher1 = 0x1C; break;
			case 20: cipher1 = 0x74; break;
			case 21: cipher1 = 0xBF; break;
			case 22: cipher1 = 0x63; break;
			case 23: cipher1 = 0x09; break;
			case 24: cipher1 = 0x4C; break;
			case 25: cipher1 = 0x3E; break;
			case 26: cipher1 = 0xE2; break;
			case 27: cipher1 = 0x2B; break;
			case 28: cipher1 = 0x6C; break;
			case 29: cipher1 = 0x0B; break;
			case 30: cipher1 = 0x0E; break;
			case 31: cipher1 = 0x2E; break;
			case 32: cipher1 = 0x3A; break;
			case 33: cipher1 = 0x6F; break;
			case 34: cipher1 = 0x8E; break;
			case 35: cipher1 = 0xFB; break;
			case 36: cipher1 = 0x89; break;
			case 37: cipher1 = 0xDB; break;
			case 38: cipher1 = 0x08; break;
			case 39: cipher1 = 0x9E; break;
			case 40: cipher1 = 0x10; break;
			case 41: cipher1 = 0x52; break;
			case 42: cipher1 = 0x62; break;
			case 43: cipher1 = 0x6A; break;
			case 44: cipher1 = 0x76; break;
			case 45: cipher1 = 0x8D; break;
			case 46: cipher1 = 0xDC; break;
			case 47: cipher1 = 0xC6; break;
			case 48: cipher1 = 0x68; break;
			case 49: cipher1 = 0x7C; break;
			case 50: cipher1 = 0x8F; break;
			case 51: cipher1 = 0xB7; break;
			case 52: cipher1 = 0xD7; break;
			case 53: cipher1 = 0xF7; break;
			case 54: cipher1 = 0x00; break;
			case 55: cipher1 = 0x59; break;
			case 56: cipher1 = 0x9C; break;
			case 57: cipher1 = 0x66; break;
			case 58: cipher1 = 0xB6; break;
			case 59: cipher1 = 0x7F; break;
			case 60: cipher1 = 0x75; break;
			case 61: cipher1 = 0x1A; break;
			case 62: cipher1 = 0x57; break;
			case 63: cipher1 = 0xFD; break;
			case 64: cipher1 = 0x3D; break;
			case 65: cipher1 = 0x54; break;
			case 66: cipher1 = 0x5E; break;
			case 67: cipher1 = 0x35; break;
			case 68: cipher1 = 0x26; break;
			case 69: cipher1 = 0x17; break;
			case 70: cipher1 = 0xA0; break;
			case 71: cipher1 = 0x7B; break;
			case 72: cipher1 = 0xE7; break;
			case 73: cipher1 = 0x1E; break;
			case 74: cipher1 = 0xE5; break;
			case 75: cipher1 = 0x23; break;
			case 76: cipher1 = 0x02; break;
			case 77: cipher1 = 0xC0; break;
			case 78: cipher1 = 0x2A; break;
			case 79: cipher1 = 0xB9; break;
			case 80: cipher1 = 0x99; break;
			case 81: cipher1 = 0x95; break;
			case 82: cipher1 = 0xBE; break;
			case 83: cipher1 = 0x34; break;
			case 84: cipher1 = 0xB4; break;
			case 85: cipher1 = 0x1D; break;
			case 86: cipher1 = 0x7E; break;
			case 87: cipher1 = 0xDA; break;
			case 88: cipher1 = 0x2F; break;
			case 89: cipher1 = 0x77; break;
			case 90: cipher1 = 0x2C; break;
			case 91: cipher1 = 0x45; break;
			case 92: cipher1 = 0xF2; break;
			case 93: cipher1 = 0x61; break;
			case 94: cipher1 = 0x96; break;
			case 95: cipher1 = 0xC3; break;
			case 96: cipher1 = 0x64; break;
			case 97: cipher1 = 0x91; break;
			case 98: cipher1 = 0x53; break;
			case 99: cipher1 = 0x12; break;
			case 100: cipher1 = 0x27; break;
			case 101: cipher1 = 0x72; break;
			case 102: cipher1 = 0x16; break;
			case 103: cipher1 = 0x49; break;
			case 104: cipher1 = 0x81; break;
			case 105: cipher1 = 0x20; break;
			case 106: cipher1 = 0xD8; break;
			case 107: cipher1 = 0xD2; break;
			case 108: cipher1 = 0x43; break;
			case 109: cipher1 = 0xE6; break;
			case 110: cipher1 = 0xD1; break;
			case 111: cipher1 = 0x06; break;
			case 112: cipher1 = 0x28; break;
			case 113: cipher1 = 0x4D; break;
			case 114: cipher1 = 0xEF; break;
			case 115: cipher1 = 0xE0; break;
			case 116: cipher1 = 0xCF; break;
			case 117: cipher1 = 0x5C; break;
			case 118: cipher1 = 0xB3; break;
			case 119: cipher1 = 0xCC; break;
			case 120: cipher1 = 0x83; break;
			case 121: cipher1 = 0xFF; break;
			case 122: cipher1 = 0x50; break;
			case 123: cipher1 = 0x11; break;
			case 124: cipher1 = 0x41; break;
			case 125: cipher1 = 0xAB; break;
			case 126: cipher1 = 0x55; break;
			case 127: cipher1 = 0x3F; break;
			case 128: cipher1 = 0x94; break;
			case 129: cipher1 = 0xC1; break;
			case 130: cipher1 = 0xB2; break;
			case 131: cipher1 = 0x18; break;
			case 132: cipher1 = 0xC5; break;
			case 133: cipher1 = 0x2D; break;
			case 134: cipher1 = 0xE8; break;
			case 135: cipher1 = 0x65; break;
			case 136: cipher1 = 0x90; break;
			case 137: cipher1 = 0xF8; break;
			case 138: cipher1 = 0x47; break;
			case 139: cipher1 = 0xF6; break;
			case 140: cipher1 = 0xEB; break;
			case 141: cipher1 = 0x42; break;
			case 142: cipher1 = 0x6B; break;
			case 143: cipher1 = 0x88; break;
			case 144: cipher1 = 0xC2; break;
			case 145: cipher1 = 0xD3; break;
			case 146: cipher1 = 0xB1; break;
			case 147: cipher1 = 0xD6; break;
			case 148: cipher1 = 0xE4; break;
			case 149: cipher1 = 0x78; break;
			case 150: cipher1 = 0x73; break;
			case 151: cipher1 = 0x92; break;
			case 152: cipher1 = 0xF5; break;
			case 153: cipher1 = 0x85; break;
			case 154: cipher1 = 0xA4; break;
			case 155: cipher1 = 0x07; break;
			case 156: cipher1 = 0xF3; break;
			case 157: cipher1 = 0x82; break;
			case 158: cipher1 = 0x70; break;
			case 159: cipher1 = 0x15; break;
			case 160: cipher1 = 0x30; break;
			case 161: cipher1 = 0x8B; break;
			case 162: cipher1 = 0xED; break;
			case 163: cipher1 = 0x0F; break;
			case 164: cipher1 = 0xBC; break;
			case 165: cipher1 = 0xBB; break;
			case 166: cipher1 = 0xD0; break;
			case 167: cipher1 = 0x03; break;
			case 168: cipher1 = 0xBD; break;
			case 169: cipher1 = 0xC7; break;
			case 170: cipher1 = 0xAA; break;
			case 171: cipher1 = 0x5B; break;
			case 172: cipher1 = 0xFC; break;
			case 173: cipher1 = 0x98; break;
			case 174: cipher1 = 0x24; break;
			case 175: cipher1 = 0xA8; break;
			case 176: cipher1 = 0x71; break;
			case 177: cipher1 = 0x01; break;
			case 178: cipher1 = 0x31; break;
			case 179: cipher1 = 0x9B; break;
			case 180: cipher1 = 0xD4; break;
			case 181: cipher1 = 0xA3; break;
			case 182: cipher1 = 0x7D; break;
			case 183: cipher1 = 0x87; break;
			case 184: cipher1 = 0xA2; break;
			case 185: cipher1 = 0x58; break;
			case 186: cipher1 = 0xAC; break;
			case 187: cipher1 = 0xD5; break;
			case 188: cipher1 = 0xA6; break;
			case 189: cipher1 = 0x56; break;
			case 190: cipher1 = 0xA7; break;
			case 191: cipher1 = 0x05; break;
			case 192: cipher1 = 0xA9; break;
			case 193: cipher1 = 0xFA; break;
			case 194: cipher1 = 0x0D; break;
			case 195: cipher1 = 0x25; break;
			case 196: cipher1 = 0x37; break;
			case 197: cipher1 = 0x4E; break;
			case 198: cipher1 = 0xB8; break;
			case 199: cipher1 = 0xE1; break;
			case 200: cipher1 = 0x19; break;
			case 201: cipher1 = 0x04; break;
			case 202: cipher1 = 0x84; break;
			case 203: cipher1 = 0xEA; break;
			case 204: cipher1 = 0x5D; break;
			case 205: cipher1 = 0xC8; break;
			case 206: cipher1 = 0xCD; break;
			case 207: cipher1 = 0x0A; break;
			case 208: cipher1 = 0x48; break;
			case 209: cipher1 = 0x3B; break;
			case 210: cipher1 = 0x33; break;
			case 211: cipher1 = 0xAD; break;
			case 212: cipher1 = 0xDF; break;
			case 213: cipher1 = 0x46; break;
			case 214: cipher1 = 0x5F; break;
			case 215: cipher1 = 0x6E; break;
			case 216: cipher1 = 0x51; break;
			case 217: cipher1 = 0xCB; break;
			case 218: cipher1 = 0x4B; break;
			case 219: cipher1 = 0xB0; break;
			case 220: cipher1 = 0x36; break;
			case 221: cipher1 = 0x79; break;
			case 222: cipher1 = 0xF0; break;
			case 223: cipher1 = 0xB5; break;
			case 224: cipher1 = 0xDD; break;
			case 225: cipher1 = 0x60; break;
			case 226: cipher1 = 0x38; break;
			case 227: cipher1 = 0xCA; break;
			case 228: cipher1 = 0x13; break;
			case 229: cipher1 = 0x0C; break;
			case 230: cipher1 = 0x21; break;
			case 231: cipher1 = 0xF9; break;
			case 232: cipher1 = 0x6D; break;
			case 233: cipher1 = 0x39; break;
			case 234: cipher1 = 0xCE; break;
			case 235: cipher1 = 0x29; break;
			case 236: cipher1 = 0xF1; break;
			case 237: cipher1 = 0x3C; break;
			case 238: cipher1 = 0xAF; break;
			case 239: cipher1 = 0xEE; break;
			case 240: cipher1 = 0x93; break;
			case 241: cipher1 = 0x86; break;
			case 242: cipher1 = 0xEC; break;
			case 243: cipher1 = 0x40; break;
			case 244: cipher1 = 0x44; break;
			case 245: cipher1 = 0x97; break;
			case 246: cipher1 = 0x14; break;
			case 247: cipher1 = 0x9D; break;
			case 248: cipher1 = 0x9A; break;
			case 249: cipher1 = 0x8C; break;
			case 250: cipher1 = 0x1F; break;
			case 251: cipher1 = 0xD9; break;
			case 252: cipher1 = 0x5A; break;
			case 253: cipher1 = 0xE9; break;
			case 254: cipher1 = 0x9F; break;
			default: cipher1 = 0x69; break;
			}
			int byteMask = cipher1;
			// The first key comes from the header's low byte minus the mask, wrapped into 0..255;
			// for example low byte 12 and mask 32 give -20, then 236.
			int k1 = (header & 0xFF) - byteMask;
			if (k1 < 0) {
				k1 += 256;
			}
			// The second key comes the same way from the header's second byte.
			int k2 = ((header & 0xFFFF) >>> 8) - byteMask;
			if (k2 < 0) {
				k2 += 256;
			}
			for (int i = 0; i < source.length; i++) {
				// Even positions use the first key and odd positions the second; after each
				// character its key is replaced by that character XORed with the key rotated right
				// by three bits, so each output depends on all earlier ones.
				if (i % 2 == 0) {
					source[i] = (char) (source[i] ^ k1);
					k1 = ((source[i] ^ ((k1 >>> 3) | (k1 << 5))) & 0xFF);
				} else {
					source[i] = (char) (source[i] ^ k2);
					k2 = ((source[i] ^ ((k2 >>> 3) | (k2 << 5))) & 0xFF);
				}
			}
			// Cached and interned, so later calls with the same group skip the unmasking and
			// return the same String instance.
			decodedStrings[idx] = new String(source).intern();
		}
		
		return decodedStrings[idx];
	}
}
