package Sav.Z;

import Sav.Processor.Association;
import Sav.Processor.Concept;
import Sav.Processor.PN;

import java.io.File;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A base: its concepts and connections in base, in memory or in a file. It selects and inserts
 * what Combination leaves to it.
 */
public class DataBase {
  Association base, def;
  boolean external;    // opened by the caller: stays open after a script
  boolean modify;
  //--------------- Access --------------------------
  DataBase () {
    base = new Association ();
  }

  DataBase (String path, String name, boolean modify) throws IOException {
    this.modify = modify;
    base = new Association (absolutePath (path, name), modify);
  }

  // an empty path means the working directory
  static String absolutePath (String path, String name) {
    File dir = new File (path.length () == 0 ? System.getProperty ("user.dir") : path);
    return new File (dir, name).getAbsoluteFile ().toPath ().normalize ().toString ();
  }
  //--------------- the file ------------------------
  void openUse () throws IOException {
    base.save ();
    modify = false;
    base.open (false);
  }

  void openModify () throws IOException {
    modify = true;
    base.open (true);
  }

  void open () throws IOException {
    base.open (modify);
  }

  // writes a modified base
  void close () throws IOException {
    base.close ();
  }

  void save () throws IOException {
    base.save ();
  }

  void store () throws IOException {
    base.store ();
  }

  void regain () {
    base.regain ();
  }
  //--------------- classes and rows ----------------
  // with no context the elements themselves; with 57 the existing c:t; with '/' the values
  // below c connected with, or equal to, those of temp
  Association selectClass (Association context, Association temp) throws IOException {
    if (context == null || context == PN.aNull) {
      return temp;
    }
    Association result = new Association ();
    for (Concept c = context.getFirst (57); c != null; c = context.getNext (57)) {
      if (context.getSense0 () == 57) {
        for (Concept t = temp.getFirst (57); t != null; t = temp.getNext (57)) {
          Concept o = base.get (new Concept (c, 57, t));
          if (o != null) {
            result.set (o);
          }
        }
        continue;
      }
      base.con (c).con (57);
      for (Concept x = base.getFirst (57); x != null; x = base.getNext (57)) {
        Concept o = new Concept (c, 57, x);
        boolean found = temp.get (x) != null || temp.get (o) != null;
        Association connected = connected (o);
        for (Concept p = connected.getFirst (57); p != null && !found; p = connected.getNext (57)) {
          String s = p.toString ();
          found = temp.get (p) != null
                  || temp.get (new Concept (s.substring (Association.colon (s) + 1))) != null;
        }
        if (found) {
          result.set (x);
        }
      }
      base.regain ();
    }
    return result;
  }
  // with no context the elements themselves; otherwise c:t is inserted, given as such for 57,
  // as t for '/'
  Association insertClass (Association context, Association temp) throws IOException {
    if (context == null || context == PN.aNull) {
      return temp;
    }
    Association result = new Association ();
    for (Concept c = context.getFirst (57); c != null; c = context.getNext (57)) {
      for (Concept t = temp.getFirst (57); t != null; t = temp.getNext (57)) {
        Concept o = new Concept (c, 57, t);
        base.set (o);
        result.set (context.getSense0 () == 57 ? o : t);
      }
    }
    return result;
  }
  Association connected (Concept o) {
    Association one = new Association ();
    one.set (o);
    return base.getConnection (one, 57, 0, null);
  }

  // the objects connected with some member of every part
  Association filter (Association objects, Vector parts) {
    Association kept = new Association ();
    for (Concept o = objects.getFirst (57); o != null; o = objects.getNext (57)) {
      Association connected = connected (o);
      boolean all = true;
      for (int i = 0; i < parts.size () && all; i++) {
        Association part = (Association) parts.elementAt (i);
        all = false;
        for (Concept p = part.getFirst (57); p != null && !all; p = part.getNext (57)) {
          all = connected.get (p) != null;
        }
      }
      if (all) {
        kept.set (o);
      }
    }
    return kept;
  }

  // the values of the objects of a class
  Vector values (String name) {
    Vector values = new Vector ();
    base.con (new Concept (name)).con (57);
    for (Concept x = base.getFirst (57); x != null; x = base.getNext (57)) {
      values.addElement (x.toString ());
    }
    base.regain ();
    return values;
  }
  // a table row: the key object (first column) connected with one object for each value of the
  // other columns (a cell splits at commas), and the schema $Content:key with $Attribute:column
  void insertRow (String[] header, String[] cells) {
    if (cells.length == 0 || cells[0].trim ().length () == 0) {
      return;
    }
    Concept content = new Concept (header[0].trim ());
    Concept key = new Concept (content, 57, new Concept (cells[0].trim ()));
    Concept schema = new Concept (new Concept ("$Content"), 57, content);
    base.set (key);
    base.set (schema);
    for (int i = 1; i < header.length; i++) {
      Concept attribute = new Concept (header[i].trim ());
      Concept described = new Concept (new Concept ("$Attribute"), 57, attribute);
      base.set (described);
      base.connect (described, schema);
      if (i >= cells.length) {
        continue;
      }
      StringTokenizer values = new StringTokenizer (cells[i], ",");
      while (values.hasMoreTokens ()) {
        String value = values.nextToken ().trim ();
        if (value.length () > 0) {
          Concept object = new Concept (attribute, 57, new Concept (value));
          base.set (object);
          base.connect (key, object);
        }
      }
    }
  }
}
