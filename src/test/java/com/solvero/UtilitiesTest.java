/*
 * Checks small helpers: quoted CSV fields, plain text taken from RTF, a multi-block file copy and
 * the default authenticator's credentials.
 */
package com.solvero;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.nio.file.Files;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UtilitiesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void csvFieldsKeepQuotedCommas() {
        // The quotes around the second field are dropped and its comma is kept; after the third
        // field, hasNext is false.
        CsvFieldReader reader = new CsvFieldReader("Smith,\"Doe, Jane\",jane@example.com");
        assertEquals("Smith", reader.nextField());
        assertEquals("Doe, Jane", reader.nextField());
        assertEquals("jane@example.com", reader.nextField());
        assertFalse(reader.hasNext());
    }

    @Test
    public void rtfBecomesPlainText() {
        // Control words and group braces are dropped and the text is kept; trim removes any
        // spacing left at the ends.
        byte[] rtf = "{\\rtf1\\ansi Hello {\\b bold} world\\par}".getBytes();
        assertEquals("Hello bold world", RtfTextExtractor.rtfToText(rtf).trim());
    }

    @Test
    public void copiesAFileOfSeveralBlocks() throws Exception {
        // 10000 seeded random bytes make the copy span several blocks, and any lost or reordered
        // block shows up in the comparison.
        byte[] data = new byte[10000];
        new Random(2).nextBytes(data);
        File source = folder.newFile("in.bin");
        Files.write(source.toPath(), data);
        File target = new File(folder.getRoot(), "out.bin");
        FileCopier.copyFile(source, target);
        assertArrayEquals(data, Files.readAllBytes(target.toPath()));
    }

    @Test
    public void answersCredentialRequests() {
        // The default authenticator is JVM-wide, so the finally block clears it for later tests.
        Authenticator.setDefault(new CredentialsAuthenticator("mailuser", "secret"));
        try {
            PasswordAuthentication auth = Authenticator.requestPasswordAuthentication("localhost", null, 143, "imap", "", "basic");
            assertEquals("mailuser", auth.getUserName());
            assertEquals("secret", new String(auth.getPassword()));
        } finally {
            Authenticator.setDefault(null);
        }
    }
}
