/*
 * Runs one import at a time and keeps its results for paging. prepare resolves the chosen file's
 * format and destination, builds a converter that writes mbox output, and starts it on a new
 * thread. The converter then calls back through the ConverterListener methods, and each callback
 * hands its work to the event dispatch thread before changing counts, results or listeners.
 * discard and reset clear that state, stopping a live run first. The paging methods move a window
 * of twenty lines over the results.
 */
package com.solvero.importserver;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.HashSet;
import java.util.Vector;

import javax.swing.SwingUtilities;

import com.solvero.emailchemy.api.Converter;
import com.solvero.emailchemy.api.ConverterListener;
import com.solvero.emailchemy.api.Format;
import com.solvero.emailchemy.api.OutputFormat;
import com.solvero.emailchemy.api.Settings;

/**
 * The import behind ImportPanel. It reads the chosen mail file or folder through the converter
 * into the MailToImport folder beside it, as the migration program does, and keeps one result
 * line for each message read and each file that could not be read, shown a page at a time.
 * Listeners hear of it on the event dispatch thread.
 */
public class ImportSession implements ConverterListener {

    /**
     * Codes for onStateChanged: READY after a successful prepare or a finished run, ERROR for a
     * refused prepare, an unreadable file, or a failed run with no unreadable files.
     */
    private static final int STATE_READY = 0;
    private static final int STATE_ERROR = 1;

    /**
     * Result lines per page; index only ever holds a multiple of this.
     */
    private static final int PAGE_SIZE = 20;

    private Vector listeners = new Vector();
    /**
     * One line per converted message or unreadable file, in arrival order, so its size equals
     * processedCount plus errorCount.
     */
    private Vector results = new Vector();
    /**
     * Date and sender keys of messages already listed, used only to count duplicates.
     */
    private HashSet seen = new HashSet();

    private File selectedFile;
    /**
     * Starts as the chosen file, then follows the file the converter last reported.
     */
    private File currentFile;
    private Converter converter;

    private boolean overwrite;
    private boolean prepared;
    /**
     * running turns true in prepare and false only in conversionComplete; stopping covers the span
     * from stop to that completion.
     */
    private boolean running;
    private boolean stopping;

    private int processedCount;
    private int errorCount;
    private int duplicateCount;
    /**
     * Position in results of the first line on the shown page.
     */
    private int index;

    public void addListener(ProgressListener listener) {
        listeners.add(listener);
    }

    /**
     * Changes the chosen file only; counts and results stay until prepare or discard.
     */
    public void setFile(File file) {
        selectedFile = file;
        currentFile = file;
    }

    public File getSelectedFile() {
        return selectedFile;
    }

    public File getCurrentFile() {
        return currentFile;
    }

    /**
     * A file is supported when some non-null format in the list accepts it; formatOf returns the
     * first such format, so list order settles overlaps.
     */
    public boolean isSupported(File file) {
        return formatOf(file) != null;
    }

    private static Format formatOf(File file) {
        Format[] formats = Format.supportedFormats();
        for (int i = 0; i < formats.length; i++) {
            if (formats[i] != null && formats[i].accept(file))
                return formats[i];
        }
        return null;
    }

    /**
     * A file goes to MailToImport in its folder, a folder to MailToImport/its name beside it.
     */
    private static File destinationOf(File source) {
        // Example: the file /mail/inbox.mbx goes to /mail/MailToImport, while the folder
        // /mail/Archive goes to /mail/MailToImport/Archive.
        File parent = new File(source.getAbsoluteFile().getParentFile(), "MailToImport");
        return source.isDirectory() ? new File(parent, source.getName()) : parent;
    }

    /**
     * Checks the chosen file and starts reading it. Without overwrite, a destination that already
     * holds files is refused.
     */
    public void prepare() {
        // Clears earlier results and stops a run still going, so a new run never mixes with the
        // last one.
        discard();
        currentFile = selectedFile;
        Format format = formatOf(selectedFile);
        File destination = destinationOf(selectedFile);
        // list() returns null when the destination does not exist yet, which is treated as empty.
        String[] existing = destination.list();
        // Example: with overwrite off and three entries already in the destination, ERROR is
        // fired, no converter is made and prepared stays false.
        if (format == null || (!overwrite && existing != null && existing.length > 0)) {
            fireStateChanged(STATE_ERROR);
            return;
        }
        destination.mkdirs();
        converter = new Converter(selectedFile, format, destination, OutputFormat.forName("mbox"), new Settings("", ""));
        converter.addConverterListener(this);
        prepared = true;
        running = true;
        fireStateChanged(STATE_READY);
        // READY reaches listeners before the converter thread starts.
        new Thread(converter).start();
    }

    public boolean isPrepared() {
        return prepared;
    }

