package com.solvero;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;

import org.junit.Test;

public class ResourceForkTest {

	/** A resource map file: one type with two resources, found by type and id with their names and data. */
	@Test
	public void findsResourcesByTypeAndId() throws Exception {
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(data);
		d.writeInt(5);
		d.writeBytes("hello");
		d.writeInt(3);
		d.writeBytes("abc");

		ByteArrayOutputStream map = new ByteArrayOutputStream();
		DataOutputStream m = new DataOutputStream(map);
		m.write(new byte[22]);
		m.writeShort(0); // attributes
		m.writeShort(28); // type list
		m.writeShort(28 + 2 + 8 + 24); // name list
		m.writeShort(0); // one type, stored as count - 1
		m.writeBytes("TEXT");
		m.writeShort(1); // two resources
		m.writeShort(2 + 8); // their references, from the type list
		for (int i = 0; i < 2; i++) {
			m.writeShort(128 + i);
			m.writeShort(i == 0 ? 0 : 5); // name offset
			m.writeByte(0);
			m.writeByte(0);
			m.writeShort(i == 0 ? 0 : 9); // 3-byte data offset
			m.writeInt(0);
		}
		m.writeByte(4);
		m.writeBytes("note");
		m.writeByte(3);
		m.writeBytes("two");

		File file = File.createTempFile("resources", ".rsrc");
		file.deleteOnExit();
		try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
			raf.writeInt(16);
			raf.writeInt(16 + data.size());
			raf.writeInt(data.size());
			raf.writeInt(map.size());
			raf.write(data.toByteArray());
			raf.write(map.toByteArray());
		}
		byte[] bytes = Files.readAllBytes(file.toPath());

		ResourceFork fork = new ResourceFork();
		try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
			fork.load(raf);
		}
		ResourceEntry first = fork.getEntry("TEXT", (short) 128);
		assertEquals("note", first.name);
		assertEquals(5, first.getLength());
		assertEquals("hello", new String(bytes, (int) first.getDataOffset(), first.getLength()));
		ResourceEntry second = fork.getEntry("TEXT", (short) 129);
		assertEquals("two", second.name);
		assertEquals("abc", new String(bytes, (int) second.getDataOffset(), second.getLength()));
	}
}
