/*
 * Unchecked exception with no message, so throwers need not declare it.
 */
package Sav.Processor;

public class NonRecognizableConnectException extends RuntimeException {
}
