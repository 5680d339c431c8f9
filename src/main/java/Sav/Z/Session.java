/*
 * Runs scripts against bases kept in a DBHash, with db as the current base. execute analyses a
 * script and, when analysis found no errors, opens db and runs the statements in order, checking
 * the commutator before each one. It collects the Warnings of the run and closes the bases opened
 * during it even when the run fails. While they run, statements call back into call, directive,
 * assign, report and line. variables, many and functions persist between runs, while warnings,
 * report and current are reset at the start of each execute.
 */
package Sav.Z;

import Sav.Processor.Association;
import Sav.Processor.Concept;
import Sav.Processor.PList;
import Sav.TParser.Fielder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Runs scripts on bases: keeps the open bases, the current one, the variables, the loaded
 * libraries, and what the last run reported.
 */
public class Session {
  static final String UTF8 = "UTF-8";
  DBHash hash = new DBHash ();
  DataBase db;
  /**
   * variables maps a name to a Vector of strings; many holds the names allowed more than one
   * value, where only the key is ever checked; functions maps each function name loaded by $l to
   * its library.
   */
  Hashtable variables = new Hashtable (), many = new Hashtable (), functions = new Hashtable ();
  /**
   * The script analysed last, read by hasErrors and warnings().
   */
  Script last;
  Vector warnings = new Vector ();
  Statement current;
  StringBuffer report = new StringBuffer ();
  Commutator commutator;
  ConsoleStatus processStatus;
  LineStatus lineStatus;
  ConsolePrinter printer;

  public Session () {
    db = hash.openNew ();
  }
  //--------------- bases ---------------------------
  public void useBase (String path) throws IOException {
    db = base (path, false);
    db.external = true;
  }

  public void modifyBase (String path) throws IOException {
    db = base (path, true);
    db.external = true;
  }

  public void closeBase (String path) throws IOException {
    File file = new File (path);
    // Splits the path the same way base does: "data/x" closes dir "data", name "x", while a bare
    // "x" has a null parent and so gets dir "".
    hash.close (file.getParent () == null ? "" : file.getParent (), file.getName ());
  }

  DataBase base (String path, boolean modify) throws IOException {
    File file = new File (path);
    String dir = file.getParent () == null ? "" : file.getParent ();
    return modify ? hash.openModify (dir, file.getName ())
                  : hash.openUse (dir, file.getName ());
  }

  public void close () throws IOException {
    hash.close ();
  }
  //--------------- scripts -------------------------
  public void z (String text) throws IOException {
    execute (new Script (text));
  }

  public void analyse (Script script) {
    last = script;
    // The errors print only when script.analyse returns true, so analysing the same Script object
    // a second time prints nothing.
    if (script.analyse () && printer != null) {
      for (int i = 0; i < script.errors.size (); i++) {
        printer.print ((Warning) script.errors.elementAt (i));
      }
    }
  }

  public void execute (Script script) throws IOException {
    analyse (script);
    // The run state is reset before the error check, so a script with errors leaves an empty
    // report and no warnings, and current at the statement of its first error.
    warnings = new Vector ();
    report = new StringBuffer ();
    current = null;
    if (script.hasErrors ()) {          // the run stops where the first error is
      current = ((Warning) script.errors.firstElement ()).statement;
      return;
    }
    db.open ();
    try {
      for (int i = 0; i < script.statements.size (); i++) {
        current = (Statement) script.statements.elementAt (i);
        if (processStatus != null) {
          processStatus.show (current.toString ());
        }
        // The check comes before run, so a commutator turned off stops the run before the next
        // statement does anything.
        check (current);
        current.run (this);
      }
      current = null;
    }
    catch (Warning warning) {
      // A null message marks the silent stop thrown by check; it is not recorded.
      if (warning.getMessage () != null) {
        warnings.addElement (warning);
      }
    }
    catch (IOException e) {
      // current is set before anything in the loop can throw, so the warning is placed at the
      // beginning of the failing statement.
      warnings.addElement (new Warning (current, current.begin, e.toString ()));
    }
    finally {
      // Runs for every outcome, including exceptions that are neither Warning nor IOException;
      // those still propagate and skip the printing below.
      hash.closeExecuted ();
    }
    if (printer != null) {
      for (int i = 0; i < warnings.size (); i++) {
        printer.print ((Warning) warnings.elementAt (i));
      }
    }
  }

