package com.ibm.achr.network.socket;

import com.ibm.achr.concurrent.InterferedException;
import com.ibm.achr.concurrent.bridge.BridgeFactory;
import com.ibm.achr.concurrent.exec.Executor;
import com.ibm.achr.concurrent.exec.ExecutorFactory;
import com.ibm.achr.concurrent.exec.PooledExecutor;

import java.net.InetAddress;

/**
 * Hands each accepted connection to a pooled executor whose limits are fixed when instInit()
 * builds the daemon service.
 */
public abstract class PooledSocketServer extends AbstractSocketServer {
  /**
   * The default value for maximum concurrent setting.
   */
  public static final int _DEFAULT_MAX_POOL_SIZE = 1024;
  /**
   * The default value for minimum concurrent setting.
   */
  public static final int _DEFAULT_MIN_POOL_SIZE = 1;
  /**
   * 這個值的定義是假設在 keepAliveTime 的時間內發生沒有任何工作者執行緒的等待為閒置
   */
  public static final long _DEFAULT_KEEP_ALIVE_TIME = 60 * 1000;

  /**
   * The policy for shutting down the Executor.
   */
  protected ShutdownPolicy $ShutdownPolicy;
  /**
   * The maximum number of threads to create in the pool.
   */
  protected int $MaxPoolSize;
  /**
   * The minimum number of threads to keep in the pool
   */
  protected int $MinPoolSize;
  /**
   * The amount of time to wait for a task before terminating a thread. If a
   * thread waits for this time without being given a task, and there are
   * currently greater than getMinimumConcurrency() threads in the pool, then
   * that thread will terminate.
   */
  protected long $KeepAliveTime;

  /**
   * create a instance which specifies port will be assigned later.
   */
  protected PooledSocketServer() throws SocketBaseException {
    super();
    // Defaults: at most 1024 threads, at least 1, and a keep-alive of 60 * 1000 = 60000.
    this.instInit(_DEFAULT_MAX_POOL_SIZE, _DEFAULT_MIN_POOL_SIZE,
        _DEFAULT_KEEP_ALIVE_TIME);
  }

  /**
   * create a instance which specifies port will be assigned later.
   * 
   * @param maxPoolSize
   * @param minPoolSize
   * @param keepAliveTime
   */
  protected PooledSocketServer(int maxPoolSize, int minPoolSize,
      long keepAliveTime) throws SocketBaseException {
    super();
    this.instInit(maxPoolSize, minPoolSize, keepAliveTime);
  }

  /**
   * create a instance which is bound to the specified port.
   * 
   * @param port
   * @param maxPoolSize
   */
  protected PooledSocketServer(int port, int maxPoolSize)
      throws SocketBaseException {
    super(port);
    this.instInit(maxPoolSize, _DEFAULT_MIN_POOL_SIZE, _DEFAULT_KEEP_ALIVE_TIME);
  }

  /**
   * create a instance which is bound to the specified port.
   * 
   * @param port
   * @param maxPoolSize
   * @param minPoolSize
   * @param keepAliveTime
   */
  protected PooledSocketServer(int port, int maxPoolSize, int minPoolSize,
      long keepAliveTime) throws SocketBaseException {
    super(port);
    this.instInit(maxPoolSize, minPoolSize, keepAliveTime);
  }

  /**
   * create a instance which is bound to the specified port.
   * 
   * @param port
   * @param backlog
   * @param maxPoolSize
   */
  protected PooledSocketServer(int port, int backlog, int maxPoolSize)
      throws SocketBaseException {
    super(port, backlog);
    this.instInit(maxPoolSize, _DEFAULT_MIN_POOL_SIZE, _DEFAULT_KEEP_ALIVE_TIME);
  }

  /**
   * create a instance which is bound to the specified port.
   * 
   * @param port
   * @param backlog
   * @param maxPoolSize
   * @param minPoolSize
   * @param keepAliveTime
   */
  protected PooledSocketServer(int port, int backlog, int maxPoolSize,
      int minPoolSize, long keepAliveTime) throws SocketBaseException {
    super(port, backlog);
    this.instInit(maxPoolSize, minPoolSize, keepAliveTime);
  }

  /**
   * create a instance which is bound to the specified port.
   * 
   * @param port
   * @param backlog
   * @param address
   * @param maxPoolSize
   */
  protected PooledSocketServer(int port, int backlog, InetAddress address,
      int maxPoolSize) throws SocketBaseException {
    super(port, backlog, address);
    this.instInit(maxPoolSize, _DEFAULT_MIN_POOL_SIZE, _DEFAULT_KEEP_ALIVE_TIME);
  }

