/*
 * Builds a Swing form that copies detail rows of an existing batch into a new batch. A combo box
 * lists batch numbers from AD1004Model, and choosing one, with an all, success or returned filter,
 * loads its rows into the upper source table. The select and remove buttons then move rows between
 * that table and the lower target table. The Add button suggests a new batch number and unlocks
 * the form, and Confirm validates the batch number, date and bank fields before turning each
 * target row into a CSUBMIT record and asking the model to write a CBATCH header and the detail
 * rows. If the detail write reports -1, the batch is deleted again through AD1001Model, and Cancel
 * clears both tables and relocks the form. Both tables share one 20-column header array, and
 * Confirm reads cells by fixed column index, so the header order, the hidden-column indexes and
 * the CSUBMIT field mapping must change together.
 */
package com.minevel.codetrans.app.ad1004;

import com.minevel.codetrans.app.ad1001.AD1001Model;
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
import com.ibm.achr.swing.pattern.manage.DataManageEvent;
import com.ibm.achr.swing.rowset.Rowset;
import com.ibm.achr.swing.rowset.RowsetTableModel;
import com.ibm.achr.swing.txtfield.AlphaTextField;
import com.ibm.achr.swing.txtfield.DigitalTextField;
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
import java.awt.FontMetrics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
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
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Acts as its own ActionListener for the four row-moving buttons, while the toolbar, radio and
 * combo box listeners are anonymous classes that call back into the onClick and load methods.
 */
public class AD1004View extends BasePanel implements ActionListener {

	private static final long serialVersionUID = 6412349762626307199L;

	/** 欲依據批號加入的PREDATA資料 */
	private JRadioButton radioButton_All;
	private JRadioButton radioButton_Success;
	private JRadioButton radioButton_Returned;
	/** 批次類型 ACHP01 / ACHP03 */
	private JRadioButton radioButton_P01;
	private JRadioButton radioButton_P03;
	/** 依批號查詢批次基本資料 */
	private JComboBox comboBox_ByBatchNo;
	/** 選擇需要複製的欄位 */
	private JCheckBox checkBox_AMT;
	private JCheckBox checkBox_Note;
	private JCheckBox checkBox_UserNote;
	private JCheckBox checkBox_Mark;
	private JCheckBox checkBox_Memo;
	/** 按鈕 */
	private JButton button_selectOne;
	private JButton button_selectAll;
	private JButton button_removeOne;
	private JButton button_removeAll;
	
	/**
	 * Makes the all, success and returned filters mutually exclusive; radioButton_All starts
	 * selected.
	 */
	private ButtonGroup buttonGroup = new ButtonGroup();
	/**
	 * Holds the ACHP01 and ACHP03 choices. Nothing is selected until resetAllField picks ACHP01.
	 * With no selection, initBatchNoComboBox still lists ACHP01 batches, while onClickConfirm
	 * leaves the batch type empty.
	 */
	private ButtonGroup buttonGroup_BatchType = new ButtonGroup();
	
	public JScrollPane scrollPane = new JScrollPane();
	/**
	 * Holds the Add, Confirm and Cancel buttons. It is added to toolBarPanel three times, but
	 * adding a component to the container it already belongs to only moves it, so one toolbar is
	 * shown.
	 */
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
	
	/** 資料來源的處理列表容器 */
	private WorkingTable sourceView = null;
	/** 目標待儲存的處理列表容器 */
	private WorkingTable targetView = null;

	JToolBar toolBar = new JToolBar();
	
	protected JTable _listViewTable = null;
	
	public JLabel batNoLabel = new JLabel();
	public JLabel dateLabel = new JLabel();
	public JLabel pBankLabel = new JLabel();
	public JLabel summaryLabel_1 = new JLabel();
	public JLabel summaryLabel_2 = new JLabel();
	
	/** 批號、提出日期、提出代表行 */
	protected JTextField newBatNoField = new JTextField();
	private JTextField dateField = new JTextField();
	private JTextField pBankField = new JTextField();
	
	/** 按鈕 */
	private JButton button_Add = new JButton();
	private JButton button_Confirm = new JButton(); 
	private JButton button_Cancel = new JButton(); 

	private static final String ACT_NAME = "AD1004 授權檔複製";
	
	public static final String COLUMN_BATNO = "批　號";
	public static final String COLUMN_DATE = "檔案提出日期";
	public static final String COLUMN_PBANK = "提出代表行代號";
	
	/**
	 * These texts must stay equal to the button labels. The buttons set no action command, so
	 * Swing reports their text as the command, and actionPerformed dispatches by comparing it with
	 * these constants; setName plays no part in that.
	 */
	private static final String SELECTONE = "選擇一筆";
	private static final String SELECTALL = "選擇全部";
	private static final String REMOVEONE = "移除一筆";
	private static final String REMOVEALL = "移除全部";
	
	/** 來源與目標表格的欄位名稱 */
	private Object[] column=new Object[] {
        "發動者統一編號","提出分行代號","交易序號","交易代號","發動者帳號　　",
        "收受者統一編號","收受行代號","收受者帳號　　","金額　　　","用戶號碼　　　　　　",
        "使用者專區　　　　　","查詢專用區　　　　　　　　　　　　　　　","交易型態",
        "交易類別","提示交換次序","上市上櫃公司編號","收付款回覆訊息",
        "備用","回覆日期","存摺摘要     "
	};
	
	/**
	 * The last table model built; WorkingTable's constructor and each source load overwrite it.
	 */
	private MaintainTableModel item = null;
	/**
	 * Zero-row data used to build empty models that still carry all the headers.
	 */
	private Object[][] empty = new Object[][] {};

	/** 邏輯 */
	private AD1004Model _model = null;

	PREDATA oldData = new PREDATA();
	
	private Logger _logger = LoggerFactory.getLogger(getClass());
	private Map<String, Boolean> _originalButtonState = new HashMap<String, Boolean>();
	private DataManageConsole.Mode _originalMode = null;
	/**
	 * Starts in MODE_NAVIGATE and changes only through setMode, which restoreOriginalState calls
	 * with the mode saved by keepOriginalState.
	 */
	private DataManageConsole.Mode _mode = DataManageConsole.Mode.MODE_NAVIGATE;
	
	/**
	 * Create the panel.
	 */
	public AD1004View() {
		initialize();
	}

	/**
	 * @wbp.parser.entryPoint
	 */
	private void initialize() {
		_model = new AD1004Model();
		// initItemView sets this panel's BorderLayout before add runs, so the returned panel goes
		// into the CENTER region. initItemView also ends by locking every field.
		add(initItemView());
		
		// Runs after the form is locked, so the combo box is disabled while it is filled and its
		// listener does not load any source rows yet.
		initBatchNoComboBox();
	}
	
