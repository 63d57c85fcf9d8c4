package com.solvero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;

import org.junit.Test;

/**
 * A key file line "xxxxNAME=path" gives the name after its four-character prefix and the file; a
 * line that is not one pair is left unset.
 */
public class KeyFileSettingTest {

	@Test
	public void prefixCutAndFileTaken() {
		KeyFileSetting setting = new KeyFileSetting(new Owner(), "userINBOX=/tmp/in.box");
		assertEquals("INBOX", setting.getKey());
		assertEquals(new File("/tmp/in.box"), setting.getFile());

		KeyFileSetting broken = new KeyFileSetting(new Owner(), "userA=b=c");
		assertNull(broken.getKey());
		assertNull(broken.getFile());
	}
}
