package com.solvero;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;

/**
  * Zip entry whose external attributes mark it as a Unix directory with mode 755.
  */
class PermissionZipEntry extends ZipArchiveEntry {
	final Archive owner;

	public PermissionZipEntry(Archive owner, String name) {
		super(name);

		this.owner = owner;
		setExternalAttributes(0x41ED0000L);
	} 
}
