/*
 * Keeps the scheduler's job list as one DOM document read from the configured file, and writes the
 * whole document back after every create, delete or update. Input to those changes is parsed by
 * the same reader as the file and walked along the TimeTable/Job path, and findJob matches each
 * input job to a held one by equal JobId and JobGroup. JobInfo reads the four child values of a
 * job node and gives "" for a missing child. The public methods are synchronized on the instance,
 * but each getInstance call builds a separate instance from a fresh read of the file.
 */
package com.ibm.achr.schedule;

import com.ibm.achr.common.io.FileTK;
import com.ibm.achr.xml.marshal.XMLDeserializer;
import com.ibm.achr.xml.marshal.XMLFormat;
import com.ibm.achr.xml.marshal.XMLSerializer;
import com.ibm.achr.xml.result.XMLStreamResult;
import com.ibm.achr.xml.source.XMLDOMSource;
import com.ibm.achr.xml.source.XMLInputSource;
import com.ibm.achr.xml.xpath.XPathContext;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * The jobs the scheduler runs, kept in the XML file named by Scheduler.TimeTable.Location and
 * read in Scheduler.TimeTable.Encoding:
 *
 * <pre>
 * &lt;TimeTable&gt;
 *   &lt;Job&gt;
 *     &lt;JobId&gt;SampleTask&lt;/JobId&gt;
 *     &lt;JobGroup&gt;Sample&lt;/JobGroup&gt;
 *     &lt;JobImpl&gt;com.ibm.achr.schedule.job.impl.SampleTask&lt;/JobImpl&gt;
 *     &lt;CronTab&gt;0/10 * * * * ?&lt;/CronTab&gt;
 *   &lt;/Job&gt;
 * &lt;/TimeTable&gt;
 * </pre>
 *
 * The text given to create, delete and update has the same form; a job is known by its JobId
 * and JobGroup. Every change is written back to the file.
 */
public class TimeTable {

	/**
	 * The path is relative to the document, so it selects the Job children of a TimeTable root
	 * element; input whose root has another name yields no jobs at all.
	 */
	private static final String	_JOB_PATH	= "TimeTable/Job";

	private final Document		_timeTableDoc;

	private TimeTable(Document timeTableDoc) {
		_timeTableDoc = timeTableDoc;
	}

	/**
	 * Reads the time table file afresh.
	 */
	public static TimeTable getInstance() throws SchedulerBaseException {
		try {
			SchedulerContext context = SchedulerContext.getContext();
			// The whole file is read into a string in the configured encoding and then parsed; the
			// context supplies both the location and the encoding.
			return new TimeTable(readTimeTableDoc(FileTK.readFileToString(
					new File(context.get$TimeTable$Location()), context.get$TimeTable$Encoding())));
		} catch (SchedulerBaseException e) {
			// Rethrown as it is, so the catch below does not wrap one SchedulerBaseException
			// inside another.
			throw e;
		} catch (Exception e) {
			throw new SchedulerBaseException(e.getMessage(), e);
		}
	}

	public synchronized JobInfo[] listJobInfos() {
		return toJobInfos(_timeTableDoc);
	}

	/**
	 * Adds the jobs of inputTex and returns them.
	 */
	public synchronized JobInfo[] createJobInfos(String inputTex) throws SchedulerBaseException {
		Document inputDoc = readTimeTableDoc(inputTex);
		// Every input Job is appended without checking its JobId and JobGroup, so creating a job
		// that already exists leaves two entries with the same key, and findJob later returns the
		// first. importNode is required because a DOM node can't be appended to a document other
		// than its own.
		for (Iterator jobs = XPathContext.newContext(inputDoc).selectNodes(_JOB_PATH); jobs.hasNext();)
			_timeTableDoc.getDocumentElement().appendChild(_timeTableDoc.importNode((Node) jobs.next(), true));
		writeTimeTableDoc();
		// The returned JobInfos are read from the input document, not from the appended copies;
		// both hold the same values.
		return toJobInfos(inputDoc);
	}

	/**
	 * Removes the jobs of inputTex and returns them as the table held them.
	 */
	public synchronized JobInfo[] deleteJobInfos(String inputTex) throws SchedulerBaseException {
		List<JobInfo> deleted = new ArrayList<JobInfo>();
		// Only the input's JobId and JobGroup are used for matching; its JobImpl and CronTab are
		// ignored, and jobs the table does not hold are skipped.
		for (JobInfo info : toJobInfos(readTimeTableDoc(inputTex))) {
			Node job = findJob(info);
			if (job != null) {
				// Built before removeChild, while the held node is still in the document.
				deleted.add(new JobInfo(job));
				job.getParentNode().removeChild(job);
			}
		}
		// The file is rewritten even when no input job matched.
		writeTimeTableDoc();
		return deleted.toArray(new JobInfo[deleted.size()]);
	}

