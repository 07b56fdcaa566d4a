/*
 * Thrown when a serve loop stops accepting connections; the socket or interruption error that
 * ended the loop is kept as its cause.
 */
package com.ibm.achr.network.socket;

public class NonAcceptedException extends SocketBaseException {
  private static final long serialVersionUID = -32793255239723768L;

  /**
   * Every constructor is protected, so only this package or subclasses can create the exception.
   */
  protected NonAcceptedException() {
    super();
  }

  /**
   * @param message
   */
  protected NonAcceptedException(String message) {
    super(message);
  }

  /**
   * @param message
   * @param cause
   */
  protected NonAcceptedException(String message, Throwable cause) {
    super(message, cause);
  }

  /**
   * @param cause
   */
  protected NonAcceptedException(Throwable cause) {
    super(cause);
  }

}
