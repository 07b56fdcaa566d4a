/*
 * A file-list table model over a Rowset. It also makes every column whose class is Boolean
 * editable, on top of what the sortable base model allows, so the check column can be toggled.
 */
package com.ibm.achr.swing.filechooser;

import com.ibm.achr.swing.rowset.Rowset;
import com.ibm.achr.swing.tablesort.SortableRowsetTableModel;

class FileListTableModel extends SortableRowsetTableModel {

    private static final long serialVersionUID = -1177227789238266778L;

    FileListTableModel(Rowset rs) {
        super(rs);
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return super.isCellEditable(row, column) ||
               Boolean.class.getName().equals(this.getColumnClass(column).getName());
    }
}
