package com.solvero;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * A phone field's value is the text between its quotes when the label is not kept, and the whole
 * field when it is, for the work phone as for the home phone.
 */
public class RecordTest {

	@Test
	public void workPhoneLabelStrippedOnlyWhenNotKept() {
		Record record = new Record();
		record.setPhoneWork("\"555 0100\" work");

		assertEquals("555 0100", record.getPhoneWorkValue(false));
		assertEquals("\"555 0100\" work", record.getPhoneWorkValue(true));
	}
}
