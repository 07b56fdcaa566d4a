/*
 * Event that carries one of four integer row-navigation codes; the panels pass their firing Action
 * as the source.
 */
package com.ibm.achr.swing.rolling;

import java.util.EventObject;

public class RowModelEvent extends EventObject {

	private static final long serialVersionUID = 8318234747936825813L;

	public final static int ACTION_FIRST_ROW = 1;

	public final static int ACTION_PREVIOUS_ROW = 2;

	public final static int ACTION_NEXT_ROW = 3;

	public final static int ACTION_LAST_ROW = 4;

	private int _action;

	/**
	 * Any int is accepted; RowNavigator.rowChanged ignores codes other than the four constants.
	 */
	public RowModelEvent(Object source, int action) {
		super(source);
		_action = action;
	}

	public int getAction() {
		return _action;
	}
}
