/*
 * Defines a mail format that produces an MboxWriter for a source path and starts disabled with
 * rank 2. Its two decoded strings go to the MailFormat constructor in reverse array order, after
 * which the inherited format fields are set.
 */
package com.solvero;

public class MboxFormat extends MailFormat

{

	private static final long serialVersionUID = 1;

	private static final String strings[] = {decodeChars(""), decodeChars("")};

	public MboxFormat()
	{

		super(strings[1], strings[0]);
		formatType = 1;
		enabled = false;
		rank = 2;
	}
	

	@Override
	public MailWriter createWriter(ResourcePath source)
	{
		return new MboxWriter(source);
	}

	// Strings are stored XOR-masked with a repeating five-value key.
	private static String decodeChars(String s)
	{
		char[] chars = s.toCharArray();
		int[] xorChars = {0x1C, 0x64, 0x5F, 0x45, 0x4A};

		for (int i = 0, n = chars.length; i < n; i++)
		{
			chars[i] = (char) (xorChars[i % 5] ^ chars[i]);
		}

		return new String(chars).intern();
	}
	
}
