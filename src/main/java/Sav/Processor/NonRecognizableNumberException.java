/*
 * Unchecked number exception; its constructor passes the message to RuntimeException.
 */
package Sav.Processor;

public class NonRecognizableNumberException extends RuntimeException {
   public NonRecognizableNumberException(String message) {
      super(message);
   }
}
