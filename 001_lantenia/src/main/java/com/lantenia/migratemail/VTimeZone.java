package com.lantenia.migratemail;

import com.pff.PSTTimeZone;

import java.util.SimpleTimeZone;

public class VTimeZone {
    private PSTTimeZone tz;
    private String vTIMEZONE;


    VTimeZone( PSTTimeZone tz )
    {
        this.tz = tz;
        this.vTIMEZONE = null;
    }

    /**
     * These getters return null when no time zone was given.
     */
    SimpleTimeZone getSimpleTimeZone()
    {
        if( this.tz != null ) {
            return this.tz.getSimpleTimeZone();
        }

        return null;
    }

    String getName()
    {
        if( this.tz != null ) {
            return this.tz.getName();
        }

        return null;
    }

    PSTTimeZone getPSTTimeZone()
    {
        return this.tz;
    }

    /**
     * Throws if compare is null.
     */
    public boolean isEqual( VTimeZone compare )
    {
        return tz.isEqual( compare.tz );
    }

    /**
     * Gives the zone's VTIMEZONE block on the first call only and null after it: VCalEncoder keeps
     * one VTimeZone per zone for the whole calendar, so each zone's block is written once.
     */
    public String getVTIMEZONE()
    {
        if( this.vTIMEZONE != null ) {
            return null;
        }

        String crlf = "\r\n";
        this.vTIMEZONE = "BEGIN:VTIMEZONE" + crlf +
                         "TZID:" + tz.getName() + crlf +
                         "BEGIN:STANDARD" + crlf + "DTSTART:16011104T020000" + crlf;
        this.vTIMEZONE += encodeStandard();
        this.vTIMEZONE += "END:STANDARD" + crlf;
        String encodedDaylight = encodeDaylight();
        if( encodedDaylight != null ) {
            this.vTIMEZONE += "BEGIN:DAYLIGHT" + crlf + "DTSTART:16011104T020000" + crlf +
                              encodedDaylight + "END:DAYLIGHT" + crlf;
        }

        this.vTIMEZONE += "END:VTIMEZONE" + crlf;

        return this.vTIMEZONE;
    }

    //------------------------------------------------------------------------------------
    // PRIVATE HELPER FUNCTIONS:
    //------------------------------------------------------------------------------------

    private static final String[] days = new String[]{"SU", "MO", "TU", "WE", "TH", "FR", "SA"}; 

    /**
     * The sign is inverted: a bias of 300 gives "-0500", and -90 gives "+0130".
     */
    private String encodeBias( int bias )
    {
        String sign = "+";
        if( bias < 0 ) {
            bias = -bias;
        } else {
            sign = "-";
        }

        int hours = bias / 60;
        int minutes = bias % 60;

        return String.format( "%s%02d%02d\r\n", sign, hours, minutes );
    }

    /**
     * A year of 0 gives a weekday rule, with wDay as the ordinal and wDayOfWeek indexing days, so
     * wDayOfWeek must be 0–6. Example: wDay 2, wDayOfWeek 0, wMonth 3 give BYDAY=2SU;BYMONTH=3.
     * Otherwise wDay is a day of the month.
     * A weekday rule's wDay of 5 stands for the last week and gives -1, as in BYDAY=-1SU.
     */
    private String encodeTransition( PSTTimeZone.SYSTEMTIME trans, int biasFrom, int biasTo )
    {
        String transition = "";
        if( trans.wYear == 0) {
            // When wYear = 0, the date is recurring
            transition = String.format( "RRULE:FREQ=YEARLY;BYDAY=%d%s;BYMONTH=%d\r\n",
                                         trans.wDay == 5 ? -1 : trans.wDay, days[trans.wDayOfWeek], trans.wMonth);
        } else {       
            transition = String.format( "RRULE:FREQ=YEARLY;BYMONTHDAY=%d;BYMONTH=%d\r\n",
                                         trans.wDay, trans.wMonth );
        }

        transition += "TZOFFSETFROM:" + encodeBias( biasFrom );
        transition += "TZOFFSETTO:" + encodeBias( biasTo );

        return transition;
    }

    /**
     * Each total is the base bias plus the standard or daylight bias. The standard block goes from
     * the daylight total to the standard total, and encodeDaylight goes the reverse way.
     */
    private String encodeStandard()
    {
        int bias = tz.getBias(); 
        int biasFrom = bias + tz.getDaylightBias();
        int biasTo = bias + tz.getStandardBias();

        return encodeTransition( tz.getStandardStart(), biasFrom, biasTo );
    }

    private String encodeDaylight()
    {
        // A zero daylight bias means no DAYLIGHT block is written.
        if( tz.getDaylightBias() == 0 )
            return null;
        int bias = tz.getBias();
        int biasFrom = bias + tz.getStandardBias();
        int biasTo = bias + tz.getDaylightBias();

        return encodeTransition( tz.getDaylightStart(), biasFrom, biasTo );
    }

}
