/*
 * Message record looked up by id: the constructor has MessageHelper fill severity, text,
 * explanation and user response from configuration and put any CauseArgument values into the text.
 * Each of the three string forms is built once through a style template, then cached on the
 * instance.
 */
package com.ibm.achr.common.cause;

import com.ibm.achr.common.primitive.NullTK;

import java.io.Serializable;

public class CauseMessage implements Serializable {

	private static final long serialVersionUID = -105163093800770549L;

	////// 變數區 //////----------------------------------------------------------------------------------------------//

	private String			id;
	private String			severity;
	private String 			msgText;
	private String			explanation;
	private String			userResponse;
	/**
	 * Being transient, the arguments are not serialized; only the text they were already put into,
	 * held in msgText, survives.
	 */
	private transient CauseArgument	causeArg;

	private String 			toString;
	private String			toRegularString;
	private String 			toFormatString;

	///// 建構元 /////-----------------------------------------------------------------------------------------------//

	public CauseMessage(String id) {
		this(id, null);
	}

	public CauseMessage(String id, CauseArgument causeArg) {

		// A null id is rejected before MessageHelper runs; an id that is missing from the message
		// definitions fails later, inside extractMsgInfo.
		if (NullTK.isNull(id)) {
			throw new CauseRuntimeException(new NullPointerException());
		}

		// Id and arguments must be set first, because extractMsgInfo reads both back from this
		// object.
		setId(id);
		setCauseArgument(causeArg);
		MessageHelper.extractMsgInfo(this);
	}

	///// getter、setter /////-----------------------------------------------------------------------------------------------//

	public String getId() {
		return id;
	}

	void setId(String id) {
		this.id = id;
	}

	public String getSeverity() {
		return severity;
	}

	void setSeverity(String severity) {
		this.severity = severity;
	}

	public String getMsgText() {
		return msgText;
	}

	void setMsgText(String msgText) {
		this.msgText = msgText;
	}

	public String getExplanation() {
		return explanation;
	}

	void setExplanation(String explanation) {
		this.explanation = explanation;
	}

	public String getUserResponse() {
		return userResponse;
	}

	void setUserResponse(String userResponse) {
		this.userResponse = userResponse;
	}

	CauseArgument getCauseArgument() {
		return causeArg;
	}

	private void setCauseArgument(CauseArgument causeArg) {
		this.causeArg = causeArg;
	}

	Object[] toArray() {
		// The positions here are the indexes the style templates use: 0 id, 1 severity, 2 text, 3
		// explanation, 4 user response.
		return new Object[] { getId(), getSeverity(), getMsgText(), getExplanation(), getUserResponse() };
	}

	///// 一般 method /////-----------------------------------------------------------------------------------------------//

	public String toString() {

		// Built on the first call and then reused, so later changes through the package setters do
		// not change a string that was already built.
		if(NullTK.isNull(this.toString)) {
			this.toString = MessageHelper.msgToString(this);
		}

		return this.toString;
	}

	public String toRegularString() {

		if (NullTK.isNull(this.toRegularString)) {
			this.toRegularString = MessageHelper.msgToRegularString(this);
		}

		return this.toRegularString;
	}

	public String toFormatString() {

		if(NullTK.isNull(this.toFormatString)) {
			this.toFormatString =  MessageHelper.msgToFormatString(this);
		}

		return this.toFormatString ;
	}
}
