package Sav.Z;

/**
 * An analysis error; it is recorded with the statement's script, which then runs nothing.
 */
class Error extends Warning {
  Error (Statement statement, int position, String message) {
    super (statement, position, message);
    statement.script.errors.addElement (this);
  }
}
