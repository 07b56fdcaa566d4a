package com.ibm.achr.concurrent.bridge;

import java.util.Comparator;
import java.util.PriorityQueue;

/**
 * A priority heap: extract() always gives the least element, by the comparator or, when it is
 * null, by natural order. The methods are synchronized, since BoundedPriorityQueue.peek() reads
 * it outside the bridge's permits.
 */
public class Heap {

	protected final PriorityQueue<Object> $NODES;

	public Heap(final int capacity, final Comparator comparator) {

		$NODES = new PriorityQueue<Object>(capacity, comparator);
	}

	public synchronized void insert(final Object element) {

		$NODES.add(element);
	}

	/**
	 * Removes and returns the least element, or null if the heap is empty.
	 */
	public synchronized Object extract() {

		return $NODES.poll();
	}

	public synchronized Object peek() {

		return $NODES.peek();
	}

}
