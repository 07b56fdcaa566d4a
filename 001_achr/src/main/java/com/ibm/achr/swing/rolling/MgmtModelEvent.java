/*
 * Event that carries one of five integer action codes; MgmtControlPanel passes the firing Action
 * object as the source, not the panel.
 */
package com.ibm.achr.swing.rolling;

import java.util.EventObject;

public class MgmtModelEvent extends EventObject {

	private static final long serialVersionUID = -8982875100268824056L;

	public final static int ACTION_ADD = 1;

	public final static int ACTION_EDIT = 2;

	public final static int ACTION_DELETE = 3;

	public final static int ACTION_SUBMIT = 4;

	public final static int ACTION_CANCEL = 5;

	private int _action;

	/**
	 * The code is stored as given, with no check against the ACTION_ constants.
	 */
	public MgmtModelEvent(Object source, int action) {
		super(source);
		_action = action;
	}

	public int getAction() {
		return _action;
	}
}
