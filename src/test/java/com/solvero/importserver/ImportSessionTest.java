/*
 * Drives ImportSession directly, first as a session that refuses to prepare when the MailToImport
 * folder beside the chosen file already holds a file, then as a conversion listener whose counts,
 * result check and 20-line status pages are traced through one run.
 */
package com.solvero.importserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImportSessionTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ImportSession session = new ImportSession();
    private ProgressListener listener = mock(ProgressListener.class);

    /**
     * An empty runnable run with invokeAndWait returns only after everything queued on the event
     * thread before it, so anything the session posted there has reached the listener.
     */
    private void settle() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
    }

    @Test
    public void refusesToWriteIntoAFolderThatHoldsFiles() throws Exception {
        File file = folder.newFile("box.mbox");
        folder.newFolder("MailToImport");
        folder.newFile("MailToImport/earlier.mbox");
        session.addListener(listener);
        session.setFile(file);
        session.prepare();
        // Only state 1 is reported, and the session ends neither prepared nor running.
        verify(listener).onStateChanged(1);
        assertFalse(session.isPrepared());
        assertFalse(session.isRunning());
    }

    @Test
    public void convertedMessagesAreCountedAndPaged() throws Exception {
        session.addListener(listener);
        session.setFile(folder.newFile("box.mbox"));
        Date date = new Date(0);
        for (int i = 0; i < 24; i++)
            session.messageConverted(date, "sender" + i, new File("out.mbox"));
        // sender0 again makes one duplicate; 24 distinct senders plus it give 25 processed, and
        // with the one invalid file the total is 26.
        session.messageConverted(date, "sender0", new File("out.mbox"));
        session.invalidInputFile(new File("broken.msg"), new IOException("unreadable"));
        session.conversionComplete(false);
        settle();
        assertEquals(25, session.getProcessedCount());
        assertEquals(1, session.getDuplicateCount());
        assertEquals(1, session.getErrorCount());
        assertEquals(26, session.getTotal());
        assertEquals("broken.msg", session.getCurrentFile().getName());
        // verify checks each state once but not their order.
        verify(listener).onStateChanged(1);
        verify(listener).onStateChanged(0);
        verify(listener).checkResult(25);
        // 26 status lines page as 20 and then 6; nextPage moves the index to 20, the last page has
        // no next, and previousPage returns to 0.
        assertEquals(20, session.getStatusText().split("\n").length);
        assertFalse(session.hasPreviousPage());
        session.nextPage();
        assertEquals(20, session.getIndex());
        assertEquals(6, session.getStatusText().split("\n").length);
        assertFalse(session.hasNextPage());
        session.previousPage();
        assertEquals(0, session.getIndex());
        assertTrue(session.hasNextPage());
    }
}
