package Sav.Processor;

/**
 * Constants of the processor and the 4-byte fields of a Hub's file.
 */
public class PN {
   public static final int MAX_NAME_LENGTH = 4096;
   public static final int MAX_NUMBER_LENGTH = 10;
   // the empty "no context" Association
   public static final Association aNull = new Association();

   static int readSize(byte[] n, int offset, Int1 iter) {
      iter.value = offset + 4;
      return (n[offset] & 0xff) << 24 | (n[offset + 1] & 0xff) << 16
             | (n[offset + 2] & 0xff) << 8 | (n[offset + 3] & 0xff);
   }

   static int writeAddress(int address, byte[] n, int offset) {
      n[offset] = (byte) (address >>> 24);
      n[offset + 1] = (byte) (address >>> 16);
      n[offset + 2] = (byte) (address >>> 8);
      n[offset + 3] = (byte) address;
      return offset + 4;
   }
}
