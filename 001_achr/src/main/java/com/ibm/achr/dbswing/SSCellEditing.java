package com.ibm.achr.dbswing;

/**
 * A table asks through this whether a cell may be edited, and hands it old and new values to
 * store; returning false reports the update failed.
 */
public interface SSCellEditing {
	
	/**
	Determines whether the specified cell is editable from the table's viewpoint
	@param theRowIndex - the row index of the cell being queried
	@param theColumnIndex -the column index of the cell being queried
	@return boolean -true if cell is editable, false otherwise
	 */
	public boolean isCellEditable ( int theRowIndex, int theColumnIndex );

	/**
	Notify parent for update jtable cell data. it actually send update request to the database.
	@param theRowIndex - the row index of the cell being queried
	@param theColumnIndex -the column index of the cell being queried
	@return boolean - true if the update was successful, false otherwise
	*/
	
	public boolean cellUpdateRequested ( int theRowIndex, int theColumnIndex, Object theOldData, Object theNewData);


} //SSCellEditing
