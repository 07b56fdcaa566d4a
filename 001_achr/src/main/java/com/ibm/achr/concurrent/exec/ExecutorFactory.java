package com.ibm.achr.concurrent.exec;

import com.ibm.achr.concurrent.InterferedException;
import com.ibm.achr.concurrent.bridge.Bridge;

import java.util.concurrent.locks.Lock;

/**
 * Builds the executors.
 */
public final class ExecutorFactory {

	private ExecutorFactory() {
	}

	/**
	 * A pool of threads that queues its tasks in the given bridge.
	 */
	public static PooledExecutor pooledExecutor(final Bridge queue) {

		return new PooledExecutor(queue);
	}

	/**
	 * One thread running the tasks of the given bridge in turn.
	 */
	public static QueuedExecutor queuedExecutor(final Bridge queue) {

		return new QueuedExecutor(queue);
	}

	/**
	 * Runs each task in a new thread of its own.
	 */
	public static Executor threadedExecutor() {

		return new Executor() {
			public void execute(final Runnable command) {
				new Thread(command).start();
			}
		};
	}

	/**
	 * Runs each task in the calling thread while holding the lock, so no two run at once.
	 */
	public static Executor lockedExecutor(final Lock lock) {

		return new Executor() {
			public void execute(final Runnable command) throws InterferedException {
				try {
					lock.lockInterruptibly();
				} catch (InterruptedException e) {
					throw new InterferedException(e);
				}
				try {
					command.run();
				} finally {
					lock.unlock();
				}
			}
		};
	}

}
