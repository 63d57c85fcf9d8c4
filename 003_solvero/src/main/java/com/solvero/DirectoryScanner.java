/*
 * Walks an input folder tree and converts it one folder at a time. doWork creates the output
 * folder and calls scanDirectory on the root, which gathers that folder's visible regular files
 * into a FileBatchFormat and runs a TranslationWorker on them before recursing into the
 * subfolders. The running flag from TranslationJob is checked in every loop, so a stop ends the
 * walk between files and between folders. getTotal sums the lengths of the files that isInputFile
 * accepts across the same tree, for progress.
 */
package com.solvero;

import java.io.File;
import java.util.Vector;

public class DirectoryScanner extends TranslationJob {

	@Override
	public String getName() {
		return emptyText;
	}

	public DirectoryScanner(File inputFile, ResourcePath outputDir) {
		super(inputFile, outputDir);
		format = new DirectoryFormat();
	}

	public DirectoryScanner() {
		super();
		format = new DirectoryFormat();
	}

	@Override
	public boolean matchesFile(File file) {
		return true;
	}

	@Override
	protected long getTotal() {
		return directorySize(inputFile);
	}

	/**
	 * Recurses into subfolders; a folder that cannot be listed (listFiles gives null) adds nothing
	 * to the total.
	 */
	private long directorySize(File base) {
		long total = 0;

		File[] files = base.listFiles();
		if (files == null) return total;
		for (int i = 0; i < files.length; ++i) {
			if (isInputFile(files[i])) total += files[i].length();
			else if (files[i].isDirectory()) total += directorySize(files[i]);
		}

		return total;
	}

	@Override
	protected void doWork() {
		outputDir.mkdirs();
		scanDirectory("");
	}

	/**
	 * item is the folder's path relative to inputFile and is empty for the root; subfolder names
	 * are joined with File.separator, so "a" becomes "a/b" on Unix.
	 */
	protected void scanDirectory(String item) {
		File current = new File(inputFile, item);
		File[] files = current.listFiles();

		Vector<File> fileSet = new Vector<File>();
		if (files == null) return;
		int i = 0;
		while (i < files.length && running) {
			if (isInputFile(files[i])) {
				fileSet.addElement(files[i]);
			}
			i++;
		}

		if (fileSet.size() > 0 && running) {
			
			File[] fileArray = new File[fileSet.size()];
			fileSet.toArray(fileArray);
			FileBatchFormat batch = new FileBatchFormat(fileArray, format, item);
			
			ResourcePath folderInput = new ResourcePath(current, batch);
			// The worker field is replaced for each folder, and run() is called directly on this
			// thread, so each folder's files are finished before its subfolders are scanned.
			worker = new TranslationWorker(folderInput, outputDir);
			worker.setMatcher(filter);
			worker.addListener(this);
			worker.run();
		}

		{

			for (int j = 0; j < files.length && running; ++j) {
				if (files[j].isDirectory()) {
					if (item.length() > 0) scanDirectory(((item + File.separator) + files[j].getName())); else scanDirectory(files[j].getName());
				}
			}

		}
	}

	/**
	 * Hidden files are skipped here, and therefore also by getTotal.
	 */
	protected boolean isInputFile(File file) {
		return file.isFile() && !file.isHidden(); 
	}
	
	private static String emptyText;
	private static String decodedText;
	static {
		// XOR-decodes the embedded string with a seven-entry key cycle
		char[] gameData1 = "".toCharArray();
		int key = 21;
		for (int ptr = 0; ptr < gameData1.length; ptr++)
		{
			int mask;
			switch (ptr % 7) {
				case 0:
					mask = 75;
					break;
				case 1:
					mask = 10;
					break;
				case 2:
					mask = 74;
					break;
				case 3:
					mask = 41;
					break;
				case 4:
					mask = 62;
					break;
				case 5:
					mask = 2;
					break;
				default:
					mask = 98;
					break;
			}
			gameData1[ptr] = (char)(gameData1[ptr] ^ (key ^ mask));
		}
		decodedText = new String(gameData1).intern();
		emptyText = "";
	}	
	
}
