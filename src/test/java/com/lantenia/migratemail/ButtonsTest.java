/*
 * Drives the main window's jobs against real folders under a temporary home and checks what each
 * job leaves on disk. Jobs that block on a modal dialog run on their own thread via click. The
 * test then finds the dialog's button with await, waits with awaitModal until that thread sits in
 * the dialog's event loop, presses the button on the event thread, and joins. Manual replaces
 * AWT's file chooser with a Mockito construction mock that returns a chosen file. Exit is checked
 * in a child JVM running main, because it is expected to end the whole process. The MigrateMail
 * counters are static, so they carry over between tests.
 */
package com.lantenia.migratemail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mockConstruction;
import static org.mockito.Mockito.when;

import com.apple.mrj.MRJApplicationUtils;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.mockito.MockedConstruction;

/** The window's jobs: Manual, Clean, Exit, and About from the application menu. */
public class ButtonsTest {

    /**
     * Each test gets a fresh folder, removed afterwards, in which it lays out the source trees the
     * jobs look for.
     */
    @Rule
    public TemporaryFolder home = new TemporaryFolder();

    /**
     * JUnit makes a new instance per test, so every test gets its own window; close disposes it.
     */
    private final MainGUI gui = new MainGUI();

    @After
    public void close() {
        gui.dispose();
    }

    /** Clicks the button in another thread, since the job waits for a modal dialog. */
    static Thread click(Runnable job) {
        // Running the job elsewhere leaves the test thread free to find and press the dialog's
        // button while the job waits.
        Thread t = new Thread(job);
        t.start();
        return t;
    }

