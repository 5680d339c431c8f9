/*
 * Items and their ints sit at matching indexes of two vectors. The getters, getHow and cloneNext
 * all share the one cursor, so nested walks of one list interfere. The getters return null once
 * the cursor is off either end.
 */
package Sav.Processor;

import java.util.Vector;

/**
 * A list of (int, Object) items with one iterator.
 */
public class PList {
   Vector hows = new Vector(), items = new Vector();
   int current = -1;

   public void add(int how, Object item) {
      hows.addElement(new Integer(how));
      items.addElement(item);
   }

   public Object getFirst() {
      current = 0;
      return item();
   }

   public Object getNext() {
      current++;
      return item();
   }

   public Object getLast() {
      current = items.size() - 1;
      return item();
   }

   // the int of the current item
   public int getHow() {
      // A getter must first have put the cursor on an item; otherwise elementAt throws.
      return ((Integer) hows.elementAt(current)).intValue();
   }

   public boolean hasNext() {
      return current + 1 < items.size();
   }

   public PList cloneNext() {
      // Copies the items after the cursor, so before any getter (current -1) it copies all of
      // them.
      PList list = new PList();
      for (int i = current + 1; i < items.size(); i++)
         list.add(((Integer) hows.elementAt(i)).intValue(), items.elementAt(i));
      return list;
   }

   Object item() {
      return current >= 0 && current < items.size() ? items.elementAt(current) : null;
   }
}
