package com.solvero;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import javax.mail.MessagingException;
import javax.mail.internet.InternetHeaders;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;

public class MessageFileReader extends MailReader
{
	private boolean hasMessage;
	private String currentLine;
	private LittleEndianOffsetTable entryTable = null;
	private MimeMessage mimeMessage;
	private MailReader delegate = null;
	private BufferedReader lineReader;
	private BufferedRandomAccessFile dataReader;
	private HashMap<Integer, FolderRecord> folders = new HashMap<Integer, FolderRecord>();

	private static final String[] encodedStrings;
	private static final String[] decodedStrings;

	public MessageFileReader(ResourcePath dir)
	{	super(dir);
		hasMessage = false;
	}

	public MessageFileReader(ResourcePath dir, HashMap<Integer, FolderRecord> folders)
	{	this(dir);
		this.folders = folders;
	}

	@Override
	public void open() throws InvalidFileException
	{	boolean inactive = RuntimeFlags.isInactive();
		try
		{	dataReader = new BufferedRandomAccessFile(context, "");
			dataReader.skipBytes(32);
			String sig = dataReader.readString(4);
			if (decodeString(-3149, 23858).equals(sig))
				loadIndex();
		}
		catch (IOException e)
		{	Log.error(e);
			throw new InvalidFileException(context, e);
		}
		String dataSig = "";
		boolean valid = true;
		if (!inactive && entryTable != null && AppState.getConfig().isStrict())
		{	try
			{	BlockInfo entry = entryTable.getEntry(0x304);
				if (entry != null)
				{	dataReader.seek(entry.offset);
					dataSig = dataReader.readString(4);
				}
			}
			catch (IOException e) { }

			if (!entryTable.hasEntry(0xB1F) && dataSig.equals(decodeString(-3137, -13686)))
				valid = false;

			if (!valid)
			{	String fileName = context.getName();
				Log.warn(decodeString(-3139, -13704) + fileName);
			}
		}

		hasMessage = (entryTable != null && valid);
	}

	@Override
	public String getFolderPath(boolean hierarchical)
	{	String location = "";
		try
		{	BlockInfo entry = entryTable.getEntry(0x352);
			if (entry != null)
			{	dataReader.seek(entry.offset);
			
				int folderId = dataReader.readIntLE();
				FolderRecord folder = folders.get(Integer.valueOf(folderId));
			
				if (folder != null)
				{	location = ResourcePath.decodeName(folder.rawName, folder.nameEncoding);
				
					int parentId = folder.parentId;
					char pathSep = '.';
					if (hierarchical)
						pathSep = File.separatorChar;
					for (boolean loopDone = false; !loopDone;)
					{	if (parentId <= 0)
						{	loopDone = true;
							break;
						}
						
						folder = folders.get(Integer.valueOf(parentId));
						parentId = 0;
						if (folder != null)
						{	location = ResourcePath.decodeName(folder.rawName, folder.nameEncoding) + pathSep + location;
							parentId = folder.parentId;
						}
					}
					
				}
				else
				{	location = decodeString(-3146, -4485) + folderId;
				}
			}
		}
		catch (IOException e)
		{	Log.error(e);
		}

		return location;
	}

	private void loadIndex() throws IOException
	{	dataReader.skipBytes(4);
		boolean inactive = RuntimeFlags.isInactive();
	
		entryTable = new LittleEndianOffsetTable(dataReader.getPosition(), dataReader);
		BlockInfo entry = entryTable.getEntry(0xD05);
		if (!inactive)
		{	if (entry == null)
				return;
			dataReader.seek(entry.offset);
		}
		LittleEndianOffsetTable extraTable = new LittleEndianOffsetTable(dataReader.getPosition(), dataReader);
		entryTable.putAll(extraTable);
	}

	@Override
	public boolean hasNextMessage()
	{	boolean active = RuntimeFlags.isActive();
		boolean valid = hasMessage;
		if (active)
			if (hasMessage)
				hasMessage = false;
		return valid;
	}

