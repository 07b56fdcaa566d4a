package com.ibm.achr.iofile.common;

/**
 * The outcome of a data action: whether it succeeded, and a message that describes it.
 */
public class ActionDataMsg {

	private boolean success = false;

	private String msgDescription = "";

	public ActionDataMsg() {
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMsgDescription() {
		return msgDescription;
	}

	public void setMsgDescription(String msgDescription) {
		this.msgDescription = msgDescription;
	}
}
