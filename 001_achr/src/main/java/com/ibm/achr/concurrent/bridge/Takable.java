package com.ibm.achr.concurrent.bridge;

import com.ibm.achr.concurrent.InterferedException;

/**
 * The taking side of a Bridge.
 */
public interface Takable {

	/**
	 * Waits as long as it takes for an element and removes it.
	 */
	Object take() throws InterferedException;

	/**
	 * Waits at most msecs for an element; null if none came in that time.
	 */
	Object poll(long msecs) throws InterferedException;

}
