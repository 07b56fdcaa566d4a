/*
 * Singleton wrapper around a Quartz Scheduler that registers each TimeTable job definition as a
 * JobDetail paired with a CronTrigger. Creating INSTANCE runs init, which builds the scheduler
 * from SchedulerContext's Quartz properties and schedules every listed job; the scheduler stays in
 * standby until start. start rebuilds everything through init after a shutdown, because Quartz
 * cannot restart a shut-down scheduler, and only resumes it from standby otherwise. The text-based
 * schedule, unschedule and reschedule methods first let TimeTable parse the input and update its
 * table, then apply the returned entries to Quartz. Failures are logged, then rethrown as
 * SchedulerBaseException, or as SchedulerRuntimeException from init.
 */
package com.ibm.achr.schedule;

import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.primitive.ClassTK;

import org.quartz.CronTrigger;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.impl.StdSchedulerFactory;

public class ScheduleManager {

	/**
	 * Created eagerly, so loading the class runs init; a failure there surfaces as
	 * SchedulerRuntimeException during class initialisation.
	 */
	public static final ScheduleManager INSTANCE = new ScheduleManager();

	private Logger logger = LoggerFactory.getLogger(getClass());

	private Scheduler scheduler;

	private TimeTable timeTable;

	private volatile boolean suspend;

	private ScheduleManager() {
		super();
		init();
	}

	/**
	 * Runs at construction and again from start after a shutdown, each time replacing both
	 * timeTable and scheduler. If any single job fails to schedule, the whole init aborts.
	 */
	private synchronized void init() {
		try {
			this.timeTable = TimeTable.getInstance();
			logger.logInfo("實體化工作時間表, OK !!");
			StdSchedulerFactory factory = new StdSchedulerFactory();
			factory.initialize(SchedulerContext.getContext().get$Quartz$Properties());
			this.scheduler = factory.getScheduler();
			logger.logInfo("實體化工作排程器, OK !!");
			TimeTable.JobInfo[] infos = timeTable.listJobInfos();
			for (int i = 0, length = infos.length; i < length; i++) {
				scheduleJob(infos[i]);
				logger.logInfo("工作時間表定義之工作[" + i + "]: " + infos[i].toString());
			}
		} catch (Exception exception) {
			logger.logError(exception.getMessage(), exception);
			throw new SchedulerRuntimeException(exception.getMessage(), exception);
		}
	}

	public static ScheduleManager getScheduleManager() {
		return INSTANCE;
	}

	/**
	 * When the scheduler is already running, neither branch applies and the call does nothing.
	 */
	public void start() throws SchedulerBaseException {
		try {
			if (isShutdown()) {
				init();
				this.scheduler.start();
			} else if (isInStandbyMode())
				this.scheduler.start();
		} catch (SchedulerException schedulerException) {
			logger.logError(schedulerException.getMessage(), schedulerException);
			throw new SchedulerBaseException(schedulerException.getMessage(), schedulerException);
		}
	}

	public void shutdown(boolean waitForJobsToComplete) throws SchedulerBaseException {
		try {
			this.scheduler.shutdown(waitForJobsToComplete);
		} catch (SchedulerException schedulerException) {
			logger.logError(schedulerException.getMessage(), schedulerException);
			throw new SchedulerBaseException(schedulerException.getMessage(), schedulerException);
		}
	}

	public boolean isShutdown() throws SchedulerBaseException {
		try {
			return this.scheduler.isShutdown();
		} catch (SchedulerException schedulerException) {
			logger.logError(schedulerException.getMessage(), schedulerException);
			throw new SchedulerBaseException(schedulerException.getMessage(), schedulerException);
		}
	}

	public void standby() throws SchedulerBaseException {
		try {
			this.scheduler.standby();
		} catch (SchedulerException schedulerException) {
			logger.logError(schedulerException.getMessage(), schedulerException);
			throw new SchedulerBaseException(schedulerException.getMessage(), schedulerException);
		}
	}

