/*
 * Swing panel that copies authorization records from an existing batch into a new batch number.
 * The Add button unlocks the form, proposes a batch number and loads the first source batch from
 * the combo into the upper table. The reply-status radio buttons and the batch combo reload that
 * table, and the select/remove buttons move rows between the source and target tables. Confirm
 * validates the three header fields and builds one PREDATA per target row. It then refuses an
 * existing batch number, writes the rows through DD1006Model, and resets and relocks the form.
 * Mode fields, the combo's enabled flag and the button enablement set by
 * lockAllField/unlockField2Edit decide which listeners act.
 */
package com.minevel.codetrans.app.dd1006;

import com.minevel.codetrans.app.dd1001.DD1001Model;
import com.minevel.codetrans.db.data.PREDATA;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.primitive.NullTK;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.common.util.DateConverter;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.database.impl.DataBeanImpl;
import com.ibm.achr.iofile.tk.DBAccessTK;
import com.ibm.achr.swing.maintaintool.MaintainTableModel;
import com.ibm.achr.swing.maintaintool.ReadonlyMaintainTableModel;
import com.ibm.achr.swing.maintaintool.Transfer2RocYear;
import com.ibm.achr.swing.pattern.manage.DataManageConsole;
import com.ibm.achr.swing.pattern.manage.DataManageEvent;
import com.ibm.achr.swing.pattern.manage.NumberTableCellRenderer;
import com.ibm.achr.swing.rowset.Rowset;
import com.ibm.achr.swing.rowset.RowsetTableModel;
import com.ibm.achr.swing.tablesort.SortableJTable;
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

/**
 * Both tables are WorkingTable instances built over the same column array, so a row copied cell by
 * cell from one table lines up column for column in the other.
 */
public class DD1006View extends BasePanel implements ActionListener {

	private static final long serialVersionUID = -2604481986359252181L;
	
	// 回覆狀態選擇
	private JRadioButton radioButtonFail, radioButtonSuccess, radioButtonDuplicate, radioButtonSuccessDuplicate, radioButtonAll;
	private JComboBox comboBox_ByBatchNo;//選擇複製來源批號
	private JButton button_selectOne;//選擇一筆
	private JButton button_selectAll;//選擇全部
	private JButton button_removeOne;//移除一筆
	private JButton button_removeAll;//移除全部
	/**
	 * Holds the five reply-status radio buttons, so at most one filter is selected at a time.
	 */
	private ButtonGroup buttonGroup = new ButtonGroup();
	public JScrollPane scrollPane = new JScrollPane();
	private JToolBar _toolbar = SwingUtils.newToolBar();//工具列
	Border border;
	TitledBorder titledBorder;
	public JPanel mainPanel = new JPanel();
	public JPanel subPanel = new JPanel();
	private JPanel toolBarPanel,batchNoPanel,conditionPanel,batchInfoPanel;
	private JPanel sourcePanel,selectButtonPanel,targetPanel,summayView,topPanel,bodyPanel,copyPanel;
	public JPanel checkPanel = new JPanel();
	private WorkingTable sourceView = null;//來源批號檔案記錄
	private WorkingTable targetView = null;//新增入批號檔記錄
	
	JToolBar toolBar = new JToolBar();
	protected JTable _listViewTable = null;							// JTable combined with RowsetTableModel
	public JLabel batNoLabel = new JLabel();
	public JLabel dateLabel = new JLabel();
	public JLabel sorgLabel = new JLabel();
	public JLabel summaryLabel_1 = new JLabel();
	public JLabel summaryLabel_2 = new JLabel();
	
	/**
	 * Holds the new batch number typed or proposed by onClickAdd; onClickConfirm reads it as BATNO
	 * for every copied row.
	 */
	protected JTextField newBatNoField = new JTextField();
	private JTextField tdateField = new JTextField();
	private JTextField sorgField = new JTextField();
	
	private JButton button_Add = new JButton();
	private JButton button_Confirm = new JButton();
	private JButton button_Cancel = new JButton();
	
	private static final String ACT_NAME = "DD1006 授權檔複製";
	/**
	 * Header texts; width, renderer and hidden-column settings look columns up by these exact
	 * strings, so renaming one changes which column a setting hits.
	 */
	public static final String COLUMN_BATNO   = "批　號";
	public static final String COLUMN_DATE    = "檔案提出日期";
	public static final String COLUMN_SORG    = "提出代表行代號";
	public static final String COLUMN_CID     = "發動者統一編號";
	public static final String COLUMN_TIX     = "交易代號";
	public static final String COLUMN_PBANK   = "提出分行代號";
	public static final String COLUMN_RBANK   = "收受行代號";
	public static final String COLUMN_RCLNO   = "委繳戶帳號";
	public static final String COLUMN_RID     = "委繳戶統一編號";
	public static final String COLUMN_USERNO  = "用戶號碼";
	public static final String COLUMN_ADMARK  = "新增或取消";
	public static final String COLUMN_NOTE    = "發動者專區";
	public static final String COLUMN_MARK    = "查詢專用區";
	public static final String COLUMN_SEQ     = "交易序號";	
	public static final String COLUMN_RCODE   = "回覆訊息";
	public static final String COLUMN_FILLER  = "保留欄位";
	public static final String COLUMN_RDATE   = "回覆日期";
	public static final String COLUMN_LIMIT_AMT = "扣款限額" ;
	
	/**
	 * Instance header labels used in the column array in place of the RID, RCODE, TYPE and RCLNO
	 * constants, so column-name lookups must use these values.
	 */
	public String DISP_COLUMN_RID = "收受者統一編號";
	public String DISP_COLUMN_RCODE = "授權回覆訊息";
	public String DISP_COLUMN_TYPE = "交易類型";
	public String DISP_COLUMN_RCLNO = "收受者帳號";
	
	private static final String SELECTONE  = "選擇一筆";
	private static final String SELECTALL = "選擇全部";
	private static final String REMOVEONE  = "移除一筆";
	private static final String REMOVEALL = "移除全部";
	
	/**
	 * The column order of both tables; onClickConfirm reads cells by index (0 = CID through 14 =
	 * RDATE), so reordering this array changes which value lands in which PREDATA field.
	 */
	private Object[] column = { 
			COLUMN_CID,
			COLUMN_PBANK,
			COLUMN_SEQ,
			COLUMN_TIX,
			DISP_COLUMN_RID,
			COLUMN_RBANK ,
			DISP_COLUMN_RCLNO,
			COLUMN_USERNO,
			DISP_COLUMN_RCODE,
			COLUMN_ADMARK,
			DISP_COLUMN_TYPE,
			COLUMN_FILLER,
			COLUMN_NOTE,
			COLUMN_MARK,
			COLUMN_RDATE,
			COLUMN_LIMIT_AMT } ;
	
	/**
	 * Last table model created; WorkingTable's constructor and each source reload overwrite it, so
	 * it always refers to the newest model, not to a particular table's.
	 */
	private MaintainTableModel item = null;
	/**
	 * Zero-row data used to build a table model with headers but no rows.
	 */
	private Object[][] empty = new Object[][] {};
	
