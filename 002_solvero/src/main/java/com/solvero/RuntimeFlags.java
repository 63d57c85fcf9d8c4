package com.solvero;

public class RuntimeFlags {

  public static int flag = 0;

  // Opaque switches of the message readers; each keeps the value it has in a normal run.

  public static boolean flagOne() {
    return true;
  }

  public static boolean flagTwo() {
    return false;
  }

  public static boolean flagA() {
    return false;
  }

  public static boolean flagE() {
    return true;
  }

  public static boolean isStandard() {
    return true;
  }

  public static boolean isAlternate() {
    return false;
  }

  public static boolean isActive() {
    return true;
  }

  public static boolean isInactive() {
    return false;
  }

  public static boolean isStrictMode() {
    return false;
  }

  public static boolean isLenientMode() {
    return true;
  }
}
