package Sav.Processor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.TreeMap;
import java.util.Vector;

/**
 * A set of concepts kept in order (numbers by value, the rest by text), seen through a cursor:
 * a path of concepts and joins (56 space, 57 colon, 61 the element level) and filters. The
 * concepts shown are the continuations of the path; without a path, the concepts themselves.
 * A base's Association also keeps the (symmetric) connections between its concepts and may
 * live in a file through a Hub.
 */
public class Association implements Observer {
   TreeMap items = new TreeMap();           // text -> Concept
   Hashtable links = new Hashtable();       // text -> TreeMap of connected concepts
   Vector path = new Vector();              // Concept and Integer steps
   Concept seeConcept;
   int see, sense, category;
   Vector shown = new Vector();             // what the iteration walks
   int index;
   Hub hub;
   boolean modify, loaded = true, changed;
   // the path resolved: the concept it forms, the join it ends with, the element level
   Concept prefix;
   int pending;
   boolean elements, exact;

   public Association() {
   }

   // a base kept in a file
   public Association(String file, boolean modify) throws IOException {
      this.modify = modify;
      hub = new Hub(file, modify);
      decode();
   }

   static final Comparator ORDER = new Comparator() {
      public int compare(Object a, Object b) {
         Concept x = (Concept) a, y = (Concept) b;
         boolean nx = x.isNumber(), ny = y.isNumber();
         if (nx && ny) return Integer.compare(x.toNumber(), y.toNumber());
         if (nx != ny) return nx ? -1 : 1;
         return x.toString().compareTo(y.toString());
      }
   };

   //------------------- cursor -------------------
   public Association con(Concept c) {
      if (c != null) path.addElement(c);
      return this;
   }

   public Association con(int how) {
      path.addElement(new Integer(how));
      return this;
   }

   public Association uncon() {
      if (!path.isEmpty()) path.removeElementAt(path.size() - 1);
      return this;
   }

   public void regain() {
      path.removeAllElements();
      see = 0;
      seeConcept = null;
   }

   public void see(int what) {
      see = what;
   }

   public void see(Concept c) {
      seeConcept = c;
   }

   public void setSense(int sense) {
      this.sense = sense;
   }

   public int getSense0() {
      return sense;
   }

   public void setCategory(int category) {
      this.category = category;
   }

   void resolve() {
      prefix = null;
      pending = 0;
      elements = false;
      for (int i = 0; i < path.size(); i++) {
         Object step = path.elementAt(i);
         if (step instanceof Concept) {
            Concept c = (Concept) step;
            prefix = prefix == null ? c : new Concept(prefix, pending == 0 ? 56 : pending, c);
            pending = 0;
         } else {
            int how = ((Integer) step).intValue();
            if (how == 61) elements = true;
            else if (prefix != null) pending = how;
         }
      }
   }

   // the concept formed by the path and c
   Concept join(Concept c) {
      resolve();
      if (prefix == null) return c;
      return new Concept(prefix, pending == 0 ? 56 : pending, c);
   }

   boolean passes(Concept c) {
      if (see == 36 && !c.isNumber() || see == 35 && !c.isString()) return false;
      return seeConcept == null || c.toString().startsWith(seeConcept.toString());
   }

   // what the cursor shows, continuing the path under how
   Vector show(int how) {
      resolve();
      Vector list = new Vector();
      exact = prefix != null && pending == 0 && how == 0;
      if (prefix == null) {
         for (Iterator i = items.values().iterator(); i.hasNext(); ) {
            Concept c = (Concept) i.next();
            if ((!elements || c.classLevel == 0) && passes(c)) list.addElement(c);
         }
      } else if (exact) {
         Concept c = (Concept) items.get(prefix.toString());
         if (c != null && passes(c)) list.addElement(c);
      } else {
         String p = prefix.toString() + (pending == 57 || pending == 0 && how == 57 ? ':' : ' ');
         for (Iterator i = items.subMap(p, p + '\uffff').entrySet().iterator(); i.hasNext(); ) {
            Map.Entry entry = (Map.Entry) i.next();
            if (elements && ((Concept) entry.getValue()).classLevel > 0) continue;
            Concept c = new Concept(((String) entry.getKey()).substring(p.length()));
            if (passes(c)) list.addElement(c);
         }
      }
      Collections.sort(list, ORDER);
      return list;
   }

   //------------------- reading -------------------
   public boolean has() {
      return !show(0).isEmpty();
   }

   public Concept get(Concept c) {
      if (c == null) return null;
      Concept stored = (Concept) items.get(join(c).toString());
      if (stored == null) return null;
      return prefix == null ? stored : c;
   }

   public Association get() {
      Association a = new Association();
      Vector list = show(0);
      for (int i = 0; i < list.size(); i++) a.set((Concept) list.elementAt(i));
      return a;
   }

   public Concept getFirst(int how) {
      shown = show(how);
      index = 0;
      return current();
   }

   public Concept getNext(int how) {
      index++;
      return current();
   }

   public Concept getLast(int how) {
      shown = show(how);
      index = shown.size() - 1;
      return current();
   }

   Concept current() {
      return index >= 0 && index < shown.size() ? (Concept) shown.elementAt(index) : null;
   }

