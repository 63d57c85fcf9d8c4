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
	public void setLineSeparator(String type) {
		lineSeparator = type;
	}

	@Override
	public void writeMessage(Record message) {
		try {
			output.write((separator + message.getSecondary().getAddress() + " " + message.getDateText() + lineSeparator).getBytes());
		} catch (IOException e) {
			Log.error(e);
		}
		super.writeMessage(message);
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
			Log.error(e);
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
			Log.error(e);
		}
	}

	@Override
	protected void onStop() {
		flush();
	}
}
