package com.solvero;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The filtered job walks the tree as the folder job does, with the files its matcher takes, and
 * hands them on over the matcher's descriptor.
 */
public class FilteredFolderScannerTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void filesOverTheMatcher() throws Exception {
		File in = dir.newFolder("in");
		Files.write(new File(in, "a.eml").toPath(), new byte[3]);
		Files.write(new File(in, ".hidden").toPath(), new byte[4]);

		JobEvents events = JobEvents.run(new FilteredFolderScanner(in, new ResourcePath(new File(dir.getRoot(), "out"), new MailFormat())));

		assertEquals(3, events.max);
		assertEquals(1, events.inputs.size());
		assertEquals(FileMatcher.class, ((FileBatchFormat) events.inputs.get(0).getFormat()).base.getClass());
	}
}
