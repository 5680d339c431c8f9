/*
 * Mutable int box; PN.readSize leaves the next read position here.
 */
package Sav.Processor;

public class Int1 {
   public int value;

   public Int1(int value) {
      this.value = value;
   }
}
