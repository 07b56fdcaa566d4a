/*
 * Builds a query panel for printing receipts: the user picks a batch number, sees that batch's
 * file date read from AD1006Model, picks a deduction date and one of two page layouts, then
 * previews through AD1006Print. The constructor runs initialize, which fills the combo box before
 * registering this panel as its action listener, so later selections refresh the read-only date
 * field through autoInsertBatNoValue. getJDateChooser_cDate must run inside initialize before
 * getCDate or the reset handler touch the chooser. Each print refills the shared map field through
 * setUserOptions and hands it to AD1006Print.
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

public class AD1006View_4 extends BasePanel implements ActionListener
{
	private static final long serialVersionUID = -2912694178152256178L;
	public static final int OPTION_OK = 1;
	public static final int OPTION_CANCEL = 0;
	
	/**
	 * Labels for the two radio buttons; getFormat turns the selection into "1" for one receipt per
	 * A4 page or "2" for two.
	 */
	public static final String PRINT_FORMAT1 = "A4一頁印一張收據";
	public static final String PRINT_FORMAT2 = "A4一頁印二張收據";
	
	public JRadioButton radioButton1 = new JRadioButton();
	public JRadioButton radioButton2 = new JRadioButton();
	private ButtonGroup buttonGroup = new ButtonGroup();
	
	private JComboBox comboBox_ByBatchNo;
	private JTextField tDateField;
	private JDateChooser jDateChooser_cDate = null;
	private JButton doPrint = null;
	private JButton doReset = null;
	/**
	 * Set in initBatchNoComboBox; autoInsertBatNoValue needs it, so the combo box must be filled
	 * before any date lookup.
	 */
	private AD1006Model _model = null;
	/**
	 * Reused on every print; setUserOptions writes the same keys each time, so it always holds the
	 * latest choices.
	 */
	private Map<String,String> map = new HashMap<String,String>();
	private Logger _logger = LoggerFactory.getLogger(getClass());
	
	public AD1006View_4()
	{
		this.setLayout(new BorderLayout());
		initialize();			
	}
	
	public JPanel initialize()
	{
		JPanel panel = new JPanel();
		
		FormLayout layout = new FormLayout(
								new ColumnSpec[]{new ColumnSpec("60dlu"), FormFactory.RELATED_GAP_COLSPEC,
										new ColumnSpec("100dlu"), FormFactory.RELATED_GAP_COLSPEC, FormFactory.DEFAULT_COLSPEC},
								new RowSpec[]{new RowSpec("20dlu"), FormFactory.RELATED_GAP_ROWSPEC, new RowSpec("20dlu"),
										FormFactory.RELATED_GAP_ROWSPEC, new RowSpec("20dlu"), FormFactory.RELATED_GAP_ROWSPEC,
										new RowSpec("20dlu"), FormFactory.RELATED_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC,
										FormFactory.RELATED_GAP_ROWSPEC, new RowSpec("20dlu"), FormFactory.RELATED_GAP_ROWSPEC,
										new RowSpec("20dlu"), FormFactory.RELATED_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC});
		
		panel.setLayout(layout);
		
		panel.add(SwingUtils.newRightAlignedLabel("批　號："), new CellConstraints(1, 1));
		comboBox_ByBatchNo = new JComboBox();
		panel.add(comboBox_ByBatchNo, new CellConstraints(3, 1));
		// The combo box is filled before its listener is added, so the events fired while items
		// are added do not reach actionPerformed.
		initBatchNoComboBox();
		comboBox_ByBatchNo.addActionListener(this);
		
		panel.add(SwingUtils.newRightAlignedLabel("檔案提出日期："), new CellConstraints(1, 3));
		tDateField = new JTextField();
		tDateField.setEditable(false);
		panel.add(tDateField, new CellConstraints(3, 3));
		
		//將批號的資料日期自動帶入		
		if ( 0 < comboBox_ByBatchNo.getItemCount() )
		{
			// After filling, the first item is the one shown as selected, so the date field starts
			// out matching the visible batch.
			autoInsertBatNoValue(comboBox_ByBatchNo.getItemAt(0).toString());
		}
		
		panel.add(SwingUtils.newRightAlignedLabel("扣款日期："), new CellConstraints(1, 5));
		panel.add(getJDateChooser_cDate(), new CellConstraints(3, 5));
		
		
		// Rows 7 and 9 stay empty, which leaves a gap between the date inputs and the print
		// options.
		panel.add(SwingUtils.newRightAlignedLabel("列印選項："), new CellConstraints(1, 11));
		
		radioButton1.setText(PRINT_FORMAT1);
		radioButton1.setSelected(true);
		buttonGroup.add(radioButton1);
		panel.add(radioButton1, new CellConstraints(3, 11));
		
		radioButton2.setText(PRINT_FORMAT2);
		buttonGroup.add(radioButton2);
		panel.add(radioButton2, new CellConstraints(3, 13));
		
		//Button			
		doPrint = new JButton();
		doPrint.setName("doPrint");
		doPrint.setText("預覽列印");
		
		doReset = new JButton();
		doReset.setName("doReset");
		doReset.setText("清除");
		
		// The left-aligned FlowLayout keeps the form at its preferred size instead of stretching
		// it across the window.
		JPanel q1Panel = new JPanel();
        q1Panel.setLayout(new FlowLayout(FlowLayout.LEFT));
        q1Panel.setBorder(SwingUtils.newTitledBorder("依條件列印"));
        q1Panel.add(panel);
        
        JPanel bottom = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        bottom.add(doPrint);
        bottom.add(doReset);
        //q1Panel包在左,bottom放在下面
        JPanel newBottom = new JPanel(new BorderLayout());
        newBottom.add(q1Panel, BorderLayout.NORTH);
        newBottom.add(bottom, BorderLayout.CENTER);
		
		this.add(newBottom);
		
		doPrint.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				//判斷comboBox裡是否有東西
				if ( comboBox_ByBatchNo.getItemCount() < 1)//沒東西
				{
					MsgDialog.showWarningMsg(getParentFrame(), "請先於「批號管理」新增批號。");
				}
				else //有東西
				{
					// setUserOptions returns this same map object, so the assignment only
					// refreshes its entries.
					map = setUserOptions();
					
					// A false result from print is treated as no data for the batch, and the user
					// is asked to choose another one.
					if ( ! new AD1006Print("CODEDB",map).print() )
					{
						MsgDialog.showInfoDialog(getParentFrame(), "查無資料，請選擇其他批號。");
					}
				}
			}			
		});
		
		doReset.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if ( comboBox_ByBatchNo.getItemCount() > 0)
				{
					//將資料表第一筆帶出
					comboBox_ByBatchNo.setSelectedIndex(0);
				}
				//恢復預設值
				jDateChooser_cDate.setDate(new Date());
				radioButton1.setSelected(true);
			}			
		});
		
		return newBottom;
	}
	
	private void initBatchNoComboBox()
	{
		// Clearing first keeps a repeated call from duplicating entries; each call also replaces
		// _model with a new instance.
		comboBox_ByBatchNo.removeAllItems();
		_model = new AD1006Model();
		Iterator allBatchNo = _model.getAllBatchNo();
	
		while (allBatchNo.hasNext())
		{
			comboBox_ByBatchNo.addItem(allBatchNo.next());
		}
	}
	
	private JPanel getJDateChooser_cDate() 
    {   
          // The chooser is created once; the reset handler and getCDate rely on this call having
          // set jDateChooser_cDate during initialize.
          if (jDateChooser_cDate == null) 
          {   
        	jDateChooser_cDate = new JDateChooser();        	
        	jDateChooser_cDate.setDateFormatString("yyyy/MM/dd");
        	jDateChooser_cDate.setDate(new Date());
  			jDateChooser_cDate.setVisible(true);  
          }                 
          return jDateChooser_cDate;   
    }
	
	/**
	 * Relies on the caller's item-count check, because getSelectedItem would be null on an empty
	 * combo box.
	 */
	private Map<String,String> setUserOptions()
	{
		map.put("type", "SD");
		map.put("JasperName", "RECEIPT");
		map.put("batNo", comboBox_ByBatchNo.getSelectedItem().toString());
		// getCDate yields eight characters in yyyyMMdd order, so characters 0 to 4 are the year, 4
		// to 6 the month and 6 to 8 the day; getCDate is formatted again for each part.
		map.put("cDate_Year", this.getCDate().substring(0, 4));
		map.put("cDate_Month", this.getCDate().substring(4, 6));
		map.put("cDate_Day", this.getCDate().substring(6, 8));
		map.put("printFormat", this.getFormat());
		map.put("preview", "true");
		
		return map;
	}
	
	/**
	 * 自動將該批號的資料日期填入
	 * @param batNo
	 */
	private void autoInsertBatNoValue(String batNo)
	{
		// If getTDate throws, the error is logged and the field is left empty; an empty result
		// also leaves it empty.
		tDateField.setText("");
		Vector v = null;
		try
		{
			v = _model.getTDate(batNo);
			
			if ( v.size() > 0 )
			{
				tDateField.setText(((DataBeanImpl)v.get(0)).getField("P_TDATE").toString());
			}
		}
		catch (Exception e)
		{
			_logger.logError("AD1006View autoInsertBatNoValue():", e);
		}
	}
	
	public String getCDate()
	{
		// The fixed yyyyMMdd pattern is what the substring positions in setUserOptions depend on.
		return DateConverter.formatDateTime(jDateChooser_cDate.getDate(), "yyyyMMdd");
	}
	
	public String getFormat()
	{
		String str = "";
		//radioButton1列印一頁一張 radioButton2列印一頁二張
		str = ( radioButton1.isSelected() ) ? "1" : "2";
		
		return str;
	}
	
	public void itemStateChanged(ItemEvent e)
	{
	
	}	

	/**
	 * Only the batch combo box registers this panel as a listener, so the source is cast to
	 * JComboBox; items are assumed to be Strings, and an empty one skips the date lookup.
	 */
	public void actionPerformed(ActionEvent e)
	{
		if ( comboBox_ByBatchNo.getItemCount() < 1 )//沒東西
		{
			MsgDialog.showWarningMsg(getParentFrame(), "請先於「批號管理」新增批號。");
		}
		else
		{
			String batNo = (String) ((JComboBox) e.getSource()).getSelectedItem();
			if ( batNo.length() > 0 )
			{
				autoInsertBatNoValue(batNo);
			}
		}
	}
}
