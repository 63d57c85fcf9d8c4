/*
 * Base class for writers that send messages and lines to a target file. The constructor picks that
 * file and loads the writer line separator from config. The final start and stop methods wrap the
 * subclass hooks onStart and onStop with a started flag. Subclasses supply the writing, header,
 * flush, reset and dispose steps.
 */
package com.solvero;

import java.io.IOException;

import javax.mail.internet.MimeMessage;

public abstract class MailWriter {
	
	public static boolean verbose = false;
	/**
     * The name of the part.
     */
	protected String name;
	/**
     * The line separator written after each line.
     */
	protected String lineSeparator;
	
	protected MimeMessage message;
	
	protected ResourcePath file, parent;
	
	private boolean started;
	
	/**
	 * When MailReader's guard is null and unique is true, the output becomes
	 * ResourcePath.uniqueFile in the target's parent directory under the target's name. Otherwise
	 * the target is used as given.
	 */
	public MailWriter(ResourcePath target, boolean unique) {
		if (MailReader.getGuard() == null) {
			file = unique ? ResourcePath.uniqueFile(target.getParentDir(), target.getName(), "") : target;
		} else {
			file = target;
		}
		
		started = false;
		lineSeparator = AppState.getConfig().getWriterLineSeparator();
		parent = null;
		name = null;
	}

	public abstract ResourcePath getFile();
	
	public boolean isEmpty() {
		return false;
	}
	
	public abstract void setLineSeparator(String lineSeparator);
	
	public final void setMessage(MimeMessage m) {
		message = m;
	}
	
	public abstract void writeLine(String line, String charset);
	
	public abstract void writeMessage(Record message);

	public abstract void readContent() throws IOException;

	public abstract void writeHeaders();
	
	public abstract void flush();
	
	public abstract void dispose();
	
	public abstract void reset();
	
	public void setParent(ResourcePath mailFile) {
		parent = mailFile;
	}
	
	protected abstract void onStart();
	
	protected abstract void onStop();
	
	/**
	 * While the guard is null, repeat calls return early, so onStart runs once per start/stop
	 * pair. With a guard set, the hook is skipped but the flag is still set.
	 */
	public final void start() {
		if (MailReader.getGuard() == null) {
			if(started) return;
			onStart();
		}
		
		started = true;
	}
	 
	/**
	 * Mirrors start: onStop runs only after a matching start, and only while the guard is null.
	 */
	public final void stop() {
		if (MailReader.getGuard() == null) {
			if(!started) return;
			onStop();
		}
		
		started = false;
	}
	
	/**
     * Returns the name of the part.
     * @return The name of the part.
     */
	public String getName() {
		return name;
	}

}
