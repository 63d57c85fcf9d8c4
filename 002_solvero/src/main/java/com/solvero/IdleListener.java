package com.solvero;

public interface IdleListener {
  
  public void onAttach(IdleEvent record);
  
  public void onDetach(IdleEvent record);
}
