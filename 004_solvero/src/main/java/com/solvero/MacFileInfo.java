package com.solvero;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.attribute.UserDefinedFileAttributeView;

/**
 * Gives a file the classic Mac OS type and creator codes, kept in the first eight bytes of its
 * Finder information (an extended attribute on macOS).
 */
public class MacFileInfo {

	private static final String FINDER_INFO = "com.apple.FinderInfo";

	public static void setTypeAndCreator(File file, int type, int creator) {
		try {
			UserDefinedFileAttributeView view = Files.getFileAttributeView(file.toPath(), UserDefinedFileAttributeView.class);
			if (view == null)
				return;
			ByteBuffer info = ByteBuffer.allocate(32);
			info.putInt(type).putInt(creator).rewind();
			view.write(FINDER_INFO, info);
		} catch (Exception e) {
			// the file system keeps no Finder information: the file stays as it is
		}
	}
}
