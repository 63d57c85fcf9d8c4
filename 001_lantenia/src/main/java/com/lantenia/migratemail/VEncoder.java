/*
 * Turns vCard property names and values into output lines, and supplies the escaping, date and
 * locale helpers used by the encoders. encodeProperty first runs the value through encodeValue,
 * which builds a quoted-printable form and sets bEncoding when that form differs from the input.
 * An unchanged value is written as a plain line folded at 75 characters; a changed one is written
 * with UTF-8 quoted-printable parameters. The flag lives on the instance and is cleared at the
 * start of each encodeProperty call.
 */
package com.lantenia.migratemail;

import com.pff.PSTTimeZone;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class VEncoder {
    /**
     * Indexed by a nibble to produce the two hex digits of a =XX escape.
     */
    static final char[] hexchars =
    {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

    /**
     * Set by encodeValue and read by encodeProperty immediately afterwards.
     */
    private boolean bEncoding;



    VEncoder()
    {
        bEncoding = false;
    }

    String encodeProperty( String nvName, String nvValue )
    {
        bEncoding = false;
        // The column count starts just past the property name and its colon.
        String encoded = encodeValue( nvValue, nvName.length() + 1 );
        if( !bEncoding ) {
            String str = nvName + ":" + encoded;
            encoded = "";
            // Plain lines are cut every 75 characters and continued with CR LF plus a tab. A
            // 160-character line becomes pieces of 75, 75 and 10.
            int left = str.length();
            int chunkSize = 75;
            while( left > chunkSize ) {
                String chunk = str.substring( 0, chunkSize );
                encoded += chunk + "\r\n\t";
                str = str.substring( chunkSize );
                left -= chunkSize;
            }

            encoded += str + "\r\n";
        } else {
            encoded = nvName + ";CHARSET=utf-8;ENCODING=QUOTED-PRINTABLE:" +
                encoded + "\r\n";
        }

        return encoded;
    }

    private String encodeValue( String value, int currentCol )
    {
        if( value == null ) {
            return "";
        }

        String encoded = value;
        try {
            // Works on UTF-8 bytes, so é becomes the two escapes =C3=A9.
            byte[] bytes = value.getBytes( "UTF8" );
            StringBuffer buf = new StringBuffer();
            for( int index=0; index < bytes.length; ++index ) {

                // Need an unsigned byte
                int intval = bytes[index] & 0x00ff;

                // Space or tab:
                if( (char) intval == ' ' || (char) intval == '\t' ) {
                    // Encode as =20 if at the end of the line (not including crlf), otherwise write a plain space
                    if( index == bytes.length-1 ||
                        (index < bytes.length-2 &&
                         ((char) bytes[index+1] == '\r' && (char) bytes[index+2] == '\n')) ) {
                        buf.append( "=20" );
                        currentCol += 3;
                    } else {
                        buf.append( ' ' );
                        ++currentCol;
                    }
                } else if( intval < 32 || intval > 126 ||
                    (char) intval == '=' ||
                    (char) intval == '?' ||
                    (char) intval == '_' ||
                           (char) intval == '\r' ||
                    (char) intval == '\n' ) {
                    // Control bytes, bytes above 126, and =, ? and _ are written as = followed by
                    // two hex digits.
                    buf.append( '=' );
                    buf.append( hexchars[intval >> 4] );
                    buf.append( hexchars[intval & 0x000f] );

                    currentCol += 3;
                    // A CR LF pair inside the value sets the column to 76, so a soft break follows
                    // at once.
                    if( (char) intval == '\n' && index != 0 &&
                        (char) bytes[index-1] == '\r' &&
                        index != bytes.length-1 ) {

                        // Hard line break inside the value:
                        currentCol = 76;
                    }

                } else {
                    buf.append( (char) intval );
                    ++currentCol;
                }

                // Once the column reaches 73, a soft break =CRLF is added, even after the last
                // byte. That changes the string, so a long plain ASCII value also switches to
                // quoted-printable: with the name NOTE the column starts at 5, and 68 plain
                // characters are enough.
                if( currentCol >= 73 ) {
                    currentCol = 0;
                    buf.append( "=\r\n" );
                }
            }

            encoded = new String( buf );

        } catch( UnsupportedEncodingException e ) { }
        // The original value is returned when nothing changed, including when the UTF-8 lookup
        // fails and encoded still equals value.
        if( value.compareTo( encoded ) != 0 ) {
            bEncoding = true;
            return encoded;
        }

        return value;
    }

    static String formatUTCDate( Date date )
    {
        String dt = "";
        if( date != null ) {
            // A null date gives an empty string; any other date is formatted as eight digits in
            // UTC.
            SimpleDateFormat GMT_DATE_FORMAT = new SimpleDateFormat( "yyyyMMdd" );
            GMT_DATE_FORMAT.setTimeZone( PSTTimeZone.utcTimeZone );
            dt = GMT_DATE_FORMAT.format( date );
        }

        return dt;
    }

    public static String quote( String str )
    {
        if( str == null ) {
            return str;
        }

        // Backslashes are doubled first so the ones added before semicolons are not doubled again:
        // a;b\c becomes a\;b\\c. A null string is returned as null.
        str = str.replace( "\\", "\\\\" );
        str = str.replace( ";", "\\;" );
        return str;
    }

    public static String localeIdToString( int localeId )
    {
        // Only the listed ids map to language tags; any other id returns null.
        switch( localeId ) {
            case 0x0001:
                return "ar";

            case 0x0002:
                return "bg";

            case 0x0003:
                return "ca";

            case 0x0004:
                return "zh-Hans";

            case 0x0005:
                return "zh-Hant";

            case 0x0006:
                return "da";

            case 0x0007:
                return "de";

            case 0x0008:
                return "el";

            case 0x0009:
                return "en";

            case 0x0409:
                return "en-us";

            default:
                return null;
        }
    }


}
