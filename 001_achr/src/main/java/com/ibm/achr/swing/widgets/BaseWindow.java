/*
 * Borderless window whose setBusy switches the wait cursor and glass pane directly, keeping no
 * count, so one false call ends busy state.
 */
package com.ibm.achr.swing.widgets;

import java.awt.Cursor;

import javax.swing.JWindow;

public class BaseWindow extends JWindow {

	private static final long serialVersionUID = 7027091999115459348L;

	public void setBusy(boolean bpBusy) {

		if(bpBusy) {
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		}
		else {
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}

		getGlassPane().setVisible(bpBusy);
	}
}
