/*
 * Checks the calendar phase and VCalEncoder's output against exact iCalendar text, using stubbed
 * libpst objects. stub builds mocks with Mockito's ReturnsMoreEmptyValues, so getters that are not
 * stubbed return zero, false, empty strings or empty arrays, and only the fields a test sets reach
 * the output. appointment gives every event the same creation time, change time, importance and
 * busy status, which is why CREATED, DTSTAMP, PRIORITY and TRANSP repeat across the expected
 * texts. encode feeds appointments through one encoder into a byte buffer and returns it as UTF-8.
 * The encoder builds its own PSTAppointmentRecurrence objects, so recurrence tests intercept that
 * construction to supply patterns and exceptions.
 */
package com.lantenia.migratemail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockConstruction;
import static org.mockito.Mockito.when;
import static org.mockito.Mockito.withSettings;

import com.pff.PSTAppointment;
import com.pff.PSTAppointmentException;
import com.pff.PSTAppointmentRecurrence;
import com.pff.PSTContact;
import com.pff.PSTFile;
import com.pff.PSTFolder;
import com.pff.PSTRecipient;
import com.pff.PSTTimeZone;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStreamWriter;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.mockito.MockedConstruction;
import org.mockito.internal.stubbing.defaultanswers.ReturnsMoreEmptyValues;

/**
 * The calendar phase and VCalEncoder's rules. No served .pst holds appointments, so java-libpst's
 * PSTFile, PSTAppointment and their parts are mocked.
 */
public class CalendarTest {

    @Rule
    public TemporaryFolder home = new TemporaryFolder();

    /**
     * An empty default answer lets an unstubbed call return a harmless value instead of null, so
     * the encoder can run over partly filled mocks.
     */
    static <T> T stub(Class<T> type) {
        return mock(type, withSettings().defaultAnswer(new ReturnsMoreEmptyValues()));
    }

    /** UTC date from "yyyyMMddHHmm". */
    static Date utc(String t) {
        Calendar c = Calendar.getInstance(PSTTimeZone.utcTimeZone);
        // clear() zeroes the seconds and milliseconds, so the dates match exactly. Calendar months
        // start at 0, hence the minus one: "202403051000" is 5 March 2024 10:00 UTC.
        c.clear();
        c.set(Integer.parseInt(t.substring(0, 4)), Integer.parseInt(t.substring(4, 6)) - 1,
                Integer.parseInt(t.substring(6, 8)), Integer.parseInt(t.substring(8, 10)),
                Integer.parseInt(t.substring(10, 12)));
        return c.getTime();
    }

    /** Minutes since 1601, as Outlook stores recurrence times. */
    static int apptTime(String t) {
        // Adds the milliseconds from 1601-01-01 to 1970-01-01, then divides by 60000 ms per
        // minute. apptTime("197001010000") gives 11644473600000 / 60000 = 194074560.
        return (int) ((utc(t).getTime() + 11644473600000L) / 60000);
    }

    static PSTAppointment appointment(String messageClass, String subject, String start, String end) {
        PSTAppointment a = stub(PSTAppointment.class);
        when(a.getMessageClass()).thenReturn(messageClass);
        when(a.getSubject()).thenReturn(subject);
        when(a.getStartTime()).thenReturn(utc(start));
        when(a.getEndTime()).thenReturn(utc(end));
        when(a.getCreationTime()).thenReturn(utc("202401010900"));
        when(a.getOwnerCriticalChange()).thenReturn(utc("202401020900"));
        when(a.getImportance()).thenReturn(1);
        when(a.getBusyStatus()).thenReturn(2);
        return a;
    }

