package com.ibm.achr.network.socket;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

/**
 * A SocketOutputStream contains a parent Socket. On close(), a parent close is
 * called to tear down the socket instance
 */
public class SocketOutputStream extends FilterOutputStream

{

  /**
   * The parent (enclosing) Socket reference
   */
  private Socket SOCKET_REF;

  /**
   * Constructor
   */
  public SocketOutputStream(Socket socket, OutputStream out) {
    super(out);
    this.SOCKET_REF = socket;
  }

  /**
   * Close an output stream and its parent Socket.
   */
  @Override
  public void close() throws IOException {
    // FilterOutputStream.close() flushes buffered bytes first, so pending output is sent before
    // the socket is closed.
    super.close();
    SOCKET_REF.close();
  }
}
