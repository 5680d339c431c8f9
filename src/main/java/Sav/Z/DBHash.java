/*
 * Keeps open DataBase objects in a Hashtable keyed by DataBase.absolutePath of path and name.
 * Opening the same database again reuses its object and switches it to the requested mode. The
 * bulk methods forward save, store, regain, open and close to every registered base, and
 * closeExecuted skips bases marked external. Entries are never removed, so close leaves a closed
 * base registered.
 */
package Sav.Z;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

class DBHash {
//---------------- Fields -------------------------
  Hashtable bases;
//--------------- Access --------------------------
  DBHash () {
    bases = new Hashtable ();
  }
  DataBase openNew () {
    DataBase db = new DataBase ();
    // Stored under the empty key, so each call replaces the base left by the previous call.
    bases.put ("", db);
    return db;
  }
  void save () throws IOException {
    Enumeration e = bases.elements ();
    while (e.hasMoreElements ()) {
      ((DataBase) e.nextElement ()).save ();
    }
  }
  void store () throws IOException {
    Enumeration e = bases.elements ();
    while (e.hasMoreElements ()) {
      ((DataBase) e.nextElement ()).store ();
    }
  }
  void regain () {
    Enumeration e = bases.elements ();
    while (e.hasMoreElements ()) {
      ((DataBase) e.nextElement ()).regain ();
    }
  }
  void open () throws IOException {
    Enumeration e = bases.elements ();
    while (e.hasMoreElements ()) {
      ((DataBase) e.nextElement ()).open ();
    }
  }
  void close () throws IOException {
    Enumeration e = bases.elements ();
    while (e.hasMoreElements ()) {
      ((DataBase) e.nextElement ()).close ();
    }
  }
  void closeExecuted () throws IOException {
    Enumeration e = bases.elements ();
    while (e.hasMoreElements ()) {
      DataBase db = (DataBase) e.nextElement ();
      if (!db.external) {
        db.close ();
      }
    }
  }
  /**
   * A new base is created with the flag false; an existing one is switched with openUse.
   */
  DataBase openUse (String path, String name)
          throws IOException {
    String key = DataBase.absolutePath (path, name);
    DataBase db = (DataBase) bases.get (key);
    if (db == null) {
      db = new DataBase (path, name, false);
      bases.put (key, db);
    }
    else {
      db.openUse ();
    }
    return db;
  }
  /**
   * A new base is created with the flag true; an existing one is switched with openModify.
   */
  DataBase openModify (String path, String name) 
         throws IOException {
    String key = DataBase.absolutePath (path, name);
    DataBase db = (DataBase) bases.get (key);
    if (db == null) {
      db = new DataBase (path, name, true);
      bases.put (key, db);
    }
    else {
      db.openModify ();
    }
    return db;
  }
  void close (String path, String name)
         throws IOException {
    // The same key as in openUse and openModify; a key with no entry is ignored.
    path = DataBase.absolutePath (path, name);
    DataBase db = (DataBase) bases.get (path);
    if (db != null) {
      db.close ();
    }
  }
}
