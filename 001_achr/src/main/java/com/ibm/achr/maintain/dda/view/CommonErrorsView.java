/*
 * Swing panel that shows error codes and their descriptions in a two-column read-only table, with
 * the table header placed above the rows instead of inside a scroll pane. Each refresh or clear
 * builds a new ReadonlyMaintainTableModel and passes it through setModel. setModel installs the
 * model and then re-sizes the columns from the new data, so the description column grows to fit
 * its widest text.
 */
package com.ibm.achr.maintain.dda.view;

import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.swing.maintaintool.MaintainTableModel;
import com.ibm.achr.swing.maintaintool.ReadonlyMaintainTableModel;

import java.awt.BorderLayout;
import java.awt.FontMetrics;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;

/**
 * 用以顯示常用錯誤代號的Table 版型與 DataManager 無關.
 */
public class CommonErrorsView extends JPanel {
    private static final long serialVersionUID = 8035441399577905061L;
    /**
     * Column headers shared by every model this view builds. Index 0 is the code and index 1 is
     * the description, which is the order fixColumnWidth relies on.
     */
    private Object column[] = new Object[] { "錯誤代號", "錯誤說明" };
    private Logger _logger = LoggerFactory.getLogger(this.getClass());
	private JTable jTable = null;
    private MaintainTableModel item = null;
    
    private Object[][] empty = new Object[][] {};

    public CommonErrorsView() {
		super();
		// item must be assigned before setModel, because fixColumnWidth reads column names and
		// rows from item rather than from the table's model.
		item = new ReadonlyMaintainTableModel(empty, column);
		jTable = getJTable();
		this.setModel(item);
		initialize();
	}	
	/**
	 * This method initializes jTable	
	 * 	
	 * @return javax.swing.JTable	
	 */
	public JTable getJTable() {
		if (jTable == null) {
		    jTable = new JTable();
            jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            jTable.setColumnSelectionAllowed(false);
            jTable.setAutoscrolls(true);
            jTable.getTableHeader().setReorderingAllowed(false);
            jTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);            		    
		}
		return jTable;
	}
    public void setModel(TableModel model) {
        getJTable().setModel(model);
        this.fixColumnWidth();
    }
    
    private void initialize() {
        this.setLayout(new BorderLayout());
        this.add(jTable.getTableHeader(), BorderLayout.NORTH);
        this.add(jTable, BorderLayout.CENTER);
        _logger.logDebug("Initial Model Object, OK!!");
    }
    
    
    /**
     * A null qryData, or a failure while building the model, falls back to an empty model. The
     * table therefore always ends up with a valid model.
     */
    public void refeshViewData(final Object[][] qryData) {
        try {
            if (qryData != null) {
                item = new ReadonlyMaintainTableModel(qryData, column);
            } else {            	
                item = new ReadonlyMaintainTableModel(empty, column);
            }            
        } catch (Exception e) {
            _logger.logError("搜尋錯誤代號失敗 !!", e);
            item = new ReadonlyMaintainTableModel(empty, column);
        }
        this.setModel(item);
    }
    
    
    public void emptyViewData() {
    	item = new ReadonlyMaintainTableModel(empty, column);    	
    	this.setModel(item);
    }
    
    
    
	/**
	 * 調整錯誤代號與說明的欄寬
	 *
	 */
    private void fixColumnWidth() {
    	
        // These fixed widths stay in effect when no font metrics are available.
        jTable.getColumnModel().getColumn(1).setPreferredWidth(100);
        jTable.getColumnModel().getColumn(0).setPreferredWidth(50);        
        // 取得字型量測物件.
        java.awt.FontMetrics fontMetrics = this.getFontMetrics(this.getFont());

        if (fontMetrics != null) {
        	        	
            String title1 = item.getColumnName(0);
            jTable.getColumnModel().getColumn(0).setMinWidth(fontMetrics.stringWidth(title1)
                    + 20);
            // Column 1's width is the larger of the header width plus 40 and the widest cell plus
            // 20. For example, a header measuring 60px gives 100, and a 150px description raises
            // it to 170.
            int maxWidth = fontMetrics.stringWidth(item.getColumnName(1)) + 40;
            for(int row = 0; row < item.getRowCount(); row++){
            	// Column 1 values must be Strings or this cast throws. Null cells are measured as
            	// empty text.
            	String cellText = (String)item.getValueAt(row, 1);
            	int cellWidth = fontMetrics.stringWidth(cellText != null ? cellText : "") + 20;
            	if(cellWidth > maxWidth)
            		maxWidth = cellWidth;
            }
            jTable.getColumnModel().getColumn(1).setPreferredWidth(maxWidth);
        }
    }
}
