package com.solvero;

/**
 * Stand-in: see TextSource.
 */
public class ZipSource extends TextSource {

	public ZipSource(Connection conn, String path, String type) {
		super(conn, path, type);
	}
}
