/*
 * Socket server base whose init installs a daemon service that accepts connections in a loop and
 * hands each one to an executor. onAccept then runs on another thread while the loop goes back to
 * accepting. The loop runs while $Started holds, and a SocketBaseException or InterferedException
 * ends it as NonAcceptedException; forceShutdown runs whether the loop ends normally or by
 * exception.
 */
package com.ibm.achr.network.socket;

import com.ibm.achr.concurrent.InterferedException;
import com.ibm.achr.concurrent.exec.Executor;
import com.ibm.achr.concurrent.exec.ExecutorFactory;

import java.net.InetAddress;

public abstract class ThreadedSocketServer extends AbstractSocketServer {
	
	protected ThreadedSocketServer () throws SocketBaseException {
		super();		
	}
	
	protected ThreadedSocketServer (int port)
			throws SocketBaseException {
		super(port);
	}

	protected ThreadedSocketServer (int port, int maxQueue)
			throws SocketBaseException {
		super(port, maxQueue);
	}

	protected ThreadedSocketServer (int port, int maxQueue, InetAddress address)
			throws SocketBaseException {
		super(port, maxQueue, address);
	}
	
	@Override
	protected void init() {
		// Only fills an empty $DaemonService, so a service set before init is kept.
		if ($DaemonService == null) {
			$DaemonService = new ThreadedDaemonService();
		}
	}
	
	protected class ThreadedDaemonService implements DaemonService {

		protected final Executor EXECUTOR = ExecutorFactory.threadedExecutor();
	
		@Override
		public void onServe() throws NonAcceptedException {
			try {
				SocketProxy socketProxy;
				while ($Started) {
					socketProxy = $Server.accept();
					// The anonymous Runnable needs a final copy, because socketProxy is reassigned
					// on every pass of the loop.
					final SocketProxy socketProxy2Accept = socketProxy;
					EXECUTOR.execute(new Runnable () {
						@Override
						public void run () {
							onAccept(socketProxy2Accept);
						}
					} );
				}
			}
			catch (SocketBaseException e) {
				throw new NonAcceptedException (e.getMessage(), e);
			}
			catch (InterferedException e) {
				throw new NonAcceptedException (e.getMessage(), e);
			}
			finally {
				forceShutdown();
			}
		}	
	}
}
