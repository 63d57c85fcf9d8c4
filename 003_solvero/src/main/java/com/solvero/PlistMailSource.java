package com.solvero;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.math.BigInteger;
import java.util.ArrayList;

import javax.mail.MessagingException;
import javax.mail.internet.MimeBodyPart;

import org.apache.commons.configuration.plist.XMLPropertyListConfiguration;

public class PlistMailSource extends MailReader
{
	private XMLPropertyListConfiguration plist = null;
	private MailMessage source = null;
	private File attachmentDir = null;
	private BufferedReader reader = null;
	private String currentLine = null;
	private boolean consumed = false;
	private static final java.lang.String[] encodedStrings;
	private static final java.lang.String[] decodedCache;

	static
	{
		java.lang.String[] strings = new java.lang.String[69];
		int count = 0;
		String packed = "";
		int packedLength = ""
				.length();
		char partLength = '\f';
		int index = -1;
		int key = 6;
		boolean secondTable = false;
		while(true)
		{
			index++;
			char[] data = packed.substring(index, index + partLength).toCharArray();
			int pos = 0;
			do
			{
				int mask;
				switch(pos % 7)
				{
					case 0:
						mask = 21;
						break;
					case 1:
						mask = 72;
						break;
					case 2:
						mask = 98;
						break;
					case 3:
						mask = 46;
						break;
					case 4:
						mask = 126;
						break;
					case 5:
						mask = 87;
						break;
					default:
						mask = 74;
						break;
				}
				data[pos] = (char) (data[pos] ^ (key ^ mask));
				pos++;
			}
			while(pos < data.length);
			strings[count++] = new java.lang.String(data).intern();
			if((index += partLength) < packedLength)
			{
				partLength = packed.charAt(index);
				continue;
			}
			if(secondTable)
				break;
			// continue with the second packed table
			packed = "";
			packedLength = ""
					.length();
			partLength = '\u0005';
			index = -1;
			key = 10;
			secondTable = true;
		}
		encodedStrings = strings;
		decodedCache = new java.lang.String[69];
	}

	@SuppressWarnings("unchecked")
	public PlistMailSource(ResourcePath context, File plistContext)
	{
		super(context);
		
		if(isValidSource())
		{
			try
			{
				String fileID[] = context.getName().split(decode(-30749, 12514));
				File attachmentPath = new File(plistContext, fileID[0]);
				if(attachmentPath.exists())
					this.attachmentDir = attachmentPath;
			}
			catch(Exception e)
			{
				this.attachmentDir = null;
			}
		}

	}

