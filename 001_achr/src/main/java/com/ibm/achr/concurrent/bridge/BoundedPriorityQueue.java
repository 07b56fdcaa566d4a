/*
 * Capacity-limited Bridge whose element order comes from a Heap sized to the same capacity as the
 * superclass. The insert and extract overrides of SemaphoreControlledBridge hand each element to
 * that heap, and peek reads its head directly.
 */
package com.ibm.achr.concurrent.bridge;

import java.util.Comparator;

public class BoundedPriorityQueue extends SemaphoreControlledBridge {

	/**
	 * One heap serves insert, extract and peek, so all three see the same order.
	 */
	protected final Heap $HEAP;

	protected BoundedPriorityQueue() {

		// Uses DefaultBridgeCapacity.get() and a null comparator, which is passed on to the Heap.
		this(DefaultBridgeCapacity.get(), null);
	}

	protected BoundedPriorityQueue(final Comparator comparator) {

		this(DefaultBridgeCapacity.get(), comparator);
	}

	protected BoundedPriorityQueue(final int capacity) {

		this(capacity, null);
	}

	protected BoundedPriorityQueue(final int capacity, final Comparator comparator) {

		super(capacity);

		$HEAP = new Heap(capacity, comparator);
	}

	/**
	 * The fair argument goes to the superclass, which may throw BridgeBaseException before the
	 * heap is built.
	 */
	protected BoundedPriorityQueue(final int capacity, final Comparator comparator,
			final Class fair) throws BridgeBaseException {

		super(capacity, fair);

		$HEAP = new Heap(capacity, comparator);
	}

	@Override
	protected void insert(final Object element) {

		$HEAP.insert(element);
	}

	@Override
	protected Object extract() {

		return $HEAP.extract();
	}

	@Override
	public Object peek() {

		return $HEAP.peek();
	}

}
