package com.solvero;

/**
 * An attachment source; see TextSource.
 */
public class StreamSource extends TextSource {

	public StreamSource(Connection conn, String path, String type) {
		super(conn, path, type);
	}
}
