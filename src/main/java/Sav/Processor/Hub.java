package Sav.Processor;

import java.io.File;
import java.io.IOException;
import java.util.Observable;

public class Hub extends Observable {

   f node;
   b af;
   
   long state = 0;
   int observation = 0;
   
   Hub() {
      af = new b(this);
      node = new f(this);
   }
   
   Hub(String name, boolean flag) throws IOException {
      af = new b(this, name, flag);
      node = new f(this);
      if (af.g == null) return;
      node.d = -1;
      try {
         node.n = af.a(0);
      } catch (IOException x) {   // a file that reads as no base is not kept open
         af.b();
         throw x;
      }
      Int1 iter = new Int1(0);
      node.l = PN.readSize(node.n, 0, iter);
      node.m = iter.value;
      node.o = 0;
   }
   
   void reset() {
      setChanged();
      notifyObservers();
      deleteObservers();
      state = 0;
   }
   
   boolean setUp() {
      if (++state > 0) return true;
      reset();
      return false;
   }
      
   void open() throws IOException {
      af.a();
      node.a();
   }
   
   void open(boolean flag) throws IOException {
      af.a(flag);
      node.a();
   }
   
   void close() throws IOException {
      if (node.d == 0) delete();
      else {
         node.l();
         af.b();
         if (node.o < 0) return;
         node.n();
         node.n = new byte[4];
         node.l = 0;
         node.m = PN.writeAddress(node.o, node.n, 0);
         node.o = -1;
         reset();
      }
   }
   
   boolean delete() throws IOException {
      if (!af.c()) return false;
      node.r();
      reset();
      return true;
   }
   
   void save() throws IOException {
      node.l();
   }
   
   void store() throws IOException {
      if (node.o())
         reset();
   }
   
   void restore() throws IOException {
      if (node.q())
         reset();
   }
   
   File getFile() {
      return af.i();
   }
   
   String getPath() {
      return af.j();
   }
   
   String getAbsolutePath() {
      return af.k();
   }
}
