/*
 * A channel that can be both put into and taken from, with a look at the head.
 */
package com.ibm.achr.concurrent.bridge;

public interface Bridge extends Puttable, Takable {

	Object peek();

}
