package com.ibm.achr.concurrent.lock;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Builds the locks; they are java.util.concurrent locks.
 */
public final class LockFactory {

	private LockFactory() {
	}

	/**
	 * A mutual exclusion lock: one holder at a time.
	 */
	public static Lock mutexLock() {

		return new ReentrantLock();
	}

}
