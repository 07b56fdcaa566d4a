/*
 * Gathers query conditions from a batch-number chooser, four text fields and four status radio
 * buttons, in a panel that showDialog wraps in a modal JDialog. The static CHILD holds that
 * dialog, so the search button's handler can build a DD1002QueryBy from the widgets and then close
 * it. The modal setVisible call blocks, so showDialog returns only after the dialog closes. The
 * caller then reads getQueryBy, which stays null if the window was closed without a search.
 */
package com.minevel.codetrans.app.dd1002;

import com.minevel.codetrans.common.helper.CIDHelper;
import com.minevel.codetrans.common.helper.DDBatchNoTypeChooser;
import com.ibm.achr.swing.helper.DefaultHelper;
import com.ibm.achr.swing.txtfield.AlphaTextField;
import com.ibm.achr.swing.txtfield.GenericTextField;
import com.ibm.achr.swing.widgets.BasePanel;
import com.ibm.achr.swing.widgets.SwingUtils;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

public class DD1002DataQueryDialog extends BasePanel implements  ItemListener {
	
	private static final long serialVersionUID = 2422874800860269705L;
	private JTextField cIdField = new JTextField();
	private JTextField rclNoField = new JTextField();
	private JTextField rIdField = new JTextField();
	private JTextField markField = new JTextField();
	private DDBatchNoTypeChooser comboBox_ByBatchNo;
	private JRadioButton radioButtonAll = new JRadioButton();
	private JRadioButton radioButtonNoReply = new JRadioButton();
	private JRadioButton radioButtonAuthSuccess = new JRadioButton();
	private JRadioButton radioButtonAuthFail = new JRadioButton();
	private ButtonGroup buttonGroup = new ButtonGroup();
	private JButton cidButton  = new JButton();
    /**
     * Static, so it is shared by all instances: each showDialog call overwrites it, and a search
     * click in any panel closes the most recently shown dialog.
     */
    private static JDialog CHILD = null;
	private DD1002QueryBy _queryBy = null;
	
	private DD1002Model _model = null;
	private JButton conditionSearch = SwingUtils.newButton("查詢");
	
