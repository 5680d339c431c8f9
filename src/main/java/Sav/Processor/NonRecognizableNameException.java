/*
 * Unchecked exception; the given message becomes its detail message.
 */
package Sav.Processor;

public class NonRecognizableNameException extends RuntimeException {
   public NonRecognizableNameException(String message) {
      super(message);
   }
}
