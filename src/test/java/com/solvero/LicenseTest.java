package com.solvero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/**
 * The licence stays in force: no name and key pass it, and a message read unlicensed gives the
 * unlicensed subject and sender.
 */
public class LicenseTest {

	@Test
	public void refusesKeysAndGatesTheMessage() {
		Config config = new Config();
		config.setRegisteredName("REGISTRATION_NAME");
		config.setRegistrationKey("XXXX-XXXX-XXXX-XXXX-XXXX-XXXX");
		AppState.setConfig(config);

		License.reset();
		License.setName("REGISTRATION_NAME");
		License.setKey("XXXX-XXXX-XXXX-XXXX-XXXX-XXXX");
		assertFalse(License.isKeyValid());
		assertFalse(License.checkLicense(false));
		assertFalse(License.isLicensed());

		Record message = new Record();
		message.setSubject("Quarterly report");
		message.setSender(new EmailAddress("Ann", "ann@example.com"));
		assertEquals(License.primaryHost, message.getTitle());
		assertEquals("", message.getSecondary().getAddress());
	}
}
