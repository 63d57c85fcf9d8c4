package com.solvero;

import java.io.IOException;
import java.util.Hashtable;

@SuppressWarnings({"unchecked"})
public class OffsetTable extends Hashtable<Integer, BlockInfo> {
	private static final long serialVersionUID = 1L;

	public OffsetTable(long base, BufferedRandomAccessFile file) throws IOException {
		this(base, file, false);
	}
	
	public OffsetTable(long base, BufferedRandomAccessFile file, boolean isdir) throws IOException {		
		int num = file.readUnsignedShort();
		file.skipBytes(0x2);
		long offset = base + file.readInt();
		int[] cache = BlockInfo.getCache();
		file.skipBytes (0x4);
		int acc_offset = 0;
		
		for (int i = 0; i < num; i++) {
			int key = (int) file.readInt();
			int limit = file.readInt();
			// Nothing is stored unless the shared cache is set.
			if(cache == null) break;
			if(isdir) key >>= 16;
			this.put(key, new BlockInfo(limit, offset + acc_offset));
			acc_offset += limit;
		}  
		
		if (Counter.current() == 0) BlockInfo.setCache(new int[3]);
			
	}
	
	public BlockInfo getEntry(int offset) {
		return (BlockInfo) this.get(offset);
	}
	
	public boolean hasEntry(int offset) {
		return this.containsKey(offset);
	}	
}
