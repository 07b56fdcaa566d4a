/*
 * Stateful Quartz job that does nothing but print a fixed alert line to standard output each time
 * it fires.
 */
package com.ibm.achr.schedule.job.impl;

import com.ibm.achr.schedule.job.StatefulJobBase;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public class SampleTask extends StatefulJobBase {
	@Override
	public void execute(JobExecutionContext context) throws JobExecutionException {
		System.out.println("Sample Task Alert ...");
	}

}
