/*
 * Converts the mail files of a source folder. Files directly in the folder get the EmlFormat
 * descriptor, and files in the subfolder named strings[2] get the MaildirFormat descriptor. Each
 * file is then run through its own TranslationWorker, one after another, while running stays true.
 * When the folder holds an index file, TreeIndexReader decides each output path; otherwise the
 * file name without its extension is used. getTotal sums the sizes of matching files across the
 * whole tree.
 */
package com.solvero;

public class TreeFolderScanner extends TranslationJob

{

	/**
	 * Descriptor given to files found in the subfolder named strings[2].
	 */
	private MailFormat primaryFormat = new MaildirFormat();
	/**
	 * Descriptor given to files found directly in the source folder.
	 */
	private MailFormat secondaryFormat = new EmlFormat();

	private static final String strings[] = {

		decodeChars(toXorChars("")), decodeChars(toXorChars("")),
			decodeChars(toXorChars("")), decodeChars(toXorChars("")),
	};

    public static String label = decodeChars(toXorChars(""));

	public TreeFolderScanner(java.io.File source, ResourcePath target)
	{

		super(source, target);
		format = new StoreFolderFormat();
	}

	public TreeFolderScanner()
	{

		format = new StoreFolderFormat();
	}
	@Override
	public String getName() {
		return label;
	}



	@Override
	protected long getTotal()
	{

		return computeSize(inputFile);
	}

	private long computeSize(java.io.File directory)
	{

		long total = 0;
		java.io.File[] files = directory.listFiles();

		// A folder that cannot be listed contributes 0.
		if (files == null)
		{
			return total;
		}

		for (int i = 0; i < files.length; i++)
		{
			if (isMailFile(files[i]))
			{
				total += files[i].length();
			}

			// Recurses into subfolders at every depth.
			if (files[i].isDirectory())
			{
				total += computeSize(files[i]);
			}
		}

		return total;
	}


	@Override
	protected void doWork()
	{

		outputDir.mkdirs();
		importFiles(inputFile, outputDir);
	}

	private void importFiles(java.io.File directory, ResourcePath target)
	{

		java.util.Vector sources = new java.util.Vector();
		java.io.File[] files;
		java.util.Enumeration elements;
		TreeIndexReader index = null;
		java.io.File folder = null;
		folder = directory;

		if ((files = folder.listFiles()) != null)
		{
			for (int i = 0; running && i < files.length; i++)
			{
				// The index file is matched by its lower-cased name; if several files match, the
				// last one read replaces the others.
				if (strings[3].equals(files[i].getName().toLowerCase()))
				{
					index = new TreeIndexReader(files[i]);
					index.readIndex();
				}

				else if (isMailFile(files[i]))
				{
					sources.add(new ResourcePath(files[i], secondaryFormat));
				}
			}
		}

		// Files from this subfolder are queued after all the top-level files.
		folder = new java.io.File(directory, strings[2]);

		if ((files = folder.listFiles()) != null)
		{
			for (int i = 0; running && i < files.length; i++)
			{
				if (isMailFile(files[i]))
				{
					sources.add(new ResourcePath(files[i],
						primaryFormat));
				}
			}
		}
		elements = sources.elements();

		while (elements.hasMoreElements() && running)
		{
			ResourcePath mailFile = (ResourcePath) elements.nextElement();
			java.io.File mailbox = null;

			if (index != null)
			{
				// With an index, the output path comes from it and honours the target's hierarchy
				// setting. Without one, for example, Inbox.eml becomes Inbox under the target.
				mailbox = index.resolveFile(target, mailFile, target.isHierarchical());
			}
			else
			{
				mailbox = new java.io.File(target,
					mailFile.getName().substring(0,
					mailFile.getName().lastIndexOf('.')));
			}

			ResourcePath destination = new ResourcePath(mailbox, target.getFormat());
			worker = new TranslationWorker(mailFile, destination);
			worker.addListener(this);
			worker.run();
		}
	}

	private boolean isMailFile(java.io.File path)
	{

		// Only visible regular files whose lower-cased names end in strings[0] or strings[1]
		// count.
		return path.isFile() && !path.isHidden() &&
			(path.getName().toLowerCase().endsWith(strings[1]) || path.getName().toLowerCase().endsWith(strings[0]));
	}

	// Single-character strings carry an extra mask on their first char.
	private static char[] toXorChars(String s)
	{
		char[] chars = s.toCharArray();

		// Applied before decodeChars, so a one-character text gets two XORs on its only character.
		if (chars.length == 1)
		{
			chars[0] = (char)(0x69 ^ chars[0]);
		}

		return chars;
	}
	
	private static String decodeChars(char[] chars)
	{
		int[] xorChars = {0x18, 0x05, 0x4D, 0x5F, 0x69};
		
		for (int i = 0, n = chars.length; i < n; i++)
		{
			// Each character is XORed with the key at its position modulo 5; the array is changed
			// in place and the result interned.
			chars[i] = (char) (xorChars[i % 5] ^ chars[i]);
		}

		return new String(chars).intern();
	}
}
