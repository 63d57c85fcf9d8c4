/*
 * What the wizard cards ask of the screen that holds them: button state, moving between cards, the
 * chosen file and overwrite choice, and the import's counts and page text.
 */
package com.solvero.importserver;

import java.io.File;

/**
 * What the wizard's cards ask of the screen that holds them.
 */
public interface ImportView {

    void setStartEnabled(boolean enabled);

    void setCancelEnabled(boolean enabled);

    void setStartVisible(boolean visible);

    void setCancelVisible(boolean visible);

    void onNext();

    void onBack();

    void addFile(File file);

    File getFile();

    String getStatusText();

    int getProcessedCount();

    int getErrorCount();

    int getTotal();

    int getDuplicateCount();

    int getIndex();

    void setOverwrite(boolean overwrite);

    void reset();
}
