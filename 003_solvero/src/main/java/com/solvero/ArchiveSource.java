package com.solvero;

/**
 * An attachment source; see TextSource.
 */
public class ArchiveSource extends TextSource {

	public ArchiveSource(Connection conn, String path, String type) {
		super(conn, path, type);
	}
}