  // a run stops, with no message, when the commutator is off
  void check (Statement statement) throws Warning {
    if (commutator != null && commutator.isOff ()) {
      throw new Warning (statement, statement.begin, null);
    }
  }
  //--------------- results -------------------------
  public boolean hasErrors () {
    return last != null && last.hasErrors ();
  }

  public boolean hasWarnings () {
    return !warnings.isEmpty ();
  }

  // the errors of the last analysis, then the warnings of the last run
  public Warning[] warnings () {
    Vector all = new Vector ();
    if (last != null) {
      all.addAll (last.errors);
    }
    all.addAll (warnings);
    Warning[] result = new Warning[all.size ()];
    all.copyInto (result);
    return result;
  }

  public Statement curStatement () {
    return current;
  }

  public String report () {
    return report.toString ();
  }

  void report (Association result) {
    // Appends each concept that getFirst and getNext yield under 57, one per line.
    for (Concept c = result.getFirst (57); c != null; c = result.getNext (57)) {
      report.append (c).append ('\n');
    }
  }

  public void setCommutator (Commutator commutator) {
    this.commutator = commutator;
  }

  public void setProcessStatus (ConsoleStatus status) {
    processStatus = status;
  }

  public void setDataLineStatus (LineStatus status) {
    lineStatus = status;
  }

  public void setMessagePrinter (ConsolePrinter printer) {
    this.printer = printer;
  }
  //--------------- variables -----------------------
  public void set (String name, String value) {
    // Replaces any earlier values with just this one.
    Vector values = new Vector ();
    values.addElement (value);
    variables.put (name, values);
  }

  public String[] get (String name) {
    Vector values = variable (name);
    // An unknown name gives an empty array rather than null.
    String[] result = new String[values == null ? 0 : values.size ()];
    if (values != null) {
      values.copyInto (result);
    }
    return result;
  }

  Vector variable (String name) {
    return (Vector) variables.get (name);
  }

  // $v takes the result, its first value only unless "$mul v" let it hold many
  void assign (String name, Association result) {
    // Given a result a, b, c, $v gets just [a], while after "$mul v" it gets [a, b, c]; a null
    // result still defines the variable, with no values.
    Vector values = new Vector ();
    if (result != null) {
      for (Concept c = result.getFirst (57); c != null; c = result.getNext (57)) {
        values.addElement (c.toString ());
        if (!many.containsKey (name)) {
          break;
        }
      }
    }
    variables.put (name, values);
  }

  // "$base X" opens or creates base X and makes it current ("= $base X" an open base);
  // "$mul v" lets $v hold many values
  void directive (Statement statement, String name, String word) throws IOException {
    if (name.equals ("mul")) {
      // Only the presence of the key matters, because assign tests containsKey.
      many.put (word, word);
    }
    else {
      // "$base X" opens X with modify true; "= $base X" opens it for use only.
      boolean create = statement.mode == null || statement.mode.look != '=';
      db = base (word, create);
    }
  }
  //--------------- libraries -----------------------
  Association call (Statement statement, String name, Expression bracket)
      throws IOException, Warning {
    if (name.equals ("l")) {
      // $l(import) registers rt, $l(export) registers pt, and $l(navigate) registers po and pt. An
      // unknown library is only recorded as a warning, so the run goes on.
      String library = Statement.words (bracket, 0);
      String[] names = "import".equals (library) ? new String[] {"rt"}
                       : "export".equals (library) ? new String[] {"pt"}
                       : "navigate".equals (library) ? new String[] {"po", "pt"} : null;
      if (names == null) {
        warnings.addElement (new Warning (statement, bracket.begin,
                                          "Unknown library " + library));
      }
      for (int i = 0; names != null && i < names.length; i++) {
        functions.put (names[i], library);
      }
      return null;
    }
    // readTable needs no library.
    if (name.equals ("readTable")) {
      readTable (statement);
      return null;
    }
    // Any other function must have been registered by an earlier $l, otherwise this thrown Warning
    // ends the run.
    if (!functions.containsKey (name)) {
      throw new Warning (statement, bracket.begin, "Unknown function $" + name);
    }
    if (name.equals ("rt")) {
      readTabs (statement, bracket);
    }
    else if (name.equals ("pt")) {
      putTabs (statement, bracket);
    }
    else {
      // The other registered functions (po) evaluate each bracket part on its own, with no
      // context, and append what they find to the report; returning null keeps the statement from
      // reporting again.
      for (int i = 0; Statement.part (bracket, i) != null; i++) {
        Association result = statement.evaluate (this, Statement.part (bracket, i), null);
        if (result != null) {
          report (result);
        }
      }
    }
    return null;
  }

