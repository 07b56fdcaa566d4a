/*
 * Table model contract for reordering rows by one column, ascending or descending.
 */
package com.ibm.achr.swing.tablesort;

import javax.swing.table.TableModel;

public interface ISortableTableModel extends TableModel
{
  public void sortByColumn(int iCol, boolean isAscent);
}
