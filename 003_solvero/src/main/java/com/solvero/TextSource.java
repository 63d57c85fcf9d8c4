package com.solvero;

/**
 * The sources that render a store's attachment object as text lines, one per attach method
 * (TextSource, BinarySource, StreamSource, ZipSource, ArchiveSource, chosen by DelegatingReader
 * and StreamWrapper). Nothing hands them an attachment object: the one that would (ChunkEntry)
 * stops at class load on its hidden strings, and so does DelegatingReader. Each is closed and
 * gives no text.
 */
public class TextSource implements Source {

	private final String path;
	private final String type;

	public TextSource(Connection conn, String path, String type) {
		this.path = path;
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public boolean isOpen() {
		return false;
	}

	public String getPath() {
		return path;
	}

	public String readText() {
		return "";
	}

	public void close() {
	}
}
