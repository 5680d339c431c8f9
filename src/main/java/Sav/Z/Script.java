package Sav.Z;

import java.util.Vector;

/**
 * A script text; its analysis splits it into statements and records their errors.
 */
public class Script {
  String text;
  Vector statements, errors = new Vector ();

  public Script (String text) {
    this.text = text;
  }

  // analyses the text once; says whether it did so now
  boolean analyse () {
    if (statements != null) {
      return false;
    }
    statements = new Vector ();
    int pos = 0;
    while (pos < text.length ()) {
      Statement statement = new Statement (this, pos);
      if (!statement.isEmpty ()) {
        statements.addElement (statement);
      }
      pos = statement.end;
    }
    return true;
  }

  public boolean hasErrors () {
    return !errors.isEmpty ();
  }
}
