/*
 * Base for lock-guarded variables: it holds the lock object that subclasses synchronize on, and
 * execute runs a task while holding it unless the calling thread was interrupted.
 */
package com.ibm.achr.concurrent.syncvar;

import com.ibm.achr.concurrent.InterferedException;
import com.ibm.achr.concurrent.exec.Executor;

public class SynchronizedVariable
        implements Executor {

    protected final Object $LOCK;

    public SynchronizedVariable() {
        // Without an explicit lock, the variable locks on itself.
        this.$LOCK = this;
    }

    public SynchronizedVariable(Object lock) {
        this.$LOCK = lock;
    }

    public Object getLock() {
        return this.$LOCK;
    }

    

    public void execute(Runnable runner)
            throws InterferedException {
        // Thread.interrupted() also clears the interrupt flag before the exception is thrown.
        if (Thread.interrupted())
            throw new InterferedException();

        synchronized (this.$LOCK) {
            runner.run();
        }
    }

}