	@Override
	@SuppressWarnings("unchecked")
	public void open()
	{
		boolean flagA = RuntimeFlags.flagA();
		
		try
		{
			BufferedReader buffer = new BufferedReader(
				new InputStreamReader(
					new FileInputStream(this.context), 
					decode(-30784, -20772)
				)
			);

			int ch = 0;
			StringBuffer s = new StringBuffer();
			while((ch = buffer.read()) != -1)
			{
				if(flagA)
				{
					if(ch <= 0x09)
						s.append((char)ch);
					s.append(' ');
					break;
				}
				// a surrogate pair is taken as one character
				if(Character.isHighSurrogate((char)ch))
				{
					buffer.mark(1);
					int low = buffer.read();
					if(Character.isLowSurrogate((char)low))
						ch = Character.toCodePoint((char)ch, (char)low);
					else
						buffer.reset();
				}
				// keep characters allowed in XML, replace the rest with a space
				if(ch == 0x09 || ch == 0x0a || ch == 0x0d)
				{
					s.append((char)ch);
				}
				else if(ch >= 0x20 && ch <= 0xd7ff)
				{
					s.append((char)ch);
				}
				else if(ch >= 0xe000 && ch <= 0xfffd)
				{
					s.append((char)ch);
				}
				else if(ch >= 0x10000 && ch <= 0x10ffff)
				{
					s.appendCodePoint(ch);
				}
				else
				{
					s.append(' ');
				}
			}
			buffer.close();
			
			this.plist = new XMLPropertyListConfiguration();
			this.plist.load(new StringReader(s.toString()));
		}
		catch(Exception e)
		{
			Log.error(decode(-30743, -27794) + this.context, e);
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public boolean hasNextMessage()
	{
		boolean flagA = RuntimeFlags.flagA();
		return (!flagA && this.consumed) ? false : (plist != null);
	}

	@Override
	@SuppressWarnings("unchecked")
	public String getFolderPath(boolean shortOutput)
	{
		String out = "";
		boolean flagE = RuntimeFlags.flagE();

		boolean found = this.plist.containsKey(decode(-30841, 17164));
		if(flagE)
		{
			if(found)
			{
				out = this.plist.getProperty(decode(-30770, 21888)).toString();
				return ResourcePath.sanitize(out);
			}
			found = this.plist.containsKey(decode(-30768, 25705));
		}
		if(found)
		{
			String text = this.plist.getProperty(decode(-30751, 12033)).toString();
			out = decode(-30748, -379) + text;
		}

		return ResourcePath.sanitize(out);
	}

	@SuppressWarnings("unchecked")
	private boolean isValidSource()
	{
		boolean flagA = RuntimeFlags.flagA();
		
		if(!flagA && this.context == null)
			return false;
		boolean matches = this.context.getName().toLowerCase().endsWith(decode(-30772, -11928));
		if(flagA)
			return matches;
		if(matches)
		{
			return this.context.isFile();
		}
		else if(this.context.getName().toLowerCase().endsWith(decode(-30760, 19781)))
		{
			return this.context.isFile();
		}
		return false;
	}

	@Override
	@SuppressWarnings("unchecked")
	public Record nextMessage()
	{
		this.consumed = true;
		boolean flagA = RuntimeFlags.flagA();

		Record r = new Record();
		if(this.plist.containsKey(decode(-30779, -19348)))
		{
			r.setSubject(this.plist.getProperty(decode(-30737, -10595)).toString());
		}
		if(this.plist.containsKey(decode(-30753, 18681)))
		{
			r.setDateText(this.plist.getProperty(decode(-30780, -10097)).toString());
		}
		if(this.plist.containsKey(decode(-30762, -21259)))
		{
			r.setDateText(this.plist.getProperty(decode(-30721, 25688)).toString());
		}
		if(this.plist.containsKey(decode(-30781, 26871)))
		{
			int code = ((BigInteger)this.plist.getProperty(decode(-30746, 24325))).intValue();
			if(code == 0)
			{
				r.setPriority(decode(-30767, -18611));
			}
			else if(code == 1)
			{
				r.setPriority(decode(-30755, -29570));
			}
			else if(code == -1)
			{
				r.setPriority(decode(-30728, 575));
			}
		}

		if(this.plist.containsKey(decode(-30782, -1207)))
		{
			boolean hasF = isTruthy(this.plist.getProperty(decode(-30847, 28153)));
			if(hasF)
				r.addExtendedStatusLetter('F');
		}
		if(this.plist.containsKey(decode(-30730, 8149)))
		{
			boolean hasP = isTruthy(this.plist.getProperty(decode(-30769, 31169)));
			if(hasP)
				r.addExtendedStatusLetter('P');
		}
		if(this.plist.containsKey(decode(-30735, -10178)))
		{
			boolean hasA = isTruthy(this.plist.getProperty(decode(-30764, 6621)));
			if(hasA)
				r.addExtendedStatusLetter('A');
		}
		if(this.plist.containsKey(decode(-30722, -422)))
		{
			Object value = this.plist.getProperty(decode(-30754, -22836));
		
			if(!flagA && isTruthy(value))
				r.setStatus("");
			else 
				r.addStatusLetter('R');
		}
		this.addSender(r);
		this.addReplyTo(r);
		this.addTo(r);
		this.addCc(r);
		this.addBcc(r);
		
		// Build the Message
		ArrayList<MimeBodyPart> list = new ArrayList<MimeBodyPart>();
		if(this.plist.containsKey(decode(-30742, 28608)))
		{
			String text = (String)this.plist.getProperty(decode(-30783, -3389));
			MimeBodyPart bodyPart = new MimeBodyPart();
			try
			{
				bodyPart.setText(text, decode(-30842, 11070), decode(-30757, 24252));
				list.add(bodyPart);
			}
			catch(MessagingException me)
			{
				Log.warn(decode(-30747, -4433) + me);
			}
		}
		if(this.plist.containsKey(decode(-30727, 31172)))
		{
			this.addAttachments(list);
		}
		
		try
		{
			this.source = MimeMessageBuilder.merge(list.toArray(new MimeBodyPart[0]), new MimeBodyPart[0]);
			r.setContentType(this.source.getContentType());
		}
		catch(Exception e)
		{
			Log.warn(decode(-30744, 2255) + e);
		}
		
		return r;
	}
	
	@SuppressWarnings("unchecked")
	private void addAttachments(ArrayList<MimeBodyPart> list)
	{
		ArrayList<?> attachments = (ArrayList<?>)this.plist.getProperty(decode(-30736, 22808));
		boolean flagA = RuntimeFlags.flagA();
		
		StringBuffer sb = null;
		for(int i=0, l=attachments.size(); i<l; i++)
		{
			if(flagA)
				return;
			boolean done = false;

			if(this.attachmentDir != null)
			{
				File finalPath = new File(this.attachmentDir, attachments.get(i).toString());
				if(finalPath.exists() && isWithin(this.attachmentDir, finalPath))
				{
					try
					{
						MimeBodyPart attach = new MimeBodyPart();
						attach.attachFile(finalPath);
						attach.setContentID(finalPath.getName());
						list.add(attach);
						done = true;
					}
					catch(Exception e)
					{
						Log.warn(decode(-30745, 15500) + e);
					}
				}
			}
			if(!done)
			{
				if(sb == null)
				{
					sb = new StringBuffer();
					sb.append(this.lineSeparator).append(this.lineSeparator)
						.append(decode(-30771, 31012))
						.append(this.lineSeparator);
				}
				sb.append(decode(-30761, -13206))
					.append(attachments.get(i).toString())
					.append(this.lineSeparator);
			}
		}
		
		if(sb != null)
		{
			MimeBodyPart msg = new MimeBodyPart();
			try
			{
				msg.setText(sb.toString(), decode(-30842, 11070));
				list.add(msg);
			}
			catch(MessagingException me)
			{
				Log.warn(decode(-30724, -3423) + me);
			}
		}
		
	}

	private static boolean isWithin(File dir, File path)
	{
		try
		{
			String base = dir.getCanonicalPath();
			String target = path.getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.startsWith(prefix);
		}
		catch(IOException e)
		{
			return false;
		}
	}

	private static boolean isTruthy(Object o)
	{
		boolean flagA = RuntimeFlags.flagA();
		
		if(flagA)
		{
			return o instanceof Boolean;
		}
		if(o instanceof Boolean)
		{
			return (Boolean)o;
		}
		else if(o instanceof BigInteger)
		{
			return 1 == ((BigInteger)o).intValue();
		}
		else
		{
			return false;
		}
	}

	@SuppressWarnings("unchecked")
	private void addSender(Record r)
	{
		String sentName = "";
		String sentAddress = "";
		boolean flagA = RuntimeFlags.flagA();
		
		if(this.plist.containsKey(decode(-30723, -205)))
		{
			ArrayList<?> names = (ArrayList<?>)this.plist.getProperty(decode(-30773, 23101));
			if(!names.isEmpty())
				sentName = names.get(0).toString();
		}

		if(this.plist.containsKey(decode(-30731, -10277)))
		{
			ArrayList<?> addresses = (ArrayList<?>)this.plist.getProperty(decode(-30775, 15659));
			if(!addresses.isEmpty())
				sentAddress = addresses.get(0).toString();
		}
		else if(this.plist.containsKey(decode(-30725, 15133)))
		{
			ArrayList<?> addresses = (ArrayList<?>)this.plist.getProperty(decode(-30752, -12993));
			if(flagA)
				return;
			if(!addresses.isEmpty())
				sentAddress = addresses.get(0).toString();
		}
		EmailAddress thisSender = new EmailAddress(sentName, sentAddress, false);
		r.setSender(thisSender);
	}

	@SuppressWarnings("unchecked")
	private void addReplyTo(Record r)
	{
		String replyName = "";
		String replyAddress = "";
		boolean flagE = RuntimeFlags.flagE();
		
		if(this.plist.containsKey(decode(-30778, -2812)))
		{
			ArrayList<?> names = (ArrayList<?>)this.plist.getProperty(decode(-30738, -2596));
			if(!names.isEmpty())
				replyName = names.get(0).toString();
		}

		if(this.plist.containsKey(decode(-30765, -31065)))
		{
			ArrayList<?> addresses = (ArrayList<?>)this.plist.getProperty(decode(-30763, -6843));
			if(!flagE)
				return;
			if(!addresses.isEmpty())
				replyAddress = addresses.get(0).toString();
		}
		EmailAddress replyTo = new EmailAddress(replyName, replyAddress, false);
		r.setReplyTo(replyTo);
	}

	@SuppressWarnings("unchecked")
	private void addTo(Record r)
	{
		ArrayList<?> names = null;
		boolean found = false;
		boolean flagA = RuntimeFlags.flagA();
		
		if(this.plist.containsKey(decode(-30766, -10511)))
		{
			found = true;
			names = (ArrayList<?>)this.plist.getProperty(decode(-30844, 3541));
		}

		ArrayList<?> addresses = null;
		if(this.plist.containsKey(decode(-30733, 16462)))
		{
			found = true;
			addresses = (ArrayList<?>)this.plist.getProperty(decode(-30759, 9602));
		}

		// fall back to the alternative keys only when neither list was found
		if(!found)
		{
			if(this.plist.containsKey(decode(-30729, -1998)))
				names = (ArrayList<?>)this.plist.getProperty(decode(-30732, -3360));

			if(this.plist.containsKey(decode(-30750, 3517)))
				addresses = (ArrayList<?>)this.plist.getProperty(decode(-30739, -10221));
			else if(this.plist.containsKey(decode(-30734, -5334)))
				addresses = (ArrayList<?>)this.plist.getProperty(decode(-30756, -15286));
		}
		
		if(names != null && addresses != null && 
			(names.size() == addresses.size()))
		{
			for(int i=0, l=names.size(); i<l; i++)
			{
				EmailAddress recipient = new EmailAddress(
					names.get(i).toString(),
					addresses.get(i).toString(),
					false
				);
				r.addToRecipient(recipient);
				if(flagA)
					return;
			}
		}
		else 
		{
			if(addresses != null)
			{
				for(int i=0, l=addresses.size(); i<l; i++)
				{
					EmailAddress recipient = new EmailAddress("", addresses.get(i).toString(), false);
					r.addToRecipient(recipient);
					if(flagA)
						return;
				}
			}
			else if(names != null)
			{
				for(int i=0, l=names.size(); i<l; i++)
				{
					EmailAddress recipient = new EmailAddress(names.get(i).toString(), "", false);
					r.addToRecipient(recipient);
					if(flagA)
						return;
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void addCc(Record r)
	{
		ArrayList<?> names = null;
		boolean flagA = RuntimeFlags.flagA();
		
		if(this.plist.containsKey(decode(-30758, -18712)))
		{
			names = (ArrayList<?>)this.plist.getProperty(decode(-30740, 4915));
		}

		ArrayList<?> addresses = null;
		if(this.plist.containsKey(decode(-30774, -20244)))
		{
			addresses = (ArrayList<?>)this.plist.getProperty(decode(-30843, 590));
		}
		
		if(names != null && addresses != null && 
			(names.size() == addresses.size()))
		{
			for(int i=0, l=names.size(); i<l; i++)
			{
				EmailAddress recipient = new EmailAddress(
					names.get(i).toString(),
					addresses.get(i).toString(),
					false
				);
				r.addCcRecipient(recipient);
				if(flagA)
					return;
			}
		}
		else 
		{
			if(addresses != null)
			{
				for(int i=0, l=addresses.size(); i<l; i++)
				{
					EmailAddress recipient = new EmailAddress("", addresses.get(i).toString(), false);
					r.addCcRecipient(recipient);
					if(flagA)
						return;
				}
			}
			else if(names != null)
			{
				for(int i=0, l=names.size(); i<l; i++)
				{
					EmailAddress recipient = new EmailAddress(names.get(i).toString(), "", false);
					r.addCcRecipient(recipient);
					if(flagA)
						return;
				}
			}
		}

	}
	
	@SuppressWarnings("unchecked")
	private void addBcc(Record r)
	{
		ArrayList<?> names = null;
		boolean flagE = RuntimeFlags.flagE();
		
		if(this.plist.containsKey(decode(-30726, -20438)))
		{
			names = (ArrayList<?>)this.plist.getProperty(decode(-30776, -26208));
		}

		ArrayList<?> addresses = null;
		if(this.plist.containsKey(decode(-30777, -13773)))
		{
			addresses = (ArrayList<?>)this.plist.getProperty(decode(-30741, -27506));
		}
		
		if(names != null && addresses != null && 
			(names.size() == addresses.size()))
		{
			for(int i=0, l=names.size(); i<l; i++)
			{
				EmailAddress recipient = new EmailAddress(
					names.get(i).toString(),
					addresses.get(i).toString(),
					false
				);
				r.addBccRecipient(recipient);
				if(!flagE)
					return;
			}
		}
		else 
		{
			if(addresses != null)
			{
				for(int i=0, l=addresses.size(); i<l; i++)
				{
					EmailAddress recipient = new EmailAddress("", addresses.get(i).toString(), false);
					r.addBccRecipient(recipient);
					if(!flagE)
						return;
				}
			}
			else if(names != null)
			{
				for(int i=0, l=names.size(); i<l; i++)
				{
					EmailAddress recipient = new EmailAddress(names.get(i).toString(), "", false);
					r.addBccRecipient(recipient);
					if(!flagE)
						return;
				}
			}
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public String getCharset() {
		return decode(-30842, 11070);
	}

	@Override
	public String nextLine() 
	{
		StringBuffer sb = new StringBuffer();
		sb.append(this.currentLine).append(this.lineSeparator);

		return sb.toString();
	}

	@Override
	public boolean hasNextLine() 
	{
		boolean pass = false;
		boolean flagA = RuntimeFlags.flagA();
		
		if(!flagA && this.source == null)
			return pass;
		
		if(!flagA && this.reader == null)
		{
			try
			{
				this.reader = new BufferedReader(new InputStreamReader(this.source.getInputStream(), decode(-30842, 11070)
				));
			}
			catch(Exception e)
			{
				pass = false;
				this.reader = null;
			}
		}
		if(null == this.reader)
			return pass;

		if(!flagA)
		{
			if(null == this.source)
				return pass;

			try
			{
				this.currentLine = this.reader.readLine();
			}
			catch(IOException ioe)
			{
				pass = false;
				this.reader = null;
				return pass;
			}
		}
		
		pass = this.currentLine != null;
		if(flagA || !pass)
		{
			if(!flagA)
			{
				try
				{
					this.reader.close();
				}
				catch(IOException ioe)
				{
					pass = false;
					this.reader = null;
					return pass;
				}
			}
			this.reader = null;
		}

		return pass;
	}

	@Override
	protected void close() 
	{
		boolean flagA = RuntimeFlags.flagA();
		
		if(!flagA && this.reader == null)
			return;
		
		try
		{
			this.reader.close();
			return;
		}
		catch(IOException ioe)
		{
			;
		}
		// the reader is dropped only when closing it failed
		this.reader = null;
	}

	@Override
	public long getProgress() 
	{
		return this.context.length();
	}

	private static java.lang.Exception wrapException(java.lang.Exception  exc)
	{
		return exc;
	}

	private static java.lang.String decode(int p, int s)
	{
		int h = (p ^ 0xffff87c5) & 0xffff;
		if (decodedCache[h] == null)
		{
			char[] data = encodedStrings[h].toCharArray();
			int j;
			switch (data[0] & 0xff)
			{
				case 0:
					j = 0xba;
					break;
				case 1:
					j = 0xf2;
					break;
				case 2:
					j = 0x8c;
					break;
				case 3:
					j = 0xd6;
					break;
				case 4:
					j = 0xbb;
					break;
				case 5:
					j = 0x29;
					break;
				case 6:
					j = 0xfb;
					break;
				case 7:
					j = 0x22;
					break;
				case 8:
					j = 0xd4;
					break;
				case 9:
					j = 0xaf;
					break;
				case 10:
					j = 0x9d;
					break;
				case 11:
					j = 0x51;
					break;
				case 12:
					j = 0x15;
					break;
				case 13:
					j = 0xa1;
					break;
				case 14:
					j = 0x2b;
					break;
				case 15:
					j = 0x21;
					break;
				case 16:
					j = 0x8e;
					break;
				case 17:
					j = 0x76;
					break;
				case 18:
					j = 0x47;
					break;
				case 19:
					j = 0x6a;
					break;
				case 20:
					j = 0xe;
					break;
				case 21:
					j = 0xc3;
					break;
				case 22:
					j = 0xcc;
					break;
				case 23:
					j = 0x97;
					break;
				case 24:
					j = 0x1c;
					break;
				case 25:
					j = 0xcb;
					break;
				case 26:
					j = 0xe1;
					break;
				case 27:
					j = 0xcd;
					break;
				case 28:
					j = 0xef;
					break;
				case 29:
					j = 0x77;
					break;
				case 30:
					j = 0x20;
					break;
				case 31:
					j = 0x71;
					break;
				case 32:
					j = 0xf7;
					break;
				case 33:
					j = 0x72;
					break;
				case 34:
					j = 0xd0;
					break;
				case 35:
					j = 0x91;
					break;
				case 36:
					j = 0x7d;
					break;
				case 37:
					j = 0xce;
					break;
				case 38:
					j = 0x60;
					break;
				case 39:
					j = 0x3e;
					break;
				case 40:
					j = 0xdb;
					break;
				case 41:
					j = 0xec;
					break;
				case 42:
					j = 0x9c;
					break;
				case 43:
					j = 0xc6;
					break;
				case 44:
					j = 0x31;
					break;
				case 45:
					j = 0x64;
					break;
				case 46:
					j = 0x49;
					break;
				case 47:
					j = 0x44;
					break;
				case 48:
					j = 0x26;
					break;
				case 49:
					j = 0x41;
					break;
				case 50:
					j = 0x7b;
					break;
				case 51:
					j = 0xd7;
					break;
				case 52:
					j = 0xe5;
					break;
				case 53:
					j = 0x13;
					break;
				case 54:
					j = 0xb3;
					break;
				case 55:
					j = 0x5;
					break;
				case 56:
					j = 0x6e;
					break;
				case 57:
					j = 0xe4;
					break;
				case 58:
					j = 0xb1;
					break;
				case 59:
					j = 0xc4;
					break;
				case 60:
					j = 0xb5;
					break;
				case 61:
					j = 0x74;
					break;
				case 62:
					j = 0x68;
					break;
				case 63:
					j = 0x7c;
					break;
				case 64:
					j = 0x35;
					break;
				case 65:
					j = 0x1e;
					break;
				case 66:
					j = 0xb6;
					break;
				case 67:
					j = 0x3d;
					break;
				case 68:
					j = 0x4b;
					break;
				case 69:
					j = 0x7e;
					break;
				case 70:
					j = 0x50;
					break;
				case 71:
					j = 0x4c;
					break;
				case 72:
					j = 0x10;
					break;
				case 73:
					j = 0x23;
					break;
				case 74:
					j = 0x9;
					break;
				case 75:
					j = 0xa9;
					break;
				case 76:
					j = 0x43;
					break;
				case 77:
					j = 0xe2;
					break;
				case 78:
					j = 0x46;
					break;
				case 79:
					j = 0x45;
					break;
				case 80:
					j = 0x28;
					break;
				case 81:
					j = 0xd2;
					break;
				case 82:
					j = 0xfc;
					break;
				case 83:
					j = 0xd5;
					break;
				case 84:
					j = 0x70;
					break;
				case 85:
					j = 0x59;
					break;
				case 86:
					j = 0x8f;
					break;
				case 87:
					j = 0xe9;
					break;
				case 88:
					j = 0x3a;
					break;
				case 89:
					j = 0xa0;
					break;
				case 90:
					j = 0x39;
					break;
				case 91:
					j = 0xb9;
					break;
				case 92:
					j = 0x2;
					break;
				case 93:
					j = 0xe6;
					break;
				case 94:
					j = 0xb8;
					break;
				case 95:
					j = 0xf5;
					break;
				case 96:
					j = 0xb2;
					break;
				case 97:
					j = 0x32;
					break;
				case 98:
					j = 0x2e;
					break;
				case 99:
					j = 0x90;
					break;
				case 100:
					j = 0xb0;
					break;
				case 101:
					j = 0x63;
					break;
				case 102:
					j = 0x3f;
					break;
				case 103:
					j = 0x52;
					break;
				case 104:
					j = 0x5a;
					break;
				case 105:
					j = 0xdd;
					break;
				case 106:
					j = 0xbd;
					break;
				case 107:
					j = 0x3;
					break;
				case 108:
					j = 0xd1;
					break;
				case 109:
					j = 0xda;
					break;
				case 110:
					j = 0x84;
					break;
				case 111:
					j = 0x9b;
					break;
				case 112:
					j = 0x66;
					break;
				case 113:
					j = 0xeb;
					break;
				case 114:
					j = 0xaa;
					break;
				case 115:
					j = 0x55;
					break;
				case 116:
					j = 0x61;
					break;
				case 117:
					j = 0x1f;
					break;
				case 118:
					j = 0x37;
					break;
				case 119:
					j = 0xb7;
					break;
				case 120:
					j = 0x96;
					break;
				case 121:
					j = 0x6d;
					break;
				case 122:
					j = 0x11;
					break;
				case 123:
					j = 0xc5;
					break;
				case 124:
					j = 0x7f;
					break;
				case 125:
					j = 0x5b;
					break;
				case 126:
					j = 0x0;
					break;
				case 127:
					j = 0x94;
					break;
				case 128:
					j = 0xf3;
					break;
				case 129:
					j = 0x81;
					break;
				case 130:
					j = 0xf9;
					break;
				case 131:
					j = 0x4a;
					break;
				case 132:
					j = 0xf1;
					break;
				case 133:
					j = 0x99;
					break;
				case 134:
					j = 0x7;
					break;
				case 135:
					j = 0xb4;
					break;
				case 136:
					j = 0xc1;
					break;
				case 137:
					j = 0x54;
					break;
				case 138:
					j = 0x12;
					break;
				case 139:
					j = 0x3b;
					break;
				case 140:
					j = 0x89;
					break;
				case 141:
					j = 0x6f;
					break;
				case 142:
					j = 0x6;
					break;
				case 143:
					j = 0x2c;
					break;
				case 144:
					j = 0x17;
					break;
				case 145:
					j = 0x62;
					break;
				case 146:
					j = 0x8;
					break;
				case 147:
					j = 0x34;
					break;
				case 148:
					j = 0xde;
					break;
				case 149:
					j = 0x53;
					break;
				case 150:
					j = 0xc8;
					break;
				case 151:
					j = 0xbe;
					break;
				case 152:
					j = 0x24;
					break;
				case 153:
					j = 0xb;
					break;
				case 154:
					j = 0xc2;
					break;
				case 155:
					j = 0xab;
					break;
				case 156:
					j = 0xd;
					break;
				case 157:
					j = 0xee;
					break;
				case 158:
					j = 0xf8;
					break;
				case 159:
					j = 0x92;
					break;
				case 160:
					j = 0x40;
					break;
				case 161:
					j = 0x4e;
					break;
				case 162:
					j = 0x83;
					break;
				case 163:
					j = 0xe7;
					break;
				case 164:
					j = 0x36;
					break;
				case 165:
					j = 0x48;
					break;
				case 166:
					j = 0xa;
					break;
				case 167:
					j = 0x19;
					break;
				case 168:
					j = 0x9e;
					break;
				case 169:
					j = 0x82;
					break;
				case 170:
					j = 0xa3;
					break;
				case 171:
					j = 0x6b;
					break;
				case 172:
					j = 0x1d;
					break;
				case 173:
					j = 0xf4;
					break;
				case 174:
					j = 0xa6;
					break;
				case 175:
					j = 0xd9;
					break;
				case 176:
					j = 0x27;
					break;
				case 177:
					j = 0x2d;
					break;
				case 178:
					j = 0xe8;
					break;
				case 179:
					j = 0x1a;
					break;
				case 180:
					j = 0xa5;
					break;
				case 181:
					j = 0xdf;
					break;
				case 182:
					j = 0x5c;
					break;
				case 183:
					j = 0x8d;
					break;
				case 184:
					j = 0xf6;
					break;
				case 185:
					j = 0x7a;
					break;
				case 186:
					j = 0xea;
					break;
				case 187:
					j = 0x18;
					break;
				case 188:
					j = 0x73;
					break;
				case 189:
					j = 0xd8;
					break;
				case 190:
					j = 0xad;
					break;
				case 191:
					j = 0x69;
					break;
				case 192:
					j = 0xc;
					break;
				case 193:
					j = 0xfe;
					break;
				case 194:
					j = 0x65;
					break;
				case 195:
					j = 0xcf;
					break;
				case 196:
					j = 0x3c;
					break;
				case 197:
					j = 0xa4;
					break;
				case 198:
					j = 0x5d;
					break;
				case 199:
					j = 0x87;
					break;
				case 200:
					j = 0x85;
					break;
				case 201:
					j = 0xc7;
					break;
				case 202:
					j = 0xfa;
					break;
				case 203:
					j = 0x8b;
					break;
				case 204:
					j = 0x9f;
					break;
				case 205:
					j = 0x57;
					break;
				case 206:
					j = 0x88;
					break;
				case 207:
					j = 0x95;
					break;
				case 208:
					j = 0x5e;
					break;
				case 209:
					j = 0x58;
					break;
				case 210:
					j = 0x79;
					break;
				case 211:
					j = 0x25;
					break;
				case 212:
					j = 0xac;
					break;
				case 213:
					j = 0x9a;
					break;
				case 214:
					j = 0x75;
					break;
				case 215:
					j = 0x4;
					break;
				case 216:
					j = 0x16;
					break;
				case 217:
					j = 0xc0;
					break;
				case 218:
					j = 0x30;
					break;
				case 219:
					j = 0x8a;
					break;
				case 220:
					j = 0xdc;
					break;
				case 221:
					j = 0x67;
					break;
				case 222:
					j = 0x33;
					break;
				case 223:
					j = 0xf;
					break;
				case 224:
					j = 0xae;
					break;
				case 225:
					j = 0x14;
					break;
				case 226:
					j = 0x78;
					break;
				case 227:
					j = 0xa7;
					break;
				case 228:
					j = 0xe0;
					break;
				case 229:
					j = 0xbf;
					break;
				case 230:
					j = 0x6c;
					break;
				case 231:
					j = 0xca;
					break;
				case 232:
					j = 0xfd;
					break;
				case 233:
					j = 0x2f;
					break;
				case 234:
					j = 0x98;
					break;
				case 235:
					j = 0xa8;
					break;
				case 236:
					j = 0xff;
					break;
				case 237:
					j = 0x4d;
					break;
				case 238:
					j = 0x56;
					break;
				case 239:
					j = 0xbc;
					break;
				case 240:
					j = 0x1b;
					break;
				case 241:
					j = 0xc9;
					break;
				case 242:
					j = 0xd3;
					break;
				case 243:
					j = 0xf0;
					break;
				case 244:
					j = 0x2a;
					break;
				case 245:
					j = 0x1;
					break;
				case 246:
					j = 0x80;
					break;
				case 247:
					j = 0xed;
					break;
				case 248:
					j = 0xe3;
					break;
				case 249:
					j = 0x42;
					break;
				case 250:
					j = 0x86;
					break;
				case 251:
					j = 0x5f;
					break;
				case 252:
					j = 0x38;
					break;
				case 253:
					j = 0x4f;
					break;
				case 254:
					j = 0xa2;
					break;
				default:
					j = 0x93;
					break;
			}
			int xl = (s & 0xff) - j;
			if (xl < 0)
				xl += 256;
			int xh = ((s & 0xffff) >>> 8) - j;
			if (xh < 0)
				xh += 256;
			for (int i = 0; i < data.length; i++)
			{
				if (i % 2 == 0)
				{
					data[i] = (char) (data[i] ^ xl);
					xl = ((xl >>> 3 | xl << 5) ^ data[i]) & 0xff;
				}
				else
				{
					data[i] = (char) (data[i] ^ xh);
					xh = ((xh >>> 3 | xh << 5) ^ data[i]) & 0xff;
				}
			}
			decodedCache[h] = new java.lang.String(data).intern();
		}
		return decodedCache[h];
	}

}
