package com.solvero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The folder job gives one worker to each folder that holds visible files, with a descriptor over
 * those files; its size is that of the visible files of the whole tree.
 */
public class DirectoryScannerTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void oneWorkerPerFolderWithVisibleFiles() throws Exception {
		File in = dir.newFolder("in");
		Files.write(new File(in, "a.eml").toPath(), new byte[3]);
		new File(in, "sub/deeper").mkdirs();
		Files.write(new File(in, "sub/deeper/b.eml").toPath(), new byte[5]);
		new File(in, "onlyhidden").mkdirs();
		Files.write(new File(in, "onlyhidden/.c").toPath(), new byte[7]);
		File out = new File(dir.getRoot(), "out");

		JobEvents events = JobEvents.run(new DirectoryScanner(in, new ResourcePath(out, new MailFormat())));

		assertEquals(8, events.max);
		assertEquals(2, events.inputs.size());
		assertEquals(in, events.inputs.get(0));
		assertEquals(new File(in, "sub" + File.separator + "deeper"), events.inputs.get(1));
		FileBatchFormat files = (FileBatchFormat) events.inputs.get(1).getFormat();
		assertEquals("sub" + File.separator + "deeper", files.relPath);
		assertEquals(1, files.files.length);
		assertTrue(out.isDirectory());
	}
}
