/*
 * Runs one translation job and relays its progress to registered listeners. run() gives every
 * listener the total from getTotal(), resolves the output folder and calls doWork(); it then hands
 * the output to the processor of the folder's format, and finally tells listeners the job is
 * complete and drops them. The progress, file, message and error callbacks that the job receives
 * are forwarded to the listeners, with progressBase added to progress values. A static guard, set
 * nonzero when the class loads, picks which branch each forwarding loop takes.
 */
package com.solvero;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * base class to represent an object in the translation process.
 */

public abstract class TranslationJob implements Cancellable, TranslationListener, FileSink {

	//===========================================================================
	protected File inputFile;
	protected ResourcePath outputDir;					// the output folder

	/**
	 * Created only by initLists(), so initLists() must run before addListener(), run() or any
	 * forwarding method.
	 */
	private ArrayList<TranslationListener> listeners;	// translation listeners
	private ArrayList<FileSink> subTasks;

	protected ArrayList<TaskEntry> pending;
	/**
	 * Offset added to every progress value sent to listeners, so a later phase continues where an
	 * earlier one stopped.
	 */
	private long progressBase;
	protected MailFormat format = new MailFormat();

	protected boolean running = false;
	protected TranslationWorker worker;
	protected boolean fastMode;

	protected FuzzyMatcher filter = null;
	/**
	 * Counted by messageTranslated() during doWork(), then sent to listeners as the maximum for
	 * the processing phase.
	 */
	private int messageCount = 0;
	private int stepCount = 0;

	/**
	 * Static, so one value is shared by every job in the process.
	 */
	private static int guard;

	static {
		// The field starts at 0, which makes inverseGuard() nonzero, so loading the class sets
		// guard to a nonzero value.
		if (inverseGuard() != 0)
			TranslationJob.setGuard(0x72);
	}

	//============================================================================
	public TranslationJob(File inputFile, ResourcePath outputDir) {
		// Runs the no-argument constructor first, which clears both fields before they are
		// assigned here.
		this();
		this.inputFile = inputFile;
		this.outputDir = outputDir;

		progressBase = 0;
		format = new MailFormat();
	}

	//============================================================================
	public TranslationJob() {
		inputFile = null;
		outputDir = null;
	}

	//===========================================================================
	public void initLists() {
		pending = new ArrayList<TaskEntry>();
		listeners = new ArrayList<TranslationListener>();
		subTasks = new ArrayList<FileSink>();
	}

	//===========================================================================
	public void reset(File inputFile) {
		this.inputFile = inputFile;
		// Only the input and the pending list are replaced; listeners and sub-tasks stay
		// registered.
		pending = new ArrayList<TaskEntry>();
	}

	//===========================================================================
	@Override
	public void run() {
		running = true;

		fastMode = AppState.getConfig().isFastMode();

		progressBase = 0;
		long total = getTotal();

		// In a normal run this is 0, so each loop below visits every listener rather than stopping
		// after the first.
		int flag = inverseGuard();

		Iterator<TranslationListener> sit = listeners.iterator();
		while (true) {
			if (sit.hasNext()) {
				sit.next().setProgressMax(total);
				if (flag != 0)
					break;
				if (flag == 0)
					continue;
				int seed = MailFormat.guard();
				seed++;
				MailFormat.setGuard(seed);
			}

			// Resolved only after every listener has the total, and before doWork() so that the
			// work writes to the resolved path.
			outputDir = outputDir.resolve();

			doWork();
			break;
		}

		AbstractFileProcessor processor = outputDir.getFormat().getProcessor();

		process: {
			if (flag == 0) {
				// A format without a processor skips this phase but still reaches cleanup and
				// listener completion.
				if (processor == null)
					break process;

				setCurrentFunction(processor.getDescription());
				setCurrentFile(outputDir);

				// Resetting the base makes the processing phase report progress from 0 against
				// messageCount rather than the earlier total.
				progressBase = 0;
				setProgress(0);
			}

			// announce the message count to listeners before processing
			Iterator<TranslationListener> sit2 = listeners.iterator();
			while (true) {
				if (sit2.hasNext()) {
					sit2.next().setProgressMax(messageCount);
					if (flag != 0)
						break;
					if (flag == 0)
						continue;
				}

				// Passes this job as the listener, so the processor's progress reports go through
				// setProgress() and gain progressBase.
				processor.init(outputDir, this);
				break;
			}
		}

		if (AppState.getConfig().isCleanupEnabled())
			AppState.releaseSession();

		// Called while running is still true, so listeners receive true as the completion flag.
		finishListeners();
		running = false;
	}

	//===========================================================================
	@Override
	public void finish() {
		int guard = guard();

		running = false;

		// With guard nonzero, a job without a worker just stops.
		if (guard != 0) {
			// The null check applies only while guard is nonzero; otherwise worker.cancel() runs
			// regardless.
			if (worker == null)
				return;
		}

		worker.cancel();
	}

	//===========================================================================
	protected abstract void doWork();

	//===========================================================================
	public abstract String getName();

	//===========================================================================
	protected abstract long getTotal();

	//===========================================================================
	@Override
	public final String toString() {
		return format.getDescription();
	}

	//=====================================================================================
	public boolean matchesFile(File file) {
		// Exact, case-sensitive comparison of getName() with the bare file name; the folder is
		// ignored.
		return getName().equals(file.getName());
	}

	//===========================================================================
	public void addListener(TranslationListener x) {
		if (x != null)
			listeners.add(x);
	}

	//===========================================================================
	private void finishListeners() {
		int flag = inverseGuard();

		for (TranslationListener sink : listeners) {
			sink.translationComplete(running);
			if (flag != 0)
				return;
			if (flag != 0)
				break;
		}
		// Clearing means a later run() reaches no listeners unless they are added again.
		listeners.clear();
	}