   // the concepts connected with the context's members (the objects of a member that has no
   // connections), limited to the classes and kinds of value held in attributes
   public Association getConnection(Association context, int how, int sense,
                                    PList attributes) {
      Association result = new Association();
      result.setSense(sense);
      for (Iterator i = context.items.keySet().iterator(); i.hasNext(); ) {
         String c = (String) i.next();
         TreeMap connected = (TreeMap) links.get(c);
         Map candidates = connected != null ? connected : items.subMap(c + ':', c + ":\uffff");
         for (Iterator j = candidates.values().iterator(); j.hasNext(); ) {
            Concept x = (Concept) j.next();
            if (allowed(x.toString(), attributes)) result.set(x);
         }
      }
      return result;
   }

   static boolean allowed(String x, PList attributes) {
      if (attributes == null) return true;
      int colon = colon(x);
      Concept value = new Concept(x.substring(colon + 1));
      for (Association a = (Association) attributes.getFirst(); a != null;
           a = (Association) attributes.getNext()) {
         if (!a.items.isEmpty() && (colon < 0 || !a.items.containsKey(x.substring(0, colon))))
            return false;
         if (!a.passes(value)) return false;
      }
      return true;
   }

   // where the class ends: the first ':' before any string
   public static int colon(String s) {
      int colon = s.indexOf(':'), quote = s.indexOf('"');
      return quote >= 0 && quote < colon ? -1 : colon;
   }

   // the parts after the first ':'
   public Association getValues() {
      Association result = new Association();
      for (Iterator i = items.keySet().iterator(); i.hasNext(); ) {
         String s = (String) i.next();
         int colon = colon(s);
         if (colon >= 0) result.set(new Concept(s.substring(colon + 1)));
      }
      return result;
   }

   //------------------- changing -------------------
   public void set(Concept c) {
      if (c != null) add(join(c));
   }

   void add(Concept c) {
      String key = c.toString();
      if (!items.containsKey(key)) {
         items.put(key, c);
         changed = true;
      }
   }

   // adds what a shows at its cursor
   public void set(Association a) {
      Vector list = a.show(0);
      boolean whole = a.exact;
      resolve();
      for (int i = 0; i < list.size(); i++)
         add(whole && prefix != null ? prefix : join((Concept) list.elementAt(i)));
   }

   // adds a's continuations under how
   public void set(Association a, int how, int sense, int level) {
      Vector list = a.show(how);
      resolve();
      boolean join = prefix != null && pending == 0;
      if (join) con(how);
      for (int i = 0; i < list.size(); i++) set((Concept) list.elementAt(i));
      if (join) uncon();
   }

   public void clear(Concept c) {
      if (c != null && items.remove(join(c).toString()) != null) changed = true;
   }

   // connects two concepts both ways
   public void connect(Concept a, Concept b) {
      link(a, b);
      link(b, a);
   }

   void link(Concept a, Concept b) {
      TreeMap connected = (TreeMap) links.get(a.toString());
      if (connected == null) links.put(a.toString(), connected = new TreeMap());
      if (connected.put(b.toString(), b) == null) changed = true;
   }

   //------------------- the file -------------------
   public void open(boolean modify) throws IOException {
      if (hub == null) return;
      this.modify = modify;
      hub.open(modify);
      if (!loaded) decode();
   }

   public void save() throws IOException {
      if (hub == null) return;
      encode();
      hub.save();
   }

   public void store() throws IOException {
      if (hub == null) return;
      encode();
      hub.store();
   }

   public void close() throws IOException {
      if (hub == null) return;
      encode();
      hub.close();
   }

   // the hub was closed, stored or reloaded: its node is read again on the next open
   public void update(Observable o, Object arg) {
      items.clear();
      links.clear();
      loaded = false;
   }

   // the node's data: each concept in its Trace code, then the concepts connected with it
   void encode() {
      if (!modify || !changed) return;
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      out.write(0);
      out.write(0);
      out.write(0);
      out.write(0);
      for (Iterator i = items.values().iterator(); i.hasNext(); ) {
         Concept c = (Concept) i.next();
         write(out, c);
         TreeMap connected = (TreeMap) links.get(c.toString());
         if (connected != null)
            for (Iterator j = connected.values().iterator(); j.hasNext(); )
               write(out, (Concept) j.next());
         out.write(0x7E);
      }
      byte[] block = out.toByteArray();
      PN.writeAddress(block.length - 4, block, 0);
      Node node = hub.node;
      node.bytes = block;
      node.size = block.length - 4;
      node.offset = 4;
      node.state = 1;
      changed = false;
   }

   static void write(ByteArrayOutputStream out, Concept c) {
      for (Trace trace = c.identifier.next; trace != null; trace = trace.next)
         out.write(trace.mark);
      out.write(0x7F);
   }

   void decode() {
      Node node = hub.node;
      byte[] n = node.bytes;
      int[] at = {node.offset};
      int end = node.offset + node.size;
      while (at[0] < end) {
         Concept c = read(n, at);
         items.put(c.toString(), c);
         while (n[at[0]] != 0x7E) link(c, read(n, at));
         at[0]++;
      }
      loaded = true;
      changed = false;
      hub.addObserver(this);
   }

   static Concept read(byte[] n, int[] at) {
      Trace head = new Trace(), trace = head;
      while (n[at[0]] != 0x7F) {
         trace.next = new Trace(n[at[0]++]);
         trace = trace.next;
      }
      at[0]++;
      return new Concept(head);
   }
}
