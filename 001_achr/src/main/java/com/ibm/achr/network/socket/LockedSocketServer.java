package com.ibm.achr.network.socket;

import com.ibm.achr.concurrent.InterferedException;
import com.ibm.achr.concurrent.exec.Executor;
import com.ibm.achr.concurrent.exec.ExecutorFactory;
import com.ibm.achr.concurrent.lock.LockFactory;

import java.net.InetAddress;

public abstract class LockedSocketServer extends AbstractSocketServer {

  /**
   * create a instance which specifies port will be assigned later.
   */
  protected LockedSocketServer() throws SocketBaseException {
    super();
  }

  /**
   * create a instance which is bound to the specified port.
   * 
   * @param port
   */
  protected LockedSocketServer(int port) throws SocketBaseException {
    super(port);
  }

  /**
   * create a instance which is bound to the specified port.
   * 
   * @param port
   * @param backlog
   */
  protected LockedSocketServer(int port, int backlog)
      throws SocketBaseException {
    super(port, backlog);
  }

  /**
   * create a instance which is bound to the specified port.
   * 
   * @param port
   * @param backlog
   * @param address
   */
  protected LockedSocketServer(int port, int backlog, InetAddress address)
      throws SocketBaseException {
    super(port, backlog, address);
  }

  @Override
  protected void init() {
    // init() is called from the superclass constructor, so the service is created here rather than
    // in a constructor; a service already set is kept.
    if ($DaemonService == null) {
      $DaemonService = new LockedDaemonService();
    }
  }

  protected class LockedDaemonService implements DaemonService {
    protected final Executor EXECUTOR = ExecutorFactory.lockedExecutor(LockFactory
        .mutexLock());

    public LockedDaemonService() {
    }

    @Override
    public void onServe() throws NonAcceptedException {
      try {
        while ($Started) {
          // A new final variable each iteration gives each task its own connection.
          final SocketProxy socketProxy = $Server.accept();
          EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
              onAccept(socketProxy);
            }
          });
        }
      } catch (SocketBaseException sBE) {
        // Failures are rewrapped so start() records them as NonAcceptedException.
        throw new NonAcceptedException(sBE.getMessage(), sBE);
      } catch (InterferedException iE) {
        throw new NonAcceptedException(iE.getMessage(), iE);
      } finally {
        // Runs on every exit, so the flag is cleared and the socket closed even when accept fails.
        forceShutdown();
      }
    }

  }
}
