package Sav.Z;

/**
 * Prints the count of data lines to the console.
 */
public class ConsoleLineStatus extends LineStatus {
  public ConsoleLineStatus (int step) {
    super (step);
  }

  protected void show () {
    System.out.println (info + sum);
  }
}
