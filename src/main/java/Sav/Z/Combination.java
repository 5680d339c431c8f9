/*
 * Resolves a parsed path, the list of Expression items, against a DataBase: request only selects,
 * while describe selects and inserts whatever was not found. Both entry points first call
 * recognize to derive designation, last and many from the list, then branch. With a real context
 * they loop over the context's sense-57 concepts and merge per-concept results from selectObject,
 * selectObjects or insertObject. Without one they use selectElement, selectElements or
 * insertElement and pass the result to db.selectClass or db.insertClass. selectElements1 is the
 * shared text-pattern filter used when the list contains an index-1 expression, and each walk of
 * db.base with con/see is followed by regain.
 */
package Sav.Z;

import Sav.Processor.Association;
import Sav.Processor.Concept;
import Sav.Processor.Long1;
import Sav.Processor.Memory;
import Sav.Processor.PList;
import Sav.Processor.PN;

import java.io.IOException;

public class Combination implements Lexis {
  /**
   * Read by Copula.equip: when true, a morpheme or quoted symbol right after an index-1 expression
   * is reported as a missing copula and given index 14.
   */
  static boolean basic = false;
  //
  //------------------------- Fields -----------------
  Association context;
  /**
   * Walked with the list's own cursor; each method restarts it with getFirst, so two walks must
   * not interleave.
   */
  PList list;
  /**
   * Assigned by request or describe before any select or insert method runs, since those methods
   * dereference it.
   */
  DataBase db;
  int designation;    // 0, or 36 if the first expression has index 2,
                      // 35 if it has index 3
  boolean last;       // last symbol is variable
  /**
   * Set by recognize when any expression has index 1; it selects the pattern-matching variants
   * selectElements and selectObjects.
   */
  boolean many;       // there are many
  //------------------------- Access -----------------
  Combination (Association context, PList list) {
    this.context = context;
    this.list = list;
  }
  /**
   * The per-concept branch runs only for a context that is neither null nor PN.aNull and has a
   * designation or a variable last symbol. It returns null when no concept of the context yields a
   * non-empty result, whereas the other branch always goes through db.selectClass.
   */
  Association request (DataBase db) throws IOException {     // select
    this.db = db;
    recognize ();
    if (context != null && context != PN.aNull &&
        (designation != 0 || last)) {
      // Accumulator: the first non-empty result object is kept and later ones are merged into it
      // with set.
      Association temp = null;
      // Memory.init supplies the control value passed to Memory.control after each context
      // concept.
      Long1 control = Memory.init ();
      for (Concept cnc = context.getFirst (57); 
           cnc != null; cnc = context.getNext (57)) {
        Association result;
        if (many) {
          result = selectObjects (cnc);
        }
        else {
          result = selectObject (cnc);
        }
        if (result.has ()) {
          if (temp == null) {
            temp = result;
          }
          else {
            temp.set (result);
          }
        }
        // Called on every pass, including passes whose result was empty.
        Memory.control 
          (control, db.base, context, temp);
      }
      // Reached only with at least one hit; otherwise temp stays null and null is returned.
      if (temp != null && context.getSense0 () == 64) {  // disjunction in context
        temp.set (context);
      }
      return temp;
    }
    else {
      Association temp;
      if (many) {
        temp = selectElements ();
      }
      else {
        temp = selectElement ();
      }
      return db.selectClass (context, temp);
    }
  }
  /**
   * For example, a first index of 3 gives designation 35, and any other value except 2 gives 0.
   * The final loop leaves m null only when no index-1 expression exists, which is what many
   * records.
   */
  void recognize () {
    Expression m = (Expression) list.getFirst ();
    if (m.index == 2) {
      designation = 36;
    }
    else if (m.index == 3) {
      designation = 35;
    }
    else {
      designation = 0;
    }
    m = (Expression) list.getLast ();
    if (m.index == 36 && m.cnc == null) {
      last = true;
    }
    else {
      last = false;
    }
    for (m = (Expression) list.getFirst (); m != null; 
    m = (Expression) list.getNext ()) {
      if (m.index == 1) {
        break;
      }
    }
    if (m != null) {   // design X,Y
      many = true;
    }
    else {
      many = false;
    }
  }
  /**
   * Joins the concepts of the leading expressions into one compound val with sense 56, so a, b, c
   * become ((a 56 b) 56 c), stopping at the first expression without a concept. A fixed last
   * symbol returns val itself. A variable one looks up the last sense-56 entry under val: under a
   * 61 prefix when a context exists with designation 0, and directly in db.base when there is no
   * context.
   */
  Association selectElement () throws IOException {                        // select one element
    Concept val = null;
    Expression m = (Expression) list.getFirst ();
    while (m != null) {
      Concept cnc = m.cnc;
      if (cnc == null) {
        break;
      }
      if (val == null) {
        val = cnc;
      }
      else {
        val = new Concept (val, 56, cnc);
      }
      m = (Expression) list.getNext ();
    }
    Association result = new Association ();
    if (!last) {                      // elementV, elementV:0, elementV:36
      result.set (val);
      return result;
    }
    // PN.aNull is not null, so with PN.aNull and designation 0 both this block and the next one
    // run.
    if (context != null && designation == 0) {    // context:elementV, context~:elementV
      db.base.con (61);
      db.base.con (val);
      db.base.con (56);
      db.base.see (36);
      Concept modRes = db.base.getLast (56);
      db.base.regain ();
      if (modRes != null) {
        result.con (val);
        result.con (56);
        result.set (modRes);
        result.regain ();
      }
    }
    if (context == null || context == PN.aNull) {  // designation
      if (val != null) {
        db.base.con (val);
        db.base.con (56);
        result.con (val);
        result.con (56);
      }
      db.base.see (36);
      Concept modRes = db.base.getLast (56);
      if (modRes != null) {
        result.set (modRes);
      }
      db.base.regain ();
      result.regain ();
    }
    return result;
  }
  /**
   * Joins the prefix as selectElement does and records in sT the last index other than 5 among the
   * joined expressions, or 5 if there is none. After the loop, m is the first expression without a
   * concept; its index 36 selects the variable lookup and its index 2 forces an early return. The
   * initial selection reads db.base under a 61 prefix for PN.aNull, goes through getConnection for
   * a real context, and keeps val alone for null.
   */
  Association selectElements () throws IOException {   // select elements
    Concept val = null;
    int sT = 5;
    Expression m = (Expression) list.getFirst ();
    while (m != null) {
      Concept cnc = m.cnc;
      if (cnc == null) {
        break;
      }
      if (val == null) {
        val = cnc;
      }
      else {
        val = new Concept (val, 56, cnc);
      }
      if (m.index != 5) {
        sT = m.index;
      }
      m = (Expression) list.getNext ();
    }
    Association result = new Association ();
    if (context == PN.aNull) {    // "", "~", "^", "$"
      if (designation == 0) {     // "", "~", $:
        db.base.con (61);
        db.base.con (val);
        result.con (val);
        // uncon is paired with the con (56) above, so it runs only when val is non-null.
        if (m.index == 36) {      // "", "~"  $:0
          if (val != null) {
            db.base.con (56);
            result.con (56);
          }
          db.base.see (36);
          result.set (db.base);
          if (val != null) {
            result.uncon ();
          }
        }
        else {                    // $:"", $:~
          result.set (db.base, 56, 64, 0);
        }
        db.base.regain ();
      }
    }
    else if (context != null) {     // context:elements
      // result is passed into getConnection through the attributes list under sense 57; with a
      // nonzero designation it is first given see(designation) and category 56.
      PList attributes = new PList ();
      attributes.add (57, result);
      Association sub;
      if (designation == 0) { // context~:elements
        sub = db.base.getConnection (
                context, 57, 64, attributes).getValues ();
      }
      else {
        result.see (designation);
        result.setCategory (56);
        sub = db.base.getConnection (
                context, 57, 64, attributes);
      }
      // Narrows the connection to val; result is then replaced by sub.get().
      sub.see (val);
      result = sub.get ();
      result.con (val);
      if (m.index == 36) {       // designation
        Association obj = new Association ();
        obj.con (val);
        if (val != null) {
          result.con (56);
          obj.con (56);
        }
        result.see (36);
        obj.set (result);
        result = obj;
        if (val != null) {
          result.uncon ();  
        }
      }
    }
    else {                        // elements
      result.con (val);
    }
    // Operator precedence makes this context == null || (context == PN.aNull && db.def == null),
    // so a null context always reads db.base here, while PN.aNull does so only without db.def.
    if (context == null || context == PN.aNull && db.def == null) {
      db.base.con (val);
      if (m.index == 36) {       
        if (val != null) {
          db.base.con (56);
          result.con (56);
        }
        db.base.see (36);
        result.set (db.base);
        if (val != null) {
          result.uncon ();
        }
      }
      else {
        result.set (db.base, 56, 64, 0);
      }
      db.base.regain ();
    }
    // There are no tails when nothing was found, when the list has no expression after the one
    // that stopped the prefix loop, or when that expression has index 2.
    if (!result.has () || !list.hasNext () ||
        m.index == 2) {
      result.regain ();
      return result;                       // no tails
    }
    // The untailed selection becomes the candidate set; selectElements1 writes the candidates that
    // fit the remaining expressions into a fresh result prefixed with val.
    Association subject = result;
    result = new Association ();
    result.con (val);
    selectElements1                        // with tails
      (sT, subject, list.cloneNext (), result);
    result.uncon ();
    return result;
  }
  /**
   * Matches the text of each sense-56 concept of subject against the expressions of cl and adds
   * the survivors to result. h is the scan position in the text, and start tells whether the next
   * piece may be searched for anywhere (1) or must follow at h (0); an index-1 expression resets
   * start to 1. sTe records whether a delimiter has been found yet, with 5 meaning not yet. A
   * failed match sets text to null and leaves the element out.
   */
  void selectElements1 (int sT, Association subject,
                             PList cl, Association result) 
                             throws IOException {
    Concept pVal = null;                  // last element added to result
    for (Concept elem = subject.getFirst (56); 
         elem != null; elem = subject.getNext (56)) {
      int sTe = sT;
      String text = elem.toString ();
      int length = text.length ();
      int start = 1;  // all | in text
      int h = 0;      // position in text
      Expression m = (Expression) cl.getFirst ();
      while (m != null) {
        if (m.index == 1) {
          start = 1;
        }
        else {
          // Pieces remain but the text is used up, so the element fails.
          if (h == length) {
            text = null;
            break;
          }
          Concept cnc = m.cnc;
          // A number piece always ends matching. In free mode it reads from the last '#', but
          // gives up if that '#' is at position 0 or a quote appears at or after h. In anchored
          // mode it needs one space at h. The parsed number must be non-negative and, when the
          // expression carries a concept, equal to that concept's number.
          if (m.index == 2) { // hh:mm:ss
            if (start == 1) {
              int pos = text.lastIndexOf ('#');
              if (pos > 0 && (text.indexOf ('"', h) >= 0 ||
                  text.indexOf ('\'', h) >= 0)) {
                pos = -1;
              }
              h = pos;
            }
            else if (text.charAt (h) == ' ') {
              h ++;
            }
            else {
              h = -1;
            }
            int number = -1;
            if (h >= 0) {
              number = Concept.stringToNumber
                (text.substring (h));
            }
            if (number < 0) {
              text = null;
              break;
            }
            if (cnc != null && cnc.toNumber () != number) {
              text = null;
            }
            break;
          }
          else {            // names, values
            // For an index other than 5, the first character is a delimiter and the literal lies
            // between the first and last characters, so a concept text [abc] gives ch '[' and s
            // "abc".
            String s = cnc.toString ();
            if (m.index != 5) {
              char ch = s.charAt (0);
              s = s.substring (1, s.length () - 1);
              // The delimiter is sought only until one piece has matched it. Free search scans
              // forward for ch and fails at an unrelated quote or at the end; anchored search
              // needs ch right after h. h then moves past it and sTe takes this index.
              if (sTe == 5) { // find ch
                if (start == 1) {
                  for (; h < length; h++) {
                    char cha = text.charAt (h);
                    if (cha == ch) {
                      break;
                    }
                    if (cha == '\"' || cha == '\'') {
                      h = -1;
                      break;
                    }
                  }
                  if (h == length) {
                    h = -1;
                  }
                }
                else if (h + 1 < length && ch == text.charAt (h + 1)) {
                  h ++;
                }
                else {
                  h = -1;
                }
                if (h < 0) {
                  text = null;
                  break;
                }
                else {
                  h ++;
                  sTe = m.index;
                }
              }
            }
            else if (start != 1) {
              h ++;
            }
            // On success h moves past the literal and every later piece is anchored.
            if (start == 1) {
              h = text.indexOf (s, h);
            }
            else {
              if (!text.startsWith (s, h)) {
                h = -1;
              }
            }
            if (h < 0) {
              text = null;
              break;
            }
            else {
              h += s.length ();
              start = 0;
            }
          }
        }
        m = (Expression) cl.getNext ();
      }
      if (text != null) {
        // m is non-null here only after a matched number piece broke the loop. If that piece was
        // the last one, an earlier accepted element equal to this text up to h and holding '#' at
        // h is removed. For example, with x#1 then x#2 both passing, h is 1 for x#2 and x#1 is
        // cleared.
        if (m != null && !cl.hasNext ()) {
          if (pVal != null) {
            String pv = pVal.toString ();
            if (pv.length () > h && 
                pv.regionMatches (0, text, 0, h) &&
                pv.charAt (h) == '#') {
              result.clear (pVal);
            }
          }
        }
        result.set (elem);
        pVal = elem;
      }
    }
  }
  /**
   * Looks under cnc with sense 57 in db.base and returns an empty association at once when that
   * path holds nothing. A fixed last symbol fetches val directly with get; a variable one takes
   * the last sense-56 entry under val.
   */
  Association selectObject (Concept cnc)
      throws IOException {
    Association result = new Association ();
    db.base.con (cnc).con (57);
    if (!db.base.has ()) {
      db.base.regain ();
      return result;
    }
    result.con (cnc).con (57);
    Concept val = null;
    Expression m = (Expression) list.getFirst ();
    while (m != null) {
      Concept c = m.cnc;
      if (c == null) {
        break;
      }
      if (val == null) {
        val = c;
      }
      else {
        val = new Concept (val, 56, c);
      }
      m = (Expression) list.getNext ();
    }
    Concept found;
    if (!last) {
      found = db.base.get (val);
    }
    else {
      if (val != null) {
        db.base.con (val);
        db.base.con (56);
        result.con (val);
        result.con (56);
      }
      db.base.see (36);
      found = db.base.getLast (56);
    }
    if (found != null)  {
      result.set (found);
    }
    db.base.regain ();
    result.regain ();
    if (db.def != null && result.has ()) {
      db.def.set (cnc);   // context for designation @X
    }
    return result;
  }
  /**
   * Collects everything under cnc, sense 57 and val, then filters it through selectElements1 with
   * the expressions after the prefix, into sub prefixed with the same path; sT is computed as in
   * selectElements.
   */
  Association selectObjects (Concept cnc)
                 throws IOException {      // designation:list
    Concept val = null;
    int sT = 5;
    Expression m = (Expression) list.getFirst ();
    while (m != null) {
      Concept c = m.cnc;
      if (c == null) {
        break;
      }
      if (val == null) {
        val = c;
      }
      else {
        val = new Concept (val, 56, c);
      }
      if (m.index != 5) {
        sT = m.index;
      }
      m = (Expression) list.getNext ();
    }
    Association sub = new Association ();
    db.base.con (cnc).con (57);
    db.base.con (val);
    if (!db.base.has ()) {
      db.base.regain ();
      return sub;
    }
    Association result = new Association ();
    result.con (val);
    result.set (db.base);
    db.base.regain ();
    sub = new Association ();
    sub.con (cnc).con (57);
    sub.con (val);
    selectElements1 (sT, result, list.cloneNext (), sub);
    sub.regain ();
    if (db.def != null && sub.has ()) {
      db.def.set (cnc);   // context for designation @X
    }
    return sub;
  }
  /**
   * A lookup is tried only when many is set and last is not, and an empty outcome is replaced by
   * insertObject or insertElement. Unlike request, it loops over any real context regardless of
   * designation and merges each per-concept result without checking has().
   */
  Association describe (DataBase db) throws IOException { 
    this.db = db;
    recognize ();
    if (context != null && context != PN.aNull) {
      Association temp = null;
      Long1 control = Memory.init ();
      for (Concept cnc = context.getFirst (57); 
           cnc != null; cnc = context.getNext (57)) {
        Association result;
        if (last || !many) {
          result = new Association ();
        }
        else {
          result = selectObjects (cnc);
        }
        if (!result.has ()) {
          result = insertObject (cnc);
        }
        if (temp == null) {
          temp = result;
        }
        else {
          temp.set (result);
        }
        Memory.control 
          (control, db.base, context, temp);
      }
      if (temp != null && context.getSense0 () == 64) {  // disjunction in context
        temp.set (context);
      }
      return temp;
    }
    else {
      Association temp;
      if (last || !many) {
        temp = new Association ();
      }
      else {
        temp = selectElements ();
      }
      if (!temp.has ()) {
        temp = insertElement ();
      }
      return db.insertClass (context, temp);
    }
  }
  /**
   * Index-1 expressions are skipped. An index-2 expression without a concept is numbered one more
   * than the last sense-56 entry under the value built so far, or 1 if there is none; a last entry
   * of 4 gives 5.
   */
  Association insertElement () throws IOException {
    Expression m = (Expression) list.getFirst (); 
    Concept val = null;
    while (m != null) {
      if (m.index != 1) {
        Concept cnc = m.cnc;
        if (m.index == 2 && cnc == null) {
          if (val != null) {
            db.base.con (val).con (56);
          }
          int number = 1;
          db.base.see (36);
          Concept nextVal = 
            db.base.getLast (56);
          if (nextVal != null) {
            number = nextVal.toNumber () + 1;
          }
          cnc = new Concept (number);
          db.base.regain ();
        }
        if (val == null) {
          val = cnc;
        }
        else {
          val = new Concept (val, 56, cnc);
        }
      }
      m = (Expression) list.getNext ();
    }
    Association assoc = new Association ();
    assoc.set (val);
    return assoc;
  }
  /**
   * Numbers like insertElement, but the search path starts at cnc with sense 57 when a designation
   * is set, and at 61 otherwise. The value is inserted through db.insertClass with a context of
   * cnc under sense 57; the local context shadows the field.
   */
  Association insertObject (Concept cnc) throws IOException { 
    Expression m = (Expression) list.getFirst (); 
    Concept val = null;
    while (m != null) {
      if (m.index != 1) {
        Concept elem = m.cnc;
        if (m.index == 2 && elem == null) {
          if (designation != 0) {
            db.base.con (cnc).con (57);
          }
          else {
            db.base.con (61);
          }
          if (val != null) {
            db.base.con (val).con (56);
          }
          int number = 1;
          db.base.see (36);
          Concept nextVal = 
            db.base.getLast (56);
          if (nextVal != null) {
            number = nextVal.toNumber () + 1;
          }
          elem = new Concept (number);
          db.base.regain ();
        }
        if (val == null) {
          val = elem;
        }
        else {
          val = new Concept (val, 56, elem);
        }
      }
      m = (Expression) list.getNext ();
    }
    Association context = new Association ();
    context.set (cnc);
    context.setSense (57);
    Association assoc = new Association ();
    assoc.set (val);
    return db.insertClass (context, assoc);
  }
}
