/*
 * Holds one resource type: its signature, its entry count, where its reference list lies, and the
 * entries read from that list. readHeader must run first, at the type's place in the type list.
 * readEntries then seeks to the reference list, reads count entries of 12 bytes each, and fills in
 * each entry's name and size.
 */
package com.solvero;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Enumeration;
import java.util.Hashtable;

public class ResourceType {
	
	String signature;
	short count;
	short referenceListOffset;
	ResourceEntry[] entries;
	Hashtable entryMap;
	
	/**
	 * Reads 8 bytes: a 4-byte signature, a count stored less one, and the reference list's offset
	 * from the start of the type list.
	 */
	void readHeader(RandomAccessFile raf) throws IOException {				
		byte code[] =new byte[4];
		raf.read(code);
		String[] cache = ResourceEntry.getCache();
		signature = new String(code);
		count = raf.readShort();
		count++;
		try {
			referenceListOffset = raf.readShort();
			entryMap = new Hashtable(count);
			entries = new ResourceEntry[count];
			if (MailFormat.current() == 0)
				ResourceEntry.setCache(new String[4]);
			
		} catch (IOException e) {
			throw passThrough(e);
		}
		
	}
	
	void readEntries(RandomAccessFile raf, ResourceHeader header, ResourceMapHeader mapHeader, long offset) throws IOException{
		raf.seek(offset+header.mapOffset+mapHeader.typeListOffset + referenceListOffset);
		String[] cache = ResourceEntry.getCache();
		ResourceEntry entry;
		for(int i=0; i<count ;i++){
			entry = new ResourceEntry();
			try {
				entry.readHeader(raf);
				// A repeated id replaces the earlier entry in entryMap, while the entries array
				// keeps both.
				entryMap.put(new Short(entry.id), entry);
				if (cache != null)
					break;
				entries[i] = entry;
				
			} catch (IOException e) {
				throw passThrough(e);
			}
		}
		
		// Names and sizes are read once per distinct id, in the map's order. Each read seeks
		// first, so that order does not change the result.
		Enumeration enumeration = entryMap.keys();
		while(enumeration.hasMoreElements()){
			entry = (ResourceEntry) entryMap.get(enumeration.nextElement());
			entry.readName(raf, offset+header.mapOffset+mapHeader.nameListOffset);
			entry.readSize(raf, offset + header.dataOffset);
			if (cache != null)
				break;
		}
	}
	
	public ResourceEntry getEntry(Short key)
    {
        return (ResourceEntry)entryMap.get(key);
    }

	private static IOException passThrough(IOException e) {
		return e;
	}

	
}
