/*
 * Shows error codes and their descriptions in a read-only two-column table that fills this panel.
 * The constructor builds an empty model, creates the table, installs the model and then lays out
 * the header and body. Every data change builds a new read-only model and passes it through
 * setModel, which also recomputes the column widths.
 */
package com.ibm.achr.maintain.ddaf.view;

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
 * 錯誤代號表
 */
public class CommonErrorsView extends JPanel {

	private static final long serialVersionUID = 1L;

	/** 欄位 */
	private Object[] column = { "錯誤代號", "錯誤說明" };

	/** 共用紀錄器 */
	private Logger _logger = LoggerFactory.getLogger(this.getClass());

	/** 錯誤代號資訊表 */
	private JTable jTable;

	/** 初始化資料 */
	private MaintainTableModel item = null;
	
	/** 空資料 */
	private Object[][] empty = new Object[0][];

	/**
	 * default constructor
	 */
	public CommonErrorsView() {
		
		super();
		
		item = new ReadonlyMaintainTableModel(empty, column);
		// The table must exist before initialize, which adds the jTable field to the layout
		// directly.
		jTable = getJTable();
		setModel(item);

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

	/**
	 * Set Model of this Class
	 * 
	 * @param dataModel
	 */
	public void setModel(TableModel dataModel) {
		getJTable().setModel(dataModel);
		// The widths are reset after each model change, so they follow the new rows.
		this.fixColumnWidth();
	}

	private void initialize() {
		this.setLayout(new BorderLayout());

		// The table is not inside a scroll pane, so its header has to be added to the panel
		// separately or it would not appear.
		this.add(jTable.getTableHeader(), BorderLayout.NORTH);
		this.add(jTable, BorderLayout.CENTER);

		_logger.logDebug("Initial Model Object, OK!!");
	}

	/**
	 * refesh Data
	 * 
	 * @param newdata
	 *            , new data
	 */
	public void refeshViewData(Object[][] newdata) {

		// A null array or any exception while building the model leaves an empty table instead of
		// the previous data.
		try {

			if (newdata != null) {			

				item = new ReadonlyMaintainTableModel(newdata, column);
			} else {
			
				item = new ReadonlyMaintainTableModel(empty, column);
			}

		} catch (Exception e) {

			_logger.logError("搜尋錯誤代號失敗 !!", e);
			item = new ReadonlyMaintainTableModel(empty, column);
		}

		this.setModel(item);
	}
	
	/**
	 * clear Data
	 */
	public void emptyViewData(){
		
		item = new ReadonlyMaintainTableModel(empty, column);
		this.setModel(item);
	}

	private void fixColumnWidth() {

		// 錯誤說明
		jTable.getColumnModel().getColumn(1).setPreferredWidth(100);

		// 錯誤代號
		jTable.getColumnModel().getColumn(0).setPreferredWidth(50);

		FontMetrics fm = this.getFontMetrics(this.getFont());
		// The minimum and preferred widths below are only applied when font metrics are available.
		if (fm != null) {

			String codeTitle = item.getColumnName(0);
			jTable.getColumnModel().getColumn(0)
					.setMinWidth(fm.stringWidth(codeTitle) + 20);

			// The description column starts at its header width plus 40 and grows to the widest
			// cell plus 20. For example, a 150-pixel description gives 170.
			int maxWidth = fm.stringWidth(item.getColumnName(1)) + 40;

			for (int i = 0; i < item.getRowCount(); i++) {
				String data = (String) (item.getValueAt(i, 1));
				int cellwidth = fm.stringWidth(String.valueOf(data)) + 20;

				if (cellwidth > maxWidth)
					maxWidth = cellwidth;
			}
			jTable.getColumnModel().getColumn(1).setPreferredWidth(maxWidth);

		}
	}
}
