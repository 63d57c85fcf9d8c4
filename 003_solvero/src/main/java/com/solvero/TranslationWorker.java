/*
 * Runs a single pass that pulls messages from the input's reader and pushes each kept one, with
 * its lines, to one writer. Messages are kept or filtered by folder path. The writer is created
 * lazily under the output path. Per-message and final events go to every registered listener. The
 * worker also registers itself as the reader's listener, so the reader's file and step events
 * reach the same listeners. Listeners hear translationComplete once per run that ends normally or
 * through a caught read error.
 */
package com.solvero;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Converts one input (a file, or a folder that its format reads as one) into one output: the
 * input's reader hands each message to the output's writer, header block first, then its lines.
 * The job that made it hears every step through the listeners.
 */
public class TranslationWorker implements Listener {

	private final ResourcePath input;
	private final ResourcePath output;
	private FuzzyMatcher matcher;
	private final ArrayList<TranslationListener> listeners = new ArrayList<TranslationListener>();
	/**
	 * Volatile because cancel() is called from another thread. It is checked before each message,
	 * and a cancelled run reports false even when nothing failed.
	 */
	private volatile boolean cancelled = false;

	public TranslationWorker(ResourcePath input, ResourcePath output) {
		this.input = input;
		this.output = output;
	}

	public void setMatcher(FuzzyMatcher matcher) {
		this.matcher = matcher;
	}

	public void addListener(TranslationListener listener) {
		if (listener != null)
			listeners.add(listener);
	}

	public void cancel() {
		cancelled = true;
	}

	public void run() {
		boolean ok = false;
		MailReader reader = input.getReader();
		// With no reader, listeners get invalidFile and then a false completion, and there is no
		// reader to clean up.
		if (reader == null) {
			invalid(new InvalidFileException(input, "no reader"));
			done(false);
			return;
		}
		reader.setListener(this);
		try {
			reader.start(false);
			MailWriter writer = null;
			while (!cancelled && reader.hasNextMessage()) {
				Record message = reader.nextMessage();
				String folder = reader.getFolderPath(output.isHierarchical());
				if (matcher != null && !matcher.matches(folder)) {
					// A filtered message's lines are still consumed so that the reader stands at
					// the next message.
					while (reader.hasNextLine())
						reader.nextLine();
					for (TranslationListener l : listeners)
						l.messageFiltered(message);
					continue;
				}
				// The writer is made only when the first message passes the filter, so an input
				// whose messages are all filtered writes no file. For input "inbox.mbx", the
				// writer is for "inbox" under the output path.
				if (writer == null) {
					writer = new ResourcePath(output, baseName(input.getName())).getWriter();
					writer.start();
				}
				writer.writeMessage(message);
				while (reader.hasNextLine())
					writer.writeLine(reader.nextLine(), reader.getCharset());
				for (TranslationListener l : listeners) {
					l.messageTranslated(message, writer.getFile());
					l.setProgress(reader.getProgress());
				}
			}
			if (writer != null) {
				writer.stop();
				writer.dispose();
			}
			ok = !cancelled;
		} catch (InvalidFileException e) {
			invalid(e);
		} catch (IOException e) {
			invalid(new InvalidFileException(input, e));
		} finally {
			// Cleanup runs whether the loop ended, was cancelled or threw a caught exception.
			reader.cleanup();
		}
		done(ok);
	}

	/**
	 * Only the last extension is stripped: "a.b.mbx" gives "a.b", while ".mbx" (dot at 0) and
	 * "mbx" stay whole.
	 */
	private static String baseName(String name) {
		int dot = name.lastIndexOf('.');
		return dot > 0 ? name.substring(0, dot) : name;
	}

	private void invalid(InvalidFileException e) {
		for (TranslationListener l : listeners)
			l.invalidFile(e);
	}

	private void done(boolean ok) {
		for (TranslationListener l : listeners)
			l.translationComplete(ok);
	}

	@Override
	public void onEvent(ResourcePath file) {
		for (TranslationListener l : listeners)
			l.setCurrentInputFile(file);
	}

	/**
	 * Only the step name is passed on; the file argument is not used.
	 */
	@Override
	public void onNamedEvent(ResourcePath file, String name) {
		for (TranslationListener l : listeners)
			l.setCurrentFunction(name);
	}
}
