package Sav.Z;

/**
 * Prints errors and warnings to the console.
 */
public class ConsolePrinter {
  public void print (Warning warning) {
    System.out.println (warning);
  }
}
