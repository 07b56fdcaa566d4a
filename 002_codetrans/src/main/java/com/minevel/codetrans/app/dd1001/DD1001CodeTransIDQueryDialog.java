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

	JPanel panel1 = new JPanel();

	JButton jButton1 = new JButton();

	JButton jButton2 = new JButton();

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

	Border border1;

	Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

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
		setLocation((screenSize.width - frameSize.width) / 4,
				(screenSize.height - frameSize.height) / 4);
		border1 = BorderFactory.createEmptyBorder();

		panel1.setLayout(null);

		panel1.setBackground(Color.white);

		scrollPane.setBounds(new Rectangle(5, 5, 303, 300));

		if (tableModeObject == null) {
			tableModeObject = new TableModel((new DD1001CodeTransIDQueryDialogHad())
					.getColumnData());

			this.setTable(table, tableModeObject);
		}

		scrollPane.getViewport().add(table, null);

		jButton1.setBounds(new Rectangle(160, 315, 70, 30));
		jButton1.setFont(new Font("Dialog", 0, 16));
		jButton1.setForeground(SystemColor.windowBorder);
		jButton1.setBorder(BorderFactory.createRaisedBevelBorder());

		jButton1.setText("確定");

		jButton2.setBounds(new Rectangle(235, 315, 70, 30));
		jButton2.setFont(new Font("Dialog", 0, 16));
		jButton2.setBorder(BorderFactory.createRaisedBevelBorder());

		jButton2.setText("取消");

		panel1.add(scrollPane, null);

		panel1.add(jButton1, null);

		panel1.add(jButton2, null);

		getContentPane().add(panel1, java.awt.BorderLayout.CENTER);
	}

	public void setTable(JTable table, TableModel model) {

		table.setAutoCreateColumnsFromModel(false);

		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		table.setModel(model);

		table.setRowSelectionAllowed(true);

		table.setSelectionForeground(Color.white);

		for (int k = 0; k < model.getColumnCount(); k++) {

			ColumnData col = model.getColumnDataAt(k);

			DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();

			renderer.setHorizontalAlignment(col.getAlignment());

			TableColumn column = new TableColumn(k, col.getWidth(), renderer, null);

			column.setHeaderValue(col.getTitle());

			table.addColumn(column);
		}

	}

	public static void main(String[] args) {

		new DD1001CodeTransIDQueryDialog().setVisible(true);
	}

}
