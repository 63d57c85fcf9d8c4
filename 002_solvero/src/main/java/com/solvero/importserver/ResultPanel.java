/*
 * Shows a counts line above a read-only, scrolling text area holding the current page of result
 * lines. Both are rebuilt from the view on every event except showProgress and onPaused, which do
 * nothing.
 */
package com.solvero.importserver;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Third card: one page of the results and the counts of the whole import.
 */
public class ResultPanel extends JPanel implements ProgressListener {

    private static final long serialVersionUID = 1L;

    private ImportView view;
    private JLabel countLabel;
    private JTextArea pageArea;

    public ResultPanel(ImportView view) {
        super(new BorderLayout());
        this.view = view;
        countLabel = new JLabel();
        pageArea = new JTextArea();
        pageArea.setEditable(false);
        add(countLabel, BorderLayout.NORTH);
        add(new JScrollPane(pageArea), BorderLayout.CENTER);
    }

    private void refresh() {
        // Example: index 20 with 45 results reads From 21 of 45; with no results, min(1, 0) gives
        // From 0 of 0.
        countLabel.setText("From " + Math.min(view.getIndex() + 1, view.getTotal()) + " of " + view.getTotal() + ": "
                + view.getProcessedCount() + " messages, " + view.getDuplicateCount() + " duplicates, "
                + view.getErrorCount() + " unreadable files");
        pageArea.setText(view.getStatusText());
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

    public void setProgress(long count) {
        refresh();
    }

    public void showProgress() {
    }

    public void onPaused() {
    }

    public void onCancelled() {
        refresh();
    }

    /**
     * Redraws the page after nextPage or completion; the argument itself is ignored.
     */
    public void checkResult(int result) {
        refresh();
    }
}
