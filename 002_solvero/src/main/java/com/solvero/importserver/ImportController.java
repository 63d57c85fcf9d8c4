package com.solvero.importserver;

/**
 * Handed in by the program that shows the ImportPanel: marks its window busy while the panel
 * works.
 */
public interface ImportController {

    void startBusy();

    void stopBusy();
}
