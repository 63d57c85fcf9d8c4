package com.solvero;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * A content-type-like value "value; key=val; ...": the value is kept in lower case, the parameter
 * names too, and format() writes them back one "; key=val" each.
 */
public class ParameterizedHeaderTest {

	@Test
	public void parsedAndFormatted() {
		ParameterizedHeader header = new ParameterizedHeader(null);
		header.parse("Text/Plain; Charset=UTF-8;format=flowed; broken");
		assertEquals("text/plain", header.getValue());
		assertEquals("UTF-8", header.getParam("charset"));
		assertEquals("text/plain; charset=UTF-8; format=flowed", header.format());
	}
}
