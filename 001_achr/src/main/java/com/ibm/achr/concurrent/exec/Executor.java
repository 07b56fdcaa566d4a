package com.ibm.achr.concurrent.exec;

import com.ibm.achr.concurrent.InterferedException;

/**
 * Runs a command, in whatever thread and at whatever time the implementation chooses.
 */
public interface Executor {

	void execute(Runnable command) throws InterferedException;

}
