/*
 * Base panel with empty defaults: activation, deactivation and disposal do nothing, and menu and
 * title are null until overridden. getPanelID stays abstract.
 */
package com.ibm.achr.swing;

import javax.swing.JMenu;
import javax.swing.JPanel;

public abstract class WorkbenchPanel extends JPanel implements IWorkbenchPanel {
	
	@Override
	public void active(Object obj){ }

	@Override
	public JMenu createMenu() {
		return null;
	}

	@Override
	public void dispose() { }

	@Override
	public String getTitle() {
		return null;
	}

	@Override
	public void inactive() { }

	
}
