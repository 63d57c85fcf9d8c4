package com.solvero;

/**
 * An attachment source; see TextSource.
 */
public class BinarySource extends TextSource {

	public BinarySource(Connection conn, String path, String type) {
		super(conn, path, type);
	}
}
