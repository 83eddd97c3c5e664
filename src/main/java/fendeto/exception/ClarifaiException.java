/*
 * An unchecked exception carrying a message and the failure that caused it.
 */
package fendeto.exception;

public class ClarifaiException extends RuntimeException {

  public ClarifaiException(String message, Throwable cause) {
    super(message, cause);
  }
}