    public boolean isRunning() {
        return running;
    }

    public boolean canStop() {
        return running && !stopping;
    }

    /**
     * Needs a converter from a successful prepare. canStop turns false until conversionComplete
     * clears stopping, and listeners hear of the cancel at once while running stays true.
     */
    public void stop() {
        stopping = true;
        converter.interrupt();
        for (int i = 0; i < listeners.size(); i++)
            ((ProgressListener) listeners.elementAt(i)).onCancelled();
    }

    /** Drops the results; a run still going is stopped first. */
    public void discard() {
        // Stopping first interrupts the old converter before its reference is dropped.
        if (canStop())
            stop();
        converter = null;
        prepared = false;
        results.clear();
        seen.clear();
        processedCount = 0;
        errorCount = 0;
        duplicateCount = 0;
        index = 0;
    }

    public void reset() {
        discard();
        setFile(null);
    }

    public void setOverwrite(boolean overwrite) {
        this.overwrite = overwrite;
    }

    /**
     * Example: with 45 results, index 20 gives 40 < 45, so another page exists; index 40 gives 60,
     * so none.
     */
    public boolean hasNextPage() {
        return index + PAGE_SIZE < results.size();
    }

    public void nextPage() throws IOException {
        // checkResult gets the new index here but the processed count from conversionComplete, so
        // its argument depends on the caller.
        index += PAGE_SIZE;
        fireIndexed();
        for (int i = 0; i < listeners.size(); i++)
            ((ProgressListener) listeners.elementAt(i)).checkResult(index);
    }

    public boolean hasPreviousPage() {
        return index > 0;
    }

    public void previousPage() throws IOException {
        // Clamps at zero: from 20 it returns to 0, and from 0 it stays 0.
        index = Math.max(0, index - PAGE_SIZE);
        fireIndexed();
    }

    /** The result lines of the current page. */
    public String getStatusText() {
        StringBuilder text = new StringBuilder();
        for (int i = index; i < Math.min(index + PAGE_SIZE, results.size()); i++)
            text.append(results.elementAt(i)).append('\n');
        return text.toString();
    }

    public int getProcessedCount() {
        return processedCount;
    }

    public int getErrorCount() {
        return errorCount;
    }

    public int getTotal() {
        // Counts error lines too, so it equals processed plus unreadable.
        return results.size();
    }

    public int getDuplicateCount() {
        return duplicateCount;
    }

    public int getIndex() {
        return index;
    }

    private void fireStateChanged(int state) {
        for (int i = 0; i < listeners.size(); i++)
            ((ProgressListener) listeners.elementAt(i)).onStateChanged(state);
    }

    private void fireIndexed() {
        for (int i = 0; i < listeners.size(); i++)
            ((ProgressListener) listeners.elementAt(i)).onIndexed(index);
    }

    // The converter's events come on its own thread; they are handled on the event thread.

    public void openingFile(final File f) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // currentFile tracks the file last reported by the converter; setProgress below
                // scales by its length.
                currentFile = f;
                for (int i = 0; i < listeners.size(); i++)
                    ((ProgressListener) listeners.elementAt(i)).showProgress();
            }
        });
    }

    public void invalidInputFile(final File f, final Throwable t) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                currentFile = f;
                errorCount++;
                results.add(f + ": " + t);
                fireStateChanged(STATE_ERROR);
            }
        });
    }

    public void messageConverted(final Date date, final String sender, final File convertedFile) {
        // The field is copied into a local on the converter thread, so if discard has set it to
        // null the percent is 0 rather than a null dereference.
        Converter current = converter;
        final int percent = current == null ? 0 : current.getPercentComplete();
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                String message = date + "  " + sender;
                // HashSet.add returns false for a key already held, so a second message with the
                // same date and sender adds one duplicate but is still counted and listed.
                if (!seen.add(message))
                    duplicateCount++;
                processedCount++;
                results.add(message + "  " + convertedFile);
                for (int i = 0; i < listeners.size(); i++)
                    ((ProgressListener) listeners.elementAt(i)).setProgress(currentFile.length() * percent / 100);
            }
        });
    }

    public void conversionComplete(final boolean success) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                running = false;
                stopping = false;
                // Example: success false with errorCount 2 still fires READY; only a failure with
                // no unreadable files fires ERROR.
                fireStateChanged(success || errorCount > 0 ? STATE_READY : STATE_ERROR);
                for (int i = 0; i < listeners.size(); i++)
                    ((ProgressListener) listeners.elementAt(i)).onCompleted();
                // Here checkResult receives the processed count, not a page index.
                for (int i = 0; i < listeners.size(); i++)
                    ((ProgressListener) listeners.elementAt(i)).checkResult(processedCount);
            }
        });
    }
}
