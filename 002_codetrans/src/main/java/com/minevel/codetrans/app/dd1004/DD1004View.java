/*
 * Builds a Swing panel that copies records into a new batch. The user clicks Add, loads source
 * rows by batch number or by CID through DD1004Model, moves rows between a source table and a
 * target table, and confirms to write them as CSUBMIT records. Every source query puts a new model
 * on the source table, then re-applies the widths, hidden columns and renderers registered in
 * initialize. Add, Confirm and Cancel switch controls on and off through unlockField2Edit,
 * lockAllField and resetAllField. Confirm validates with checkField, numbers the rows from
 * AD1002Model.findMaxSeq, and writes the batch row before its detail rows.
 */
package com.minevel.codetrans.app.dd1004;

import com.minevel.codetrans.app.ad1001.AD1001Model;
import com.minevel.codetrans.app.ad1002.AD1002Model;
import com.minevel.codetrans.db.data.CSUBMIT;
import com.minevel.codetrans.db.data.PREDATA;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.primitive.NullTK;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.common.util.DateConverter;
import com.ibm.achr.database.impl.DataBeanImpl;
import com.ibm.achr.swing.maintaintool.MaintainTableModel;
import com.ibm.achr.swing.maintaintool.ReadonlyMaintainTableModel;
import com.ibm.achr.swing.maintaintool.Transfer2RocYear;
import com.ibm.achr.swing.pattern.manage.DataManageConsole;
import com.ibm.achr.swing.pattern.manage.DataManageConsole.Mode;
import com.ibm.achr.swing.pattern.manage.DataManageEvent;
import com.ibm.achr.swing.pattern.manage.DataManageEvent.ActionType;
import com.ibm.achr.swing.pattern.manage.NumberTableCellRenderer;
import com.ibm.achr.swing.rowset.Rowset;
import com.ibm.achr.swing.rowset.RowsetTableModel;
import com.ibm.achr.swing.tablesort.SortableJTable.MixinType;
import com.ibm.achr.swing.txtfield.AlphaTextField;
import com.ibm.achr.swing.txtfield.DigitalTextField;
import com.ibm.achr.swing.txtfield.GenericTextField;
import com.ibm.achr.swing.widgets.BasePanel;
import com.ibm.achr.swing.widgets.SwingUtils;
import com.ibm.achr.swing.widgets.dialog.MsgDialog;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.commons.lang.StringUtils;

/**
 * The panel is its own ActionListener for the four move buttons. actionPerformed matches the
 * action command, which for these buttons defaults to their text.
 */
public class DD1004View extends BasePanel implements ActionListener {

	private static final long serialVersionUID = 1754610953767794740L;

	/**
	 * Groups radioButton_ByBatchNo and radioButton_ByCid, so the source is chosen either by batch
	 * number or by CID, never both.
	 */
	private ButtonGroup buttonGroup_2 = new ButtonGroup();
	private JRadioButton achp01Button;
	private JRadioButton achp03Button;
	private JRadioButton radioButtonSuccess;
	private JRadioButton radioButtonDuplicate;
	private JRadioButton radioButtonSuccessDuplicate;
	private JRadioButton radioButtonAll;
	private JRadioButton radioButton_ByBatchNo;
	private JRadioButton radioButton_ByCid;
	private JComboBox comboBox_ByBatchNo;
	private JComboBox comboBox_ByCid;
	private JCheckBox checkBox_Cid;
	private JCheckBox checkBox_Mark;
	private JButton button_selectOne;
	private JButton button_selectAll;
	private JButton button_removeOne;
	private JButton button_removeAll;
	/**
	 * Groups the four code-filter radio buttons whose choice decides the code passed to the source
	 * queries.
	 */
	private ButtonGroup buttonGroup_1 = new ButtonGroup();
	/**
	 * Groups achp01Button and achp03Button. The choice sets pSCHDField, the rule checkField
	 * applies to it, and the file format written on Confirm.
	 */
	private ButtonGroup buttonGroup = new ButtonGroup();
	/**
	 * initItemView builds its own local scroll panes, so this field is not part of the layout it
	 * returns.
	 */
	public JScrollPane scrollPane = new JScrollPane();
	private JToolBar _toolbar = SwingUtils.newToolBar();
	Border border;
	TitledBorder titledBorder;
	public JPanel mainPanel = new JPanel();
	public JPanel subPanel = new JPanel();
	private JPanel toolBarPanel;
	private JPanel batchNoPanel;
	private JPanel conditionPanel;
	private JPanel batchInfoPanel;
	private JPanel extraFieldPanel;
	private JPanel sourcePanel;
	private JPanel selectButtonPanel;
	private JPanel targetPanel;
	private JPanel summayView;

	private JPanel topPanel;
	private JPanel bodyPanel;
	private JPanel copyPanel;
	
	public JPanel checkPanel = new JPanel();
	
	/**
	 * sourceView lists the rows from the last query, and targetView holds the rows that Confirm
	 * will write. Rows move between them only through actionPerformed.
	 */
	private WorkingTable sourceView = null;
	private WorkingTable targetView = null;

	JToolBar toolBar = new JToolBar();
	protected JTable _listViewTable = null;

	public JLabel batNoLabel = new JLabel();
	public JLabel dateLabel = new JLabel();
	public JLabel sorgLabel = new JLabel();
	public JLabel cIdLabel = new JLabel();
	public JLabel tIXLabel = new JLabel();
	public JLabel pBankLabel = new JLabel();
	public JLabel rBankLabel = new JLabel();
	public JLabel rclNoLabel = new JLabel();
	public JLabel rIdLabel = new JLabel();
	public JLabel userNoLabel = new JLabel();
	public JLabel adMarkLabel = new JLabel();
	public JLabel noteLabel = new JLabel();
	public JLabel markLabel = new JLabel();
	public JLabel seqLabel = new JLabel();
	public JLabel rCodeLabel = new JLabel();
	public JLabel rDateLabel = new JLabel();
	public JLabel limitAmtLabel = new JLabel();
	public JLabel summaryLabel_1 = new JLabel();
	public JLabel summaryLabel_2 = new JLabel();

	protected JTextField newBatNoField = new JTextField();
	private JTextField batNoField = new JTextField();
	private JTextField dateField = new JTextField();
	private JTextField sorgField = new JTextField();
	private JTextField pclNoField = new JTextField();
	private JTextField pSCHDField = new JTextField();
	private JTextField tIxField = new JTextField();
	private JTextField pBankField = new JTextField();
	private JTextField rBankField = new JTextField();
	private JTextField rclNoField = new JTextField();
	private JTextField rIdField = new JTextField();
	private JTextField userNoField = new JTextField();
	private JTextField adMarkField = new JTextField();
	private JTextField noteField = new JTextField();
	private JTextField markField = new JTextField();
	private JTextField seqField = new JTextField();
	private JTextField rCodeField = new JTextField();
	private JTextField rDateField = new JTextField();
	private JTextField limitAmtField = new JTextField();

	private JButton button_Add = new JButton();
	private JButton button_Confirm = new JButton();	
	private JButton button_Cancel = new JButton();
	private JButton tIxButton = new JButton();
	private JButton admarkButton = new JButton();

	private static final String ACT_NAME = "DD1004 提出資料管理";

	public static final String COLUMN_BATNO = "批　號";
	public static final String COLUMN_DATE = "檔案提出日期";
	public static final String COLUMN_SORG = "提出代表行代號";
	public static final String COLUMN_CID = "發動者統一編號";
	public static final String COLUMN_TIX = "交易代號";
	public static final String COLUMN_PBANK = "提出分行代號";
	public static final String COLUMN_RBANK = "收受行代號";
	public static final String COLUMN_RCLNO = "委繳戶帳號";
	public static final String COLUMN_RID = "委繳戶統一編號";
	public static final String COLUMN_USERNO = "用戶號碼";
	public static final String COLUMN_ADMARK = "新增或取消";
	public static final String COLUMN_NOTE = "發動者專區";
	public static final String COLUMN_MARK = "查詢專用區";
	public static final String COLUMN_SEQ = "交易序號";
	public static final String COLUMN_RCODE = "回覆訊息";
	public static final String COLUMN_FILLER = "保留欄位";
	public static final String COLUMN_RDATE = "回覆日期";
	public static final String COLUMN_LIMIT_AMT = "扣款限額";
	
