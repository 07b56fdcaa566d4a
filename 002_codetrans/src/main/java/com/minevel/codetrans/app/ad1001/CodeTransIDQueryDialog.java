/*
 * Builds a fixed-layout dialog showing, in a scroll pane, a table whose columns come from
 * CodeTransIDQueryDialogHad, above OK and Cancel buttons. The constructor calls jbInit, which
 * sizes and places the dialog and creates the TableModel from the header's ColumnData. It then
 * hands the model to setTable, which adds one TableColumn per ColumnData with that column's width,
 * alignment and title. main opens an empty, ownerless instance.
 */
package com.minevel.codetrans.app.ad1001;

import com.minevel.codetrans.common.ui.table.ColumnData;
import com.minevel.codetrans.common.ui.table.TableModel;

import java.awt.BorderLayout;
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

public class CodeTransIDQueryDialog extends JDialog {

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
   * Read by this field initializer, before jbInit calls setSize, so it holds the dialog's size at
   * construction time rather than 320x390.
   */
  Dimension frameSize = this.getSize();

	//Construct the dialog
	public CodeTransIDQueryDialog(JFrame owner, String title, boolean modal) {

		super(owner, title, modal);
		try {
			// Errors during setup are printed and swallowed, so the constructor still returns a
			// possibly incomplete dialog.
			jbInit();
		}
		catch (Exception e) {
			e.printStackTrace();
		}

	}

	public CodeTransIDQueryDialog() {
		// Ownerless, untitled and non-modal; jbInit then sets the title anyway.
		this(null, "", false);

	}

	//Initialize the dialog: title, size, location and components
	private void jbInit() throws Exception {

		setTitle("交易代號查詢" );
		setSize(new Dimension(320, 390));
		// Dividing by 4 rather than 2 places the dialog toward the top-left: a 1920x1080 screen
		// with a frameSize of 0x0 gives (480, 270).
		setLocation( (screenSize.width - frameSize.width) / 4, (screenSize.height - frameSize.height) / 4 );
		emptyBorder = BorderFactory.createEmptyBorder();

    //下方面板
		contentPanel.setLayout(null);
		// With the null layout, every child needs explicit bounds; the buttons sit below the
		// 300-pixel-high scroll area.
		contentPanel.setBackground(Color.white);

		scrollPane.setBounds(new Rectangle(5, 5, 303, 300));
		// The field is still null when the constructor calls jbInit, so the model is always built
		// here from the header columns.
		if (tableModeObject == null) {
			CodeTransIDQueryDialogHad tableHeader = new CodeTransIDQueryDialogHad();
			tableModeObject = new TableModel(tableHeader.getColumnData());
			this.setTable(table, tableModeObject);
		}
		scrollPane.getViewport().add(table, null);


		confirmButton.setBounds( new Rectangle(160, 315, 70, 30));
		confirmButton.setFont(new Font("Dialog", 0, 16));
		confirmButton.setForeground(SystemColor.windowBorder);
		confirmButton.setBorder(BorderFactory.createRaisedBevelBorder());
		confirmButton.setText("確定");

		cancelButton.setBounds( new Rectangle(235, 315, 70, 30));
		cancelButton.setFont(new Font("Dialog", 0, 16));

		cancelButton.setBorder(BorderFactory.createRaisedBevelBorder());
		cancelButton.setText("取消");

		contentPanel.add(scrollPane, null);
		contentPanel.add(confirmButton, null);
		contentPanel.add(cancelButton, null);

		this.getContentPane().add(contentPanel, BorderLayout.CENTER);
	}

    public void setTable(JTable table, TableModel tm) {

        // Columns are added by hand below, so auto-creation is off to keep the model from adding a
        // second set.
        table.setAutoCreateColumnsFromModel(false);
        // Keeps each column at its ColumnData width; extra width scrolls horizontally inside the
        // scroll pane.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);      
        table.setModel(tm);
        table.setRowSelectionAllowed(true);
        table.setSelectionForeground(Color.white);

		for (int k = 0; k < tm.getColumnCount(); k++) {
	        ColumnData m_column = tm.getColumnDataAt(k);
	        DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
	        renderer.setHorizontalAlignment(m_column.getAlignment());
	        // Binds view column k to model column k with the given width and a renderer aligned
	        // from ColumnData; the null editor lets the table use its default.
	        TableColumn column = new TableColumn(k, m_column.getWidth(), renderer, null);
	        column.setHeaderValue(m_column.getTitle());
	        table.addColumn(column);
		}

      }  
    


	/**
	 * Shows the dialog with an empty table model for a quick visual check.
	 */
	public static void main(String[] args) {
		CodeTransIDQueryDialog dlg = new CodeTransIDQueryDialog();
		dlg.setVisible(true);
	}
}
