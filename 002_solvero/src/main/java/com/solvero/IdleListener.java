package com.solvero;

public interface IdleListener {
  
  public void onAttach(Record record);
  
  public void onDetach(Record record);
}
