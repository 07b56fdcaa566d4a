package com.ibm.achr.network.socket;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.nio.channels.ServerSocketChannel;

/**
 * Wraps a java.net.ServerSocket and turns its checked and runtime failures into
 * SocketBaseException.
 */
public class ServerSocketProxy {
  // ====================================================================
  // Data Members
  // ====================================================================
  private ServerSocket serverSocket = null;

  // ====================================================================
  // Constructors
  // ====================================================================
  /**
   * create a instance of ServerSocketProxy
   * 
   * @throws SocketBaseException
   */
  public ServerSocketProxy() throws SocketBaseException {
    try {
      // Creates an unbound socket; bind() must be called before accept().
      serverSocket = new ServerSocket();
    } catch (IOException iOE) {
      throw new SocketBaseException(iOE.getMessage(), iOE);
    }
  }

  /**
   * create a instance of ServerSocketProxy
   * 
   * @param port
   * @throws SocketBaseException
   */
  public ServerSocketProxy(int port) throws SocketBaseException {
    try {
      // Binds at once, and port 0 picks a free port. Because Exception is caught, the
      // IllegalArgumentException for an out-of-range port is wrapped too.
      serverSocket = new ServerSocket(port);
    } catch (Exception e) {
      throw new SocketBaseException(e.getMessage(), e);
    }
  }

  /**
   * create a instance of ServerSocketProxy
   * 
   * @param port
   * @param backlog
   * @throws SocketBaseException
   */
  public ServerSocketProxy(int port, int backlog) throws SocketBaseException {
    try {
      // A backlog of zero or less uses the platform default.
      serverSocket = new ServerSocket(port, backlog);
    } catch (Exception e) {
      throw new SocketBaseException(e.getMessage(), e);
    }
  }

  /**
   * create a instance of ServerSocketProxy
   * 
   * @param port
   * @param backlog
   * @param address
   * @throws SocketBaseException
   */
  public ServerSocketProxy(int port, int backlog, InetAddress address)
      throws SocketBaseException {
    try {
      // A null address accepts connections on all local addresses.
      serverSocket = new ServerSocket(port, backlog, address);
    } catch (Exception e) {
      throw new SocketBaseException(e.getMessage(), e);
    }
  }

  // ====================================================================
  // Basic Operation Methods
  // ====================================================================
  /**
   * Listens for a connection to be made to this socket and accepts it.
   *
   * @return the socket
   * @throws SocketBaseException
   */
  public SocketProxy accept() throws SocketBaseException {
    try {
      // A close from another thread, or an elapsed SO_TIMEOUT, surfaces here as
      // SocketBaseException, which ends the daemon service's accept loop.
      return new SocketProxy(serverSocket.accept());
    } catch (Exception e) {
      throw new SocketBaseException(e.getMessage(), e);
    }
  }

  /**
   * Binds the ServerSocket to a specific address (IP address and port number)
   *
   * @param endpoint
   * @throws SocketBaseException
   */
  public void bind(SocketAddress endpoint) throws SocketBaseException {
    try {
      // Fails if the socket is already bound, which is the case for every constructor that takes a
      // port.
      serverSocket.bind(endpoint);
    } catch (Exception e) {
      throw new SocketBaseException(e.getMessage(), e);
    }
  }

  /**
   * Binds the ServerSocket to a specific address (IP address and port number)
   *
   * @param endpoint
   * @param backlog
   * @throws SocketBaseException
   */
  public void bind(SocketAddress endpoint, int backlog)
      throws SocketBaseException {
    try {
      serverSocket.bind(endpoint, backlog);
    } catch (Exception e) {
      throw new SocketBaseException(e.getMessage(), e);
    }
  }

  /**
   * Closes this socket.
   *
   * @throws SocketBaseException
   */
  public void close() throws SocketBaseException {
    try {
      // Closing wakes a thread blocked in accept() with an exception.
      serverSocket.close();
    } catch (IOException iOE) {
      throw new SocketBaseException(iOE.getMessage(), iOE);
    }
  }

