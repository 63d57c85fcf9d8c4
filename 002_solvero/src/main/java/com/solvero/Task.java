/*
 * Extends Runnable with a separate no-argument execute method that implementers supply alongside
 * run.
 */
package com.solvero;

public interface Task extends Runnable {
  
  public void execute();
}
