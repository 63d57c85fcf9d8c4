package com.solvero;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;

/**
 * Tells from the first bytes of a part's data what kind of file it is.
 */
public class DigestUtil {

	/** The file extension of the data's type (the subtype of its MIME type), or "" if unknown. */
	public static String digest(InputStream in) throws IOException {
		String type = URLConnection.guessContentTypeFromStream(in);
		if (type == null)
			return "";
		return type.substring(type.indexOf('/') + 1);
	}
}