  void line (Statement statement) throws Warning {
    // Checking on every data line lets a commutator stop a long read or write partway through.
    check (statement);
    if (lineStatus != null) {
      lineStatus.addLine ();
    }
  }

  void endLines () {
    if (lineStatus != null) {
      // addLine only shows every step lines, so this shows the final count.
      lineStatus.show ();
    }
  }

  // $readTable() <head;...\nrow;...\n>
  void readTable (Statement statement) throws Warning {
    // A missing table gives an empty text, so nothing is inserted; blank lines are skipped.
    StringTokenizer lines = new StringTokenizer (statement.table == null ? "" : statement.table,
                                                 "\n\r");
    String[] header = null;
    while (lines.hasMoreTokens ()) {
      String line = lines.nextToken ();
      if (line.trim ().length () == 0) {
        continue;
      }
      // The limit -1 keeps trailing empty cells: "a;b;" gives a, b and "".
      header = row (statement, header, line.split (";", -1));
    }
    endLines ();
  }

  // the first row is the header, each later one goes into the base
  String[] row (Statement statement, String[] header, String[] cells) throws Warning {
    // The caller stores what this returns, so "name;age\nBob;3" keeps [name, age] as the header
    // and then inserts [Bob, 3] with it.
    if (header == null) {
      return cells;
    }
    db.insertRow (header, cells);
    line (statement);
    return header;
  }

  static File file (Statement statement, Expression bracket) throws Warning {
    // The file must be given as "$file name" in part 0 of the bracket.
    Expression file = Statement.fileOf (bracket, 0);
    if (file == null) {
      throw new Warning (statement, bracket.begin, "$file expected");
    }
    return new File (file.word ());
  }

  // the tab files of a directory
  static final FilenameFilter TABS = new FilenameFilter () {
    public boolean accept (File dir, String name) {
      return name.endsWith (".tab");
    }
  };

  // $rt($file "f.tab" | $file "dir", #col, ...): in each file the header, then one row a line
  void readTabs (Statement statement, Expression bracket) throws IOException, Warning {
    File file = file (statement, bracket);
    Vector columns = new Vector ();
    for (int i = 1; Statement.part (bracket, i) != null; i++) {
      Expression m = Statement.first ((PList) Statement.part (bracket, i).getFirst ());
      // Each later part must start with a number, which select uses as a zero-based field index.
      if (m == null || m.cnc == null || !m.cnc.isNumber ()) {
        throw new Warning (statement, bracket.begin, "Column number expected");
      }
      columns.addElement (new Integer (m.cnc.toNumber ()));
    }
    File[] files = {file};
    if (file.isDirectory ()) {
      files = file.listFiles (TABS);
      // Sorting fixes the order in which a directory's .tab files are read.
      Arrays.sort (files);
    }
    for (int f = 0; f < files.length; f++) {
      BufferedReader in = new BufferedReader (new InputStreamReader (
        new FileInputStream (files[f]), UTF8));
      try {
        // Reset for each file, so each file's first non-blank line is its own header.
        String[] header = null;
        for (String line = in.readLine (); line != null; line = in.readLine ()) {
          if (line.trim ().length () == 0) {
            continue;
          }
          // The header passes through select too, so the chosen columns apply to it as well.
          header = row (statement, header, select (line, columns));
        }
      }
      finally {
        in.close ();
      }
    }
    endLines ();
  }

  // the fields of a tab line, those of the columns when there are any
  static String[] select (String line, Vector columns) {
    Vector fields = new Vector ();
    for (Fielder fielder = new Fielder (line); fielder.hasNext (); ) {
      fields.addElement (fielder.nextField ());
    }
    // With fields [a, b, c] and columns [2, 0] this gives [c, a]; a column past the last field
    // gives "", and no columns keeps every field.
    String[] result = new String[columns.isEmpty () ? fields.size () : columns.size ()];
    for (int i = 0; i < result.length; i++) {
      int column = columns.isEmpty () ? i : ((Integer) columns.elementAt (i)).intValue ();
      result[i] = column < fields.size () ? (String) fields.elementAt (column) : "";
    }
    return result;
  }

