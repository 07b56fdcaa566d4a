/*
 * Forwards progress and message calls to one IdleProgressBar created in the constructor.
 * showProgressWindow resets the bar to a 0–100 range at zero before opening the dialog, while
 * showIdleWindow opens it as it stands. The show and close methods skip a null dialog and log any
 * exception at debug level instead of throwing. The other methods call the dialog directly.
 */
package com.ibm.achr.swing.monitor.base;

import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.primitive.NullTK;
import com.ibm.achr.swing.widgets.dialog.IdleProgressBar;

import javax.swing.JFrame;

public class TaskProgressReport {

	private static Logger logger = LoggerFactory.getLogger(TaskProgressReport.class);
	
	IdleProgressBar dialog ;
	/**
	 * 指定字型大小
	 */
	public static final int FONT_SIZE=14;

	public TaskProgressReport(JFrame gui,String title, String text) {
		dialog=new IdleProgressBar(gui, title, text);
	}
	
	public TaskProgressReport(JFrame gui,String title, String text, int locale) {
		dialog=new IdleProgressBar(gui, title, text, locale);
	}
	
	public void addMessage(String text) {
		dialog.addMessage(text);		
	}
	
	public void StringPaintedEnable(boolean isEnable) {
		dialog.StringPaintedEnable(isEnable);		
	}

    public void setBarString(String str) {
    	dialog.setBarString(str);
	}
    
	/**
	 * Forwards to setProcessBound, the same value showProgressWindow resets to 0, not to setValue.
	 */
	public void setProgressValue(int val) {
		dialog.setProcessBound(val);		
	}
	
	public void setComplete() {
		dialog.setComplete();
	}
	
	public void showProgressWindow() {
		try {
			if(!NullTK.isNull(dialog)){				
				// The range, value and bound are all reset before showing, so a reused dialog does
				// not open with the previous task's progress.
				dialog.setMaximum(100);
			    dialog.setMinimum(0);
			    dialog.setValue(0);
			    dialog.setProcessBound(0);
			    dialog.setProgressDialogAttributes();
				dialog.showIDLEDialog();				
			}
		}catch(Exception e) {
			logger.logDebug("showIdleWindow:"+e.getMessage());
		}		
	}
	
	public void enableAnimation(){
		dialog.enableAnimation();
	}
	
	public void showIdleWindow() {
		try {
			if(!NullTK.isNull(dialog)){
				dialog.showIDLEDialog();
			}
		}catch(Exception e) {
			logger.logDebug("showIdleWindow:"+e.getMessage());
		}		
	}
	
	public void closeIdleWindow(){
		try {
			if (!NullTK.isNull(dialog)){
				dialog.closeDialog();
			}
		} catch (Exception e) {
			logger.logDebug("closeIdleWindow:"+e.getMessage());
		}
	}
}
