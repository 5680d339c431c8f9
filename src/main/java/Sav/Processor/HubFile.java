package Sav.Processor;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The file of a Hub: access is the open file, null while it is closed or not there.
 */
class HubFile {
   Hub hub;
   File file;
   RandomAccessFile access;
   boolean modify;

   // no file: a base kept in memory
   HubFile(Hub hub) {
      this.hub = hub;
   }

   HubFile(Hub hub, String name, boolean flag) throws IOException {
      this(hub);
      file = new File(name);
      modify = flag;
      open();
   }

   // opens the file when it is there
   void open() throws IOException {
      if (access == null && file != null && file.exists())
         access = new RandomAccessFile(file, modify ? "rw" : "r");
   }

   void open(boolean flag) throws IOException {
      if (flag != modify) close();
      modify = flag;
      open();
   }

   // reads the block at the address
   byte[] read(int address) throws IOException {
      access.seek(address);
      byte[] block = new byte[access.readInt() + 4];
      access.seek(address);
      access.readFully(block);
      return block;
   }

   // writes the block at the address, creating the file
   void write(byte[] block, int address) throws IOException {
      if (access == null) access = new RandomAccessFile(file, "rw");
      access.seek(address);
      access.write(block);
      access.setLength(address + block.length);
   }

   void close() throws IOException {
      if (access != null) access.close();
      access = null;
   }

   boolean delete() throws IOException {
      close();
      return file != null && file.delete();
   }

   File getFile() {
      return file;
   }

   String getPath() {
      return file.getPath();
   }

   String getAbsolutePath() {
      return file.getAbsolutePath();
   }
}
