/*
 * Reads a block directory from the file into a map from key to BlockInfo. Each block's position is
 * derived by summing the sizes of the blocks before it.
 */
package com.solvero;

import java.io.IOException;
import java.util.Hashtable;

@SuppressWarnings({"unchecked"})
public class OffsetTable extends Hashtable<Integer, BlockInfo> {
	private static final long serialVersionUID = 1L;

	public OffsetTable(long base, BufferedRandomAccessFile file) throws IOException {
		this(base, file, false);
	}
	
	public OffsetTable(long base, BufferedRandomAccessFile file, boolean keyHigh16) throws IOException {		
		// Header: an unsigned 16-bit count, 2 skipped bytes, a 32-bit data offset relative to
		// base, then 4 skipped bytes before the key and size pairs.
		int count = file.readUnsignedShort();
		file.skipBytes(0x2);
		long dataStart = base + file.readInt();
		int[] cache = BlockInfo.getCache();
		file.skipBytes (0x4);
		int relativeOffset = 0;
		
		for (int i = 0; i < count; i++) {
			int key = file.readInt();
			int size = file.readInt();
			// Nothing is stored unless the shared cache is set.
			if(cache == null) break;
			// An arithmetic shift, so key 0x00050000 becomes 5.
			if(keyHigh16) key >>= 16;
			// Blocks are laid out back to back: sizes 4 then 8 give positions dataStart and
			// dataStart + 4.
			this.put(key, new BlockInfo(size, dataStart + relativeOffset));
			relativeOffset += size;
		}  
		
		if (MailFormat.current() == 0) BlockInfo.setCache(new int[3]);
			
	}
	
	public BlockInfo getEntry(int key) {
		return this.get(key);
	}
	
	public boolean hasEntry(int key) {
		return this.containsKey(key);
	}	
}
