/*
 * Reads a file that holds exactly one message after a 40-byte prefix. nextMessage parses the
 * header block up to the first empty line into a Record. It leaves the first body line buffered in
 * line. nextLine then returns each buffered line and reads ahead one line, so hasNextLine only
 * checks whether that buffer is null.
 */
package com.solvero;

import java.io.IOException;

/**
 * A message file that holds one message as RFC 822 text after a 40-byte prefix: its header lines
 * go to the record, its body lines are handed on as they are.
 */
public class NestedFileReader extends MailReader {

	private BufferedRandomAccessFile reader;
	/**
	 * Read-ahead buffer for the next body line; null means the body is exhausted or a read failed.
	 */
	private String line;
	private boolean read = false;

	public NestedFileReader(ResourcePath file) {
		super(file);
	}

	@Override
	public void open() throws InvalidFileException {
		try {
			// Skips the fixed prefix so reading starts at the first header line. Any failure is
			// rethrown as InvalidFileException.
			reader = new BufferedRandomAccessFile(context, "");
			reader.seek(40);
		} catch (Exception e) {
			throw new InvalidFileException(context, e);
		}
	}

	@Override
	public boolean hasNextMessage() {
		// True at most once, and only after open succeeded and before close.
		return reader != null && !read;
	}

	@Override
	public Record nextMessage() {
		Record record = new Record();
		read = true;
		try {
			line = reader.readLine();
			while (line != null && line.length() > 0) {
				StringBuffer header = new StringBuffer(line);
				line = reader.readLine();
				// Lines starting with whitespace continue the header. For example, "Subject: a"
				// followed by " b" becomes one header joined by lineSeparator.
				while (line != null && line.length() > 0 && Character.isWhitespace(line.charAt(0))) {
					header.append(lineSeparator).append(line);
					line = reader.readLine();
				}
				record.applyProperties(Entry.parse(header.toString()));
			}
			// line now holds the empty line that ends the header block, so one more read moves it
			// to the first body line.
			if (line != null)
				line = reader.readLine();
		} catch (IOException e) {
			Log.error(e);
			line = null;
		}
		return record;
	}

	@Override
	public String nextLine() {
		// Requires hasNextLine() to be true.
		String text = line + lineSeparator;
		try {
			line = reader.readLine();
		} catch (IOException e) {
			line = null;
		}
		return text;
	}

	@Override
	public boolean hasNextLine() {
		return line != null;
	}

	@Override
	protected void close() {
		try {
			if (reader != null)
				reader.flushAndClose();
		} catch (IOException e) {
			Log.error(e);
		}
		// Clearing reader makes hasNextMessage false and lets close run again without error.
		reader = null;
	}
}
