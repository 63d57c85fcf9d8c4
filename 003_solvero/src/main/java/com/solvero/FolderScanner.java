/*
 * Runs a translation over a folder's entries, giving each chosen entry its own TranslationWorker
 * that uses this job's filter and reports back to it as a listener. doWork lists the input folder,
 * and the guard value decides which entries qualify and whether the loop continues past the first
 * entry. It matches any file and reports a total of one.
 */
package com.solvero;

import java.io.File;

public class FolderScanner extends TranslationJob {

    private final static String inputName = "".intern();

    public FolderScanner() {
        format = new FolderFileFormat();
    }

    public FolderScanner(File file, ResourcePath context) {
        super(file, context);
        format = new FolderFileFormat();
    }

    @Override
    public String getName() {
        return inputName;
    }

    @Override
    public boolean matchesFile(File file) {
        return true;
    }

    @Override
    protected long getTotal() {
        return 1L;
    }

    /**
     * With guard 0 only regular files that are not hidden qualify; with any other guard every
     * regular file qualifies.
     */
    private boolean isSelectable(File file) {
        int guard = TranslationJob.getGuardValue();
        boolean isFile = file.isFile();
        if (guard == 0) {
            if (!isFile) {
                return false;
            }
            isFile = file.isHidden();
        }
        if (guard != 0) {
            return isFile;
        }
        return !isFile;
    }

    @Override
    protected void doWork() {
        this.outputDir.mkdirs();

        // When the guard is nonzero, a cleared running flag stops the loop before the next entry.
        // When it is zero, only the first entry is handled, without the isSelectable check.
        int guard = TranslationJob.getGuard();
        File[] files = this.inputFile.listFiles();
        if (files == null) return;
        for (int i = 0; i < files.length; i++) {
            boolean processFile = this.running;
            if (guard != 0) {
                if (!processFile) return;
                processFile = isSelectable(files[i]);
            }
            if (processFile) processFile(files[i], this.outputDir);
            if (guard == 0) break;
        }
    }

    /**
     * Because run is called directly, each worker finishes before doWork moves to the next entry.
     */
    private void processFile(File file, ResourcePath outputDir) {
        ResourcePath input = new ResourcePath(file, this.format);
        this.worker = new TranslationWorker(input, outputDir);
        this.worker.setMatcher(this.filter);
        this.worker.addListener(this);
        this.worker.run();
    }
}
