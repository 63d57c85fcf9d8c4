package com.solvero;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The mbox output: the messages of one folder in one mailbox file, the file MboxFile
 * names for the folder. Each message is its separator line, the header block MimeMessageWriter
 * builds, then its body lines as the worker hands them on.
 */
public class MboxWriter extends MimeMessageWriter {

	/** The start of every separator line, as the mbox format has it. */
	private static final String separator = "From ";

	public MboxWriter(ResourcePath target) {
		super(new MboxFile(target).file, false);
	}

	@Override
	public ResourcePath getFile() {
		return file;
	}

	@Override
	public void setContentType(String type) {
		contentType = type;
	}

	@Override
	public void writeTo(Record message) {
		try {
			output.write((separator + message.getSecondary().getAddress() + " " + message.getDateText() + contentType).getBytes());
		} catch (IOException e) {
			Logger2.error(e);
		}
		super.writeTo(message);
	}

	@Override
	public void readContent() {
	}

	@Override
	public void writeHeaders() {
	}

	@Override
	public void flush() {
		try {
			output.flush();
		} catch (IOException e) {
			Logger2.error(e);
		}
	}

	@Override
	public void reset() {
	}

	@Override
	protected void onStart() {
		try {
			output = new BufferedOutputStream(new FileOutputStream(file, true));
		} catch (IOException e) {
			Logger2.error(e);
		}
	}

	@Override
	protected void onStop() {
		flush();
	}
}
