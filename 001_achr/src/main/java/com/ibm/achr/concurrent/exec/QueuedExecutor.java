package com.ibm.achr.concurrent.exec;

import com.ibm.achr.concurrent.InterferedException;
import com.ibm.achr.concurrent.bridge.Bridge;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the tasks one after another, in the order they were put into the Bridge, on a single
 * worker thread (lent by java.util.concurrent). execute waits while the bridge is full.
 */
public class QueuedExecutor implements Executor {

	/**
	 * Put into the bridge to stop the worker when it reaches it.
	 */
	private static final Runnable END_TASK = new Runnable() {
		public void run() {
		}
	};

	protected final Bridge $QUEUE;

	protected final ExecutorService $WORKER = Executors.newSingleThreadExecutor();

	/**
	 * Set when the worker is to stop after the task it is running.
	 */
	protected volatile boolean $Shutdown = false;

	public QueuedExecutor(final Bridge queue) {

		$QUEUE = queue;
		$WORKER.execute(new Runnable() {
			public void run() {
				try {
					while (!$Shutdown) {
						Runnable task = (Runnable) $QUEUE.take();
						if (task == END_TASK || $Shutdown) return;
						try {
							task.run();
						} catch (RuntimeException ex) {
							// reported, and the worker goes on with the next task
							Thread t = Thread.currentThread();
							t.getUncaughtExceptionHandler().uncaughtException(t, ex);
						}
					}
				} catch (InterferedException e) {
					// shutdownNow interrupted the wait for a task
				}
			}
		});
		// the loop above is the worker's only job; its thread ends with it
		$WORKER.shutdown();
	}

	public void execute(final Runnable command) throws InterferedException {

		$QUEUE.put(command);
	}

	/**
	 * Interrupts the worker, also in the task it is running; queued tasks are dropped.
	 */
	public void shutdownNow() {

		$Shutdown = true;
		$WORKER.shutdownNow();
	}

	/**
	 * The worker finishes the task it is running and stops; queued tasks are dropped.
	 */
	public void shutdownAfterProcessingCurrentTask() {

		$Shutdown = true;
		// wakes a worker waiting on an empty bridge; a full bridge refuses it, but then the worker
		// is not waiting
		placeEndTask(false);
	}

	/**
	 * The worker runs every task queued so far and then stops. Waits for room in a full bridge.
	 */
	public void shutdownAfterProcessingCurrentlyQueuedTasks() {

		placeEndTask(true);
	}

	/**
	 * An interrupt of the calling thread is kept for it rather than making the placing fail.
	 */
	private void placeEndTask(final boolean wait) {

		boolean interrupted = Thread.interrupted();
		try {
			if (wait) {
				$QUEUE.put(END_TASK);
			} else {
				$QUEUE.offer(END_TASK, 0);
			}
		} catch (InterferedException e) {
			interrupted = true;
		} finally {
			if (interrupted) Thread.currentThread().interrupt();
		}
	}

}
