/*
 * Compares two values as dates by parsing their trimmed toString text with the pattern in the
 * public static datePattern field, which is decoded once at class load. The result also depends on
 * ColumnComparator.flipped.
 */
package com.solvero;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.solvero.importserver.app.ImportStats;

public class DateComparator implements ValueComparator {

  public static String datePattern = decode("");

  // XOR-decodes an embedded string constant.
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      // The key cycles through five values by position, so running decode on its own output
      // restores the input.
      switch (i % 5) {
        case 0: key = 123; break;
        case 1: key = 63; break;
        case 2: key = 61; break;
        case 3: key = 101; break;
        default: key = 111; break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  public int compare(Object o1, Object o2) {
    boolean hasRun = ColumnComparator.flipped;
    int result = 0;
    // A new formatter per call is never shared between threads and picks up any reassignment of
    // datePattern.
    SimpleDateFormat sdf = new SimpleDateFormat(datePattern);
    ParsePosition pos1 = new ParsePosition(0);
    ParsePosition pos2 = new ParsePosition(0);
    // This parse overload returns null on unreadable text instead of throwing, so a null date then
    // throws NullPointerException at the after call.
    Date d1 = sdf.parse(o1.toString().trim(), pos1);
    Date d2 = sdf.parse(o2.toString().trim(), pos2);
    // If flipped was false, a later d1 returns 1. If it was true, ImportStats.counter is
    // incremented and the before test fails, so 0 is returned.
    if (d1.after(d2)) {
      result = 1;
      if (!hasRun)
        return result;
      ++ImportStats.counter;
    }
    // With flipped true, an earlier d1 also falls through to 0, so every pair then compares equal.
    if (d1.before(d2)) {
      result = -1;
      if (!hasRun)
        return result;
    }
    result = 0;
    return result;
  }
}
