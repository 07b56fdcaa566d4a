/*
 * Exception the socket wrappers throw in place of IOException and other errors from the underlying
 * socket, keeping the original error as the cause.
 */
package com.ibm.achr.network.socket;

import com.ibm.achr.network.NetworkBaseException;

/**
 * Socket相關操作發生問題時拋出的例外
 */
public class SocketBaseException extends NetworkBaseException {
  private static final long serialVersionUID = -5426912008236938970L;

  protected SocketBaseException() {
    super();
  }

  /**
   * @param message
   */
  protected SocketBaseException(String message) {
    super(message);
  }

  /**
   * @param message
   * @param cause
   */
  protected SocketBaseException(String message, Throwable cause) {
    // The socket wrappers use this form, passing the wrapped error's own message along with the
    // error itself.
    super(message, cause);
  }

  /**
   * @param cause
   */
  protected SocketBaseException(Throwable cause) {
    super(cause);
  }

}