	/**
	 * Source of batch numbers and batch rows; initBatchNoComboBox replaces it with a fresh
	 * instance each time the combo is rebuilt.
	 */
	private DD1006Model _model = null;		// Model of DataFactory
	PREDATA oldData = new PREDATA();
	
	// 紀錄logger
	private Logger _logger = LoggerFactory.getLogger(getClass());
	//***** 頁面操作 ******
	private Map<String, Boolean> _originalButtonState = new HashMap<String, Boolean>();
	/**
	 * Mode captured by keepOriginalState and put back by restoreOriginalState.
	 */
	private DataManageConsole.Mode _originalMode = null;
	/**
	 * Starts in navigate mode; only setMode, reached through restoreOriginalState, changes it.
	 */
	private DataManageConsole.Mode _mode = DataManageConsole.Mode.MODE_NAVIGATE;
	// 控制顯示寬度
	private Map<String, Integer> _mapColWidth = new HashMap<String, Integer>();
	/**
	 * Maps a header text to its mixin type; configMixinTypeTableHeader gives DecimalText columns a
	 * right-aligned number renderer.
	 */
	private Map<String, SortableJTable.MixinType> _mixinTypes = new HashMap<String, SortableJTable.MixinType>();
	
	/**
	 * 建構場景
	 */
	public DD1006View() {
		// All layout, listeners and model loading happen here, so constructing the panel already
		// queries the batch list.
		initialize();
	}
	
	/**
	 * Initios Componenet.
	 */
	private void initialize() {//初始化頁面
		// The model must exist before initItemView, because the tables and listeners built there
		// use it.
		_model = new DD1006Model();
		add(initItemView());//元件
		// initItemView has already run lockAllField, so the combo is disabled while items are
		// added and its listener does not query each batch.
		initBatchNoComboBox();//初始化批號選單內容及邏輯
		// Widths and renderer types are registered only after initItemView, so the two
		// WorkingTables were first sized without them; the two calls at the end reapply widths
		// with the registered values.
		registerMixinTypeColumn(COLUMN_LIMIT_AMT, SortableJTable.MixinType.DecimalText) ;
		registerColumnPreferredWidth(COLUMN_USERNO, 100);
		registerColumnPreferredWidth(COLUMN_MARK, 120);
		registerColumnPreferredWidth(DISP_COLUMN_RCLNO, 100);
		registerColumnPreferredWidth(COLUMN_NOTE, 120);
		registerColumnPreferredWidth(COLUMN_LIMIT_AMT, 100);
		configTableColumnWidth(sourceView);
		configTableColumnWidth(targetView);
	}

