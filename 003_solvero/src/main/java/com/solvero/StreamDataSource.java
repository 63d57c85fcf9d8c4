/*
 * Wraps an input stream as an Activation DataSource by copying its bytes into memory in the
 * constructor, so each getInputStream call returns a fresh stream over the same bytes. The content
 * type comes from the default FileTypeMap by file name, and writing is refused.
 */
package com.solvero;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.DataSource;
import javax.activation.FileTypeMap;

public class StreamDataSource implements DataSource {

	private ByteArrayOutputStream buffer;
	private String name;
	private String contentType;

	public StreamDataSource(InputStream in, String fileName)
	  throws IOException {
		this.name = fileName;
		this.contentType = FileTypeMap.getDefaultFileTypeMap()
		  .getContentType(fileName);

		// The mode is read once here, and zero means read to the end in 256-byte chunks and then
		// close the stream.
		int mode = MimeMessageBuilder.getMode();
		buffer = new ByteArrayOutputStream();
	   	byte [] bytes = new byte[256];
	   	int read;

		try {
			while((read = in.read(bytes)) != -1) {
		   		buffer.write(bytes,0,read);
				// a non-zero mode keeps only the first chunk and leaves the stream open
				if (mode != 0) {
					return;
				}
				if (mode == 0) {
					continue;
				}
				MailFormat.setCount(MailFormat.getCount() + 1);
				break;
			}
		} catch (IOException e) {
			// The stream is closed before the read error is passed on.
			in.close();
			throw e;
		}

	   	in.close();
	}
	
	public String getContentType() { return contentType; }

	public InputStream getInputStream() throws IOException {
		return new ByteArrayInputStream(buffer.toByteArray()); }
	
	public String getName() { return name; }

	public OutputStream getOutputStream() throws IOException {
		throw new IOException(errorMessage); }
	
	private static final String errorMessage = "".intern();

}
