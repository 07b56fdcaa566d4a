/*
 * Presents a form of query conditions for submitted data: batch number, originator ID with a
 * lookup helper button, receiver account, receiver ID, a query-area mark, and a reply-status
 * choice. showDialog wraps a new panel in a modal dialog, records that dialog in the static CHILD,
 * and blocks until it closes. Clicking the search button turns the current field values into an
 * AD1002QueryBy, then hides and disposes CHILD, which lets showDialog return. The caller then
 * reads getQueryBy, which stays null when the dialog is closed without searching.
 */
package com.minevel.codetrans.app.ad1002;

import com.minevel.codetrans.common.helper.ADBatchNoTypeChooser;
import com.minevel.codetrans.common.helper.CIDHelper;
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

public class AD1002DataQueryDialog extends BasePanel  implements ItemListener{
	private static final long serialVersionUID = 5216138738516234532L;
	
	/**
	 * The constructor replaces this with an AlphaTextField before placing it, and does the same
	 * for the receiver account and ID fields; the query-area field becomes a GenericTextField.
	 */
	private JTextField cIdField = new JTextField();	
	private JTextField rclNoField = new JTextField();
	private JTextField pIdField = new JTextField(); // 收受者統一編號
	private JTextField markField = new JTextField(); // 查詢專用區
	
	private ADBatchNoTypeChooser comboBox_ByBatchNo; // 依批號
	
	private JRadioButton radioButtonAll = new JRadioButton();
	private JRadioButton radioButtonSuccess = new JRadioButton();
	private JRadioButton radioButtonFail = new JRadioButton();
	/**
	 * Groups the three status buttons so at most one is selected; because radioButtonAll starts
	 * selected, exactly one always is.
	 */
	private ButtonGroup buttonGroup = new ButtonGroup();

	private JButton cidButton = new JButton(); // 統一編號
	
	/**
	 * Static, so every instance shares it: showDialog sets it, and any panel's search click closes
	 * whichever dialog was shown last.
	 */
	private static JDialog CHILD = null;
	
	/**
	 * Stays null until the search button is first clicked, and each click replaces it with a new
	 * object.
	 */
	private AD1002QueryBy _queryBy = null; // 查詢依據
	private AD1002Model _model = null;
	private JButton conditionSearch = SwingUtils.newButton("查詢");
	
	public AD1002DataQueryDialog() {

		JPanel conditionPanel = new JPanel();
		conditionPanel.setBorder(SwingUtils.newTitledBorder("依條件查詢"));

		// There are seven columns: labels in column 1, fields and radio buttons in column 3, the
		// helper button in column 5 and the search button in column 7, with gaps between them.
		// Rows alternate between content and gap, so content uses the odd rows 1 to 19 and the
		// search button sits alone in row 19.
		conditionPanel.setLayout(new FormLayout(new ColumnSpec[] {
				new ColumnSpec("69dlu"),
				FormFactory.RELATED_GAP_COLSPEC,
				new ColumnSpec("60dlu"),
				new ColumnSpec("left:3dlu"),
				new ColumnSpec("15dlu"),
				FormFactory.RELATED_GAP_COLSPEC,
				new ColumnSpec("29dlu"),
				},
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
				}));
		this.add(conditionPanel);
		
		conditionPanel.add(SwingUtils.newRightAlignedLabel("批　號："), new CellConstraints(1,1));
		comboBox_ByBatchNo = new ADBatchNoTypeChooser();
		conditionPanel.add(comboBox_ByBatchNo, new CellConstraints(3,1));
		
		
		conditionPanel.add(SwingUtils.newRightAlignedLabel("發動者統一編號："), new CellConstraints(1,3));
		cIdField = new AlphaTextField();
		conditionPanel.add(cIdField, new CellConstraints(3, 3));
		
		cidButton = DefaultHelper.createHelperButton();
		conditionPanel.add(cidButton, new CellConstraints(5,3));
		CIDHelper cidHelper = new CIDHelper();
		cidHelper.setHelperButton(cidButton);		
		cidHelper.registerCallback(CIDHelper.CALLBACK_KEY_ORI_ID, cIdField);
		
		conditionPanel.add(SwingUtils.newRightAlignedLabel("收受者帳號："), new CellConstraints(1,5));
		rclNoField = new AlphaTextField();
		conditionPanel.add(rclNoField, new CellConstraints(3, 5));
		