	@Override
	public Record nextMessage()
	{	Record _record = new Record();
		boolean active = RuntimeFlags.isActive();
		ArrayList<MimeBodyPart> attachments = new ArrayList<MimeBodyPart>();
		ArrayList<MimeBodyPart> parts = new ArrayList<MimeBodyPart>();
		try
		{	readSenderAddress(_record);
			readRecipients(_record);
			readCcRecipients(_record);
			readBccRecipients(_record);
			readDate(_record);
			readSubject(_record);
			readMessageId(_record);
			readBodyText(_record);
			readPriority(_record);
			readConversationTopic(_record);
			readFlagBits(_record);
			readStatusFlags(_record);
		}
		catch (IOException e)
		{	Log.error(e);
		}

		try
		{	BlockInfo entry = entryTable.getEntry(0x1E04);
			parseBody(entry, _record);
		}
		catch (IOException e)
		{	Log.error(decodeString(-3140, 24441));
		}

		BlockInfo nestedEntry = entryTable.getEntry(0x307);
		if (nestedEntry != null)
		{	try
			{	dataReader.seek(nestedEntry.offset);
				dataReader.skipBytes(4);
				byte fileId[] = new byte[16];
				dataReader.readFully(fileId);
				File dataFile = resolveDataFile(fileId);
				if (active && dataFile == null)
					return _record;
				if (active && dataFile.exists())
				{	delegate = new NestedFileReader(new ResourcePath(dataFile, new NestedFileFormat()));
					try
					{	delegate.open();
						Record result = delegate.nextMessage();
						result.setStatus(_record.getStatus());
						result.setExtendedStatus(_record.getExtendedStatus());
						_record = result;
					}
					catch (InvalidFileException e)
					{	Log.error(e);
						delegate.cleanup();
						delegate = null;
					}
				}
				else
				{	Log.error(decodeString(-3163, -13317) + dataFile);
				}
			}
			catch (IOException e)
			{	Log.error(e);
			}
			return _record;
		}

		BlockInfo textEntry = entryTable.getEntry(0x1F1E);
		if (textEntry != null)
		{	int textSize = entryTable.getEntry(0x1F1E).size;
			if (active && textSize > 0)
			{	long textPosition = entryTable.getEntry(0x1F1E).offset;
				try
				{	dataReader.seek(textPosition);
					String text = dataReader.readEncodedString(textSize);
					boolean mime = text.matches(decodeString(-3144, 18044));
					MimeBodyPart mimePart = new MimeBodyPart();
					String subtype = decodeString(-3166, -9669);
					if (active)
					{	if (mime)
							subtype = decodeString(-3150, -10060);
						try
						{	mimePart.setText(text, decodeString(-3148, -18065), subtype);
						}
						catch (MessagingException e)
						{	Log.error(decodeString(-3138, -11996));
						}
					}
					if (active)
					{	if (mime)
							parts.add(mimePart);
						else
							attachments.add(mimePart);
					}
				}
				catch (IOException e) { }
			}
		}

		if (active)
			readAttachments(attachments, parts);
		try
		{	mimeMessage = MimeMessageBuilder.merge(attachments.toArray(new MimeBodyPart[0]), parts.toArray(new MimeBodyPart[0]));
			_record.setContentType(mimeMessage.getContentType());
		}
		catch (Exception e)
		{	Log.error(decodeString(-3164, 13087) + e);
		}
		return _record;
	}

