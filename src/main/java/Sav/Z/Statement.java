package Sav.Z;

import Sav.Processor.Association;
import Sav.Processor.Concept;
import Sav.Processor.PList;
import Sav.TParser.Fielder;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

/**
 * One statement of a Script, read item by item from pos with a Copula between items. The
 * analysis leaves its terms in parts: a PList keyed by the copula before each term (0 for the
 * first); a term is a PList of Expressions keyed by the copula before each, a bracket being an
 * Expression with index 0. A leading or closing '=' / '~' sets the mode, "$v =" makes the terms
 * before it the target, and "<...>" after a call is an inline table.
 */
public class Statement {
  static final String SYMBOLS = "$*#\"'{[(}])^:/\\|~=,;<>";
  Script script;
  String text;
  int begin, pos, end;
  Expression express;
  Copula copula, mode, assign;
  PList parts, target;
  String table;
  boolean closed;       // a ';' or '>' or the end of the text ended the statement
  boolean objects;      // the last result was taken as objects: X()

  Statement (Script script, int pos) {
    this.script = script;
    text = script.text;
    begin = this.pos = pos;
    end = text.length ();
    parts = parse (false);
    check ();
  }
  //--------------- analysis -------------------------
  // reads terms up to the end of the statement, of a bracket or of one part of a bracket
  PList parse (boolean inBracket) {
    PList terms = new PList ();
    PList term = new PList ();
    terms.add (0, term);
    express = new Expression (copula != null ? copula : new Copula (text, pos, 23, ';'));
    boolean item = true;
    while (true) {
      if (item) {
        read ();
        if (express.index != -10) {
          term.add (express.copula.index, express);
        }
      }
      item = true;
      table ();
      Copula c = new Copula (this);
      copula = c;
      switch (c.index) {
        case 6: case 12:                 // the term goes on
          break;
        case 7: case 8: case 9: {
          Expression bracket = new Expression (c);
          bracket.index = 0;
          bracket.begin = c.position;
          bracket.list = new PList ();
          do {
            bracket.list.add (22, parse (true));
          } while (copula.index == 22);
          char close = c.look == '(' ? ')' : c.look == '{' ? '}' : ']';
          if (copula.look != close) {
            new Error (this, copula.position, "Missing " + close);
          }
          term.add (c.index, bracket);
          if (closed) {
            return terms;
          }
          express = bracket;
          item = false;
          continue;
        }
        case 18: case 21:
          mode = c;
          break;
        case 19: case 20:                // "$v =": the terms so far are the target
          assign = c;
          target = terms;
          terms = new PList ();
          term = new PList ();
          terms.add (0, term);
          break;
        case 23:
          closed = c.look == ';';
          if (inBracket || closed) {
            return terms;
          }
          new Error (this, c.position, "Unexpected " + c.look);
          break;
        case 22:
          if (inBracket) {
            return terms;
          }
        default:
          term = new PList ();
          terms.add (c.index, term);
      }
      express = new Expression (c);
    }
  }
  void read () {
    int p = Fielder.passSpace (text, pos, end);
    if (p == end) {
      return;
    }
    char ch = text.charAt (p);
    int q = p + 1;
    if (ch == '*') {
      express.index = 1;
    }
    else if (ch == '#') {
      while (q < end && Character.isDigit (text.charAt (q))) {
        q++;
      }
      express.index = 2;
      if (q > p + 1) {
        express.cnc = new Concept (text.substring (p, q));
      }
    }
    else if (ch == '"' || ch == '\'') {
      q = text.indexOf (ch, q);
      if (q < 0) {
        new Error (this, p, "Missing " + ch);
        q = end;
      }
      else {
        q++;
      }
      express.index = ch == '"' ? 3 : 4;
      express.cnc = new Concept (text.substring (p, q));
    }
    else if (ch == '$' || SYMBOLS.indexOf (ch) < 0) {
      while (q < end && !Character.isWhitespace (text.charAt (q))
             && SYMBOLS.indexOf (text.charAt (q)) < 0) {
        q++;
      }
      express.index = 5;
      express.cnc = new Concept (text.substring (p, q));
    }
    else {
      return;
    }
    express.begin = p;
    express.end = q;
    pos = q;
  }
  // an inline table "<...>" up to its '>'
  void table () {
    int p = Fielder.passSpace (text, pos, end);
    if (p < end && text.charAt (p) == '<') {
      int q = text.indexOf ('>', p);
      if (q < 0) {
        new Error (this, p, "Missing >");
        q = end;
      }
      table = text.substring (p + 1, q);
      pos = q;
    }
  }
  // the files that $rt reads must be there
  void check () {
    Expression first = first ((PList) parts.getFirst ());
    if (first == null || !"$rt".equals (first.cnc + "")) {
      return;
    }
    Expression file = fileOf (call ((PList) parts.getFirst ()), 0);
    if (file != null && !new File (file.word ()).exists ()) {
      new Error (this, file.begin, "File not found: " + file.word ());
    }
  }

