/*
 * Holds a contact as a display name and an address, and splits the address at its first '@' into a
 * local part and a domain. parse feeds one raw contact string to extractAddress, which prefers
 * bracketed text and otherwise takes the first token that passes isAddressToken, and to
 * extractName, which keeps the other tokens. The constructors trim both values and send the
 * address through setAddress unless normalization is off or the address is flagged quoted. matches
 * picks its comparison from the argument's type, and toString and toEncodedString rebuild a
 * display form, the latter MIME-encoding the name.
 */
package com.solvero;

import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

import javax.mail.internet.MimeUtility;

public class EmailAddress
{

	private String personal;
	private String localPart;
	private String domain;
	private String address;
	private boolean quoted;
	/**
	 * Compiled once from a decoded constant; quotedPersonal outputs a name unchanged when the
	 * whole name matches it.
	 */
	public static Pattern pattern = Pattern.compile(decodeChars(toXorChars("")));
	/**
	 * Selects the rule matches applies when this object is the argument; every constructor starts
	 * it at 3, which requires both name and address to match.
	 */
	private int type;

	/**
	 * Decoded at class load: index 0 is the charset for MimeUtility.encodeText, index 1 the
	 * characters normalizeWhitespace deletes, index 2 the domain given to addresses without '@'.
	 */
	private static final String strings[] = {decodeChars(toXorChars("")), decodeChars(toXorChars("")),
		decodeChars(toXorChars(""))};

	public EmailAddress()
	{

		// Empty name and address; setAddress("") leaves the address empty, so isEmpty is true.
		this(new String(), new String());
	}

	public EmailAddress(String personal, String address)
	{

		this(personal, address, true);
	}

	public EmailAddress(String personal, String address, boolean normalize)
	{

		this(personal, address, normalize, false);
	}

	public EmailAddress(String personal, String address, boolean normalize, boolean quoted)
	{

		// A null name or address throws NullPointerException here.
		this.personal = personal.trim();
		this.address = address.trim();
		this.localPart = "";
		this.domain = "";
		this.quoted = quoted;
		type = 3;

		// When skipped, localPart and domain stay empty and the address keeps its original case.
		if (normalize && !quoted)
		{
			setAddress(address);
		}
	}

	/**
	 * No range check; a value outside 1 to 4 makes matches return false whenever this object is
	 * the argument.
	 */
	public void setType(int type)
	{
		this.type = type;
	}

	public int getType()
	{
		return type;
	}

	public String getPersonal()
	{

		return personal;
	}

	public void setPersonal(String personal)
	{

		this.personal = personal.trim();
	}

	public void setAddress(String address)
	{

		// Locale.ENGLISH keeps the lowercasing independent of the default locale.
		this.address = address.toLowerCase(Locale.ENGLISH).trim();

		if (this.address.indexOf('@') > -1)
		{
			// Splits at the first '@' only: "a@b@c" gives local part "a" and domain "b@c".
			this.localPart = this.address.substring(0, this.address.indexOf('@'));
			this.domain = this.address.substring(this.address.indexOf('@') + 1);
		}
		else
		{
			// Without '@' the whole text becomes the local part, e.g. "Bob" becomes "bob" plus '@'
			// plus the default domain; an empty input keeps an empty address.
			this.localPart = this.address;
			this.domain = strings[2];

			if (this.localPart.length() > 0)
			{
				this.address = this.localPart + '@' + this.domain;
			}
		}
	}

	public String getAddress()
	{

		return address;
	}

	public boolean isEmpty()
	{

		// Local part and domain are not consulted.
		return personal.length() == 0 && address.length() == 0;
	}


	/**
	 * The rule comes from other's type, not this one's: 2 compares names, 1 addresses, 3 both, 4
	 * addresses and also demands a non-empty address. Comparisons are exact and case-sensitive.
	 */
	public boolean matches(EmailAddress other)
    {
        boolean personalsMatch = personal.equals(other.getPersonal());
        boolean addressesMatch = this.address.equals(other.getAddress());

		switch (other.getType())
		{
		
			case 2:
				
				return personalsMatch;
									
			case 1:
				
				return addressesMatch;
				
			case 3:
				
	            return personalsMatch && addressesMatch;
	            
	        case 4:
	        	
	        	// Keeps two empty addresses from counting as a match.
	        	return addressesMatch && this.address.length() > 0;
	        	
	        default:
	        	
	        	return false;
		}
    }
	
    @Override
    public boolean equals(Object obj)
    {
        // Because matches uses the argument's type, a.equals(b) and b.equals(a) can differ when
        // the two types differ.
        return matches((EmailAddress)obj);
    }

    @Override
    public String toString()
	{

		StringBuffer sbAddr = new StringBuffer(quotedPersonal());

		// The space separator is added only when both a name and an address are present.
		if (address.length() > 0)
		{
			if (sbAddr.length() > 0)
			{
				sbAddr.append(" ");
			}

			sbAddr.append("").append(address).append("");
		}

		return sbAddr.toString();
	}

