/*
 * Pairs a HubFile with a Node and tells its observers when it is reset. The named constructor
 * reads the block at position 0 into the node and parses a size field whose end gives the node's
 * offset. state is a counter: setUp increments it and resets the hub when it does not turn
 * positive. close deletes an empty node, or else writes the node, closes the file and shrinks the
 * node to an address-only buffer.
 */
package Sav.Processor;

import java.io.File;
import java.io.IOException;
import java.util.Observable;

public class Hub extends Observable {

   Node node;
   HubFile file;
   
   long state = 0;
   int observation = 0;
   
   Hub() {
      file = new HubFile(this);
      node = new Node(this);
   }
   
   Hub(String name, boolean flag) throws IOException {
      file = new HubFile(this, name, flag);
      node = new Node(this);
      // With no access handle, nothing is read and the node keeps its defaults.
      if (file.access == null) return;
      node.state = -1;
      try {
         node.bytes = file.read(0);
      } catch (IOException x) {   // a file that reads as no base is not kept open
         file.close();
         throw x;
      }
      // readSize leaves in iter the position just after the size field, which becomes the node's
      // data offset.
      Int1 iter = new Int1(0);
      node.size = PN.readSize(node.bytes, 0, iter);
      node.offset = iter.value;
      node.address = 0;
   }
   
   void reset() {
      setChanged();
      notifyObservers();
      // Observers are notified once and then all removed, so each registered observer hears only
      // the next reset.
      deleteObservers();
      state = 0;
   }
   
   boolean setUp() {
      // From state 0 this gives 1 and returns true. From -2 it gives -1, which resets the hub and
      // returns false.
      if (++state > 0) return true;
      reset();
      return false;
   }
      
   void open() throws IOException {
      file.open();
      node.load();
   }
   
   void open(boolean flag) throws IOException {
      file.open(flag);
      node.load();
   }
   
   void close() throws IOException {
      if (node.state == 0) delete();
      else {
         node.write();
         file.close();
         // Once address is -1, a later close stops here after writing and closing the file.
         if (node.address < 0) return;
         node.release();
         node.bytes = new byte[4];
         node.size = 0;
         // The node keeps only its address, written into a fresh 4-byte buffer.
         node.offset = PN.writeAddress(node.address, node.bytes, 0);
         node.address = -1;
         reset();
      }
   }
   
   boolean delete() throws IOException {
      // If the file cannot be deleted, the node and observers are left untouched.
      if (!file.delete()) return false;
      node.clear();
      reset();
      return true;
   }
   
   void save() throws IOException {
      node.write();
   }
   
   void store() throws IOException {
      // The hub is reset only when the node reports true.
      if (node.store())
         reset();
   }
   
   void restore() throws IOException {
      if (node.reload())
         reset();
   }
   
   File getFile() {
      return file.getFile();
   }
   
   String getPath() {
      return file.getPath();
   }
   
   String getAbsolutePath() {
      return file.getAbsolutePath();
   }
}
