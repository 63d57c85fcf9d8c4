package com.solvero;

/**
 * A sub-stream of a store node: the index of its data in the StreamTable.
 */
public class LinkInfo {

	private final int streamIndex;

	public LinkInfo(int streamIndex) {
		this.streamIndex = streamIndex;
	}

	public int getStreamIndex() {
		return streamIndex;
	}
}
