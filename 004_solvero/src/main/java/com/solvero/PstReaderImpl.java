/*
 * open splits the context path into the real store file and a folder path below it. It then fills
 * two parallel queues, folders and paths, with either that one folder or the whole tree in
 * preorder. hasNextMessage takes children from the current folder until it finds a message, moving
 * on to the next queued folder when the current one is empty or used up, and keeps the message in
 * next. nextMessage turns that message into a Record and splits its body into the lines that
 * hasNextLine and nextLine hand out. getProgress counts messages, not bytes.
 */
package com.solvero;

import java.io.File;
import java.util.Vector;

import com.pff.PSTFile;
import com.pff.PSTFolder;
import com.pff.PSTMessage;
import com.pff.PSTObject;
import com.pff.PSTRecipient;

/**
 * Reads the messages of an Outlook .pst/.ost file through java-libpst. Given the file itself it
 * reads every folder, depth first; given a path below the file (file/Folder/Subfolder, as PstFolderScanner
 * makes them) it reads that one folder. Each message comes out as a Record, then its body lines.
 */
public class PstReaderImpl extends MailReader {

	private PSTFile pst;
	/**
	 * Kept in step with paths: index i of each list belongs to the same folder, and hasNextMessage
	 * removes from both together.
	 */
	private final Vector<PSTFolder> folders = new Vector<PSTFolder>();
	private final Vector<String> paths = new Vector<String>();
	private PSTFolder folder;
	private String folderPath = "";
	private PSTMessage next;
	private String[] lines = new String[0];
	private int line;
	private long count;

	public PstReaderImpl(ResourcePath source) {
		super(source);
	}

	@Override
	public void open() throws InvalidFileException {
		File file = context;
		String inner = "";
		// Walks upward until an existing file is found. For example, a/store.pst/Inbox/Work gives
		// the file a/store.pst and the inner path Inbox/Work, using the platform separator.
		while (file != null && !file.isFile()) {
			inner = inner.length() == 0 ? file.getName() : file.getName() + File.separator + inner;
			file = file.getParentFile();
		}
		if (file == null)
			throw new InvalidFileException(context, "no pst file");
		try {
			pst = new PSTFile(file);
			PSTFolder start = pst.getRootFolder();
			if (inner.length() > 0) {
				// A backslash separator would be read by split as a regex escape, so it is
				// doubled.
				start = findFolder(start, inner.split(File.separator.equals("\\") ? "\\\\" : File.separator));
				if (start == null)
					throw new InvalidFileException(context, "no folder " + inner);
				folders.add(start);
				paths.add(inner);
			} else {
				addTree(start, "");
			}
		} catch (InvalidFileException e) {
			throw e;
		} catch (Exception e) {
			throw new InvalidFileException(context, e);
		}
	}

	private static PSTFolder findFolder(PSTFolder parent, String[] names) throws Exception {
		PSTFolder current = parent;
		// Stops early once a name has no match. When several children share a display name, the
		// first one wins.
		for (int i = 0; i < names.length && current != null; i++) {
			PSTFolder found = null;
			for (PSTFolder child : current.getSubFolders())
				if (found == null && child.getDisplayName().equals(names[i]))
					found = child;
			current = found;
		}
		return current;
	}

	private void addTree(PSTFolder parent, String path) throws Exception {
		folders.add(parent);
		paths.add(path);
		if (parent.hasSubfolders())
			for (PSTFolder child : parent.getSubFolders())
				addTree(child, path.length() == 0 ? child.getDisplayName() : path + File.separator + child.getDisplayName());
	}

	@Override
	public boolean hasNextMessage() {
		next = null;
		try {
			while (next == null) {
				// A null or empty folder is replaced by the next queued one without calling
				// getNextChild.
				if (folder == null || folder.getContentCount() == 0) {
					if (folders.isEmpty())
						return false;
					folder = folders.remove(0);
					folderPath = paths.remove(0);
					continue;
				}
				PSTObject child = folder.getNextChild();
				if (child == null) {
					folder = null;
					continue;
				}
				// Children that are not messages are skipped; the loop continues until a message
				// is found or the queue is empty.
				if (child instanceof PSTMessage)
					next = (PSTMessage) child;
			}
		} catch (Exception e) {
			// Any library error ends reading, as if no messages were left.
			return false;
		}
		return true;
	}

	@Override
	public Record nextMessage() {
		Record record = new Record();
		// next is set only by hasNextMessage, so it must be called just before this.
		PSTMessage message = next;
		count++;
		record.setSubject(message.getSubject());
		record.setFrom(new EmailAddress(message.getSentRepresentingName(), message.getSentRepresentingEmailAddress()));
		record.setSender(new EmailAddress(message.getSenderName(), message.getSenderEmailAddress()));
		if (message.getClientSubmitTime() != null)
			record.setDate(message.getClientSubmitTime());
		if (message.getMessageDeliveryTime() != null)
			record.setReceivedDate(message.getMessageDeliveryTime());
		try {
			for (int i = 0; i < message.getNumberOfRecipients(); i++) {
				PSTRecipient recipient = message.getRecipient(i);
				EmailAddress address = new EmailAddress(recipient.getDisplayName(), recipient.getEmailAddress());
				// Recipients that are neither CC nor BCC are added as To recipients.
				if (recipient.getRecipientType() == PSTRecipient.MAPI_CC)
					record.addCcRecipient(address);
				else if (recipient.getRecipientType() == PSTRecipient.MAPI_BCC)
					record.addBccRecipient(address);
				else
					record.addToRecipient(address);
			}
		} catch (Exception e) {
			// the recipient table cannot be read: the message keeps the addresses read so far
		}
		// Splits on LF or CRLF and keeps trailing empty strings because of the -1 limit. For
		// example, "a\r\nb\n" gives "a", "b" and "". nextLine then appends the reader's own
		// separator to each line.
		lines = message.getBody().split("\r?\n", -1);
		line = 0;
		return record;
	}

	@Override
	public String getFolderPath(boolean hierarchical) {
		// The flag is ignored: the result is the path queued with the current folder, relative to
		// the store root, and is empty for the root itself.
		return folderPath;
	}

	@Override
	public String nextLine() {
		return lines[line++] + lineSeparator;
	}

	@Override
	public boolean hasNextLine() {
		return line < lines.length;
	}

	@Override
	public long getProgress() {
		return count;
	}

	@Override
	protected void close() {
		try {
			if (pst != null)
				pst.getFileHandle().close();
		} catch (Exception e) {
			// already closed
		}
		pst = null;
	}
}
