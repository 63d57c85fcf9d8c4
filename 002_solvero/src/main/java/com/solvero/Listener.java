package com.solvero;

public interface Listener {
  
  public void onAttach(Record record);
  
  public void onDetach(Record record);
}
