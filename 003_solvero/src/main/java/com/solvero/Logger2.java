package com.solvero;

/**
 * The log of the readers and writers: messages go to AppState.logger once the program has set one;
 * until then warnings and errors go to the console, and debug messages are dropped.
 */
public class Logger2 {

	public static void log(String text) {
		System.out.println(text);
	}

	public static void debug(String text) {
		if (AppState.logger != null)
			AppState.logger.debug(text);
	}

	public static void warn(String text) {
		warn(text, null);
	}

	public static void warn(String text, Throwable e) {
		if (AppState.logger != null)
			AppState.logger.warn(text, e);
		else
			print(text, e);
	}

	public static void error(String text) {
		error(text, null);
	}

	public static void error(Throwable e) {
		error(String.valueOf(e), e);
	}

	public static void error(String text, Throwable e) {
		if (AppState.logger != null)
			AppState.logger.error(text, e);
		else
			print(text, e);
	}

	public static void logError(String text, Throwable e) {
		error(text, e);
	}

	public static void logError(Throwable e) {
		error(e);
	}

	public static void logException(Throwable e) {
		error(e);
	}

	private static void print(String text, Throwable e) {
		System.err.println(text);
		if (e != null)
			e.printStackTrace();
	}
}
