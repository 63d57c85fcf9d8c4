package com.solvero.importserver;

/**
 * Events of an ImportSession. State 0: the session is ready, state 1: the current file could not
 * be read.
 */
public interface ProgressListener {

    void onStateChanged(int state);

    void onIndexed(int index);

    void onCompleted();

    void setProgress(long count);

    void showProgress();

    void onPaused();

    void onCancelled();

    void checkResult(int result);
}
