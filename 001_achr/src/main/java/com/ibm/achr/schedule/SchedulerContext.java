/*
 * Holds the scheduler settings read from ConfigureManager, shared through one eagerly created
 * instance returned by getContext. Each getter reads its configuration key on the first call and
 * caches the result in its field. A null result is not cached, so the key is read again on the
 * next call.
 */
package com.ibm.achr.schedule;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.common.primitive.NullTK;

import java.util.Properties;

public class SchedulerContext {

	private static final SchedulerContext	_CONTEXT		= new SchedulerContext();

	private Properties						$Quartz$Properties;
	private String							$TimeTable$Encoding;
	private String							$TimeTable$Location;
	private String							$Scheduler$Interval;
	private String							$Application$Interval;
	private String							$Application$AppId;

	public static SchedulerContext getContext() {
		NullTK.checkNull(_CONTEXT, new SchedulerRuntimeException(new NullPointerException()));
		return _CONTEXT;
	}

	/**
	 * ScheduleManager.init passes these properties to StdSchedulerFactory.initialize.
	 */
	public Properties get$Quartz$Properties() {
		if (NullTK.isNull($Quartz$Properties))
			$Quartz$Properties = ConfigureManager.getProperties("Scheduler.Quartz.Prop");
		return $Quartz$Properties;
	}

	public String get$TimeTable$Location() {
		if (NullTK.isNull($TimeTable$Location))
			$TimeTable$Location = ConfigureManager.getString("Scheduler.TimeTable.Location");
		return $TimeTable$Location;
	}

	public String get$TimeTable$Encoding() {
		if (NullTK.isNull($TimeTable$Encoding))
			$TimeTable$Encoding = ConfigureManager.getString("Scheduler.TimeTable.Encoding");
		return $TimeTable$Encoding;
	}

	public String get$Application$Interval() {
		if (NullTK.isNull($Application$Interval))
			$Application$Interval = ConfigureManager.getString("AppMgrConfig.CheckInterval");
		return $Application$Interval;
	}

	public String get$Application$AppId() {
		if (NullTK.isNull($Application$AppId))
			$Application$AppId = ConfigureManager.getString("AppMgrConfig.AppId");
		return $Application$AppId;
	}

	/**
	 * Kept as a string; ScheduleManager.getCheckInterval parses it into a long.
	 */
	public String get$Scheduler$Interval() {
		if (NullTK.isNull($Scheduler$Interval))
			$Scheduler$Interval = ConfigureManager.getString("Scheduler.CheckInterval");
		return $Scheduler$Interval;
	}
}
