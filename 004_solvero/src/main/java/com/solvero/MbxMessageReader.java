/*
 * Reads a mail file made of message blocks. open skips a fixed header and takes the message count
 * from it. nextMessage reads one block header and folds the header lines that follow into a
 * Record, then hasNextLine and nextLine hand out the rest of the block until its stated length is
 * reached. The padding after a block is skipped only when hasNextLine returns false, so each
 * message's lines must be read to the end before the next nextMessage call.
 */
package com.solvero;

public class MbxMessageReader extends MailReader

{

	private BufferedRandomAccessFile input;
	private long startOffset;
	private int blockLength;
	private int padding;
	private int messagesLeft;
	/**
	 * Line read one ahead of the entry being built; readEntry needs it to see whether the next
	 * line continues the current entry.
	 */
	private String pendingLine;

	public MbxMessageReader(ResourcePath source)
	{
		super(source);
	}

	@Override
	public void open() throws InvalidFileException
	{
		try
		{
			input = new BufferedRandomAccessFile(context, "");
			// Header layout: 8 skipped bytes, a little-endian message count, then 72 more bytes,
			// so the first block starts at byte 84.
			input.skipBytes(8);
			messagesLeft = input.readIntLE();
			input.skipBytes(72);
		}
		catch (Exception e)
		{
			throw new InvalidFileException(context, e);
		}
	}

	@Override
	public boolean hasNextMessage()
	{
		return messagesLeft > 0;
	}

	private Entry readEntry() throws java.io.IOException
	{
		Entry entry = null;
        
		// A null or blank line ends the header block, so readEntry returns null and nextMessage
		// stops adding properties. Continuation lines are appended with no separator, so "Subject:
		// a" followed by " b" gives "Subject: a b".
		if (pendingLine != null && pendingLine.trim().length() > 0)
		{
			boolean status = true;
			StringBuffer b = new StringBuffer();

			while (true)
			{

				if (status)
				{
					b.append(pendingLine);
					pendingLine = input.readLine();
					// Lines starting with whitespace continue the current entry
					status = pendingLine != null && pendingLine.trim().length() > 0
						&& Character.isWhitespace(pendingLine.charAt(0));
				} else
					return Entry.parse(b.toString());
			}
		}
		return entry;
	}

	@Override
	public Record nextMessage()
	{

		Record record = new Record();

		try
		{
			// A block without this marker stops reading: messagesLeft drops to zero, and with
			// blockLength 0 hasNextLine reports no body.
			if (input.readIntLE() != 0x7f007f00L)
			{
				messagesLeft = 0;
				padding = blockLength = 0;
			} else
			{
				input.skipBytes(4);
				int allocatedLength = input.readIntLE();
				blockLength = input.readIntLE();
				// The allocated size includes the 16 header bytes read here. For example,
				// allocated 4096 with length 1000 leaves 4096 - 1000 - 16 = 3080 bytes of padding.
				padding = allocatedLength - blockLength - 16;
			}
			// The body limit is measured from here, so the header lines count toward blockLength.
			startOffset = input.getPosition();
			pendingLine = input.readLine();

			Entry entry = readEntry();
			while (entry != null)
			{
				record.applyProperties(entry);
				entry = readEntry();
			}
		}
		catch (java.io.IOException e)
		{
			System.out.println(e);
		}
		messagesLeft--;

		return record;
	}

	@Override
	public String nextLine()
	{

		StringBuffer line = new StringBuffer();

		try
		{
			line.append(input.readLine()).append(lineSeparator);
		}
		catch (java.io.IOException e)
		{
		}

		return line.toString();
	}

	@Override
	public boolean hasNextLine()
	{
		boolean status = false;

		try
		{
			// Stops at the end of the block or at the end of the file, whichever comes first.
			status = input.getPosition() < Math.min(startOffset + blockLength, input.getLength());

			if (!status)
			{
				input.skipBytes(padding);
			}
		}
		catch (java.io.IOException e)
		{
			System.out.println(e);
		}

		return status;
	}

	@Override
	protected void close()
	{
		try
		{
			if (input != null)
				input.flushAndClose();
		}
		catch (java.io.IOException e)
		{
			System.out.println(e);
		}
	}

	@Override
	public long getProgress()
	{
		try
		{
			return input.getPosition();
		}
		catch (java.io.IOException e)
		{
			return 0;
		}
	}
	
}
