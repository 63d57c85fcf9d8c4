package com.solvero;

import java.io.File;

/**
 * Attachment paths a mailbox stores, as paths of this machine.
 */
public class PathNormalizer {

	/** The path with '\\' and ':' separators turned into this system's separator and no drive or leading separator. */
	public static String normalize(String path) {
		String p = path.replace('\\', '/');
		if (p.length() > 1 && p.charAt(1) == ':')
			p = p.substring(2);
		p = p.replace(':', '/');
		while (p.startsWith("/"))
			p = p.substring(1);
		return p.replace('/', File.separatorChar);
	}
}