  /**
   * create a instance which is bound to the specified port.
   * 
   * @param port
   * @param backlog
   * @param address
   * @param maxPoolSize
   * @param minPoolSize
   * @param keepAliveTime
   */
  protected PooledSocketServer(int port, int backlog, InetAddress address,
      int maxPoolSize, int minPoolSize, long keepAliveTime)
      throws SocketBaseException {
    super(port, backlog, address);
    this.instInit(maxPoolSize, minPoolSize, keepAliveTime);
  }

  @Override
  protected void init() {
  }

  /**
   * initialize instance variable
   * 
   * @param maxPoolSize
   * @param minPoolSize
   * @param keepAliveTime
   */
  protected void instInit(int maxPoolSize, int minPoolSize, long keepAliveTime) {
    // All three must be positive, or a SocketRuntimeException wrapping IllegalArgumentException is
    // thrown. The minimum is not checked against the maximum, so (2, 5, 1000) passes.
    if (!(maxPoolSize > 0 && minPoolSize > 0 && keepAliveTime > 0)) {
      throw new SocketRuntimeException(new IllegalArgumentException());
    }
    this.$MaxPoolSize = maxPoolSize;
    this.$MinPoolSize = minPoolSize;
    this.$KeepAliveTime = keepAliveTime;
    // shutdownPolicy 預設為 shutdown now
    $ShutdownPolicy = ShutdownPolicy.SHUTDOWN_NOW;

    // This runs after init(), so a service already set, for example by an overriding init(), is
    // kept and these pool arguments go unused.
    if ($DaemonService == null) {
      $DaemonService = new PooledDaemonService(this.$MaxPoolSize, this.$MinPoolSize, this.$KeepAliveTime);
    }
  }

  /**
   * specify the policy on which to shutdown the Executor.
   * 
   * @param shutdownPolicy
   */
  public void setShutdownPolicy(ShutdownPolicy shutdownPolicy) {
    // Read only when serving stops, so a change made before then takes effect. It must not be
    // null, because the finally block of onServe() calls it.
    this.$ShutdownPolicy = shutdownPolicy;
  }

  /**
   * Daemon service
   */
  protected class PooledDaemonService implements DaemonService {
    /**
     * The casts below rely on this factory returning a PooledExecutor.
     */
    protected final Executor EXECUTOR = ExecutorFactory.pooledExecutor(BridgeFactory.linkedQueue());

    /**
     * The limits are set before createThreads(minPoolSize) starts the minimum number of threads.
     */
    public PooledDaemonService(int maxPoolSize, int minPoolSize,
        long keepAliveTime) {
      ((PooledExecutor) EXECUTOR).setMaxPoolSize(maxPoolSize);
      ((PooledExecutor) EXECUTOR).setMinPoolSize(minPoolSize);
      ((PooledExecutor) EXECUTOR).setKeepAliveTime(keepAliveTime);
      ((PooledExecutor) EXECUTOR).createThreads(minPoolSize);
      // run tasks in the calling thread when the pool cannot take them
      ((PooledExecutor) EXECUTOR).runWhenBlocked();
    }

    /**
     * 透過高分式阻塞派發工項，同時設定，當需要建立執行緒時，但此 Executor
     * 已達到它的最大執行緒數或尚未啟動服務時，就在呼叫執行緒中執行該工人指令。
     * 
     * @see com.ibm.achr.network.socket.DaemonService#onServe()
     */
    @Override
    public void onServe() throws NonAcceptedException {
      try {
        // $Started is checked only between accepts; a blocked accept ends only when it fails.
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
        // The socket is closed first, then the chosen policy shuts the executor down.
        forceShutdown();
        $ShutdownPolicy.shutdown((PooledExecutor) EXECUTOR);
      }
    }

  }

  /**
   * A callback for shutting down the given PooledExecutor once the daemon
   * service stops serving.
   */
  public static interface ShutdownPolicy {
    /**
     * Called once, from the finally block of onServe(), after the server socket is closed.
     */
    public void shutdown(PooledExecutor pooledExecutor);

    /** child object for SHUTDOWN_NOW policy. */
    public static final ShutdownPolicy SHUTDOWN_NOW = new ShutdownPolicy() {
      @Override
      public void shutdown(PooledExecutor pooledExecutor) {
        pooledExecutor.shutdownNow();
      }
    };
    /** child object for SHUTDOWN_AFTER_PROCESSING_CURRENTLY_QUEUED_TASKS. */
    public static final ShutdownPolicy SHUTDOWN_AFTER_PROCESSING_CURRENTLY_QUEUED_TASKS = new ShutdownPolicy() {
      @Override
      public void shutdown(PooledExecutor pooledExecutor) {
        pooledExecutor.shutdownAfterProcessingCurrentlyQueuedTasks();
      }
    };
  }
}
