/*
 * A Bridge that also reports a fixed capacity.
 */
package com.ibm.achr.concurrent.bridge;

public interface BoundedBridge extends Bridge {

	int capacity();

}