	private boolean parseBody(BlockInfo entry, Record _record) throws IOException
	{	boolean parsed = false;
		boolean inactive = RuntimeFlags.isInactive();
		if (!inactive && entry == null)
			return parsed;
		if (entry.size < 0 || entry.offset + entry.size > context.length())
			throw new IOException("Body section exceeds file length: " + context);
		byte data[] = new byte[entry.size];
		dataReader.seek(entry.offset);
		dataReader.readFully(data);
		BufferedReader reader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(data)));
		for (Entry header = readHeader(reader); header != null; header = readHeader(reader))
		{	if (header.isSubject() && _record.getTitle().length() > 0)
			{	String value = header.getValue();
				if (!value.equals(_record.getTitle()))
					_record.setSubject(value);
			}
			else
			{	_record.applyProperties(header);
			}
		}

		parsed = true;
		reader.close();
		return parsed;
	}

	private Entry readHeader(BufferedReader reader) throws IOException
	{	Entry header = null;
		boolean inactive = RuntimeFlags.isInactive();
		String inputString = reader.readLine();
		String trimmed = inputString;
		if (!inactive)
		{	if (trimmed == null)
				return header;
			trimmed = inputString.trim();
		}
		if (!inactive && trimmed.length() <= 0)
			return header;
		StringBuilder builder = new StringBuilder();
		for (boolean more = true; more;)
		{	builder.append(inputString);
			reader.mark(0x1400);
			inputString = reader.readLine();
			// a following line that starts with whitespace continues the current header
			boolean continued = false;
			if (inputString != null)
				continued = inputString.trim().length() != 0;
			if (continued)
				continued = Character.isWhitespace(inputString.charAt(0));
			if (!continued)
			{	more = false;
				reader.reset();
				continue;
			}
		}
		String line = builder.toString();
		header = Entry.parse(line);

		return header;
	}

	private void readAttachments(ArrayList<MimeBodyPart> attachments, ArrayList<MimeBodyPart> parts)
	{	boolean active = RuntimeFlags.isActive();
		try
		{	BlockInfo attachmentEntry = entryTable.getEntry(0xD21);
			if (active)
			{	if (attachmentEntry == null)
					return;
				dataReader.seek(attachmentEntry.offset);
			}
			int attachmentCount = dataReader.readIntLE();
			if (active)
			{	if (attachmentCount < 0)
					attachmentCount = 0;
				// the count is followed by one two-byte size per attachment inside the section
				int maxCount = Math.max(0, (attachmentEntry.size - 4) / 2);
				if (attachmentCount > maxCount)
					attachmentCount = maxCount;
			}
			int attachmentSizes[] = new int[attachmentCount];
			for (int i = 0; i < attachmentCount; i++)
				attachmentSizes[i] = dataReader.readShortLE();

			for (int i = 0; i < attachmentCount; i++)
			{	long pos = dataReader.getPosition();
				if (active)
				{	if (pos >= attachmentEntry.offset + attachmentEntry.size)
						return;
					pos = dataReader.getPosition();
				}
				LittleEndianOffsetTable attachmentInfoTable = new LittleEndianOffsetTable(pos, dataReader, true);
				BlockInfo fileEntry = attachmentInfoTable.getEntry(0x142C);
				if (fileEntry != null)
				{	dataReader.seek(fileEntry.offset + 4L);
					byte fileId[] = new byte[16];
					dataReader.readFully(fileId);
					File messageFile = resolveMessageFile(fileId);
					InternetHeaders headers = new InternetHeaders();
					byte content[] = readMessageFile(messageFile, headers);
					if (content != null)
					{	MimeBodyPart part = (new PartBuilder(headers, content)).build();
						if (part.getContentID() != null)
							parts.add(part);
						else
							attachments.add(part);
					}
				}
				dataReader.seek(pos + attachmentSizes[i]);
			}
		}
		catch (Exception e)
		{	Log.debug(decodeString(-3167, -2394));
		}
	}

	private static byte[] readMessageFile(File messageFile, InternetHeaders headers)
	{	byte content[] = null;
		boolean active = RuntimeFlags.isActive();
		BufferedRandomAccessFile raf = null;
		if (messageFile != null)
		{	try
			{	raf = new BufferedRandomAccessFile(messageFile, "");
				raf.skipBytes(32);
				String sig = raf.readString(4);
				if (!decodeString(-3159, -15946).equals(sig))
				{	Log.error(decodeString(-3168, -12527) + sig);
				}
				else
				{	int available = (int)messageFile.length() - 40;
					raf.skipBytes(4);
					long headerStart = raf.getPosition();
					boolean isHeader = true;
					long lineStart = 0L;
					// header lines run up to the first empty line; the body follows
					for (boolean more = true; more;)
					{	lineStart = raf.getPosition();
						String line = raf.readLine();
						if (active && line != null && line.length() > 0)
						{	headers.addHeaderLine(line);
						}
						else
						{	isHeader = false;
							raf.seek(lineStart);
						}
						more = isHeader;
					}

					int bodyLength = available - (int)(lineStart - headerStart);
					content = new byte[bodyLength];
					raf.readFully(content);
				}
			}
			catch (IOException e)
			{	Log.error(decodeString(-3141, 6028) + messageFile);
			}
		}

		try
		{	if (raf != null)
				raf.flushAndClose();
		}
		catch (IOException e) { }
		return content;
	}

	private File resolveDataFile(byte fileId[])
	{	String dataDir = decodeString(-3142, 14864);
		String fileSuffix = decodeString(-3152, 10936);
		return buildFile(fileId, dataDir, fileSuffix);
	}

	private File resolveMessageFile(byte fileId[])
	{	String messageDir = decodeString(-3145, 28833);
		String fileSuffix = decodeString(-3151, -17589);
		return buildFile(fileId, messageDir, fileSuffix);
	}

	private File buildFile(byte fileId[], String baseDir, String fileSuffix)
	{	int subdir = fileId[0] & 0xff;
		boolean active = RuntimeFlags.isActive();
		StringBuilder nameBuilder = new StringBuilder();
		nameBuilder.append(String.format(decodeString(-3162, 12916), new Object[] {
			Byte.valueOf(fileId[0])
		}));
		nameBuilder.append(String.format(decodeString(-3143, -14529), new Object[] {
			Byte.valueOf(fileId[1])
		}));
		nameBuilder.append(String.format(decodeString(-3143, -14529), new Object[] {
			Byte.valueOf(fileId[2])
		}));
		nameBuilder.append(String.format(decodeString(-3143, -14529), new Object[] {
			Byte.valueOf(fileId[3])
		}));
		nameBuilder.append("");
		nameBuilder.append(String.format(decodeString(-3143, -14529), new Object[] {
			Byte.valueOf(fileId[4])
		}));
		nameBuilder.append(String.format(decodeString(-3143, -14529), new Object[] {
			Byte.valueOf(fileId[5])
		}));
		nameBuilder.append("");
		nameBuilder.append(String.format(decodeString(-3143, -14529), new Object[] {
			Byte.valueOf(fileId[6])
		}));
		nameBuilder.append(String.format(decodeString(-3143, -14529), new Object[] {
			Byte.valueOf(fileId[7])
		}));
		nameBuilder.append("");
		nameBuilder.append(String.format(decodeString(-3143, -14529), new Object[] {
			Byte.valueOf(fileId[8])
		}));
		nameBuilder.append(String.format(decodeString(-3143, -14529), new Object[] {
			Byte.valueOf(fileId[9])
		}));
		nameBuilder.append("");
		nameBuilder.append(String.format(decodeString(-3143, -14529), new Object[] {
			Byte.valueOf(fileId[10])
		}));
		nameBuilder.append(String.format(decodeString(-3143, -14529), new Object[] {
			Byte.valueOf(fileId[11])
		}));
		nameBuilder.append(String.format(decodeString(-3143, -14529), new Object[] {
			Byte.valueOf(fileId[12])
		}));
		nameBuilder.append(String.format(decodeString(-3143, -14529), new Object[] {
			Byte.valueOf(fileId[13])
		}));
		nameBuilder.append(String.format(decodeString(-3143, -14529), new Object[] {
			Byte.valueOf(fileId[14])
		}));
		nameBuilder.append(String.format(decodeString(-3143, -14529), new Object[] {
			Byte.valueOf(fileId[15])
		}));
		StringBuilder fileTail = new StringBuilder();
		fileTail.append(File.separatorChar).append(baseDir);
		fileTail.append(File.separatorChar).append(subdir);
		fileTail.append(File.separatorChar).append(nameBuilder.toString()).append(fileSuffix);
		// walk up from the source file to the directory with the expected name
		File find = context.getParentFile();
		boolean notFound = true;
		while (find != null)
		{	if (active)
			{	if (!notFound)
					break;
				if (decodeString(-3165, 17756).equals(find.getName()))
				{	notFound = false;
					continue;
				}
			}
			find = find.getParentFile();
			if (!active)
				break;
		}
		if (active && find != null)
			find = new File(find.getPath() + fileTail.toString());
		return find;
	}

	private void readConversationTopic(Record _record) throws IOException
	{	boolean active = RuntimeFlags.isActive();
		BlockInfo entry = entryTable.getEntry(0x1E02);
		if (active)
		{	if (entry == null)
				return;
			dataReader.seek(entry.offset);
		}
		_record.setConversationTopic(dataReader.readString(entry.size));
	}

	private void readSenderAddress(Record _record) throws IOException
	{	boolean active = RuntimeFlags.isActive();
		BlockInfo entry = entryTable.getEntry(0xD03);
		if (active)
		{	if (entry == null)
				return;
			dataReader.seek(entry.offset);
			dataReader.skipBytes(35);
		}
		int length = dataReader.readIntLE();
		String name = dataReader.readString(length);
		int addressLength = dataReader.readIntLE();
		String rawAddress = dataReader.readEncodedString(addressLength);
		EmailAddress address = new EmailAddress(rawAddress, name);
		_record.setSender(address);
	}

	private void readRecipients(Record _record) throws IOException
	{	boolean active = RuntimeFlags.isActive();
		BlockInfo entry = entryTable.getEntry(0xD1E);
		if (active)
		{	if (entry == null)
				return;
			dataReader.seek(entry.offset);
		}
		int count = dataReader.readIntLE();
		dataReader.skipBytes(1);
		while (count > 0)
		{	int length = dataReader.readShortLE();
			long nextPos = length + dataReader.getPosition();
			dataReader.skipBytes(28);
			int nameLength = dataReader.readIntLE();
			String name = dataReader.readString(nameLength);
			int addressLength = dataReader.readIntLE();
			String rawAddress = dataReader.readEncodedString(addressLength);
			EmailAddress address = new EmailAddress(rawAddress, name);
			address.setType(4);
			_record.addToRecipient(address);
			dataReader.seek(nextPos);
			count--;
			if (!active)
				break;
		}
	}

	private void readCcRecipients(Record _record) throws IOException
	{	boolean active = RuntimeFlags.isActive();
		BlockInfo entry = entryTable.getEntry(0xD1F);
		if (active)
		{	if (entry == null)
				return;
			dataReader.seek(entry.offset);
		}
		int count = dataReader.readIntLE();
		dataReader.skipBytes(1);
		while (count > 0)
		{	int length = dataReader.readShortLE();
			long nextPos = length + dataReader.getPosition();
			dataReader.skipBytes(28);
			int nameLength = dataReader.readIntLE();
			String name = dataReader.readString(nameLength);
			int addressLength = dataReader.readIntLE();
			String rawAddress = dataReader.readEncodedString(addressLength);
			EmailAddress address = new EmailAddress(rawAddress, name);
			address.setType(4);
			_record.addCcRecipient(address);
			dataReader.seek(nextPos);
			count--;
			if (!active)
				break;
		}
	}

	private void readBccRecipients(Record _record) throws IOException
	{	boolean inactive = RuntimeFlags.isInactive();
		BlockInfo entry = entryTable.getEntry(0xD20);
		if (!inactive)
		{	if (entry == null)
				return;
			dataReader.seek(entry.offset);
		}
		int count = dataReader.readIntLE();
		dataReader.skipBytes(1);
		while (count > 0)
		{	int length = dataReader.readShortLE();
			long nextPos = length + dataReader.getPosition();
			dataReader.skipBytes(28);
			int nameLength = dataReader.readIntLE();
			String name = dataReader.readString(nameLength);
			int addressLength = dataReader.readIntLE();
			String rawAddress = dataReader.readEncodedString(addressLength);
			EmailAddress address = new EmailAddress(rawAddress, name);
			address.setType(4);
			_record.addBccRecipient(address);
			dataReader.seek(nextPos);
			count--;
			if (inactive)
				break;
		}
	}

	private void readDate(Record _record) throws IOException
	{	boolean active = RuntimeFlags.isActive();
		BlockInfo entry = entryTable.getEntry(0x4D01);
		if (active && entry == null)
			entry = entryTable.getEntry(0x4D02);
		if (active && entry == null)
			entry = entryTable.getEntry(0x4D04);
		if (entry != null)
		{	dataReader.seek(entry.offset);
			_record.setDate(DateConverter.fromFileTime(dataReader.readLongLE()));
		}
	}

	private void readSubject(Record _record) throws IOException
	{	boolean active = RuntimeFlags.isActive();
		BlockInfo entry = entryTable.getEntry(0x1E01);
		if (active)
		{	if (entry == null)
				return;
			dataReader.seek(entry.offset);
		}
		_record.setSubject(dataReader.readString(entry.size));
	}

	private void readMessageId(Record _record) throws IOException
	{	boolean active = RuntimeFlags.isActive();
		BlockInfo entry = entryTable.getEntry(0x1E03);
		if (active)
		{	if (entry == null)
				return;
			dataReader.seek(entry.offset);
		}
		_record.setMessageId(dataReader.readString(entry.size));
	}

	private void readPriority(Record _record) throws IOException
	{	boolean inactive = RuntimeFlags.isInactive();
		BlockInfo entry = entryTable.getEntry(0x281);
		if (!inactive)
		{	if (entry == null)
				return;
			dataReader.seek(entry.offset);
		}
		_record.setPriorityLevel(dataReader.readShortLE());
	}

	private void readFlagBits(Record _record) throws IOException
	{	boolean active = RuntimeFlags.isActive();
		BlockInfo entry = entryTable.getEntry(0x3E3);
		if (active)
		{	if (entry == null)
				return;
			dataReader.seek(entry.offset);
		}
		int value = dataReader.readIntLE();
		if (value == 1)
			_record.addExtendedStatusLetter('F');
	}

	private void readStatusFlags(Record _record) throws IOException
	{	boolean active = RuntimeFlags.isActive();
		BlockInfo entry = entryTable.getEntry(0xB7D);
		int value;
		if (active && entry != null)
		{	dataReader.seek(entry.offset);
			value = dataReader.readRawByte();
			if ((value & 1) == 1)
				_record.addStatusLetter('R');
		}
		entry = entryTable.getEntry(0xB3D);
		if (active && entry != null)
		{	dataReader.seek(entry.offset);
			value = dataReader.readRawByte();
			if ((value & 1) == 1)
				_record.addExtendedStatusLetter('A');
		}
		entry = entryTable.getEntry(0xB3E);
		if (entry == null)
			return;
		dataReader.seek(entry.offset);
		value = dataReader.readRawByte();
		if ((value & 1) == 1)
			_record.addExtendedStatusLetter('P');
	}

	private void readBodyText(Record _record) throws IOException
	{	BlockInfo entry = entryTable.getEntry(0x1F01);
		if (entry != null)
		{	if (entry.size <= 0)
				return;
			dataReader.seek(entry.offset);
			int firstChar = dataReader.readChar();
			if (firstChar == 0xFFFF)
				_record.setBody(dataReader.readString(entry.size - 2, decodeString(-3147, -27859)));
			else
				_record.setBody(readString(entry));
			return;
		}
		entry = entryTable.getEntry(0x1F2A);
		if (entry != null && entry.size > 0)
		{	dataReader.seek(entry.offset);
			int firstChar = dataReader.readChar();
			if (firstChar == 0xFFFF)
				_record.setBody(dataReader.readString(entry.size - 2, decodeString(-3161, 27610)));
			else
				_record.setBody(readString(entry));
		}
	}

	private String readString(BlockInfo entry)
		throws IOException
	{	dataReader.seek(entry.offset);
		return dataReader.readEncodedString(entry.size);
	}

	@Override
	public String nextLine()
	{	boolean active = RuntimeFlags.isActive();
		if (active && delegate == null)
		{	StringBuffer msg = new StringBuffer();
			msg.append(currentLine).append(lineSeparator);
			return msg.toString();
		}
		else
		{	return delegate.nextLine();
		}
	}

	@Override
	public boolean hasNextLine()
	{	boolean inactive = RuntimeFlags.isInactive();
		boolean enabled = false;
		if (!inactive && delegate != null)
		{	enabled = delegate.hasNextLine();

		}
		else
		{	if (!inactive && lineReader == null)
			{	try
				{	lineReader = new BufferedReader(new InputStreamReader(mimeMessage.getInputStream(), decodeString(-3161, 27610)));
				}
				catch (Exception e)
				{	enabled = false;
				}
			}
			if (lineReader != null)
			{	try
				{	currentLine = lineReader.readLine();
					enabled = currentLine != null;
					if (!inactive && !enabled)
					{	lineReader.close();
						lineReader = null;
					}
				}
				catch (IOException e)
				{	enabled = false;
				}
			}
		}
		return enabled;
	}

	@Override
	protected void close()
	{	boolean inactive = RuntimeFlags.isInactive();
		if (!inactive && dataReader != null)
		{	try
			{	dataReader.flushAndClose();
			}
			catch (IOException e)
			{	dataReader = null;
			}
		}
		if (!inactive && lineReader != null)
		{	try
			{	lineReader.close();
			}
			catch (IOException e)
			{	lineReader = null;
			}
		}
		if (delegate != null)
			delegate.cleanup();

	}
	private static Exception unwrap(Exception _ex)
	{   return _ex;
	}
	private static String decodeString(int _p, int _c)
	{	
		int _i = (_p ^ 0xFFFFF3B1) & 0xFFFF;
		if (decodedStrings[_i] == null)
		{	char[] _ca = encodedStrings[_i].toCharArray();
			int _xc;
			switch (_ca[0] & 0xFF)
			{	case 0  :	_xc = 0xA1; break;
				case 1  :	_xc = 0x0E; break;
				case 2  :	_xc = 0xB4; break;
				case 3  :	_xc = 0xD0; break;
				case 4  :	_xc = 0x53; break;
				case 5  :	_xc = 0x94; break;
				case 6  :	_xc = 0x23; break;
				case 7  :	_xc = 0x6C; break;
				case 8  :	_xc = 0xE9; break;
				case 9  :	_xc = 0x99; break;
				case 10 :	_xc = 0x41; break;
				case 11 :	_xc = 0x81; break;
				case 12 :	_xc = 0xEF; break;
				case 13 :	_xc = 0x12; break;
				case 14 :	_xc = 0xE7; break;
				case 15 :	_xc = 0x0D; break;
				case 16 :	_xc = 0xF3; break;
				case 17 :	_xc = 0x59; break;
				case 18 :	_xc = 0x38; break;
				case 19 :	_xc = 0x63; break;
				case 20 :	_xc = 0x35; break;
				case 21 :	_xc = 0xBA; break;
				case 22 :	_xc = 0xAB; break;
				case 23 :	_xc = 0xF0; break;
				case 24 :	_xc = 0x06; break;
				case 25 :	_xc = 0xCB; break;
				case 26 :	_xc = 0x2D; break;
				case 27 :	_xc = 0x7B; break;
				case 28 :	_xc = 0xDA; break;
				case 29 :	_xc = 0x8A; break;
				case 30 :	_xc = 0x3F; break;
				case 31 :	_xc = 0xAA; break;
				case 32 :	_xc = 0x9A; break;
				case 33 :	_xc = 0x5B; break;
				case 34 :	_xc = 0x44; break;
				case 35 :	_xc = 0xC6; break;
				case 36 :	_xc = 0xA2; break;
				case 37 :	_xc = 0x14; break;
				case 38 :	_xc = 0xD9; break;
				case 39 :	_xc = 0x51; break;
				case 40 :	_xc = 0x2B; break;
				case 41 :	_xc = 0xB7; break;
				case 42 :	_xc = 0xF4; break;
				case 43 :	_xc = 0xE5; break;
				case 44 :	_xc = 0x75; break;
				case 45 :	_xc = 0x0F; break;
				case 46 :	_xc = 0x62; break;
				case 47 :	_xc = 0x86; break;
				case 48 :	_xc = 0x8C; break;
				case 49 :	_xc = 0xD7; break;
				case 50 :	_xc = 0xCD; break;
				case 51 :	_xc = 0x96; break;
				case 52 :	_xc = 0xC2; break;
				case 53 :	_xc = 0xA4; break;
				case 54 :	_xc = 0x4E; break;
				case 55 :	_xc = 0x09; break;
				case 56 :	_xc = 0x9B; break;
				case 57 :	_xc = 0xC7; break;
				case 58 :	_xc = 0xB9; break;
				case 59 :	_xc = 0x74; break;
				case 60 :	_xc = 0xD2; break;
				case 61 :	_xc = 0x57; break;
				case 62 :	_xc = 0x18; break;
				case 63 :	_xc = 0x19; break;
				case 64 :	_xc = 0x88; break;
				case 65 :	_xc = 0xEC; break;
				case 66 :	_xc = 0x4D; break;
				case 67 :	_xc = 0xDE; break;
				case 68 :	_xc = 0xD4; break;
				case 69 :	_xc = 0xFF; break;
				case 70 :	_xc = 0x7C; break;
				case 71 :	_xc = 0x24; break;
				case 72 :	_xc = 0x34; break;
				case 73 :	_xc = 0xC8; break;
				case 74 :	_xc = 0x54; break;
				case 75 :	_xc = 0x40; break;
				case 76 :	_xc = 0x46; break;
				case 77 :	_xc = 0x30; break;
				case 78 :	_xc = 0x82; break;
				case 79 :	_xc = 0x5A; break;
				case 80 :	_xc = 0x4C; break;
				case 81 :	_xc = 0x03; break;
				case 82 :	_xc = 0x36; break;
				case 83 :	_xc = 0x79; break;
				case 84 :	_xc = 0x27; break;
				case 85 :	_xc = 0x3B; break;
				case 86 :	_xc = 0xD3; break;
				case 87 :	_xc = 0x32; break;
				case 88 :	_xc = 0xF5; break;
				case 89 :	_xc = 0xFE; break;
				case 90 :	_xc = 0xA3; break;
				case 91 :	_xc = 0x7E; break;
				case 92 :	_xc = 0xE6; break;
				case 93 :	_xc = 0x3C; break;
				case 94 :	_xc = 0x8E; break;
				case 95 :	_xc = 0x02; break;
				case 96 :	_xc = 0x68; break;
				case 97 :	_xc = 0x37; break;
				case 98 :	_xc = 0xEB; break;
				case 99 :	_xc = 0xEE; break;
				case 100 :	_xc = 0xB2; break;
				case 101 :	_xc = 0x66; break;
				case 102 :	_xc = 0x95; break;
				case 103 :	_xc = 0x33; break;
				case 104 :	_xc = 0x1F; break;
				case 105 :	_xc = 0xFB; break;
				case 106 :	_xc = 0xDF; break;
				case 107 :	_xc = 0x71; break;
				case 108 :	_xc = 0xBD; break;
				case 109 :	_xc = 0xC9; break;
				case 110 :	_xc = 0x07; break;
				case 111 :	_xc = 0x87; break;
				case 112 :	_xc = 0x78; break;
				case 113 :	_xc = 0x8D; break;
				case 114 :	_xc = 0x39; break;
				case 115 :	_xc = 0x97; break;
				case 116 :	_xc = 0x69; break;
				case 117 :	_xc = 0xCE; break;
				case 118 :	_xc = 0x9E; break;
				case 119 :	_xc = 0x7F; break;
				case 120 :	_xc = 0x5F; break;
				case 121 :	_xc = 0x77; break;
				case 122 :	_xc = 0x1C; break;
				case 123 :	_xc = 0x52; break;
				case 124 :	_xc = 0x3D; break;
				case 125 :	_xc = 0x47; break;
				case 126 :	_xc = 0xB0; break;
				case 127 :	_xc = 0x5D; break;
				case 128 :	_xc = 0x2F; break;
				case 129 :	_xc = 0xC5; break;
				case 130 :	_xc = 0xF8; break;
				case 131 :	_xc = 0x1A; break;
				case 132 :	_xc = 0x08; break;
				case 133 :	_xc = 0xC4; break;
				case 134 :	_xc = 0x6D; break;
				case 135 :	_xc = 0x11; break;
				case 136 :	_xc = 0x10; break;
				case 137 :	_xc = 0x04; break;
				case 138 :	_xc = 0xAE; break;
				case 139 :	_xc = 0xE4; break;
				case 140 :	_xc = 0x76; break;
				case 141 :	_xc = 0x21; break;
				case 142 :	_xc = 0x3A; break;
				case 143 :	_xc = 0x93; break;
				case 144 :	_xc = 0x72; break;
				case 145 :	_xc = 0x26; break;
				case 146 :	_xc = 0x58; break;
				case 147 :	_xc = 0x83; break;
				case 148 :	_xc = 0x20; break;
				case 149 :	_xc = 0xCF; break;
				case 150 :	_xc = 0x50; break;
				case 151 :	_xc = 0x90; break;
				case 152 :	_xc = 0x7D; break;
				case 153 :	_xc = 0xF9; break;
				case 154 :	_xc = 0x8F; break;
				case 155 :	_xc = 0x80; break;
				case 156 :	_xc = 0xAF; break;
				case 157 :	_xc = 0xFC; break;
				case 158 :	_xc = 0xB6; break;
				case 159 :	_xc = 0xE0; break;
				case 160 :	_xc = 0x2C; break;
				case 161 :	_xc = 0xA6; break;
				case 162 :	_xc = 0x2E; break;
				case 163 :	_xc = 0x6B; break;
				case 164 :	_xc = 0xA5; break;
				case 165 :	_xc = 0x55; break;
				case 166 :	_xc = 0xD8; break;
				case 167 :	_xc = 0x1B; break;
				case 168 :	_xc = 0xE8; break;
				case 169 :	_xc = 0x5E; break;
				case 170 :	_xc = 0xB1; break;
				case 171 :	_xc = 0x15; break;
				case 172 :	_xc = 0xC0; break;
				case 173 :	_xc = 0x6A; break;
				case 174 :	_xc = 0xBC; break;
				case 175 :	_xc = 0xBB; break;
				case 176 :	_xc = 0x4F; break;
				case 177 :	_xc = 0x98; break;
				case 178 :	_xc = 0xA7; break;
				case 179 :	_xc = 0x1D; break;
				case 180 :	_xc = 0x91; break;
				case 181 :	_xc = 0x45; break;
				case 182 :	_xc = 0x92; break;
				case 183 :	_xc = 0x3E; break;
				case 184 :	_xc = 0xAC; break;
				case 185 :	_xc = 0xF7; break;
				case 186 :	_xc = 0xDD; break;
				case 187 :	_xc = 0x05; break;
				case 188 :	_xc = 0x0A; break;
				case 189 :	_xc = 0x29; break;
				case 190 :	_xc = 0x85; break;
				case 191 :	_xc = 0x49; break;
				case 192 :	_xc = 0x7A; break;
				case 193 :	_xc = 0xBE; break;
				case 194 :	_xc = 0x65; break;
				case 195 :	_xc = 0x48; break;
				case 196 :	_xc = 0x13; break;
				case 197 :	_xc = 0xE3; break;
				case 198 :	_xc = 0x60; break;
				case 199 :	_xc = 0x9F; break;
				case 200 :	_xc = 0x17; break;
				case 201 :	_xc = 0x67; break;
				case 202 :	_xc = 0x64; break;
				case 203 :	_xc = 0xBF; break;
				case 204 :	_xc = 0x28; break;
				case 205 :	_xc = 0x00; break;
				case 206 :	_xc = 0x1E; break;
				case 207 :	_xc = 0x43; break;
				case 208 :	_xc = 0x9D; break;
				case 209 :	_xc = 0xDC; break;
				case 210 :	_xc = 0x9C; break;
				case 211 :	_xc = 0xEA; break;
				case 212 :	_xc = 0xF1; break;
				case 213 :	_xc = 0x61; break;
				case 214 :	_xc = 0x84; break;
				case 215 :	_xc = 0x5C; break;
				case 216 :	_xc = 0xA8; break;
				case 217 :	_xc = 0xC1; break;
				case 218 :	_xc = 0x6E; break;
				case 219 :	_xc = 0xCC; break;
				case 220 :	_xc = 0xDB; break;
				case 221 :	_xc = 0x89; break;
				case 222 :	_xc = 0xAD; break;
				case 223 :	_xc = 0x0B; break;
				case 224 :	_xc = 0x6F; break;
				case 225 :	_xc = 0xE2; break;
				case 226 :	_xc = 0xD6; break;
				case 227 :	_xc = 0x25; break;
				case 228 :	_xc = 0x4B; break;
				case 229 :	_xc = 0xB8; break;
				case 230 :	_xc = 0x31; break;
				case 231 :	_xc = 0x56; break;
				case 232 :	_xc = 0xF6; break;
				case 233 :	_xc = 0x73; break;
				case 234 :	_xc = 0x16; break;
				case 235 :	_xc = 0x0C; break;
				case 236 :	_xc = 0x42; break;
				case 237 :	_xc = 0x8B; break;
				case 238 :	_xc = 0xB5; break;
				case 239 :	_xc = 0x70; break;
				case 240 :	_xc = 0xED; break;
				case 241 :	_xc = 0x01; break;
				case 242 :	_xc = 0x4A; break;
				case 243 :	_xc = 0xC3; break;
				case 244 :	_xc = 0x2A; break;
				case 245 :	_xc = 0xFD; break;
				case 246 :	_xc = 0xE1; break;
				case 247 :	_xc = 0xFA; break;
				case 248 :	_xc = 0xA9; break;
				case 249 :	_xc = 0xB3; break;
				case 250 :	_xc = 0xCA; break;
				case 251 :	_xc = 0x22; break;
				case 252 :	_xc = 0xD1; break;
				case 253 :	_xc = 0xF2; break;
				case 254 :	_xc = 0xA0; break;
				default  :	_xc = 0xD5; break;
			}
			int _j = _xc;
			int _k0 = (_c & 0x00FF) - _j;
			if (_k0 < 0)
				_k0 = _k0 + 256;
			int _k1 = ((_c & 0xFFFF) >>> 8) - _j;
			if (_k1 < 0)
				_k1 = _k1 + 256;
			for (int _i0 = 0; _i0 < _ca.length; ++_i0)
			{	if ((_i0 % 2) == 0)
				{	_ca[_i0] = (char)(_ca[_i0] ^ _k0);
					_k0 = (_k0 >>> 3 | _k0 << 5);
					_k0 = _k0 ^ _ca[_i0];
					_k0 = _k0 & 0xFF;
				}
				else
				{	_ca[_i0] = (char)(_ca[_i0] ^ _k1);
					_k1 = (_k1 >>> 3 | _k1 << 5);
					_k1 = _k1 ^ _ca[_i0];
					_k1 = _k1 & 0xFF;
				}
			}
			decodedStrings[_i] = (new String(_ca)).intern();
		}
		return decodedStrings[_i];
	}
	static
	{	String[] strings = new String[25];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char partLength = '\u0013';
		int position = -1;
	outer:
		while (true)
		{	int key = 67;
			position++;
			String part = data.substring(position, position + partLength);
			int section = -1;
			while (true)
			{	char[] chars = part.toCharArray();
				int index = 0;
				do
				{	int mask;
					switch (index % 7)
					{	case  0 : mask = 49; break;
						case  1 : mask = 124; break;
						case  2 : mask = 41; break;
						case  3 : mask = 66; break;
						case  4 : mask = 49; break;
						case  5 : mask = 41; break;
						default : mask = 100; break;
					}
					chars[index] = (char)(chars[index] ^ (key ^ mask));
					index++;
				}
				while (index < chars.length);
				String value = new String(chars).intern();
				if (section == 0)
				{	strings[count++] = value;
					if ((position += partLength) >= dataLength)
						break outer;
					partLength = data.charAt(position);
				}
				else
				{	strings[count++] = value;
					if ((position += partLength) < dataLength)
					{	partLength = data.charAt(position);
						continue outer;
					}
					data = "";
					dataLength = "".length();
					partLength = '\u0004';
					position = -1;
				}
				key = 20;
				position++;
				part = data.substring(position, position + partLength);
				section = 0;
			}
		}
		encodedStrings = strings;
		decodedStrings = new String[25];
	}
}
