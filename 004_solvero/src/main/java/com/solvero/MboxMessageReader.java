package com.solvero;

public class MboxMessageReader extends com.solvero.MailReader

{

	private com.solvero.BinaryReader input;
	private long startOffset;
	private int blockLength;
	private int padding;
	private int messagesLeft;
	private String pendingLine;

	public MboxMessageReader(com.solvero.SecureFile source)
	{
		super(source);
	}

	@Override
	public void open()
	{
		try
		{
			input = new com.solvero.BinaryReader(source, "");
			input.skipBytes(8);
			messagesLeft = input.readInt();
			input.skipBytes(72);
		}
		catch (Exception e)
		{
			
		}
	}

	@Override
	public boolean hasMessages()
	{
		return messagesLeft > 0;
	}

	private com.solvero.Entry readEntry() throws java.io.IOException
	{
		Entry entry = null;
        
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
	public Record readMessages()
	{

		Record spool = new Record();

		try
		{
			if (input.readInt() != 0x7f007f00L)
			{
				messagesLeft = 0;
				padding = blockLength = 0;
			} else
			{
				input.skipBytes(4);
				int allocatedLength = input.readInt();
				blockLength = input.readInt();
				padding = allocatedLength - blockLength - 16;
			}
			startOffset = input.position();
			pendingLine = input.readLine();

			com.solvero.Entry entry = readEntry();
			while (entry != null)
			{
				spool.applyProperties(entry);
				entry = readEntry();
			}
		}
		catch (java.io.IOException e)
		{
			System.out.println(e);
		}
		messagesLeft--;

		return spool;
	}

	@Override
	public String readHeaderLine()
	{

		StringBuffer header = new StringBuffer();

		try
		{
			header.append(input.readLine()).append(separator);
		}
		catch (java.io.IOException e)
		{
		}

		return header.toString();
	}

	@Override
	public boolean hasMoreData()
	{
		boolean status = false;

		try
		{
			status = input.position() < startOffset + blockLength;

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
	protected void finish()
	{
		try
		{
			input.close();
		}
		catch (java.io.IOException e)
		{
			System.out.println(e);
		}
	}

	@Override
	public long position()
	{
		try
		{
			return input.position();
		}
		catch (java.io.IOException e)
		{
			return 0;
		}
	}
	
}
