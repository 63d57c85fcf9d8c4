package com.solvero;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public class Record {

	private static final String[] strings = {
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
	};

	private String messageHash;

	public static int mutations;
	
	private EmailAddress primary; 
	private EmailAddress secondary; 
	private EmailAddress replyTo; 
	private EmailAddress source; 

	private String title;
	private Date date;
	private String dateText;
	private Date receivedDate;
	private Vector toRecipients;
	private Vector ccRecipients;
	private Vector bccRecipients;
	private Vector receivedHeaders;
	private boolean receivedDateSet;
	private boolean dateSet;
	private String messageId;
	private String comment;
	private String revision;

	private Vector otherHeaders;
	
	private Vector entries;

	private ParamList parameters;
	private FieldStore store;

	private String status;
	
	private String extendedStatus;
	
	private String priority;
	private String importance;
	
	private String category;
	
	public Record() {
		int mut = mutations;
		
		messageHash = new String();

		primary = new EmailAddress();
		secondary = new EmailAddress();
		replyTo = new EmailAddress();
		source = new EmailAddress();

		title = new String();
		
		date = new Date();
		receivedDate = new Date();

		toRecipients = new Vector();
		ccRecipients = new Vector();
		bccRecipients = new Vector();
		
		receivedHeaders = new Vector();

		
		receivedDateSet = false;
		dateSet = false;

		messageId = new String();

		comment = new String();
		revision = new String();

		otherHeaders = new Vector();
		
		entries = new Vector();
        
		parameters = new ParamList();
		store = new FieldStore(this);
		
		extendedStatus = new String();
		
		status = new String();
		
		priority = new String();
		importance = new String();
		category = new String();
		
		if (mut != 0) {
			int count = MailFormat.count;
			count++;
			MailFormat.count = count;
		}
	}

	public void applyProperties(Entry property) {
		int mut = mutations;

		if (property.isSubject()) {
			setSubject(property.getValue());
			if (mut == 0) return;
		}

		if (property.isSender()) {
			setSender(EmailAddress.parse(property.getValue()));
			if (mut == 0) return;
		}
		if (property.isFrom()) {
			setFrom(EmailAddress.parse(property.getValue()));
			if (mut == 0) return;
		}
		if (property.isReplyTo()) {
			setReplyTo(EmailAddress.parse(property.getValue()));
			if (mut == 0) return;
		}
		if (property.hasSource()) {
			setSource(EmailAddress.parse(property.getValue()));
			if (mut == 0) return;
		}

		if (property.isReceived()) {
			addReceivedHeader(property.getValue());
			if (mut == 0) return;
		}
		
		if (property.isTo()) {
			addToRecipientList(property.getValue());
			if (mut == 0) return;
		}
		if (property.isCc()) {
			addCcRecipientList(property.getValue());
			if (mut == 0) return;
		}
		if (property.isBcc()) {
			addBccRecipientList(property.getValue());
			if (mut == 0) return;
		}

		if (property.isDate()) {
			setDateText(property.getValue());
			if (mut == 0) return;
		}

		if (property.isMessageId()) {
			setMessageId(property.getValue());
			if (mut == 0) return;
		}

		if (property.hasComment()) {
			setComment(property.getValue());
			if (mut == 0) return;
		}
		if (property.hasRevision()) {
			setRevision(property.getValue());
			if (mut == 0) return;
		}
		if (property.hasPhoneValue()) {
			setPhoneList(property.getValue());
			if (mut == 0) return;
		}
		if (property.hasEmailValue()) {
			setEmailList(property.getValue());
			if (mut == 0) return;
		}
		if (property.hasUrlList()) {
			setUrlList(property.getValue());
			if (mut == 0) return;
		}

		if (property.hasParameter()) {
			entries.addElement(property);
			if (mut == 0)
				return;
		}
		
		if (property.isStatus()) {
			setStatus(property.getValue());
			if (mut == 0) return;
		}
		if (property.isExtendedStatus()) {
			setExtendedStatus(property.getValue());
			if (mut == 0) return;
		}
				
		if (property.hasLabel()) {
			setPriority(property.getValue());
			if (mut == 0) return;
		}
		if (property.hasShortLabel()) {
			setPriority(property.getValue());
			if (mut == 0) return;
		}
		
		if (property.hasCategory()) {
			applyCategory(property.getValue());
			if (mut == 0) return;
		}

		if (property.hasStore()) {
			parameters.add(property);
			if (mut == 0) return;
		}
		
		addOtherHeader(property);
	}
	
	// properties

	public boolean isDraft() {
		return store.getRaw().startsWith(strings[11]);
	}

	public boolean isFinal() {
		return store.getRaw().startsWith(strings[9]);
	}

	public void setFrom(EmailAddress email) {
		primary = email;
	}

	private final static EmailAddress defaultUrl =
        new EmailAddress(License.secondaryHost, strings[13]);

	/** The From address. */
	public EmailAddress getPrimary() {
		if (!License.isLicensed())
			primary = defaultUrl;
		return primary;
	}

	public void setSender(EmailAddress email) {
		secondary = email;
	}

	/** The Sender address, the From address when there is none. */
	public EmailAddress getSecondary() {
		if (!License.isLicensed())
			secondary = defaultUrl;
		if (secondary.isEmpty())
			secondary = getPrimary();
		return secondary;
	}

	public void setSubject(String subject) {
		title = subject.trim();
	}

	/** The subject. */
	public String getTitle() {
		if (!License.isLicensed())
			title = License.primaryHost;
		return title;
	}

	public void setReplyTo(EmailAddress email) {
		replyTo = email;
	}

	public void setSource(EmailAddress email) {
		source = email;
	}

	public void setPhoneList(String list) {
		store.setAlt(list.trim());
	}

	public void setEmailList(String list) {
		store.setRaw(list.trim());
	}

	public void setUrlList(String list) {
		store.setExtra(list.trim());
	}

	public void setPhoneHome(String text) {
		store.setField(strings[4], text.trim());
	}
	
	public void setPhoneWork(String text) {
		store.setField(strings[0], text.trim());
	}

	public EmailAddress getReplyTo() {
		return replyTo;
	}

	public EmailAddress getSource() {
		return source;
	}

	public void setDate(Date value) {
		dateSet = true;
		date = value;
		
		if (dateText == null)
			dateText = new SimpleDateFormat(strings[10]).format(value);
	}

	// capture original string
	public void setDateText(String value) {
		dateText = value;
		setDate(HeaderChecks.parseDate(value));
	}

	public Date getDate() {
		if (!dateSet)
			return receivedDate;
		return date;
	}
	
	public String getDateText() {
		return dateText;
	}

	public void setReceivedDate(Date value) {
		receivedDateSet = true;
		receivedDate = value;
	}

	public void setReceivedDateText(String value) {
		setReceivedDate(HeaderChecks.parseDate(value));
	}

	public Date getReceivedDate() {
		if (!receivedDateSet)
			return date;
		return receivedDate;
	}

	public void addToRecipient(EmailAddress recipient) {
		if (!toRecipients.contains(recipient)) // filter duplicates
			toRecipients.addElement(recipient);
	}

	public Vector getToRecipients() {
		return toRecipients;
	}

	public void addCcRecipient(EmailAddress recipient) {
		if (!ccRecipients.contains(recipient) && !recipient.isEmpty())
			ccRecipients.addElement(recipient);
	}
	
	public void addReceivedHeader(String value) {
		receivedHeaders.addElement(value);
		// the first Received header supplies the received date after its last ';'
		if (receivedHeaders.size() == 1 && !receivedDateSet)
			setReceivedDateText(value.substring(value.lastIndexOf(';') + 1).trim());
	}

	public Vector getReceivedHeaders() {
		return receivedHeaders;
	}

	public Vector getCcRecipients() {
		return ccRecipients;
	}

	public void addBccRecipient(EmailAddress recipient) {
		if (!bccRecipients.contains(recipient) && !recipient.isEmpty())
			bccRecipients.addElement(recipient);
	}

	public Vector getBccRecipients() {
		return bccRecipients;
	}

	public String getRevisionText() {
		return getFormattedRevision(true);
	}

	public String getFormattedRevision(boolean format) {
		
		if (format)
			return store.getExtra();
		return store.getRaw();
	}
	
	public String getFlagsText() {
		return store.getAlt();
	}
	
	public String getLabelText() {
		return store.getText();
	}
	
	public String getPhoneHomeText() {
		String phone = store.getField(strings[4]);
		if (phone == null)
			phone = "";
		return phone;
	}
	
	public String getPhoneHomeValue(boolean keepLabel) {
		String phone = getPhoneHomeText();

		if (!keepLabel) {
			int start = phone.indexOf('"') + 1;
			int end = phone.indexOf('"', start);
			if (end > start)
				return phone.substring(start, end);
		}
		return phone;
	}
	
	public String getPhoneWorkText() {
		String phone = store.getField(strings[0]);
		if (phone == null)
			phone = "";
		return phone;
	}
	
	public String getPhoneWorkValue(boolean keepLabel) {
		String phone = getPhoneWorkText();
		
		if (!keepLabel) {
			int start = phone.indexOf('"') + 1;
			int end = phone.indexOf('"', start);
			if (end > start)
				return phone.substring(start, end);
		}
		return phone;
	}
	
	public boolean isDateSet() {
		return dateSet;
	}

	public void addOtherHeader(Entry header) {
		otherHeaders.addElement(header);
	}


	public Vector getOtherHeaders() {
		return otherHeaders;
	}

	public Vector getEntries() {
		return entries;
	}

	@Override
	public String toString() {
		int mut = mutations;
		StringBuffer sbuf = new StringBuffer("");

		sbuf.append(title).append("");
		sbuf.append(secondary).append("");
		sbuf.append(toRecipients).append("");
		sbuf.append(date).append("");
		sbuf.append(store.getExtra()).append("");

		sbuf.append("");

		String value = sbuf.toString();
		if (MailFormat.count != 0)
			mutations = ++mut;
		return value;
	}
	
	public void addToRecipientList(String list) {
		int mut = mutations;
		CsvFieldReader ts = new CsvFieldReader(list);
		while (ts.hasNext()) {
			addToRecipient(EmailAddress.parse(ts.nextField()));
			if (mut != 0) break;
		}
	}

	public void addCcRecipientList(String list) {
		int mut = mutations;
		CsvFieldReader ts = new CsvFieldReader(list);
		while (ts.hasNext()) {
			addCcRecipient(EmailAddress.parse(ts.nextField()));
			if (mut != 0)
				break;
		}
	}

	public void addBccRecipientList(String list) {
		int mut = mutations;
		CsvFieldReader ts = new CsvFieldReader(list);
		while (ts.hasNext()) {
			addBccRecipient(EmailAddress.parse(ts.nextField()));
			if (mut != 0) break;
		}
	}

	public void setMessageId(String value) {
		messageId = value.trim();
	}

	public String getMessageId() {
		return messageId;
	}

	public void buildMessageId() {
		StringBuffer sbuf = new StringBuffer();
		
		sbuf.append("").append(getMessageHash());
		sbuf.append(strings[12]).append("");
		
		setMessageId(sbuf.toString());
	}

	private void computeMessageHash() {
		StringBuffer sbuf = new StringBuffer();
		
		sbuf.append(getSecondary().toString()).append(getToRecipients().toString());
		sbuf.append(getDate().toString());
		
		try {
			messageHash = Codec.encode(sbuf.toString());
		} catch (Exception e) {
            // default to timestamp & title hash
			messageHash = getDate().getTime() + "" + getTitle().hashCode();
		}
	}

	public String getMessageHash() {
		if (messageHash.length() == 0)
			computeMessageHash();
		return messageHash;
	}

	// comment

	public void setComment(String text) {
		comment = text.trim();
	}

	public String getComment() {
		return comment;
	}

	// revision

	public void setRevision(String value) {
		revision = value.trim();
	}

	public String getRevision() {
		return revision;
	}


	public void setStatus(String text) {
		status = text.trim();
	}
	
	public void addStatusLetter(char code) {
        int mut = mutations;
		code = Character.toUpperCase(code);
		
		if (code == 'N') { // clears all status letters
			status = "";
			if (mut == 0)
				return;
		}
		if (status.indexOf(code) == -1)
			status += code;
	}
	
	public void setExtendedStatus(String text) {
		extendedStatus = text.trim();
	}
	
	public void addExtendedStatusLetter(char code) {
		code = Character.toUpperCase(code);
		if (extendedStatus.indexOf(code) == -1)
			extendedStatus += code;
	}
	
	public void setPriority(String value) {
        int mut = mutations;
		value = value.trim();
		
		if (value.length() > 0) {
			
			// check for number value
			if (Character.isDigit(value.charAt(0))) {
				int n = 3;
				try {
					n = Integer.parseInt(value.substring(0, 1));
				} catch (NumberFormatException e) {
					// keeps the default
				}
				setPriorityLevel(n);
				if (mut == 0)
					return;
			}
			
			if (strings[2].equalsIgnoreCase(value)) {
				setPriorityLevel(2);
				if (mut == 0)
					return;
			}
			
			if (strings[1].equalsIgnoreCase(value)) {
				setPriorityLevel(3);
				if (mut == 0)
					return;
			}
			
			if (strings[3].equalsIgnoreCase(value)) {
				setPriorityLevel(4);
			}
		}
	}
	
	private static final String[] labels = {
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
	};
	
	private static final String[] shortLabels = {
		strings[2], strings[2],
		strings[1], strings[3], strings[3],
	};
	
	public void setPriorityLevel(int n) {
		if (n > 0 && n < 6) {
			priority = labels[n - 1];
			importance = shortLabels[n - 1];
		}
	}
	
	public void applyCategory(String value) {
		int mut = mutations;
				
		value = value.trim();
		
		if (strings[6].equalsIgnoreCase(value)) {
			category = strings[6];
			if (mut == 0)
				return;
		}
		if (strings[8].equalsIgnoreCase(value)) {
			category = strings[8];
			if (mut == 0)
				return;
		}
		if (strings[5].equalsIgnoreCase(value)) {
			category = strings[5];
			if (mut == 0)
				return;
		}
		if (strings[7].equalsIgnoreCase(value)) {
			category = strings[7];
		}
	}
	
	public String getStatus() {
		return status;
	}
	
	public String getExtendedStatus() {
		return extendedStatus;
	}
	
	public String getPriority() {
		return priority;
	}
	
	public String getImportance() {
		return importance;
	}
	
	public String getCategory() {
		return category;	
	}
	
	// what some readers take from their formats besides the headers above

	private String contentType = "";
	private String mimeType = "";
	private String body = "";
	private String conversationTopic = "";
	private String inReplyTo = "";

	/** The message's MIME content type. */
	public void setContentType(String value) {
		contentType = value;
	}

	public String getContentType() {
		return contentType;
	}

	/** A second MIME header value some formats give beside the content type. */
	public void setMimeType(String value) {
		mimeType = value;
	}

	public String getMimeType() {
		return mimeType;
	}

	/** The body text, where the format keeps it as one text property. */
	public void setBody(String value) {
		body = value;
	}

	public void setConversationTopic(String value) {
		conversationTopic = value;
	}

	public String getConversationTopic() {
		return conversationTopic;
	}

	/** The message this one answers (an Outlook message's in-reply-to id). */
	public void setInReplyTo(String value) {
		inReplyTo = value;
	}

	public String getInReplyTo() {
		return inReplyTo;
	}

	public void applyParameter(String value, boolean hidden) {
		parameters.add(value, hidden);
	}
	
	public ParamList getParameters() {
		return parameters;
	}
	
	private static String decodeString(char[] in) {
		if (in.length == 0)
			return "";
		int i = 0;
		do
			in[i] ^= "aMg\u0002Q".charAt(i % 5);
		while (++i < in.length);
		return (new String(in)).intern();		
	}

	private static char[] decodeChars(String in) {
		char[] out;
		int i = 0;
		
		out = in.toCharArray();
		if (out.length >= 2)
			return out;
		if (out.length == 0)
			return out;
		out[i] ^= 0x0051;
		return out;
	}
	
}
