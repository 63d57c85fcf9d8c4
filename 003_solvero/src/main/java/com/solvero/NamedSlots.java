/*
 * FormatState with a name and id that also holds an array of Group slots.
 */
package com.solvero;

public class NamedSlots extends FormatState {
   private Group[] slots;

   public NamedSlots(String name, int id, Group[] slots) {
      super(name, id);
      this.slots = slots;
   }
}
