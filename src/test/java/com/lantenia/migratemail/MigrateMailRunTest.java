/*
 * Runs the whole program on a temporary home folder. It builds a tree holding a copy of the sample
 * .pst and one .eml, then points user.home at it and calls main. It then checks the shared
 * counters, the import folders and files written under the same tree, and the entries of the main
 * window's list model. The counters are read right after main returns, so these assertions expect
 * every conversion to have finished by then.
 */
package com.lantenia.migratemail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Starts the program as a user does, on a home folder holding an Outlook .pst and a Windows Mail
 * .eml, and follows it through its three phases to the end.
 */
public class MigrateMailRunTest {

    @Rule
    public TemporaryFolder home = new TemporaryFolder();

    /**
     * Takes the path from the PST_TESTDATA environment variable, else a path relative to the
     * working directory, and fails the calling test at once if no regular file is there;
     * PstFormatTest reuses this method for its own runs.
     */
    public static File enronPst() {
        String path = System.getenv("PST_TESTDATA");
        File pst = new File(path != null ? path : ".testdata/enron.pst");
        assertTrue("test data missing (bash .ci/testdata fetches it): " + pst, pst.isFile());
        return pst;
    }

    @Test
    public void runsEmailContactsAndCalendarPhases() throws Exception {
        // Both the inputs and the MailToImport, ContactsToImport and CalendarToImport outputs
        // checked below sit under this one folder.
        Path windows = home.getRoot().toPath().resolve("Library/Mail/Windows PC");
        Files.createDirectories(windows.resolve("Outlook"));
        Files.copy(enronPst().toPath(), windows.resolve("Outlook/enron.pst"));
        Files.createDirectories(windows.resolve("Windows Mail"));
        // A minimal message with CRLF line ends and one blank line between headers and body,
        // written as plain ASCII bytes.
        Files.write(windows.resolve("Windows Mail/hello.eml"),
                "From: ann@example.com\r\nSubject: Hello\r\n\r\nHi\r\n".getBytes("US-ASCII"));
        // Must be set before main runs. It changes the JVM-wide property for any test that runs
        // after this one.
        System.setProperty("user.home", home.getRoot().getPath());

        MigrateMail.main(new String[0]);

        assertEquals(0, MigrateMail.runningConversions.get());
        assertEquals(2, MigrateMail.emailsConverted.get());
        assertTrue(Files.isDirectory(windows.resolve("MailToImport/Outlook")));
        // The contacts phase still writes a .vcf for the .pst, but it is empty, which goes with
        // the no-contacts message expected in the list below.
        assertEquals(0, Files.size(windows.resolve("ContactsToImport/enron.vcf")));
        String ics = new String(Files.readAllBytes(windows.resolve("CalendarToImport/enron.ics")), "UTF-8");
        assertTrue(ics, ics.startsWith("BEGIN:VCALENDAR") && ics.trim().endsWith("END:VCALENDAR"));

        // Scans every frame of the JVM and keeps the last MainGUI found; if there is none, gui
        // stays null and getModel below throws NullPointerException.
        MainGUI gui = null;
        for (Frame f : Frame.getFrames()) {
            if (f instanceof MainGUI) {
                gui = (MainGUI) f;
            }
        }
        // The expected order is the email label, the contacts label with its no-contacts message,
        // then the calendar label followed by the absolute path of the written .ics.
        assertEquals(java.util.Arrays.asList(
                MainGUI.rb.getString("migratemail.labelemail"),
                MainGUI.rb.getString("migratemail.labelcontacts"),
                MainGUI.rb.getString("migratemail.nocontactsmsg"),
                MainGUI.rb.getString("migratemail.labelcalendar"),
                windows.resolve("CalendarToImport/enron.ics").toFile().getAbsolutePath()),
                Collections.list(gui.getModel().elements()));
        // Closes the window so it does not stay open after the test.
        gui.dispose();
    }
}
