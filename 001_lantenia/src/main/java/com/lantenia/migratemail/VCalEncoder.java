/*
 * Turns PST appointments into iCalendar text on the writer passed to the constructor. The
 * constructor writes the VCALENDAR header at once, each addEvent call appends one event, and flush
 * writes the closing line, so callers must construct, add events, then flush once. The time zone
 * cache lives on the instance, so all events written through one encoder share it. addEvent builds
 * a master VEVENT, then one extra VEVENT per recurrence exception that carries an embedded
 * message. It relies on the helpers below for escaping, line folding, date formatting and RRULE
 * building.
 */
package com.lantenia.migratemail;

import com.pff.PSTAppointment;
import com.pff.PSTAppointmentException;
import com.pff.PSTAppointmentRecurrence;
import com.pff.PSTObject;
import com.pff.PSTRecipient;
import com.pff.PSTTimeZone;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Encodes information in a PST appointment/note into a vCal format
 */
public class VCalEncoder 
{
	/**
	 * Receives all output; nothing is buffered across calls except inside each addEvent.
	 */
	private OutputStreamWriter out;
	/**
	 * Keyed by PSTTimeZone name, so start, end and recurrence zones with the same name, in this or
	 * later events, reuse one VTimeZone object.
	 */
	private HashMap<String,VTimeZone>	timezones;
	private static final String RRULE = "RRULE";
	private static final String X_MICROSOFT_RRULE = "X-MICROSOFT-RRULE";
	static final int RFC2445_CHARS_PER_LINE = 75;
	/**
	 * Index 0 is Sunday, matching bit 0 of the weekly day mask in formatByDay and the index taken
	 * from getFirstDOW for WKST.
	 */
	final private static String days[] = {"SU", "MO", "TU", "WE", "TH", "FR", "SA"};

