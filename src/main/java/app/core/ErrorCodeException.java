/*
 * Unchecked exception carrying an integer error code alongside its message and optional cause; the
 * constructors that take no code set it to -1.
 */
package app.core;

public final class ErrorCodeException extends RuntimeException {
  public final int errorCode;

  public ErrorCodeException(String message) {
    super(message);
    errorCode = -1;
  }

  public ErrorCodeException(String message, int errorCode) {
    super(message);
    this.errorCode = errorCode;
  }

  public ErrorCodeException(String message, Exception cause) {
    super(message, cause);
    errorCode = -1;
  }

  public ErrorCodeException(String message, Exception cause, int errorCode) {
    super(message, cause);
    this.errorCode = errorCode;
  }
}
