package com.solvero;

import java.io.File;

public interface TranslationListener {
    public void translationComplete(boolean success);

    public void setProgressMax(long max);

    public void setProgress(long progress);

    public void setCurrentFile(File file);

    public void setCurrentInputFile(File file);

    public void setCurrentFunction(String function);

    public void messageTranslated(Vcard message, SecureFile output);

    public long getProgress();

    public boolean isProgressDialog();

    public void setCurrentFileMD5(String md5);

    public void exceptionOccurred(Exception exception);
}