	/**
	 * Write failures here and in flush are only printed, so a caller gets a partial calendar
	 * rather than an exception.
	 */
	public VCalEncoder(OutputStreamWriter out) { 
		this.out = out;
		timezones = new HashMap<String,VTimeZone>();	
		try {
			out.write("BEGIN:VCALENDAR\r\n" +
					  "VERSION:2.0\r\n");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void flush() {
		try {
			out.write("END:VCALENDAR\r\n");
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the whole event text in memory and writes it with a single call at the end, preceded
	 * by any VTIMEZONE blocks it collected.
	 */
	public void addEvent(PSTAppointment appt) {
		VTimeZone start_tz = null, end_tz = null, recur_tz = null;
		PSTTimeZone tz;
		String prefix = "";
		String strAttendee, vevent = "", strTZs = "";
		Date dt;

		// The start, end and recurrence zones are each looked up or created in the cache the same
		// way. A null zone leaves the matching variable null, and formatTime then writes UTC.
		tz = appt.getStartTimeZone();
		if (tz != null) {
			String tzname = tz.getName();
			if (timezones.containsKey(tzname))
				start_tz = timezones.get(tzname);
			else {
				start_tz = new VTimeZone(tz);
				timezones.put(tzname, start_tz);
			}
		}
		tz = appt.getEndTimeZone();
		if (tz != null) {
			String tzname = tz.getName();
			if (timezones.containsKey(tzname))
				end_tz = timezones.get(tzname);
			else {
				end_tz = new VTimeZone(tz);
				timezones.put(tzname, end_tz);
			}
		}
		if (appt.isRecurring()) {
			tz = appt.getRecurrenceTimeZone();
			if (tz != null) {
				String tzname = tz.getName();
				if (timezones.containsKey(tzname))
					recur_tz = timezones.get(tzname);
				else {
					recur_tz = new VTimeZone(tz);
					timezones.put(tzname, recur_tz);
				}
			}
		}
		// For a recurring appointment the recurrence zone replaces both the start and end zones,
		// so DTSTART and DTEND are written in the zone the RRULE expands in.
		if (appt.isRecurring() && recur_tz != null)
			start_tz = end_tz = recur_tz;

		vevent = prefix + "BEGIN:VEVENT\r\n";
	
		String strOrganizerName = null;
		String strOrganizerEmail = null;

		int meeting = appt.getMeetingStatus();
		// Bit 1 of the meeting status selects meeting handling; without it neither ATTENDEE nor
		// ORGANIZER lines are written.
		if ((meeting & 1) != 0) {	// a meeting
			boolean requests_response = appt.getResponseRequested();
			int nRecipients = 0;
			try {
				nRecipients = appt.getNumberOfRecipients();
			} catch (Exception e) {
				System.out.println("Exception reading recipients for appointment");
				e.printStackTrace();
			}
			// Each recipient is read in its own try block, so one failing recipient is skipped and
			// the rest are still written.
			for (int r = 0; r < nRecipients; r++) {
				try {
					PSTRecipient recipient = appt.getRecipient(r);
					int flags = recipient.getRecipientFlags();
					// Discard meeting attendees flagged as deleted
					if ((flags & 0x20) != 0)
						continue;
					int type = recipient.getRecipientType();
					String strCN = recipient.getDisplayName();
					String strEmail = recipient.getSmtpAddress();
					// flag 2 (or the first recipient without flags) marks the organizer
					if ((flags & 2) != 0 || (r == 0 && flags == 0)) {
						strOrganizerName = strCN;
						if (strEmail.length() != 0)
							strOrganizerEmail = strEmail;
					} else {
						// When the organizer entry had no SMTP address, a later recipient with the
						// same display name supplies it.
						if (strOrganizerName != null && strOrganizerEmail == null 	&&
							strEmail.length() != 0 && strOrganizerName.equals(strCN)) {
							strOrganizerEmail = strEmail;
						}
						
						strAttendee = "ATTENDEE;CN=\"" + quoteParameter(strCN) + "\"";
						if (type == 2)	// CC
							strAttendee += ";ROLE=OPT-PARTICIPANT";
						else if (type == 3)	// BCC
							strAttendee += ";ROLE=NON-PARTICIPANT";
						if (requests_response)
							strAttendee += ";RSVP=TRUE";
						// An empty address still yields a syntactically complete mailto value.
						if (strEmail.length() == 0)
							strEmail = "invalid:nomail";
						vevent += encodeProperty(strAttendee, "mailto:" + strEmail);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		     
		// method is fixed to PUBLISH, so the DTSTAMP branch below always takes the owner critical
		// change time, falling back to the current UTC time.
		String method = "PUBLISH";
		// Sensitivity 1, 2 and 3 map to the classes below; any other value stays PUBLIC.
		int sens = appt.getSensitivity();
        String Class = "PUBLIC";
        if(sens==1){
        	Class = "X-PERSONAL";
        }
        else if(sens==2){
        	Class = "PRIVATE";
        }
        else if(sens==3){
        	Class = "CONFIDENTIAL";
        }
        String strClass = String.format("CLASS:%s\r\n", Class);
        vevent +=strClass;
        String strDTSTAMP, strCREATED, strLAST_MODIFIED = "";				
        
        // Specify creation time
		Date createdDT = dt = appt.getCreationTime();
		if (dt != null) {
			strCREATED = formatTime("CREATED", null, dt);
			vevent += strCREATED;
		}
		else
			strCREATED = "";
		
        // Description
        String text = appt.getBody();
    	// An empty body falls back to the body prefix; if that is empty too, encodeDescription
    	// writes no line.
    	if (text.length() == 0)
    		text = appt.getBodyPrefix();
		vevent += encodeDescription(text);		
		
		// Start and end times
		Date startDT = dt = appt.getStartTime();
		Date endDT = appt.getEndTime();
		// The subtype marks an all-day event, which makes formatTime write DATE values and stops
		// VTIMEZONE blocks being added for it.
		boolean all_day_event = appt.getSubType();			
		if (endDT != null) {
			vevent += formatTime("DTEND", end_tz, endDT, all_day_event);
			// If we have an end_tz and it's not an all-day event, add the definition for it to strTZs
			if (end_tz != null && !all_day_event) {
				String t = end_tz.getVTIMEZONE();
				if (t != null)
					strTZs += t;
			}
		}
		
		// DTSTAMP
		if (method != null && (method.compareTo("REPLY") == 0 || method.compareTo("COUNTER") == 0)) {
			dt = appt.getAttendeeCriticalChange();						
		} else {
			dt = appt.getOwnerCriticalChange();			
			if (dt == null) {
				// No owner critical change time; set the DTSTAMP to now.
				dt = Calendar.getInstance(PSTTimeZone.utcTimeZone).getTime();
			}
		}
		if (dt != null) {
			strDTSTAMP = formatTime("DTSTAMP", null, dt);
			vevent += strDTSTAMP;
		}
	
		// DTSTART
		dt = startDT;
		if (dt != null) {			
			vevent += formatTime("DTSTART", start_tz, dt, all_day_event);
			// If we have a start_tz and it's not an all-day event, add the definition for it to strTZs
			if (start_tz != null && !all_day_event) {
				String t = start_tz.getVTIMEZONE();
				if (t != null)					
					strTZs += t;					
			}
		}
		
		// LAST-MODIFIED
		dt = appt.getLastModificationTime();		
		if (dt == null)
			dt = 	
		createdDT; // If no modification time, set to same time as creation
		if (dt != null) {
			
			strLAST_MODIFIED = formatTime("LAST-MODIFIED", null, dt);
			vevent += strLAST_MODIFIED;
		}
		
		
		// STATUS
		if ((meeting & 4) != 0)	// canceled
			vevent += "STATUS:CANCELLED\r\n";

		// ORGANIZER
		if ((meeting & 1) != 0 && strOrganizerName != null) {
			// An organizer is only written when a recipient was picked as organizer above.
			if (strOrganizerEmail == null)
				strOrganizerEmail =   "invalid:nomail";
			
			vevent += encodeProperty("ORGANIZER;CN=\"" + quoteParameter(strOrganizerName) + "\"", "mailto:" + strOrganizerEmail);
		}
		
		//PRIORITY
        int importance = appt.getImportance();
        
		vevent += encodePriority(importance);								
		
		String location = appt.getLocation();		
		if (location != null && location.length() != 0)
			vevent += encodeProperty("LOCATION", location);					
				
		// RRULE/X-MICROSOFT-RRULE
		PSTTimeZone rtz = null;
		PSTAppointmentRecurrence r = null;
		// Recurrence data shorter than 48 bytes is ignored, which also leaves r null so no
		// exception events are written.
		byte[] recurBytes = appt.getRecurrenceStructure();
		if (recurBytes != null && recurBytes.length >= 48) {					
				
				if (recur_tz != null)
					rtz = recur_tz.getPSTTimeZone();
				r = new PSTAppointmentRecurrence(recurBytes, appt, rtz);
				String recur = encodeRecurrence(r);
				if (recur != null && recur.length() != 0) {
					String name = RRULE;
					// non-Gregorian calendar types need the Microsoft-specific property
					switch(r.getCalendarType()) {
					case 6:
					case 8:
					case 14:
					case 15:
					case 16:
					case 17:
					case 18:
					case 19:
					case 20:
					case 23:
						name = X_MICROSOFT_RRULE;
						break;
					case 0:
						if (r.getPatternType() == 10 || r.getPatternType() == 11)
							name = X_MICROSOFT_RRULE;
						break;
					} 

					vevent += foldString(name + ":" + recur);
				}			
		}		
		
		// GOUID
		String uid = null;		
		
		// SEQUENCE:								
		int seq = appt.getAppointmentSequence();		
		vevent += encodeSequence(seq);
				
		
		// SUMMARY:		
		String subject = appt.getSubject();
		int localeId = appt.getLocaleId();		
		vevent += encodeSummary(subject, localeId);			
				
		
		// TRANSP:
		int busyStatus = appt.getBusyStatus();
		vevent += encodeTransp(busyStatus);
		
		// UID
		byte[] global_oid = appt.getGlobalObjectId();		
		// uid is kept so each exception event carries the same UID as the master and pairs with it
		// through RECURRENCE-ID.
		if (global_oid != null) {
			uid = encodeUID(global_oid);
			vevent += uid;
		}
			
		
		// VALARM
		if (appt.getReminderSet()) {
			vevent += encodeAlarm(appt.getReminderDelta());
		}
		
		vevent += "END:VEVENT\r\n";

		/*
			Add an event definition for every exception.
			The exception fields override the PSTAppointment fields if both have them,
			otherwise the respective PSTAppointment field is used. 
		*/
		if (r != null) {
			// Exceptions without an embedded message produce no event of their own.
			short nExceptions = r.getExceptionCount();
			for (int e = 0; e < nExceptions; e++) {
				PSTAppointmentException exception = r.getException(e);
				if (exception.embeddedMessagePresent()) {
					vevent += "BEGIN:VEVENT\r\n";
					// CLASS, CREATED and later LAST-MODIFIED are copied from the master as already
					// formatted lines.
					vevent += strClass + strCREATED;

					String descr = exception.getDescription();
					if (descr == null || descr.length() == 0)
						descr = text;
					vevent += encodeDescription(descr);					
					
					Date end;
					all_day_event = exception.getSubType();					
				
					// Exception times are converted with the recurrence PST zone. Timed exceptions
					// are then written in UTC, since formatTime gets a null zone; only all-day
					// ones use recur_tz.
					end = PSTObject.apptTimeToUTC(exception.getEndDateTime(), rtz).getTime();					
					vevent += formatTime("DTEND", all_day_event ? recur_tz : null, end, all_day_event);
					
					String eDTSTAMP = formatTime("DTSTAMP", null, 
							exception.getDTStamp());				
					vevent += eDTSTAMP;
					
					Date start = PSTObject.apptTimeToUTC(exception.getStartDateTime(), rtz).getTime();					
					
					vevent += formatTime("DTSTART", all_day_event ? recur_tz : null, start, all_day_event);
					vevent += strLAST_MODIFIED;
					
					location = exception.getLocation();
					if (location != null && location.length() != 0)
						vevent += encodeProperty("LOCATION", location);
				
					// PRIORITY:
					vevent += encodePriority(exception.getImportance(importance));		  
				
					
					// RECURRENCE-ID
					start = PSTObject.apptTimeToUTC(exception.getOriginalStartDate(), rtz).getTime();						
					// RECURRENCE-ID is the original start of the replaced occurrence, always
					// written in UTC.
					vevent += formatTime("RECURRENCE-ID", null, start);
				
					// SEQUENCE:
					seq = exception.getAppointmentSequence(seq+1);
					// seq now holds the exception's own value, fetched with seq+1 as the fallback.
					// Each later exception therefore falls back on one more than the value before
					// it, e.g. master 3 gives a fallback of 4 for the first exception.
					vevent += encodeSequence(seq);
										
					vevent += encodeSummary(exception.getSubject(), localeId);
										
					busyStatus = exception.getBusyStatus();
					vevent += encodeTransp(busyStatus);

					// UID will have been created above if the global_oid above was non-null
					if (uid != null)
						vevent += uid;
					
					if (exception.getReminderSet())
						vevent += encodeAlarm(exception.getReminderDelta());
				
					vevent += "END:VEVENT\r\n";
				}
			}
		}

		try {
			// Zone definitions precede the VEVENTs so the TZID references they use appear earlier
			// in the stream.
			out.write(strTZs + vevent);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	String encodeDescription(String description) {
		if (description == null || description.length() == 0)
			return "";
		return encodeProperty("DESCRIPTION", description);
	}

	/**
	 * The LANGUAGE parameter is added only when VEncoder can map the locale id; otherwise the
	 * property is plain SUMMARY.
	 */
	String encodeSummary(String summary, int localeId) {
		String summary_language_prop = "SUMMARY";
		String lang = VEncoder.localeIdToString(localeId);
		if (lang != null)
			summary_language_prop += ";LANGUAGE=" + lang;
		return encodeProperty(summary_language_prop, summary);
	}

	/**
	 * Only busy status 0 marks the event as transparent; every other status blocks time.
	 */
	String encodeTransp(int OL_busyStatus) {
		return "TRANSP:" + (OL_busyStatus == 0 ? "TRANSPARENT" : "OPAQUE") + "\r\n";
	}

	String encodePriority(int OL_importance) {
		/*	5 is the default. 
			Low importance maps to 9, high importance maps to 1.
		*/
		int priority = 5;
		if (OL_importance == 0)	// low
			priority = 9;
		else if (OL_importance == 2)	// high
			priority = 1;
		return "PRIORITY:" + priority + "\r\n";
	}

	String encodeSequence(int seq) {
		return "SEQUENCE:" + seq + "\r\n";
	}

	String encodeUID(byte[] global_oid) {
		String uid = null;
		// Two layouts are recognised from the first byte and the length. The first decodes the
		// bytes after the 12-byte prefix as UTF-8. The second hex-encodes every byte from offset
		// 20, high nibble first, behind a fixed prefix, so a 56-byte id yields 72 hex digits after
		// it. Any other input writes no UID line.
		if (global_oid.length > 12 && global_oid[0] == 0x76) { // 12 bytes prefix;
			try {
				uid = new String(global_oid, 12, global_oid.length - 12, "UTF8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else if (global_oid.length > 40 && global_oid[0] != 0x76) { // 20 bytes prefix;
			StringBuffer sb = new StringBuffer((global_oid.length - 20) * 2);
			for (int b = 20; b < global_oid.length; b++) {
				int d = global_oid[b] & 0xff;
				sb.append(VEncoder.hexchars[(d >> 4) & 0xf]);
				sb.append(VEncoder.hexchars[d & 0xf]);
			}
			uid = "040000008200E00074C5B7101A82E00800000000" + new String(sb);
		}
		if (uid != null)
			return encodeProperty("UID", uid);
		return "";
	}
		
	String encodeAlarm(int reminder_delta) {
		String s = "BEGIN:VALARM\r\nTRIGGER:";
		// special reminder value replaced by a 15 minute reminder
		if (reminder_delta == 1525252321)
			reminder_delta = 15;
		// A positive delta means minutes before the start, so 30 becomes -PT30M, while -10 becomes
		// PT10M.
		if (reminder_delta > 0)
			s += String.format("-PT%dM", reminder_delta);
		else
			s += String.format("PT%dM", -reminder_delta);
		s += "\r\nACTION:DISPLAY\r\nDESCRIPTION:Reminder\r\nEND:VALARM\r\n";
		return s;
	}

	/**
	 * Produces one of three shapes: PROP;VALUE=DATE:yyyyMMdd for all-day values,
	 * PROP:yyyyMMddTHHmmssZ in UTC when no zone is given, or PROP;TZID="name":yyyyMMddTHHmmss
	 * local to the zone. A null date yields an empty string, and foldString turns that into
	 * nothing.
	 */
	static String formatTime(String prop, VTimeZone tz, Date date, boolean all_day_event) {
		String vdt = "";
		if (date != null) {
			SimpleDateFormat df = new SimpleDateFormat();
			if (tz == null)
				df.setTimeZone(PSTTimeZone.utcTimeZone);
			else
				df.setTimeZone(tz.getSimpleTimeZone());
			// All-day dates are still formatted in the given zone, or UTC if none, so the calendar
			// day depends on that zone.
			if (all_day_event) {
				df.applyPattern("yyyyMMdd");
				vdt = String.format("%s;VALUE=DATE:%s", prop, df.format(date));					
			} else {
				if (tz == null) {
					df.applyPattern("yyyyMMdd'T'HHmmss'Z'");
					vdt = String.format("%s:%s", prop, df.format(date));
				} else {
					df.applyPattern("yyyyMMdd'T'HHmmss");
					vdt = String.format("%s;TZID=\"%s\":%s", prop, tz.getName(), df.format(date));
				}
			}
		}
		return foldString(vdt);
	}

	static String formatTime(String prop,
							 VTimeZone tz,
							 Date date) {
		return formatTime(prop, tz, date, false); 
	}
	
	String FormatUTC(Date apptDate) {
		SimpleDateFormat df;
		String s;
		df = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'");
		df.setTimeZone(PSTTimeZone.utcTimeZone);
		s = df.format(apptDate);
		return s;
	}		

	/**
	 * Builds the RRULE value without the property name; addEvent prepends the name and folds the
	 * line.
	 */
	String encodeRecurrence(PSTAppointmentRecurrence r) {
		String freq = null, interval = null, byday = null, bymonthday = null, 
			bysetpos = null, count = null, until = null, wkst = null, bymonth = null;
		int period;
		short pattern_type;
		int pattern_specific;
		String rrule = "";

		pattern_type = r.getPatternType();
		period = r.getPeriod();
		pattern_specific = r.getPatternSpecific();

		switch(pattern_type) {
		case 0:  // daily
			freq = "DAILY";
			// The daily period counts minutes, so 2880 becomes 2 and gives INTERVAL=2, while 1440
			// gives no INTERVAL.
			period /= (24*60);  // one day is 24 hours * 60 min
			if (period != 1)
				interval = String.format("%d", period);
			break;
		case 1: // weekly
			freq = "WEEKLY";
			if (period != 1)
				interval = String.format("%d", period);
			byday = formatByDay(pattern_specific);

			// only write WKST if the interval is > 1
			if (period > 1)
				wkst =  days[r.getFirstDOW()];
			// Weekly rules set WKST only when the period is above 1.
			break;
			
		default:  // monthly or yearly, odd pattern types on the Nth day
			// A period divisible by 12 is treated as yearly, so 12 gives YEARLY with no INTERVAL
			// and 24 gives INTERVAL=2. Any other period, e.g. 3, stays MONTHLY with INTERVAL=3.
			boolean bmonthly =  (period % (12)  != 0);
			boolean bNTH = ((pattern_type & 1) != 0);

			if (!bNTH) {
				// Day 31 is written as -1, meaning the last day of every month.
				if (pattern_specific == 31)
					bymonthday = "-1";
				else
					bymonthday = String.format("%d", pattern_specific);
			} else {
				byday = formatByDay(pattern_specific);
				// An nth value of 5 becomes BYSETPOS=-1, the last matching weekday in the period.
				int nth = r.getPatternSpecificNth();				
				if (nth == 5)
					bysetpos = "-1";
				else
					bysetpos = String.format("%d", nth);
			}
			if (bmonthly) {
				freq = "MONTHLY";
				if (period != 1)
					interval = String.format("%d", period);
			} else {
				freq = "YEARLY";
				int interval_int = (period/12);
				if (interval_int != 1)
					interval = String.format("%d", interval_int);
				
				// Yearly rules take BYMONTH from the first occurrence, converting the zero-based
				// Calendar month to 1..12.
				Calendar c = PSTObject.apptTimeToCalendar(
					r.getFirstDateTime());			
				bymonth = String.format("%d", c.get(Calendar.MONTH)+1);
			}
			break;
		}
		switch(r.getEndType()) {
		case 0x2022:  // N occurrences
			count = String.format("%d", r.getOccurrenceCount());
			break;
		// UNTIL is the end date plus the start time offset, converted with the recurrence's own
		// time zone and written in UTC.
		case 0x2021:  // by date
			// end date plus the start time offset
			until = FormatUTC(PSTObject.apptTimeToUTC(r.getEndDate() + r.getStartTimeOffset(), 
				r.getTimeZone()).getTime());
			break;
		}
		
		if (freq != null)
			rrule += ";FREQ=" + freq;
		if (interval != null)
			rrule += ";INTERVAL=" + interval;
		if (byday != null)
			rrule += ";BYDAY=" + byday;
		if (bymonthday != null)
			rrule += ";BYMONTHDAY=" + bymonthday;
		if (bysetpos != null)
			rrule += ";BYSETPOS=" + bysetpos;
		if (bymonth != null)
			rrule += ";BYMONTH=" + bymonth;
		if (count != null)
			rrule += ";COUNT=" + count;
		if (until != null)
			rrule += ";UNTIL=" + until;
		if (wkst != null)
			rrule += ";WKST=" + wkst;
		
		// Every part was appended with a leading semicolon, so only the first one needs removing;
		// an empty rule stays empty.
		if (rrule.length() != 0)
			rrule = rrule.substring(1); // skip 1st ";"
		
		return rrule;
	}

	/**
	 * Bit i of the mask selects days[i], so 0x22 (bits 1 and 5) gives "MO,FR". A mask with none of
	 * the low seven bits set returns null, and then no BYDAY is written.
	 */
	private String formatByDay(int pattern_specific) {
		int i, n, shifter = 1;
		String day_names = "";
		for (i = 0; i < 7; i++) {
			n = shifter & pattern_specific;
			if (n != 0) 				
					day_names += "," + days[i];
			shifter <<= 1;
		}
		if (day_names.length() == 0)
			return null;
		return day_names.substring(1);
	}

    /**
     * Escapes text values by putting a backslash before backslash, semicolon and comma, writing
     * newlines as \n and dropping carriage returns, so "a;b\r\nc" becomes "a\;b\nc".
     */
    public static String quoteRFC2445(String input) {
   		if(input==null)
   			return input;
   		StringBuffer newStr = new StringBuffer();		
   		for(int i=0; i<input.length(); i++){
   			char cValue = input.charAt(i);
   			switch(cValue) {
   				case '\\':
   				case ';':
   				case ',':
   					newStr.append('\\');
   					newStr.append(cValue);
   					break;   				
   				case '\n':
   					newStr.append('\\');
   					newStr.append('n');   					
   					break;   							
				case '\r':   											
   					break;
   				default:
   					newStr.append(cValue);
   					break;
   			}
   		}   		
   		return new String(newStr);
   	}

	/**
	 * A quoted parameter value holds no double quote or line break: as RFC 6868 gives, ^ becomes
	 * ^^, a line break ^n and a double quote ^'.
	 */
	static String quoteParameter(String value) {
		// Carets are doubled first so the carets added later are not doubled again, and CR LF is
		// replaced before lone CR or LF so it gives one ^n, not two. "x\r\ny\rz" becomes
		// "x^ny^nz".
		return value.replace("^", "^^").replace("\r\n", "^n").replace('\r', '\n').replace("\n", "^n").replace("\"", "^'");
	}

	/**
	 * A null value still produces a property line with an empty value.
	 */
	private static String encodeProperty(String field_name, String value) {
		if (value == null)
			value = "";
		else
			value = quoteRFC2445(value);
		
		value = field_name + ":" + value;
		return foldString(value);
	}

	/**
	 * Cuts lines into 75-character pieces and starts each continuation with CRLF and a tab; every
	 * non-empty result ends with CRLF.
	 */
	private static String foldString(String s) {
		if (s == null || s.length() == 0)
			return "";
		String ret = "";
		int length = s.length();
		int index=0;
		
		while(length >= RFC2445_CHARS_PER_LINE) { 
			int overflow=0;
			int chars_to_copy = RFC2445_CHARS_PER_LINE;
			// last starts at the final character of the current piece and moves back over any run
			// of backslashes that ends the piece.
			int last = index+RFC2445_CHARS_PER_LINE-1;
			
			// backtrack to find odd number of preceeding backslashes
			while( last >= index && s.charAt(last) == '\\')
				last--;
			overflow = (last - index);
			// 74 minus overflow is the number of backslashes ending the piece. If it is odd, the
			// last backslash starts an escape, so 74 characters are copied and the escape moves
			// whole to the next line. For a single trailing backslash, overflow is 73 and
			// (74-73)%2 is 1.
			chars_to_copy -= (RFC2445_CHARS_PER_LINE-1-overflow) % 2;
			
			ret += s.substring(index, index+chars_to_copy);

			ret += "\r\n\t";
			length -= chars_to_copy;
			index += chars_to_copy;
		}
		if(length>0)
		{
			ret += s.substring(index);			
		}
		ret += "\r\n";		
		return ret;	
	}
}
