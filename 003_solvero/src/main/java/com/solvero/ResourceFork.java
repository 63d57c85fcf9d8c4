package com.solvero;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Observable;

public class ResourceFork extends Observable {
	ResourceHeader endRecord;
	ResourceMapHeader centralDir;
	Hashtable entries;

	public ResourceFork() {
		reset();
	}

	public void reset() {
		endRecord = new ResourceHeader();
		centralDir = new ResourceMapHeader();
		entries = new Hashtable();
	}

	public void load(RandomAccessFile raf) throws IOException {
		loadAt(raf, 0);
	}

	public void loadAt(RandomAccessFile raf, long offset) throws IOException {
		raf.seek(offset);
		endRecord = new ResourceHeader();
		endRecord.readHeader(raf);

		raf.seek(offset + endRecord.centralDirOffset + 22);

		String[] cache = ResourceEntry.getCache();

		centralDir.read(raf);

		raf.seek(offset + endRecord.centralDirOffset + centralDir.flags + 2);

		for (int i = 0; i < centralDir.length; i++) {
			ResourceType rt = new ResourceType();
			rt.readHeader(raf);
			if (cache != null) {
				break;
			}
			entries.put(rt.signature, rt);
		}

		for (Enumeration e = entries.keys(); e.hasMoreElements();) {
			ResourceType rt = (ResourceType) entries.get(e.nextElement());
			rt.readEntries(raf, endRecord, centralDir, offset);
			if (cache != null) {
				return;
			}
		}

		setChanged();
		notifyObservers();
	}

	public ResourceEntry getEntry(String args, Short code) {
		return ((ResourceType) entries.get(args)).getEntry(code);
	}

	public ResourceEntry getEntry(String args, short code) {
		return getEntry(args, new Short(code));
	}

}
