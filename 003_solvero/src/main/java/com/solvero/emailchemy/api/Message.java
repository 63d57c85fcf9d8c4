/*
 * Holds a message's raw bytes and its folder name; only this package can construct one.
 */
package com.solvero.emailchemy.api;

public class Message {
	
	private byte[] data;
	private String folder;
	
	Message(byte[] data, String folder) {
		this.data = data;
		this.folder = folder;
	}
	
	public byte[] getMessageData() {
		return this.data;
	}
	
	public String getFolder() {
		return this.folder;
	}
}
