package com.solvero;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Copies the archive files of a folder and of its subfolder to a destination.
 */
public class FolderCopyTask extends TranslationJob {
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
		format = new IndexedMailboxFormat();
	}

	/**
	 * Creates a new FolderCopyTask
	 * @param source File
	 * @param destination ResourcePath
	 */
	public FolderCopyTask(File source, ResourcePath destination) {
		super(source, destination);
		format = new IndexedMailboxFormat();
	}

	@Override
	public String getName() {
		return label;
	}

	/**
	 * Reports the total number of bytes to be processed.
	 * @return long
	 */
	@Override
	protected long getTotal() {
		return sizeOf(inputFile);
	}

	/**
	 * Returns the total size of the archive files of the given folder and of its subfolder.
	 * @param file File
	 * @return long
	 */
	private long sizeOf(File file) {
        boolean bx = (TranslationJob.getGuardValue() != 0);

		long total = 0;
		File[] files = file.listFiles();
		if (files == null) {
			return total;
		}

		for (int i = 0; i < files.length; i++) {
			if (isArchive(files[i])) {
				total += files[i].length();
			}
			if (files[i].isDirectory() && file == inputFile && files[i].getName().equals(encodedStrings[2])) {
				total += sizeOf(files[i]);
			}

			if (bx) break;
		}

		return total;
	}

	@Override
	protected void doWork() {
		outputDir.mkdirs();
		copyFiles(inputFile, outputDir);
	}

	/**
	 * Copies all archive files of the folder and of its subfolder.
	 * @param source File
	 * @param destination ResourcePath
	 */
	private void copyFiles(File source, ResourcePath destination) {
        boolean bx = (TranslationJob.getGuardValue() != 0);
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
						files.add(new ResourcePath(contents[i], format));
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
                    files.add(new ResourcePath(contents[i], format));
                }

                if (bx) break;
            }
        }

		// copy the collected files
		for (Enumeration e = files.elements(); e.hasMoreElements() && running; ) {
			ResourcePath origFile = (ResourcePath) e.nextElement();
			ResourcePath destFile = new ResourcePath(destination, origFile.getName().substring(0,
				origFile.getName().lastIndexOf('.')));

			worker = new TranslationWorker(origFile, destFile);
			worker.addListener(this);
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
