/*
 * Sorts a rowset table by reading each row's raw datum straight from the rowset and ordering those
 * values with CompareObj. The result is stored as an array that maps each view row to a rowset
 * row, and getValueAt and setValueAt translate through it. The sorter and the index array are
 * created on the first sort and dropped by resetData. Because sortByColumn is overridden, the
 * parent's own sorting path never runs for this model.
 */
package com.ibm.achr.swing.tablesort;

import com.ibm.achr.swing.rowset.Rowset;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This class provides functionality for a sortable cursor rowset based table
 * model. Rows are sorted by reading the data directly from the rowset.
 */

public class SortableConnectedRowsetTableModel extends SortableRowsetTableModel implements ISortableTableModel
{
  /**
   * Maps each view row to a rowset row; while it is null, rows show in rowset order.
   */
  private int[]                      m_indexes;
  private TableSorter                m_sorter;

  public void resetData(Rowset rowset)
  {
    m_sorter = null;
    m_indexes = null;

    super.resetData(rowset);
  }

  public SortableConnectedRowsetTableModel(Rowset rowset)
  {
    super(rowset);
  }

  public void sortByColumn(int iCol, boolean isAscent)
  {
    if (m_sorter==null)
      m_sorter = new TableSorter(this);

    m_sorter.sort(iCol,isAscent);
    fireTableDataChanged();
  }

  /**
   * An array whose length matches the row count is reused as is, so each sort starts from the
   * previous order; a different row count rebuilds the identity mapping 0..n-1.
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

  class TableSorter
  {
    private SortableConnectedRowsetTableModel _model;

    public TableSorter(SortableConnectedRowsetTableModel tableModel)
    {
      _model = tableModel;
    }

    public void sort(int iCol, boolean isAscent)
    {
      int      rowCount = _model.getRowCount();
      int[]    rowIndexes = _model.getIndexes();
      Rowset   rowset = SortableConnectedRowsetTableModel.this.getRowset();
      List<CompareObj> vec = new ArrayList<CompareObj>();
      CompareObj co = null;

      for (int i=0;i<=rowCount-1;i++)
      {
        co = new CompareObj();
        co.oriIndex = rowIndexes[i];
        co.obj = rowset.getDatumAt(co.oriIndex,iCol);

        vec.add(co);

      }

      // Collections.sort is stable, so ascending keeps ties in their previous order; the
      // descending branch reverses the whole list, so ties come out reversed. Example: values B,
      // A, B at rows 0, 1, 2 give rows 1, 0, 2 ascending and rows 2, 0, 1 descending.
      Collections.sort(vec);

      if (isAscent) {
        for (int i=0;i<vec.size();i++) {
          rowIndexes[i] = vec.get(i).oriIndex;
        }
      }
      else {
        int len = vec.size();

        for (int i=0;i<vec.size();i++) {
          rowIndexes[i] = vec.get(len-i-1).oriIndex;
        }
      }
      vec.clear();
      co = null;
    }
  }
}
