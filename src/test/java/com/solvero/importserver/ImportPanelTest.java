/*
 * Builds an ImportPanel in a real frame and walks the wizard: the start button stays hidden on the
 * file-choosing card, choosing a file and going next brings up a message dialog naming that file,
 * then the progress card with start shown and enabled, and retreat returns to the chooser. Every
 * panel call runs on the Swing event thread, while a helper thread closes the dialog and keeps its
 * message for the assertions.
 */
package com.solvero.importserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImportPanelTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final JButton start = new JButton();
    private final JButton cancel = new JButton();
    private final ImportController controller = mock(ImportController.class);
    private ImportPanel panel;
    private String shownMessage;

    /**
     * invokeAndWait blocks until the runnable has finished on the event thread, so the assertions
     * after it see the panel's new state.
     */
    private void onEventThread(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /** Closes the first option pane that shows up and keeps its message. */
    private void answerDialog() {
        // Must be started before the step that opens the dialog, because a modal dialog blocks
        // inside invokeAndWait; it polls up to 100 times, 50 ms apart (about 5 s), and stops once
        // a message is kept.
        Thread closer = new Thread() {
            public void run() {
                for (int tries = 0; tries < 100 && shownMessage == null; tries++) {
                    for (Window w : Window.getWindows()) {
                        if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
                            shownMessage = String.valueOf(((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).getMessage());
                            // The dispose is queued on the event thread; a modal dialog pumps
                            // events while open, so it runs and the blocked show call returns.
                            SwingUtilities.invokeLater(w::dispose);
                        }
                    }
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
        // A daemon thread cannot keep the JVM alive if no dialog ever appears.
        closer.setDaemon(true);
        closer.start();
    }

    /**
     * Returns the first visible child, which the test takes as the wizard's current step, or null
     * when none is visible.
     */
    private Component shownCard() {
        for (Component c : panel.getComponents())
            if (c.isVisible())
                return c;
        return null;
    }

    @Test
    public void wizardChecksTheChosenFileAndGoesBack() throws Exception {
        // A real frame and dialogs need a display, so the test is skipped on headless machines.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        final File file = folder.newFile("notes.txt");
        folder.newFolder("MailToImport");
        folder.newFile("MailToImport/earlier.mbox");
        final JFrame frame = new JFrame();
        onEventThread(() -> {
            panel = new ImportPanel(cancel, start, frame, controller);
            frame.add(panel);
            frame.setSize(400, 300);
            frame.setVisible(true);
        });
        assertFalse(start.isVisible());
        assertTrue(shownCard() instanceof ChooseFilePanel);
        answerDialog();
        onEventThread(() -> {
            panel.addFile(file);
            panel.onNext();
        });
        assertEquals("notes.txt", shownMessage);
        assertTrue(shownCard() instanceof ProgressPanel);
        assertTrue(start.isVisible() && start.isEnabled());
        verify(controller, atLeastOnce()).startBusy();
        verify(controller, atLeastOnce()).stopBusy();
        // Going back must both show the chooser again and hide the start button.
        onEventThread(panel::retreat);
        assertTrue(shownCard() instanceof ChooseFilePanel);
        assertFalse(start.isVisible());
        onEventThread(frame::dispose);
    }
}
