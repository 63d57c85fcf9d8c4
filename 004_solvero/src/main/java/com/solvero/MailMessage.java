package com.solvero;

import javax.mail.Session;
import javax.mail.internet.MimeMessage;

/**
 * The message MimeMessageBuilder assembles from its body parts.
 */
public class MailMessage extends MimeMessage {

	/** Opaque switch; false in a normal run. */
	public static boolean stopFlag = false;

	public MailMessage() {
		super((Session) null);
	}
}