	public String toEncodedString()
	{

		StringBuffer sbAddr = new StringBuffer();

		try
		{
			// A null transfer encoding lets MimeUtility choose one; if the charset is rejected,
			// the unencoded name is used instead.
			sbAddr.append(MimeUtility.encodeText(quotedPersonal(), strings[0], null));
		}
		catch (UnsupportedEncodingException e)
		{
			sbAddr.append(quotedPersonal());
		}

		if (address.length() > 0)
		{
			if (sbAddr.length() > 0)
			{
				sbAddr.append(" ");
			}

			sbAddr.append("").append(address).append("");
		}

		return sbAddr.toString();
	}

	private String quotedPersonal()
	{

		String str = "";

        // An empty name yields an empty string, so no separator is added by the callers.
        if (personal.length() > 0)
		{
        	if (personal.startsWith("") && personal.endsWith(""))
			{
        		str = personal;
			}
        	else if (pattern.matcher(personal).matches())
			{
				str = personal;
			}
			else
			{
				StringBuffer sbDisplayName = new StringBuffer();
				sbDisplayName.append("").append(personal).append("");
				str = sbDisplayName.toString();
			}
		}

        return str;
    }

    public static EmailAddress parse(String contact)
	{

		// Name and address are extracted from the same string independently, then normalized by
		// the two-argument constructor.
		return new EmailAddress(extractName(contact), extractAddress(contact));
    }

	private static boolean isAddressToken(String token)
	{

		return token.trim().indexOf(' ') == -1 && token.indexOf('@') != -1 && token.indexOf('@') == token.lastIndexOf('@') &&
			token.indexOf('@') != 0 && !token.trim().endsWith("") && token.charAt(0) != '(';
	}

	private static String extractAddress(String contact)
	{

		String address = new String();

		try
		{
			// With no '<', start is 0; with no later '>', stop is -1 and substring throws, which
			// is caught and leaves the address empty.
			int start = contact.indexOf('<') + 1;
			int stop = contact.indexOf('>', start);

            address = normalizeWhitespace(contact.substring(start, stop));

            // Bracketed text that still contains a space is rejected, so the token search below
            // runs.
            if (address.indexOf(' ') > -1)
			{
				address = new String();
			}
		}
		catch (StringIndexOutOfBoundsException e)
		{
        }

        if (address.length() == 0)
		{
			// StringTokenizer's default delimiters are space, tab, newline, carriage return and
			// form feed; the first qualifying token wins.
			StringTokenizer st = new StringTokenizer(normalizeWhitespace(contact));

			while (st.hasMoreTokens())
			{
				String token = st.nextToken();

				if (isAddressToken(token))
				{
					address = token;
					break;
				}
			}

			if (address.endsWith(""))
			{
				address = address.substring(0, address.length() - 1);
			}
		}

        return address;
    }

	private static String extractName(String contact)
	{

		StringTokenizer st = new StringTokenizer(normalizeWhitespace(contact));
		StringBuffer b = new StringBuffer();

		while (st.hasMoreTokens())
		{
			String token = st.nextToken();

			// Every token that fails the address test is kept, joined by single spaces.
			if (!isAddressToken(token))
			{
				b.append(token).append(" ");
			}
		}

		String name = b.toString().trim();

		if (name.endsWith(""))
		{
			name = name.substring(0, name.length() - 1);
		}

		if (name.startsWith("") && name.endsWith(""))
		{
			name = name.substring(1, name.length() - 1);
		}

		return name.trim();
	}

	private static String normalizeWhitespace(String source)
	{

		// Angle brackets become spaces so later tokenizing never returns them inside a token.
		source = source.replace('<', ' ');
		source = source.replace('>', ' ');
		StringBuffer result = new StringBuffer();
		StringTokenizer st = new StringTokenizer(source, strings[1]);

		while (st.hasMoreTokens())
		{
			String token = st.nextToken();
			// Tokens are joined with nothing between them, so every delimiter character in
			// strings[1] is removed.
			result.append(token);
		}

		source = result.toString();

		return source.trim();
	}

	// Single-character strings carry an extra mask on their first char.
	private static char[] toXorChars(String s)
	{
		// Returns a fresh array from toCharArray, which decodeChars then modifies in place.
		char[] chars = s.toCharArray();

		if (chars.length == 1)
		{
			chars[0] = (char)(0x2a ^ chars[0]);
		}

		return chars;
	}

	private static String decodeChars(char[] chars)
	{
		int[] xorChars = {0x30, 0x53, 0x56, 0x1c, 0x2a};
		
		for (int i = 0, n = chars.length; i < n; i++)
		{
			// The key repeats every five characters: position 7 uses key entry 7 % 5 = 2.
			chars[i] = (char) (xorChars[i % 5] ^ chars[i]);
		}

		// intern returns the pooled instance, so equal decoded strings share one object.
		return new String(chars).intern();
	}
	
}
