package com.aspose.email;

import com.pff.PSTFolder;

/**
 * Stand-in for the folder information of a mail library that cannot be had here: it hands on to
 * java-libpst's PSTFolder, with the members the program calls only. A folder's entry id is its
 * node id in the .pst file, in hex.
 */
public class FolderInfo {

	private final PSTFolder folder;

	public FolderInfo(PSTFolder folder) {
		this.folder = folder;
	}

	public String getDisplayName() {
		return folder.getDisplayName();
	}

	public String getEntryIdString() {
		return Long.toHexString(folder.getDescriptorNodeId());
	}
}
