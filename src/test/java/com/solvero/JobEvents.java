package com.solvero;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Hears a job: the inputs its workers were given (each reported invalid, as no reader exists for
 * them), the maximum announced, and how the job ended.
 */
class JobEvents implements TranslationListener {

	final List<ResourcePath> inputs = new ArrayList<ResourcePath>();
	long max = -1;
	Boolean complete;

	/** Runs the job as the converter does: lists first, then this listener, then run(). */
	static JobEvents run(TranslationJob job) {
		AppState.setConfig(new Config());
		JobEvents events = new JobEvents();
		job.initLists();
		job.addListener(events);
		job.run();
		return events;
	}

	public void invalidFile(InvalidFileException e) { inputs.add((ResourcePath) e.getFile()); }
	public void setProgressMax(long max) { if (this.max < 0) this.max = max; }
	public void translationComplete(boolean success) { complete = success; }
	public void setProgress(long progress) { }
	public void setCurrentFile(File file) { }
	public void setCurrentInputFile(File file) { }
	public void setCurrentFunction(String function) { }
	public void messageTranslated(Record message, ResourcePath output) { }
	public long getProgress() { return 0; }
	public boolean isProgressDialog() { return true; }
	public void setCurrentFileMD5(String md5) { }
	public void exceptionOccurred(Exception exception) { }
	public void duplicateMessageFound(Record message) { }
	public void messageFiltered(Record message) { }
}
