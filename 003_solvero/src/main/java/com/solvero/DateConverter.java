package com.solvero;

import java.util.Date;

/**
 * The date stamps of the mail files the readers take in.
 */
public class DateConverter {

	/** Seconds from 1904-01-01 (the classic Mac OS epoch) to 1970-01-01. */
	private static final long MAC_EPOCH_SECONDS = 2082844800L;
	/** Milliseconds from 1601-01-01 (the Windows FILETIME epoch) to 1970-01-01. */
	private static final long FILETIME_EPOCH_MILLIS = 11644473600000L;

	/** A Mac OS date: seconds since 1904-01-01. */
	public static Date toDate(long seconds) {
		return new Date((seconds - MAC_EPOCH_SECONDS) * 1000L);
	}

	/** A Windows FILETIME: 100-nanosecond intervals since 1601-01-01. */
	public static Date fromFileTime(long filetime) {
		return new Date(filetime / 10000L - FILETIME_EPOCH_MILLIS);
	}
}