	public DD1002DataQueryDialog() {
		JPanel panel = new JPanel();
		panel.setBorder(SwingUtils.newTitledBorder("依條件查詢"));
		// Labels go in column 1, inputs in column 3 and the helper button in column 5. Odd rows 1
		// to 21 carry content and even rows are gaps, so the search button lands on row 21 in
		// column 7.
		panel.setLayout(new FormLayout(new ColumnSpec[] {
				new ColumnSpec("69dlu"),
				FormFactory.RELATED_GAP_COLSPEC,
				new ColumnSpec("60dlu"),
				new ColumnSpec("left:3dlu"),
				new ColumnSpec("15dlu"),
				FormFactory.RELATED_GAP_COLSPEC,
				new ColumnSpec("29dlu"),},
			new RowSpec[] {
				FormFactory.DEFAULT_ROWSPEC,
				FormFactory.RELATED_GAP_ROWSPEC,
				FormFactory.DEFAULT_ROWSPEC,
				FormFactory.RELATED_GAP_ROWSPEC,
				FormFactory.DEFAULT_ROWSPEC,
				FormFactory.RELATED_GAP_ROWSPEC,
				FormFactory.DEFAULT_ROWSPEC,
				FormFactory.RELATED_GAP_ROWSPEC,
				FormFactory.DEFAULT_ROWSPEC,
				FormFactory.RELATED_GAP_ROWSPEC,
				FormFactory.DEFAULT_ROWSPEC,
				FormFactory.RELATED_GAP_ROWSPEC,
				FormFactory.DEFAULT_ROWSPEC,
				FormFactory.RELATED_GAP_ROWSPEC,
				FormFactory.DEFAULT_ROWSPEC,
				FormFactory.RELATED_GAP_ROWSPEC,
				FormFactory.DEFAULT_ROWSPEC,
				FormFactory.RELATED_GAP_ROWSPEC,
				FormFactory.DEFAULT_ROWSPEC,
				FormFactory.RELATED_GAP_ROWSPEC,
				FormFactory.DEFAULT_ROWSPEC,}));

		add(panel);
		panel.add(SwingUtils.newRightAlignedLabel("批　號："), new CellConstraints(1,1));
		comboBox_ByBatchNo = new DDBatchNoTypeChooser();
		panel.add(comboBox_ByBatchNo, new CellConstraints(3,1));


		panel.add(SwingUtils.newRightAlignedLabel("發動者統一編號："), new CellConstraints(1,3));
		cIdField = new AlphaTextField();
		panel.add(cIdField, new CellConstraints(3,3));

		cidButton = DefaultHelper.createHelperButton();

		panel.add(cidButton, new CellConstraints(5,3));
		// Both cidButton and cIdField are handed to one CIDHelper, with cIdField registered under
		// the CALLBACK_KEY_ORI_ID key.
		CIDHelper cidHelper = new CIDHelper();
		cidHelper.setHelperButton(cidButton);
		cidHelper.registerCallback(CIDHelper.CALLBACK_KEY_ORI_ID, cIdField);

		panel.add(SwingUtils.newRightAlignedLabel("委繳戶帳號："), new CellConstraints(1,5));
		rclNoField = new AlphaTextField();
		panel.add(rclNoField, new CellConstraints(3,5));

		panel.add(SwingUtils.newRightAlignedLabel("委繳戶統一編號："), new CellConstraints(1,7));
		rIdField = new AlphaTextField();
		panel.add(rIdField, new CellConstraints(3,7));

		panel.add(SwingUtils.newRightAlignedLabel("查詢專用區："), new CellConstraints(1,9));
		markField = new GenericTextField();
		panel.add(markField, new CellConstraints(3,9));

		panel.add(SwingUtils.newRightAlignedLabel("授權狀態："), new CellConstraints(1,11));

		radioButtonAll.setText("全部資料");
		// All four radio buttons share buttonGroup, so only one is selected at a time, and the
		// all-data option starts selected.
		radioButtonAll.setSelected(true);

		buttonGroup.add(radioButtonAll);
		panel.add(radioButtonAll, new CellConstraints(3,11));
		
		radioButtonNoReply.setText("未回覆");
		buttonGroup.add(radioButtonNoReply);
		panel.add(radioButtonNoReply, new CellConstraints(3,13));
		
		radioButtonAuthSuccess.setText("回覆授權成功");
		buttonGroup.add(radioButtonAuthSuccess);
		panel.add(radioButtonAuthSuccess, new CellConstraints(3,15));

		radioButtonAuthFail.setText("回覆授權失敗");
		buttonGroup.add(radioButtonAuthFail);
		panel.add(radioButtonAuthFail, new CellConstraints(3,17));	

		// A mouse listener is used, so only a completed mouse click runs the search, not keyboard
		// activation. The query is built before CHILD is closed, so it is ready when showDialog
		// returns.
		conditionSearch.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				setQueryBy();
				if (CHILD != null) {
					CHILD.setVisible(false);
					CHILD.dispose();
				}
			}
		});
		panel.add(conditionSearch, new CellConstraints(7,21,CellConstraints.FILL, CellConstraints.DEFAULT));

	}
	/**
	 * Builds a fresh DD1002QueryBy from the current widgets and replaces any earlier one. Text
	 * fields are trimmed, so a blank field yields an empty string.
	 */
	private void setQueryBy() {
		String BATNO = "";
		String CID = "";
		String RCLNO = "";
		String RID = "";
		String MARK = "";
		String STATUS = "";
		
		DD1002QueryBy queryBy = new DD1002QueryBy();
		
		// An empty chooser yields null rather than an empty string; a chooser filled by
		// initBatchNoComboBox always has at least its empty first item.
		BATNO = comboBox_ByBatchNo.getItemCount() > 0 ? comboBox_ByBatchNo.getSelectedText() : null;
		CID = this.cIdField.getText().trim();
		RCLNO = this.rclNoField.getText().trim();
		RID = this.rIdField.getText().trim();
		MARK = this.markField.getText().trim();
		
		// Each status radio button maps to a code; for example, the auth-fail button gives "4".
		// The all-data button falls to the else branch and gives "".
		if (radioButtonNoReply.isSelected()) { 
			STATUS = "2";
		}
		else if(radioButtonAuthSuccess.isSelected()) {
			STATUS = "3";
		}
		else if(radioButtonAuthFail.isSelected()) {
			STATUS = "4";
		}
		else {
			STATUS = "";
		}
		queryBy.BATNO = BATNO;
		queryBy.CID = CID;
		queryBy.RCLNO = RCLNO;
		queryBy.RID = RID;
		queryBy.MARK = MARK;
		queryBy.STATUS = STATUS;
		this._queryBy = queryBy;
		
	}
	/**
	 * Clears the chooser and refills it from a new DD1002Model: first an empty entry, then each
	 * batch number its iterator yields.
	 */
	private void initBatchNoComboBox() {
		comboBox_ByBatchNo.removeAllItems();
		_model = new DD1002Model();
		Iterator iter = _model.getAllBatchNo();
		comboBox_ByBatchNo.addItem("");
		while (iter.hasNext()) 
			comboBox_ByBatchNo.addItem(iter.next());
	}
	/**
	 * CHILD must be set before setVisible(true), because the modal call blocks until the dialog
	 * closes and the search handler needs CHILD to close it.
	 */
	public static DD1002DataQueryDialog showDialog() {
		DD1002DataQueryDialog dialog = new DD1002DataQueryDialog();
		JDialog childDialog = new JDialog();
		childDialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		childDialog.setContentPane(dialog);
		childDialog.setTitle("提出資料查詢");
		childDialog.setLocation(220, 120);
		childDialog.pack();
		CHILD = childDialog;
		childDialog.setAlwaysOnTop(true);
		childDialog.setModal(true);
		childDialog.setVisible(true);
		return dialog;
	}
	public DD1002QueryBy getQueryBy() {
		return this._queryBy;
	}
	
	public void itemStateChanged(ItemEvent e) {
	}
	/**
	 * Shows the panel in a plain frame with no CHILD dialog, so a search click only records the
	 * query.
	 */
	public static void main(String[] args) {
		DD1002DataQueryDialog page = new DD1002DataQueryDialog();
		JFrame frame = new JFrame("提出資料查詢");
		frame.add(page);
	    frame.setBounds(50,50,600,500);
	    frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		frame.setVisible(true);
	}

}
