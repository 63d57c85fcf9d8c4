/*
 * A three-step Swing import wizard: a CardLayout holds a file chooser card, a progress card and a
 * result card, and the step field tracks which card is showing. advance and retreat move between
 * cards, but on the last step they page through the session's results while pages remain, asking
 * for confirmation first if the session is still running. ImportSession does the work and calls
 * back this panel and the progress and result cards as listeners. refreshControls then sets the
 * caller's start and cancel buttons for the new step and may start or discard preparation, and
 * files dropped on the frame enter the wizard at its first step.
 */
package com.solvero.importserver;

import java.awt.CardLayout;
import java.awt.Cursor;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class ImportPanel extends JPanel implements ImportView, ProgressListener, DropTargetListener {

    /**
     * The step indices follow the order the cards are added in the constructor, so CardLayout.next
     * and previous move the visible card in step with step++ and step--.
     */
    private static final int STEP_SELECT = 0;
    private static final int STEP_PROGRESS = STEP_SELECT + 1;
    private static final int STEP_DONE = STEP_PROGRESS + 1;

    private int step;

    private JButton startButton;
    private JButton cancelButton;

    private ImportController controller;
    private ImportSession session;

    private ProgressDialog progressDialog;

    private DropTarget dropTarget;

    /**
     * The buttons belong to the caller and are only shown, hidden, enabled or disabled here, and
     * the progress dialog is owned by the given frame.
     */
    public ImportPanel(JButton cancelButton, JButton startButton, JFrame frame, ImportController controller) {
        super(new CardLayout());

        this.cancelButton = cancelButton;
        this.startButton = startButton;
        this.controller = controller;
        progressDialog = new ProgressDialog(frame);

        ChooseFilePanel choosePanel = new ChooseFilePanel(this);
        ProgressPanel progressPanel = new ProgressPanel(this);
        ResultPanel resultPanel = new ResultPanel(this);

        // The add order fixes the card order that next and previous walk, and the first card added
        // is the one shown initially, matching STEP_SELECT.
        add(choosePanel, messages[1]);
        add(progressPanel, messages[0]);
        add(resultPanel, messages[2]);

        step = STEP_SELECT;

        session = new ImportSession();
        session.addListener(this);
        session.addListener(progressPanel);
        session.addListener(resultPanel);

        // With a fresh session at STEP_SELECT this only hides both buttons, returning before
        // discard unless the session already reports itself prepared.
        refreshControls();

        // The same DropTarget is installed on the frame's glass pane, made visible, so drops over
        // the whole frame reach drop(), not just drops over this panel.
        dropTarget = new DropTarget(this, this);
        frame.getGlassPane().setVisible(true);
        frame.getGlassPane().setDropTarget(dropTarget);
    }

    private boolean confirm(String message) {
        return JOptionPane.showConfirmDialog(null, message, messages[3], JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
    }

    public void advance() {
        // While the session runs on the last step, a stoppable session is stopped once the user
        // confirms; otherwise the user confirms continuing without a stop, and answering no leaves
        // everything unchanged.
        if (step == STEP_DONE && session.isRunning()) {
            if (session.canStop()) {
                if (!confirm(messages[8]))
                    return;

                session.stop();
            } else {
                if (!confirm(messages[7]))
                    return;
            }
        }

        // Paging replaces switching cards: busy is started before nextPage. On IOException it is
        // cleared and an error is shown; on success it stays on, and onStateChanged is the method
        // here that clears it.
        if (step == STEP_DONE && session.hasNextPage()) {
            try {
                controller.startBusy();
                session.nextPage();
                validate();
            } catch (IOException e) {
                System.err.println(e);
                e.printStackTrace();
                controller.stopBusy();
                JOptionPane.showMessageDialog(null, e.toString(), messages[3], JOptionPane.ERROR_MESSAGE);
            }
            return;
        }

        // Leaving the chooser starts the busy state, which onStateChanged or a later return to
        // STEP_SELECT with a prepared session clears.
        if (step == STEP_SELECT)
            controller.startBusy();

        ((CardLayout) getLayout()).next(this);
        step++;

        // Moving past the result card wraps to the chooser, as CardLayout.next does: step 2
        // becomes 3, which is reset to 0.
        if (step > STEP_DONE)
            step = STEP_SELECT;

        refreshControls();
    }

    /**
     * Mirrors advance, using previousPage while the session has earlier pages on the last step.
     */
    public void retreat() {
        if (step == STEP_DONE && session.isRunning()) {
            if (session.canStop()) {
                if (!confirm(messages[8]))
                    return;

                session.stop();
            } else {
                if (!confirm(messages[7]))
                    return;
            }
        }

        if (step == STEP_DONE && session.hasPreviousPage()) {
            try {
                controller.startBusy();
                session.previousPage();
                validate();
            } catch (IOException e) {
                System.err.println(e);
                e.printStackTrace();
                controller.stopBusy();
                JOptionPane.showMessageDialog(null, e.toString(), messages[3], JOptionPane.ERROR_MESSAGE);
            }
            return;
        }

        ((CardLayout) getLayout()).previous(this);

        // The step does not wrap below the chooser: step 0 becomes -1 and is clamped back to 0.
        step--;
        if (step < STEP_SELECT)
            step = STEP_SELECT;

        refreshControls();
    }

    /**
     * Every step starts from both buttons visible and enabled; STEP_DONE keeps exactly that.
     */
    private void refreshControls() {
        startButton.setVisible(true);
        cancelButton.setVisible(true);
        startButton.setEnabled(true);
        cancelButton.setEnabled(true);

        if (step == STEP_SELECT) {
            startButton.setVisible(false);
            cancelButton.setVisible(false);
            progressDialog.setVisible(false);

            // An unprepared session has nothing to discard, so the busy state is left as it is.
            if (!session.isPrepared())
                return;

            session.discard();
            controller.stopBusy();
        }

        if (step == STEP_PROGRESS) {
            // Start stays disabled until preparation completes; the first visit to this step
            // starts busy and calls prepare.
            startButton.setEnabled(session.isPrepared());

            if (!session.isPrepared()) {
                controller.startBusy();
                session.prepare();
            }
        }
    }

    @Override
    public void setStartEnabled(boolean enabled) {
        startButton.setEnabled(enabled);
    }

    @Override
    public void setCancelEnabled(boolean enabled) {
        cancelButton.setEnabled(enabled);
    }

    @Override
    public void setStartVisible(boolean visible) {
        startButton.setVisible(visible);
    }

    @Override
    public void setCancelVisible(boolean visible) {
        cancelButton.setVisible(visible);
    }

    @Override
    public void onNext() {
        advance();
    }

    @Override
    public void onBack() {
        retreat();
    }

    @Override
    public void addFile(File file) {
        session.setFile(file);
    }

    @Override
    public File getFile() {
        return session.getSelectedFile();
    }

    @Override
    public String getStatusText() {
        return session.getStatusText();
    }

    @Override
    public int getProcessedCount() {
        return session.getProcessedCount();
    }

    @Override
    public int getErrorCount() {
        return session.getErrorCount();
    }

    @Override
    public int getTotal() {
        return session.getTotal();
    }

    @Override
    public int getDuplicateCount() {
        return session.getDuplicateCount();
    }

    @Override
    public int getIndex() {
        return session.getIndex();
    }

    @Override
    public void setOverwrite(boolean overwrite) {
        session.setOverwrite(overwrite);
    }

    @Override
    public void reset() {
        session.reset();
    }

    /**
     * Any state change clears busy; states 0 and 1 re-enable start and hide the progress dialog,
     * and state 1 also reports an error naming the session's current file.
     */
    @Override
    public void onStateChanged(int state) {
        controller.stopBusy();

        if (state == 0 || state == 1) {
            startButton.setEnabled(true);
            progressDialog.setVisible(false);
        }

        if (state == 1) {
            String message = messages[6] + session.getCurrentFile().getName() + messages[5];
            JOptionPane.showMessageDialog(null, message, messages[3], JOptionPane.ERROR_MESSAGE);
        }
    }

    @Override
    public void onIndexed(int index) {
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void setProgress(long count) {
        progressDialog.setProgress(count);
    }

    @Override
    public void showProgress() {
        // The maximum is the current file's length from File.length(), so progress counts passed
        // to setProgress are on that scale.
        progressDialog.setMaximum(session.getCurrentFile().length());
        progressDialog.setProgress(0L);
        progressDialog.setVisible(true);
    }

    @Override
    public void onPaused() {
    }

    @Override
    public void onCancelled() {
    }

    /**
     * The result argument is not read; the information message appears only once the session is
     * neither running nor has a further page.
     */
    @Override
    public void checkResult(int result) {
        if (!(session.isRunning() || session.hasNextPage()))
            JOptionPane.showMessageDialog(null, messages[4], messages[3], JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * The crosshair cursor marks a drag over the panel; dragExit and a handled drop restore the
     * default cursor.
     */
    @Override
    public void dragEnter(DropTargetDragEvent dtde) {
        requestFocusInWindow();
        setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
    }

    @Override
    public void dragExit(DropTargetEvent dtde) {
        setCursor(Cursor.getDefaultCursor());
    }

    @Override
    public void dragOver(DropTargetDragEvent dtde) {
    }

    @Override
    public void dropActionChanged(DropTargetDragEvent dtde) {
    }

    @Override
    public void drop(DropTargetDropEvent dtde) {
        // Drops are only handled while the chooser card is showing.
        if (step != STEP_SELECT)
            return;

        setCursor(Cursor.getDefaultCursor());

        boolean success = false;
        if (dtde.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
            // The drop is accepted before the transfer data is read, since the data may only be
            // read from an accepted drop.
            dtde.acceptDrop(DnDConstants.ACTION_LINK);

            Transferable t = dtde.getTransferable();
            try {
                // Only the first file of the dropped list is used; a directory is always taken,
                // while a regular file must pass session.isSupported.
                File file = (File) ((List) t.getTransferData(DataFlavor.javaFileListFlavor)).get(0);

                if (file.isDirectory() || session.isSupported(file)) {
                    addFile(file);
                    // onNext moves to the progress step, where refreshControls starts preparation
                    // of the chosen file.
                    onNext();
                    success = true;
                }
            } catch (UnsupportedFlavorException e) {
                System.err.println(e);
            } catch (IOException e) {
                System.err.println(e);
            }
        } else {
            dtde.rejectDrop();
        }

        // Success stays false for an unsupported file or a failure reading the transfer data.
        dtde.dropComplete(success);
    }

    /* UI messages */

    private static final String[] messages = new String[]{
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            ""
    };

    static {
        // Runs once when the class is initialized, before any constructor reads the array: each
        // character is XORed with a key character chosen by its position modulo 5, and the result
        // is interned.
        for (int i = 0; i < messages.length; i++) {
            char[] value = messages[i].toCharArray();
            for (int j = 0; j < value.length; j++)
                value[j] = (char) (value[j] ^ (j % 5 == 0 ? 'Z' : (j % 5 == 1 ? 'a' : (j % 5 == 2 ? '\'' : (j % 5 == 3 ? 'X' : 'K')))));
            messages[i] = new String(value).intern();
        }
    }
}
