package Sav.Z;

/**
 * A message about a statement: what a run reports when it cannot go on.
 */
public class Warning extends Exception {
  Statement statement;
  int position;

  Warning (Statement statement, int position, String message) {
    super (message);
    this.statement = statement;
    this.position = position;
  }

  public String toString () {
    return getClass ().getSimpleName () + ": " + getMessage () + " (at "
           + (position - statement.begin) + " in: " + statement + ")";
  }
}