	public boolean isInStandbyMode() throws SchedulerBaseException {
		try {
			return this.scheduler.isInStandbyMode();
		} catch (SchedulerException schedulerException) {
			logger.logError(schedulerException.getMessage(), schedulerException);
			throw new SchedulerBaseException(schedulerException.getMessage(), schedulerException);
		}
	}

	/**
	 * The job id and group serve as both the job key and the trigger key, and AppID goes into the
	 * job data map for the job to read. The original exception is logged here, but only its
	 * message reaches the new SchedulerBaseException.
	 */
	@SuppressWarnings("unchecked")
	private void scheduleJob(TimeTable.JobInfo jobInfo) throws SchedulerBaseException {
		try {
			JobDetail detail = new JobDetail(jobInfo.getJobId(), jobInfo.getJobGroup(), ClassTK.forName(jobInfo.getJobImpl()));
			detail.getJobDataMap().put("AppID", SchedulerContext.getContext().get$Application$AppId());
			CronTrigger trigger = new CronTrigger(jobInfo.getJobId(), jobInfo.getJobGroup(), jobInfo.getJobId(), jobInfo.getJobGroup(), jobInfo.getCronTab());
			this.scheduler.scheduleJob(detail, trigger);
		} catch (Exception exception) {
			logger.logError(exception.getMessage(), exception);
			throw new SchedulerBaseException(exception.getMessage());
		}
	}
	
	/**
	 * With no try block, a failure on one entry stops the loop, and the entries scheduled before
	 * it stay in Quartz.
	 */
	public void scheduleJobs(String inputTex) throws SchedulerBaseException {
		TimeTable.JobInfo[] infos = timeTable.createJobInfos(inputTex);
		for (TimeTable.JobInfo info : infos)
			scheduleJob(info);
	}

	/**
	 * TimeTable drops the entries before Quartz does; Quartz's deleteJob also removes the triggers
	 * attached to each job.
	 */
	public void unScheduleJobs(String inputTex) throws SchedulerBaseException {
		TimeTable.JobInfo[] infos = timeTable.deleteJobInfos(inputTex);
		try {
			for (TimeTable.JobInfo info : infos)
				this.scheduler.deleteJob(info.getJobId(), info.getJobGroup());
		} catch (SchedulerException schedulerException) {
			logger.logError(schedulerException.getMessage(), schedulerException);
			throw new SchedulerBaseException(schedulerException.getMessage());
		}
	}

	/**
	 * For each entry, a trigger is built from the new cron text and the old job is deleted. The
	 * job is then re-added through scheduleJob, and rescheduleJob swaps in the prepared trigger
	 * under the same trigger key.
	 */
	public void reScheduleJobs(String inputTex) throws SchedulerBaseException {
		TimeTable.JobInfo[] infos = timeTable.updateJobInfos(inputTex);
		try {
			for (TimeTable.JobInfo info : infos) {
				CronTrigger trigger = new CronTrigger(info.getJobId(), info.getJobGroup(), info.getJobId(), info.getJobGroup(), info.getCronTab());
				this.scheduler.deleteJob(info.getJobId(), info.getJobGroup());
				scheduleJob(info);
				this.scheduler.rescheduleJob(info.getJobId(), info.getJobGroup(), trigger);
			}
		} catch (Exception exception) {
			logger.logError(exception.getMessage(), exception);
			throw new SchedulerBaseException(exception.getMessage());
		}
	}

	/**
	 * Returns TimeTable's text form of its table, not a listing read from Quartz.
	 */
	public String listScheduledJobs() throws SchedulerBaseException {
		return timeTable.getTimeTableDocAsTex();
	}

	/**
	 * Parses the configured string; a non-numeric value throws NumberFormatException.
	 */
	public long getCheckInterval() {
		return new Long(SchedulerContext.getContext().get$Scheduler$Interval()).longValue();
	}

	/**
	 * Loading INSTANCE has already scheduled the jobs; start only moves the scheduler out of
	 * standby.
	 */
	public static void main(String[] args) throws Exception {
		INSTANCE.start();
	}
}
