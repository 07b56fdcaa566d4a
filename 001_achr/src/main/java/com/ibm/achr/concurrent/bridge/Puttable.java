package com.ibm.achr.concurrent.bridge;

import com.ibm.achr.concurrent.InterferedException;

/**
 * The putting side of a Bridge.
 */
public interface Puttable {

	/**
	 * Waits as long as it takes for room to place the element.
	 */
	void put(Object element) throws InterferedException;

	/**
	 * Waits at most msecs for room; false if the element could not be placed in that time.
	 */
	boolean offer(Object element, long msecs) throws InterferedException;

}
