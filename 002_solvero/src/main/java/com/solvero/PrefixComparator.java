/*
 * Compares two values by only the first prefixLength characters of their toString text, and hands
 * those prefixes to another ValueComparator.
 */
package com.solvero;

public class PrefixComparator implements ValueComparator {
  private int prefixLength;
  private ValueComparator delegate;
  
  public PrefixComparator(int prefixLength, ValueComparator delegate) {
    this.prefixLength = prefixLength;
    this.delegate = delegate;
  }
  
  public int compare(Object o1, Object o2) {
    // Math.min keeps short text whole: with prefixLength 3, "ab" stays "ab" and "abcd" becomes
    // "abc". A negative prefixLength makes substring throw.
    String s1 = o1.toString().substring(0, Math.min(prefixLength, o1.toString().length()));
    String s2 = o2.toString().substring(0, Math.min(prefixLength, o2.toString().length()));
    int result = delegate.compare(s1, s2);
    return result;
  }
}