  // $pt($file "f.tab" | $file "dir", request, key, column, ...): a header line and one line
  // an object; without a request the whole base, one <content>.tab a content
  void putTabs (Statement statement, Expression bracket) throws IOException, Warning {
    File file = file (statement, bracket);
    // Part 1 is the request, part 2 the key and parts 3 onward the columns; a column part with no
    // words becomes "".
    PList request = Statement.part (bracket, 1);
    String key = Statement.words (bracket, 2);
    Vector columns = new Vector ();
    for (int i = 3; Statement.part (bracket, i) != null; i++) {
      String column = Statement.words (bracket, i);
      columns.addElement (column == null ? "" : column);
    }
    // Without a request, file is treated as a directory holding one file per value listed under
    // "$Content", each with that content's attributes as its columns.
    if (request == null) {
      Vector contents = db.values ("$Content");
      for (int i = 0; i < contents.size (); i++) {
        String content = (String) contents.elementAt (i);
        Association objects = new Association ();
        Vector values = db.values (content);
        for (int j = 0; j < values.size (); j++) {
          objects.set (new Concept ((String) values.elementAt (j)));
        }
        write (statement, new File (file, content + ".tab"), objects, content,
               attributes (content));
      }
      return;
    }
    Association objects = statement.evaluate (this, request, null);
    if (objects == null) {
      objects = new Association ();
    }
    // Without a key, it takes the text of the first result up to the position Association.colon
    // gives, or "" when that position is negative or there is no result.
    if (key == null) {
      Concept first = objects.getFirst (57);
      key = first == null ? "" : first.toString ().substring (
        0, Math.max (0, Association.colon (first.toString ())));
    }
    if (columns.isEmpty ()) {
      columns = attributes (key);
    }
    // A path ending in .tab is written as it is; any other path is treated as a directory, and
    // key.tab is written inside it.
    write (statement, file.getName ().endsWith (".tab") ? file : new File (file, key + ".tab"),
           objects, key, columns);
  }

  // the attributes of a content, from the schema
  Vector attributes (String content) {
    Vector columns = new Vector ();
    Association connected = db.connected (
      new Concept (new Concept ("$Content"), 57, new Concept (content)));
    for (Concept c = connected.getFirst (57); c != null; c = connected.getNext (57)) {
      if (c.toString ().startsWith ("$Attribute:")) {
        // Strips the 11 characters of "$Attribute:", leaving the attribute name.
        columns.addElement (c.toString ().substring (11));
      }
    }
    return columns;
  }

  // the key's objects (or values) one a line: the key value, then each column's values
  void write (Statement statement, File file, Association objects, String key, Vector columns)
      throws IOException, Warning {
    // The absolute path guarantees a parent even for a bare file name, and its directories are
    // created first.
    file.getAbsoluteFile ().getParentFile ().mkdirs ();
    PrintWriter out = new PrintWriter (new OutputStreamWriter (new FileOutputStream (file), UTF8));
    try {
      StringBuffer line = new StringBuffer (key);
      for (int i = 0; i < columns.size (); i++) {
        line.append ('\t').append (columns.elementAt (i));
      }
      // The header line counts as a data line too.
      out.println (line);
      line (statement);
      for (Concept r = objects.getFirst (57); r != null; r = objects.getNext (57)) {
        String value = r.toString ();
        // With key Person, "Person:Bob" becomes "Bob"; a value without that prefix is used as it
        // is.
        if (value.startsWith (key + ":")) {
          value = value.substring (key.length () + 1);
        }
        Concept object = db.base.get (new Concept (new Concept (key), 57, new Concept (value)));
        // Values that are not stored as key 57 value in the base give no line.
        if (object == null) {
          continue;
        }
        Association connected = db.connected (object);
        line = new StringBuffer (value);
        for (int i = 0; i < columns.size (); i++) {
          String column = (String) columns.elementAt (i);
          line.append ('\t');
          // A column named like the key repeats the value.
          if (column.equals (key)) {
            line.append (value);
            continue;
          }
          String separator = "";
          // Every connection beginning with "column:" adds its rest, so age:3 and age:4 give "3,
          // 4", and no match leaves the cell empty.
          for (Concept c = connected.getFirst (57); c != null; c = connected.getNext (57)) {
            if (c.toString ().startsWith (column + ":")) {
              line.append (separator).append (c.toString ().substring (column.length () + 1));
              separator = ", ";
            }
          }
        }
        out.println (line);
        line (statement);
      }
    }
    finally {
      out.close ();
    }
    // Shows the final count for this file.
    endLines ();
  }
}