	/**
	 * Replaces the table's jobs by those of inputTex and returns the new definitions.
	 */
	public synchronized JobInfo[] updateJobInfos(String inputTex) throws SchedulerBaseException {
		List<JobInfo> updated = new ArrayList<JobInfo>();
		// Each matching input job replaces the held node in place, so it keeps its position among
		// the other jobs; input jobs with no match are dropped, not added. Example: with A/G1 held
		// and A/G1 and B/G1 given, only A/G1 is replaced and returned.
		for (Iterator jobs = XPathContext.newContext(readTimeTableDoc(inputTex)).selectNodes(_JOB_PATH); jobs.hasNext();) {
			Node input = (Node) jobs.next();
			JobInfo info = new JobInfo(input);
			Node job = findJob(info);
			if (job != null) {
				job.getParentNode().replaceChild(_timeTableDoc.importNode(input, true), job);
				updated.add(info);
			}
		}
		writeTimeTableDoc();
		return updated.toArray(new JobInfo[updated.size()]);
	}

	public synchronized String getTimeTableDocAsTex() throws SchedulerBaseException {
		try {
			StringWriter writer = new StringWriter();
			XMLFormat format = XMLFormat.getPrettyFormat();
			format.setEncoding(SchedulerContext.getContext().get$TimeTable$Encoding());
			XMLSerializer.getCharacterSerializer(new XMLStreamResult(writer), format).writeXMLDoc(new XMLDOMSource(_timeTableDoc));
			return writer.toString();
		} catch (Exception e) {
			throw new SchedulerBaseException(e.getMessage(), e);
		}
	}

	private void writeTimeTableDoc() throws SchedulerBaseException {
		SchedulerContext context = SchedulerContext.getContext();
		try {
			// A failed write leaves the in-memory document already changed, so memory and file
			// differ until a later write succeeds.
			FileTK.writeStringToFile(new File(context.get$TimeTable$Location()), getTimeTableDocAsTex(), context.get$TimeTable$Encoding());
		} catch (Exception e) {
			throw new SchedulerBaseException(e.getMessage(), e);
		}
	}

	private Node findJob(JobInfo info) {
		for (Iterator jobs = XPathContext.newContext(_timeTableDoc).selectNodes(_JOB_PATH); jobs.hasNext();) {
			Node job = (Node) jobs.next();
			JobInfo held = new JobInfo(job);
			// Held values are never null, because getValue gives "" for a missing child; two jobs
			// that both lack JobGroup therefore match whenever their JobIds are equal.
			if (held.getJobId().equals(info.getJobId()) && held.getJobGroup().equals(info.getJobGroup()))
				return job;
		}
		return null;
	}

	private static Document readTimeTableDoc(String tex) throws SchedulerBaseException {
		try {
			// Used for both the file text and the input of create, delete and update, so each of
			// them must be a whole XML document.
			return XMLDeserializer.getDeserializer().readXMLDoc(new XMLInputSource(new StringReader(tex)));
		} catch (Exception e) {
			throw new SchedulerBaseException(e.getMessage(), e);
		}
	}

	private static JobInfo[] toJobInfos(Document doc) {
		List<JobInfo> infos = new ArrayList<JobInfo>();
		for (Iterator jobs = XPathContext.newContext(doc).selectNodes(_JOB_PATH); jobs.hasNext();)
			infos.add(new JobInfo(jobs.next()));
		return infos.toArray(new JobInfo[infos.size()]);
	}

	/**
	 * One job: its Quartz name and group, the job class and the cron expression of its trigger.
	 */
	public static class JobInfo {

		private final String	jobId;
		private final String	jobGroup;
		private final String	jobImpl;
		private final String	cronTab;

		/**
		 * Every value is read relative to the given job node, so the same constructor serves nodes
		 * of the held document and of input documents.
		 */
		private JobInfo(Object jobNode) {
			XPathContext context = XPathContext.newContext(jobNode);
			jobId = context.getValue("JobId");
			jobGroup = context.getValue("JobGroup");
			jobImpl = context.getValue("JobImpl");
			cronTab = context.getValue("CronTab");
		}

		public String getJobId() {
			return jobId;
		}

		public String getJobGroup() {
			return jobGroup;
		}

		public String getJobImpl() {
			return jobImpl;
		}

		public String getCronTab() {
			return cronTab;
		}

		public String toString() {
			return "JobId=" + jobId + ", JobGroup=" + jobGroup + ", JobImpl=" + jobImpl + ", CronTab=" + cronTab;
		}
	}
}
