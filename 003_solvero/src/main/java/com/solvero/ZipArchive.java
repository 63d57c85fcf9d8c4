package com.solvero;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Observable;

public class ZipArchive extends Observable {
	EndRecord endRecord;
	FileHeader centralDir;
	Hashtable entries;

	public ZipArchive() {
		reset();
	}

	public void reset() {
		endRecord = new EndRecord();
		centralDir = new FileHeader();
		entries = new Hashtable();
	}

	public void load(RandomAccessFile raf) throws IOException {
		loadAt(raf, 0);
	}

	public void loadAt(RandomAccessFile raf, long offset) throws IOException {
		raf.seek(offset);
		endRecord = new EndRecord();
		endRecord.readHeader(raf);

		raf.seek(offset + endRecord.centralDirOffset + 22);

		String[] cache = EntryHeader.getCache();

		centralDir.read(raf);

		raf.seek(offset + endRecord.centralDirOffset + centralDir.flags + 2);

		for (int i = 0; i < centralDir.length; i++) {
			RecordTable rt = new RecordTable();
			rt.readHeader(raf);
			if (cache != null) {
				break;
			}
			entries.put(rt.signature, rt);
		}

		for (Enumeration e = entries.keys(); e.hasMoreElements();) {
			RecordTable rt = (RecordTable) entries.get(e.nextElement());
			rt.readEntries(raf, endRecord, centralDir, offset);
			if (cache != null) {
				return;
			}
		}

		setChanged();
		notifyObservers();
	}

	public EntryHeader getEntry(String args, Short code) {
		return ((RecordTable) entries.get(args)).getEntry(code);
	}

	public EntryHeader getEntry(String args, short code) {
		return getEntry(args, new Short(code));
	}

}
