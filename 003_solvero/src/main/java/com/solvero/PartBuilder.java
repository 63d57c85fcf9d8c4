package com.solvero;

import javax.activation.DataHandler;
import javax.activation.FileTypeMap;
import javax.mail.MessagingException;
import javax.mail.internet.InternetHeaders;
import javax.mail.internet.MimeBodyPart;
import javax.mail.util.ByteArrayDataSource;

/**
 * One MIME part of a message a reader assembles: either its own header lines and content, or a
 * file's name, type and bytes.
 */
public class PartBuilder {

	private final InternetHeaders headers;
	private final String name;
	private final String type;
	private final byte[] content;

	public PartBuilder(InternetHeaders headers, byte[] content) {
		this(-1, headers, content);
	}

	public PartBuilder(int id, InternetHeaders headers, byte[] content) {
		this.headers = headers;
		this.name = null;
		this.type = null;
		this.content = content;
	}

	/** A file part; type is a MIME type, or a Mac file type, in which case the name decides. */
	public PartBuilder(int id, String name, String type, byte[] content) {
		this.headers = null;
		this.name = name;
		this.type = type;
		this.content = content;
	}

	public MimeBodyPart build() throws MessagingException {
		if (headers != null)
			return new MimeBodyPart(headers, content);
		String contentType = type != null && type.indexOf('/') > 0 ? type
				: FileTypeMap.getDefaultFileTypeMap().getContentType(name == null ? "" : name);
		MimeBodyPart part = new MimeBodyPart();
		part.setDataHandler(new DataHandler(new ByteArrayDataSource(content, contentType)));
		if (name != null && name.length() > 0)
			part.setFileName(name);
		return part;
	}
}
