/*
 * Defines a mail format whose reader is PstReaderImpl and whose conversion task is
 * PstFolderScanner, both built from the paths passed in. accept admits directories and any file
 * that isPstFile recognises by content rather than by extension. isPstFile reads a four-byte
 * signature, skips ten bytes and requires the next byte to be 1.
 */
package com.solvero;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class PstFormat extends MailFormat

{

	private static final long serialVersionUID = 1;

	private static final String strings[] = {decodeChars(""), decodeChars("")};

	public PstFormat()
	{

		super(strings[0], strings[1]);
		formatType = 2;
		rank = 1;
	}

	@Override
	public MailReader createReader(ResourcePath source)
	{
		return new PstReaderImpl(source);
	}

	@Override
	public TranslationJob createTask(ResourcePath source, ResourcePath target)
	{
		return new PstFolderScanner(source, target);
	}

	@Override
	public boolean accept(File f)
	{
		return f.isDirectory() || PstFormat.isPstFile(f);
	}
	
	public static boolean isPstFile(File f)
    {
		// Stays -1 if the file is missing, hidden, unreadable, too short or carries another
		// signature, so the method returns false.
		int version = -1;
    	
    	if (f.isFile() && !f.isHidden())
    	{
	    	DataInputStream in = null;
	    	
	    	try
	    	{
		    	in = new DataInputStream(new FileInputStream(f));
	
		    	int signature = in.readInt();
		    	
		    	// File signature, accepted in either byte order
		    	if (signature == 0x4E444221 || signature == 0x2142444E)
		    	{
			    	// After the four signature bytes and ten skipped bytes, the byte read next
			    	// sits at zero-based offset 14.
			    	in.skip(10);
			    	version = in.readUnsignedByte();
		    	}
	    	}
	    	catch (IOException e)
	    	{}
	    	finally
	    	{
	    		
	    		if (in != null)
	    		{
					try
					{
						in.close();
					}
					catch (IOException e)
					{
						in = null;
					}
	    		}
	    	}
    	}
		// Only a version byte equal to 1 is accepted.
		return version == 0x01;
    }

	// Strings are stored XOR-masked with a repeating five-value key.
	private static String decodeChars(String s)
	{
		char[] chars = s.toCharArray();
		int[] xorChars = {0x6A, 0x7C, 0x0C, 0x1B, 0x18};

		for (int i = 0, n = chars.length; i < n; i++)
		{
			chars[i] = (char) (xorChars[i % 5] ^ chars[i]);
		}

		return new String(chars).intern();
	}
	
}
