/*
 * Default SSCellEditing that reports every cell editable and accepts every update request without
 * changing any data.
 */
package com.ibm.achr.dbswing;

import java.io.Serializable;

public abstract class SSCellEditingAdapter implements SSCellEditing, Serializable {

	
	public boolean isCellEditable(	int theRowIndex, int theColumnIndex ){
		return true;
  	}
  
    
public boolean cellUpdateRequested(int theRowIndex, int theColumnIndex, Object theOldData,	Object theNewData){
	return true;
  }
}
