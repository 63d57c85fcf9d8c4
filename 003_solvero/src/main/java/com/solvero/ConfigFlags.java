package com.solvero;

/**
 * Opaque switch of MailAttachmentReader: true in a normal run (an attachment's stored path is
 * tried as it stands first).
 */
public class ConfigFlags {

	public static boolean enabled = true;
}
