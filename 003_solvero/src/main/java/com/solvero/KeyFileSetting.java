package com.solvero;

import java.io.File;

class KeyFileSetting {
	final Owner owner;

	public KeyFileSetting(Owner owner, String text) {
		this.owner = owner;
		boolean normal = Flags.isNormal();
		String[] sheet = text.split("=");
		if(normal) {
			if (sheet.length != 2) {
				return;
			}
			key = sheet[0].substring(4);
		}
		if (sheet.length > 1)
			file = new File(sheet[1]);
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
