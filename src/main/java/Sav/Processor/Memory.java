package Sav.Processor;

import java.io.IOException;

/**
 * Counts the items a request walks and ends the request when the heap runs low.
 */
public class Memory {
   static final long RESERVE = 8 << 20;

   public static Long1 init() {
      return new Long1(0);
   }

   public static void control(Long1 control, Association base, Association context,
                              Association temp) throws IOException {
      if ((++control.value & 0xff) != 0) return;
      Runtime runtime = Runtime.getRuntime();
      if (runtime.maxMemory() - runtime.totalMemory() + runtime.freeMemory() < RESERVE)
         throw new IOException("Not enough memory after " + control.value + " items");
   }
}
