package com.solvero;

/**
 * An attachment source; see TextSource.
 */
public class ZipSource extends TextSource {

	public ZipSource(Connection conn, String path, String type) {
		super(conn, path, type);
	}
}
