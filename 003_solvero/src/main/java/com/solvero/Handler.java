/*
 * Callback interface with separate notifications for beginning, each piece of text, and ending.
 */
package com.solvero;

public interface Handler {
	public void onBegin();
	public void onText(String text);
	public void onEnd();

}
