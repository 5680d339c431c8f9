package Sav.Processor;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The file of a Hub: g is the open file, null while it is closed or not there.
 */
class b {
   Hub hub;
   File file;
   RandomAccessFile g;
   boolean modify;

   // no file: a base kept in memory
   b(Hub hub) {
      this.hub = hub;
   }

   b(Hub hub, String name, boolean flag) throws IOException {
      this(hub);
      file = new File(name);
      modify = flag;
      a();
   }

   // opens the file when it is there
   void a() throws IOException {
      if (g == null && file != null && file.exists())
         g = new RandomAccessFile(file, modify ? "rw" : "r");
   }

   void a(boolean flag) throws IOException {
      if (flag != modify) b();
      modify = flag;
      a();
   }

   // reads the block at the address
   byte[] a(int address) throws IOException {
      g.seek(address);
      byte[] block = new byte[g.readInt() + 4];
      g.seek(address);
      g.readFully(block);
      return block;
   }

   // writes the block at the address, creating the file
   void a(byte[] block, int address) throws IOException {
      if (g == null) g = new RandomAccessFile(file, "rw");
      g.seek(address);
      g.write(block);
      g.setLength(address + block.length);
   }

   void b() throws IOException {
      if (g != null) g.close();
      g = null;
   }

   boolean c() throws IOException {
      b();
      return file != null && file.delete();
   }

   File i() {
      return file;
   }

   String j() {
      return file.getPath();
   }

   String k() {
      return file.getAbsolutePath();
   }
}
