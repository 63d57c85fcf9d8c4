/*
 * Declares the callbacks a translation run uses to report its progress limits and values, the
 * current output and input files, their MD5 and current function, each translated, duplicate or
 * filtered message, exceptions, invalid files and final success.
 */
package com.solvero;

import java.io.File;

public interface TranslationListener {
    public void translationComplete(boolean success);

    public void setProgressMax(long max);

    public void setProgress(long progress);

    public void setCurrentFile(File file);

    public void setCurrentInputFile(File file);

    public void setCurrentFunction(String function);

    public void messageTranslated(Record message, ResourcePath output);

    public long getProgress();

    public boolean isProgressDialog();

    public void setCurrentFileMD5(String md5);

    public void exceptionOccurred(Exception exception);

    public void invalidFile(InvalidFileException exception);

    public void duplicateMessageFound(Record message);

    public void messageFiltered(Record message);
}
