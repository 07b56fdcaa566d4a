/*
 * Shows a progress dialog, then disposes it once showDialog returns or throws. Running it on
 * another thread keeps the blocking modal showDialog off the caller's thread.
 */
package com.ibm.achr.swing.widgets.dialog;

import com.ibm.achr.common.primitive.NullTK;

class ProgressBarDisplay implements java.lang.Runnable {

	InnerProgressDialogBase bar = null;
	
	public ProgressBarDisplay(InnerProgressDialogBase obj){
		
		this.bar = obj;
		
	}
	
	public void run() {
		
     try{

    	 bar.showDialog();
    	 
    	 closeDialog();
	     
     }catch(Exception e){
    	 
    	 if(!NullTK.isNull(bar))
 			bar.dispose();
     }
		
	}


	private void closeDialog() {

		if(!NullTK.isNull(bar)){
			bar.dispose();
		}
		
	}
}
