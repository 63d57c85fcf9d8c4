/*
 * Keeps the process-wide licence state in static fields and answers whether the current user name
 * and key form a valid licence, and of which type. A name and key come either from setName/setKey
 * or, through checkLicense(true), from the application config. They are parsed into a LicenseInfo,
 * matched against the name and cached in licenseStatus until reset or applyDongle sets it back to
 * -1. The tier and status queries read the type through getLicenseType, which parses the key alone
 * when no validated type is cached. Keys have three layouts, one AES-encrypted and two plain hex.
 */
package com.solvero;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class License {

    /**
     * Set from isTampered after a successful validation; while true, checkLicense returns false
     * even with licenseStatus at 1.
     */
    private static boolean expired = false;
    private static String userName = "";
    private static String licenseKey = "";
    /**
     * -1 means not known yet; validateLicense stores a type only when the key matches the name,
     * while getLicenseType may fill it from the key alone.
     */
    private static int licenseType = -1;
    /**
     * -1 unchecked, 0 failed, 1 valid; checkLicense revalidates only while it is -1.
     */
    private static int licenseStatus = -1;

    /**
     * Decoded once at class load; indexes 0 to 9 are the status messages, 10 to 13 feed the
     * fixed-date check in validateLicense, and 14 to 16 the cipher and charset in
     * parseLicenseWithKey.
     */
    private static final String[] strings={decode(toChars(""))
        ,decode(toChars("")),decode(toChars("")),decode(toChars(""))
        ,decode(toChars("")),decode(toChars("")),decode(toChars(""))
        ,decode(toChars("")),decode(toChars("")),decode(toChars(""))
        ,decode(toChars("")),decode(toChars("")),decode(toChars(""))
        ,decode(toChars("")),decode(toChars("")),decode(toChars(""))
        ,decode(toChars(""))};

    public static final String primaryHost=StringDecoder.decode(decode(toChars(""))),
        secondaryHost=StringDecoder.decode(decode(toChars("")));

    /**
     * Only a one-character input has its single char flipped with 0x4e before decode; longer
     * inputs pass unchanged.
     */
    private static char[] toChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x4e;
        }
        return chars;
    }

    // XOR-decodes an obfuscated string constant
    private static String decode(char[] chars) {
        // The key cycles through five values by position, so char i uses the key for i mod 5; the
        // array is changed in place, and applying the same cycle twice restores the input.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 81; break;
                case 1: key = 73; break;
                case 2: key = 74; break;
                case 3: key = 104; break;
                default: key = 78; break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }

    /** Forgets the checked state, so the next check validates again. */
    public static final void reset() {
        // Name and key are kept, so the next check or getLicenseType reparses the same key.
        licenseStatus = -1;
        licenseType = -1;
        expired = false;
    }

    public static final void setName(String name) {
        userName = name;
    }

    public static final void setKey(String key) {
        licenseKey = key;
    }

    /** Whether the key set by setKey has one of the known layouts. */
    public static final boolean isKeyValid() {
        try {
            // Tests only the layout and type digit, not the user name or expiry; any parse or
            // decrypt exception, such as a non-hex pair, counts as invalid.
            return parseLicense(licenseKey).type > 0;
        } catch( Exception ex ) {
            return false;
        }
    }

    /** A dongle's registration is checked anew at the next check. */
    public static final void applyDongle() {
        // Only the status is cleared; the cached type and expired flag stay until the next check.
        licenseStatus = -1;
    }

    public static final void releaseDongle() {
        reset();
    }

    public static final boolean isLicensed() {
        // With force true, a first check (status -1) replaces any name and key set through
        // setName/setKey with those in the config.
        return checkLicense(true);
    }

    public static final boolean checkLicense(boolean force) {
        // Once the status is 0 or 1, nothing is re-read or revalidated until reset or applyDongle.
        if( licenseStatus == -1 ) {
            if( force ) {
                userName = AppState.getConfig().getRegisteredName();
                licenseKey = AppState.getConfig().getRegistrationKey();
            }

            try {
                if( validateLicense() ) {
                    licenseStatus = 1; // success
                    expired=isTampered();
                } else {
                    licenseStatus = 0;
                }
            } catch( Exception ex ) {
                // ignore
                licenseStatus = 0;
            }

            // A failed check wipes the stored registration, so the config holds no name or key
            // afterwards.
            if( licenseStatus != 1 ) {
                AppState.getConfig().setRegisteredName("");
                AppState.getConfig().setRegistrationKey("");
            }
        }
        return ( licenseStatus ==1 && !expired );
    }
    public static final boolean isNotBlocked() {
        // Type 12 is the only blocked type; -1 (no key) counts as not blocked.
        return( getLicenseType() != 12 );
    }
    public static final boolean isPaidTier() {
        int type = getLicenseType();
        // Every trial type also counts as paid, plus types 7, 9 and 2.
        return( isTrialTier() || type == 7 || type == 9 || type== 2 );
    }
    public static final boolean isTrialTier() {
        int type=getLicenseType();
        return( type==6 || type==10 || type==11 || type==4 || type==8 );
    }

    /**
     * Returns null for null or for text shorter than two chars; an odd last char is dropped, e.g.
     * "0aFF" gives {10, -1}; a non-hex pair throws NumberFormatException.
     */
    private static byte[] hexToBytes( String s ) {
        byte[] result = null;
        if(s!=null){
            if(s.length()<2) return null;
            int n = s.length()/2;
            byte[] bytes = new byte[n];
            for(int i=0; i<n; i++ ) {
                bytes[i] = (byte) Integer.parseInt(s.substring(i*2, i*2+2),16);
            }
            result = bytes;
        }
        return result;
    }
    private static byte[] deriveKey(String key) throws Exception {
        StringBuilder builder = new StringBuilder(key);
        // The text is reversed before hashing, e.g. "abc" is hashed as "cba", and the first 16 hex
        // chars of the digest give an 8-byte key.
        byte[] result = hexToBytes( Codec.hashHex(builder.reverse().toString()).substring(0, 16) );
        return result;
    }
    private static final LicenseInfo parseLicense(String key) throws Exception {
        // The user name is the key text, so an encrypted key decrypts correctly only for the name
        // it was made for.
        return parseLicenseWithKey(key, userName);
    }
    private static final LicenseInfo parseLicenseWithKey(String licenseText, String keyText) throws Exception {
        String[] pieces = licenseText.split("");
        StringBuilder rawBuilder = new StringBuilder();
        for( int i=0; i<pieces.length; i++ ) {
            rawBuilder.append(pieces[i]);
        }
        LicenseInfo result = new LicenseInfo();

        // Encrypted layout: the decrypted text holds the prefix at char 0, the reversed suffix in
        // chars 1 to 6, a base-36 day count in chars 7 to 9, and hex check and type digits as its
        // last two chars.
        if( rawBuilder.length() >= 24 && pieces.length >= 6 ) {
            byte[] data = hexToBytes( rawBuilder.toString() );
            byte[] key = deriveKey(keyText);

            AesCipher cipher = new AesCipher(strings[16].getBytes(strings[15]),key);

            String decrypted = new String(cipher.decrypt(data), strings[14]);

            result.prefix = decrypted.substring(0, 1);
            StringBuilder builder = new StringBuilder(decrypted.substring(1, 7));
            result.suffix = builder.reverse().toString().trim();

            // Day count n becomes milliseconds at the start of day n+1, e.g. "00A" is 10, giving
            // 11 * 86400000 = 950400000.
            result.expiry = (Integer.parseInt(
                decrypted.substring(7, 10), 36) + 1) * 24 * 60 * 60 * 1000L;
            result.check = Character.digit(decrypted.charAt(decrypted.length()-2),16);

            result.type = Character.digit(decrypted.charAt(decrypted.length()-1),16);
        }
        else if( rawBuilder.length()==21 && pieces.length==5 ) {
            result.prefix = rawBuilder.substring(0, 1);
            StringBuilder suffix = new StringBuilder();
            for( int i=1; i<12; i+=2 ) {
                StringBuilder builder = new StringBuilder(rawBuilder.substring(i,i+2));
                suffix.append( (char)Integer.parseInt(builder.reverse().toString(), 16) );
            }
            result.suffix = suffix.toString();

            result.expiry = (Integer.parseInt(
                (new StringBuilder(rawBuilder.substring(13,18))).reverse().toString()) + 1) * 24 * 60 * 60 * 1000L;
            // The pair in chars 18 to 19 names a character that is then read as a hex digit, e.g.
            // "41" gives 'A', so check is 10.
            result.check = Character.digit((char)Integer.parseInt(rawBuilder.toString().toUpperCase().substring(18, 20), 16), 16);
            result.type = Character.digit(rawBuilder.charAt(rawBuilder.length()-1),16);
        }
        else if( rawBuilder.length()==19 && pieces.length==5 ) {
            result.prefix = rawBuilder.substring(0, 1);
            StringBuilder suffix = new StringBuilder();
            for( int i = 1; i < 12; i += 2 ) {
                StringBuilder builder = new StringBuilder(rawBuilder.substring(i, i + 2));
                suffix.append( (char) Integer.parseInt(builder.reverse().toString(), 16) );
            }
            result.suffix = suffix.toString();

            result.expiry = (Integer.parseInt((new StringBuilder(rawBuilder.substring(13, 18))).reverse().toString()) + 1) * 24 * 60 * 60 * 1000L;
            result.type = Character.digit(rawBuilder.charAt(rawBuilder.length()-1),16);
        }
        return result;
    }
    private static final boolean validateLicense() throws Exception {
        boolean result = false;
        LicenseInfo license = parseLicense(licenseKey);
        // Types 2, 4 and 8 need the upper-cased name to start with the prefix, the name to end
        // with the suffix, and the current time before getExpiry.
        if( license.type==2 || license.type==4 || license.type==8 ) {
            result = ( userName.toUpperCase().startsWith(license.prefix) && userName.endsWith(license.suffix)
                    && (new Date()).before(getExpiry(license)) );
        }

        // These types compare expiry with a fixed date parsed from strings[13], not the clock, and
        // alternatively accept a check digit equal to the number after the separator in
        // strings[12].
        if(license.type==3||license.type==5||license.type==6||license.type==7||license.type==10||license.type==11||license.type==12){
            SimpleDateFormat format = new SimpleDateFormat(strings[10],Locale.US);
            Date today = format.parse(strings[13]);
            String matchString = strings[12];
            int encodedValue = Integer.parseInt(matchString.split(strings[11])[1]);

            // An empty name or prefix throws StringIndexOutOfBoundsException here, which
            // checkLicense treats as failure.
            result=(userName.toUpperCase().charAt(0)==license.prefix.charAt(0)&&userName.endsWith(license.suffix)&&
                (today.before(getExpiry(license))||license.check==encodedValue));
        }

        // Type 9 has no expiry test, and its first-letter match ignores case.
        if(license.type==9){
            result=(license.prefix.regionMatches(true,0,userName,0,1)&&userName.endsWith(license.suffix));
        }

        // The type is cached only for a key that matched the name.
        if(result)
            licenseType=license.type;

        return result;
    }
    /**
     * Checks a key against a given name without touching the static state; only type 9 keys can
     * match, and any exception gives false.
     */
    public static final boolean matchesLicenseKey(String username, String verificationKey) {
        boolean matches = false;
        try {
            LicenseInfo license = parseLicenseWithKey(verificationKey, username);
            if(license.type==9){
                matches=(license.prefix.regionMatches(true,0,username,0,1)&&username.endsWith(license.suffix));
            }
        } catch( Exception ex ) {
            // ignore
        }
        return matches;
    }
    private static boolean isTampered()
    {
        return false;
    }
    private static final Date getExpiry(LicenseInfo license){
        // Type 4 runs 10 days from its base day, all others 366, e.g. 950400000 + 366 * 86400000
        // ms.
        int validityPeriod=(license.type==4)?10:366;
        long expiry=license.expiry + (validityPeriod*24*60*60*1000L);
        return(new Date(expiry));
    }
    public static final int getLicenseType(){
        // Parse-only fallback: reports the key's type even if validation failed; an empty key or a
        // parse error leaves -1.
        if( licenseType==-1 && licenseKey.length()>0 ){
            try{
                licenseType=parseLicense(licenseKey).type;
            }catch(Exception e){}
        }
        return licenseType;
    }
    public static final String getStatusMessage(){
        String status="";
        int type=getLicenseType();
        // Types without a case, including -1 and 8, leave the status empty.
        if( type==0 )status=strings[0];
        if( type==5||type==3 )status=strings[4];
        if( type==6 )status=strings[8];
        if( type==7 )status=strings[2];
        if( type==9 )status=strings[7];
        if( type==4 )status=strings[3];
        if( type==10 )status=strings[5];
        if( type==11 )status=strings[1];
        if( type==2 )status=strings[6];
        if( type==12 )status=strings[9];
        return( status );
    }

}