  boolean isEmpty () {
    PList term = (PList) parts.getFirst ();
    return target == null && !parts.hasNext () && term.getFirst () == null;
  }

  public String toString () {
    return text.substring (begin, end).trim ();
  }
  //--------------- parts of a term -----------------
  static Expression first (PList term) {
    Expression m = (Expression) term.getFirst ();
    return m == null || m.index == 0 ? null : m;
  }

  static Expression call (PList term) {
    Expression m = (Expression) term.getLast ();
    return m != null && m.index == 0 ? m : null;
  }

  // the i-th part of a bracket, or null
  static PList part (Expression bracket, int i) {
    if (bracket == null) {
      return null;
    }
    PList part = (PList) bracket.list.getFirst ();
    for (; i > 0 && part != null; i--) {
      part = (PList) bracket.list.getNext ();
    }
    return part;
  }

  // the file named by "$file name" in the i-th part of a bracket
  static Expression fileOf (Expression bracket, int i) {
    PList part = part (bracket, i);
    if (part == null) {
      return null;
    }
    PList term = (PList) part.getFirst ();
    Expression m = (Expression) term.getFirst ();
    if (m == null || !"$file".equals (m.cnc + "")) {
      return null;
    }
    return (Expression) term.getNext ();
  }

  // the words of the i-th part of a bracket, or null
  static String words (Expression bracket, int i) {
    PList part = part (bracket, i);
    if (part == null) {
      return null;
    }
    StringBuffer s = new StringBuffer ();
    PList term = (PList) part.getFirst ();
    for (Expression m = (Expression) term.getFirst (); m != null;
         m = (Expression) term.getNext ()) {
      s.append (s.length () > 0 ? " " : "").append (m.word ());
    }
    return s.length () > 0 ? s.toString () : null;
  }
  //--------------- execution ------------------------
  boolean describe () {
    Copula c = mode != null ? mode : assign;
    return c != null && c.look == '~';
  }

  void run (Session session) throws IOException, Warning {
    objects = false;
    Association result = evaluate (session, parts, null);
    if (target != null) {
      Expression v = first ((PList) target.getFirst ());
      if (v == null || v.index != 5 || !v.cnc.isSpecific ()) {
        throw new Warning (this, begin, "No variable to assign");
      }
      session.assign (v.cnc.toString ().substring (1), result);
    }
    else if (!describe () && result != null) {
      session.report (result);
    }
  }

  // the terms one after another, each in the context of the result so far
  Association evaluate (Session session, PList terms, Association context)
      throws IOException, Warning {
    Association result = context;
    for (PList term = (PList) terms.getFirst (); term != null;
         term = (PList) terms.getNext ()) {
      int how = terms.getHow ();
      Association ctx = context;
      if (how != 0) {
        if (how != 14 && how != 15) {
          throw new Warning (this, begin, "Unsupported copula");
        }
        ctx = result;
        if (ctx != null) {
          ctx.setSense (how == 14 ? 57 : 15);
        }
      }
      result = term (session, term, ctx);
    }
    return result;
  }

