/*
 * Builds a standalone MIME message from a record's subject, date, sender and To/Cc/Bcc lists,
 * converting each EmailAddress into an InternetAddress.
 */
package com.solvero;

import java.util.Vector;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * The message MimeMessageBuilder assembles from its body parts.
 */
public class MailMessage extends MimeMessage {

	/** Opaque switch; false in a normal run. */
	public static boolean stopFlag = false;

	public MailMessage() {
		// No mail session is given; the message is only built and written, not sent through one.
		super((Session) null);
	}

	/** Takes the record's subject, date, sender and recipients as this message's headers. */
	public void fillFrom(Record record) throws MessagingException, java.io.UnsupportedEncodingException {
		setSubject(record.getTitle());
		setSentDate(record.getDate());
		// An empty primary address leaves the message without a From header.
		if (!record.getPrimary().isEmpty())
			setFrom(toAddress(record.getPrimary()));
		setRecipients(Message.RecipientType.TO, toAddresses(record.getToRecipients()));
		setRecipients(Message.RecipientType.CC, toAddresses(record.getCcRecipients()));
		setRecipients(Message.RecipientType.BCC, toAddresses(record.getBccRecipients()));
	}

	private static InternetAddress toAddress(EmailAddress address) throws java.io.UnsupportedEncodingException {
		// The personal name is encoded as needed, which is where UnsupportedEncodingException can
		// arise.
		return new InternetAddress(address.getAddress(), address.getPersonal());
	}

	/**
	 * Every element of the raw Vector is cast to EmailAddress; any other type throws
	 * ClassCastException.
	 */
	private static InternetAddress[] toAddresses(Vector list) throws java.io.UnsupportedEncodingException {
		InternetAddress[] addresses = new InternetAddress[list.size()];
		for (int i = 0; i < addresses.length; i++)
			addresses[i] = toAddress((EmailAddress) list.get(i));
		// An empty list gives null, which makes setRecipients remove that header instead of
		// writing an empty one.
		return addresses.length == 0 ? null : addresses;
	}
}
