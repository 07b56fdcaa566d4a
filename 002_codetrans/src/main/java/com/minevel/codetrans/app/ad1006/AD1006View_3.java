/*
 * Builds a Swing form for printing SC notices by condition: a batch-number combo box filled from
 * AD1006Model, a read-only file submission date that follows the selected batch, one posting date
 * chooser, and a choice of one or two notices per A4 page. Choosing a batch fires actionPerformed,
 * which refreshes the submission date through autoInsertBatNoValue. The preview button refills the
 * shared map through setUserOptions with type SC, the batch, the posting date split into year,
 * month and day, and the format, then hands it to AD1006Print. Unlike the SD form, no debit date
 * is collected, so the map carries no cDate keys.
 */
package com.minevel.codetrans.app.ad1006;

import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.util.DateConverter;
import com.ibm.achr.database.impl.DataBeanImpl;
import com.ibm.achr.swing.widgets.BasePanel;
import com.ibm.achr.swing.widgets.SwingUtils;
import com.ibm.achr.swing.widgets.dialog.MsgDialog;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.toedter.calendar.JDateChooser;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * 依條件列印通知單（SC）：批號、入帳日期及列印選項
 */
public class AD1006View_3 
	extends BasePanel
	implements ActionListener {

	
	private static final long serialVersionUID = -1545291895992280967L;

	public static final int OPTION_OK = 1;
	public static final int OPTION_CANCEL = 0;
	
	/**
	 * These labels are only the radio button texts; getFormat reports the choice as "1" or "2".
	 */
	public static final String PRINT_FORMAT1 = "A4一頁印一張通知單";
	public static final String PRINT_FORMAT2 = "A4一頁印二張通知單";

	public JRadioButton radioButton1 = new JRadioButton();
	public JRadioButton radioButton2 = new JRadioButton();
	/**
	 * Keeps at most one of the two format buttons selected, which getFormat relies on.
	 */
	private ButtonGroup buttonGroup = new ButtonGroup();

	private JComboBox comboBox_ByBatchNo;
	private JTextField tDateField;
	
	private JDateChooser jDateChooser_iDate = null;

	private JButton doPrint = null;
	private JButton doReset = null;

	/**
	 * Created while filling the combo box and reused for each submission-date lookup.
	 */
	private AD1006Model _model = null;
	/**
	 * One map is kept and overwritten on every print; setUserOptions returns this same object.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	private Logger _logger = LoggerFactory.getLogger(this.getClass());

	public AD1006View_3() {
		super();
		this.setLayout(new BorderLayout());
		this.initialize();
	}
	
	public JPanel initialize() {
		// 畫面上方區域
		JPanel jPanelTop = new JPanel();

		// Same fifteen-row grid as the SD form, although only one date row is used here.
		FormLayout layout = new FormLayout(
				new ColumnSpec[] {
						new ColumnSpec("60dlu"),
						FormFactory.RELATED_GAP_COLSPEC,
						new ColumnSpec("100dlu"),
						FormFactory.RELATED_GAP_COLSPEC,
						FormFactory.DEFAULT_COLSPEC
					},
				new RowSpec[] {
						new RowSpec("20dlu"),
						FormFactory.RELATED_GAP_ROWSPEC,
						new RowSpec("20dlu"),
						FormFactory.RELATED_GAP_ROWSPEC,
						new RowSpec("20dlu"),
						FormFactory.RELATED_GAP_ROWSPEC,
						new RowSpec("20dlu"),
						FormFactory.RELATED_GAP_ROWSPEC,
						FormFactory.DEFAULT_ROWSPEC,
						FormFactory.RELATED_GAP_ROWSPEC,
						new RowSpec("20dlu"),
						FormFactory.RELATED_GAP_ROWSPEC,
						new RowSpec("20dlu"),
						FormFactory.RELATED_GAP_ROWSPEC,
						FormFactory.DEFAULT_ROWSPEC
					}
				);
		
		jPanelTop.setLayout(layout);

		jPanelTop.add(SwingUtils.newRightAlignedLabel("批　號："), new CellConstraints(1, 1));		
		comboBox_ByBatchNo = new JComboBox();		
		jPanelTop.add(comboBox_ByBatchNo, new CellConstraints(3, 1));		
		this.initBatchNoComboBox();
		// Registered after filling, because the first addItem selects that item and would
		// otherwise call autoInsertBatNoValue before tDateField exists.
		comboBox_ByBatchNo.addActionListener(this);
		
		
		jPanelTop.add(SwingUtils.newRightAlignedLabel("檔案提出日期："), new CellConstraints(1, 3));
		tDateField = new JTextField();
		tDateField.setEditable(false);

		jPanelTop.add(tDateField, new CellConstraints(3, 3));		
		//readOnly
		if (comboBox_ByBatchNo.getItemCount() > 0) {
			String theFirstValue = comboBox_ByBatchNo.getItemAt(0).toString();
			this.autoInsertBatNoValue(theFirstValue);
		}
		
		
		jPanelTop.add(SwingUtils.newRightAlignedLabel("入帳日期："), new CellConstraints(1, 5));
		// jDateChooser_iDate holds the posting date. Its value is sent under the iDate keys.
		jPanelTop.add(this.getJDateChooser_iDate(), new CellConstraints(3, 5));

		// The print options keep rows 11 and 13, so rows 7 and 9 stay empty below the posting
		// date.
		jPanelTop.add(SwingUtils.newRightAlignedLabel("列印選項："), new CellConstraints(1, 11));
		this.radioButton1.setText(PRINT_FORMAT1);
		this.radioButton1.setSelected(true);
		this.buttonGroup.add(this.radioButton1);
		jPanelTop.add(this.radioButton1, new CellConstraints(3, 11));

		this.radioButton2.setText(PRINT_FORMAT2);
		this.buttonGroup.add(this.radioButton2);
		jPanelTop.add(this.radioButton2, new CellConstraints(3, 13));
		
		doPrint = new JButton();
		doPrint.setName("doPrint");
		doPrint.setText("預覽列印");

		doReset = new JButton();
		doReset.setName("doReset");
		doReset.setText("清除");
		
		JPanel q1Panel = new JPanel();
		q1Panel.setLayout(new FlowLayout(FlowLayout.LEFT));
		q1Panel.setBorder(SwingUtils.newTitledBorder("依條件列印"));
		q1Panel.add(jPanelTop);

		JPanel q1Command = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		q1Command.add(doPrint);
		q1Command.add(doReset);

		JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.add(q1Panel, BorderLayout.NORTH);
		mainPanel.add(q1Command, BorderLayout.CENTER);

		add(mainPanel);
		
		//新增功能鍵事件
		doPrint.addActionListener(new ActionListener() {
			// actionPerformed fires for mouse clicks and for keyboard activation of the
			// button.
			@Override
			public void actionPerformed(ActionEvent e) {
				// Without a batch, setUserOptions has no selected item to read, so printing is
				// refused with a warning.
				if (comboBox_ByBatchNo.getItemCount() < 1) {
					MsgDialog.showWarningMsg(getParentFrame(), "請先於「批號管理」新增批號。");
					return;
				}
				
				map = setUserOptions();//列印時每次進來重取一次使用者選擇條件
				
				// Each click builds a new AD1006Print from the connection name and the refilled
				// map; a false result from print() is reported as no data.
				if (!new AD1006Print("CODEDB", map).print()) {
					MsgDialog.showInfoDialog(getParentFrame(), "查無資料，請選擇其他批號。");
				}
			}
		});

		doReset.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The batch is reset through the combo box, whose action events drive the
				// submission date refresh.
				if (comboBox_ByBatchNo.getItemCount() > 0) {
					comboBox_ByBatchNo.setSelectedIndex(0);
				}
				// The posting date returns to today, its value at creation.
				jDateChooser_iDate.setDate(new Date());				
				radioButton1.setSelected(true);
			}}
		);
		
		return mainPanel;
	}
	
	/**
	 * 批號下拉選單
	 */
	private void initBatchNoComboBox() {
		// Clearing first keeps a repeated fill from adding batch numbers twice.
		comboBox_ByBatchNo.removeAllItems();
		
		_model = new AD1006Model();
		for(Iterator it = _model.getAllBatchNo();it.hasNext();) {
			comboBox_ByBatchNo.addItem(it.next());
		}		
	}

	/**
	 * Creates the posting-date chooser once, showing today in yyyy/MM/dd, and returns that
	 * instance on later calls.
	 */
	private JPanel getJDateChooser_iDate() {
		if(jDateChooser_iDate==null){
			jDateChooser_iDate = new JDateChooser();
			jDateChooser_iDate.setDateFormatString("yyyy/MM/dd");
			jDateChooser_iDate.setDate(new Date());
			jDateChooser_iDate.setVisible(true);
		}
		return jDateChooser_iDate;
	}
	
	/**
	 * The posting date from getIDate is eight characters in yyyyMMdd order, so substrings 0–4, 4–6
	 * and 6–8 give year, month and day.
	 */
	private Map<String, String> setUserOptions() {
		
		map.put("type", "SC");
		map.put("JasperName", "SC");
		map.put("batNo", comboBox_ByBatchNo.getSelectedItem().toString());
		map.put("iDate_Year", this.getIDate().substring(0, 4));
		map.put("iDate_Month", this.getIDate().substring(4, 6));
		map.put("iDate_Day", this.getIDate().substring(6, 8));		
		map.put("printFormat", this.getFormat());
		
		map.put("preview", "true");
		
		return map;
	}
	
	/**
	 * 批號下拉，選取後顯示提出日(readonly)
	 */
	private void autoInsertBatNoValue(String batNo) {
		// Only the first row's P_TDATE is shown. With no rows or on an exception, the field is left
		// empty, and the exception is only logged.
		tDateField.setText("");
		try {
			//提出日(readonly)
			Vector v = null;
			v = (Vector) _model.getTDate(batNo);
			if (v.size() > 0) {
				tDateField.setText(((DataBeanImpl) v.get(0)).getField("P_TDATE").toString());
			}
			
		} catch (Exception e) {
			_logger.logError("AD1006View autoInsertBatNoValue():", e);
		}
	}

	/**
	 * Formats the posting-date chooser's value as yyyyMMdd; it depends on the chooser having been
	 * created by initialize.
	 */
	public String getIDate() {
		return DateConverter.formatDateTime(jDateChooser_iDate.getDate(),"yyyyMMdd");
	}
	

	/**
	 * Returns "1" for one notice per page and "2" whenever radioButton1 is not selected.
	 */
	public String getFormat() {
		String value = "";
		if (radioButton1.isSelected())
		{
			value = "1";
		}
		else
		{
			value = "2";
		}
		return value;
	}
	
	public void itemStateChanged(ItemEvent e) {
	}

	/**
	 * Handles action events from the batch combo box, the only component this panel registers
	 * itself on.
	 */
	@Override
	public void actionPerformed(ActionEvent evt) {
			if (comboBox_ByBatchNo.getItemCount() < 1) {
				MsgDialog.showWarningMsg(getParentFrame(), "請先於「批號管理」新增批號。");
				return;
			}			
			
			//提出日(readonly)
			String id = (String) ((JComboBox) evt.getSource()).getSelectedItem();
			if (id.length() > 0) {
				this.autoInsertBatNoValue(id);
			}
	}
	
}
