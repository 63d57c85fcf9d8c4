/*
 * Base class for readers that turn a source into message records and body lines. Callers first
 * call start, which tells the listener about the context and then calls the subclass's open. They
 * then take messages with hasNextMessage and nextMessage, and body lines with hasNextLine and
 * nextLine. Finally they call cleanup, which closes the source and may send the named event a
 * second time.
 */
package com.solvero;

import java.io.IOException;

import javax.mail.internet.MimeMessage;

public abstract class MailReader {
	
	protected String lineSeparator;
	protected String path;
	protected boolean active;
	protected Listener listener;
	protected ResourcePath context;


	/**
	 * The line separator comes from the application config. The reader has no listener and stays
	 * inactive until start runs.
	 */
	public MailReader(ResourcePath context) {
		this.context = context;
		this.lineSeparator = AppState.getConfig().getReaderLineSeparator();
		this.listener = null;
		this.active = false;
	}
	
	public void setLineSeparator(String lineSeparator)
	{
		this.lineSeparator = lineSeparator;
	}

	public void setPath(String path)
	{
		this.path = path;
	}

	protected abstract void close();
	public abstract String nextLine();
	public abstract boolean hasNextLine();

	/**
	 * close runs first. The named event fires only if start was called with reset true and a
	 * listener is set.
	 */
	public void cleanup() {
		close();
		if (active && listener != null)
			fireEvent();
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	/**
	 * The listener hears about the context before open runs, so it is notified even when open
	 * throws InvalidFileException.
	 */
	public void start(boolean reset) throws IOException, InvalidFileException {
		active = reset;
		if (listener != null) {
			listener.onEvent(context);
			if (active)
				fireEvent();
		}
		open();
	}
	
	public void fireEvent() {
		if (listener != null)
			listener.onNamedEvent(context, context.getName());
	}

	public abstract void open() throws InvalidFileException;

	public abstract boolean hasNextMessage();

	/**
	 * Subclasses override these defaults; the base returns an empty path, no retry, zero progress
	 * and no MimeMessage.
	 */
	public String getFolderPath(boolean hierarchical) {
		return "";
	}

	public abstract Record nextMessage();

	public ResourcePath getContext() {
		return context;
	}

	public boolean canRetry() {
		return false;
	}

	public long getProgress() {
		return 0;
	}

	public MimeMessage getMessage() {
		return null;
	}

    private final static String charset;
    private static int[] guard;

    public String getCharset() {
        return charset;
    }

    public static void setGuard(int[] guard) {
        MailReader.guard = guard;
    }

    public static int[] getGuard() {
        return guard;
    }

    static {
        if (null != getGuard()) setGuard(new int[4]);

        charset = "";
    }
}
