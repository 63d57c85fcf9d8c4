package com.solvero;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The flat job gives one worker to each visible file of its folder, none to hidden files or
 * subfolders, and counts the folder as one step; given a file, which it accepts, it ends with no
 * worker.
 */
public class FolderScannerTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void oneWorkerPerVisibleFile() throws Exception {
		File in = dir.newFolder("in");
		Files.write(new File(in, "a.eml").toPath(), new byte[3]);
		Files.write(new File(in, ".hidden").toPath(), new byte[3]);
		new File(in, "sub").mkdirs();
		Files.write(new File(in, "sub/b.eml").toPath(), new byte[3]);

		JobEvents events = JobEvents.run(new FolderScanner(in, new ResourcePath(new File(dir.getRoot(), "out"), new MailFormat())));

		assertEquals(1, events.max);
		assertEquals(1, events.inputs.size());
		assertEquals(new File(in, "a.eml"), events.inputs.get(0));
		assertEquals(FolderFileFormat.class, events.inputs.get(0).getFormat().getClass());
	}

	@Test
	public void fileInsteadOfFolderEndsWithoutWorkers() throws Exception {
		File in = dir.newFile("a.eml");

		JobEvents events = JobEvents.run(new FolderScanner(in, new ResourcePath(new File(dir.getRoot(), "out"), new MailFormat())));

		assertEquals(0, events.inputs.size());
		assertEquals(Boolean.TRUE, events.complete);
	}
}
