/*
 * Holds one public static int counter, starting at zero.
 */
package com.solvero.importserver.app;

public class ImportStats {

  public static int counter = 0;
}
