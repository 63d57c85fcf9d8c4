package com.solvero.emailchemy.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.lantenia.migratemail.MigrateMailRunTest;
import com.solvero.MboxFormat;
import com.solvero.PstFormat;

/**
 * A folder of Outlook files converted to mbox through the converter: the PST format's job walks
 * the file's folders and its reader hands the messages on, until the writer stops at its hidden
 * strings. The run says so and ends with one conversionComplete.
 */
public class ConverterTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void pstFolderRunsToTheWriterAndCompletesOnce() throws Exception {
        File outlook = dir.newFolder("Outlook");
        Files.copy(MigrateMailRunTest.enronPst().toPath(), new File(outlook, "enron.pst").toPath());
        final List<String> events = new ArrayList<String>();
        Format pst = new Format(new PstFormat());
        assertTrue(pst.accept(outlook));

        Converter converter = new Converter(outlook, pst, dir.newFolder("out"), new OutputFormat(new MboxFormat()),
                new Settings("", ""));
        converter.addConverterListener(new ConverterListener() {
            public void openingFile(File f) {
                events.add("open " + f.getPath().substring(outlook.getPath().length()));
            }

            public void invalidInputFile(File f, Throwable t) {
                events.add("invalid " + t.getClass().getSimpleName());
            }

            public void messageConverted(Date date, String sender, File convertedFile) {
                events.add("message");
            }

            public void conversionComplete(boolean success) {
                events.add("complete " + success);
            }
        });
        converter.run();

        assertEquals(3, events.size());
        assertTrue(events.get(0), events.get(0).startsWith("open /enron.pst/Top of Personal Folders/"));
        assertEquals("invalid ExceptionInInitializerError", events.get(1));
        assertEquals("complete false", events.get(2));
    }
}
