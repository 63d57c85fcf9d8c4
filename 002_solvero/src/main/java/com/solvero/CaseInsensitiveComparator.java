/*
 * Orders any two objects by their lower-cased toString text, so differences in letter case never
 * change the result.
 */
package com.solvero;

public class CaseInsensitiveComparator implements ValueComparator {

  public int compare(Object o1, Object o2) {
    int result = 0;
    String s1 = o1.toString();
    s1 = s1.toLowerCase();
    String s2 = o2.toString();
    s2 = s2.toLowerCase();
    result = s1.compareTo(s2);
    return result;
  }
}
