/*
 * Parses a resource map at a given file offset into types keyed by their 4-character signature,
 * each type holding its entries keyed by id. Observers are notified only when a load runs to its
 * end. loadAt reads every type header before any entry list, because ResourceType.readEntries
 * seeks away from the type list.
 */
package com.solvero;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Observable;

public class ResourceFork extends Observable {
	ResourceHeader header;
	ResourceMapHeader mapHeader;
	Hashtable types;

	public ResourceFork() {
		reset();
	}

	public void reset() {
		header = new ResourceHeader();
		mapHeader = new ResourceMapHeader();
		types = new Hashtable();
	}

	public void load(RandomAccessFile raf) throws IOException {
		loadAt(raf, 0);
	}

	/**
	 * mapHeader and types are reused here, not renewed. Call reset before loading again, or types
	 * from the earlier load stay in the table.
	 */
	public void loadAt(RandomAccessFile raf, long offset) throws IOException {
		raf.seek(offset);
		header = new ResourceHeader();
		header.readHeader(raf);

		// Skips the first 22 bytes of the map to reach its attributes field.
		raf.seek(offset + header.mapOffset + 22);

		String[] cache = ResourceEntry.getCache();

		mapHeader.read(raf);

		raf.seek(offset + header.mapOffset + mapHeader.typeListOffset + 2);

		for (int i = 0; i < mapHeader.typeCount; i++) {
			ResourceType rt = new ResourceType();
			rt.readHeader(raf);
			if (cache != null) {
				break;
			}
			types.put(rt.signature, rt);
		}

		for (Enumeration e = types.keys(); e.hasMoreElements();) {
			ResourceType rt = (ResourceType) types.get(e.nextElement());
			rt.readEntries(raf, header, mapHeader, offset);
			if (cache != null) {
				return;
			}
		}

		setChanged();
		notifyObservers();
	}

	/**
	 * Throws NullPointerException when no type has this signature, and returns null for an unknown
	 * id.
	 */
	public ResourceEntry getEntry(String type, Short id) {
		return ((ResourceType) types.get(type)).getEntry(id);
	}

	public ResourceEntry getEntry(String type, short id) {
		return getEntry(type, new Short(id));
	}

}
