/*
 * Mutable long box; Memory.control counts walked items in it.
 */
package Sav.Processor;

public class Long1 {
   public long value;

   public Long1(long value) {
      this.value = value;
   }
}
