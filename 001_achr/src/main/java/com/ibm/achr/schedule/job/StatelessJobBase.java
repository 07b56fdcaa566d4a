/*
 * Abstract base for plain Quartz jobs; subclasses implement execute, which Quartz calls each time
 * a trigger fires.
 */
package com.ibm.achr.schedule.job;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

abstract public class StatelessJobBase implements Job {
	public abstract void execute(JobExecutionContext ctx) throws JobExecutionException;
}
