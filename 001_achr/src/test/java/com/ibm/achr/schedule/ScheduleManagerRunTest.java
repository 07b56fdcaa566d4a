/*
 * Runs ScheduleManager with the test time table and watches standard output for the sample job's
 * message. Before the class, the time table is copied into place and System.out is swapped for a
 * stream that appends to a shared buffer. After the class, the old stream is restored and the
 * manager is shut down. The one test starts the manager, reschedules the job to every two seconds,
 * then unschedules it and expects silence.
 */
package com.ibm.achr.schedule;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.io.PrintStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ScheduleManagerRunTest {

	/**
	 * StringBuffer is synchronized, so the job threads can append while the test thread reads and
	 * clears it.
	 */
	private static final StringBuffer OUT = new StringBuffer();

	private static PrintStream stdout;

	@BeforeClass
	public static void setUp() throws Exception {
		// ScheduleManager reads the time table when the class loads.
		SchedulerTimeTableTest.copyTimeTable();
		stdout = System.out;
		// Each written byte is appended as a char, and the stream flushes automatically, so
		// messages reach the buffer as they are printed.
		System.setOut(new PrintStream(new OutputStream() {
			public void write(int b) {
				OUT.append((char) b);
			}
		}, true));
	}

	@AfterClass
	public static void tearDown() throws Exception {
		System.setOut(stdout);
		ScheduleManager.getScheduleManager().shutdown(true);
	}

	/** Whether the sample job reports within the given time. */
	private static boolean alerted(long millis) throws InterruptedException {
		// Clearing first means only output printed after this call counts.
		OUT.setLength(0);
		// The buffer is checked every 50 ms until the message appears or the time runs out.
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(50))
			if (OUT.indexOf("Sample Task Alert") >= 0)
				return true;
		return false;
	}

	@Test
	public void runsTheTimeTableJobAndReAndUnSchedulesIt() throws Exception {
		ScheduleManager manager = ScheduleManager.getScheduleManager();
		manager.start();
		assertTrue(alerted(3000));

		// The cron "0/2 * * * * ?" fires every two seconds, so an alert should show within the
		// 3000 ms wait.
		manager.reScheduleJobs(SchedulerTimeTableTest.job("SampleTask", "0/2 * * * * ?"));
		assertTrue(manager.listScheduledJobs().contains("0/2 * * * * ?"));
		assertTrue(alerted(3000));

		// Only the job id matters for unscheduling here, so the cron is left empty. No alert may
		// then appear in 2500 ms.
		manager.unScheduleJobs(SchedulerTimeTableTest.job("SampleTask", ""));
		assertFalse(alerted(2500));
	}
}
