/*
 * Swaps in a DataManageConsole2 that also holds a subclass-built detail view; the parent's
 * initFramework calls the overridden factory, so initDetailView runs during that setup.
 */
package com.ibm.achr.swing.pattern.manage;

import javax.swing.JPanel;

public abstract class AbstractDataManager2 extends AbstractDataManager{

	/**
	 * customer need to init the ui of detail view
	 */
	protected abstract JPanel initDetailView();
	protected AbstractDataManager2(boolean editable){
		super(editable);
	}

	@Override
	protected DataManageConsole _createDataManageConsole()
			throws Exception {
		DataManageConsole2 manager = new DataManageConsole2(_editable);
		// Runs before initFramework assigns _manager, so initDetailView cannot rely on _manager.
		manager.registerDetailView(this.initDetailView());
		return manager;
	}


	protected void setMasterDetailPercentage(double percent){
		if (_manager instanceof DataManageConsole2){
			((DataManageConsole2)_manager).getMasterDetailSplitter().setDividerLocation(percent);
		}
	}

	/**
	 * Casts without checking, so it assumes initFramework has already built the console.
	 */
	public void setOrientation(int orientation){
		((DataManageConsole2)_manager).setOrientation(orientation);
	}
}
