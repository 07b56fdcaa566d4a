/*
 * Carries the console that raised a step together with the kind of step, so one listener can tell
 * its callbacks apart.
 */
package com.ibm.achr.swing.pattern.manage;

import java.util.EventObject;

public class DataManageEvent extends EventObject{
	private static final long serialVersionUID = -1597699363106384084L;

	public static enum ActionType{
		ACTION_QUERY,
		ACTION_ADD,
		ACTION_EDIT,
		ACTION_DELETE,
		ACTION_CONFIRM,
		ACTION_RESET,
		ACTION_NAVIGATE,
		ACTION_EXPORT,
		ACTION_IMPORT
	};

	private ActionType _action;
	
	/**
	 * Leaves the action type null, so getAction returns null.
	 */
	public DataManageEvent(DataManageConsole source) {
		super(source);
	}

	public DataManageEvent(Object source,ActionType action) {
		super(source);
		this._action = action;
	}

	public ActionType getAction() {
		return _action;
	}

}
