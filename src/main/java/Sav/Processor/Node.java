package Sav.Processor;

import java.io.IOException;

/**
 * The loaded node of a Hub: its block of bytes (a 4-byte size, then size bytes of data from
 * offset), read from the address of the file; address is -1 while the node is released and
 * bytes then holds its address. state is 0 new, -1 loaded, 1 changed.
 */
class Node {
   Hub hub;
   byte[] bytes;
   int size, offset, address, state;

   Node(Hub hub) {
      this.hub = hub;
      clear();
   }

   // loads a released node
   void load() throws IOException {
      if (address >= 0) return;
      if (hub.file.access == null) {
         clear();
         return;
      }
      Int1 iter = new Int1(0);
      int address = PN.readSize(bytes, 0, iter);
      bytes = hub.file.read(address);
      size = PN.readSize(bytes, 0, iter);
      offset = iter.value;
      this.address = address;
      state = -1;
   }

   // writes the node when it changed
   void write() throws IOException {
      if (state <= 0) return;
      hub.file.write(bytes, address);
      state = -1;
   }

   // releases the bytes
   void release() {
      bytes = null;
   }

   // stores a changed node; says whether it was written
   boolean store() throws IOException {
      if (state <= 0) return false;
      write();
      return true;
   }

   // reloads the node from the file; says whether it was read
   boolean reload() throws IOException {
      if (hub.file.access == null || address < 0) return false;
      bytes = hub.file.read(address);
      Int1 iter = new Int1(0);
      size = PN.readSize(bytes, 0, iter);
      offset = iter.value;
      state = -1;
      return true;
   }

   // clears to a new, empty node
   void clear() {
      bytes = new byte[4];
      size = 0;
      offset = 4;
      address = 0;
      state = 0;
   }
}
