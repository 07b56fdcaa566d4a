/*
 * Sorts a disconnected rowset table without moving data: an index array maps each view row to a
 * rowset row, and getValueAt and setValueAt read and write through it. The inner sorter runs a
 * selection sort over that array, comparing cells by the column's declared class. The model then
 * fires a data-changed event. resetData discards the sorter and the mapping and rereads the
 * default sort order from the new rowset.
 */
package com.ibm.achr.swing.tablesort;

import com.ibm.achr.swing.rowset.Rowset;
import com.ibm.achr.swing.rowset.RowsetTableModel;

import java.sql.Timestamp;
import java.util.Date;

/**
 * This class provides functionality for a sortable disconnected rowset based table
 * model. Rows are sorted with a selection sort over an index array.
 */

public class SortableRowsetTableModel extends RowsetTableModel implements ISortableTableModel
{
    private static final long serialVersionUID = 6138382647979629534L;
    /**
     * Maps each view row to a rowset row; it is null until the first sort, and rows then show in
     * rowset order.
     */
    private int[]                      m_indexes;
    private TableSorter                m_sorter;
    /**
     * Default order used for the header arrows; replaced by the rowset's DefaultSortedBy property
     * when that property is a SortedBy.
     */
    private SortedBy									 _defaultSortedBy = SortedBy.createDefault();   

    public void resetData(Rowset rowset) {
      m_sorter = null;
      m_indexes = null;

      super.resetData(rowset);
      // If the new rowset has no SortedBy property, the previous default is kept.
      initSortedBy();
    }

    public SortableRowsetTableModel(Rowset rowset) {
      super(rowset);      
      initSortedBy();
    }

    public void sortByColumn(int iCol, boolean isAscent) {
      if (m_sorter==null)
        m_sorter = new TableSorter(this);

      m_sorter.sort(iCol,isAscent);
      fireTableDataChanged();
    }

    /**
     * An array whose length matches the row count is reused as is, so a new sort starts from the
     * last order; a different row count rebuilds the identity mapping.
     */
    private int[] getIndexes() {
      int rowCount = getRowCount();
  
      if (m_indexes!=null && m_indexes.length==rowCount)
          return m_indexes;

      m_indexes = new int[rowCount];

      for (int i=0;i<rowCount;i++) {
          m_indexes[i] = i;
      }
      return m_indexes;
    }

    public Object getValueAt(int row, int col)
    {
        int rowOffset = row;
        if (m_indexes!=null)
          rowOffset = m_indexes[row];

        return super.getValueAt(rowOffset,col);
    }

    public void setValueAt(Object value, int row, int col) {
        int rowOffset = row;
        if (m_indexes!=null)
          rowOffset = m_indexes[row];

        super.setValueAt(value,rowOffset,col);
    }
    
    public void setDefaultSortedBy(SortedBy sortedBy) {
    	_defaultSortedBy = sortedBy;
    }
    
    public SortedBy getDefaultSortedBy() {
    	return _defaultSortedBy;
    }

    private void initSortedBy() {
      Rowset r = this.getRowset();
      
      if (r != null) {
        Object o = r.getProperty("DefaultSortedBy");
        
        if ((o != null) && (o instanceof SortedBy)) this.setDefaultSortedBy((SortedBy)o);
      }    	
    }
    
    class TableSorter
    {
      public static final int SMALLER = -1;
      public static final int SAME    = 0;
      public static final int LARGER  = 1;

      private SortableRowsetTableModel _model;

      public TableSorter(SortableRowsetTableModel tableModel) {
        _model = tableModel;
      }

      public int compare(Boolean thisObj,Boolean otherObj)
      {
        boolean left = thisObj.booleanValue(); 
        
        return left==otherObj.booleanValue() ? SAME : (left ? LARGER : SMALLER);
      }

      public int compare(java.util.Date thisObj,java.util.Date otherObj)
      {
        long left = thisObj.getTime(); 
        long right = otherObj.getTime();
          
        return left<right ? SMALLER : (left>right ? LARGER : SAME);
      }

      public int compare(java.sql.Timestamp thisObj, java.sql.Timestamp otherObj)
      {
      	long left = thisObj.getTime();
      	long right = otherObj.getTime();
      
       return left<right ? SMALLER : (left>right ? LARGER : SAME);
      }
      
      public int compare(Number thisObj, Number otherObj)
      {
       double left = thisObj.doubleValue();
       double right = otherObj.doubleValue();
      
       return left<right ? SMALLER : (left>right ? LARGER : SAME);
      }
      
      public int compare(int col, int row, int anotherRow)
      {
        // Values are read through getValueAt, which maps through the same array the sort is
        // swapping, so the row numbers here are current view positions.
        Object thisObj = _model.getValueAt(row, col);
        Object otherObj = _model.getValueAt(anotherRow, col);
        
        // Null sorts before any value, and two nulls are equal.
        if (thisObj==null && otherObj==null)
        	return SAME;
      	else
       	if (thisObj==null)
          return SMALLER;
      	else
       	if (otherObj==null)
          return LARGER;
      	
        // Branches on the column's declared class, not on the values. Only classes whose direct
        // superclass is Number use numeric order, and Date and Timestamp must match exactly;
        // anything else compares toString text.
        Class javaClass = _model.getColumnClass(col);
      	
       	if (javaClass.getSuperclass()==Number.class)
          return compare((Number)thisObj, (Number)otherObj);
      	else
       	if (javaClass==String.class)
          return ((String)thisObj).compareTo((String)otherObj);
          //s1.compareTo(s2) <  0 if s1 comes before  s2
          //s1.compareTo(s2) == 0 if s1 is equal to  s2
          //s1.compareTo(s2) >  0 if s1 comes after  s2
      	else
       	if (javaClass==Date.class)
          return compare((Date)thisObj, (Date)otherObj);
       	else
       	if (javaClass==java.sql.Timestamp.class)
          return compare((java.sql.Timestamp)thisObj, (java.sql.Timestamp)otherObj);
       	else
       	if (javaClass==Boolean.class)
          return compare((Boolean)thisObj, (Boolean)otherObj);
       	else
       	// sort as java string
          return thisObj.toString().compareTo(otherObj.toString());
      }

      /**
       * Selection sort: for each position i it finds the smallest remaining row (ascending) or the
       * largest (descending) and swaps that row's index into i. n rows take about n*n/2
       * comparisons, and equal values may change their relative order. Example, ascending on
       * values 3, 1, 2: position 0 takes the 1, giving 1, 3, 2, then position 1 takes the 2,
       * giving 1, 2, 3.
       */
      public void sort(int iCol, boolean isAscent) {
      	int      rowCount = _model.getRowCount();
        int[]    rowIndexes = _model.getIndexes();
        int      tempIdx = -1;
      	
        for (int i = 0; i < rowCount - 1; i++) {
          int idx = i;
      			
      		for (int j = i+1; j < rowCount; j++) {
          	if (isAscent) {
      				if (compare(iCol, j, idx) < 0) idx = j;
          	}
          	else {
          		if (compare(iCol, j, idx) > 0) idx = j;
          	}
      		} 
      		
          tempIdx         = rowIndexes[i];      		
      		rowIndexes[i]   = rowIndexes[idx];
      		rowIndexes[idx] = tempIdx;
      	} 
      }
   }
}
