package com.solvero;

import java.io.IOException;
import java.util.Base64;
import java.util.Date;

/**
 * An enclosure of an IndexFile message: its Mac file type and creator, its forks' size, its
 * dates and the position of its data; readText gives it as the body of a MIME part, one line of
 * base64 at a time.
 */
class Enclosure {
	final IndexFile owner;
	long position;
	long dataOffset;
	String fileType;
	String creator;
	int size;
	Date startDate;
	Date endDate;
	String label;
	/** Bytes of the data given so far; -1 before the part's first line. */
	private int done = -1;

	Enclosure(IndexFile owner, long position) {
		this.owner = owner;
		this.position = position;
	}

	/** Whether lines of this enclosure are left. */
	boolean hasMoreLines() {
		return done < size;
	}

	/** The next line of the part: its boundary first, then its data, 57 bytes to a line. */
	String readText(BufferedRandomAccessFile reader) throws IOException {
		String separator = IndexFile.getLineSeparator(owner);
		if (done < 0) {
			done = 0;
			return "--" + owner.boundary + separator + separator;
		}
		byte[] data = new byte[Math.min(57, size - done)];
		reader.seek(dataOffset + done);
		reader.readFully(data);
		done += data.length;
		return Base64.getEncoder().encodeToString(data) + separator;
	}
}
