/*
 * A Date that also keeps its calendar fields and time zone. The fields come either from the
 * current instant in the default zone, or from the of factory, which builds the instant from given
 * fields in a given zone.
 */
package com.solvero;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class CalendarDate extends Date {
	private static final long serialVersionUID = 1L;
	
	private int year, month, day, hour, minute, second;
	private TimeZone zone;
	
	/**
	 * Splits the current instant into fields in the default zone. Month is zero-based as in
	 * GregorianCalendar, so January gives 0. This constructor does not set the zone field.
	 */
	public CalendarDate() {
		super();
		TimeZone zone = TimeZone.getDefault();
		GregorianCalendar calendar = new GregorianCalendar(zone);
		calendar.setTime(this);
		this.year = calendar.get(GregorianCalendar.YEAR);
		this.month = calendar.get(GregorianCalendar.MONTH);
		this.day = calendar.get(GregorianCalendar.DATE);
		this.hour = calendar.get(GregorianCalendar.HOUR_OF_DAY);
		this.minute = calendar.get(GregorianCalendar.MINUTE);
		this.second = calendar.get(GregorianCalendar.SECOND);
	}
	
	/**
	 * Takes the instant from date and stores the given fields as they are, without checking them
	 * against that instant.
	 */
	public CalendarDate(Date date, int year, int month, int day,
			int hour, int minute, int second, TimeZone zone) {
		super(date.getTime());
		this.year = year;
		this.month = month;
		this.day = day;
		this.hour = hour;
		this.minute = minute;
		this.second = second;
		this.zone = zone;
	}
	
	public static CalendarDate of(int year, int month, int day,
			int hour, int minute, int second, TimeZone timeZone) {
		GregorianCalendar calendar = new GregorianCalendar(timeZone);
		// GregorianCalendar is lenient by default, so month 12 rolls over to January of the next
		// year. Milliseconds are cleared so that equal fields give equal instants.
		calendar.set(year, month, day, hour, minute, second);
		calendar.set(GregorianCalendar.MILLISECOND, 0);
		return new CalendarDate(calendar.getTime(), year, month,
					day, hour, minute, second, timeZone);
	}

}
