/*
 * Splits a line of text into comma-separated fields. Call hasNext before each nextField; the
 * shared position moves past each field and its comma, so fields come back in order.
 */
package com.solvero;

import java.util.NoSuchElementException;

public class CsvFieldReader {

    private String text;
    private int position;
    private int length;

    public CsvFieldReader(String text) {
        this.text = text;
        position = 0;
        length = this.text.length();
    }

    public boolean hasNext() {
        if(position < length) {
            return true;
        }
        return false;
    }

    public String nextField() {
        if(!hasNext()) {
            throw new NoSuchElementException();
        }
        StringBuffer field = new StringBuffer();
        boolean done = false;
        boolean inQuotes = false;

        // Stops after it consumes the first comma outside quotes, so "x,y",z gives x,y and then z.
        // A trailing comma leaves position at length, so no empty last field is returned.
        while(position < length && !done) {
            char current = this.text.charAt(position);
            if(current == '"') {
                // quotes toggle quoting and are not part of the field
                inQuotes = !inQuotes;
            } else if(current == ',' && !inQuotes) {
                done = true;
            } else {
                field.append(current);
            }
            ++position;
        }
        return field.toString();
    }
}
