package com.solvero;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The store job walks the folder and its subfolders: its size is that of the visible mail files
 * below it, hidden files left out.
 */
public class TreeFolderScannerTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void sizeCountsVisibleFilesOfTheWholeTree() throws Exception {
		File store = dir.newFolder("store");
		Files.write(new File(store, "Inbox.dbx").toPath(), new byte[3]);
		new File(store, "Local/Sent").mkdirs();
		Files.write(new File(store, "Local/Sent/Sent Items.dbx").toPath(), new byte[5]);
		Files.write(new File(store, ".hidden.dbx").toPath(), new byte[7]);
		TreeFolderScanner job = new TreeFolderScanner(store, new ResourcePath(dir.newFolder("out"), new MailFormat()));
		assertEquals(8, job.getTotal());
	}
}
