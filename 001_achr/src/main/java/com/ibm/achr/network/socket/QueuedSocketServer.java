package com.ibm.achr.network.socket;

import com.ibm.achr.concurrent.InterferedException;
import com.ibm.achr.concurrent.bridge.BridgeFactory;
import com.ibm.achr.concurrent.exec.Executor;
import com.ibm.achr.concurrent.exec.ExecutorFactory;
import com.ibm.achr.concurrent.exec.QueuedExecutor;

import java.net.InetAddress;

/**
 * Hands each accepted connection to a queued executor whose task queue is bounded by $Capacity.
 */
public abstract class QueuedSocketServer extends AbstractSocketServer {
  /**
   * The default value for QueuedExecutor setting. It depends on your QoS.
   */
  public static final int _DEFAULT_CATACIPY = 1024;

  /**
   * The capacity of the task queue.
   */
  protected int $Capacity;
  /**
   * The policy for shutting down the Executor.
   */
  protected ShutdownPolicy $ShutdownPolicy;

  /**
   * create a instance which specifies port will be assigned later.
   */
  protected QueuedSocketServer() throws SocketBaseException {
    super();
    // Uses the default capacity of 1024.
    this.instInit(_DEFAULT_CATACIPY);
  }

  /**
   * create a instance which specifies port will be assigned later.
   * 
   * @param capacity
   */
  protected QueuedSocketServer(int capacity) throws SocketBaseException {
    super();
    this.instInit(capacity);
  }

  /**
   * create a instance which is bound to the specified port.
   * 
   * @param port
   * @param capacity
   */
  protected QueuedSocketServer(int port, int capacity)
      throws SocketBaseException {
    super(port);
    this.instInit(capacity);
  }

  /**
   * create a instance which is bound to the specified port.
   * 
   * @param port
   * @param backlog
   * @param capacity
   */
  protected QueuedSocketServer(int port, int backlog, int capacity)
      throws SocketBaseException {
    super(port, backlog);
    this.instInit(capacity);
  }

  /**
   * create a instance which is bound to the specified port.
   * 
   * @param port
   * @param backlog
   * @param address
   * @param capacity
   */
  protected QueuedSocketServer(int port, int backlog, InetAddress address,
      int capacity) throws SocketBaseException {
    super(port, backlog, address);
    this.instInit(capacity);
  }

  @Override
  protected void init() {
  }

  /**
   * initialise the daemon service internal.
   * 
   * @param capacity
   */
  protected void instInit(int capacity) {
    // Capacity must be positive. Zero or a negative value throws a SocketRuntimeException wrapping
    // IllegalArgumentException.
    if (capacity <= 0) {
      throw new SocketRuntimeException(new IllegalArgumentException());
    }
    this.$Capacity = capacity;
    // shutdownPolicy 預設為 shutdown now
    $ShutdownPolicy = ShutdownPolicy.SHUTDOWN_NOW;

    // This runs after init(), so a service already set is kept and the capacity then goes unused.
    if ($DaemonService == null) {
      $DaemonService = new QueuedDaemonService(this.$Capacity);
    }
  }

  /**
   * specify the policy on which to shutdown the Executor.
   * 
   * @param shutdownPolicy
   */
  public void setShutdownPolicy(ShutdownPolicy shutdownPolicy) {
    // Must not be null, because onServe() calls it from its finally block after the socket closes.
    this.$ShutdownPolicy = shutdownPolicy;
  }

  /**
   * Daemon service
   */
  protected class QueuedDaemonService implements DaemonService {
    protected final Executor EXECUTOR;

    /**
     * capacity sizes the bounded queue the executor takes its tasks from.
     */
    public QueuedDaemonService(int capacity) {
      EXECUTOR = ExecutorFactory.queuedExecutor(BridgeFactory
          .boundedLinkedQueue(capacity));
    }

    /**
     * Accepts connections and hands each one to the queued executor.
     * 
     * @see com.ibm.achr.network.socket.DaemonService#onServe()
     */
    @Override
    public void onServe() throws NonAcceptedException {
      try {
        while ($Started) {
          final SocketProxy socketProxy = $Server.accept();
          EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
              onAccept(socketProxy);
            }
          });
        }
      } catch (SocketBaseException sBE) {
        throw new NonAcceptedException(sBE.getMessage(), sBE);
      } catch (InterferedException iE) {
        throw new NonAcceptedException(iE.getMessage(), iE);
      } finally {
        // Runs on every exit of the loop and closes the socket before the policy shuts the
        // executor down.
        forceShutdown();
        $ShutdownPolicy.shutdown((QueuedExecutor) EXECUTOR);
      }
    }

  }

  /**
   * A callback for shutting down the given QueuedExecutor once the daemon
   * service stops serving.
   */
  public static interface ShutdownPolicy {
    /**
     * Unlike the pooled variant, this one also offers finishing only the task in progress.
     */
    public void shutdown(QueuedExecutor queuedExecutor);

    /** child object for SHUTDOWN_NOW policy. */
    public static final ShutdownPolicy SHUTDOWN_NOW = new ShutdownPolicy() {
      @Override
      public void shutdown(QueuedExecutor queuedExecutor) {
        queuedExecutor.shutdownNow();
      }
    };
    /** child object for SHUTDOWN_AFTER_PROCESSING_CURRENT_TASK. */
    public static final ShutdownPolicy SHUTDOWN_AFTER_PROCESSING_CURRENT_TASK = new ShutdownPolicy() {
      @Override
      public void shutdown(QueuedExecutor queuedExecutor) {
        queuedExecutor.shutdownAfterProcessingCurrentTask();
      }
    };
    /** child object for SHUTDOWN_AFTER_PROCESSING_CURRENTLY_QUEUED_TASKS. */
    public static final ShutdownPolicy SHUTDOWN_AFTER_PROCESSING_CURRENTLY_QUEUED_TASKS = new ShutdownPolicy() {
      @Override
      public void shutdown(QueuedExecutor queuedExecutor) {
        queuedExecutor.shutdownAfterProcessingCurrentlyQueuedTasks();
      }
    };
  }
}
