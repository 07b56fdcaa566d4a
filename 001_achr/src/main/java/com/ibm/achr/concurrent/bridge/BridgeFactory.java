/*
 * Adapts a LinkedBlockingQueue to the Bridge interfaces, and the unbounded bridge is simply the
 * bounded one at Integer.MAX_VALUE capacity. Every waiting call turns InterruptedException into
 * InterferedException, so callers handle one checked exception.
 */
package com.ibm.achr.concurrent.bridge;

import com.ibm.achr.concurrent.InterferedException;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Builds the bridges; the linked ones are java.util.concurrent queues seen as a Bridge.
 */
public final class BridgeFactory {

	private BridgeFactory() {
	}

	/**
	 * An unbounded first-in first-out bridge.
	 */
	public static Bridge linkedQueue() {

		return new LinkedBridge(Integer.MAX_VALUE);
	}

	/**
	 * A first-in first-out bridge that holds at most capacity elements; put waits while it is full.
	 */
	public static BoundedBridge boundedLinkedQueue(final int capacity) {

		// The capacity must be positive, since LinkedBlockingQueue throws IllegalArgumentException
		// for zero or less.
		return new LinkedBridge(capacity);
	}

	private static class LinkedBridge implements BoundedBridge {

		private final int _capacity;

		private final BlockingQueue<Object> _queue;

		LinkedBridge(final int capacity) {

			_capacity = capacity;
			// The queue itself enforces the bound; _capacity only answers capacity().
			_queue = new LinkedBlockingQueue<Object>(capacity);
		}

		public int capacity() {

			return _capacity;
		}

		public void put(final Object element) throws InterferedException {

			try {
				_queue.put(element);
			} catch (InterruptedException e) {
				throw new InterferedException(e);
			}
		}

		public boolean offer(final Object element, final long msecs) throws InterferedException {

			try {
				// A zero or negative msecs makes this a single try without waiting.
				return _queue.offer(element, msecs, TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {
				throw new InterferedException(e);
			}
		}

		public Object take() throws InterferedException {

			try {
				return _queue.take();
			} catch (InterruptedException e) {
				throw new InterferedException(e);
			}
		}

		public Object poll(final long msecs) throws InterferedException {

			try {
				// The queue rejects null elements, so a null here always means the wait timed out.
				return _queue.poll(msecs, TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {
				throw new InterferedException(e);
			}
		}

		public Object peek() {

			// This does not wait, and it returns null when the queue is empty.
			return _queue.peek();
		}
	}

}
