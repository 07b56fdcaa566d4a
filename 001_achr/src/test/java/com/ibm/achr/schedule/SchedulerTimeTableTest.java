/*
 * Checks that TimeTable's create, update and delete calls change the jobs it lists. Before each
 * test the table file is copied afresh from the test resources, so edits made by one test do not
 * carry into the next. The job helper is also used by ScheduleManagerRunTest to build its XML.
 */
package com.ibm.achr.schedule;

import static org.junit.Assert.assertEquals;

import com.ibm.achr.common.io.FileTK;

import java.io.File;

import org.junit.Before;
import org.junit.Test;

public class SchedulerTimeTableTest {

	static final String SAMPLE = "com.ibm.achr.schedule.job.impl.SampleTask";

	/**
	 * Builds a TimeTable XML holding one job with the given id and cron, always in group Sample
	 * with the sample implementation class.
	 */
	static String job(String id, String cron) {
		return "<TimeTable><Job><JobId>" + id + "</JobId><JobGroup>Sample</JobGroup><JobImpl>" + SAMPLE
				+ "</JobImpl><CronTab>" + cron + "</CronTab></Job></TimeTable>";
	}

	/**
	 * Copies the table from the test resources into target, overwriting any copy an earlier test
	 * changed.
	 */
	static void copyTimeTable() throws Exception {
		FileTK.copyFile(new File("src/test/resources/TimeTable.test.xml"), new File("target/TimeTable.test.xml"));
	}

	@Before
	public void setUp() throws Exception {
		copyTimeTable();
	}

	@Test
	public void createUpdateDeleteChangeTheListedJobs() throws Exception {
		TimeTable table = TimeTable.getInstance();
		table.createJobInfos(job("Other", "0 0 1 * * ?"));
		table.updateJobInfos(job("Other", "0 0 2 * * ?"));
		// Deleting goes by job id, so the cron is left empty.
		table.deleteJobInfos(job("SampleTask", ""));

		TimeTable.JobInfo[] infos = TimeTable.getInstance().listJobInfos();
		// After the create, the update and the delete, only Other is left, carrying the updated
		// cron "0 0 2 * * ?".
		assertEquals(1, infos.length);
		assertEquals("JobId=Other, JobGroup=Sample, JobImpl=" + SAMPLE + ", CronTab=0 0 2 * * ?", infos[0].toString());
	}
}
