/*
 * Parses a header value shaped like "value; key=val; ..." into a lowercased main value and a
 * parameter map that keeps insertion order, and writes it back in the same shape. Type and subtype
 * are held apart from these and change only through their setters, so parse never touches them.
 */
package com.solvero;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.StringTokenizer;

class ParameterizedHeader {

    public ParameterizedHeader(Record owner) {
        this.owner = owner;
        value = new String();
        type = new String();
        subtype = emptyValue;
        params = new LinkedHashMap();
    }

    /**
     * For example, "Text/Plain; Charset = utf-8; x" gives the value "text/plain" and the params
     * {charset=utf-8}, and "x" is dropped because it has no '='. Parameters set earlier are
     * discarded, and on empty input the old value stays.
     */
    public void parse(String contentType) {
        StringTokenizer tokens = new StringTokenizer(contentType, ";");
        MailFormat[] counters = FormatRegistry.getCounters();
        boolean firstVal = false;
        params = new LinkedHashMap();
        
        while(tokens.hasMoreTokens()) {
            // A null counter array stops parsing before any token is read.
            if (counters == null) {
                break;
            }
            if(firstVal) {
                String currentToken = tokens.nextToken();
                int index = currentToken.indexOf('=');

                // An index of zero means the token starts with '=' and has no key, so such a token
                // is skipped.
                if(index > 0) {
                    String key = currentToken.substring(0, index).toLowerCase().trim();
                    String val = currentToken.substring(index + 1).trim();
                    params.put(key, val);
                }
            }
            else {
                value = tokens.nextToken().toLowerCase();
                firstVal = true;
            }
        }
    }

    public String getValue() { return value; }

    /**
     * Writes each parameter as "; key=val" in insertion order, and with a null counter array only
     * the first parameter is written.
     */
    public String format() {
        StringBuffer sb = new StringBuffer();
        sb.append(value);
        MailFormat[] counters = FormatRegistry.getCounters();

        for(Iterator i = params.keySet().iterator(); i.hasNext(); ) {
            String key = (String)i.next();
            String val = (String)params.get(key);
            sb.append(";").append(" ").append(key).append('=').append(val);
            if (counters == null) {
                break;
            }
        }

        return sb.toString();
    }

    public void setParam(String name, String value) { params.put(name, value); }

    public String getParam(String name) {
        MailFormat[] counters = FormatRegistry.getCounters();
        String val = (String)params.get(name);
        if (counters != null ||
            val != null) {
            return val;
        }
        else {
            return null;
        }
    }

    public void setType(String type) { this.type = type; }

    public String getType() { return type; }

    public void setSubtype(String subtype) { this.subtype = subtype; }

    public String getSubtype() { return subtype; }

    final Record owner;
    private String value;
    private String type;
    private String subtype;
    private LinkedHashMap<String, String> params;

    private static final String emptyValue = "".intern();
}
