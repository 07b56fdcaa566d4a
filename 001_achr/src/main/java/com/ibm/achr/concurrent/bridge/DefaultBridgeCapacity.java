package com.ibm.achr.concurrent.bridge;

/**
 * The capacity used by bounded bridges built without one.
 */
public final class DefaultBridgeCapacity {

	private static final int DEFAULT_CAPACITY = 1024;

	private DefaultBridgeCapacity() {
	}

	public static int get() {

		return DEFAULT_CAPACITY;
	}

}
