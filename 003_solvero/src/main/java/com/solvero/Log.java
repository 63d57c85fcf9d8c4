/*
 * Routes messages by level. Info, warnings and errors go to AppState.logger when one is set, and
 * otherwise to standard error along with any stack trace. Debug messages are dropped when there is
 * no logger. logError and logException only forward to error.
 */
package com.solvero;

/**
 * The library's log: messages go to AppState.logger when the program has set one, else to
 * standard error.
 */
public class Log {

	public static void log(String message) {
		if (AppState.logger != null)
			AppState.logger.info(message);
		else
			System.err.println(message);
	}

	/**
	 * With no logger, debug output is discarded rather than printed.
	 */
	public static void debug(String message) {
		if (AppState.logger != null)
			AppState.logger.debug(message);
	}

	public static void warn(String message) {
		warn(message, null);
	}

	public static void warn(String message, Throwable e) {
		if (AppState.logger != null)
			AppState.logger.warn(message, e);
		else
			print(message, e);
	}

	public static void error(String message) {
		error(message, null);
	}

	/**
	 * The message is String.valueOf(e), so a null throwable is logged as "null" with no stack
	 * trace.
	 */
	public static void error(Throwable e) {
		error(String.valueOf(e), e);
	}

	public static void error(String message, Throwable e) {
		if (AppState.logger != null)
			AppState.logger.error(message, e);
		else
			print(message, e);
	}

	public static void logError(Throwable e) {
		error(e);
	}

	public static void logError(String message, Throwable e) {
		error(message, e);
	}

	public static void logException(Throwable e) {
		error(e);
	}

	/**
	 * Both the message and the stack trace go to System.err; a null throwable prints only the
	 * message.
	 */
	private static void print(String message, Throwable e) {
		System.err.println(message);
		if (e != null)
			e.printStackTrace();
	}
}
