/*
 * Abstract base for Quartz jobs that can be stopped on request: subclasses implement execute,
 * which Quartz runs, and interrupt, which Quartz calls to interrupt a running job.
 */
package com.ibm.achr.schedule.job;

import org.quartz.InterruptableJob;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.UnableToInterruptJobException;

abstract public class InterruptableJobBase implements InterruptableJob {
	public abstract void execute(JobExecutionContext ctx) throws JobExecutionException;
	public abstract void interrupt() throws UnableToInterruptJobException;
}
