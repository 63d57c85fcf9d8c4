/*
 * An EventObject that carries only its source, for IdleListener callbacks.
 */
package com.solvero;

import java.util.EventObject;

public class IdleEvent extends EventObject {

  private static final long serialVersionUID = 1L;

  public IdleEvent(Object source) {
    super(source);
  }
}
