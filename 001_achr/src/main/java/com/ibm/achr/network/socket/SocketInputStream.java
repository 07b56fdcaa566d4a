package com.ibm.achr.network.socket;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

/**
 * A SocketInputStream contains a parent Socket. On close(), a parent close is
 * called to tear down the socket instance
 */
public class SocketInputStream extends FilterInputStream {

  /**
   * Constructor
   */
  public SocketInputStream(Socket socket, InputStream in) {
    super(in);
    this.SOCKET_REF = socket;
  }

  /**
   * The parent (enclosing) Socket reference
   */
  private final Socket SOCKET_REF;

  /**
   * Closes an input stream and its parent Socket.
   */
  @Override
  public void close() throws IOException {
    super.close();
    // Closing the socket also closes its output stream. This line is reached only if closing the
    // wrapped stream did not throw.
    SOCKET_REF.close();
  }

}
