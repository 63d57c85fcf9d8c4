/*
 * Shows the view's current file and its message and unreadable-file counts in two stacked labels.
 * Both labels are rebuilt from the view on every event except onPaused and checkResult, which do
 * nothing.
 */
package com.solvero.importserver;

import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Second card: the chosen file and how many messages have been read from it so far.
 */
public class ProgressPanel extends JPanel implements ProgressListener {

    private static final long serialVersionUID = 1L;

    private ImportView view;
    private JLabel fileLabel;
    private JLabel countLabel;

    public ProgressPanel(ImportView view) {
        super(new GridLayout(2, 1));
        this.view = view;
        fileLabel = new JLabel();
        countLabel = new JLabel();
        add(fileLabel);
        add(countLabel);
    }

    private void refresh() {
        // String.valueOf prints null when no file is set instead of throwing.
        fileLabel.setText(String.valueOf(view.getFile()));
        countLabel.setText("Messages: " + view.getProcessedCount() + "   Unreadable files: " + view.getErrorCount());
    }

    public void onStateChanged(int state) {
        refresh();
    }

    public void onIndexed(int index) {
        refresh();
    }

    public void onCompleted() {
        refresh();
    }

    /**
     * The count argument is ignored; the labels are read back from the view.
     */
    public void setProgress(long count) {
        refresh();
    }

    public void showProgress() {
        refresh();
    }

    public void onPaused() {
    }

    public void onCancelled() {
        refresh();
    }

    public void checkResult(int result) {
    }
}
