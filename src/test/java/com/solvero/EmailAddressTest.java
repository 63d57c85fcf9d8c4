package com.solvero;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * An address parsed from a header value: the part in angle brackets is the address.
 */
public class EmailAddressTest {

	@Test
	public void addressIsTakenFromTheAngleBrackets() {
		assertEquals("alice@example.com", EmailAddress.parse("Alice <alice@example.com>").getAddress());
		assertEquals("alice@example.com", EmailAddress.parse("<alice@example.com>").getAddress());
	}
}