  // one term through Combination, a variable's values one after another; a bracket before the
  // items stands in their place, one after them takes the result as objects: X(), X(F)
  Association term (Session session, PList term, Association ctx)
      throws IOException, Warning {
    boolean ctxObjects = objects;
    objects = false;
    Expression first = first (term), bracket = call (term);
    PList list = new PList ();
    Vector brackets = new Vector ();
    for (Expression m = (Expression) term.getFirst (); m != null;
         m = (Expression) term.getNext ()) {
      if (m.index == 0) {
        brackets.addElement (m);
      }
      else {
        list.add (term.getHow (), m);
      }
    }
    if (first != null && first.cnc != null && first.cnc.isSpecific ()) {
      String name = first.cnc.toString ().substring (1);
      if (bracket != null && list.getLast () == first) {
        return session.call (this, name, bracket);
      }
      if (list.getLast () != first && !list.hasNext ()
          && (name.equals ("base") || name.equals ("mul"))) {
        session.directive (this, name, ((Expression) list.getLast ()).word ());
        return null;
      }
    }
    Association result = null;
    int applied = 0;
    if (first == null && !brackets.isEmpty ()) {
      result = operand (session, (Expression) brackets.elementAt (applied++), ctx, ctxObjects);
    }
    else if (first == null) {
      if (ctxObjects && ctx != null && ctx.getSense0 () == 57) {     // X(): X taken as objects
        return ctx;
      }
      Expression open = new Expression (null);
      open.index = 1;
      list.add (0, open);
    }
    Vector values = null;
    int at = 0;
    for (Expression m = (Expression) list.getFirst (); result == null && m != null;
         m = (Expression) list.getNext (), at++) {
      if (m.index == 5 && m.cnc.isSpecific ()) {
        values = session.variable (m.cnc.toString ().substring (1));
        if (values != null) {
          break;
        }
      }
    }
    if (result == null && values == null) {
      result = combine (session, ctx, list);
    }
    else if (result == null) {
      result = new Association ();
      for (int i = 0; i < values.size (); i++) {
        PList with = new PList ();
        int j = 0;
        for (Expression m = (Expression) list.getFirst (); m != null;
             m = (Expression) list.getNext (), j++) {
          if (j == at) {
            Expression value = new Expression (m.copula);
            value.cnc = new Concept ((String) values.elementAt (i));
            value.index = value.cnc.isNumber () ? 2 : value.cnc.isString () ? 3 : 5;
            m = value;
          }
          with.add (list.getHow (), m);
        }
        result.set (combine (session, ctx, with));
      }
    }
    boolean taken = applied < brackets.size ();
    for (; applied < brackets.size (); applied++) {
      result = operand (session, (Expression) brackets.elementAt (applied), result, true);
    }
    objects = taken;
    return result;
  }

  Association combine (Session session, Association ctx, PList list) throws IOException {
    Combination combination = new Combination (ctx, list);
    Association result = describe () ? combination.describe (session.db)
                                     : combination.request (session.db);
    return result != null ? result : new Association ();
  }

  // a bracket in place of a term: {a,b} each part in the context; (F) the objects of the
  // context connected with every part of F, or the values below it connected with them
  Association operand (Session session, Expression bracket, Association ctx,
                       boolean ctxObjects) throws IOException, Warning {
    Association result = new Association ();
    if (bracket.copula.look == '{') {
      for (PList part = (PList) bracket.list.getFirst (); part != null;
           part = (PList) bracket.list.getNext ()) {
        Association one = evaluate (session, part, ctx);
        if (one != null) {
          result.set (one);
        }
      }
      return result;
    }
    Vector results = new Vector ();
    for (int i = 0; part (bracket, i) != null; i++) {
      PList part = part (bracket, i);
      if (first ((PList) part.getFirst ()) != null || call ((PList) part.getFirst ()) != null) {
        results.addElement (evaluate (session, part, null));
      }
    }
    if (ctx == null) {
      for (int i = 0; i < results.size (); i++) {
        result.set ((Association) results.elementAt (i));
      }
      return result;
    }
    if (ctx.getSense0 () == 15) {
      for (int i = 0; i < results.size (); i++) {
        Association values = session.db.selectClass (ctx, (Association) results.elementAt (i));
        Association both = new Association ();
        for (Concept c = values.getFirst (57); c != null; c = values.getNext (57)) {
          if (i == 0 || result.get (c) != null) {
            both.set (c);
          }
        }
        result = both;
      }
      return result;
    }
    if (!ctxObjects) {
      PList open = new PList ();
      Expression all = new Expression (null);
      all.index = 1;
      open.add (0, all);
      ctx = new Combination (ctx, open).request (session.db);
      if (ctx == null) {
        return result;
      }
    }
    return session.db.filter (ctx, results);
  }
}
