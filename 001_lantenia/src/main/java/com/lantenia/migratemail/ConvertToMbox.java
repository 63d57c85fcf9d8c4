/*
 * Connects one Converter to the Swing window while it converts mail to mbox. The constructor
 * registers this object as the converter's listener, so it has to be built before start runs the
 * converter on its own thread. Per-message callbacks drive the progress monitor, and the
 * completion callback also lowers MigrateMail's shared count of running conversions, which
 * MailType raised before creating this object.
 */
package com.lantenia.migratemail;

import com.solvero.emailchemy.api.Converter;
import com.solvero.emailchemy.api.ConverterListener;

import java.awt.Toolkit;
import java.io.File;
import java.util.Date;
import java.util.List;

import javax.swing.ProgressMonitor;

/**
 * Follows one Converter run. It feeds progress into the monitor, and when the run ends it lists
 * every .mbox file found under destFolder in the main window.
 */
public class ConvertToMbox implements ConverterListener {

    private Converter converter;

    private MainGUI gui;

    private ProgressMonitor progressMonitor;

    File destFolder;

    public ConvertToMbox(Converter converter, MainGUI gui, File destFolder, ProgressMonitor progressMonitor) {
        this.converter = converter;
        // Registration happens before start, so the listener is in place when the converter's
        // thread begins.
        converter.addConverterListener(this);
        this.gui = gui;
        this.destFolder = destFolder;
        this.progressMonitor = progressMonitor;
        System.out.println("Folder Started: " + destFolder.getAbsolutePath());
    }

    public void start() {
        // The converter runs as a Runnable on a new thread, so this returns at once and the
        // caller's event thread is not held up.
        new Thread(converter).start();
    }

    @Override
    public void conversionComplete(boolean success) {
        // The monitor built in MainGUI has a range of 0 to 100, so 1000 is past its maximum, and a
        // ProgressMonitor closes once progress reaches its maximum.
        progressMonitor.setProgress(1000);
        try {
            List<File> files = WalkTree.getFileListing(destFolder);
            if (files.size() > 0) {

                for (File file : files) {
                    int dotpos = file.getName().lastIndexOf(".");
                    if (dotpos >= 0) {
                        String extension = file.getName().substring(dotpos);
                        String filename = file.getName().substring(0, dotpos);
                        // Only files whose last dot-suffix is .mbox, in any letter case, are
                        // added: a.MBOX matches, a.mbox.bak does not.
                        if (extension.equalsIgnoreCase(".mbox")) {
                            gui.getModel().addElement((file.getAbsolutePath()));
                            gui.getContentPane().invalidate();
                            gui.getContentPane().validate();
                        }
                    }
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Runs whether or not the listing succeeded, because the catch above takes any failure.
        MigrateMail.runningConversions.decrementAndGet();
    }

    @Override
    public void messageConverted(Date date, String sender, File convertedFile) {
        if (progressMonitor != null) {
            // Progress is the converter's percent complete, which fits the monitor's 0 to 100
            // range.
            progressMonitor.setProgress(converter.getPercentComplete());
            final String msg = String.format(MainGUI.rb.getString("convertombox.completed"),
                    converter.getPercentComplete());
            progressMonitor.setNote(msg);

            // See if the user has canceled this operation.
            if (progressMonitor.isCanceled()) {
                Toolkit.getDefaultToolkit().beep();
                if (progressMonitor.isCanceled()) {
                    converter.interrupt();
                }
            }
        }
    }

    @Override
    public void invalidInputFile(File f, Throwable t) {
        System.out.println("INVALID INPUT FILE: " + f + ": " + t);
    }

    @Override
    public void openingFile(File file) {
        System.out.println("OPENING FILE: " + file);
    }
}
