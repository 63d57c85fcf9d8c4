/*
 * Tests how PstFormat detects .pst files and reads them. Small crafted headers check which
 * signature bytes are accepted and refused. A full read of the sample .pst checks the message
 * count, line count, first folder path and first date.
 */
package com.solvero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.lantenia.migratemail.MigrateMailRunTest;

/**
 * The PST input: the signature check that decides which files the format accepts, and the reader
 * that java-libpst stands under, run on a real .pst.
 */
public class PstFormatTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/**
	 * Writes a 32-byte file that is all zero except the four signature bytes at the start and byte
	 * 14.
	 */
	private File header(int b0, int b1, int b2, int b3, int at14) throws Exception {
		byte[] data = new byte[32];
		data[0] = (byte) b0;
		data[1] = (byte) b1;
		data[2] = (byte) b2;
		data[3] = (byte) b3;
		data[14] = (byte) at14;
		File f = dir.newFile();
		Files.write(f.toPath(), data);
		return f;
	}

	@Test
	public void signatureInEitherByteOrderWithItsPlatformByte() throws Exception {
		// The signature is accepted in either byte order when byte 14 is 0x01. A 0x10 there, or a
		// zip-style header, is refused.
		assertTrue(PstFormat.isPstFile(header('!', 'B', 'D', 'N', 0x01)));
		assertTrue(PstFormat.isPstFile(header('N', 'D', 'B', '!', 0x01)));
		assertFalse(PstFormat.isPstFile(header('!', 'B', 'D', 'N', 0x10)));
		assertFalse(PstFormat.isPstFile(header('P', 'K', 3, 4, 0x01)));
		assertTrue(PstFormat.isPstFile(MigrateMailRunTest.enronPst()));
		// isPstFile refuses a folder, yet accept takes one, so folders are let through to be
		// walked.
		assertFalse(PstFormat.isPstFile(dir.newFolder()));
		assertTrue(new PstFormat().accept(dir.getRoot()));
	}

	@Test
	public void readerHandsOutEveryMessageWithItsFolderAndBody() throws Exception {
		// The reader runs with a fresh default Config set in AppState.
		AppState.setConfig(new Config());
		PstFormat format = new PstFormat();
		MailReader reader = format.createReader(new ResourcePath(MigrateMailRunTest.enronPst(), format));
		// start must be called before any hasNextMessage or nextMessage call.
		reader.start(false);
		int messages = 0;
		int lines = 0;
		String firstFolder = null;
		// Reads each message, then all of its body lines before asking for the next message; every
		// line must keep its trailing newline.
		while (reader.hasNextMessage()) {
			Record message = reader.nextMessage();
			// The folder path and date are checked on the first message only.
			if (firstFolder == null) {
				firstFolder = reader.getFolderPath(false);
				assertEquals(998606991000L, message.getDate().getTime());
			}
			while (reader.hasNextLine()) {
				assertTrue(reader.nextLine().endsWith("\n"));
				lines++;
			}
			messages++;
		}
		// For the sample file, the totals are 71 messages and 2121 body lines.
		reader.cleanup();
		assertEquals(71, messages);
		assertEquals(2121, lines);
		assertEquals("Top of Personal Folders" + File.separator + "lokay-m" + File.separator + "MLOKAY (Non-Privileged)", firstFolder);
	}
}
