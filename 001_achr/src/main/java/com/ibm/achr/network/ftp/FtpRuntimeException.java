package com.ibm.achr.network.ftp;

import com.ibm.achr.common.cause.ACHRRuntimeException;
import com.ibm.achr.common.cause.CauseMessage;

/**
 * Ftp例外處理<br>
 * 
 */
public class FtpRuntimeException extends ACHRRuntimeException {
  /**
   * Kept fixed so serialized instances still deserialize after the class is recompiled. Change it
   * only when the serialized form is meant to become incompatible.
   */
  private static final long serialVersionUID = 6729006645734791379L;

  /**
   * Constructs a new runtime exception with null as its <br>
   * detail message.
   */
  public FtpRuntimeException() {
    super();
  }

  /**
   * Constructs a new runtime exception with the specified<br>
   * detail message.
   * 
   * @param message String
   */
  public FtpRuntimeException(String message) {
    super(message);
  }

  /**
   * Constructs a new runtime exception with the specified<br>
   * detail message and cause.
   * 
   * @param message String
   * @param cause Throwable
   */
  public FtpRuntimeException(String message, Throwable cause) {
    super(message, cause);
  }

  /**
   * Constructs a new runtime exception with the specified<br>
   * cause and a detail message of <tt>cause == null ? null : cause.toString()</tt> (which typically<br>
   * contains the class and detail message of <tt>cause</tt>).
   * 
   * @param cause Throwable
   */
  public FtpRuntimeException(Throwable cause) {
    super(cause);
  }

  /**
   * @param cm CauseMessage
   */
  public FtpRuntimeException(CauseMessage cm) {
    // Passes the CauseMessage to the parent unchanged. This class adds no state or behaviour of
    // its own.
    super(cm);
  }

  /**
   * @param cm CauseMessage
   * @param cause Throwable
   */
  public FtpRuntimeException(CauseMessage cm, Throwable cause) {
    super(cm, cause);
  }
}