	/**
	 * These are instance fields. They must stay declared above column, because instance
	 * initializers run in textual order and column would otherwise capture null headers.
	 */
	public String DISP_COLUMN_RID = "收受者統一編號";
	public String DISP_COLUMN_RCODE = "授權回覆訊息";
	public String DISP_COLUMN_TYPE = "交易型態";
	public String DISP_COLUMN_RCLNO = "收受者帳號";
	public String DISP_COLUMN_NOTE = "發動者專用區";

	private static final String SELECTONE = "選擇一筆";
	private static final String SELECTALL = "選擇全部";
	private static final String REMOVEONE = "移除一筆";
	private static final String REMOVEALL = "移除全部";


	/**
	 * Header order fixes the indexes onClickConfirm reads: 0 CID, 1 PBANK, 3 TIX, 4 RBANK, 5
	 * RCLNO, 6 RID, 7 USERNO, 10 NOTE, 11 MARK, 12 ADMARK. Reordering this array shifts which
	 * value lands in each CSUBMIT field.
	 */
	private Object[] column = { COLUMN_CID, COLUMN_PBANK, COLUMN_SEQ, COLUMN_TIX, COLUMN_RBANK, DISP_COLUMN_RCLNO, DISP_COLUMN_RID, COLUMN_USERNO, DISP_COLUMN_RCODE,
			DISP_COLUMN_TYPE, DISP_COLUMN_NOTE, COLUMN_MARK, COLUMN_ADMARK, COLUMN_LIMIT_AMT };

	/**
	 * Holds the most recently built table model. Each WorkingTable constructor and each source
	 * query reassigns it.
	 */
	private MaintainTableModel item = null;
	/**
	 * Zero-row data, used to build models that have the full header but no rows.
	 */
	private Object[][] empty = new Object[][] {};
	private DD1004Model _model = null;
	PREDATA oldData = new PREDATA();

	private Logger _logger = LoggerFactory.getLogger(getClass());

	private Map<String, Boolean> _originalButtonState = new HashMap<String, Boolean>();
	/**
	 * keepOriginalState saves the mode here before Add or Confirm, and restoreOriginalState puts
	 * it back.
	 */
	private DataManageConsole.Mode _originalMode = null;

	/**
	 * All work happens in initialize, which queries DD1004Model to fill both combo boxes, so
	 * constructing the panel reads from the data layer.
	 */
	public DD1004View() {
		initialize();
	}

	/**
	 * These fields are declared below the constructor, but every instance field initializer runs
	 * before the constructor body, so initialize sees them non-null. _mode changes only through
	 * setMode.
	 */
	private Mode _mode = Mode.MODE_NAVIGATE;
	private Map<String, Integer> _mapColWidth = new HashMap<String, Integer>();

	private Map<String, MixinType> _mixinTypes = new HashMap<String, MixinType>();

	/**
	 * Order matters here. The WorkingTable constructors inside initItemView size their columns
	 * before any preferred widths are registered, so the two configTableColumnWidth calls at the
	 * end apply widths again with the registered values.
	 */
	private void initialize() {
		_model = new DD1004Model();
		add(initItemView());

		// initItemView has already run lockAllField(true). So while items are added,
		// radioButton_ByBatchNo and comboBox_ByCid are disabled, and the combo listeners fired by
		// the first items skip their queries.
		initBatchNoComboBox();
		initCidComboBox();

		// Only COLUMN_LIMIT_AMT gets the right-aligned number renderer in
		// configMixinTypeTableHeader.
		registerMixinTypeColumn(COLUMN_LIMIT_AMT, MixinType.DecimalText);
		
		// These widths replace the header-derived width that configTableColumnWidth computes for
		// these columns.
		registerColumnPreferredWidth(COLUMN_USERNO, 100);
		registerColumnPreferredWidth(COLUMN_MARK, 120);
		registerColumnPreferredWidth(DISP_COLUMN_RCLNO, 100);
		registerColumnPreferredWidth(DISP_COLUMN_NOTE, 120);
		registerColumnPreferredWidth(COLUMN_LIMIT_AMT, 100);

		configTableColumnWidth(sourceView);
		configTableColumnWidth(targetView);
	}