    static String encode(PSTAppointment... appointments) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The writer buffers, so encode must flush before reading the bytes back.
        VCalEncoder encoder = new VCalEncoder(new OutputStreamWriter(bytes, "UTF-8"));
        for (PSTAppointment a : appointments) {
            encoder.addEvent(a);
        }
        encoder.flush();
        return bytes.toString("UTF-8");
    }

    /** A zone changing in weekday rules: wDay is the week of the month, 5 the last. */
    static PSTTimeZone zone(String name, SimpleTimeZone simple, int bias,
            int standardMonth, int standardWeek, int daylightMonth, int daylightWeek) {
        // bias is minutes behind UTC, and the daylight bias is added to it. The expected texts
        // show the standard offset as -bias and the daylight offset as -(bias + daylightBias):
        // bias 480 gives -0800 and -(480 - 60) gives -0700.
        PSTTimeZone tz = stub(PSTTimeZone.class);
        when(tz.getName()).thenReturn(name);
        when(tz.getSimpleTimeZone()).thenReturn(simple);
        when(tz.getBias()).thenReturn(bias);
        when(tz.getDaylightBias()).thenReturn(-60);
        PSTTimeZone.SYSTEMTIME standard = stub(PSTTimeZone.SYSTEMTIME.class);
        // SYSTEMTIME's month and day are public fields, so they are set directly rather than
        // stubbed.
        standard.wMonth = (short) standardMonth;
        standard.wDay = (short) standardWeek;
        PSTTimeZone.SYSTEMTIME daylight = stub(PSTTimeZone.SYSTEMTIME.class);
        daylight.wMonth = (short) daylightMonth;
        daylight.wDay = (short) daylightWeek;
        when(tz.getStandardStart()).thenReturn(standard);
        when(tz.getDaylightStart()).thenReturn(daylight);
        return tz;
    }

    static PSTTimeZone pacific() {
        // The Java rule mirrors the weekday numbers passed after it. Day 8 with -SUNDAY means the
        // first Sunday on or after the 8th of March (the second Sunday), and day 1 of November the
        // first Sunday. These match standard week 1 in month 11 and daylight week 2 in month 3.
        return zone("Pacific Standard Time", new SimpleTimeZone(-8 * 3600000, "Pacific",
                Calendar.MARCH, 8, -Calendar.SUNDAY, 7200000, Calendar.NOVEMBER, 1, -Calendar.SUNDAY, 7200000),
                480, 11, 1, 3, 2);
    }

    @Test
    public void appointmentsOfPstGoToListedIcs() throws Exception {
        File src = home.newFolder("Windows PC", "Outlook");
        // An empty file is enough, because PSTFile construction is mocked below; the file only has
        // to exist and end in .pst.
        Files.write(new File(src, "cal.pst").toPath(), new byte[0]);
        PSTContact contact = stub(PSTContact.class);
        when(contact.getSurname()).thenReturn("Doe");
        PSTAppointment cancelled = appointment("IPM.Appointment", "Cancelled", "202403051000", "202403051100");
        // Of the three items in the calendar folder, the expected .ics holds only Dentist: the
        // meeting request and this appointment with meeting status 5 are both left out.
        when(cancelled.getMeetingStatus()).thenReturn(5);
        PSTFolder root = stub(PSTFolder.class);
        PSTFolder calendar = stub(PSTFolder.class);
        // getNextChild returns its values in turn, ending in null, which ends each folder walk;
        // the root holds one contact and one calendar subfolder.
        when(root.getNextChild()).thenReturn(contact, null);
        when(root.getSubFolders()).thenReturn(new Vector<PSTFolder>(Collections.singletonList(calendar)));
        PSTAppointment request = appointment("IPM.Schedule.Meeting.Request", "Request", "202403041000", "202403041100");
        PSTAppointment dentist = appointment("IPM.Appointment", "Dentist", "202403061000", "202403061100");
        when(calendar.getNextChild()).thenReturn(request, cancelled, dentist, null);
        when(calendar.getSubFolders()).thenReturn(new Vector<PSTFolder>());
        MainGUI gui = new MainGUI();
        MailType outlook = new MailType(src.getParent(), "pstwin", "Outlook", File.separator, null);

        // Only the contacts phase runs while PSTFile construction is mocked. The asserted .ics
        // shows that the calendar phase, run after it, still gets the stubbed appointments.
        try (MockedConstruction<PSTFile> pst = mockConstruction(PSTFile.class,
                (f, context) -> when(f.getRootFolder()).thenReturn(root))) {
            outlook.ConvertContacts(gui);
        }
        outlook.ConvertCalendar(gui);

        File vcf = new File(src.getParent(), "ContactsToImport/cal.vcf");
        File ics = new File(src.getParent(), "CalendarToImport/cal.ics");
        // Both phases add absolute paths to the window's list, contacts first and calendar second.
        assertEquals(java.util.Arrays.asList(vcf.getAbsolutePath(), ics.getAbsolutePath()),
                Collections.list(gui.getModel().elements()));
        assertEquals(1, MigrateMail.calendarConverted.get());
        // Every line ends in CRLF. Importance 1 gives PRIORITY:5 and busy status 2 gives
        // TRANSP:OPAQUE.
        assertEquals("BEGIN:VCALENDAR\r\nVERSION:2.0\r\n"
                + "BEGIN:VEVENT\r\nCLASS:PUBLIC\r\nCREATED:20240101T090000Z\r\n"
                + "DTEND:20240306T110000Z\r\nDTSTAMP:20240102T090000Z\r\nDTSTART:20240306T100000Z\r\n"
                + "LAST-MODIFIED:20240101T090000Z\r\nPRIORITY:5\r\nSEQUENCE:0\r\nSUMMARY:Dentist\r\n"
                + "TRANSP:OPAQUE\r\nEND:VEVENT\r\n"
                + "END:VCALENDAR\r\n", new String(Files.readAllBytes(ics.toPath()), "UTF-8"));
        gui.dispose();
    }

    @Test
    public void allDayEventWithReminderAndFoldedDescription() throws Exception {
        // Midnight to midnight UTC with the all-day subtype set is written with VALUE=DATE dates
        // instead of times.
        PSTAppointment a = appointment("IPM.Appointment", "Holiday", "202403010000", "202403020000");
        when(a.getSubType()).thenReturn(true);
        // Commas and semicolons in the body are escaped with a backslash, and its CRLF becomes a
        // literal \n. The first output line is 75 characters long ("DESCRIPTION:" plus 63), so the
        // fold, a CRLF followed by a tab, falls just before the \n.
        when(a.getBody()).thenReturn("Bring: passport, tickets; and the long list of things to pack\r\nthat was made last week.");
        when(a.getReminderSet()).thenReturn(true);
        when(a.getReminderDelta()).thenReturn(1525252321);
        // Sensitivity 2 gives CLASS:PRIVATE, importance 2 gives PRIORITY:1, busy status 0 gives
        // TRANSP:TRANSPARENT, and locale 0x409 adds LANGUAGE=en-us to the summary.
        when(a.getSensitivity()).thenReturn(2);
        when(a.getImportance()).thenReturn(2);
        when(a.getBusyStatus()).thenReturn(0);
        when(a.getLocaleId()).thenReturn(0x409);
        assertEquals("BEGIN:VCALENDAR\r\nVERSION:2.0\r\nBEGIN:VEVENT\r\nCLASS:PRIVATE\r\n"
                + "CREATED:20240101T090000Z\r\n"
                + "DESCRIPTION:Bring: passport\\, tickets\\; and the long list of things to pack\r\n"
                + "\t\\nthat was made last week.\r\nDTEND;VALUE=DATE:20240302\r\n"
                + "DTSTAMP:20240102T090000Z\r\nDTSTART;VALUE=DATE:20240301\r\n"
                + "LAST-MODIFIED:20240101T090000Z\r\nPRIORITY:1\r\nSEQUENCE:0\r\n"
                + "SUMMARY;LANGUAGE=en-us:Holiday\r\nTRANSP:TRANSPARENT\r\nBEGIN:VALARM\r\n"
                + "TRIGGER:-PT15M\r\nACTION:DISPLAY\r\nDESCRIPTION:Reminder\r\nEND:VALARM\r\n"
                + "END:VEVENT\r\nEND:VCALENDAR\r\n", encode(a));
    }

    @Test
    public void meetingWithAttendeesInItsTimeZone() throws Exception {
        // 16:00 UTC on 10 June falls in Pacific daylight time (UTC-7), so DTSTART is written as
        // 09:00 local with TZID, after a VTIMEZONE block for that zone.
        PSTAppointment a = appointment("IPM.Appointment", "Review", "202406101600", "202406101700");
        PSTTimeZone tz = pacific();
        when(a.getStartTimeZone()).thenReturn(tz);
        when(a.getEndTimeZone()).thenReturn(tz);
        when(a.getMeetingStatus()).thenReturn(1);
        when(a.getResponseRequested()).thenReturn(true);
        when(a.getLocation()).thenReturn("Room 4");
        // Ann (flags 2) becomes ORGANIZER rather than an attendee. Bob (type 1) is a plain
        // attendee and Cy (type 2) is optional; both get RSVP because a response is requested.
        // Cy's empty address is written as mailto:invalid:nomail, and Dee, with flags 0x21, does
        // not appear at all.
        PSTRecipient[] people = {
            recipient(2, 1, "Ann", "ann@example.com"), recipient(1, 1, "Bob", "bob@example.com"),
            recipient(1, 2, "Cy", ""), recipient(0x21, 1, "Dee", "dee@example.com") };
        when(a.getNumberOfRecipients()).thenReturn(people.length);
        for (int i = 0; i < people.length; i++) {
            when(a.getRecipient(i)).thenReturn(people[i]);
        }
        assertEquals("BEGIN:VCALENDAR\r\nVERSION:2.0\r\nBEGIN:VTIMEZONE\r\nTZID:Pacific Standard Time\r\n"
                + "BEGIN:STANDARD\r\nDTSTART:16011104T020000\r\n"
                + "RRULE:FREQ=YEARLY;BYDAY=1SU;BYMONTH=11\r\nTZOFFSETFROM:-0700\r\nTZOFFSETTO:-0800\r\n"
                + "END:STANDARD\r\nBEGIN:DAYLIGHT\r\nDTSTART:16011104T020000\r\n"
                + "RRULE:FREQ=YEARLY;BYDAY=2SU;BYMONTH=3\r\nTZOFFSETFROM:-0800\r\nTZOFFSETTO:-0700\r\n"
                + "END:DAYLIGHT\r\nEND:VTIMEZONE\r\nBEGIN:VEVENT\r\n"
                + "ATTENDEE;CN=\"Bob\";RSVP=TRUE:mailto:bob@example.com\r\n"
                + "ATTENDEE;CN=\"Cy\";ROLE=OPT-PARTICIPANT;RSVP=TRUE:mailto:invalid:nomail\r\n"
                + "CLASS:PUBLIC\r\nCREATED:20240101T090000Z\r\n"
                + "DTEND;TZID=\"Pacific Standard Time\":20240610T100000\r\nDTSTAMP:20240102T090000Z\r\n"
                + "DTSTART;TZID=\"Pacific Standard Time\":20240610T090000\r\n"
                + "LAST-MODIFIED:20240101T090000Z\r\nORGANIZER;CN=\"Ann\":mailto:ann@example.com\r\n"
                + "PRIORITY:5\r\nLOCATION:Room 4\r\nSEQUENCE:0\r\nSUMMARY:Review\r\nTRANSP:OPAQUE\r\n"
                + "END:VEVENT\r\nEND:VCALENDAR\r\n", encode(a));

        // East of UTC, changing in the last week: Windows' wDay 5 is the last Sunday, offsets carry '+'.
        PSTTimeZone central = zone("W. Europe Standard Time", new SimpleTimeZone(3600000, "Europe"), -60, 10, 5, 3, 5);
        // Only the start zone is set here; the check looks at the VTIMEZONE block alone.
        PSTAppointment b = appointment("IPM.Appointment", "Call", "202406101600", "202406101700");
        when(b.getStartTimeZone()).thenReturn(central);
        assertTrue(encode(b).contains("BEGIN:STANDARD\r\nDTSTART:16011104T020000\r\n"
                + "RRULE:FREQ=YEARLY;BYDAY=-1SU;BYMONTH=10\r\nTZOFFSETFROM:+0200\r\nTZOFFSETTO:+0100\r\n"
                + "END:STANDARD\r\nBEGIN:DAYLIGHT\r\nDTSTART:16011104T020000\r\n"
                + "RRULE:FREQ=YEARLY;BYDAY=-1SU;BYMONTH=3\r\nTZOFFSETFROM:+0100\r\nTZOFFSETTO:+0200\r\n"
                + "END:DAYLIGHT\r\n"));
    }

    static PSTRecipient recipient(int flags, int type, String name, String email) {
        PSTRecipient r = stub(PSTRecipient.class);
        when(r.getRecipientFlags()).thenReturn(flags);
        when(r.getRecipientType()).thenReturn(type);
        when(r.getDisplayName()).thenReturn(name);
        when(r.getSmtpAddress()).thenReturn(email);
        return r;
    }

    static PSTAppointmentRecurrence recurrence(int pattern, int period, int specific, int endType) {
        PSTAppointmentRecurrence r = stub(PSTAppointmentRecurrence.class);
        when(r.getPatternType()).thenReturn((short) pattern);
        when(r.getPeriod()).thenReturn(period);
        when(r.getPatternSpecific()).thenReturn(specific);
        when(r.getEndType()).thenReturn(endType);
        return r;
    }

    @Test
    public void recurrenceRules() throws Exception {
        // The writer is never read: encodeRecurrence returns the RRULE value as a string.
        VCalEncoder encoder = new VCalEncoder(new OutputStreamWriter(new ByteArrayOutputStream()));
        // Daily periods are in minutes: 2880 / 1440 gives INTERVAL=2. End type 0x2022 pairs with
        // COUNT, 0x2021 with UNTIL, and 0x2023 with no end.
        PSTAppointmentRecurrence daily = recurrence(0, 2880, 0, 0x2022);
        when(daily.getOccurrenceCount()).thenReturn(3);
        // Weekday bits run from Sunday at bit 0, so 0x22 (bits 1 and 5) gives MO,FR. getFirstDOW 1
        // gives WKST=MO.
        PSTAppointmentRecurrence weekly = recurrence(1, 2, 0x22, 0x2023);
        when(weekly.getFirstDOW()).thenReturn(1);
        // 0x3E sets bits 1 to 5, Monday to Friday, and Nth 5 becomes BYSETPOS=-1. A period of 1
        // writes no INTERVAL.
        PSTAppointmentRecurrence lastWeekday = recurrence(3, 1, 0x3E, 0x2023);
        when(lastWeekday.getPatternSpecificNth()).thenReturn(5);
        // Day 31 of a monthly pattern is written as BYMONTHDAY=-1. UNTIL is the end date plus the
        // 540-minute start offset: midnight on 31 December becomes 09:00Z.
        PSTAppointmentRecurrence monthEnd = recurrence(2, 3, 31, 0x2021);
        when(monthEnd.getEndDate()).thenReturn(apptTime("202412310000"));
        when(monthEnd.getStartTimeOffset()).thenReturn(9 * 60);
        // Pattern 2 with a period of 24 months becomes YEARLY with INTERVAL=2. BYMONTH=8 comes
        // from the August first date.
        PSTAppointmentRecurrence yearly = recurrence(2, 24, 13, 0x2023);
        when(yearly.getFirstDateTime()).thenReturn(apptTime("202408130000"));

        assertEquals("FREQ=DAILY;INTERVAL=2;COUNT=3", encoder.encodeRecurrence(daily));
        assertEquals("FREQ=WEEKLY;INTERVAL=2;BYDAY=MO,FR;WKST=MO", encoder.encodeRecurrence(weekly));
        assertEquals("FREQ=MONTHLY;BYDAY=MO,TU,WE,TH,FR;BYSETPOS=-1", encoder.encodeRecurrence(lastWeekday));
        assertEquals("FREQ=MONTHLY;INTERVAL=3;BYMONTHDAY=-1;UNTIL=20241231T090000Z", encoder.encodeRecurrence(monthEnd));
        assertEquals("FREQ=YEARLY;INTERVAL=2;BYMONTHDAY=13;BYMONTH=8", encoder.encodeRecurrence(yearly));
    }

    @Test
    public void recurringMeetingWithMovedOccurrence() throws Exception {
        PSTAppointment a = appointment("IPM.Appointment", "Standup", "202406101600", "202406101615");
        PSTTimeZone tz = pacific();
        when(a.isRecurring()).thenReturn(true);
        when(a.getRecurrenceTimeZone()).thenReturn(tz);
        // The bytes' contents do not matter, since PSTAppointmentRecurrence construction is
        // mocked; they only have to be present.
        when(a.getRecurrenceStructure()).thenReturn(new byte[48]);
        // Only the first and last bytes are set, so both ends can be found in the hex UID. That
        // UID is folded across two lines and shared by the master and its exception.
        byte[] oid = new byte[56];
        oid[0] = 4;
        oid[55] = (byte) 0xAB;
        when(a.getGlobalObjectId()).thenReturn(oid);
        // Exception times are read in the recurrence zone: 09:00 on 12 June in Pacific daylight
        // time is written as DTSTART:20240612T160000Z, and the original 11 June 09:00 as
        // RECURRENCE-ID:20240611T160000Z.
        PSTAppointmentException moved = embedded(false, "202406120900", "202406120915", "202406110900");
        when(moved.getSubject()).thenReturn("Standup (moved)");
        when(moved.getDTStamp()).thenReturn(utc("202406010000"));
        // The exception's own DTSTAMP and SEQUENCE replace the master's; the master keeps
        // SEQUENCE:0.
        when(moved.getAppointmentSequence(1)).thenReturn(1);
        String text;
        try (MockedConstruction<PSTAppointmentRecurrence> r = mockConstruction(PSTAppointmentRecurrence.class,
                (m, context) -> {
                    // Pattern 0 with a period of 1440 minutes is one day, written as a bare
                    // RRULE:FREQ=DAILY.
                    when(m.getPatternType()).thenReturn((short) 0);
                    when(m.getPeriod()).thenReturn(1440);
                    when(m.getExceptionCount()).thenReturn((short) 1);
                    when(m.getException(0)).thenReturn(moved);
                })) {
            text = encode(a);
        }
        assertEquals("BEGIN:VCALENDAR\r\nVERSION:2.0\r\nBEGIN:VTIMEZONE\r\nTZID:Pacific Standard Time\r\n"
                + "BEGIN:STANDARD\r\nDTSTART:16011104T020000\r\n"
                + "RRULE:FREQ=YEARLY;BYDAY=1SU;BYMONTH=11\r\nTZOFFSETFROM:-0700\r\nTZOFFSETTO:-0800\r\n"
                + "END:STANDARD\r\nBEGIN:DAYLIGHT\r\nDTSTART:16011104T020000\r\n"
                + "RRULE:FREQ=YEARLY;BYDAY=2SU;BYMONTH=3\r\nTZOFFSETFROM:-0800\r\nTZOFFSETTO:-0700\r\n"
                + "END:DAYLIGHT\r\nEND:VTIMEZONE\r\nBEGIN:VEVENT\r\nCLASS:PUBLIC\r\n"
                + "CREATED:20240101T090000Z\r\nDTEND;TZID=\"Pacific Standard Time\":20240610T091500\r\n"
                + "DTSTAMP:20240102T090000Z\r\n"
                + "DTSTART;TZID=\"Pacific Standard Time\":20240610T090000\r\n"
                + "LAST-MODIFIED:20240101T090000Z\r\nPRIORITY:5\r\nRRULE:FREQ=DAILY\r\nSEQUENCE:0\r\n"
                + "SUMMARY:Standup\r\nTRANSP:OPAQUE\r\n"
                + "UID:040000008200E00074C5B7101A82E008000000000000000000000000000000000000000\r\n"
                + "\t000000000000000000000000000000000000000AB\r\nEND:VEVENT\r\nBEGIN:VEVENT\r\n"
                + "CLASS:PUBLIC\r\nCREATED:20240101T090000Z\r\nDTEND:20240612T161500Z\r\n"
                + "DTSTAMP:20240601T000000Z\r\nDTSTART:20240612T160000Z\r\n"
                + "LAST-MODIFIED:20240101T090000Z\r\nPRIORITY:5\r\nRECURRENCE-ID:20240611T160000Z\r\n"
                + "SEQUENCE:1\r\nSUMMARY:Standup (moved)\r\nTRANSP:TRANSPARENT\r\n"
                + "UID:040000008200E00074C5B7101A82E008000000000000000000000000000000000000000\r\n"
                + "\t000000000000000000000000000000000000000AB\r\nEND:VEVENT\r\nEND:VCALENDAR\r\n", text);
    }

    static PSTAppointmentException embedded(boolean allDay, String start, String end, String original) {
        PSTAppointmentException e = stub(PSTAppointmentException.class);
        when(e.embeddedMessagePresent()).thenReturn(true);
        when(e.getSubType()).thenReturn(allDay);
        when(e.getStartDateTime()).thenReturn(apptTime(start));
        when(e.getEndDateTime()).thenReturn(apptTime(end));
        when(e.getOriginalStartDate()).thenReturn(apptTime(original));
        when(e.getImportance(1)).thenReturn(1);
        return e;
    }

    @Test
    public void exceptionsWithoutRecurrenceZoneAndAllDayEastOfUtc() throws Exception {
        // Recurrence data on an appointment not flagged recurring: no recurrence zone, its times are UTC.
        PSTAppointment standup = appointment("IPM.Appointment", "Standup", "202406100900", "202406100915");
        // Compare the moved occurrence above: with no recurrence zone, 09:00 stays 09:00Z in
        // DTSTART and RECURRENCE-ID.
        when(standup.getRecurrenceStructure()).thenReturn(new byte[48]);
        PSTAppointmentException moved = embedded(false, "202406120900", "202406120915", "202406110900");
        // An all-day exception in a zone two hours east of UTC keeps the zone's dates, as its master does.
        PSTAppointment holiday = appointment("IPM.Appointment", "Holiday", "202406092200", "202406102200");
        when(holiday.getSubType()).thenReturn(true);
        when(holiday.isRecurring()).thenReturn(true);
        PSTTimeZone east = zone("E. Europe Standard Time", new SimpleTimeZone(2 * 3600000, "East"), -120, 10, 5, 3, 5);
        when(holiday.getRecurrenceTimeZone()).thenReturn(east);
        when(holiday.getRecurrenceStructure()).thenReturn(new byte[48]);
        // The exception's 12 to 13 June midnights come out as those same dates, not shifted a day
        // back.
        PSTAppointmentException dayOff = embedded(true, "202406120000", "202406130000", "202406110000");
        String standupText, holidayText;
        try (MockedConstruction<PSTAppointmentRecurrence> r = mockConstruction(PSTAppointmentRecurrence.class,
                (m, context) -> {
                    when(m.getExceptionCount()).thenReturn((short) 1);
                    // The recurrence is built with the appointment as its second constructor
                    // argument, which lets one mock serve both appointments with the right
                    // exception.
                    when(m.getException(0)).thenReturn(context.arguments().get(1) == standup ? moved : dayOff);
                })) {
            standupText = encode(standup);
            holidayText = encode(holiday);
        }
        assertTrue(standupText, standupText.contains("BEGIN:VEVENT\r\nCLASS:PUBLIC\r\nCREATED:20240101T090000Z\r\n"
                + "DTEND:20240612T091500Z\r\nDTSTART:20240612T090000Z\r\nLAST-MODIFIED:20240101T090000Z\r\n"
                + "PRIORITY:5\r\nRECURRENCE-ID:20240611T090000Z\r\n"));
        assertTrue(holidayText, holidayText.contains("DTSTART;VALUE=DATE:20240610\r\n"));
        assertTrue(holidayText, holidayText.contains("CREATED:20240101T090000Z\r\n"
                + "DTEND;VALUE=DATE:20240613\r\nDTSTART;VALUE=DATE:20240612\r\n"));
    }
}