		conditionPanel.add(SwingUtils.newRightAlignedLabel("收受者統一編號："), new CellConstraints(1,7));
		pIdField = new AlphaTextField();
		conditionPanel.add(pIdField, new CellConstraints(3, 7));
		
		conditionPanel.add(SwingUtils.newRightAlignedLabel("查詢專用區："), new CellConstraints(1,9));
		markField = new GenericTextField();
		conditionPanel.add(markField, new CellConstraints(3, 9));
		
		// radio-button
		conditionPanel.add(SwingUtils.newRightAlignedLabel("回覆狀態："), new CellConstraints(1,11));
		radioButtonAll.setText("全部資料");
		radioButtonAll.setSelected(true);
		buttonGroup.add(radioButtonAll);
		conditionPanel.add(radioButtonAll, new CellConstraints(3,11));
		// radio-button
		radioButtonSuccess.setText("回覆成功");
		buttonGroup.add(radioButtonSuccess);
		conditionPanel.add(radioButtonSuccess, new CellConstraints(3,13));
		// radio-button
		radioButtonFail.setText("回覆失敗");
		buttonGroup.add(radioButtonFail);
		conditionPanel.add(radioButtonFail, new CellConstraints(3,15));
		
		// This is a mouse listener rather than an action listener, so only a mouse click runs it,
		// not keyboard activation of the button.
		conditionSearch.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// The criteria are stored before the dialog closes, so they are ready when
				// showDialog's blocking setVisible returns.
				setQueryBy();
				// CHILD is null when no panel was ever shown through showDialog, as in main; the
				// click then only records the criteria.
				if (CHILD != null) {
					CHILD.setVisible(false);
					CHILD.dispose();
				}
			}
		});
		
		conditionPanel.add(conditionSearch, new CellConstraints(7,19,CellConstraints.FILL,CellConstraints.DEFAULT));
	}

	/**
	 * Builds a fresh query on each call from trimmed field text, so blank fields become empty
	 * strings that prepareSQL skips.
	 */
	private void setQueryBy(){
		AD1002QueryBy queryBy = new AD1002QueryBy();		
		// When the chooser has no items, the batch number is null rather than a selection.
		queryBy.P_BATNO = (comboBox_ByBatchNo.getItemCount()>0) ? 
		comboBox_ByBatchNo.getSelectedText(): null;
		queryBy.P_CID = cIdField.getText().trim();
		queryBy.P_RCLNO = rclNoField.getText().trim();
		queryBy.P_PID = pIdField.getText().trim();
		queryBy.MARK = markField.getText().trim();
		/*
		 *	2 : 回覆成功, 
		 *	3 : 回覆失敗 , 
		 *	"" : 全部資料
		 */
		if ( radioButtonSuccess.isSelected() ) {
			queryBy.P_STATUS = "2";
		}else if ( radioButtonFail.isSelected() ) {
			queryBy.P_STATUS = "3";
		}else queryBy.P_STATUS = "";
		this._queryBy = queryBy;
	}
	
	@SuppressWarnings("unchecked")
	private void initBatchNoComboBox() {
		this.comboBox_ByBatchNo.removeAllItems();
		_model = new AD1002Model();
		Iterator iter = _model.getAllBatchNo();
		comboBox_ByBatchNo.addItem("");
		while( iter.hasNext() ) {
			comboBox_ByBatchNo.addItem(iter.next());
		}
	}

	/**
	 * Modality is set before setVisible so that the call blocks. CHILD is set before that as well,
	 * because the search click reads it while the call is still blocked.
	 */
	public static AD1002DataQueryDialog showDialog(){
		AD1002DataQueryDialog _panel = new AD1002DataQueryDialog();
		JDialog dialog = new JDialog();
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.setContentPane(_panel);
		dialog.setTitle("提出資料查詢");
		dialog.setLocation(220, 120);
		dialog.pack();
		CHILD = dialog;
		dialog.setAlwaysOnTop(true);
		dialog.setModal(true);
		dialog.setVisible(true);
		
		return _panel;
	}

	public AD1002QueryBy getQueryBy() {
		return _queryBy;
	}
	
	public void itemStateChanged(ItemEvent e) {
	}

	public static void main(String[] args) {
		AD1002DataQueryDialog panel = new AD1002DataQueryDialog();
		
		JFrame frame = new JFrame("提出資料查詢");
		frame.add(panel);
		frame.setBounds(50, 50, 600, 500);
		frame.setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
		frame.setVisible(true);
	}

}
