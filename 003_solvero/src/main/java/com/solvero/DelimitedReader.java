/*
 * Reads records that end at character 127 rather than at a line break, using the buffered reader's
 * read().
 */
package com.solvero;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class DelimitedReader extends BufferedReader  {

	public DelimitedReader(InputStreamReader in) {
		super(in);
	}

	public String readLine() throws IOException {
		String guard = TnefAttribute.getCharset();
		StringBuffer line = new StringBuffer();

		int c;
		// While TnefAttribute.getCharset() is non-null, each record holds at most one character.
		for(; (c = read()) != 127 && c != -1; ) {
			line.append((char)c);
			if (guard != null) {
				break;
			}
		}

		// Null only at end of stream with nothing read, so a bare 127 yields an empty string.
		return c == -1 && line.length() == 0 ? null : line.toString();
	}
}