    /**
     * Waits for the thread to block in its modal dialog's event loop: a click that comes before
     * that, while the dialog is already showing, hides the dialog and leaves the thread blocked.
     */
    static void awaitModal(Thread t) throws Exception {
        // Polls up to 100 times, 100 ms apart (ten seconds), for a frame of the JDK's secondary
        // event loop, which a modal show() runs in until the dialog closes.
        for (int i = 0; i < 100; i++) {
            for (StackTraceElement e : t.getStackTrace()) {
                if (e.getClassName().endsWith("WaitDispatchSupport")) {
                    return;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no modal dialog");
    }

    /** Waits for a shown window to hold a button with this text. */
    static JButton await(String text) throws Exception {
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                // Hidden windows are skipped, so a dialog disposed in an earlier round cannot be
                // matched again.
                JButton found = w.isShowing() ? find(w, text) : null;
                if (found != null) {
                    return found;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no " + text + " shown");
    }

    /**
     * Depth-first over the component tree, returning the first JButton whose text matches exactly,
     * or null.
     */
    static JButton find(Component c, String text) {
        if (c instanceof JButton && text.equals(((JButton) c).getText())) {
            return (JButton) c;
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                JButton found = find(child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void manualConvertsTheChosenFilesFolder() throws Exception {
        File folder = home.newFolder("export");
        Files.copy(MigrateMailRunTest.enronPst().toPath(), new File(folder, "enron.pst").toPath());
        // The .txt round must come first: the MailToImport check can only go from absent to
        // present, because a created folder stays.
        for (String chosen : new String[] { "notes.txt", "enron.pst" }) {
            // Every FileDialog built inside the try is a mock, so the dialog has to be constructed
            // during doClick. The directory ends in a separator, as AWT's does, so the job can
            // append the file name.
            try (MockedConstruction<FileDialog> dialog = mockConstruction(FileDialog.class, (d, context) -> {
                when(d.getFile()).thenReturn(chosen);
                when(d.getDirectory()).thenReturn(folder.getPath() + File.separator);
            })) {
                gui.manual.doClick();
            }
            // Conversion may continue after doClick returns, so this waits up to ten seconds for
            // runningConversions to fall to zero.
            for (int i = 0; i < 100 && MigrateMail.runningConversions.get() > 0; i++) {
                Thread.sleep(100);
            }
            assertEquals(chosen.endsWith(".pst"), new File(folder, "MailToImport").isDirectory());
        }
        assertEquals(0, MigrateMail.runningConversions.get());
        // Only the .pst round counts: the .txt choice converts nothing.
        assertEquals(1, MigrateMail.emailsConverted.get());
    }

    @Test
    public void cleanDeletesTheSourceFoldersAfterYesOnly() throws Exception {
        File base = home.newFolder("Windows PC");
        File outlook = new File(base, "Outlook");
        new File(outlook, "Archive").mkdirs();
        Files.write(new File(outlook, "Archive/old.pst").toPath(), new byte[1]);
        File contacts = new File(base, "ContactsToImport");
        contacts.mkdir();
        // All three mail types are registered with MigrateMail, so Clean sees each of them.
        MigrateMail.mailTypes.add(new MailType(base.getPath(), "pstwin", "Outlook", File.separator, null));
        MigrateMail.mailTypes.add(new MailType(base.getPath(), "winmail", "Windows Mail", File.separator, null));
        File macMail = home.newFolder("Library", "Mail", "V2");
        // This type's folder is Library/Mail/Windows PC, which is never created, so Clean must
        // leave the existing Library/Mail/V2 tree alone.
        MigrateMail.mailTypes.add(new MailType(macMail.getParent() + File.separator + "Windows PC", "oe6win",
                "Outlook Express", File.separator, null));

        // "No" comes first so the test can see the Outlook folder survive it; "yes" then removes
        // it.
        for (String answer : new String[] { "msgbox.no", "msgbox.yes" }) {
            Thread clean = click(gui.clean::doClick);
            JButton button = await(MainGUI.rb.getString(answer));
            awaitModal(clean);
            // The press goes through invokeAndWait, so it runs on the event thread and has
            // finished before the join.
            SwingUtilities.invokeAndWait(button::doClick);
            clean.join(10000);
            assertEquals(answer.equals("msgbox.no"), outlook.exists());
        }
        assertTrue(contacts.isDirectory());
        assertTrue(macMail.isDirectory());
    }

    @Test
    public void aboutShowsCentredAndOkHidesIt() throws Exception {
        // fireAbout is run on its own thread because the about dialog is modal and the call does
        // not return until it closes.
        Thread about = click(MRJApplicationUtils::fireAbout);
        for (int i = 0; i < 100 && (gui.aboutDialog == null || !gui.aboutDialog.isShowing()); i++) {
            Thread.sleep(100);
        }
        AboutDialog dialog = gui.aboutDialog;
        assertTrue(dialog.isShowing());
        awaitModal(about);
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        // The dialog is 277 by 100, centred across and placed a third of the way down. On a
        // 1920x1080 screen this gives (821, 326).
        assertEquals(new Point((screen.width - 277) / 2, (screen.height - 100) / 3), dialog.getLocation());
        assertEquals(MainGUI.rb.getString("about.label2"), dialog.label2.getText());
        Button ok = dialog.okButton;
        assertEquals(MainGUI.rb.getString("about.ok"), ok.getLabel());

        // AWT's Button has no doClick, so an ACTION_PERFORMED event is dispatched to it on the
        // event thread.
        SwingUtilities.invokeAndWait(() -> ok.dispatchEvent(new ActionEvent(ok, ActionEvent.ACTION_PERFORMED, "")));
        about.join(10000);
        assertFalse(about.isAlive());
        assertFalse(dialog.isShowing());
    }

    /** The program of exitEndsTheProgram: a shown window, then Exit. */
    public static void main(String[] args) {
        MainGUI gui = new MainGUI();
        gui.setVisible(true);
        // The process must end by itself with status 0 once Exit is pressed on a visible window.
        gui.exit.doClick();
    }

    @Test
    public void exitEndsTheProgram() throws Exception {
        // Starts the same java binary with the same class path, running ButtonsTest.main.
        // inheritIO shows the child's output in the test log.
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"), ButtonsTest.class.getName()).inheritIO().start();
        boolean ended = p.waitFor(30, TimeUnit.SECONDS);
        // The child is killed whether or not it ended, so a hung Exit cannot leave a stray JVM;
        // only then are the result and exit code checked.
        p.destroyForcibly();
        assertTrue(ended);
        assertEquals(0, p.exitValue());
    }
}
