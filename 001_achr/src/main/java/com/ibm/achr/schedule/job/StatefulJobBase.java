/*
 * Abstract base for Quartz stateful jobs, which Quartz never runs concurrently for the same job
 * detail; subclasses implement execute.
 */
package com.ibm.achr.schedule.job;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.StatefulJob;

abstract public class StatefulJobBase extends Object implements StatefulJob {
	public abstract void execute(JobExecutionContext ctx) throws JobExecutionException;
}
