/*
 * Holds a setting for an owner, parsed from text split on '='; the part after the first '='
 * becomes the file.
 */
package com.solvero;

import java.io.File;

class KeyFileSetting {
	final Owner owner;

	public KeyFileSetting(Owner owner, String text) {
		this.owner = owner;
		boolean normal = Flags.isNormal();
		String[] parts = text.split("=");
		if(normal) {
			// In normal mode, text that does not split into exactly two parts leaves both key and
			// file null.
			if (parts.length != 2) {
				return;
			}
			// The key drops the first four characters of the part before '='.
			key = parts[0].substring(4);
		}
		if (parts.length > 1)
			file = new File(parts[1]);
	}

	private String key;
	private File file;

	public String getKey() {
		return key;
	}

	public File getFile() {
		return file;
	}
}
