/*
 * Adapts a Format to a Swing file chooser filter, passing acceptance and description to the
 * wrapped MailFormat, so the chooser shows only files that format accepts.
 */
package com.solvero.emailchemy.api;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class FormatFileChooserFilter extends FileFilter {
	
	private Format format;
	
	public FormatFileChooserFilter(Format f) {
		this.format = f;		
	}
	
	@Override
	public boolean accept(File f) {		
		return this.format.getFormatData().accept(f);
	}
	
	@Override
	public String getDescription() {		
		return this.format.getFormatData().getDescription();
	}
	
	public Format getFormat() {
		return this.format;
	}
}
