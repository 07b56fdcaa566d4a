/*
 * Modal dialog that collects a start and an end batch number through two ADBatchNoTypeChooser
 * fields laid out on a FormLayout panel, with OK and Cancel buttons. Clicking either button parses
 * its action command into m_iButtonClicked, then hides and disposes the dialog. A caller can then
 * compare that result with OPTION_OK and read both numbers through the getters.
 */
package com.minevel.codetrans.app.ad1001;

import com.minevel.codetrans.common.helper.ADBatchNoTypeChooser;
import com.ibm.achr.common.primitive.NullTK;
import com.ibm.achr.swing.widgets.SwingUtils;
import com.ibm.achr.swing.widgets.dialog.BaseDialog;
import com.ibm.achr.swing.widgets.dialog.MsgDialog;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class AD1001QueryDialog extends BaseDialog {
	
	
	private	ADBatchNoTypeChooser	_batchNoStart;
	private	ADBatchNoTypeChooser	_batchNoEnd;

	
	public static final int OPTION_OK = 1;
	public static final int OPTION_CANEL = 0;
	
	

	public AD1001QueryDialog(JFrame parent) {
		super(parent, "操作紀錄查詢", true);		
		initialize();
	}

	
	private void initialize() {

		setResizable(false);
		
		JPanel panel = new JPanel();
		panel.setBorder(SwingUtils.newTitledBorder("查詢條件"));
		panel.setPreferredSize(new Dimension(360, 120));
		// Columns 3, 5 and 7 hold the label, the choosers and the tilde; rows 1, 3 and 5 are
		// separated by related gaps.
		panel.setLayout(
				new FormLayout(
						new ColumnSpec[] {
								FormFactory.DEFAULT_COLSPEC,
								FormFactory.RELATED_GAP_COLSPEC,
								new ColumnSpec("right:default"),
								FormFactory.RELATED_GAP_COLSPEC,
								new ColumnSpec("70dlu"),
								FormFactory.RELATED_GAP_COLSPEC,
								new ColumnSpec("left:52dlu"), },
						new RowSpec[] { FormFactory.DEFAULT_ROWSPEC,
								FormFactory.RELATED_GAP_ROWSPEC,
								FormFactory.DEFAULT_ROWSPEC,
								FormFactory.RELATED_GAP_ROWSPEC,
								FormFactory.DEFAULT_ROWSPEC,}));

		// 批號標籤
		JLabel lblBatchNo = SwingUtils.newRightAlignedLabel("操作日期：");
		lblBatchNo.setText("批號：");
		panel.add(lblBatchNo, new CellConstraints(3, 1));
		
		setBody(panel);
		
		
		// 開始批號
		_batchNoStart = new ADBatchNoTypeChooser();

		// The start chooser sits in row 1 next to the label; the end chooser goes to row 3 of the
		// same column.
		panel.add(_batchNoStart, new CellConstraints(5, 1));
				
		
		// 結束批號
		_batchNoEnd = new ADBatchNoTypeChooser();

		panel.add(_batchNoEnd, new CellConstraints(5, 3));
		
		JLabel lblTo = new JLabel();
		lblTo.setText("~");
		panel.add(lblTo, new CellConstraints(7, 1));
		

		// 設置按扭
		setButtons(new ButtonPair[] {
				new ButtonPair("確定", OPTION_OK),
				new ButtonPair("取消", OPTION_CANEL), });

	}
	
	public String getbatchNoStart() {
		// Reads the chooser's current text through getSelectedText.
		return _batchNoStart.getSelectedText() ;
	}
	
	public String getbatchNoEnd() {
		return _batchNoEnd.getSelectedText() ;
	}
	
	public void actionPerformed(ActionEvent e) {
		Object obj = e.getSource();
		if (obj instanceof JButton) {
			// Sources other than buttons are ignored; an action command that is not an integer
			// throws NumberFormatException.
			m_iButtonClicked = Integer.parseInt(((JButton) obj).getActionCommand());
			setVisible(false);
			dispose();
		}
	}
	
	private boolean checkMainField() {
		try {
			
			// The start field is checked first; the first empty field's message is shown in an
			// error dialog and false is returned.
			if (NullTK.isNull(_batchNoStart.getSelectedItem().toString().trim())) {//輸入錯誤時要return給ui
				throw new Exception("請輸入開始批號 !!");
			} else if (NullTK.isNull(_batchNoEnd.getSelectedItem().toString().trim())) {//輸入錯誤時要return給ui
				throw new Exception("請輸入結束批號 !!");
			} 
		
		} catch (Exception ex) {
			MsgDialog.showErrorMsg(this, ex.getMessage());
			return false;
		}
		
		return true;
	}
	
	

}
