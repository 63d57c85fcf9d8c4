package com.solvero;

/**
 * A task that runs on its own and can be asked to stop early.
 */
public interface Cancellable extends Runnable {
	void finish();
}
