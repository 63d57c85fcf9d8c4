package com.solvero;

public class RuntimeFlags {

  public static int flag = 0;
}
