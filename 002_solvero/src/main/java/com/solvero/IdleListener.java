/*
 * Two callbacks, each receiving an IdleEvent; implementers must supply both.
 */
package com.solvero;

public interface IdleListener {
  
  public void onIdle(IdleEvent event);
  
  public void onPaused(IdleEvent event);
}
