package com.solvero.emailchemy.api;

import com.solvero.MailFormat;
import com.solvero.InvalidFileException;
import com.solvero.Record;
import com.solvero.ResourcePath;
import com.solvero.TranslationJob;
import com.solvero.TranslationListener;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Converts a source (a file or a folder) of one format into another format in a destination
 * folder. run() does the whole conversion on the calling thread; callers start it on a thread of
 * its own. Every run ends with exactly one conversionComplete to each listener, whatever happens.
 * The program's configuration is global, so one conversion runs at a time.
 */
public class Converter implements Runnable {

	private final File source;
	private final Format sourceFormat;
	private final File destination;
	private final OutputFormat outputFormat;
	private final Settings settings;

	private final List<ConverterListener> listeners = new CopyOnWriteArrayList<ConverterListener>();

	private volatile TranslationJob job;
	private volatile boolean interrupted = false;
	private volatile boolean completed = false;
	private volatile long progressMax = 0;
	private volatile long progress = 0;

	public Converter(File source, Format sourceFormat, File destination, OutputFormat outputFormat,
			Settings settings) {
		this.source = source;
		this.sourceFormat = sourceFormat;
		this.destination = destination;
		this.outputFormat = outputFormat;
		this.settings = settings;
	}

	public void addConverterListener(ConverterListener l) {
		listeners.add(l);
	}

	/** From 0 to 100. */
	public int getPercentComplete() {
		long max = progressMax;
		if (max <= 0)
			return completed ? 100 : 0;
		return (int) Math.max(0, Math.min(100, progress * 100 / max));
	}

	/** Asks the running conversion to stop; returns at once. */
	public void interrupt() {
		interrupted = true;
		TranslationJob j = job;
		if (j != null)
			j.finish();
	}

	@Override
	public void run() {
		boolean success = false;
		try {
			settings.apply();
			if (sourceFormat == null || outputFormat == null) {
				throw new IllegalArgumentException(sourceFormat == null ? "no input format" : "no output format");
			}
			MailFormat in = sourceFormat.getFormatData();
			MailFormat out = outputFormat.getFormatData();
			TranslationJob j = in.createTask(new ResourcePath(source, in), new ResourcePath(destination, out));
			if (j == null) {
				throw new IllegalArgumentException("no job for " + source);
			}
			j.initLists();
			Progress p = new Progress();
			j.addListener(p);
			job = j;
			if (!interrupted) {
				j.run();
				success = p.success && !interrupted;
			}
		} catch (Throwable t) {
			for (ConverterListener l : listeners)
				l.invalidInputFile(source, t);
		} finally {
			completed = true;
			job = null;
			for (ConverterListener l : listeners)
				l.conversionComplete(success);
		}
	}

	/** Hears the job and passes on what the converter's listeners are told. */
	private class Progress implements TranslationListener {

		boolean success = false;

		@Override
		public void translationComplete(boolean ok) {
			success = ok;
		}

		@Override
		public void setProgressMax(long max) {
			progressMax = max;
		}

		@Override
		public void setProgress(long p) {
			progress = p;
		}

		@Override
		public void setCurrentFile(File file) {
		}

		@Override
		public void setCurrentInputFile(File file) {
			for (ConverterListener l : listeners)
				l.openingFile(file);
		}

		@Override
		public void setCurrentFunction(String function) {
		}

		@Override
		public void messageTranslated(Record message, ResourcePath output) {
			for (ConverterListener l : listeners)
				l.messageConverted(message.getDate(), message.getSecondary().toString(), output);
		}

		@Override
		public long getProgress() {
			return progress;
		}

		@Override
		public boolean isProgressDialog() {
			return true;
		}

		@Override
		public void setCurrentFileMD5(String md5) {
		}

		@Override
		public void exceptionOccurred(Exception e) {
			for (ConverterListener l : listeners)
				l.invalidInputFile(source, e);
		}

		@Override
		public void invalidFile(InvalidFileException e) {
			for (ConverterListener l : listeners)
				l.invalidInputFile(e.getFile(), e);
		}

		@Override
		public void duplicateMessageFound(Record message) {
		}

		@Override
		public void messageFiltered(Record message) {
		}
	}
}
