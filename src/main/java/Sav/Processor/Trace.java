package Sav.Processor;

/**
 * One link of a concept's code: a mark and the link after it. The head of a code holds the
 * class level (-1 while it is not yet counted).
 */
public class Trace implements Cloneable {
   int mark;
   Trace next;

   public Trace() {
      mark = -1;
   }

   public Trace(int mark) {
      this.mark = mark;
   }

   // a head followed by the number's digits of shift bits, most significant first
   public Trace(int number, int mask, int shift) {
      int digits = 1;
      while (digits * shift < 32 && (number >>> (digits * shift)) != 0) digits++;
      Trace trace = this;
      for (int i = digits - 1; i >= 0; i--) {
         trace.next = new Trace((number >>> (i * shift)) & mask);
         trace = trace.next;
      }
   }

   int toInteger(int mask, int shift) {
      int value = 0;
      for (Trace trace = next; trace != null && trace.mark <= mask; trace = trace.next)
         value = value << shift | trace.mark;
      return value;
   }

   public Object clone() {
      Trace head = new Trace(mark);
      head.insert(this);
      return head;
   }

   // appends copies of what follows t and returns the last link
   Trace insert(Trace t) {
      Trace last = this;
      while (last.next != null) last = last.next;
      for (Trace trace = t.next; trace != null; trace = trace.next) {
         last.next = new Trace(trace.mark);
         last = last.next;
      }
      return last;
   }

   public boolean equals(Trace t) {
      Trace a = next, b = t.next;
      while (a != null && b != null) {
         if (a.mark != b.mark) return false;
         a = a.next;
         b = b.next;
      }
      return a == b;
   }
}
