package com.solvero;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Enumeration;
import java.util.Hashtable;

public class ResourceType {
	
	String signature;
	short count;
	short version;
	ResourceEntry[] entries;
	Hashtable entryMap;
	
	void readHeader(RandomAccessFile raf) throws IOException {				
		byte abyte[] =new byte[4];
		raf.read(abyte);
		String[] booleanArray = ResourceEntry.getCache();
		signature = new String(abyte);
		count = raf.readShort();
		count++;
		String[] booleanArray1 = booleanArray;
		try {
			version = raf.readShort();
			entryMap = new Hashtable(count);
			entries = new ResourceEntry[count];
			if (MailFormat.current() == 0)
				ResourceEntry.setCache(new String[4]);
			
		} catch (IOException e) {
			throw passThrough(e);
		}
		
	}
	
	void readEntries(RandomAccessFile raf, ResourceHeader endRecord, ResourceMapHeader fileHeader, long preAndZiplen) throws IOException{
		raf.seek(preAndZiplen+endRecord.centralDirOffset+fileHeader.flags + version);
		String[] booleanArray = ResourceEntry.getCache();
		ResourceEntry entryHeader;
		for(int i=0; i<count ;i++){
			entryHeader = new ResourceEntry();
			try {
				entryHeader.readHeader(raf);
				entryMap.put(new Short(entryHeader.versionNeeded), entryHeader);
				if (booleanArray != null)
					break;
				entries[i] = entryHeader;
				
			} catch (IOException e) {
				throw passThrough(e);
			}
		}
		
		Enumeration enumeration = entryMap.keys();
		while(enumeration.hasMoreElements()){
			entryHeader = (ResourceEntry) entryMap.get(enumeration.nextElement());
			entryHeader.readName(raf, preAndZiplen+endRecord.centralDirOffset+fileHeader.count);
			entryHeader.readSize(raf, preAndZiplen + endRecord.sizesOffset);
			if (booleanArray != null)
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
