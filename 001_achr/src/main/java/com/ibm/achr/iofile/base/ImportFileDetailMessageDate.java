/*
 * Carries the results of one import run. It holds the direction, the success and failure file
 * counts, the start and end times as strings and the message file name. It also holds a list of
 * DetailMessageData records plus the most recently added one. Every field starts empty or zero and
 * changes only through the setters.
 */
package com.ibm.achr.iofile.base;

import com.ibm.achr.iofile.model.DetailMessageData;

import java.util.ArrayList;

public class ImportFileDetailMessageDate {
		private String fileDirect = "";
		private int sucFileCnt = 0;
		private int failFileCnt = 0;
		private String startActionTime = "";
		private String endActionTime = "";
		private ArrayList<DetailMessageData> fileDetailMsgRecords = new ArrayList<DetailMessageData>();
		private DetailMessageData fileDetailMsg = new DetailMessageData();
		private String msgFileName = "";

		public void setFileDirect(String fileDirect) {
			this.fileDirect = fileDirect;
		}

		public String getFileDirect() {
			return this.fileDirect;
		}

		public void setSucFileCnt(int sucFileCnt) {
			this.sucFileCnt = sucFileCnt;
		}

		public int getSucFileCnt() {
			return this.sucFileCnt;
		}

		public void setFailFileCnt(int failFileCnt) {
			this.failFileCnt = failFileCnt;
		}

		public int getFailFileCnt() {
			return this.failFileCnt;
		}

		public void setStartActionTime(String startActionTime) {
			this.startActionTime = startActionTime;
		}

		public String getStartActionTime() {
			return this.startActionTime;
		}

		public void setEndActionTime(String endActionTime) {
			this.endActionTime = endActionTime;
		}

		public String getEndActionTime() {
			return this.endActionTime;
		}

		public void setFileDetailMsgRecords(ArrayList<DetailMessageData> fileDetailMsgRecords) {
			// Stores the caller's list itself, so later addFileDetailMsgRecords calls append to
			// that same list.
			this.fileDetailMsgRecords = fileDetailMsgRecords;
		}

		public void addFileDetailMsgRecords(DetailMessageData fileDetailMsg) {
			// The added record also becomes the current fileDetailMsg; the empty record created
			// with the object is not put into the list by this method.
			this.fileDetailMsg = fileDetailMsg;
			this.fileDetailMsgRecords.add(this.fileDetailMsg);
		}

		public ArrayList<DetailMessageData> getFileDetailMsgRecords() {
			return this.fileDetailMsgRecords;
		}

		public void setFileDetailMsg(DetailMessageData fileDetailMsg) {
			this.fileDetailMsg = fileDetailMsg;
		}

		public DetailMessageData getFileDetailMsg() {
			return this.fileDetailMsg;
		}

		public void setMsgFileName(String msgFileName) {
			this.msgFileName = msgFileName;
		}

		public String getMsgFileName() {
			return this.msgFileName;
		}

	}