	/**
	 * 畫面裡得到的元件
	 * @wbp.parser.entryPoint
	 */
	public JPanel initItemView() {
		this.setLayout(new BorderLayout());
	    //新增所有的元件
		toolBarPanel = new JPanel();
		batchNoPanel = new JPanel();
		conditionPanel = new JPanel();
		batchInfoPanel = new JPanel();
		extraFieldPanel = new JPanel();
		sourcePanel = new JPanel();
		selectButtonPanel = new JPanel();
		targetPanel = new JPanel();
		summayView= new JPanel();  	
		topPanel = new JPanel();
		bodyPanel = new JPanel();
		copyPanel = new JPanel();
		
		/** 元件內容 */
		//topPanel=====================================================================================
		//toolBarPanel--------------------------------------------------------------------------------
		//ToolBar 的Layout
		toolBarPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		toolBarPanel.setBorder(SwingUtils.createDefaultBorder(new Insets(5, 5, 5, 5), new Insets(0, 2, 0, 2)));
		
		//batchNo--------------------------------------------------------------------------------
		batchNoPanel.setLayout(new FormLayout(new ColumnSpec[] {
				new ColumnSpec("left:8dlu"),
				FormFactory.DEFAULT_COLSPEC,
				FormFactory.RELATED_GAP_COLSPEC,
				new ColumnSpec("60dlu"),
				new ColumnSpec("left:20dlu"),
				new ColumnSpec("45dlu"),
				FormFactory.RELATED_GAP_COLSPEC,
				new ColumnSpec("45dlu"),
				FormFactory.RELATED_GAP_COLSPEC,
				new ColumnSpec("62dlu"),
				FormFactory.RELATED_GAP_COLSPEC,
				FormFactory.DEFAULT_COLSPEC,},
			new RowSpec[] {
				new RowSpec("20dlu"),
		}));
		
		
		//bodyPanel=====================================================================================
		//conditionPanel--------------------------------------------------------------------------------
		//1.依條件查詢copy 使用
		conditionPanel.setBorder(SwingUtils.newTitledBorder("依條件查詢"));
		// Odd columns hold components and even ones are gaps. The source label sits in column 3
		// and the combo box in the 60dlu column 5, column 7 stays empty as spacing, and the three
		// filter radios use the 45dlu columns 9, 11 and 13.
		conditionPanel.setLayout(new FormLayout(new ColumnSpec[] {
				FormFactory.DEFAULT_COLSPEC,
				FormFactory.RELATED_GAP_COLSPEC,
				FormFactory.DEFAULT_COLSPEC,
				FormFactory.RELATED_GAP_COLSPEC,
				new ColumnSpec("60dlu"),
				FormFactory.RELATED_GAP_COLSPEC,
				new ColumnSpec("20dlu"),
				FormFactory.RELATED_GAP_COLSPEC,
				new ColumnSpec("45dlu"),
				FormFactory.RELATED_GAP_COLSPEC,
				new ColumnSpec("45dlu"),
				FormFactory.RELATED_GAP_COLSPEC,
				new ColumnSpec("45dlu"),
				FormFactory.RELATED_GAP_COLSPEC,
				FormFactory.DEFAULT_COLSPEC,},
			new RowSpec[] {
				new RowSpec("18dlu"),
		}));
		
		//2.批號基本資料copy 使用
		batchInfoPanel.setBorder(SwingUtils.newTitledBorder("批號基本資料"));
		// The date label and field take columns 3 and 5, and the 30dlu column 7 separates them
		// from the bank label and field in columns 9 and 11.
		batchInfoPanel.setLayout(new FormLayout(new ColumnSpec[] {
				FormFactory.DEFAULT_COLSPEC,
				FormFactory.RELATED_GAP_COLSPEC,
				FormFactory.DEFAULT_COLSPEC,
				FormFactory.RELATED_GAP_COLSPEC,
				new ColumnSpec("60dlu"),
				FormFactory.RELATED_GAP_COLSPEC,
				new ColumnSpec("30dlu"),
				FormFactory.RELATED_GAP_COLSPEC,
				new ColumnSpec("60dlu"),
				FormFactory.RELATED_GAP_COLSPEC,
				new ColumnSpec("60dlu"),
				FormFactory.RELATED_GAP_COLSPEC,
				FormFactory.DEFAULT_COLSPEC,},
			new RowSpec[] {
				new RowSpec("18dlu"),
		}));
		
		//3.額外複製欄位copy 使用
		extraFieldPanel.setBorder(SwingUtils.newTitledBorder("額外複製欄位"));
		// The five check boxes go into the odd columns 3 to 11, one box per column.
		extraFieldPanel.setLayout(new FormLayout(new ColumnSpec[] {
				FormFactory.DEFAULT_COLSPEC,
				FormFactory.RELATED_GAP_COLSPEC,
				new ColumnSpec("58dlu"),
				FormFactory.RELATED_GAP_COLSPEC,
				new ColumnSpec("70dlu"),
				FormFactory.RELATED_GAP_COLSPEC,
				new ColumnSpec("70dlu"),
				FormFactory.RELATED_GAP_COLSPEC,
				new ColumnSpec("70dlu"),
				FormFactory.RELATED_GAP_COLSPEC,
				new ColumnSpec("60dlu"),
				FormFactory.RELATED_GAP_COLSPEC,
				new ColumnSpec("60dlu"),
			},
			new RowSpec[] {
				new RowSpec("18dlu"),
		}));

		//workPanel=====================================================================================
		//workPanel1--------------------------------------------------------------------------------
		//summayView（計算選取or來源筆數）
		summayView.setLayout(new FormLayout(new ColumnSpec[] {
				new ColumnSpec("60dlu"),  
				FormFactory.RELATED_GAP_COLSPEC,
				new ColumnSpec("60dlu"),   
				FormFactory.RELATED_GAP_COLSPEC,
				new ColumnSpec("60dlu"),
		},
		new RowSpec[] {
				new RowSpec("bottom:15dlu"),
		}));
		
		//按鈕
		FlowLayout fl = new FlowLayout();
		fl.setAlignment(FlowLayout.CENTER);
		// FlowLayout ignores the CellConstraints passed when the row buttons are added below, so
		// the four buttons appear centred in the order they are added.
		selectButtonPanel.setLayout(fl);
		
		// Each toolbar icon is rescaled to 22 by 22 pixels before it is put on its button.
		ImageIcon icon = SwingUtils.getImageIcon("res/icons/22x22/add.png");
		icon.setImage(icon.getImage().getScaledInstance(22, 22, Image.SCALE_DEFAULT));
		button_Add = new JButton(icon);
		button_Add.setBorder(new EmptyBorder(6, 8, 6, 8));
		button_Add.setText("新增");
		// Saves the current mode, enables the list table, then runs onClickAdd. If onClickAdd
		// refuses, the saved mode is put back and the list table is locked again.
		button_Add.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				keepOriginalState();
				toAddMode();
				boolean result = onClickAdd(new DataManageEvent(this, DataManageEvent.ActionType.ACTION_ADD));
				if (!result) {
					// 新增失敗，回復原模式
					restoreOriginalState();
					toNavigateMode();
					return;
				}
			}
		});
		_toolbar.add(button_Add);
		toolBarPanel.add(_toolbar, new CellConstraints());

		// 新增「確定」按鈕
		icon = SwingUtils.getImageIcon("res/icons/22x22/ok.png");
		icon.setImage(icon.getImage().getScaledInstance(22, 22, Image.SCALE_DEFAULT));
		button_Confirm = new JButton(icon);
		button_Confirm.setBorder(new EmptyBorder(6, 8, 6, 8));
		button_Confirm.setText("確定");
		// Saves the mode first and restores it only after a successful copy. On failure the form
		// stays as entered, so the user can correct it and press Confirm again.
		button_Confirm.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				keepOriginalState();
				boolean result = onClickConfirm(new DataManageEvent(this, DataManageEvent.ActionType.ACTION_CONFIRM));
				if (!result) {
					if (getMode() == DataManageConsole.Mode.MODE_ADD || getMode() == DataManageConsole.Mode.MODE_EDIT) {
					}
					return;
				}
				restoreOriginalState();
			}
		});
		_toolbar.add(button_Confirm);
		toolBarPanel.add(_toolbar, new CellConstraints());

		// 新增「取消」按鈕
		icon = SwingUtils.getImageIcon("res/icons/22x22/cancel.png");
		icon.setImage(icon.getImage().getScaledInstance(22, 22, Image.SCALE_DEFAULT));
		button_Cancel = new JButton(icon);
		button_Cancel.setBorder(new EmptyBorder(6, 8, 6, 8));
		button_Cancel.setText("取消");
		// onClickReset always returns true, so the list table is locked after every Cancel.
		button_Cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				boolean result = onClickReset(new DataManageEvent(this, DataManageEvent.ActionType.ACTION_RESET));
				if (!result) {
					return;
				}
				toNavigateMode();
			}
		});
		_toolbar.add(button_Cancel);
		toolBarPanel.add(_toolbar, new CellConstraints());
		
		
		//批次檔copy --------------------------------------------------------------------------------
		JLabel lblBatchNo = SwingUtils.newRightAlignedLabel("批　號：");
		lblBatchNo.setText("批號：");
		lblBatchNo.setHorizontalAlignment(SwingConstants.LEFT);
		// CellConstraints columns are 1-based and count the gap and spacer columns. So the label
		// goes in column 2, the batch field in the 60dlu column 4, and the two type radios in the
		// 45dlu columns 6 and 8.
		batchNoPanel.add(lblBatchNo, new CellConstraints(2, 1));
		
		newBatNoField = new AlphaTextField(10);
		batchNoPanel.add(newBatNoField, new CellConstraints(4, 1));

		radioButton_P01 = new JRadioButton();
		radioButton_P01.setText("ACHP01");
		buttonGroup_BatchType.add(radioButton_P01);
		batchNoPanel.add(radioButton_P01, new CellConstraints(6, 1));
		// Switching type is allowed only while the target table is empty, and then the combo box
		// is refilled with batches of the new type. Otherwise the other radio is selected back,
		// and because setSelected fires no ActionEvent, this does not reach the other radio's
		// listener.
		radioButton_P01.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (targetView.getRowCount() < 1) {
					initBatchNoComboBox();
				} else {
					MsgDialog.showWarningMsg(getParentFrame(), "您已選取ACHP03的資料，故無法切換。\n如要切換，請先移除所有已選取的資料。");
					radioButton_P03.setSelected(true);
				}
			}
		});
		
		radioButton_P03 = new JRadioButton();
		radioButton_P03.setText("ACHP03");
		buttonGroup_BatchType.add(radioButton_P03);
		batchNoPanel.add(radioButton_P03, new CellConstraints(8, 1));
		// Mirrors the ACHP01 handler: with rows already chosen it selects ACHP01 back instead of
		// reloading the list.
		radioButton_P03.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (targetView.getRowCount() < 1) {
					initBatchNoComboBox();
				} else {
					MsgDialog.showWarningMsg(getParentFrame(), "您已選取ACHP01的資料，故無法切換。\n如要切換，請先移除所有已選取的資料。");
					radioButton_P01.setSelected(true);
				}
			}
		});
		
		// Both type radios are hidden, so the type stays as code sets it, which is ACHP01 after
		// each resetAllField.
		radioButton_P01.setVisible(false);
		radioButton_P03.setVisible(false);
		
		//依條件查詢複製 --------------------------------------------------------------------------------
		//1 依批號查詢批次基本資料
		JLabel lblSourceBatchNo = SwingUtils.newRightAlignedLabel("選擇複製來源批號：");
		conditionPanel.add(lblSourceBatchNo, new CellConstraints(3, 1, CellConstraints.RIGHT, CellConstraints.DEFAULT));

		//依批號查詢批次基本資料
		comboBox_ByBatchNo = new JComboBox();
		// Filling or resetting the list by code also changes the selection. The isEnabled check
		// limits loading to times when the form is unlocked, and the null and empty checks skip
		// the moment the list is cleared. A load started here always passes filter 1, whichever
		// filter radio is selected.
		comboBox_ByBatchNo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String batNo = (String) ((JComboBox) e.getSource()).getSelectedItem();
				if (batNo != null && batNo.length() > 0 && comboBox_ByBatchNo.isEnabled()) {
					autoInsertBatNoValue(batNo, "1");
				}
			}
		});
		conditionPanel.add(comboBox_ByBatchNo, new CellConstraints(5, 1));
		//欲依據批號加入的PREDATA資料
		radioButton_All = new JRadioButton();
		conditionPanel.add(radioButton_All, new CellConstraints(9, 1));
		radioButton_All.setSelected(true);
		buttonGroup.add(radioButton_All);
		radioButton_All.setText("全部");
		// Each filter radio reloads the source table for the batch currently shown in the combo
		// box. It passes 1 for the all radio, 2 for success and 3 for returned to the model.
		radioButton_All.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				autoInsertBatNoValue(null, "1");
			}
		});
		radioButton_Success = new JRadioButton();
		conditionPanel.add(radioButton_Success, new CellConstraints(11, 1));
		buttonGroup.add(radioButton_Success);
		radioButton_Success.setText("成功");
		radioButton_Success.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				autoInsertBatNoValue(null, "2");
			}
		});
		radioButton_Returned = new JRadioButton();
		conditionPanel.add(radioButton_Returned, new CellConstraints(13, 1));
		buttonGroup.add(radioButton_Returned);
		radioButton_Returned.setText("退件");
		radioButton_Returned.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				autoInsertBatNoValue(null, "3");
			}
		});
		
		//2 批號基本資料
		JLabel lblDate = SwingUtils.newRightAlignedLabel("檔案提出日期：");
		batchInfoPanel.add(lblDate, new CellConstraints(3, 1));
		dateField = new DigitalTextField(8);
		batchInfoPanel.add(dateField, new CellConstraints(5, 1));
		
		JLabel lblPBank = SwingUtils.newRightAlignedLabel("提出代表行代號：");
		batchInfoPanel.add(lblPBank, new CellConstraints(9, 1));
		pBankField = new AlphaTextField();
		batchInfoPanel.add(pBankField, new CellConstraints(11, 1));

		
		//3 額外複製欄位
		//選擇欲加入相關欄位
		checkBox_AMT = new JCheckBox();
		// All five extra fields start selected. The boxes are read only at confirm time, when an
		// unselected amount is written as 0 and the other four as empty strings.
		checkBox_AMT.setSelected(true);
		checkBox_AMT.setText("[金額] 欄位");
		extraFieldPanel.add(checkBox_AMT, new CellConstraints(3, 1));
		
		checkBox_Note = new JCheckBox();
		checkBox_Note.setSelected(true);
		checkBox_Note.setText("[用戶號碼] 欄位");
		extraFieldPanel.add(checkBox_Note, new CellConstraints(5, 1));
		
		checkBox_UserNote = new JCheckBox();
		checkBox_UserNote.setSelected(true);
		checkBox_UserNote.setText("[使用者專區] 欄位");
		extraFieldPanel.add(checkBox_UserNote, new CellConstraints(7, 1));
		
		checkBox_Mark = new JCheckBox();
		checkBox_Mark.setSelected(true);
		checkBox_Mark.setText("[查詢專用區] 欄位");
		extraFieldPanel.add(checkBox_Mark, new CellConstraints(9, 1));
		
		checkBox_Memo = new JCheckBox();
		checkBox_Memo.setSelected(true);
		checkBox_Memo.setText("[存摺摘要] 欄位");
		extraFieldPanel.add(checkBox_Memo, new CellConstraints(11, 1));
		
		
		//工作欄位copy--------------------------------------------------------------------------------
		
		button_selectOne = new JButton();
		button_selectOne.setText("選擇一筆");
		button_selectOne.setName(SELECTONE);
		button_selectOne.addActionListener(this);
		selectButtonPanel.add(button_selectOne, new CellConstraints(3, 1));
		
		button_selectAll = new JButton();
		button_selectAll.setText("選擇全部");
		button_selectAll.setName(SELECTALL);
		button_selectAll.addActionListener(this);
		selectButtonPanel.add(button_selectAll, new CellConstraints(5, 1));
		
		button_removeOne = new JButton();
		button_removeOne.setText("移除一筆");
		button_removeOne.setName(REMOVEONE);
		button_removeOne.addActionListener(this);
		selectButtonPanel.add(button_removeOne, new CellConstraints(7, 1));
		
		button_removeAll = new JButton();
		button_removeAll.setText("移除全部");
		button_removeAll.setName(REMOVEALL);
		button_removeAll.addActionListener(this);
		selectButtonPanel.add(button_removeAll);

		//筆數統計
		summaryLabel_1.setText("選取筆數：0 筆");
		summaryLabel_2.setText("來源筆數：0 筆");
		summayView.add(summaryLabel_1, new CellConstraints(1, 1));
		summayView.add(summaryLabel_2, new CellConstraints(3, 1));
		
		//來源处理列表容器copy --------------------------------------------------------------------------------
		sourceView = new WorkingTable();
		
		sourcePanel.setLayout(new BorderLayout());
		JScrollPane p1Sp=new JScrollPane();
		p1Sp.setViewportView(sourceView);
		// Only the height of 120 takes effect, because BorderLayout stretches the NORTH component
		// across the full width.
		p1Sp.setPreferredSize(new Dimension(50,120));
		sourcePanel.add(p1Sp,BorderLayout.NORTH );
		sourcePanel.add(selectButtonPanel,BorderLayout.CENTER);
		
		//目標待儲存的處理列表容器copy --------------------------------------------------------------------------------
		targetView = new WorkingTable();
		// The target table keeps the model its constructor installed for its whole life, so this
		// single listener keeps the selected-row count current through every add and remove.
		targetView.getModel().addTableModelListener(
			new TableModelListener() {
				public void tableChanged(TableModelEvent e) {
					summaryLabel_1.setText("選取筆數："+targetView.getRowCount()+" 筆");
				}
			}
		);
		
		targetPanel.setLayout(new BorderLayout());
		JScrollPane p2Sp=new JScrollPane();
		p2Sp.setViewportView(targetView);
		// Here too only the height matters; as the CENTER component, the target table also takes
		// any extra height.
		p2Sp.setPreferredSize(new Dimension(50,80));
		targetPanel.add(p2Sp,BorderLayout.CENTER );
		targetPanel.add(summayView,BorderLayout.SOUTH);
		
		//複製控制--------------------------------------------------------------------------------
		//1.上方工具列與批號欄位
		topPanel.setLayout(new BorderLayout());  
		topPanel.add(toolBarPanel,BorderLayout.NORTH);
		topPanel.add(batchNoPanel,BorderLayout.CENTER);
		
		
		//2.依條件查詢的panel容器
		bodyPanel.setLayout(new BorderLayout());
		bodyPanel.add(conditionPanel,BorderLayout.NORTH);
		bodyPanel.add(batchInfoPanel,BorderLayout.CENTER);
		bodyPanel.add(extraFieldPanel,BorderLayout.SOUTH);
		
		//3.複製用的panel容器
		copyPanel.setLayout(new BorderLayout());
		copyPanel.add(sourcePanel,BorderLayout.NORTH);
		copyPanel.add(targetPanel,BorderLayout.CENTER);
		copyPanel.setBorder(SwingUtils.newTitledBorder(""));
		
		//上方工具列and查詢條件
		JPanel pan=new JPanel();
		pan.setLayout(new BorderLayout());
		pan.add(topPanel,BorderLayout.NORTH);
		pan.add(bodyPanel,BorderLayout.CENTER);
		
		//复制用工程
		JPanel copy=new JPanel();
		copy.setLayout(new BorderLayout());
		copy.add(pan,BorderLayout.NORTH);
		copy.add(copyPanel,BorderLayout.CENTER);
		
		//鎖上欄位
		lockAllField(true);
		return copy;
	}
	


	/**
	 * Refills the combo box with the batch numbers the model returns for the selected type: ACHP03
	 * if that radio is chosen and ACHP01 otherwise. Each call replaces _model with a new
	 * AD1004Model, and later load, select and confirm steps use that instance.
	 */
	private void initBatchNoComboBox() {
		String batNo = "";
		String batType="";
		if (radioButton_P03.isSelected()) {
			batType = "ACHP03";
		} else {
			batType = "ACHP01";
		}

		// Clearing first keeps batches of the previous type from staying in the list.
		comboBox_ByBatchNo.removeAllItems();
		_model=new AD1004Model();
		Iterator ite = _model.getAllBatchNo(batType);
		while(ite.hasNext()){
			comboBox_ByBatchNo.addItem(ite.next());
		}
	}

	//======================================================================
	/** 依批號查詢批次基本資料 */ 
	//======================================================================
	private void autoInsertBatNoValue(String batNo, String rSelect) {
		// Loads the source table for one batch. A null batNo means the batch shown in the combo
		// box, and rSelect is passed straight to queryData as the filter code. The target table is
		// not touched, so rows already chosen stay there. Any exception is logged and shown in an
		// error dialog.
		try{
			if (batNo == null) {
				batNo = comboBox_ByBatchNo.getSelectedItem().toString();
			}
			Vector result = _model.getQueryCBATCH(batNo);
			// getQueryCBATCH serves only as an existence check here; its rows are not read.
			if (result.size() > 0) {   
				
				// Fills the date field with the same calendar2Year value that starts the suggested
				// batch number.
				dateField.setText(Transfer2RocYear.calendar2Year(null));
				Object[][] data = _model.queryData(this,batNo, rSelect);
				if(!NullTK.isNull(data)){
					// A fresh model replaces the one in sourceView, and JTable rebuilds its
					// columns from it, dropping earlier widths and hidden columns. That is why
					// setColumnDefaultWidth runs again after either branch.
					item = new MaintainTableModel(data, column);
					sourceView.setModel(item);
					summaryLabel_2.setText("來源筆數："+sourceView.getRowCount()+" 筆");
				
					// Each load creates a new model, so this listener is attached once per model.
					sourceView.getModel().addTableModelListener( new TableModelListener() {
						public void tableChanged(TableModelEvent e) {
							summaryLabel_2.setText("來源筆數："+sourceView.getRowCount()+" 筆");
						}
					});
				} else {
					// When queryData returns null, the table still gets an empty model with all 20
					// headers, so the column indexes used for hiding stay valid.
					item = new MaintainTableModel(empty, column);
					sourceView.setModel(item);
					summaryLabel_2.setText("來源筆數：0 筆");
					sourceView.getModel().addTableModelListener( new TableModelListener() {
						public void tableChanged(TableModelEvent e) {
							summaryLabel_2.setText("來源筆數："+sourceView.getRowCount()+" 筆");
						}
					});
				}
				//調整欄寬
				setColumnDefaultWidth(sourceView);
				// Enables the list table, the same step the Add button takes.
				toAddMode();
			} else {	// 若不存在則要求重新查詢
				MsgDialog.showWarningMsg(getParentFrame(), "批號不存在，請重新選擇。");
				if(comboBox_ByBatchNo.getItemCount()>0){
					// Resetting to the first item can fire the combo listener, which loads that
					// batch when the form is unlocked.
					comboBox_ByBatchNo.setSelectedIndex(0);
				}
				comboBox_ByBatchNo.requestFocus(true);
				dateField.setText("");
				// Removing row 0 once per original row empties the table, since each removal
				// shifts the remaining rows up. The cast requires the current source model to be a
				// DefaultTableModel.
				int rowCount = sourceView.getRowCount();
				for(int i=0;i<rowCount;i++){
					((DefaultTableModel)sourceView.getModel()).removeRow(0);
				}
			}
		}catch (Exception ex) {    
			_logger.logError("AD1004View autoInsertBatNoValue():",ex);
			showError( ex.getMessage() );
		}
	}
	/** 隱藏沒用到的欄位 */
	private void setHiddenColumn(JTable tab){
		// Hides view columns 10 and 12 to 18 by forcing every width limit to zero, so the user
		// sees columns 0 to 9, 11 and 19. The loop covers 9 indexes and skips 11, hiding 8
		// columns. The hidden columns stay in the model, so onClickConfirm still reads their
		// values. The table needs at least 19 columns.
		TableColumnModel tcm = tab.getColumnModel();
		for (int i = 10; i < 19; i++) {
			if(i!=11){  //排除 查詢專用區
				TableColumn column = tcm.getColumn(i);
				column.setWidth(0);
				column.setPreferredWidth(0);
				column.setMaxWidth(0);
				column.setMinWidth(0);
				tab.getTableHeader().getColumnModel().getColumn( i ).setMaxWidth(0);
				tab.getTableHeader().getColumnModel().getColumn( i ).setMinWidth(0);
			}
		}
	}
	//======================================================================
	/** 新增 */
	//======================================================================
	public boolean onClickAdd(DataManageEvent event) {
		// 無資料時，無法新增資料
		if ( comboBox_ByBatchNo.getItemCount() > 0) {
			// The suggested batch number is the calendar2Year value followed by the serial that
			// findMaxSerial returns for that same value. The user may overwrite it before
			// confirming. When findMaxSerial fails, the error is shown and the add is refused.
			String max;
			try {
				max = _model.findMaxSerial(Transfer2RocYear.calendar2Year(null));
			} catch (RuntimeException e) {
				_logger.logError("AD1004View onClickAdd():", e);
				showError(e.getMessage());
				return false;
			}
			// resetAllField runs while the combo box is still disabled, so its reset to the first
			// batch loads nothing. The form is then unlocked, and the first batch is loaded once,
			// explicitly, with the all filter.
			resetAllField();
			unlockField2Edit();
			newBatNoField.setText(Transfer2RocYear.calendar2Year(null) + max);
			//依第一個來源批號刷新來源資料
			radioButton_All.setSelected(true);
			autoInsertBatNoValue(comboBox_ByBatchNo.getItemAt(0).toString(), "1");
			return true;
		} else {
			// Refused when the combo box is empty, since there is no batch to copy from.
			MsgDialog.showWarningMsg(getParentFrame(), "無資料可複製,請先於提出資料管理新增資料。");
			return false; 
		}
	}
	/** 保留原模式 */
	private void keepOriginalState() {
		_originalButtonState.clear();
		_originalMode = getMode();
	}
	/** 復原原模式 */
	private void restoreOriginalState() {
		setMode(_originalMode);
	}
	/**
	 * 取得資料維護的目前模式
	 * @return 目前模式
	 */
	public DataManageConsole.Mode getMode() {
		return _mode;
	}
	private void setMode(DataManageConsole.Mode mode) {
		_mode = mode;
	}
	private void toAddMode() {
		// Adding and navigating differ here only in whether the list table is enabled. While
		// _listViewTable is null, as it is after construction, both do nothing.
		lockListView(false);
	}
	private void toNavigateMode() {
		lockListView(true);
	}
	/** 鎖定列表表格 */
	public void lockListView(boolean lock) {
		if (_listViewTable != null) {
			_listViewTable.getTableHeader().setEnabled(!lock);
			_listViewTable.setEnabled(!lock);
		}
	}

	//======================================================================
	/* 確定 */
	//======================================================================
	public boolean onClickConfirm(DataManageEvent event) {
		// Validation, the empty-target check and the duplicate batch check each return false
		// before anything is written. rt becomes true once checkField passes, and it is the value
		// returned after a successful copy.
		boolean rt = false; 
		try {
			if( checkField() ){
				rt = true;
			} else {
				return rt;
			}
			int count;
			ArrayList<CSUBMIT> cSubmitList = new ArrayList<CSUBMIT>();
			
			String batNo = newBatNoField.getText().trim();
			String txDate = dateField.getText().trim();
			String pBank = pBankField.getText().trim();
			String batType = "";
			
			// The hidden type radios decide the header's batch type; with neither selected, the
			// type stays empty.
			if (radioButton_P01.isSelected()) {
				batType = "ACHP01";
			} else if (radioButton_P03.isSelected()) {
				batType = "ACHP03";
			}
			// Rows are read from the target table, not the source, so only rows moved down with
			// the select buttons are copied.
			int rowCount = targetView.getRowCount();
			if(rowCount < 1 ){
				MsgDialog.showInfoDialog(this, "您尚未選取任何來源資料。");
				return false;
			}else{
				//塞值到CSUBMIT物件中
				for(int i=0;i<rowCount; i++){
					// Each target row becomes one CSUBMIT sharing the new batch number, date and
					// bank. Cells are read by view column index, which matches the model column
					// because reordering is switched off in setColumnDefaultWidth.
					CSUBMIT _sub = new CSUBMIT();
					_sub.setField("P_BATNO", batNo);
					_sub.setField("P_TDATE", txDate);
					_sub.setField("P_PBANK", pBank);
					_sub.setField("P_CID", targetView.getValueAt(i, 0).toString() );
					_sub.setField("P_SORG", targetView.getValueAt(i, 1).toString() );
					_sub.setField("P_SEQ", targetView.getValueAt(i, 2).toString() );
					_sub.setField("P_TXID", targetView.getValueAt(i, 3).toString() );
					_sub.setField("P_PCLNO", targetView.getValueAt(i, 4).toString() );
					_sub.setField("P_PID", targetView.getValueAt(i, 5).toString() );
					_sub.setField("P_RBANK", targetView.getValueAt(i, 6).toString() );
					_sub.setField("P_RCLNO", targetView.getValueAt(i, 7).toString() );
					// Unchecked extra fields are written as defaults instead of the row's value: 0
					// for the amount, and an empty string for the note, user note, mark and memo.
					if(checkBox_AMT.isSelected()){
						_sub.setField("P_AMT", targetView.getValueAt(i, 8).toString() );
					}else {
						_sub.setField("P_AMT", "0");
					}
					if(checkBox_Note.isSelected()){
						_sub.setField("P_NOTE", targetView.getValueAt(i, 9).toString() );
					}else {
						_sub.setField("P_NOTE", "");	
					}
					if(checkBox_UserNote.isSelected()){
						_sub.setField("P_USERNOTE", targetView.getValueAt(i, 10).toString());
					}else {
						_sub.setField("P_USERNOTE", "");	
					}
					if(checkBox_Mark.isSelected()){
						_sub.setField("MARK", targetView.getValueAt(i, 11).toString() );
					}else {
						_sub.setField("MARK", "");	
					}
					// Column 17 is not copied. Only the reply date in column 18 is guarded against
					// null; a null in any other copied cell throws, and the outer catch reports it
					// as an error.
					_sub.setField("P_TYPE", targetView.getValueAt(i, 12).toString());
					_sub.setField("P_TXTYPE", targetView.getValueAt(i, 13).toString());
					_sub.setField("P_SCHD", targetView.getValueAt(i, 14).toString());
					_sub.setField("P_SID", targetView.getValueAt(i, 15).toString());
					_sub.setField("P_RCODE", targetView.getValueAt(i, 16).toString());
					_sub.setField("REPLY_DATE",  NullTK.checkNull(targetView.getValueAt(i, 18),"").toString());
					String _FILLER = "";
					if(checkBox_Memo.isSelected()){
						_sub.setField("P_MEMO", targetView.getValueAt(i, 19).toString() );
					}else {
						_sub.setField("P_MEMO", "");	
					}
					// The filler is the memo value with the empty _FILLER appended, so it equals
					// P_MEMO. A memo of ABC gives a filler of ABC, and an unchecked memo box gives
					// an empty filler.
					_FILLER = _sub.getField("P_MEMO") + _FILLER;
					_sub.setField("P_FILLER", _FILLER);
					cSubmitList.add(_sub);
				}
				//檢查批號是否已存在
				if ( new AD1001Model().findBATNO(batNo)) {
					MsgDialog.showInfoDialog(this, "該批號已經存在，請輸入其他批號 或 採用系統建議批號。");
					return false;
				} else {
					// The header is written before the details. Below, a result of -1 is treated
					// as failure and any other value as the number of rows copied.
					_model.addToCBATCH(batNo,batType,cSubmitList);
				}
				count = _model.addToCSUBMIT(txDate, cSubmitList);
			}
			// A failed copy deletes the batch again, with the detail rows already written, and
			// returns false with the form as entered. A copy done resets and relocks the form and
			// returns true.
			if ( count == -1 ) {
				new AD1001Model().deleteDATA(batNo);
				MsgDialog.showInfoDialog(this, "複製失敗，請再試一次。");
				return false;
			} else {
				MsgDialog.showInfoDialog(this, "複製成功，共複製 " + count +" 筆。");
			}
			// Clearing and relocking leaves only Add usable, as at startup.
			resetAllField();
			lockAllField(true);
			return rt;
		} catch (Exception ex) {
			// Exceptions from validation, cell reads or the model all end here with a logged
			// error, an error dialog and false, so the Confirm handler does not restore the saved
			// mode.
			_logger.logError("AD1004View onClickConfirm():", ex);
			showError( ex.getMessage() );
			return false;
		} 
	}

	
	//======================================================================
	private void showError(String strError) {
		MsgDialog.showErrorMsg(getParentFrame(), strError);
	}
	//======================================================================
	/* 重置 */
	//======================================================================
	public boolean onClickReset(DataManageEvent event) {
		// Discards both tables and the entered values and relocks the form; it never returns
		// false.
		resetAllField();
		lockAllField(true);
		return true;
	}
	//======================================================================
	
	/** 重置所有欄位與表格 */
	private void resetAllField() {
		newBatNoField.setText("");
		// setSelected fires no ActionEvent, so selecting ACHP01 here does not refill the combo
		// box.
		radioButton_P01.setSelected(true);
		dateField.setText("");
		pBankField.setText("");
		button_Add.setEnabled(true);
		// Resetting to the first batch loads it only when the combo box is enabled; in the add
		// flow it is still disabled at this point.
		if(comboBox_ByBatchNo.getItemCount()>0){
			comboBox_ByBatchNo.setSelectedIndex(0);
		}
		
		//清空來源與目標表格
		int rowCount = sourceView.getRowCount();
		for(int i=0;i<rowCount;i++){
			((DefaultTableModel)sourceView.getModel()).removeRow(0);
		}

		int rowCount1 = targetView.getRowCount();
		for(int i=0;i<rowCount1;i++){
			((DefaultTableModel)targetView.getModel()).removeRow(0);
		}
	}

	/** 鎖所有欄位與按鈕 */
	private void lockAllField(boolean lock) {  
		// Every input and row button is disabled whatever lock is; the flag only decides whether
		// the batch and date fields accept focus requests and whether the parent frame takes
		// focus. button_Add and pBankField are left as they are, and unlockField2Edit re-enables
		// the rest.
		newBatNoField.setRequestFocusEnabled(!lock);
		dateField.setRequestFocusEnabled(!lock);
		newBatNoField.setEnabled(false);
		radioButton_P01.setEnabled(false);
		radioButton_P03.setEnabled(false);
		dateField.setEnabled(false);
		radioButton_All.setEnabled(false);
		radioButton_Success.setEnabled(false);
		radioButton_Returned.setEnabled(false);
		comboBox_ByBatchNo.setEnabled(false);
		checkBox_AMT.setEnabled(false);
		checkBox_UserNote.setEnabled(false);
		checkBox_Note.setEnabled(false);
		checkBox_Mark.setEnabled(false);
		checkBox_Memo.setEnabled(false);
		button_selectOne.setEnabled(false);
		button_selectAll.setEnabled(false);
		button_removeOne.setEnabled(false);
		button_removeAll.setEnabled(false);
		button_Confirm.setEnabled(false);
		button_Cancel.setEnabled(false);
		if (lock && !NullTK.isNull(getParentFrame()) ) {
			getParentFrame().requestFocus();
		}
	}

	/** 改變欄位為可輸入狀態 */
	private void unlockField2Edit() {
		// Enables everything lockAllField disables and disables Add, so a second add cannot start
		// until Confirm succeeds or Cancel is pressed.
		newBatNoField.setRequestFocusEnabled(true);
		dateField.setRequestFocusEnabled(true);
		newBatNoField.setEnabled(true);
		radioButton_P01.setEnabled(true);
		radioButton_P03.setEnabled(true);
		dateField.setEnabled(true);
		radioButton_All.setEnabled(true);
		radioButton_Success.setEnabled(true);
		radioButton_Returned.setEnabled(true);
		comboBox_ByBatchNo.setEnabled(true);
		checkBox_AMT.setEnabled(true);
		checkBox_UserNote.setEnabled(true);
		checkBox_Note.setEnabled(true);
		checkBox_Mark.setEnabled(true);
		checkBox_Memo.setEnabled(true);
		button_Add.setEnabled(false);
		button_Confirm.setEnabled(true);
		button_Cancel.setEnabled(true);
		button_selectOne.setEnabled(true);
		button_selectAll.setEnabled(true);
		button_removeOne.setEnabled(true);
		button_removeAll.setEnabled(true);
	}

	//檢查是否有輸入欄位
	private boolean checkField(){
		//傳輸批號
		if(StringTK.isBlank(newBatNoField.getText().trim())){
			MsgDialog.showInfoDialog(getParentFrame(), "請輸入批號");
			newBatNoField.requestFocus(true);
			return false;
		}

		// The checks run in form order: batch number, date, then bank. The first failure shows one
		// message, focuses that field and stops. Each blank check trims first, so a field of
		// spaces counts as empty.
		if(!checkTxDate()){
			return false;
		}
		
		//提出代表行代號
		if(StringTK.isBlank(pBankField.getText().trim())){
			MsgDialog.showInfoDialog(getParentFrame(), "請輸入代表行代號");
			pBankField.requestFocus(true);
			return false;
		}
		if(!checkBrbkId(pBankField.getText().trim())){
			MsgDialog.showInfoDialog(getParentFrame(), "代表行代號格式不正確");
			pBankField.requestFocus(true);
			return false;
		}
		
		return true;
	}
	/** 檢查檔案提出日期 */
	private boolean checkTxDate(){	
		// The length is checked on the trimmed text before DateConverter.isTwDateLegal sees it.
		// For example, 1234567 has 7 characters and gets the eight-digit message without reaching
		// the legality check.
		String txDate = dateField.getText().trim();
		//檔案提出日期
		if(txDate.length() != 8){
			MsgDialog.showInfoDialog(this, "請輸入八位數的檔案提出日期");
			dateField.requestFocus(true);
			return false;
		} else if(!DateConverter.isTwDateLegal(txDate)){
		   	MsgDialog.showInfoDialog(this, "檔案提出日期格式不正確");
		   	dateField.requestFocus(true);
		    return false;
		}
		return true;
	}

	/** 檢查代表行（目前一律通過） */
	private boolean checkBrbkId( String _brbkId ){	
		return true;
	}

	private void fixColumnLength() {
	
	}

	public static void main(String[] args) {
		// Opens the panel alone in an 800 by 600 window placed at 50,50, which ends the program
		// when closed.
		AD1004View frame = new AD1004View();
		JFrame f = new JFrame("AD1004複製提出檔");
		f.add(frame);
		f.setBounds(50, 50, 800, 600);
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		f.setVisible(true);
	}

	/**
	 * Moves rows between the source and target tables for the four row buttons, chosen by action
	 * command. The combo box's current batch number is read first and used only by the two select
	 * paths, to copy that batch's P_PBANK into the bank field.
	 */
	@Override
	/* 設定Button新動作 */
	public void actionPerformed(ActionEvent e) {
		ArrayList<Object> rowData ;
		String batNo = comboBox_ByBatchNo.getSelectedItem().toString();
		
		if( StringTK.equals(SELECTONE, e.getActionCommand()) ){	
			rowData = new ArrayList<Object>();
			int row = sourceView.getSelectedRow();
			if(row >=0){
				// The row is copied cell by cell over all columns, hidden ones included, appended
				// to the end of the target and then removed from the source.
				for(int i=0 ; i< sourceView.getColumnCount();i++){
					rowData.add(sourceView.getValueAt(row, i));
				}
				((DefaultTableModel) targetView.getModel()).addRow(rowData.toArray());
				((DefaultTableModel) sourceView.getModel()).removeRow(row);
				
				// A failed bank lookup is only printed; the bank field keeps its value and the row
				// move still stands.
				if(batNo != null && !batNo.equals("null")){
					try {
						Vector result = _model.getQueryCBATCH(batNo);
						if (result.size() > 0) {
							pBankField.setText(((DataBeanImpl) result.get(0)).getField("P_PBANK").toString());
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
				
			}else{
				MsgDialog.showInfoDialog(this, "請點選欲新增的資料");
				return;//跳出
			}
		}
		if( StringTK.equals(SELECTALL, e.getActionCommand()) ){
			
			// All rows are copied first and removed afterwards. Removing row 0 once per copied row
			// empties the source without index shifts skipping rows.
			int row = sourceView.getRowCount();
			for(int i=0;i<row;i++){
				rowData = new ArrayList<Object>();
				for (int j = 0; j < sourceView.getColumnCount(); j++) {
					rowData.add(sourceView.getValueAt(i, j));
				}
				((DefaultTableModel)targetView.getModel()).addRow(rowData.toArray());
			}
			for(int i=0;i<row;i++){
				((DefaultTableModel)sourceView.getModel()).removeRow(0);
			}
			
			// As for a single row, the bank field comes from the first CBATCH row of the combo
			// box's batch, and this happens even when the source table held no rows.
			if(batNo != null && !batNo.equals("null")){
				try {
					Vector result = _model.getQueryCBATCH(batNo);
					if (result.size() > 0) {
						pBankField.setText(((DataBeanImpl) result.get(0)).getField("P_PBANK").toString());
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}
		// The remove paths mirror the select paths in the other direction, appending rows to the
		// end of the source table, and they leave the bank field alone.
		if( StringTK.equals(REMOVEONE, e.getActionCommand()) ){
			rowData = new ArrayList<Object>();
			int row = targetView.getSelectedRow();
			if(row >=0){
				for(int i=0 ; i< targetView.getColumnCount();i++){
					rowData.add(targetView.getValueAt(row, i));
				}
				((DefaultTableModel)sourceView.getModel()).addRow(rowData.toArray());
				((DefaultTableModel)targetView.getModel()).removeRow(row);
			}else{
				MsgDialog.showInfoDialog(this, "請點選欲移除的資料");
				return;//跳出
			}
		}
		if( StringTK.equals(REMOVEALL, e.getActionCommand()) ){
		
			int row = targetView.getRowCount();
			for(int i=0;i<row;i++){
				rowData = new ArrayList<Object>();
				for (int j = 0; j < targetView.getColumnCount(); j++) {
					rowData.add(targetView.getValueAt(i, j));
				}
				((DefaultTableModel)sourceView.getModel()).addRow(rowData.toArray());
			}
			for(int i=0;i<row;i++){
				((DefaultTableModel)targetView.getModel()).removeRow(0);
			}
		}
	}

	protected Object getSelectedField( String field ){
		// Reads a named column of the selected row in _listViewTable, which must be set and carry
		// a RowsetTableModel. With no selection or an unknown column name, it returns the text
		// NULL rather than null.
		JTable listViewTable = _listViewTable;
		RowsetTableModel listModel = (RowsetTableModel) listViewTable.getModel();
		int selectRow = listViewTable.getSelectedRow();
		int nCol = listModel.findColumn(field);
		return (nCol==-1 || selectRow==-1)?"NULL":listModel.getValueAt( selectRow, nCol );
	}
	

	protected String getSelectedFieldString( String field ){
		// Only a real null becomes an empty string; the NULL text from getSelectedField passes
		// through unchanged.
		Object obj = getSelectedField(field);
		if( obj == null ){
			return "";
		}else{
			return String.valueOf(obj);
		}
	}

	protected void resetData( Rowset rowset ){
		// Replaces the list table's rows with the given rowset through its RowsetTableModel;
		// _listViewTable must be set.
		RowsetTableModel tableModel = (RowsetTableModel) _listViewTable.getModel();
		tableModel.resetData(rowset);
	}
	
	/** 設定欄位動態寬度 */
	private void setColumnDefaultWidth(JTable table) {
		// Sizes each column to its header text measured with this panel's font, plus 10 pixels,
		// used as both minimum and preferred width; a header measuring 60 pixels gets 70. Trailing
		// spaces in several headers widen those columns. The method then hides the unused columns
		// and turns off reordering and automatic resizing, so view column indexes match the model
		// and wide tables scroll sideways.
		FontMetrics fontMetrics;
		TableColumnModel columnModel = table.getColumnModel();
		for (int i = 0; i < columnModel.getColumnCount(); i++) {
			/** 依據欄位名稱輸入欄位預算寬度 */
			String columnName = table.getModel().getColumnName(i);
			fontMetrics = getFontMetrics(getFont());
			int width = fontMetrics.stringWidth(columnName) + 10;
			TableColumn column = columnModel.getColumn(i);
			column.setMinWidth(width);
			column.setPreferredWidth(width);
		}
		/** 隱藏沒用欄位 */
		setHiddenColumn(table);
		table.getTableHeader().setReorderingAllowed(false);
		table.setAutoscrolls(true);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
	}
	/**
	 * A table that starts with an empty ReadonlyMaintainTableModel holding the shared 20 headers,
	 * with its columns already sized. The source table later gets MaintainTableModel instances
	 * from autoInsertBatNoValue.
	 */
	class WorkingTable extends JTable{
		public WorkingTable(){
			// Also assigns the outer item field, so item points at whichever table was built last
			// until a source load replaces it.
			item = new ReadonlyMaintainTableModel(empty, column);
			setModel(item);
			setColumnDefaultWidth(this);
		}

		private static final long serialVersionUID = 1L;
	}

}
