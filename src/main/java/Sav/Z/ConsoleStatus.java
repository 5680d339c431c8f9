package Sav.Z;

/**
 * Prints the statement a run is at to the console.
 */
public class ConsoleStatus {
  public void show (String statement) {
    System.out.println ("Executing: " + statement);
  }
}