	/**
	 * 建立頁面元件
	 */
	public JPanel initItemView() {	
		//////////////////// 添加所需要的元件 ////////////////////
		setLayout(new BorderLayout());
		//頁面區塊		
		toolBarPanel = new JPanel();
		batchNoPanel = new JPanel();
		conditionPanel = new JPanel();
		batchInfoPanel = new JPanel();
		sourcePanel = new JPanel();
		selectButtonPanel = new JPanel();
		targetPanel = new JPanel();
		summayView = new JPanel();
		topPanel = new JPanel();
		bodyPanel = new JPanel();
		copyPanel = new JPanel();
		
		// Replaces the panel created just above with one that left-aligns the toolbar.
		toolBarPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		toolBarPanel.setBorder(SwingUtils.createDefaultBorder(new Insets(5,5,5,5), new Insets(0,2,0,2)));
		// 頁面區塊
		batchNoPanel.setLayout(new FormLayout( new ColumnSpec[] { 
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
					  FormFactory.DEFAULT_COLSPEC
					  },new RowSpec[] {
					  new RowSpec("20dlu")
		}));
		
		// 查詢批次
		conditionPanel.setBorder(SwingUtils.newTitledBorder("依條件查詢"));
		// Components sit in odd columns (3 label, 5 combo, 9, 11, 13 radios) with related gaps in
		// between.
		conditionPanel.setLayout(new FormLayout(new ColumnSpec[] {
					  FormFactory.DEFAULT_COLSPEC,
					  FormFactory.RELATED_GAP_COLSPEC,
					  FormFactory.DEFAULT_COLSPEC,
					  FormFactory.RELATED_GAP_COLSPEC,
					  new ColumnSpec("60dlu"),
					  FormFactory.RELATED_GAP_COLSPEC,
					  FormFactory.DEFAULT_COLSPEC,
					  FormFactory.RELATED_GAP_COLSPEC,
					  FormFactory.DEFAULT_COLSPEC,
					  FormFactory.RELATED_GAP_COLSPEC,
					  FormFactory.DEFAULT_COLSPEC,
					  FormFactory.RELATED_GAP_COLSPEC,
					  FormFactory.DEFAULT_COLSPEC,
					  FormFactory.RELATED_GAP_COLSPEC,
					  FormFactory.DEFAULT_COLSPEC,
					  FormFactory.RELATED_GAP_COLSPEC,
					  FormFactory.DEFAULT_COLSPEC  
			},
			new RowSpec[] {
					new RowSpec("18dlu")
			}));
		// 批號基本資料
		batchInfoPanel.setBorder(SwingUtils.newTitledBorder("批號基本資料"));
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
					  FormFactory.DEFAULT_COLSPEC
			},
			new RowSpec[] {
				new RowSpec("18dlu")
		}));
		// 筆數統計
		summayView.setLayout(new FormLayout(new ColumnSpec[] { 
						new ColumnSpec("60dlu"),
						FormFactory.RELATED_GAP_COLSPEC, 
						new ColumnSpec("60dlu"),
						FormFactory.RELATED_GAP_COLSPEC,
						new ColumnSpec("60dlu")
						}, 
						new RowSpec[] {
						new RowSpec("bottom:15dlu")
		}));		
		// 置中
		FlowLayout tableSupplyPanelLayout = new FlowLayout();
		tableSupplyPanelLayout.setAlignment(FlowLayout.CENTER);
		selectButtonPanel.setLayout(tableSupplyPanelLayout);	
		// 新增
		ImageIcon button_AddIcon = SwingUtils.getImageIcon("res/icons/22x22/add.png");
		// Rescales the icon image to 22x22 whatever the source file's size.
		button_AddIcon.setImage(button_AddIcon.getImage().getScaledInstance(22, 22, Image.SCALE_DEFAULT)); // 設定圖標大小
		button_Add = new JButton(button_AddIcon);
		button_Add.setBorder(new EmptyBorder(6, 8, 6, 8));
		button_Add.setText("新增");
		button_Add.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Captures the mode first, so a refused add can put it back before returning to
				// navigate mode.
				keepOriginalState();//保存原始狀態
				toAddMode();//切換新增模式
				// onClickAdd returns false only when the combo has no batches; then the form stays
				// locked.
				if(onClickAdd(new DataManageEvent(this, DataManageEvent.ActionType.ACTION_ADD)) == false) {//點擊新增							
					restoreOriginalState();						
					toNavigateMode();												
					return;																			
				}// if
			}// actionPerformed
		});
		_toolbar.add(button_Add);
		toolBarPanel.add(_toolbar,new CellConstraints());// 工具條
		// 確定
		ImageIcon button_ConfirmIcon = SwingUtils.getImageIcon("res/icons/22x22/ok.png");
		button_ConfirmIcon.setImage(button_ConfirmIcon.getImage().getScaledInstance(22, 22, Image.SCALE_DEFAULT)); // 設定圖標大小
		button_Confirm = new JButton(button_ConfirmIcon);
		button_Confirm.setBorder(new EmptyBorder(6, 8, 6, 8));
		button_Confirm.setText("確定");
		button_Confirm.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// If confirm fails while in add or edit mode the form is left as entered for
				// correction; on success the captured mode is restored.
				keepOriginalState();																							
				if(onClickConfirm(new DataManageEvent(this, DataManageEvent.ActionType.ACTION_CONFIRM)) == false) {						
					if((getMode() == DataManageConsole.Mode.MODE_ADD) || (getMode() == DataManageConsole.Mode.MODE_EDIT))							
						return;	
					
				} else
					restoreOriginalState();
			}
		});	
		_toolbar.add(button_Confirm);// 確定按鈕與作用函式
		toolBarPanel.add(_toolbar,new CellConstraints());// 工具條
		// 取消
		ImageIcon button_CancelIcon = SwingUtils.getImageIcon("res/icons/22x22/cancel.png");
		button_CancelIcon.setImage(button_CancelIcon.getImage().getScaledInstance(22, 22, Image.SCALE_DEFAULT));
		button_Cancel = new JButton(button_CancelIcon);
		button_Cancel.setBorder(new EmptyBorder(6, 8, 6, 8));
		button_Cancel.setText("取消");
		button_Cancel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {						
				// onClickReset clears and locks the form and always returns true, so the list view
				// is then locked too.
				if(onClickReset(new DataManageEvent(this, DataManageEvent.ActionType.ACTION_RESET)) == false)			
					return;																			
				toNavigateMode();																	
			}// actionPerformed
		});	
		
		_toolbar.add(button_Cancel);		// 作用函式
		toolBarPanel.add(_toolbar, new CellConstraints());			// 工具條
		
		JLabel label = SwingUtils.newRightAlignedLabel("批　號：");
		label.setText("批號：");
		label.setHorizontalAlignment(JLabel.LEFT);
		batchNoPanel.add(label,new CellConstraints(2, 1));
		// AlphaTextField with a size of 10, used for the new batch number.
		newBatNoField = new AlphaTextField(10);
		batchNoPanel.add(newBatNoField, new CellConstraints(4,1));	
		
		JLabel sourceBatNoLabel = SwingUtils.newRightAlignedLabel("選擇複製來源批號：");
		conditionPanel.add(sourceBatNoLabel,new CellConstraints(3, 1,CellConstraints.RIGHT, CellConstraints.DEFAULT));
		//複製來源批號
		comboBox_ByBatchNo = new JComboBox();
		// Reloads the source table from the chosen batch with the current radio filter, since rmk
		// is passed as null.
		comboBox_ByBatchNo.addActionListener(new ActionListener() { 
			public void actionPerformed(ActionEvent e) {
				JComboBox cb = (JComboBox)e.getSource();
				String newBatNo = (String)cb.getSelectedItem();
				// The isEnabled test stops reloads when items are added or the index is reset
				// while the form is locked.
				if(newBatNo!=null && newBatNo.length()>0 && comboBox_ByBatchNo.isEnabled()) {
					autoInsertBatNoValue(newBatNo,null);
				}
			}
		});
		conditionPanel.add(comboBox_ByBatchNo, new CellConstraints(5, 1));
		
		// 回覆失敗選項於 依條件查詢 區
		radioButtonFail = new JRadioButton();
		conditionPanel.add(radioButtonFail,new CellConstraints(9,1));
		// Fail is added to the group while selected, so it becomes the group's selection. Success
		// is then added while also selected, and ButtonGroup clears it, leaving Fail as the
		// initial choice.
		radioButtonFail.setSelected(true);
		buttonGroup.add(radioButtonFail);
		radioButtonFail.setText("回覆失敗(不含重複)");
		radioButtonFail.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent arg0) {
				// Each radio reloads the currently selected combo batch with its own reply-code
				// filter: "-" for failure, "0" success, "4" duplicate, "04" success plus
				// duplicate, null for all.
				autoInsertBatNoValue(null,"-");
			}
			
		});
		//回覆成功選項於 依條件查詢 區
		radioButtonSuccess = new JRadioButton();
		conditionPanel.add(radioButtonSuccess,new CellConstraints(11, 1));
		radioButtonSuccess.setSelected(true);
		buttonGroup.add(radioButtonSuccess);
		radioButtonSuccess.setText("回覆成功");
		radioButtonSuccess.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent arg0) {
				autoInsertBatNoValue(null,"0");
					
			}
		});
		
		//回覆重複選項於 依條件查詢 區
		radioButtonDuplicate = new JRadioButton();
		buttonGroup.add(radioButtonDuplicate);
		radioButtonDuplicate.setText("回覆重複");
		radioButtonDuplicate.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent arg0) {
				autoInsertBatNoValue(null,"4");					
			}
		});
		
		//選項回覆成功+重複於 依條件查詢 區
		radioButtonSuccessDuplicate = new JRadioButton();
		buttonGroup.add(radioButtonSuccessDuplicate);
		radioButtonSuccessDuplicate.setText("回覆成功+重複");
		radioButtonSuccessDuplicate.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent arg0) {
				autoInsertBatNoValue(null,"04");
			}
		});
		// 選項全部於 依條件查詢 區
		radioButtonAll = new JRadioButton();
		conditionPanel.add(radioButtonAll,new CellConstraints(13, 1));
		buttonGroup.add(radioButtonAll);
		radioButtonAll.setText("全部");
		radioButtonAll.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent arg0) {
				autoInsertBatNoValue(null,null);
			}
		});
		
		JLabel tdateLabel= SwingUtils.newRightAlignedLabel("檔案提出日期：");
		batchInfoPanel.add(tdateLabel,new CellConstraints(3,1));
		// Eight-digit date field; checkTxDate later demands exactly eight characters and a legal
		// ROC date.
		tdateField = new DigitalTextField(8);
		batchInfoPanel.add(tdateField, new CellConstraints(5, 1));
		
		JLabel sorgCodeLabel= SwingUtils.newRightAlignedLabel("提出代表行代號：");
		batchInfoPanel.add(sorgCodeLabel,new CellConstraints(9,1));
		
		// Seven-digit field for the presenting bank code; actionPerformed fills it from the source
		// batch's SORG.
		sorgField = new DigitalTextField(7);
		batchInfoPanel.add(sorgField,new CellConstraints(11, 1));
		
		//選擇一筆功能
		button_selectOne = new JButton();
		// JButton uses its text as the action command when none is set, so this text is what
		// actionPerformed compares against SELECTONE.
		button_selectOne.setText(SELECTONE);
		button_selectOne.setName(SELECTONE);
		button_selectOne.addActionListener(this);
		selectButtonPanel.add(button_selectOne,new CellConstraints(3, 1));
		//選擇全部功能
		button_selectAll = new JButton();
		button_selectAll.setText(SELECTALL);
		button_selectAll.setName(SELECTALL);
		button_selectAll.addActionListener(this);
		selectButtonPanel.add(button_selectAll,new CellConstraints(5, 1));
		//移除一筆功能
		button_removeOne = new JButton();
		button_removeOne.setText(REMOVEONE);
		button_removeOne.setName(REMOVEONE);
		button_removeOne.addActionListener(this);
		selectButtonPanel.add(button_removeOne,new CellConstraints(7, 1));
		//移除全部功能
		button_removeAll = new JButton();
		button_removeAll.setText(REMOVEALL);
		button_removeAll.setName(REMOVEALL);
		button_removeAll.addActionListener(this);
		// Added without constraints; the FlowLayout places it after the other three buttons.
		selectButtonPanel.add(button_removeAll);
		// 紀錄選取及來源筆數報表視圖
		summaryLabel_1.setText("選取筆數：0 筆");
		summaryLabel_2.setText("來源筆數：0 筆");
		summayView.add(summaryLabel_1,new CellConstraints(1,1));
		summayView.add(summaryLabel_2,new CellConstraints(3,1));
		
		//來源批號檔案記錄
		sourceView = new WorkingTable();
		
		// 來源視圖
		sourcePanel.setLayout(new BorderLayout());
		JScrollPane sourceScrollPane = new JScrollPane();
		sourceScrollPane.setViewportView(sourceView);
		sourceScrollPane.setPreferredSize(new Dimension(50, 150));
  	    sourcePanel.add(sourceScrollPane,BorderLayout.NORTH);
  	    sourcePanel.add(selectButtonPanel, BorderLayout.CENTER);
  	    
  	    //新增至批號檔案記錄
  	    targetView = new WorkingTable();
		// Registered once, and targetView's model is not replaced later, so every row added or
		// removed in the target updates the selected count.
		targetView.getModel().addTableModelListener(new TableModelListener() {
			@Override
			public void tableChanged(TableModelEvent arg0) {
				summaryLabel_1.setText("選取筆數：" + targetView.getRowCount() + " 筆");
			}
		});
		
		targetPanel.setLayout(new BorderLayout());
		JScrollPane targetScrollPane = new JScrollPane();
		targetScrollPane.setViewportView(targetView);
		targetScrollPane.setPreferredSize(new Dimension(50, 80));
  	    targetPanel.add(targetScrollPane,BorderLayout.CENTER);
  	    targetPanel.add(summayView, BorderLayout.SOUTH);
		    
		//佈局面板
  	    topPanel = new JPanel(new BorderLayout());
		topPanel.add(toolBarPanel,BorderLayout.NORTH);
		topPanel.add(batchNoPanel,BorderLayout.CENTER);
		
		bodyPanel = new JPanel(new BorderLayout());
		bodyPanel.add(conditionPanel,BorderLayout.NORTH);
		bodyPanel.add(batchInfoPanel,BorderLayout.CENTER);
		
		copyPanel = new JPanel(new BorderLayout());
		copyPanel.add(sourcePanel,BorderLayout.NORTH);
		copyPanel.add(targetPanel,BorderLayout.CENTER);
		copyPanel.setBorder(SwingUtils.newTitledBorder(""));
		
		JPanel allPanel_1 = new JPanel(new BorderLayout());
		allPanel_1.add(topPanel, BorderLayout.NORTH);
		allPanel_1.add(bodyPanel, BorderLayout.CENTER);
		
		JPanel allPanel_2 = new JPanel(new BorderLayout());
		allPanel_2.add(allPanel_1, BorderLayout.NORTH);
		allPanel_2.add(copyPanel, BorderLayout.CENTER);

		// Locked at startup; only the Add button stays usable until onClickAdd unlocks the fields.
		lockAllField(true);//欄位關閉，初始化進入的時候仍以瀏覽模式開啟，等選擇新增才開關

		return allPanel_2;
	}
	
	/**
	 * Creates a new DD1006Model and refills the combo from getAllBatchNo. After a successful copy
	 * this lists the batches as stored at that moment.
	 */
	private void initBatchNoComboBox(){
	        comboBox_ByBatchNo.removeAllItems();
			_model=new DD1006Model();
			Iterator iter = _model.getAllBatchNo();
			while(iter.hasNext()){
				comboBox_ByBatchNo.addItem(iter.next());
			}

	}
	
	/**
	 * 自動帶出來源批號資料到來源批號資料記錄裡
	 * @param fbatNo
	 * @param rmk
	 */
	private void autoInsertBatNoValue(String fbatNo,String rmk ){//自動帶出來源批號資料
		try {
			
			// A null batch number means the combo selection is used; radio listeners rely on this.
			String batNo = fbatNo ;
			if( batNo== null ) {
				batNo = comboBox_ByBatchNo.getSelectedItem().toString() ;
			}
			
			// A null code means the radio state decides; with "All" selected none of the branches
			// match, so rc stays null.
			String rc= rmk; 
			if( rc == null) {
				if( radioButtonFail.isSelected() )		rc= "-" ;
				else if( radioButtonSuccess.isSelected()  )	rc = "0" ;
				else if( radioButtonDuplicate.isSelected() )		rc = "4" ;
				else if( radioButtonSuccessDuplicate.isSelected()  )	rc = "04" ;
			}
			
			//帶出選擇批號的資料
			Vector batchRows = _model.getQueryBATCH( batNo );//查詢批號檔

			// An empty BATCH result means the batch is unknown; the else branch warns and clears
			// the source table instead of loading.
			if( batchRows.size() > 0 ){
				// The file-presentation date is preset from Transfer2RocYear.calendar2Year(null).
				tdateField.setText(Transfer2RocYear.calendar2Year(null));
				Object[][] item_datas = null;
				// Returns the rows of batch batNo filtered by rc, one Object[] per row in the
				// column array's order.
				item_datas = _model.queryData(this,batNo,rc);
				if( !NullTK.isNull(item_datas) ) {
					// A new model replaces the source table's model, so the count listener has to
					// be added again below; the old model's listener goes with it.
					item = new MaintainTableModel( item_datas , column ) ;
					sourceView.setModel(item);
					summaryLabel_2.setText("來源筆數：" + sourceView.getRowCount() + " 筆");
					// Keeps the source count label in step as rows move to or from the target
					// table.
					sourceView.getModel().addTableModelListener(new TableModelListener() {

						@Override
						public void tableChanged(TableModelEvent arg0) {
							summaryLabel_2.setText("來源筆數：" + sourceView.getRowCount() + " 筆");
						}
					});
					
				} else {
					// No data still gets a fresh empty model with the same headers, so the
					// select/remove buttons and column settings keep working.
					item = new MaintainTableModel( empty , column ) ;
					sourceView.setModel(item);
					summaryLabel_2.setText("來源筆數：0 筆");
					sourceView.getModel().addTableModelListener(new TableModelListener() {

						@Override
						public void tableChanged(TableModelEvent arg0) {
							summaryLabel_2.setText("來源筆數：" + sourceView.getRowCount() + " 筆");
						}
					});
				}
				
				// setModel rebuilds the column model, so widths, hidden columns and the number
				// renderer must be applied again after every load.
				configTableColumnWidth(sourceView);
				configInvisibleColumns(sourceView, initListViewInvisibleColumns());
				configMixinTypeTableHeader(sourceView);
				configMixinTypeTableHeader(targetView);
				
				// Only a successful load enables the list view.
				toAddMode();//若是正確資料的話，要切換回 add or edit 的模式
				
			} else {
				// Unknown batch: warn, reset the combo to its first entry, clear the date and
				// empty the source table.
				MsgDialog.showWarningMsg(getParentFrame(), "批號不存在，請重新選擇。");
				if( comboBox_ByBatchNo.getItemCount()>0 )
					comboBox_ByBatchNo.setSelectedIndex(0);
				comboBox_ByBatchNo.requestFocus(true) ;
				tdateField.setText("");
				
			     // Removes row 0 once per original row, so the count is taken before the loop
			     // shrinks the table.
			     int tstRowCnt = sourceView.getRowCount(); 
				for (int i = 0; i < tstRowCnt;i++){ 
					DefaultTableModel dm = (DefaultTableModel)sourceView.getModel();
					dm.removeRow(0);
				}

			}
		} catch (Exception e) {
			_logger.logError("DD1006View autoInsertBatNoValue():", e);
			showError(e.getMessage());
		}
		
	}

	/**
	 * 新增
	 * @param event
	 * @return
	 */
	public boolean onClickAdd(DataManageEvent event) {
		// Returns false only when there is nothing to copy; otherwise the form is unlocked and the
		// first batch is loaded.
		boolean state = true;
		String newBatNo ;
		// resetAllField runs while the combo is still disabled, so resetting its index does not
		// trigger a reload before unlockField2Edit.
		if (comboBox_ByBatchNo.getItemCount() > 0) {
			resetAllField(); 
			unlockField2Edit();
		} else {
			MsgDialog.showWarningMsg(getParentFrame(), "無資料可複製,請先於提出資料管理新增資料。");
			state = false;
			return state;			
		}			
		//與DD1001的預設批號規則相同
		DD1001Model model = new DD1001Model();
		// Fallback default: ROC today plus "01"; it stays in use when getiniBatchNo throws, and
		// the exception is only printed.
		String datapart = DateConverter.getRocToday() + "01"; 
		try {
			datapart =  model.getiniBatchNo();		
		} catch (Exception e) {
			e.printStackTrace();
		}

		//預設帶出新增批號		
		newBatNo = datapart ;
		newBatNoField.setText(newBatNo);//存入新增的批號
		// The first batch in the list is loaded with the "-" filter, and the matching radio button
		// is selected first.
		radioButtonFail.setSelected(true);
		// Loads combo entry 0, which resetAllField has just selected, with the failure filter,
		// matching the radio button set just above.
		autoInsertBatNoValue(comboBox_ByBatchNo.getItemAt(0).toString(),"-");//回覆失敗
		return state;
	}
	
	/**
	 * Clears the button-state map and records only the current mode.
	 */
	private void keepOriginalState() {
		_originalButtonState.clear();
		_originalMode = getMode();
	}

	private void restoreOriginalState() {
		setMode(_originalMode);
	}
	
	//***** 頁面操作 ******
	public DataManageConsole.Mode getMode() {
		return _mode ;
	}
	
	private void setMode(DataManageConsole.Mode mode) {
		_mode = mode;
	}
	
	/**
	 * Add and navigate modes differ only in whether _listViewTable is enabled; _mode itself is not
	 * changed here.
	 */
	private void toAddMode() {
		lockListView(false);
	}
	
	private void toNavigateMode() {
		lockListView(true);
	}
	
	/**
	 * Disables both the header and the table when b is true; does nothing while _listViewTable is
	 * null.
	 */
	public void lockListView(boolean b) {
		if( _listViewTable != null ) {
			_listViewTable.getTableHeader().setEnabled(!b);
			_listViewTable.setEnabled(!b);
		}
	}

	/**
	 * 確定
	 * @param event
	 * @return
	 */
	public boolean onClickConfirm(DataManageEvent event) {
		// Validation order: header fields, then at least one target row, then the new batch number
		// must not exist, then BATCH rows and PREDATA rows are written. Any step that fails
		// returns false with a message.
		DBTransaction _tx = null;
		try {
			// 檢查輸入欄位
			if( !checkField() )
				return false;
			
			// One PREDATA per target row, all sharing the batch number, date and bank code typed
			// in the form.
			ArrayList predata = new ArrayList() ;
			String NEWBATNO = newBatNoField.getText().trim() ;//新增記錄的批號，來自欄位輸入
			String TDATE 	= tdateField.getText().trim() ;//檔案提出日期
			String SORG 	= sorgField.getText().trim() ;//提出代表行代號
			
			//欄位正確性檢查
			int scnt = targetView.getRowCount();
			if ( scnt < 1 ){
				MsgDialog.showInfoDialog(this,"您尚未選取任何來源資料。");
				return false;
			}
			
			for (int index = 0; index < scnt ; index++) {
				PREDATA rowdata = new PREDATA() ;//依每一筆批號記錄建立predata
				rowdata.setField("BATNO", NEWBATNO);
				rowdata.setField("TDATE", TDATE);
				rowdata.setField("SORG", SORG);
				// Cells are read by index in the column array's order; index 10 (transaction type)
				// is not read because TYPE is always "N", and index 15 (limit amount) is not
				// copied.
				rowdata.setField("CID", targetView.getValueAt(index, 0).toString() );
				rowdata.setField("PBANK", targetView.getValueAt(index, 1).toString() );
				rowdata.setField("SEQ", targetView.getValueAt(index, 2).toString() );
				rowdata.setField("TIX", targetView.getValueAt(index, 3).toString() );
				rowdata.setField("RID", targetView.getValueAt(index, 4).toString() );
				rowdata.setField("RBANK", targetView.getValueAt(index, 5).toString() );
				rowdata.setField("RCLNO", targetView.getValueAt(index, 6).toString() );
				rowdata.setField("USERNO", targetView.getValueAt(index, 7).toString() );
				rowdata.setField("RCODE", targetView.getValueAt(index, 8).toString()) ;
				rowdata.setField("ADMARK", targetView.getValueAt(index, 9).toString() );
				// Every copied row gets type "N" and today's ROC date, whatever the source row
				// held.
				rowdata.setField("TYPE", "N");
				rowdata.setField("DATE",DateConverter.getRocToday());
				rowdata.setField("FILLER", targetView.getValueAt(index, 11).toString() );
				rowdata.setField("NOTE", targetView.getValueAt(index, 12).toString() );
				rowdata.setField("MARK", targetView.getValueAt(index, 13).toString() );
				// RDATE alone may be null and is stored as null; a null in any other cell makes
				// toString throw, which the catch below reports as an error.
				rowdata.setField("RDATE"	, targetView.getValueAt(index, 14) == null? null:targetView.getValueAt(index, 14).toString() );
				predata.add( rowdata ) ;
			}
			
			// 判斷批號是否已經存在
			DD1001Model model = new DD1001Model();
			// Checked after the rows are built but before any write, so an existing number stops
			// the copy with nothing written.
			boolean result = model.findBATNO( NEWBATNO );
			
			if( result ) {
				MsgDialog.showInfoDialog(this, "該批號已經存在，請輸入其他批號 或 採用系統建議批號。");
				return false ;
			}

	
			//============ 1.新增至BATCH tables
				_model.addToBATCH(NEWBATNO,predata);
	
			//============ 2.新增PREDATA table			
			int cnt = _model.addToPREDATA(TDATE,predata,NEWBATNO);
			
			// addToPREDATA signals failure with -1; otherwise cnt is the number of rows copied,
			// shown in the success message.
			if (cnt==-1){
				model.deleteDATA(NEWBATNO);
				MsgDialog.showInfoDialog(this, "複製失敗，請再試一次。");
				return false;
			}else{
				MsgDialog.showInfoDialog(this, "複製成功，共複製 "+cnt+" 筆。");
			}
			// A failed copy has deleted the batch again, with the rows already written, and kept
			// the form as entered. After a copy done, fields and tables are cleared and locked, and
			// the batch list is rebuilt from a new DD1006Model.
			resetAllField();//本功能結束後恢復原始狀態
			// Locks everything again, so the next copy has to start with Add.
			lockAllField(true);//本功能結束後恢復原始狀態
			initBatchNoComboBox();
			return true;

		} catch (Exception e) {
			_logger.logError("DD1006View onClickConfirm():", e);
			showError(e.getMessage());
			if (_tx != null)
				_tx.rollbackTransaction();
			return false;
		} finally {
			DBAccessTK.closeDBTransaction(_tx);
		}
	}

	/**
	 * Clears and locks the form without touching the database; always returns true.
	 */
	public boolean onClickReset(DataManageEvent event) {
		resetAllField();
		lockAllField(true);
		return true;
	}

	
	//****** 錯誤訊息 ******
	/**
	 * 錯誤訊息
	 * @param errorMsg
	 */
	private void showError(String errorMsg) {
		MsgDialog.showErrorMsg(getParentFrame(), errorMsg);
	}
	
	// ***** 清除內容值 ******
	private void resetAllField() {
		// Clears the three header fields and enables Add again, so a new copy can be started.
		newBatNoField.setText("") ;
		tdateField.setText("") ;
		sorgField.setText("") ;
		button_Add.setEnabled(true);
		// Throws if the combo is empty; callers here only reach it after the combo has shown
		// entries.
		this.comboBox_ByBatchNo.setSelectedIndex(0);
		
		//來源批號檔案資料
	    int sourceCnt = sourceView.getRowCount(); 
		// Deletes row 0 repeatedly, using the count taken before the loop, so every row is removed
		// even as indices shift.
		for (int i = 0; i < sourceCnt;i++){ 
			DefaultTableModel dm = (DefaultTableModel)sourceView.getModel();
			dm.removeRow(0);
		}
		//新增批號檔資料
	    int targetCnt = targetView.getRowCount(); 
		for (int i = 0; i < targetCnt;i++){ 
			DefaultTableModel dm = (DefaultTableModel)targetView.getModel();
			dm.removeRow(0);
		}
	}

	// ***** 鎖定欄位 ******
	private void lockAllField(boolean lock) { // true: 鎖定並將焦點移回父視窗
		// Focus requests follow lock, but the enabled flags below are cleared whatever lock is;
		// only a true lock also moves focus to the parent frame.
		newBatNoField.setRequestFocusEnabled(!lock);//批號
		tdateField.setRequestFocusEnabled(!lock);//檔案提出日期
		sorgField.setRequestFocusEnabled(!lock);//提出代表行代號
		newBatNoField.setEnabled(false);
		tdateField.setEnabled(false);
		sorgField.setEnabled(false);
		radioButtonFail.setEnabled(false);//回覆失敗(不含重複)
		radioButtonSuccess.setEnabled(false);//回覆成功
		radioButtonDuplicate.setEnabled(false);//回覆重複
		radioButtonSuccessDuplicate.setEnabled(false);//回覆成功+重複
		radioButtonAll.setEnabled(false);//回覆全部
		comboBox_ByBatchNo.setEnabled(false);//選擇複製來源批號
		button_selectOne.setEnabled(false);//選擇一筆
		button_selectAll.setEnabled(false);//選擇全部
		button_removeOne.setEnabled(false);//移除一筆
		button_removeAll.setEnabled(false);//移除全部

		// Confirm and Cancel are disabled here while Add is left unchanged, so after locking only
		// Add can start a copy.
		button_Confirm.setEnabled(false);
		button_Cancel.setEnabled(false);	
		// Focus moves to the parent frame only when one exists, which is checked through
		// NullTK.isNull.
		if( lock ) {
			if( !NullTK.isNull(this.getParentFrame()) )
				getParentFrame().requestFocus();
		}
	}

	/**
	 * Enables every input and list button, and disables Add so a copy in progress cannot be
	 * restarted until Confirm or Cancel resets the form.
	 */
	private void unlockField2Edit(){
		newBatNoField.setRequestFocusEnabled(true);//批號
		tdateField.setRequestFocusEnabled(true);//檔案提出日期
		sorgField.setRequestFocusEnabled(true);//提出代表行代號
		newBatNoField.setEnabled(true);
		tdateField.setEnabled(true);
		sorgField.setEnabled(true);
		radioButtonFail.setEnabled(true);//回覆失敗(不含重複)
		radioButtonSuccess.setEnabled(true);//回覆成功
		radioButtonDuplicate.setEnabled(true);//回覆重複
		radioButtonSuccessDuplicate.setEnabled(true);//回覆成功+重複
		radioButtonAll.setEnabled(true);//回覆全部
		comboBox_ByBatchNo.setEnabled(true);//選擇複製來源批號
		button_Add.setEnabled(false);
		button_Confirm.setEnabled(true);
		button_Cancel.setEnabled(true);
		button_selectOne.setEnabled(true);//選擇一筆
		button_selectAll.setEnabled(true);//選擇全部
		button_removeOne.setEnabled(true);//移除一筆
		button_removeAll.setEnabled(true);//移除全部		
	}

	/**
	 * 檢查欄位
	 * @return
	 */
	private boolean checkField() {
		//======== 批號 Begin =========================================
		if( StringTK.isBlank(newBatNoField.getText().trim())) {
			// Checks run in field order and stop at the first failure, focusing that field: batch
			// number, then date, then bank code.
			MsgDialog.showInfoDialog(this.getParentFrame(), "請輸入批號");
			newBatNoField.requestFocus(true) ;
			return false ;
		} 
		//======== 批號 End =========================================
		//======== 檔案提出日期 Begin ================================
		if( !checkTxDate() ) {
			return false ;
		} 
		//======== 檔案提出日期 End =================================
		//======== 代表行代號 Begin =================================
		if( StringTK.isBlank(sorgField.getText().trim())) {
			MsgDialog.showInfoDialog(this.getParentFrame(), "請輸入提出代表行代號");
			sorgField.requestFocus(true);
			return false ;
		}else if(!checkBrbkId(sorgField.getText().trim())){
			MsgDialog.showInfoDialog(this.getParentFrame(), "提出代表行代號格式不正確");
			sorgField.requestFocus(true);
			return false ;
		}
	
		return true ;
	}
	
	/**
	 * 本方法用來判斷輸入的檔案提出日期為典型之民國年日期字串
	 */
	private boolean checkTxDate(){
		// Trimmed first, so surrounding spaces do not count toward the eight characters.
		String txdate = tdateField.getText().trim();
		// 檢查輸入日期之長度
		if ( txdate.length() !=8){
			MsgDialog.showInfoDialog(this,"請輸入八位數的檔案提出日期");
			this.tdateField.requestFocus(true);
			return false;
		} else { //檢查輸入的時間為合法的時間值
			// DateConverter.isTwDateLegal decides whether the eight digits form a legal ROC date.
			if (!DateConverter.isTwDateLegal(txdate) ){ //日期檢核失敗
				MsgDialog.showInfoDialog(this,"檔案提出日期格式不正確");
				this.tdateField.requestFocus(true);
				return false;
			}
		}
		
		return true;
	}
	
	
	/**
	 * 檢查提出代表行代號，目前一律視為正確
	 */
	private boolean checkBrbkId (String id){
		return true;
	}

	
	/**
	 * 主程式
	 */
	public static void main(String[] args) {
		// Runs the panel alone in an 800x600 frame that exits the JVM when closed.
		DD1006View panel = new DD1006View();
		JFrame frame = new JFrame("DD1006複製授權檔");
		frame.add(panel);
		frame.setBounds(50,50,800,600);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setVisible(true);
	}

	/**
	 * Dispatches on the action command, which for these four buttons is their text: the select
	 * buttons move rows to the target table, the remove buttons move them back. The combo
	 * selection is read first for every button.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {	
		
		//選擇複製來源批號
		String newBatNo = comboBox_ByBatchNo.getSelectedItem().toString();

		
		// Copies the selected source row cell by cell into the target table, deletes it from the
		// source, then fills the bank code from the chosen batch.
		if (StringTK.equals(SELECTONE,e.getActionCommand())) {
			ArrayList<Object> sourceOne = new ArrayList<Object>();
			// No selection gives -1, which is refused with a message before anything moves.
			int srow = sourceView.getSelectedRow() ;
			if (  srow < 0 ){
				MsgDialog.showInfoDialog(this, "請點選欲新增的資料");
				return;
			}
			
			//將來源批號檔案記錄中的該筆資料逐欄的加入到ArrayList中	
			for (int index = 0; index < sourceView.getColumnCount(); index++) {
				// Hidden columns are still in the model, so all sixteen values are copied and the
				// row stays aligned with the column array.
				sourceOne.add(sourceView.getValueAt(srow, index));
			}			
			
			((DefaultTableModel)targetView.getModel()).addRow(sourceOne.toArray());
						
			((DefaultTableModel)sourceView.getModel()).removeRow(srow);
			
			// The "null" string check skips the lookup when the combo shows no real batch.
			if(newBatNo!= null && !newBatNo.equals("null")){
				try {
					Vector batchRows = _model.getQueryBATCH(newBatNo);
					if(batchRows.size() >0){
						// The bank code comes from the first BATCH row of the batch shown in the
						// combo; an empty result leaves the field unchanged, and lookup errors are
						// only printed.
						sorgField.setText(((DataBeanImpl)batchRows.get(0)).getField("SORG").toString());
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}
		
		//選擇全部
		if (StringTK.equals(SELECTALL,e.getActionCommand())) {
			// Copies every row first and deletes afterwards, so row indices stay valid while
			// copying; for example, with 3 rows, rows 0 to 2 are appended to the target, then row
			// 0 is removed three times.
			int snt = sourceView.getRowCount();			
			for (int row = 0 ; row < snt ; row++){
				ArrayList<Object> sourcemore = new ArrayList<Object>();
				
				for (int index = 0; index < sourceView.getColumnCount(); index++) {
					sourcemore.add(sourceView.getValueAt(row, index));
				}
				((DefaultTableModel)targetView.getModel()).addRow(sourcemore.toArray());
			}
			
			for( int ii = 0 ; ii < snt ; ii++ ){
				((DefaultTableModel)sourceView.getModel()).removeRow(0) ;
			}
			
			if(newBatNo!= null && !newBatNo.equals("null")){
				try {
					Vector batchRows = _model.getQueryBATCH(newBatNo);
					if(batchRows.size() >0){
						sorgField.setText(((DataBeanImpl)batchRows.get(0)).getField("SORG").toString());
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}
		
		//移除一筆
		if (StringTK.equals(REMOVEONE,e.getActionCommand())) {
			ArrayList<Object> targetOne = new ArrayList<Object>();
			// Moves the selected target row back to the end of the source table; no selection is
			// refused with a message.
			int srow = targetView.getSelectedRow();
			
			if (  srow < 0 ) {
				MsgDialog.showInfoDialog(this, "請點選欲移除的資料");
				return;
			}
			for (int index = 0; index < targetView.getColumnCount(); index++) {
				targetOne.add(targetView.getValueAt(srow, index));
			}
			
			((DefaultTableModel)sourceView.getModel()).addRow(targetOne.toArray());
							
			((DefaultTableModel)targetView.getModel()).removeRow(srow); 
		}
		
		//移除全部
		if (StringTK.equals(REMOVEALL,e.getActionCommand())) {
			// Same copy-then-delete pattern as select-all, in the other direction; the bank code
			// is left as it was.
			int snt = targetView.getRowCount();			
			for (int row = 0;  row < snt; row++){
				ArrayList<Object> targetmore = new ArrayList<Object>();
				
				for (int index=0;index<targetView.getColumnCount();index++) {
					targetmore.add(targetView.getValueAt(row, index));
				}
				((DefaultTableModel)sourceView.getModel()).addRow(targetmore.toArray());
			}
			
			for( int ii = 0 ; ii < snt ; ii++ ) {
				((DefaultTableModel)targetView.getModel()).removeRow(0) ;
			}
		}	

	}
	
	
	/**
	 * Gets selected field.
	 * 
	 * @param fieldName 欄位名
	 * @return Field value.
	 */
	protected Object getSelectedField(String fieldName) {
		// Reads from _listViewTable and assumes its model is a RowsetTableModel, so the cast fails
		// for other models.
		JTable table = _listViewTable;
		
		RowsetTableModel tableModel = (RowsetTableModel) table.getModel();
		int curRow = table.getSelectedRow();
		int colIdx = tableModel.findColumn(fieldName);
		// Returns the string "NULL", not null, when the column name is not found or no row is
		// selected.
		if (colIdx == -1 || curRow == -1) {
			return "NULL";
		}
		return tableModel.getValueAt(curRow, colIdx);
	}

	protected String getSelectedFieldString(String fieldName) {
		// A null cell value becomes an empty string; the "NULL" marker from getSelectedField
		// passes through as text.
		Object fieldObj = getSelectedField(fieldName);
		if( fieldObj == null )
			return "" ;
		return fieldObj.toString() ;
	}
	
	/**
	 * Resets with new <code>Rowset</code> instance.
	 * 
	 * @param rowset The according Rowset object.
	 */
	protected void resetData(Rowset rowset) {
		// Hands the new rowset to the list view's RowsetTableModel, which must already be set on
		// _listViewTable.
		final RowsetTableModel tableModel = (RowsetTableModel) _listViewTable.getModel();
		tableModel.resetData(rowset);
	}
	
	/**
	 * Registers which column should be mixin types.
	 * 
	 * @param columnName Column name.
	 * @param mixinType mixin type.
	 * @see #registerColumnPreferredWidth(String, int)
	 * @see SortableJTable.MixinType#DecimalText
	 */
	private void registerMixinTypeColumn(String columnName, SortableJTable.MixinType mixinType) {
		// Later registration for the same header replaces the earlier one.
		_mixinTypes.put(columnName, mixinType);
	}
	/**
	 * 
	 * @param columnName Column name.
	 * @param width Preferred width.
	 */
	private void registerColumnPreferredWidth(String columnName, int width) {
		// These widths override the header-text width in configTableColumnWidth, both as minimum
		// and as preferred width.
		_mapColWidth.put(columnName, width);
	}

	private String[] initListViewInvisibleColumns() {
		// Columns matched by header text; names that are not headers of these tables, such as
		// "OPBK_ID" and the file-date label, match nothing and hide nothing.
		String[] m_invisibleColumns = new String[] {
				"OPBK_ID",
				COLUMN_ADMARK ,
				DISP_COLUMN_TYPE ,
				COLUMN_DATE,
				COLUMN_FILLER,
				COLUMN_NOTE
		} ;
		return m_invisibleColumns ;
	}
	
	/**
	 * Only DecimalText columns get the right-aligned NumberTableCellRenderer; with the
	 * registrations in initialize, that is the limit-amount column.
	 */
	private void configMixinTypeTableHeader(JTable tableToConfig) {
		TableColumnModel tableColumns = tableToConfig.getColumnModel();
		for (int i = 0; i < tableColumns.getColumnCount(); i++) {
			String col = (String) tableColumns.getColumn(i).getHeaderValue();
			// Looks up by header value, so the column must still carry the exact registered text.
			if (_mixinTypes.containsKey(col) && _mixinTypes.get(col) == SortableJTable.MixinType.DecimalText ) {
				DefaultTableCellRenderer cellRenderer = new NumberTableCellRenderer();
				cellRenderer.setHorizontalAlignment(SwingConstants.RIGHT);
				tableColumns.getColumn(i).setCellRenderer(cellRenderer);
			}
		}
	}
	
	/**
	 * Configs table column widths.
	 */
	private void configTableColumnWidth(JTable tableToConfig) {
		// Every column gets a width from its header text, and registered widths replace it; call
		// again after the model or the registrations change.
		TableColumnModel tableColumns = tableToConfig.getColumnModel();
		for (int i = 0; i < tableColumns.getColumnCount(); i++) {
			String col = tableToConfig.getModel().getColumnName(i);
			// Header text width plus 10 pixels of padding; for example, a header 80 pixels wide
			// gets 90 as minimum and preferred width.
			final int widthBaseOnStrWidth = this.getFontMetrics(this.getFont()).stringWidth(col) + 10;
			
			TableColumn tableColumn = tableColumns.getColumn(i); 
			tableColumn.setMinWidth(widthBaseOnStrWidth);
			tableColumn.setPreferredWidth(widthBaseOnStrWidth);
			//setColumn preferred width with _mapColWidth.
			if( _mapColWidth.containsKey(col)) {
				tableColumn.setMinWidth(_mapColWidth.get(col));
				tableColumn.setPreferredWidth(_mapColWidth.get(col));
			}
		}
		// Column dragging is turned off, so view column indices stay equal to model indices, which
		// the index-based copying relies on.
		tableToConfig.getTableHeader().setReorderingAllowed(false);
		tableToConfig.setAutoscrolls(true);
		// With auto-resize off, columns keep their widths and the scroll pane scrolls sideways
		// instead of squeezing them.
		tableToConfig.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		//setColumn Align Center
		((DefaultTableCellRenderer) tableToConfig.getTableHeader().getDefaultRenderer()).setHorizontalAlignment(SwingConstants.CENTER);
	}
	
	/**
	 * Sets invisible columns, as the columns' header value.
	 */
	private void configInvisibleColumns(JTable tableToConfig, String[] invisiableColumns) {
		// Hides a column by setting its widths to zero instead of removing it, so getValueAt
		// indices and the copied row layout are unaffected.
		TableColumnModel tableColumns = tableToConfig.getColumnModel();
		for (int i = 0; i < tableColumns.getColumnCount(); i++) {
			// Compares header values against the names given; the first match hides the column and
			// the inner loop stops.
			String col = (String) tableColumns.getColumn(i).getHeaderValue();
			for (int j = 0; j < invisiableColumns.length; j++) {
				if (col.equals(invisiableColumns[j])) {
					TableColumn tableColumn = tableColumns.getColumn(i);
					// Both maximum and minimum end at zero, so the column shows no width even
					// though configTableColumnWidth gave it a minimum earlier.
					tableColumn.setWidth(0);
					tableColumn.setPreferredWidth(0);
					tableColumn.setMaxWidth(0);
					tableColumn.setMinWidth(0);
					tableToConfig.getTableHeader().getColumnModel().getColumn(i).setMaxWidth(0);
					tableToConfig.getTableHeader().getColumnModel().getColumn(i).setMinWidth(0);
					break;
				}
			}
		}
	}
	
	
	
//---------------OtherClass------------------------
	
	class WorkingTable extends JTable {
		private static final long serialVersionUID = 1L;
		
		/**
		 * Starts with an empty read-only model over the shared column array and applies the
		 * panel's width and hidden-column settings. Runs inside initItemView, before initialize
		 * registers custom widths, so only header-based widths apply at first.
		 */
		public WorkingTable() {
			// Also stores the new model in the panel's item field, so it overwrites whatever model
			// was kept there before.
			item = new ReadonlyMaintainTableModel( empty , column ) ;
			setModel(item);
			configTableColumnWidth(this);
			
			configInvisibleColumns(this, initListViewInvisibleColumns());
		}
	}
}
