package com.solvero;

/**
 * Stand-in for the sources that render a store's attachment object as text lines, one per attach
 * method (TextSource, BinarySource, StreamSource, ZipSource, ArchiveSource, chosen by
 * DelegatingReader). Their work (by-value data, references, embedded messages, OLE storages,
 * compressed RTF) is not part of this program and nothing in it hands DelegatingReader an
 * attachment object, so these sources render nothing: each is closed and gives no text.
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
