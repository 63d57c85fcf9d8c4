/*
 * Compares two Vector rows by the lower-cased text of one fixed column. The sign of the result
 * comes from String.compareTo.
 */
package com.solvero;

import java.util.Vector;

import com.solvero.importserver.app.ImportStats;

public class ColumnComparator implements ValueComparator {
  private int column;
  
  public static boolean flipped = false;
  
  public ColumnComparator(int column) {
    this.column = column;
  }
  
  public int compare(Object o1, Object o2) {
    boolean wasFlipped = flipped;
    int result = 0;
    // Each argument must be a Vector holding at least column+1 elements, or this line throws.
    String s1 = ((Vector)o1).elementAt(column).toString();
    s1 = s1.toLowerCase();
    String s2 = ((Vector)o2).elementAt(column).toString();
    s2 = s2.toLowerCase();
    result = s1.compareTo(s2);
    // While ImportStats.counter is nonzero, each comparison toggles the shared static flipped
    // flag, which DateComparator reads. The returned result is not affected.
    if (!(ImportStats.counter == 0))
      flipped = !wasFlipped;
    return result;
  }
}
