/*
 * Callbacks a conversion reports to: each opened or rejected input file, each converted message,
 * and completion.
 */
package com.solvero.emailchemy.api;

import java.io.File;
import java.util.Date;

public interface ConverterListener {

	void openingFile(File f);
	void invalidInputFile(File f, Throwable t);
	void messageConverted(Date date, String sender, File convertedFile);
	void conversionComplete(boolean success);
		
}
