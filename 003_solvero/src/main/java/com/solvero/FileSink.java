package com.solvero;

import java.io.File;

/**
 * Receives the progress of a processor: one advance() per step, and the file it works on.
 */
public interface FileSink {
	void advance();

	void updateCurrentFile(File current);
}
