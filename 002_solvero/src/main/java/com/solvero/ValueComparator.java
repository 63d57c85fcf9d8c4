/*
 * A single method comparing two Object values and returning an int.
 */
package com.solvero;

public interface ValueComparator {

  public int compare(Object o1, Object o2);
}
