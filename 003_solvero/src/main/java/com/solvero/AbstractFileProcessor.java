package com.solvero;

import java.io.File;

/**
  * Base for processors that handle a single input file and pass results to a FileSink.
  */
public abstract class AbstractFileProcessor {
	
	protected File file;
	protected FileSink sink;
	
	abstract protected void process();
	
	/*
	 * Initialises processor for given input File and data destination.  
	 */
	public void init(File file, FileSink sink) {
		this.file = file;
		this.sink = sink;
		process();
	}
	
	public String getDescription() { return description; }
	
	public static void setSharedBuffer(int[] sharedBuffer) {
		AbstractFileProcessor.sharedBuffer = sharedBuffer; }	
	public static int[] getSharedBuffer() { return sharedBuffer; }
	
	private static int[] sharedBuffer;

	private static final String description = "".intern();

    static {
		if (getSharedBuffer() == null) {
			setSharedBuffer(new int[2]);
		}
    }
}
