package com.solvero.importserver;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JProgressBar;

/**
 * Shows how far the current file has been read. It does not block the frame, so the import can
 * still be stopped.
 */
public class ProgressDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    private static final int STEPS = 1000;

    private JProgressBar progressBar;
    private long maximum;

    public ProgressDialog(JFrame frame) {
        super(frame, false);
        progressBar = new JProgressBar(0, STEPS);
        progressBar.setStringPainted(true);
        getContentPane().add(progressBar);
        setSize(300, 70);
        setLocationRelativeTo(frame);
    }

    public void setMaximum(long maximum) {
        this.maximum = maximum;
    }

    public void setProgress(long count) {
        progressBar.setValue(maximum > 0 ? (int) (Math.min(count, maximum) * STEPS / maximum) : 0);
    }
}
