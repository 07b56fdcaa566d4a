/*
 * Runs twenty counting tasks through a PooledExecutor that starts two threads, with a minimum of
 * two and a maximum of four. It waits up to five seconds for all of them, then checks that
 * shutting down after the queued tasks lets the underlying pool terminate.
 */
package com.ibm.achr.concurrent.exec;

import static org.junit.Assert.assertTrue;

import com.ibm.achr.concurrent.bridge.BridgeFactory;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class PooledExecutorTest {

	@Test
	public void runsEveryTaskThenShutsDown() throws Exception {
		PooledExecutor pool = ExecutorFactory.pooledExecutor(BridgeFactory.linkedQueue());
		pool.setMaxPoolSize(4);
		pool.setMinPoolSize(2);
		pool.setKeepAliveTime(1000);
		pool.createThreads(2);
		pool.runWhenBlocked();

		final CountDownLatch done = new CountDownLatch(20);
		for (int i = 0; i < 20; i++) {
			pool.execute(new Runnable() {
				public void run() {
					done.countDown();
				}
			});
		}
		assertTrue(done.await(5, TimeUnit.SECONDS));

		pool.shutdownAfterProcessingCurrentlyQueuedTasks();
		assertTrue(pool.$POOL.awaitTermination(5, TimeUnit.SECONDS));
	}
}