  /**
   * close the socket without exception
   */
  public void forceClose() {
    try {
      // Any Throwable is ignored so that shutdown paths cannot fail here.
      serverSocket.close();
    } catch (Throwable t) {
    }
  }

  /**
   * Returns the unique ServerSocketChannel object associated with this socket,
   * if any.
   * 
   * @return
   */
  public ServerSocketChannel getChannel() {
    // The socket is always made with new ServerSocket, so this returns null.
    return serverSocket.getChannel();
  }

  /**
   * Returns the local address of this server socket.
   * 
   * @return
   */
  public InetAddress getInetAddress() {
    return serverSocket.getInetAddress();
  }

  /**
   * Returns the port on which this socket is listening.
   * 
   * @return
   */
  public int getLocalPort() {
    // Returns -1 while the socket is unbound.
    return serverSocket.getLocalPort();
  }

  /**
   * Returns the address of the endpoint this socket is bound to, or null if it
   * is not bound yet.
   * 
   * @return
   */
  public SocketAddress getLocalSocketAddress() {
    return serverSocket.getLocalSocketAddress();
  }

  /**
   * Gets the value of the SO_RCVBUF option for this ServerSocket, that is the
   * proposed buffer size that will be used for Sockets accepted from this
   * ServerSocket.
   * 
   * @return
   * @throws SocketBaseException
   */
  public int getReceiveBufferSize() throws SocketBaseException {
    try {
      return serverSocket.getReceiveBufferSize();
    } catch (SocketException sE) {
      throw new SocketBaseException(sE.getMessage(), sE);
    }
  }

  /**
   * Tests if SO_REUSEADDR is enabled.
   * 
   * @return
   * @throws SocketBaseException
   */
  public boolean getReuseAddress() throws SocketBaseException {
    try {
      return serverSocket.getReuseAddress();
    } catch (SocketException sE) {
      throw new SocketBaseException(sE.getMessage(), sE);
    }
  }

  /**
   * Retrive setting for SO_TIMEOUT.
   * 
   * @return
   * @throws SocketBaseException
   */
  public int getSoTimeout() throws SocketBaseException {
    try {
      return serverSocket.getSoTimeout();
    } catch (IOException iOE) {
      throw new SocketBaseException(iOE.getMessage(), iOE);
    }
  }

  /**
   * Returns the binding state of the ServerSocket.
   * 
   * @return
   */
  public boolean isBound() {
    return serverSocket.isBound();
  }

  /**
   * Returns the closed state of the ServerSocket.
   * 
   * @return
   */
  public boolean isClosed() {
    return serverSocket.isClosed();
  }

  /**
   * Sets a default proposed value for the SO_RCVBUF option for sockets accepted
   * from this ServerSocket.
   * 
   * @param size
   * @throws SocketBaseException
   */
  public void setReceiveBufferSize(int size) throws SocketBaseException {
    try {
      serverSocket.setReceiveBufferSize(size);
    } catch (Exception e) {
      throw new SocketBaseException(e.getMessage(), e);
    }
  }

  /**
   * Enable/disable the SO_REUSEADDR socket option.
   * 
   * @param on
   * @throws SocketBaseException
   */
  public void setReuseAddress(boolean on) throws SocketBaseException {
    try {
      // Takes effect only before binding, so only an instance from the no-argument constructor can
      // use it.
      serverSocket.setReuseAddress(on);
    } catch (SocketException sE) {
      throw new SocketBaseException(sE.getMessage(), sE);
    }
  }

  /**
   * Enable/disable SO_TIMEOUT with the specified timeout, in milliseconds.
   * 
   * @param timeout
   * @throws SocketBaseException
   */
  public void setSoTimeout(int timeout) throws SocketBaseException {
    try {
      // 0 means wait forever. Any positive value makes accept() time out, which stops serving.
      serverSocket.setSoTimeout(timeout);
    } catch (SocketException sE) {
      throw new SocketBaseException(sE.getMessage(), sE);
    }
  }

  /**
   * Returns the implementation address and implementation port of this socket
   * as a String.
   * 
   * @return
   */
  @Override
  public String toString() {
    return serverSocket.toString();
  }

}
