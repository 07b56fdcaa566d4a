package com.ibm.achr.concurrent.exec;

import com.ibm.achr.concurrent.InterferedException;
import com.ibm.achr.concurrent.bridge.BoundedBridge;
import com.ibm.achr.concurrent.bridge.Bridge;

import java.util.AbstractQueue;
import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A thread pool that queues its tasks in a Bridge. While fewer than the minimum threads run, a
 * task gets a new thread; otherwise it is queued, and only when the bridge refuses it does the
 * pool grow, up to the maximum. Threads above the minimum die after waiting keepAlive ms for a
 * task. The threads are those of a java.util.concurrent ThreadPoolExecutor.
 */
public class PooledExecutor implements Executor {

	protected final ThreadPoolExecutor $POOL;

	/**
	 * Starts with a minimum of 1 thread, no maximum and a keep-alive of one minute.
	 */
	public PooledExecutor(final Bridge queue) {

		$POOL = new ThreadPoolExecutor(1, Integer.MAX_VALUE, 60 * 1000, TimeUnit.MILLISECONDS,
				new BridgeQueue(queue));
	}

	public void execute(final Runnable command) throws InterferedException {

		$POOL.execute(command);
	}

	public void setMaxPoolSize(final int maxPoolSize) {

		$POOL.setMaximumPoolSize(maxPoolSize);
	}

	/**
	 * A minimum above the maximum raises the maximum with it, so the pool still grows to the
	 * minimum.
	 */
	public void setMinPoolSize(final int minPoolSize) {

		if (minPoolSize > $POOL.getMaximumPoolSize()) $POOL.setMaximumPoolSize(minPoolSize);
		$POOL.setCorePoolSize(minPoolSize);
	}

	public void setKeepAliveTime(final long msecs) {

		$POOL.setKeepAliveTime(msecs, TimeUnit.MILLISECONDS);
	}

	/**
	 * Starts up to count idle threads now, no more than the minimum; returns how many started.
	 */
	public int createThreads(final int count) {

		int created = 0;
		while (created < count && $POOL.prestartCoreThread()) {
			created++;
		}
		return created;
	}

	/**
	 * A task the pool cannot take (the bridge is full and the maximum reached) runs in the
	 * calling thread.
	 */
	public void runWhenBlocked() {

		$POOL.setRejectedExecutionHandler(new ThreadPoolExecutor.CallerRunsPolicy());
	}

	/**
	 * Interrupts every thread and drops the queued tasks.
	 */
	public void shutdownNow() {

		$POOL.shutdownNow();
	}

	/**
	 * Takes no new task; the threads end once the queued tasks are done.
	 */
	public void shutdownAfterProcessingCurrentlyQueuedTasks() {

		$POOL.shutdown();
	}

	/**
	 * The Bridge seen as the pool's work queue. The pool is taken to be the bridge's only user,
	 * so counting what goes in and out gives its size (for a moment it can lag behind a put and a
	 * take running together, so emptiness is asked of the bridge). A Bridge cannot be walked, so
	 * iterator is not supported and remove finds nothing; the pool needs neither.
	 */
	private static class BridgeQueue extends AbstractQueue<Runnable> implements BlockingQueue<Runnable> {

		private final Bridge _bridge;

		private final AtomicInteger _count = new AtomicInteger();

		BridgeQueue(final Bridge bridge) {

			_bridge = bridge;
		}

		/**
		 * Does not wait, so an interrupt of the calling thread is kept for it rather than making
		 * the offer fail.
		 */
		public boolean offer(final Runnable task) {

			boolean interrupted = Thread.interrupted();
			try {
				return counted(_bridge.offer(task, 0));
			} catch (InterferedException e) {
				interrupted = true;
				return false;
			} finally {
				if (interrupted) Thread.currentThread().interrupt();
			}
		}

		/**
		 * Does not wait; an interrupt is kept as in offer.
		 */
		public Runnable poll() {

			boolean interrupted = Thread.interrupted();
			try {
				return taken(_bridge.poll(0));
			} catch (InterferedException e) {
				interrupted = true;
				return null;
			} finally {
				if (interrupted) Thread.currentThread().interrupt();
			}
		}

		public Runnable peek() {

			return (Runnable) _bridge.peek();
		}

		public boolean isEmpty() {

			return _bridge.peek() == null;
		}

		public void put(final Runnable task) throws InterruptedException {

			try {
				_bridge.put(task);
				_count.incrementAndGet();
			} catch (InterferedException e) {
				throw new InterruptedException(e.getMessage());
			}
		}

		public boolean offer(final Runnable task, final long timeout, final TimeUnit unit)
				throws InterruptedException {

			try {
				return counted(_bridge.offer(task, unit.toMillis(timeout)));
			} catch (InterferedException e) {
				throw new InterruptedException(e.getMessage());
			}
		}

		public Runnable take() throws InterruptedException {

			try {
				return taken(_bridge.take());
			} catch (InterferedException e) {
				throw new InterruptedException(e.getMessage());
			}
		}

		public Runnable poll(final long timeout, final TimeUnit unit) throws InterruptedException {

			try {
				return taken(_bridge.poll(unit.toMillis(timeout)));
			} catch (InterferedException e) {
				throw new InterruptedException(e.getMessage());
			}
		}

		public int drainTo(final Collection<? super Runnable> tasks) {

			return drainTo(tasks, Integer.MAX_VALUE);
		}

		public int drainTo(final Collection<? super Runnable> tasks, final int maxElements) {

			int drained = 0;
			Runnable task;
			while (drained < maxElements && (task = poll()) != null) {
				tasks.add(task);
				drained++;
			}
			return drained;
		}

		public boolean remove(final Object task) {

			return false;
		}

		public int remainingCapacity() {

			return _bridge instanceof BoundedBridge ? ((BoundedBridge) _bridge).capacity() - size()
					: Integer.MAX_VALUE;
		}

		public Iterator<Runnable> iterator() {

			throw new UnsupportedOperationException();
		}

		public int size() {

			return Math.max(0, _count.get());
		}

		private boolean counted(final boolean placed) {

			if (placed) _count.incrementAndGet();
			return placed;
		}

		private Runnable taken(final Object task) {

			if (task != null) _count.decrementAndGet();
			return (Runnable) task;
		}
	}

}
