/*
 * Reads records from an indexed file through a BufferedRandomAccessFile. The constructor loads the
 * index: a root block at the pointer stored at offset 12, then one block per pointer listed in the
 * root's data. seekTo turns a 1-based entry number into a 4-byte index slot and keeps the record
 * start it holds. forEachEntry, which needs seekTo first, reads that record's header and lines,
 * groups indented continuation lines into entries, and passes each entry that is neither a comment
 * nor blank to Record.applyProperties.
 */
package com.solvero;

import java.io.IOException;

public class RecordReader {
	private BufferedRandomAccessFile reader;
	private IndexBlock[] blocks;
	private long startPos;
	private int length = 0;
	private long offset;
	private String line;

	public RecordReader(ResourcePath file) throws IOException {
		reader = new BufferedRandomAccessFile(file, "");
		try {
			readIndex(12);
		} catch (Exception e) {
			close();
			throw e;
		}
	}

	private void readIndex(long foffset) throws IOException {
		reader.seek(foffset);
		long position = reader.readUnsignedInt();

		// Stored positions are relative, so 12 is added to reach the block's size field.
		reader.seek(position + 12);
		boolean normal = Flags.isNormal();
		// The size is in bytes and each slot takes 4 bytes, so dividing by 4 gives the slot count.
		int nRecords = reader.readInt() / 4;

		blocks = new IndexBlock[nRecords + 1];
		blocks[0] = new IndexBlock(this,0,position,nRecords,reader.getPosition());

		boolean hasMoreData;
		int c = 0;
		do {
			hasMoreData = false;
			if (++c <= nRecords) {
				long blockPosition = reader.readUnsignedInt();
				reader.seek(blockPosition + 12);
				int size = reader.readInt() / 4;
				blocks[c] = new IndexBlock(this,c,position,size,reader.getPosition());
				// Returns to the root's slot list to read the next block pointer, c*4 bytes into
				// its data.
				reader.seek(blocks[0].dataOffset+c*4);
				hasMoreData = normal;
			}
	
		} while ( hasMoreData );
	}

	public void seekTo(int entry) throws IOException {
		long entryOffset = (entry - 1) * 4;
		// Each block holds 8176 / 4 = 2044 slots; entry 2045 gives entryOffset 8176, so it reads
		// block 2 at offset 0.
		int indexBlockId = (int) (entryOffset / 8176) + 1;
		long offset = blocks[indexBlockId].dataOffset + (entryOffset - ((indexBlockId - 1) * 8176));
		reader.seek(offset);
		long value = reader.readUnsignedInt();
		startPos = value;
		this.offset = 0;
		line = null;
	}
	
	private Entry readEntry() throws IOException {
		Entry data = null;
		boolean alternate = Flags.isAlternate();
		boolean valid;
		int linelen;
		String current = line;
		if (!alternate) {
			if (current == null) return data;
			current = line.trim();
		}

		linelen = current.length();
		if (!alternate) {
			if (linelen <= 0) return data;
			// Forces valid to true, so the current non-blank line always starts the entry.
			linelen = 1;
		}
		valid = linelen != 0;

		// Keep reading while the next line is non-blank and indented; such lines continue the entry
		StringBuffer b = new StringBuffer();
		String text;
		while (true) {
			if (!valid) {
				text = b.toString();
				break;
			}
			b.append(line);
			line = reader.readLine();
			text = line;
			if (alternate) {
				break;
			}
			// A following line continues the entry only if it is non-blank and starts with
			// whitespace.
			valid = line != null && line.trim().length() != 0 && Character.isWhitespace(line.charAt(0));
		}
		data = Entry.parse(text);
		return data;
	}

	public String readLine() throws IOException {
		return reader.readLine();
	}
	
	public boolean hasMoreData() {
		boolean normal = Flags.isNormal();
		int result = 0;
		try {
			long offset = reader.getPosition();
			int cmp = offset < (this.offset + length) ? -1
					: (offset == (this.offset + length) ? 0 : 1);
			if (normal) {
				// In normal mode, only a position before offset + length counts as more data.
				cmp = cmp < 0 ? 1 : 0;
			}
			result = cmp;
		} catch (IOException e) {
			// position unavailable: reported as no more data
		}
		// An odd result means more data; an IOException leaves result 0, so it reports false.
		return (result & 1) != 0;
	}

	public void close() {
		try {
			reader.flushAndClose();
		} catch (IOException e) {
			reader = null;
		}
	}
	
	public void forEachEntry(Record record) throws IOException {
		
		reader.seek(startPos);
		// The header has a 4-byte field, an int that is read and discarded, another 4-byte field,
		// then the record length.
		reader.skipBytes(4);
		reader.readInt();
		reader.skipBytes(4);
		length = reader.readInt();
		offset = reader.getPosition();
		// Primes line for readEntry, which consumes it and reads ahead one line.
		line = reader.readLine();

		boolean normal = Flags.isNormal();
		Entry hd = readEntry();
		while (hd != null) {
			if (!normal)
				break;
			if(hd.isComment()) {
				// skipped
			} else if (hd.isBlank()) {
				// skipped
			} else {
				record.applyProperties(hd);
			}
			hd = readEntry();
		}
	}

}
