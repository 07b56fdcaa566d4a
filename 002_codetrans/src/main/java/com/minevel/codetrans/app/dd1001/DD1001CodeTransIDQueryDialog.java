/*
 * Shows a fixed-layout dialog that lists transaction codes in a two-column table, with confirm and
 * cancel buttons below it. The constructor runs jbInit, which sizes and places the window and
 * builds the table model from the column definitions of DD1001CodeTransIDQueryDialogHad. jbInit
 * then hands the table and model to setTable, which adds one explicitly configured column per
 * definition. An exception from jbInit is printed, and the dialog is still constructed.
 */
package com.minevel.codetrans.app.dd1001;

import com.minevel.codetrans.common.ui.table.ColumnData;
import com.minevel.codetrans.common.ui.table.TableModel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * <Pre>
 * @FuncID:			DD1001
 * @FuncName:		交易代號: 代收
 * @Descript:		批號資料維護
 * 					交易代號查詢
 * </Pre>
 */
public class DD1001CodeTransIDQueryDialog extends JDialog {
	public TableModel tableModeObject;

	public JScrollPane scrollPane = new JScrollPane();

	public JTable table = new JTable();

	JPanel contentPanel = new JPanel();

	JButton confirmButton = new JButton();

	JButton cancelButton = new JButton();

	boolean isInit = false;

	int checkResult = 0;
	
	public int loginCount;
	public final int PWD_ERR_MAX = 3;

	public final int YES = 0;

	public final int NO = 1;

	public boolean debug;

	JLabel jLabel1 = new JLabel();

	JLabel jLabel2;

	JPanel jPanel1 = new JPanel();

	JLabel jLabel3 = new JLabel();

	Border emptyBorder;

	Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

	/**
	 * Read when the fields are initialised, which happens before jbInit calls setSize(320, 390),
	 * so it holds the size the dialog had at that point rather than that size.
	 */
	Dimension frameSize = this.getSize();

	/**
	 * Construct the dialog
	 */
	public DD1001CodeTransIDQueryDialog(JFrame mainFrame, String title,
			boolean modalityType) {

		super(mainFrame, title, modalityType);
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public DD1001CodeTransIDQueryDialog() {
		this(null, "", false);

	}

	/**
	 * Component initialization
	 * 
	 * @throws Exception
	 */
	private void jbInit() throws Exception {
		this.setTitle("交易代號查詢(代收)");
		this.setSize(new Dimension(320, 390));
		// Places the dialog a quarter of the way in from the top-left of the screen, less a
		// quarter of frameSize; a 1920x1080 screen with a zero frameSize gives (480, 270).
		setLocation((screenSize.width - frameSize.width) / 4,
				(screenSize.height - frameSize.height) / 4);
		emptyBorder = BorderFactory.createEmptyBorder();

		contentPanel.setLayout(null);

		contentPanel.setBackground(Color.white);

		scrollPane.setBounds(new Rectangle(5, 5, 303, 300));

		// jbInit is reached only from the constructor, and this field has no initialiser, so it is
		// still null here and the model is always built at this point.
		if (tableModeObject == null) {
			tableModeObject = new TableModel((new DD1001CodeTransIDQueryDialogHad())
					.getColumnData());

			this.setTable(table, tableModeObject);
		}

		scrollPane.getViewport().add(table, null);

		confirmButton.setBounds(new Rectangle(160, 315, 70, 30));
		confirmButton.setFont(new Font("Dialog", 0, 16));
		confirmButton.setForeground(SystemColor.windowBorder);
		confirmButton.setBorder(BorderFactory.createRaisedBevelBorder());

		confirmButton.setText("確定");

		cancelButton.setBounds(new Rectangle(235, 315, 70, 30));
		cancelButton.setFont(new Font("Dialog", 0, 16));
		cancelButton.setBorder(BorderFactory.createRaisedBevelBorder());

		cancelButton.setText("取消");

		contentPanel.add(scrollPane, null);

		contentPanel.add(confirmButton, null);

		contentPanel.add(cancelButton, null);

		getContentPane().add(contentPanel, java.awt.BorderLayout.CENTER);
	}

	public void setTable(JTable table, TableModel model) {

		// Must come before setModel: with auto-creation on, setting the model would create default
		// columns, and the columns added below would then appear twice.
		table.setAutoCreateColumnsFromModel(false);

		// Keeps each column at the width given by its ColumnData instead of stretching the columns
		// to fill the viewport.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		table.setModel(model);

		table.setRowSelectionAllowed(true);

		table.setSelectionForeground(Color.white);

		for (int k = 0; k < model.getColumnCount(); k++) {

			ColumnData col = model.getColumnDataAt(k);

			DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();

			renderer.setHorizontalAlignment(col.getAlignment());

			// Binds view column k to model column k with its own alignment renderer; the null
			// editor leaves editing to the table's default editor for the column class.
			TableColumn column = new TableColumn(k, col.getWidth(), renderer, null);

			column.setHeaderValue(col.getTitle());

			table.addColumn(column);
		}

	}

	public static void main(String[] args) {

		new DD1001CodeTransIDQueryDialog().setVisible(true);
	}

}
