package com.solvero;

import java.io.IOException;
import java.util.Vector;

/**
 * A store object (a message, an attachment) as its header, its property tags and the ranges that
 * hold its inline values. The store's node layer, which reads objects into this form, is not part
 * of this program (PstReaderImpl reads the stores through java-libpst): nothing fills one here.
 */
public class BaseChunk {

	private final Locator header;
	private final Vector<Tag> tags = new Vector<Tag>();
	private final Vector<Range> ranges = new Vector<Range>();
	private String value = "";

	public BaseChunk(Locator header) throws IOException {
		this.header = header;
	}

	public Locator getHeader() {
		return header;
	}

	public Range getRange(int index) {
		return index >= 0 && index < ranges.size() ? ranges.elementAt(index) : new Range(0, 0);
	}

	/** The tag of a property, or null when the object has none. */
	public Tag findTag(int propertyId) {
		for (Tag tag : tags)
			if (tag.getPropertyId() == propertyId)
				return tag;
		return null;
	}

	public boolean hasTag(int propertyId) {
		return findTag(propertyId) != null;
	}

	/** An offset-stored value starts where its tag's value points. */
	public long getOffsetOf(Tag tag) {
		return tag.getValue();
	}

	/** An offset-stored value runs to the next one, or to the end of the object. */
	public int getLengthOf(Tag tag) {
		long end = header.getSize();
		for (Tag other : tags)
			if (other.isOffset() && other.getValue() > tag.getValue() && other.getValue() < end)
				end = other.getValue();
		return (int) Math.max(0, end - tag.getValue());
	}

	/** The locator of the object's entry with the given index. */
	public Locator locate(int index) {
		Range range = getRange(index);
		return new Locator(0, 0, index, range.getLength());
	}

	public void setValue(String value) throws IOException {
		this.value = value;
	}

	public void writeTo(Stream out, StoreFile store) throws IOException {
		writeTo(out, store, true);
	}

	/** Writes the object's ranges, and with all set its offset-stored values too. */
	public void writeTo(Stream out, StoreFile store, boolean all) throws IOException {
		for (Range range : ranges)
			out.write(store.read(range.getStart(), range.getLength()));
		if (all)
			for (Tag tag : tags)
				if (tag.isOffset())
					out.write(store.read(getOffsetOf(tag), getLengthOf(tag)));
	}

	@Override
	public String toString() {
		return header + " " + tags + " " + value;
	}
}
