/*
 * Holds two separate checks. A signing call that must fail in the test environment has to leave
 * its source file on disk. A QueuedExecutor has to keep running queued tasks after one of them
 * throws.
 */
package com.ibm.achr.common.util;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.achr.concurrent.bridge.BridgeFactory;
import com.ibm.achr.concurrent.exec.ExecutorFactory;
import com.ibm.achr.concurrent.exec.QueuedExecutor;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SigningAndQueuedExecutorTest {

	@Rule
	public TemporaryFolder _tmp = new TemporaryFolder();

	/** A signing that fails (no iKey token here) must leave the only plain file in place. */
	@Test
	public void failedSigningKeepsTheSourceFile() throws Exception {
		System.setProperty("hitrust.bank.store", _tmp.newFolder("bank").getPath());
		File plain = _tmp.newFile("a.txt.zip");
		Files.write(plain.toPath(), "1ACHP01 0040000\n".getBytes("US-ASCII"));
		try {
			// fail() sits inside the try and throws AssertionError, which is an Error and not an
			// Exception; the catch below doesn't take it, so a signing that succeeds fails the
			// test.
			ClientSecurityTK.ensignCipher("user", "1234", plain, new File(_tmp.getRoot(), "a.txt.zip.cipher"), true);
			fail();
		} catch (Exception expected) {
		}
		assertTrue(plain.exists());
	}

	/** A task that throws must not stop the tasks queued after it. */
	@Test
	public void taskAfterAFailingTaskStillRuns() throws Exception {
		QueuedExecutor queued = ExecutorFactory.queuedExecutor(BridgeFactory.linkedQueue());
		final CountDownLatch done = new CountDownLatch(1);
		queued.execute(new Runnable() {
			public void run() {
				throw new IllegalStateException("task failed");
			}
		});
		queued.execute(new Runnable() {
			public void run() {
				done.countDown();
			}
		});
		// The latch reaches zero only if the second task ran; the five-second bound ends the test
		// if the executor stopped after the exception.
		assertTrue(done.await(5, TimeUnit.SECONDS));
		// Reached only when the await passed, because a failed assertion above skips this
		// shutdown.
		queued.shutdownNow();
	}
}
