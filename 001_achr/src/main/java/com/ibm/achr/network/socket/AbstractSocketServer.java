package com.ibm.achr.network.socket;

import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.primitive.NullTK;

import java.net.InetAddress;
import java.net.SocketAddress;

/**
 * Socket Server
 */
public abstract class AbstractSocketServer {
  private Logger _logger = LoggerFactory.getLogger(this.getClass());

  /**
   * Every constructor sets $Server before init() runs, so init() may use it.
   */
  protected ServerSocketProxy $Server = null;
  protected DaemonService $DaemonService = null;
  protected Thread $DaemonThread = null;
  /**
   * Volatile because the serve loop reads it on the daemon thread while shutdown() clears it from
   * another thread.
   */
  protected volatile boolean $Started = false;
  protected NonAcceptedException $NAException = null;

  /**
   * create a instance which specifies port will be assigned later.
   */
  protected AbstractSocketServer() throws SocketBaseException {
    $Server = new ServerSocketProxy();
    // init() runs inside this constructor, before any subclass field initializer or constructor
    // body, so subclass fields still hold default values when it runs.
    init();
  }

  /**
   * create a instance which is bound to the specified port.
   *
   * @param port
   */
  protected AbstractSocketServer(int port) throws SocketBaseException {
    $Server = new ServerSocketProxy(port);
    init();
  }

  /**
   * create a instance which is bound to the specified port.
   *
   * @param port
   * @param backlog
   */
  protected AbstractSocketServer(int port, int backlog)
      throws SocketBaseException {
    $Server = new ServerSocketProxy(port, backlog);
    init();
  }

  /**
   * create a instance which is bound to the specified port.
   *
   * @param port
   * @param backlog
   * @param address
   */
  protected AbstractSocketServer(
      int port,
      int backlog,
      InetAddress address) throws SocketBaseException {
    $Server = new ServerSocketProxy(port, backlog, address);
    init();
  }

  protected abstract void init();

  /**
   * bind the socket server to a specified address.
   *
   * @param endpoint SocketAddress
   */
  public void bind(SocketAddress endpoint) throws SocketBaseException {
    $Server.bind(endpoint);
  }

  /**
   * bind the socket server to a specified address.
   *
   * @param endpoint SocketAddress
   * @param backlog int
   */
  public void bind(SocketAddress endpoint, int backlog)
      throws SocketBaseException {
    $Server.bind(endpoint, backlog);
  }

  /**
   * set the daemon service for accepting connection
   *
   * @param service DaemonService
   */
  protected void setDaemonService(DaemonService service) {
    this.$DaemonService = service;
  }

  /**
   * set the exception if didn't accept any connection
   * 
   * @param nAE NonAcceptedException
   */
  protected void setNAException(NonAcceptedException nAE) {
    $NAException = nAE;
  }

  /**
   * get the exception if didn't accept any connection
   * 
   * @return NonAcceptedException
   */
  public NonAcceptedException getNAException() {
    return $NAException;
  }

  /**
   * Check if some exception happened.
   * 
   * @return boolean
   */
  public boolean hasNAException() {
    // This also becomes true after a normal shutdown(): closing the socket makes the blocked
    // accept fail, and that failure is recorded here.
    if (NullTK.isNull($NAException)) {
      return false;
    } else {
      return true;
    }
  }

  /**
   * start the daemon service
   */
  public void start() throws SocketBaseException {
    // A server built with the no-argument constructor must call bind() before starting.
    if (!$Server.isBound()) {
      throw new SocketBaseException("尚未設定連結資訊");
    }
    $DaemonThread = new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          $DaemonService.onServe();
        } catch (NonAcceptedException nAE) {
          setNAException(nAE);
          _logger.logError(nAE.getMessage(), nAE);
        }
      }
    });
    // the serve loop checks this flag, so it must be set before the thread runs
    $Started = true;
    $DaemonThread.start();
  }

  abstract protected void onAccept(SocketProxy proxy);

  /**
   * shutdown all connections
   */
  public void shutdown() throws SocketBaseException {
    $Started = false;
    // Interrupting alone does not unblock ServerSocket.accept(); closing the socket below is what
    // ends the serve loop.
    shutdownDaemonThread();
    if (!NullTK.isNull($Server) && !$Server.isClosed()) {
      $Server.close();
    }
  }

  /**
   * Force shutdown all connections
   */
  public void forceShutdown() {
    // getLocalPort() reports -1 if the socket was never bound.
    _logger.logInfo("Server port:" + $Server.getLocalPort() + " force shutdown !!");
    $Started = false;
    shutdownDaemonThread();
    if (!NullTK.isNull($Server) && !$Server.isClosed()) {
      $Server.forceClose();
    }
  }

  /**
   * Shutdown daemon thread
   */
  protected void shutdownDaemonThread() {
    if ($DaemonThread != null) {
      if (!$DaemonThread.isInterrupted()) {
        $DaemonThread.interrupt();
      }
      $DaemonThread = null;
    }
  }

  /**
   * Check the server is bound
   * 
   * @return boolean
   */
  public boolean isBound() {
    return $Server.isBound();
  }

  /**
   * Check the server is shutdown
   * 
   * @return boolean
   */
  public boolean isShutdown() {
    // True only once the flag is cleared, the daemon thread reference is dropped and the socket is
    // closed.
    return $Server.isClosed() && !$Started && $DaemonThread == null;
  }
}
