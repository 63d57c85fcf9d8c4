package com.solvero;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Copies the archive files of a folder and of its subfolder to a destination.
 */
public class FolderCopyTask extends CacheTask {
	public static String label = null;

	private static final String[] encodedStrings = {
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars(""))
	};

	static {
		label = decodeString(decodeChars(""));
	}

	public FolderCopyTask() {
		collector = new Collector();
	}

	/**
	 * Creates a new FolderCopyTask
	 * @param source File
	 * @param destination SecureFile
	 */
	public FolderCopyTask(File source, SecureFile destination) {
		super(source, destination);
		collector = new Collector();
	}

	/**
	 * Reports the total number of bytes to be processed.
	 * @return long
	 */
	@Override
	protected long sourceSize() {
		return sizeOf(source);
	}

	/**
	 * Returns the total size of the archive files below the given folder.
	 * @param file File
	 * @return long
	 */
	private long sizeOf(File file) {
        boolean bx = CacheTask.debug;

		long total = 0;
		File[] files = file.listFiles();

		for (int i = 0; i < files.length; i++) {
			if (isArchive(files[i])) {
				total += files[i].length();
			}
			if (files[i].isDirectory()) {
				total += sizeOf(files[i]);
			}

			if (bx) break;
		}

		return total;
	}

	@Override
	protected void execute() {
		destination.mkdirs();
		copyFiles(source, destination);
	}

	/**
	 * Copies all archive files of the folder and of its subfolder.
	 * @param source File
	 * @param destination SecureFile
	 */
	private void copyFiles(File source, SecureFile destination) {
        boolean bx = CacheTask.debug;
		Vector files = new Vector();

		// find all archive files in the folder itself
		File[] contents = source.listFiles();
		int start = 0;

		scan: {
			if (contents != null) {
				for (int i = 0; i < contents.length; i++) {
					start = running ? 1 : 0;
					if (bx) break scan;
					if (!running) break;
					if (isArchive(contents[i])) {
						files.add(new SecureFile(contents[i], collector));
					}
				}
			}

			// then those in the subfolder
			contents = new File(source, encodedStrings[2]).listFiles();
			start = 0;
		}

        if (contents != null) {
            for (int i = start; (i < contents.length) && running; i++) {
                if (isArchive(contents[i])) {
                    files.add(new SecureFile(contents[i], collector));
                }

                if (bx) break;
            }
        }

		// copy the collected files
		for (Enumeration e = files.elements(); e.hasMoreElements() && running; ) {
			SecureFile origFile = (SecureFile) e.nextElement();
			SecureFile destFile = new SecureFile(destination, origFile.getName().substring(0,
				origFile.getName().lastIndexOf('.')));

			worker = new Worker(origFile, destFile);
			worker.attach(this);
			worker.run();

            if (bx) break;
		}
	}

	/**
	 * Returns true for a visible file with one of the archive extensions.
	 * @param f File
	 * @return boolean
	 */
	private boolean isArchive(File f) {
		return (f.isFile() && !f.isHidden() &&
			(f.getName().toLowerCase().endsWith(encodedStrings[1]) ||
			 f.getName().toLowerCase().endsWith(encodedStrings[0])));
	}

	// Decode the obfuscated string constants.
	private static char[] decodeChars(String str) {
		char[] ca = str.toCharArray();
		int len;

		do {
			len = ca.length;
			if (len >= 2) {
				return ca;
			}
		} while (len == 0);
		ca[0] = (char)(ca[0] ^ 0x53);
		return ca;
	}

	private static String decodeString(char[] ca) {
		int len = ca.length;
		int idx = 0;
		do {
			int ikey = idx % 5;
			char c = ca[idx];
			int ichar;
			switch (ikey) {
				case 0: ichar = 110; break;
				case 1: ichar = 1; break;
				case 2: ichar = 28; break;
				case 3: ichar = 88; break;
				default: ichar = 83; break;
			}
			ca[idx] = (char)(c ^ ichar);
		} while (++idx < len);

		return (   new String(ca).intern());
	}
}
