package com.solvero;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

import org.apache.poi.poifs.filesystem.DirectoryEntry;
import org.apache.poi.poifs.filesystem.DocumentEntry;
import org.apache.poi.poifs.filesystem.DocumentInputStream;
import org.apache.poi.poifs.filesystem.Entry;

/**
 * The property streams of an Outlook message file (MS-OXMSG): one stream per variable-size
 * property, named by its id and type, a table of the fixed-size ones, and a storage per
 * recipient and per attachment.
 */
public class MsgStreams {

	private static final int STRING8 = 0x001E;
	private static final int UNICODE = 0x001F;

	private static String streamName(int id, int type) {
		return String.format("__substg1.0_%04X%04X", id, type);
	}

	private static DocumentEntry document(DirectoryEntry dir, String name) {
		try {
			Entry entry = dir.getEntry(name);
			return entry instanceof DocumentEntry ? (DocumentEntry) entry : null;
		} catch (FileNotFoundException e) {
			return null;
		}
	}

	/** The bytes of a property stream, or null when the storage has none. */
	public static byte[] readBytes(DirectoryEntry dir, int id, int type) {
		DocumentEntry entry = document(dir, streamName(id, type));
		if (entry == null)
			return null;
		try (DocumentInputStream in = new DocumentInputStream(entry)) {
			byte[] data = new byte[entry.getSize()];
			in.readFully(data);
			return data;
		} catch (IOException e) {
			Log.warn(String.valueOf(e));
			return null;
		}
	}

	/** A text property, Unicode or 8-bit, or null when the storage has neither. */
	public static String readString(DirectoryEntry dir, int id) {
		byte[] data = readBytes(dir, id, UNICODE);
		String text = null;
		if (data != null) {
			text = new String(data, StandardCharsets.UTF_16LE);
		} else if ((data = readBytes(dir, id, STRING8)) != null) {
			try {
				text = new String(data, AppState.getConfig().getCharset());
			} catch (UnsupportedEncodingException e) {
				text = new String(data);
			}
		}
		if (text != null && text.indexOf('\0') >= 0)
			text = text.substring(0, text.indexOf('\0'));
		return text;
	}

	public static boolean hasProp(DirectoryEntry dir, int id) {
		return hasProp(dir, id, UNICODE) || hasProp(dir, id, STRING8);
	}

	public static boolean hasProp(DirectoryEntry dir, int id, int type) {
		return dir.hasEntry(streamName(id, type));
	}

	/**
	 * The fixed-size properties of a storage. Their table has a header of 32 bytes in the message
	 * itself, 24 in an embedded message and 8 in a recipient or attachment storage, then 16 bytes
	 * a property: type, id, flags and the 8-byte value.
	 */
	public static StreamProps readProps(DirectoryEntry dir) {
		StreamProps props = new StreamProps();
		DocumentEntry entry = document(dir, "__properties_version1.0");
		if (entry == null)
			return props;
		int header = 8;
		if (dir.getParent() == null)
			header = 32;
		else if (dir.getName().startsWith("__substg1.0_"))
			header = 24;
		try (DocumentInputStream in = new DocumentInputStream(entry)) {
			in.skip(header);
			for (int left = entry.getSize() - header; left >= 16; left -= 16) {
				in.readUShort(); // type
				int id = in.readUShort();
				in.readInt(); // flags
				props.put(id, new PropValue(in.readLong()));
			}
		} catch (IOException | RuntimeException e) {
			Log.warn(String.valueOf(e));
		}
		return props;
	}

	/** The storage of recipient index; FileNotFoundException past the last. */
	public static DirectoryEntry getRecipient(DirectoryEntry dir, int index) throws FileNotFoundException {
		return (DirectoryEntry) dir.getEntry(String.format("__recip_version1.0_#%08X", index));
	}

	/** The storage of attachment index; FileNotFoundException past the last. */
	public static DirectoryEntry getAttachment(DirectoryEntry dir, int index) throws FileNotFoundException {
		return (DirectoryEntry) dir.getEntry(String.format("__attach_version1.0_#%08X", index));
	}

	/** A property held as a storage (an embedded message or OLE object). */
	public static DirectoryEntry getDirectory(DirectoryEntry dir, int id, int type) throws FileNotFoundException {
		Entry entry = dir.getEntry(streamName(id, type));
		if (!(entry instanceof DirectoryEntry))
			throw new FileNotFoundException(entry.getName());
		return (DirectoryEntry) entry;
	}

	/** A property stream to read from. */
	public static InputStream openStream(DirectoryEntry dir, int id, int type) throws IOException {
		return openEntry(dir, streamName(id, type));
	}

	public static boolean hasEntry(DirectoryEntry dir, String name) {
		return dir.hasEntry(name);
	}

	/** A stream of the storage by name; it supports mark and reset. */
	public static DocumentInputStream openEntry(DirectoryEntry dir, String name) throws IOException {
		Entry entry = dir.getEntry(name);
		if (!(entry instanceof DocumentEntry))
			throw new FileNotFoundException(name);
		return new DocumentInputStream((DocumentEntry) entry);
	}
}
