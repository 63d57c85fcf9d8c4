package com.solvero;

/**
 * Stand-in: see TextSource.
 */
public class BinarySource extends TextSource {

	public BinarySource(Connection conn, String path, String type) {
		super(conn, path, type);
	}
}
