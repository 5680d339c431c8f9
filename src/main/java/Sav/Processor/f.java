package Sav.Processor;

import java.io.IOException;

/**
 * The loaded node of a Hub: its block of n bytes (a 4-byte size, then l bytes of data from
 * offset m), read from address o of the file; o is -1 while the node is released and n then
 * holds its address. d is the state: 0 new, -1 loaded, 1 changed.
 */
class f {
   Hub hub;
   byte[] n;
   int l, m, o, d;

   f(Hub hub) {
      this.hub = hub;
      r();
   }

   // loads a released node
   void a() throws IOException {
      if (o >= 0) return;
      if (hub.af.g == null) {
         r();
         return;
      }
      Int1 iter = new Int1(0);
      int address = PN.readSize(n, 0, iter);
      n = hub.af.a(address);
      l = PN.readSize(n, 0, iter);
      m = iter.value;
      o = address;
      d = -1;
   }

   // writes the node when it changed
   void l() throws IOException {
      if (d <= 0) return;
      hub.af.a(n, o);
      d = -1;
   }

   // releases the bytes
   void n() {
      n = null;
   }

   // stores a changed node; says whether it was written
   boolean o() throws IOException {
      if (d <= 0) return false;
      l();
      return true;
   }

   // reloads the node from the file; says whether it was read
   boolean q() throws IOException {
      if (hub.af.g == null || o < 0) return false;
      n = hub.af.a(o);
      Int1 iter = new Int1(0);
      l = PN.readSize(n, 0, iter);
      m = iter.value;
      d = -1;
      return true;
   }

   // clears to a new, empty node
   void r() {
      n = new byte[4];
      l = 0;
      m = 4;
      o = 0;
      d = 0;
   }
}