	/**
	 * Creates every control and nests the panels. topPanel (toolbar and batch number) and
	 * bodyPanel (conditions, batch info, extra fields) go into checkPanel at the top, and
	 * copyPanel (source table with move buttons, target table with counts) fills the rest. It sets
	 * this panel's layout as a side effect and returns the outer panel for initialize to add.
	 */
	public JPanel initItemView() {
		setLayout(new BorderLayout());

		// toolBarPanel, topPanel, bodyPanel and copyPanel are replaced further down; the other
		// panels keep these instances.
		toolBarPanel = new JPanel();
		batchNoPanel = new JPanel();
		conditionPanel = new JPanel();
		batchInfoPanel = new JPanel();
		extraFieldPanel = new JPanel();
		sourcePanel = new JPanel();
		selectButtonPanel = new JPanel();
		targetPanel = new JPanel();
		summayView = new JPanel();
		topPanel = new JPanel();
		bodyPanel = new JPanel();
		copyPanel = new JPanel();


		toolBarPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		toolBarPanel.setBorder(SwingUtils.createDefaultBorder(new Insets(5, 5, 5, 5), new Insets(0, 2, 0, 2)));

		// CellConstraints below index these column specs from 1: the label at 2, the new batch
		// field at 4, the two format buttons at 6 and 8, and the pSCHDField label and field at 10
		// and 12.
		batchNoPanel.setLayout(new FormLayout(new ColumnSpec[] { new ColumnSpec("left:8dlu"), FormFactory.DEFAULT_COLSPEC, FormFactory.RELATED_GAP_COLSPEC,
				new ColumnSpec("60dlu"), new ColumnSpec("left:20dlu"), new ColumnSpec("60dlu"), FormFactory.RELATED_GAP_COLSPEC,
				new ColumnSpec("60dlu"), FormFactory.RELATED_GAP_COLSPEC, new ColumnSpec("60dlu"), FormFactory.RELATED_GAP_COLSPEC, new ColumnSpec("60dlu"),
				FormFactory.RELATED_GAP_COLSPEC },new RowSpec[] { new RowSpec("20dlu")}));

		conditionPanel.setBorder(SwingUtils.newTitledBorder(
				"\u4f9d\u689d\u4ef6\u67e5\u8a62"));
		conditionPanel.setLayout(new FormLayout(new ColumnSpec[] { FormFactory.DEFAULT_COLSPEC, FormFactory.RELATED_GAP_COLSPEC,
				new ColumnSpec("60dlu"), FormFactory.RELATED_GAP_COLSPEC, new ColumnSpec("60dlu"), FormFactory.RELATED_GAP_COLSPEC,
				new ColumnSpec("75dlu"), FormFactory.RELATED_GAP_COLSPEC, new ColumnSpec("35dlu"), FormFactory.RELATED_GAP_COLSPEC,
				new ColumnSpec("55dlu"), FormFactory.RELATED_GAP_COLSPEC, new ColumnSpec("60dlu") },
				new RowSpec[] { new RowSpec("18dlu"), new RowSpec("18dlu"), new RowSpec("18dlu"), new RowSpec("default") }));

		batchInfoPanel.setBorder(SwingUtils.newTitledBorder(
		"\u6279\u865f\u57fa\u672c\u8cc7\u6599"));
		batchInfoPanel.setLayout(new FormLayout(new ColumnSpec[] { new ColumnSpec("55dlu"), FormFactory.RELATED_GAP_COLSPEC,
				new ColumnSpec("60dlu"), FormFactory.RELATED_GAP_COLSPEC, FormFactory.DEFAULT_COLSPEC, FormFactory.RELATED_GAP_COLSPEC,
				FormFactory.DEFAULT_COLSPEC, FormFactory.RELATED_GAP_COLSPEC, new ColumnSpec("60dlu"), FormFactory.RELATED_GAP_COLSPEC,
				FormFactory.DEFAULT_COLSPEC, FormFactory.RELATED_GAP_COLSPEC, FormFactory.DEFAULT_COLSPEC, FormFactory.RELATED_GAP_COLSPEC,
				new ColumnSpec("60dlu") }, new RowSpec[] { new RowSpec("18dlu") }));

		extraFieldPanel.setBorder(SwingUtils.newTitledBorder(
		"\u984D\u5916\u8907\u88FD\u6B04\u4F4D"));
		extraFieldPanel.setLayout(new FormLayout(new ColumnSpec[] { FormFactory.DEFAULT_COLSPEC, FormFactory.RELATED_GAP_COLSPEC,
				new ColumnSpec("60dlu"), FormFactory.RELATED_GAP_COLSPEC, new ColumnSpec("60dlu"), FormFactory.RELATED_GAP_COLSPEC,
				new ColumnSpec("60dlu"), FormFactory.RELATED_GAP_COLSPEC, new ColumnSpec("60dlu"), FormFactory.RELATED_GAP_COLSPEC,
				new ColumnSpec("60dlu") }, new RowSpec[] { new RowSpec("18dlu") }));
		
		summayView.setLayout(new FormLayout(new ColumnSpec[] {
				new ColumnSpec("60dlu"), FormFactory.RELATED_GAP_COLSPEC,
				new ColumnSpec("60dlu"), FormFactory.RELATED_GAP_COLSPEC,
				new ColumnSpec("60dlu")}, new RowSpec[] { new RowSpec("bottom:15dlu") }));

		FlowLayout flow = new FlowLayout();
		flow.setAlignment(FlowLayout.CENTER);
		selectButtonPanel.setLayout(flow);


		// Each toolbar icon is rescaled to 22 by 22 pixels before its button is built.
		ImageIcon button_AddIcon = SwingUtils.getImageIcon("res/icons/22x22/add.png");
		button_AddIcon.setImage(button_AddIcon.getImage().getScaledInstance(22, 22, Image.SCALE_DEFAULT));
		button_Add = new JButton(button_AddIcon);
		button_Add.setBorder(new EmptyBorder(6, 8, 6, 8));
		button_Add.setText("新增");
		// Saves the mode, unlocks the list view and runs onClickAdd. If Add refuses, the saved
		// mode is put back and the list view is locked again.
		button_Add.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionevent) {
				keepOriginalState();
				toAddMode();
				if (!onClickAdd(new DataManageEvent(this, ActionType.ACTION_ADD))) {
					restoreOriginalState();
					toNavigateMode();
					return;
				}
			}
		});
		_toolbar.add(button_Add);
		// The same _toolbar is added after each button. A component has only one parent, so
		// toolBarPanel ends up holding one toolbar with all three buttons.
		toolBarPanel.add(_toolbar, new CellConstraints());

		ImageIcon button_ConfirmIcon = SwingUtils.getImageIcon("res/icons/22x22/ok.png");
		button_ConfirmIcon.setImage(button_ConfirmIcon.getImage().getScaledInstance(22, 22, Image.SCALE_DEFAULT));
		button_Confirm = new JButton(button_ConfirmIcon);
		button_Confirm.setBorder(new EmptyBorder(6, 8, 6, 8));
		button_Confirm.setText("確定");
		
		// Only a successful confirm restores the saved mode. A failed confirm leaves the form as
		// entered, so the user can correct it and confirm again.
		button_Confirm.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionevent) {
				keepOriginalState();
				if (!onClickConfirm(new DataManageEvent(this, ActionType.ACTION_CONFIRM))) {
					if (getMode() == Mode.MODE_ADD || getMode() == Mode.MODE_EDIT)
						return;
					return;
				}
				restoreOriginalState();
			}
		});

		_toolbar.add(button_Confirm);
		toolBarPanel.add(_toolbar, new CellConstraints());

		ImageIcon button_CancelIcon = SwingUtils.getImageIcon("res/icons/22x22/cancel.png");
		button_CancelIcon.setImage(button_CancelIcon.getImage().getScaledInstance(22, 22, Image.SCALE_DEFAULT));
		button_Cancel = new JButton(button_CancelIcon);
		button_Cancel.setBorder(new EmptyBorder(6, 8, 6, 8));
		button_Cancel.setText("取消");
		// onClickReset always returns true, so Cancel always clears and locks the form and then
		// locks the list view.
		button_Cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionevent) {
				if (!onClickReset(new DataManageEvent(this, ActionType.ACTION_RESET)))
					return;
				toNavigateMode();
			}
		});
		_toolbar.add(button_Cancel);
		toolBarPanel.add(_toolbar, new CellConstraints());

		JLabel lbBatchNo = SwingUtils.newRightAlignedLabel("批　號：");
		lbBatchNo.setText("批號：");
		lbBatchNo.setHorizontalAlignment(SwingConstants.LEFT);
		batchNoPanel.add(lbBatchNo, new CellConstraints(2, 1));
		// A ten-character AlphaTextField. onClickAdd fills it, and Confirm uses it as the new
		// batch number.
		newBatNoField = new AlphaTextField(10);
		batchNoPanel.add(newBatNoField, new CellConstraints(4, 1));

		achp01Button = new JRadioButton();
		achp01Button.setSelected(true);
		buttonGroup.add(achp01Button);
		achp01Button.setText("轉ACHP01");
		batchNoPanel.add(achp01Button, new CellConstraints(6, 1));
		// ACHP01 fixes pSCHDField to B and disables it, and checkField then insists on B.
		achp01Button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				pSCHDField.setText("B");
				pSCHDField.setEnabled(false);
			}
		});
		achp03Button = new JRadioButton();
		buttonGroup.add(achp03Button);
		achp03Button.setText("轉ACHP03");
		batchNoPanel.add(achp03Button, new CellConstraints(8, 1));
		// ACHP03 resets pSCHDField to 1 and leaves it editable, and checkField then requires
		// digits.
		achp03Button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				pSCHDField.setText("1");
				pSCHDField.setEnabled(true);
			}
		});

		// Both format buttons are hidden, so the default selection of achp01Button holds unless
		// code selects achp03Button.
		achp01Button.setVisible(false);
		achp03Button.setVisible(false);

		JLabel lbSCHD = SwingUtils.newRightAlignedLabel("交換次序：");
		pSCHDField = new GenericTextField(1);

		// Makes pSCHDField match the default format. achp01Button was just selected, so this sets
		// B.
		if (achp01Button.isSelected()) {
			pSCHDField.setText("B");
		} else {
			pSCHDField.setText("1");
		}

		batchNoPanel.add(lbSCHD, new CellConstraints(10, 1));
		batchNoPanel.add(pSCHDField, new CellConstraints(12, 1));
		
		radioButtonSuccess = new JRadioButton();
		radioButtonSuccess.setSelected(true);
		buttonGroup_1.add(radioButtonSuccess);
		radioButtonSuccess.setText("回覆成功");
		conditionPanel.add(radioButtonSuccess, new CellConstraints(3, 1));
		// Passes "04" as the code. A batch query hands it straight to queryData.
		// autoInsertCidValue gets a non-null code, so it skips its own radio-based choice.
		radioButtonSuccess.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String str_rcode = "04";
				if (radioButton_ByBatchNo.isSelected()) {
					autoInsertBatNoValue(null, str_rcode);
				} else if (radioButton_ByCid.isSelected()) {
					autoInsertCidValue(null, str_rcode);
				}

			}
		});
		// Placed in buttonGroup_1 but not added to conditionPanel; its listener passes "4".
		radioButtonDuplicate = new JRadioButton();
		buttonGroup_1.add(radioButtonDuplicate);
		radioButtonDuplicate.setText("回覆重複");
		radioButtonDuplicate.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String str_rcode = "4";
				if (radioButton_ByBatchNo.isSelected()) {
					autoInsertBatNoValue(null, str_rcode);
				} else if (radioButton_ByCid.isSelected()) {
					autoInsertCidValue(null, str_rcode);
				}

			}
		});
		// Also placed in buttonGroup_1 without being added to a panel; it passes "04" like
		// radioButtonSuccess.
		radioButtonSuccessDuplicate = new JRadioButton();
		buttonGroup_1.add(radioButtonSuccessDuplicate);
		radioButtonSuccessDuplicate.setText("回覆成功+重複");
		radioButtonSuccessDuplicate.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String str_rcode = "04";
				if (radioButton_ByBatchNo.isSelected()) {
					autoInsertBatNoValue(null, str_rcode);
				} else if (radioButton_ByCid.isSelected()) {
					autoInsertCidValue(null, str_rcode);
				}

			}
		});
		radioButtonAll = new JRadioButton();
		buttonGroup_1.add(radioButtonAll);
		radioButtonAll.setText("全部");
		conditionPanel.add(radioButtonAll, new CellConstraints(5, 1));
		// Passes null as the code. The batch path then queries with a null code.
		// autoInsertCidValue tries to pick a code from the radios, finds none of its three cases
		// selected, and keeps null.
		radioButtonAll.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (radioButton_ByBatchNo.isSelected()) {
					autoInsertBatNoValue(null, null);
				} else if (radioButton_ByCid.isSelected()) {
					autoInsertCidValue(null, null);
				}

			}
		});
		radioButton_ByBatchNo = new JRadioButton();
		radioButton_ByBatchNo.setSelected(true);
		buttonGroup_2.add(radioButton_ByBatchNo);
		radioButton_ByBatchNo.setText("依[批號]方式複製 (可選擇多個授權扣款批號複製)");
		// Resetting the Cid box can fire its listener while that box is still enabled, so the
		// batch query runs last and its rows replace any loaded by that reset. Only radioButtonSuccess
		// carries the "04" filter here. Any other choice queries without a filter.
		radioButton_ByBatchNo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				comboBox_ByBatchNo.setEnabled(true);
				comboBox_ByCid.setSelectedIndex(0);
				comboBox_ByCid.setEnabled(false);

				String str_rcode = (radioButtonSuccess.isSelected()) ? "04" : null;
				autoInsertBatNoValue(null, str_rcode);
			}
		});
		conditionPanel.add(radioButton_ByBatchNo, new CellConstraints(3, 2, 5, 1));

		JLabel lbFilNo = SwingUtils.newRightAlignedLabel("來源批號：");
		conditionPanel.add(lbFilNo, new CellConstraints(11, 2, CellConstraints.RIGHT, CellConstraints.DEFAULT));
		comboBox_ByBatchNo = new JComboBox();
		// Fires on every selection change, including those made in code by setSelectedIndex. The
		// query runs only while radioButton_ByBatchNo is enabled, which lockAllField turns off,
		// and an empty entry is skipped.
		comboBox_ByBatchNo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String selectedValue = (String) ((JComboBox) e.getSource()).getSelectedItem();
				String str_rcode = (radioButtonSuccess.isSelected()) ? "04" : null;
				if (selectedValue.length() > 0 && radioButton_ByBatchNo.isEnabled()) {
					autoInsertBatNoValue(selectedValue, str_rcode);
				}
			}
		});
		conditionPanel.add(comboBox_ByBatchNo, new CellConstraints(13, 2));

		radioButton_ByCid = new JRadioButton();
		buttonGroup_2.add(radioButton_ByCid);
		radioButton_ByCid.setText("依[發動者統編]方式複製 (可跨授權扣款批號，選擇同一個發動者統編的授權資料複製)");
		conditionPanel.add(radioButton_ByCid, new CellConstraints(3, 3, 7, 1, CellConstraints.LEFT, CellConstraints.DEFAULT));
		// Resets the batch combo while its radio button is still enabled, so the batch listener
		// may load batch rows first. The CID query below runs last and replaces them. Passing null
		// lets autoInsertCidValue choose the code from the filter radios.
		radioButton_ByCid.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (comboBox_ByBatchNo.getItemCount() > 0) {
					comboBox_ByBatchNo.setSelectedIndex(0);
				}
				comboBox_ByBatchNo.setEnabled(false);
				comboBox_ByCid.setEnabled(true);
				autoInsertCidValue(null, null);
			}
		});

		JLabel lbCid = SwingUtils.newRightAlignedLabel("來源發動者統編：");
		conditionPanel.add(lbCid, new CellConstraints(11, 3, CellConstraints.FILL, CellConstraints.DEFAULT));
		comboBox_ByCid = new JComboBox();
		// Queries only while comboBox_ByCid itself is enabled. The null code makes
		// autoInsertCidValue choose the code from the filter radios.
		comboBox_ByCid.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				String selectedValue = (String) comboBox_ByCid.getSelectedItem();
				if (selectedValue.length() > 0 && comboBox_ByCid.isEnabled()) {
					autoInsertCidValue(selectedValue, null );
				}

			}
		});
		conditionPanel.add(comboBox_ByCid, new CellConstraints(13, 3));

		JLabel lbDay = SwingUtils.newRightAlignedLabel("檔案提出日期：");
		batchInfoPanel.add(lbDay, new CellConstraints());
		// An eight-digit field; checkTxDate needs exactly eight characters here.
		dateField = new DigitalTextField(8);
		batchInfoPanel.add(dateField, new CellConstraints(3, 1));

		JLabel lbSorg = SwingUtils.newRightAlignedLabel("提出代表行代號：");
		batchInfoPanel.add(lbSorg, new CellConstraints(7, 1));
		sorgField = new AlphaTextField();
		batchInfoPanel.add(sorgField, new CellConstraints(9, 1));

		JLabel lbPclno = SwingUtils.newRightAlignedLabel("預設發動者帳號：");
		batchInfoPanel.add(lbPclno, new CellConstraints(13, 1));
		// onClickConfirm left-pads this value to 14 characters with zeros.
		pclNoField = new DigitalTextField(14);
		batchInfoPanel.add(pclNoField, new CellConstraints(15, 1));
		
		// When checked, Confirm copies target column 10 into P_USERNOTE; otherwise it writes an
		// empty string.
		checkBox_Cid = new JCheckBox();
		checkBox_Cid.setSelected(true);
		checkBox_Cid.setText("[發動者專用區] 欄位");
		extraFieldPanel.add(checkBox_Cid, new CellConstraints(3, 1, 3, 1));

		// When checked, Confirm copies target column 11 into MARK; otherwise it writes an empty
		// string.
		checkBox_Mark = new JCheckBox();
		checkBox_Mark.setSelected(true);
		checkBox_Mark.setText("[查詢專用區] 欄位");
		extraFieldPanel.add(checkBox_Mark, new CellConstraints(7, 1, 3, 1));


		// setText and setName share the constant. actionPerformed compares the action command,
		// which defaults to the button text.
		button_selectOne = new JButton();
		button_selectOne.setText(SELECTONE);
		button_selectOne.setName(SELECTONE);
		button_selectOne.addActionListener(this);
		selectButtonPanel.add(button_selectOne, new CellConstraints(3, 1));

		button_selectAll = new JButton();
		button_selectAll.setText(SELECTALL);
		button_selectAll.setName(SELECTALL);
		button_selectAll.addActionListener(this);
		selectButtonPanel.add(button_selectAll, new CellConstraints(5, 1));

		button_removeOne = new JButton();
		button_removeOne.setText(REMOVEONE);
		button_removeOne.setName(REMOVEONE);
		button_removeOne.addActionListener(this);
		selectButtonPanel.add(button_removeOne, new CellConstraints(7, 1));

		button_removeAll = new JButton();
		button_removeAll.setText(REMOVEALL);
		button_removeAll.setName(REMOVEALL);
		button_removeAll.addActionListener(this);
		selectButtonPanel.add(button_removeAll);

		summaryLabel_1.setText("選取筆數：" + "0" + " 筆");
		summaryLabel_2.setText("來源筆數：" + "0" + " 筆");
		summayView.add(summaryLabel_1, new CellConstraints(1, 1));
		summayView.add(summaryLabel_2, new CellConstraints(3, 1));

		// The WorkingTable constructor also assigns item. After targetView is built below, item
		// refers to targetView's model.
		sourceView = new WorkingTable();

		sourcePanel.setLayout(new BorderLayout());
		// This local shadows the public scrollPane field.
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setViewportView(sourceView);
		scrollPane.setPreferredSize(new Dimension(50, 100));
		sourcePanel.add(scrollPane, BorderLayout.NORTH);
		sourcePanel.add(selectButtonPanel, BorderLayout.CENTER);

		targetView = new WorkingTable();
		// Nothing in this class replaces targetView's model, so this single listener keeps
		// summaryLabel_1 in step with every move into or out of the target.
		targetView.getModel().addTableModelListener(new TableModelListener() {
			@Override
			public void tableChanged(TableModelEvent e) {
				summaryLabel_1.setText("選取筆數：" + targetView.getRowCount() + " 筆");
			}
		});

		targetPanel.setLayout(new BorderLayout());
		JScrollPane scrollPane2 = new JScrollPane();
		scrollPane2.setViewportView(targetView);
		scrollPane2.setPreferredSize(new Dimension(50, 80));
		targetPanel.add(scrollPane2, BorderLayout.CENTER);
		targetPanel.add(summayView, BorderLayout.SOUTH);

		topPanel = new JPanel(new BorderLayout());
		topPanel.add(toolBarPanel, BorderLayout.NORTH);
		topPanel.add(batchNoPanel, BorderLayout.CENTER);

		bodyPanel = new JPanel(new BorderLayout());
		bodyPanel.add(conditionPanel, BorderLayout.NORTH);
		bodyPanel.add(batchInfoPanel, BorderLayout.CENTER);
		bodyPanel.add(extraFieldPanel, BorderLayout.SOUTH);

		copyPanel = new JPanel(new BorderLayout());
		copyPanel.add(sourcePanel, BorderLayout.NORTH);
		copyPanel.add(targetPanel, BorderLayout.CENTER);
		copyPanel.setBorder(SwingUtils.newTitledBorder(""));

		// These locals shadow the public checkPanel and mainPanel fields. The returned layout uses
		// the locals, and the fields stay empty panels outside the layout.
		JPanel checkPanel = new JPanel(new BorderLayout());
		checkPanel.add(topPanel, BorderLayout.NORTH);
		checkPanel.add(bodyPanel, BorderLayout.CENTER);

		JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.add(checkPanel, BorderLayout.NORTH);
		mainPanel.add(copyPanel, BorderLayout.CENTER);

		// The form starts with every edit control disabled. button_Add stays usable because
		// lockAllField does not touch it.
		lockAllField(true);


		return mainPanel;
	}

	/**
	 * Fills the batch combo from DD1004Model.getAllBatchNo. onClickAdd needs at least one item
	 * here and preloads item 0.
	 */
	private void initBatchNoComboBox() {
		comboBox_ByBatchNo.removeAllItems();
		Iterator<String> it = _model.getAllBatchNo();
		while (it.hasNext()) {
			comboBox_ByBatchNo.addItem(it.next());
		}
	}

	private void initCidComboBox() {
		comboBox_ByCid.removeAllItems();
		// Replaces the model built in initialize, so every later query uses this instance.
		_model = new DD1004Model();
		Iterator<String> it = _model.getAllCid();
		while (it.hasNext()) {
			comboBox_ByCid.addItem(it.next());
		}
	}

	/**
	 * Loads the source table for one batch. A null batch number means the combo's current item,
	 * and a null code is passed to queryData unchanged. If getQueryBATCH finds no match, it warns,
	 * clears date and SORG, and empties the source table. Any exception is logged and shown, and
	 * the tables stay as they were at that point.
	 */
	private void autoInsertBatNoValue(String str_batchNo, String str_rcode) {
		try {
			if (str_batchNo == null) {
				str_batchNo = comboBox_ByBatchNo.getSelectedItem().toString();
			}
			Vector tempVec = _model.getQueryBATCH(str_batchNo);
			if (tempVec.size() > 0) {
				// The date comes from Transfer2RocYear.calendar2Year(null), not from the batch
				// record. Only SORG is read from the first matching row.
				dateField.setText(Transfer2RocYear.calendar2Year(null));
				sorgField.setText(((DataBeanImpl) tempVec.get(0)).getField("SORG").toString());
				System.out.println("rcode=" + str_rcode);
				Object[][] data = _model.queryData(this, str_batchNo, null, str_rcode);
				if (!NullTK.isNull(data)) {
					// setModel rebuilds the table's columns from the new model, which drops
					// widths, hidden columns and renderers. That is why all three are applied
					// again below after every load.
					item = new MaintainTableModel(data, column);
					sourceView.setModel(item);

					summaryLabel_2.setText("來源筆數：" + sourceView.getRowCount() + " 筆");
					// Each new model gets its own listener, so summaryLabel_2 follows rows moved
					// back into the source.
					sourceView.getModel().addTableModelListener(new TableModelListener() {
						@Override
						public void tableChanged(TableModelEvent e) {
							summaryLabel_2.setText("來源筆數：" + sourceView.getRowCount() + " 筆");
						}
					});
				} else {
					item = new MaintainTableModel(empty, column);
					sourceView.setModel(item);
					summaryLabel_2.setText("來源筆數：" + "0" + " 筆");
					sourceView.getModel().addTableModelListener(new TableModelListener() {
						@Override
						public void tableChanged(TableModelEvent e) {
							summaryLabel_2.setText("來源筆數：" + sourceView.getRowCount() + " 筆");
						}
					});
				}
				// Hidden columns are configured after widths, so their zero widths are the last
				// ones applied.
				configTableColumnWidth(sourceView);
				configInvisibleColumns(sourceView, initListViewInvisibleColumns());
				configMixinTypeTableHeader(sourceView);
				configMixinTypeTableHeader(targetView);

				toAddMode();
			} else {
				MsgDialog.showWarningMsg(getParentFrame(), "批號不存在，請重新選擇。");
				// setSelectedIndex(0) can fire the combo listener, which reloads item 0 when
				// radioButton_ByBatchNo is enabled.
				if (comboBox_ByBatchNo.getItemCount() > 0) {
					comboBox_ByBatchNo.setSelectedIndex(0);
				}
				comboBox_ByBatchNo.requestFocus(true);
				dateField.setText("");
				sorgField.setText("");

				// Removes row 0 rowCount times, because each removal shifts the remaining rows up;
				// with 3 rows, row 0 is removed three times. The cast assumes the model is a
				// DefaultTableModel.
				int rowCount = sourceView.getRowCount();
				for (int i = 0; i < rowCount; i++)
					((DefaultTableModel) sourceView.getModel()).removeRow(0);
			}

		} catch (Exception e) {
			_logger.logError("DD1004View autoInsertBatNoValue():", e);
			showError(e.getMessage());
		}
	}

	/**
	 * Loads source rows for one CID. A null code is chosen from the filter radios: Success or
	 * Success+Duplicate gives 04, Duplicate gives 4, and All leaves null. Unlike the batch path,
	 * the date comes from the first match's TDATE, and an unknown CID only clears date and SORG,
	 * leaving the source table as it was.
	 */
	private void autoInsertCidValue(String str_cid, String str_rcode) {
		try {
			if (str_cid == null) {
				str_cid = comboBox_ByCid.getSelectedItem().toString();
			}
			if (str_rcode == null) {
				if (radioButtonSuccess.isSelected()) {
					str_rcode = "04";
				} else if (radioButtonDuplicate.isSelected()) {
					str_rcode = "4";
				} else if (radioButtonSuccessDuplicate.isSelected()) {
					str_rcode = "04";
				}
			}
			Vector tempVec = _model.getQueryCid(str_cid);
			if (tempVec.size() > 0) {
				System.out.println("==================1==============");
				dateField.setText(((DataBeanImpl) tempVec.get(0)).getField("TDATE").toString());
				sorgField.setText(((DataBeanImpl) tempVec.get(0)).getField("SORG").toString());
				Object[][] data = _model.queryData(this, null, str_cid, str_rcode);
				if (!NullTK.isNull(data)) {
					System.out.println("==================2==============");
					item = new MaintainTableModel(data, column);
					sourceView.setModel(item);

					summaryLabel_2.setText("來源筆數：" + sourceView.getRowCount() + " 筆");
					sourceView.getModel().addTableModelListener(new TableModelListener() {
						@Override
						public void tableChanged(TableModelEvent e) {
							summaryLabel_2.setText("來源筆數：" + sourceView.getRowCount() + " 筆");
						}
					});
				} else {
					item = new MaintainTableModel(empty, column);
					sourceView.setModel(item);
					summaryLabel_2.setText("來源筆數：" + "0" + " 筆");
					sourceView.getModel().addTableModelListener(new TableModelListener() {
						@Override
						public void tableChanged(TableModelEvent e) {
							summaryLabel_2.setText("來源筆數：" + sourceView.getRowCount() + " 筆");
						}
					});
				}
				configTableColumnWidth(sourceView);
				configInvisibleColumns(sourceView, initListViewInvisibleColumns());
				configMixinTypeTableHeader(sourceView);
				configMixinTypeTableHeader(targetView);

				toAddMode();
			} else {
				dateField.setText("");
				sorgField.setText("");
			}
		} catch (Exception e) {
			_logger.logError("DD1004View autoInsertCidValue():", e);
			showError(e.getMessage());
		}
	}

	/**
	 * Add needs at least one batch number. Otherwise, or when findMaxSerial fails, it warns and
	 * returns false, and the Add listener then restores the saved mode. The new batch number is
	 * calendar2Year(null) with findMaxSerial's result appended, with no separator. The first batch
	 * is then preloaded with the "04" filter.
	 */
	public boolean onClickAdd(DataManageEvent event) {
		if (comboBox_ByBatchNo.getItemCount() > 0) {
			String maxBatNo;
			try {
				maxBatNo = _model.findMaxSerial(Transfer2RocYear.calendar2Year(null));
			} catch (RuntimeException e) {
				_logger.logError("DD1004View onClickAdd():", e);
				showError(e.getMessage());
				return false;
			}
			resetAllField();
			unlockField2Edit();

			if (achp01Button.isSelected()) {
				pSCHDField.setText("B");
				pSCHDField.setEnabled(false);
			} else {
				pSCHDField.setText("1");
			}
			newBatNoField.setText(Transfer2RocYear.calendar2Year(null) + maxBatNo);

			radioButtonSuccess.setSelected(true);
			autoInsertBatNoValue(comboBox_ByBatchNo.getItemAt(0).toString(), "04");
		} else {
			MsgDialog.showWarningMsg(getParentFrame(), "請先於「批號管理」新增批號。");
			return false;
		}

		return true;
	}

	/**
	 * Saves only the mode. The button-state map is cleared here and nothing in this class fills
	 * it.
	 */
	private void keepOriginalState() {
		_originalButtonState.clear();
		_originalMode = getMode();
	}

	private void restoreOriginalState() {
		setMode(_originalMode);
	}

	public Mode getMode() {
		return _mode;
	}

	private void setMode(Mode mode) {
		_mode = mode;
	}

	private void toAddMode() {
		lockListView(false);
	}

	private void toNavigateMode() {

		lockListView(true);
	}

	/**
	 * Does nothing while _listViewTable is null. Otherwise it enables or disables the table and
	 * its header together.
	 */
	public void lockListView(boolean lock) {
		if (_listViewTable != null) {
			_listViewTable.getTableHeader().setEnabled(!lock);
			_listViewTable.setEnabled(!lock);
		}
	}

	/**
	 * Writes every target row as a CSUBMIT under the batch number in newBatNoField. It returns
	 * false and keeps the form in these cases: checkField fails, no rows are selected, AD1001Model
	 * already has the batch number, or addToCSUBMIT returns -1. Any exception, such as a
	 * non-numeric findMaxSeq result, is logged and shown. On success the form is cleared and
	 * locked.
	 */
	public boolean onClickConfirm(DataManageEvent event) {

		try {
			if (!checkField())
				return false;

			Object data = null;
			String batNo = null;
			String tDate = null;
			String sorg = null;
			String pclNo = null;
			String pSchd = null;


			ArrayList<CSUBMIT> values = new ArrayList<CSUBMIT>();
			batNo = newBatNoField.getText().trim();
			tDate = dateField.getText().trim();
			sorg = sorgField.getText().trim();
			pclNo = pclNoField.getText().trim();
			pSchd = pSCHDField.getText().trim();
			int rowCount = targetView.getRowCount();
			

			if (rowCount < 1) {
				MsgDialog.showInfoDialog(this, "您尚未選取任何來源資料。");
				return false;
			}

			int seq = 0;

			// Numbering starts at the value findMaxSeq returns for the file date and rises by one
			// per row. A result of "41" gives 000041, then 000042, after six-digit zero padding.
			String maxSeq = new AD1002Model().findMaxSeq(tDate);
			seq = Integer.parseInt(maxSeq.trim());

			for (int i = 0; i < rowCount; i++) {
				CSUBMIT i_csubmit = new CSUBMIT();
				i_csubmit.setField("P_BATNO", batNo);
				i_csubmit.setField("P_TDATE", tDate);
				i_csubmit.setField("P_SORG", sorg);
				// Zero-padded to 14 characters: 12345 becomes 00000000012345.
				i_csubmit.setField("P_PCLNO", StringTK.leftPad(pclNo, 14, "0"));

				// Indexes follow the column array. P_NOTE reads index 7, the USERNO column, and
				// indexes 2, 8, 9 and 13 are not read.
				i_csubmit.setField("P_CID", targetView.getValueAt(i, 0).toString());
				i_csubmit.setField("P_PBANK", targetView.getValueAt(i, 1).toString());
				i_csubmit.setField("P_SEQ", StringTK.leftPad(String.valueOf(seq), 6, "0"));
				i_csubmit.setField("P_TXID", targetView.getValueAt(i, 3).toString());
				i_csubmit.setField("P_RBANK", targetView.getValueAt(i, 4).toString());
				i_csubmit.setField("P_RCLNO", targetView.getValueAt(i, 5).toString());
				i_csubmit.setField("P_PID", targetView.getValueAt(i, 6).toString());
				i_csubmit.setField("P_NOTE", targetView.getValueAt(i, 7).toString());
				// Every copied row gets these same fixed values; only the fields read from the
				// target table vary by row.
				i_csubmit.setField("P_RCODE", "  ");
				i_csubmit.setField("P_TYPE", "N");
				i_csubmit.setField("P_TXTYPE", "SD");
				i_csubmit.setField("P_SCHD", pSchd);
				i_csubmit.setField("P_SID", "");
				i_csubmit.setField("P_AMT", "0");
				if (checkBox_Cid.isSelected()) {
					i_csubmit.setField("P_USERNOTE", targetView.getValueAt(i, 10).toString());
				} else {
					i_csubmit.setField("P_USERNOTE", "");
				}

				if (checkBox_Mark.isSelected()) {
					i_csubmit.setField("MARK", targetView.getValueAt(i, 11 ).toString());
				} else {
					i_csubmit.setField("MARK", "");
				}

				// For "H" or "E" entries the presenting and receiving banks are swapped
				boolean isTxId = ("H".equals(targetView.getValueAt(i, 12).toString()) || "E".equals(targetView.getValueAt(i, 12).toString()));
				if (isTxId) {
					i_csubmit.setField("P_PBANK", targetView.getValueAt(i, 4 ).toString());
					i_csubmit.setField("P_RBANK", targetView.getValueAt(i, 1 ).toString());
				}

				values.add(i_csubmit);
				seq++;
			}

			String fileFormat;
			// The format follows achp01Button, which is hidden and selected by default.
			if (achp01Button.isSelected()) {
				fileFormat = "ACHP01";
			} else {
				fileFormat = "ACHP03";
			}

			// The duplicate check runs after all rows are built but before anything is written, so
			// a taken batch number leaves the data untouched.
			boolean findBatNo = new AD1001Model().findBATNO(batNo);
			if (findBatNo) {
				MsgDialog.showInfoDialog(this, "該批號已經存在，請輸入其他批號 或 採用系統預設批號。");
				return false;
			}

			String merger = "";
			// The batch row is written before its detail rows. A return of -1 from addToCSUBMIT
			// deletes the batch again, with the detail rows already written, and returns false
			// with the form as entered, so the user can confirm again.
			_model.addToCBATCH(batNo, values, fileFormat);
			// The return value is read as the number of rows written and shown in the success
			// message.
			int addToCSUBMIT = _model.addToCSUBMIT(values);

			if (addToCSUBMIT == -1) {
				new AD1001Model().deleteDATA(batNo);
				MsgDialog.showInfoDialog(this, "複製失敗，請再試一次。");
				return false;
			} else
				MsgDialog.showInfoDialog(this, "複製成功，共複製 " + addToCSUBMIT + " 筆。");

			// Clears both tables and locks the form. button_Add stays enabled for the next copy.
			resetAllField();
			lockAllField(true);

			return true;
		}

		catch (Exception e) {
			_logger.logError("DD1004View onClickConfirm():", e);
			showError(e.getMessage());
			return false;
		}
	}

	/**
	 * Used by Cancel; always succeeds.
	 */
	public boolean onClickReset(DataManageEvent event) {
		resetAllField();
		lockAllField(true);
		return true;
	}

	private void showError(String message) {
		MsgDialog.showErrorMsg(getParentFrame(), message);

	}

	/**
	 * Clears every text field and both tables, and re-enables Add. Setting both combos to index 0
	 * may fire their listeners, which query only while their gating controls are enabled.
	 * comboBox_ByCid is reset without an item-count check, so it needs at least one CID.
	 */
	private void resetAllField() {
		newBatNoField.setText("");
		if (comboBox_ByBatchNo.getItemCount() > 0) {
			comboBox_ByBatchNo.setSelectedIndex(0);
		}
		comboBox_ByCid.setSelectedIndex(0);

		batNoField.setText("");
		dateField.setText("");
		sorgField.setText("");
		pclNoField.setText("");
		pSCHDField.setText("");
		tIxField.setText("");
		pBankField.setText("");
		rBankField.setText("");
		rclNoField.setText("");
		rIdField.setText("");
		userNoField.setText("");
		adMarkField.setText("");
		noteField.setText("");
		markField.setText("");

		seqField.setText("");
		rCodeField.setText("");
		rDateField.setText("");
		limitAmtField.setText("");

		button_Add.setEnabled(true);

		int rowCount = sourceView.getRowCount();
		for (int i = 0; i < rowCount; i++)
			((DefaultTableModel) sourceView.getModel()).removeRow(0);

		int rowCount2 = targetView.getRowCount();
		for (int i = 0; i < rowCount2; i++)
			((DefaultTableModel) targetView.getModel()).removeRow(0);

	}

	/**
	 * Disables every edit control, whatever lock is. lock only sets requestFocusEnabled on the six
	 * text fields and, when true, moves focus to the parent frame if there is one. button_Add is
	 * left unchanged.
	 */
	private void lockAllField(boolean lock) {

		newBatNoField.setRequestFocusEnabled(!lock);
		batNoField.setRequestFocusEnabled(!lock);
		dateField.setRequestFocusEnabled(!lock);
		sorgField.setRequestFocusEnabled(!lock);
		pclNoField.setRequestFocusEnabled(!lock);
		pSCHDField.setRequestFocusEnabled(!lock);

		newBatNoField.setEnabled(false);
		batNoField.setEnabled(false);
		dateField.setEnabled(false);
		sorgField.setEnabled(false);
		pclNoField.setEnabled(false);
		pSCHDField.setEnabled(false);
		achp01Button.setEnabled(false);
		achp03Button.setEnabled(false);
		radioButtonSuccess.setEnabled(false);
		radioButtonDuplicate.setEnabled(false);
		radioButtonSuccessDuplicate.setEnabled(false);
		radioButtonAll.setEnabled(false);
		radioButton_ByBatchNo.setEnabled(false);
		radioButton_ByCid.setEnabled(false);
		comboBox_ByBatchNo.setEnabled(false);
		comboBox_ByCid.setEnabled(false);
		checkBox_Cid.setEnabled(false);
		checkBox_Mark.setEnabled(false);
		
		button_selectOne.setEnabled(false);
		button_selectAll.setEnabled(false);
		button_removeOne.setEnabled(false);
		button_removeAll.setEnabled(false);
		button_Confirm.setEnabled(false);
		button_Cancel.setEnabled(false);

		tIxButton.setEnabled(false);
		admarkButton.setEnabled(false);

		if (lock) {

			if (!NullTK.isNull(getParentFrame()))
				getParentFrame().requestFocus();
		}

	}

	/**
	 * Reverses lockAllField for the Add flow, with two exceptions. comboBox_ByCid stays disabled
	 * until radioButton_ByCid is chosen. button_Add is disabled, so a second Add cannot start
	 * before Confirm or Cancel.
	 */
	private void unlockField2Edit() {
		newBatNoField.setRequestFocusEnabled(true);
		batNoField.setRequestFocusEnabled(true);
		dateField.setRequestFocusEnabled(true);
		sorgField.setRequestFocusEnabled(true);
		pclNoField.setRequestFocusEnabled(true);
		pSCHDField.setRequestFocusEnabled(true);

		newBatNoField.setEnabled(true);
		batNoField.setEnabled(true);
		dateField.setEnabled(true);
		sorgField.setEnabled(true);
		pclNoField.setEnabled(true);
		pSCHDField.setEnabled(true);
		achp01Button.setEnabled(true);
		achp03Button.setEnabled(true);
		radioButtonSuccess.setEnabled(true);
		radioButtonDuplicate.setEnabled(true);
		radioButtonSuccessDuplicate.setEnabled(true);
		radioButtonAll.setEnabled(true);
		radioButton_ByBatchNo.setEnabled(true);
		radioButton_ByCid.setEnabled(true);
		comboBox_ByBatchNo.setEnabled(true);
		comboBox_ByCid.setEnabled(false);
		checkBox_Cid.setEnabled(true);
		checkBox_Mark.setEnabled(true);

		button_Add.setEnabled(false);
		button_Confirm.setEnabled(true);
		button_Cancel.setEnabled(true);
		button_selectOne.setEnabled(true);
		button_selectAll.setEnabled(true);
		button_removeOne.setEnabled(true);
		button_removeAll.setEnabled(true);

	}

	/**
	 * Stops at the first failure, shows a message and returns false. The checks run in this order:
	 * batch number, date through checkTxDate, SORG, SORG format through checkBrbkId, default
	 * account, then pSCHDField. pSCHDField must be one character: B under ACHP01, a digit
	 * otherwise. For example, 7 passes, 12 fails on length, and A fails as non-numeric.
	 */
	private boolean checkField() {

		if (StringTK.isBlank(newBatNoField.getText().trim())) {
			MsgDialog.showInfoDialog(getParentFrame(), "請輸入批號");
			newBatNoField.requestFocus(true);
			return false;
		}
		if (!checkTxDate()) {
			return false;
		}
		if (StringTK.isBlank(sorgField.getText().trim())) {
			MsgDialog.showInfoDialog(getParentFrame(), "請輸入提出代表行代號");
			sorgField.requestFocus(true);
			return false;
		}
		if (!checkBrbkId(sorgField.getText().trim())) {
			MsgDialog.showInfoDialog(getParentFrame(), "提出代表行代號格式不正確");
			sorgField.requestFocus(true);
			return false;
		}
		if (StringTK.isBlank(pclNoField.getText().trim())) {
			MsgDialog.showInfoDialog(getParentFrame(), "請輸入預設發動者帳號");
			pclNoField.requestFocus(true);
			return false;
		}
		if (pSCHDField.getText().trim().length() == 0) {
			MsgDialog.showWarningMsg(this, "交換次序空白!!");
			return false;
		}
		if (pSCHDField.getText().trim().length() != 1) {
			MsgDialog.showWarningMsg(this, "交換次序為1碼!!");
			return false;
		}
		if (achp01Button.isSelected()) {
			if (!pSCHDField.getText().trim().equals("B")) {
				MsgDialog.showWarningMsg(this, "交換次序必須為B!!");
				return false;
			}
		} else if (!StringUtils.isNumeric(pSCHDField.getText().trim())) {
			MsgDialog.showWarningMsg(this, "交換次序必須數字!");
			return false;
		}

		return true;

	}

	/**
	 * A seven-character entry fails the length check before DateConverter.isTwDateLegal ever sees
	 * it.
	 */
	private boolean checkTxDate() {

		String tempDate = dateField.getText().trim();
		if (tempDate.length() != 8) {
			MsgDialog.showInfoDialog(this, "請輸入八位數的檔案提出日期");
			dateField.requestFocus(true);
			return false;
		}
		if (!DateConverter.isTwDateLegal(tempDate)) {
			MsgDialog.showInfoDialog(this, "檔案提出日期格式不正確");
			dateField.requestFocus(true);
			return false;
		}

		return true;
	}

	private boolean checkCpTix() {

		tIxField.getText().trim();
		return true;
	}

	private boolean checkBrbkId(String str_sorg) {


		return true;
	}

	/**
	 * Shows the panel alone in an 800 by 600 frame that ends the JVM when closed. Building the
	 * view still queries DD1004Model.
	 */
	public static void main(String[] args) {

		DD1004View view = new DD1004View();
		JFrame f = new JFrame("DD1004提出資料管理");
		f.add(view);

		f.setBounds(50, 50, 800, 600);
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		f.setVisible(true);
	}

	/**
	 * Moves rows by copying every column and then removing the original. Hidden columns only have
	 * width 0, so they are still counted and copied. Single moves need a selected row and show a
	 * message otherwise. Move-all copies every row first and only then removes row 0 rowCount
	 * times, so indexes stay valid while copying. Row and column indexes are view indexes. They
	 * match the model because column reordering is off and no sorter is set here.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		if (StringTK.equals("選擇一筆", e.getActionCommand())) {

			List<Object> addList = new ArrayList<Object>();
			int selectRowId = sourceView.getSelectedRow();
			if (selectRowId < 0) {
				MsgDialog.showInfoDialog(this, "請點選欲新增的資料");
				return;
			}
			for (int j = 0; j < sourceView.getColumnCount(); j++) {
				addList.add(sourceView.getValueAt(selectRowId, j));

			}

			((DefaultTableModel) targetView.getModel()).addRow(addList.toArray());
			((DefaultTableModel) sourceView.getModel()).removeRow(selectRowId);
		}
		if (StringTK.equals("選擇全部", e.getActionCommand())) {
			int rowCount = sourceView.getRowCount();
			for (int i = 0; i < rowCount; i++) {
				List<Object> addList = new ArrayList<Object>();
				for (int j = 0; j < sourceView.getColumnCount(); j++) {
					addList.add(sourceView.getValueAt(i, j));
				}
				((DefaultTableModel) targetView.getModel()).addRow(addList.toArray());
			}
			for (int i = 0; i < rowCount; i++) {
				((DefaultTableModel) sourceView.getModel()).removeRow(0);
			}
		}
		if (StringTK.equals("移除一筆", e.getActionCommand())) {

			List<Object> addList = new ArrayList<Object>();
			int selectRowId = targetView.getSelectedRow();
			if (selectRowId < 0) {
				MsgDialog.showInfoDialog(this, "請點選欲移除的資料");
				return;
			}
			for (int j = 0; j < targetView.getColumnCount(); j++) {
				addList.add(targetView.getValueAt(selectRowId, j));
			}
			((DefaultTableModel) sourceView.getModel()).addRow(addList.toArray());
			((DefaultTableModel) targetView.getModel()).removeRow(selectRowId);
		}
		if (StringTK.equals("移除全部", e.getActionCommand())) {
			int rowCount = targetView.getRowCount();

			for (int i = 0; i < rowCount; i++) {
				List<Object> addList = new ArrayList<Object>();
				for (int j = 0; j < targetView.getColumnCount(); j++) {
					addList.add(targetView.getValueAt(i, j));
				}
				((DefaultTableModel) sourceView.getModel()).addRow(addList.toArray());
			}
			for (int i = 0; i < rowCount; i++) {
				((DefaultTableModel) targetView.getModel()).removeRow(0);
			}
		}

	}

	/**
	 * Needs _listViewTable to be non-null and to carry a RowsetTableModel. Returns the string NULL
	 * when the column name is unknown or no row is selected; otherwise it returns the cell value,
	 * which may be null.
	 */
	protected Object getSelectedField(String fieldName) {
		JTable _table = _listViewTable;
		RowsetTableModel tableModel = (RowsetTableModel) _table.getModel();
		int row = _table.getSelectedRow();
		int col = tableModel.findColumn(fieldName);
		if (col != -1 && row != -1)
			return tableModel.getValueAt(row, col);
		return "NULL";
	}

	/**
	 * Maps a null cell to an empty string. The NULL marker from getSelectedField passes through as
	 * text.
	 */
	protected String getSelectedFieldString(String fieldName) {
		Object obj = getSelectedField(fieldName);
		if (obj == null)
			return "";
		return obj.toString();
	}

	/**
	 * Requires _listViewTable to be non-null with a RowsetTableModel.
	 */
	protected void resetData(Rowset rowset) {
		((RowsetTableModel) _listViewTable.getModel()).resetData(rowset);
	}

	private void registerMixinTypeColumn(String columnName, MixinType mixinText) {
		_mixinTypes.put(columnName, mixinText);
	}

	private void registerColumnPreferredWidth(String columnName, int width) {
		_mapColWidth.put(columnName, width);
	}

	/**
	 * Of these names, only DISP_COLUMN_TYPE and COLUMN_MARK match headers in column. So index 9
	 * and index 11 of each table are hidden.
	 */
	private String[] initListViewInvisibleColumns() {
		return new String[] { "OPBK_ID", DISP_COLUMN_TYPE, COLUMN_NOTE, COLUMN_MARK };

	}

	/**
	 * Walks the columns by header text. A column registered as DecimalText gets a new
	 * right-aligned NumberTableCellRenderer; other mixin types get no renderer here.
	 */
	private void configMixinTypeTableHeader(JTable table) {
		TableColumnModel tcm = table.getColumnModel();

		for (int i = 0; i < tcm.getColumnCount(); i++) {
			String col_name = (String) tcm.getColumn(i).getHeaderValue();
			if (_mixinTypes.containsKey(col_name)) {
				if (_mixinTypes.get(col_name) == MixinType.DecimalText) {
					NumberTableCellRenderer decimalTextCell = new NumberTableCellRenderer();
					decimalTextCell.setHorizontalAlignment(SwingConstants.RIGHT);
					tcm.getColumn(i).setCellRenderer(decimalTextCell);
				}
			}

		}

	}

	/**
	 * Each column gets a minimum and preferred width equal to its header's text width in this
	 * panel's font plus 10 pixels, unless a width was registered; a 90-pixel header gives 100.
	 * Model column i is paired with view column i, which holds because reordering is turned off
	 * and columns are created from the model in order. With auto-resize off, the table scrolls
	 * sideways instead of squeezing columns.
	 */
	private void configTableColumnWidth(JTable table) {
		TableColumnModel tcm = table.getColumnModel();

		for (int i = 0; i < tcm.getColumnCount(); i++) {

			String col_name = table.getModel().getColumnName(i);

			int colWidth = getFontMetrics(getFont()).stringWidth(col_name) + 10;
			TableColumn tc = tcm.getColumn(i);

			tc.setMinWidth(colWidth);
			tc.setPreferredWidth(colWidth);

			if (_mapColWidth.containsKey(col_name)) {
				tc.setMinWidth(_mapColWidth.get(col_name));
				tc.setPreferredWidth(_mapColWidth.get(col_name));
			}

		}

		table.getTableHeader().setReorderingAllowed(false);
		table.setAutoscrolls(true);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		((DefaultTableCellRenderer) table.getTableHeader().getDefaultRenderer()).setHorizontalAlignment(SwingConstants.CENTER);

	}

	/**
	 * Sets width, preferred, max and min width to zero for each listed column, so it takes no
	 * space while staying in the column model. Matching uses the exact header text.
	 */
	private void configInvisibleColumns(JTable table, String[] invisibleColumns) {
		TableColumnModel tcm = table.getColumnModel();
		for (int i = 0; i < tcm.getColumnCount(); i++) {
			TableColumn tc = tcm.getColumn(i);
			String col_name = (String) tc.getHeaderValue();

			for (int j = 0; j < invisibleColumns.length; j++) {
				if (col_name.equals(invisibleColumns[j])) {
					TableColumn column = tcm.getColumn(i);
					column.setWidth(0);
					column.setPreferredWidth(0);
					column.setMaxWidth(0);
					column.setMinWidth(0);

					table.getTableHeader().getColumnModel().getColumn(i).setMaxWidth(0);
					table.getTableHeader().getColumnModel().getColumn(i).setMinWidth(0);

					break;
				}
			}
		}
	}

	/**
	 * The table class used for both views. Its constructor runs inside initItemView, before widths
	 * are registered, which is why initialize sizes it again.
	 */
	class WorkingTable extends JTable {
		private static final long serialVersionUID = 1L;

		public WorkingTable() {

			// Assigns the outer item field, and starts the table with an empty read-only model
			// that already carries the full header.
			item = new ReadonlyMaintainTableModel(empty, column);

			this.setModel(item);
			configTableColumnWidth(this);
			configInvisibleColumns(this, initListViewInvisibleColumns());
		}
	}

}