	//===========================================================================
	@Override
	public void translationComplete(boolean success) {
		// Whatever the progress dialog last showed becomes the base: with 40 shown, a later
		// setProgress(3) reaches listeners as 43.
		progressBase = getProgress();				// restore base progress -- we pick up here
	}

	//===========================================================================
	@Override
	public void setProgressMax(long total) {
	}

	//===========================================================================
	@Override
	public void setProgress(long progress) {
		int guard = guard();

		for (TranslationListener listener : listeners) {
			// With guard nonzero every listener receives the value; with guard 0 only the first
			// does.
			listener.setProgress(progress + progressBase);
			if (guard == 0)
				break;
		}
	}

	//===========================================================================
	@Override
	public void setCurrentFile(File current) {
		int guard = guard();

		for (TranslationListener listener : listeners) {
			listener.setCurrentFile(current);
			if (guard == 0)
				break;
		}
	}

	//===========================================================================
	@Override
	public void setCurrentInputFile(File input) {
		int guard = guard();

		for (TranslationListener listener : listeners) {
			listener.setCurrentInputFile(input);
			if (guard == 0)
				break;
		}
	}

	//===========================================================================
	@Override
	public void invalidFile(InvalidFileException x) {
		int guard = guard();

		for (TranslationListener listener : listeners) {
			listener.invalidFile(x);
			if (guard == 0)
				break;
		}
	}

	//===========================================================================
	@Override
	public void setCurrentFunction(String whatDoing) {
		int guard = guard();

		for (TranslationListener listener : listeners) {
			listener.setCurrentFunction(whatDoing);
			if (guard == 0)
				break;
		}
	}

	@Override
	public void messageTranslated(Record message, ResourcePath section) {
		// Counted before forwarding, so the total includes messages even when no listener is
		// registered.
		messageCount++;

		int guard = guard();

		Iterator<TranslationListener> lit = listeners.iterator();
		while (lit.hasNext()) {
			lit.next().messageTranslated(message, section);
			if (guard == 0) {
				break;
			}
		}
	}

	@Override
	public void exceptionOccurred(Exception x) {
		int guard = guard();

		for (TranslationListener listener : listeners) {
			listener.exceptionOccurred(x);
			if (guard == 0)
				break;
		}
	}

	@Override
	public void duplicateMessageFound(Record message) {
		int guard = guard();

		for (TranslationListener listener : listeners) {
			listener.duplicateMessageFound(message);
			if (guard == 0)
				break;
		}
	}

	@Override
	public void messageFiltered(Record message) {
		int guard = guard();

		for (TranslationListener listener : listeners) {
			listener.messageFiltered(message);
			if (guard == 0)
				break;
		}
	}
	//===========================================================================
	@Override
	public long getProgress() {
		long progress = 0;
		int flag = inverseGuard();

		for (TranslationListener listener : listeners) {
			// When flag is 0, only progress-dialog listeners count, and the loop does not stop, so
			// the last dialog wins: dialogs at 5 and 9 give 9; no dialog gives 0.
			if ((flag != 0) || listener.isProgressDialog()) {
				progress = listener.getProgress();
				if (flag != 0)
					break;
			}
		}
		return progress;
	}

	//===========================================================================
	@Override
	public boolean isProgressDialog() {
		return false;
	}

	//===========================================================================
	@Override
	public void setCurrentFileMD5(String md5) {
		int guard = guard();

		for (TranslationListener listener : listeners) {
			listener.setCurrentFileMD5(md5);
			if (guard == 0)
				break;
		}
	}

	@Override
	public void advance() {
		// The step count is absolute, so each call reports one more than the previous to the
		// listeners.
		stepCount++;
		int guard = guard();

		Iterator<FileSink> sit = subTasks.iterator();
		while (sit.hasNext()) {
			sit.next().advance();
			if (guard == 0) {
				return;
			}
			if (guard == 0) {
				break;
			}
		}
		// Reached after every sub-task has advanced when guard is nonzero.
		setProgress(stepCount);

	}

	//===========================================================================
	// passes the current file on to the listeners that are progress dialogs
	@Override
	public void updateCurrentFile(File current) {
		int flag = inverseGuard();

		for (TranslationListener listener : listeners) {
			// Unlike setCurrentFile(), this reaches only listeners that report being progress
			// dialogs when flag is 0.
			if ((flag != 0) || listener.isProgressDialog()) {
				listener.setCurrentFile(current);
				if (flag != 0)
					break;
			}
		}
	}

	//===========================================================================
	/**
	 * checks a name against the filter
	 * @param filter the filter to check with, may be null
	 * @param name key to check with
	 * @return	true if there is no filter or if the filter accepts the name
	 */
	protected boolean applyFilter(FuzzyMatcher filter, String name) {
		int guard = guard();

		boolean result = true;

		if (guard != 0) {
			// With guard nonzero a null filter accepts every name; otherwise the filter is
			// consulted directly.
			if (filter == null)
				return result;
		}
		result = filter.matches(name);
		return result;
	}

	//==========================================================================
	public static void setGuard(int guard) {
		TranslationJob.guard = guard;
	}

	//==========================================================================
	public static int guard() {
		return guard;
	}

	//==========================================================================
	/** The same as guard(): non-zero in a normal run. */
	public static int getGuard() {
		return guard();
	}

	//==========================================================================
	/** The same as inverseGuard(): 0 in a normal run. */
	public static int getGuardValue() {
		return inverseGuard();
	}

	//==========================================================================
	public static int inverseGuard() {
		// Returns 0 whenever guard is nonzero, so it is the reverse of guard() in every branch
		// test above.
		if (guard() == 0)
			return 75;
		return 0;
	}
}
