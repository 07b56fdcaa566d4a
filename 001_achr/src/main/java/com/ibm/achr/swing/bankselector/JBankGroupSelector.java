/*
 * Head-office selector that sits between an operating-bank selector and a branch selector. Its
 * factories return null when the application side does not match. link makes it follow the
 * operating selector: pick-all there lists every group and clears _opBank, while a chosen
 * operating bank becomes _opBank and supplies the list. Checking this selector's pick-all,
 * directly or through setSelected(true), also checks the linked branch selector's pick-all;
 * unchecking does not carry over.
 */
package com.ibm.achr.swing.bankselector;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.swing.bankselector.bzobj.BankGroup;
import com.ibm.achr.swing.bankselector.bzobj.OperatingBank;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JLabel;

/**
 * 總行選取物件
 * 
 *
 */
public class JBankGroupSelector extends JBankSelector<BankGroup> {

	private static final long serialVersionUID = 4286835353608024460L;
	public static final String DEFAULT_TITLE = "總行代碼";

	private OperatingBank _opBank = null;
	private JBankBranchSelector _subBranchSelector = null;
	
	private JBankGroupSelector(SubAPBase sub, JLabel label) {
		super(label, DEFAULT_TITLE);
		m_pickAll.setText("所有總行");
		_subAP = sub;
	}
	
	private JBankGroupSelector(SubAPBase sub, OperatingBank opBank, JLabel label) {
		this(sub, label);
		_opBank = opBank;
		
		if (opBank != null)	{
			// A bank-side selector is filled at once from the given operating bank; a null bank
			// leaves the list empty.
			resetItems(opBank.getSubBanks(sub));
		}
	}
	
	/**
	 * 取得 TCH APBase 實體
	 * @param sub
	 * @param label
	 * @return
	 */
	public static JBankGroupSelector createTCHSelector(SubAPBase sub, JLabel label){
		// Callers must handle null, which is returned when the application is not on the TCH side.
		if (!sub.isTCHSideAP()) return null;
		return new JBankGroupSelector(sub, label);
	}
	
	/**
	 * 取得 Bank APBase 實體
	 * @param sub - Bank APBase
	 * @param brNo - 指定的營業分行代碼
	 * @param label - 顯示的Label
	 * @return
	 */
	public static JBankGroupSelector createBankSelector(SubAPBase sub, String brNo, JLabel label) {
		if (!sub.isBankSideAP())  return null;
		OperatingBank opBank = OperatingBank.findByID(sub, brNo);
		
		return new JBankGroupSelector(sub, opBank, label);
	}
	
	/**
	 * 與 JOperatingBankSelector 連結
	 * @param opBkSelector
	 */
	@SuppressWarnings("unchecked")
	public void link(final JOperatingBankSelector opBkSelector) {
		opBkSelector.setSubBankGroupSelector(this);
		opBkSelector.addBankItemChosenListner(new IBankChosenListner<JOperatingBankSelector>(){
			@Override
			public void bankChosen(BankChosenEvent<JOperatingBankSelector> event) {
				fillBankGroupData(opBkSelector);
			}});
		
		opBkSelector.getPickAllWidget().addItemListener(new ItemListener(){
			@Override
			public void itemStateChanged(ItemEvent e) {
				fillBankGroupData(opBkSelector);
			}});
		
		fillBankGroupData(opBkSelector);
	}
	
	/**
	 * 取得營業單位代碼
	 * @return - 無選取時不一定會是 null
	 */
	public OperatingBank getOperatingBank(){
		return _opBank;
	}
	
    private void fillBankGroupData(JOperatingBankSelector selector) {
	    
		if (selector.isPickAll()){
			_opBank = null;
			resetItems(BankGroup.getAllBanks(_subAP));
		}else{
			OperatingBank bank = selector.getSelectedBank();
			// A null selection keeps both _opBank and the current items unchanged, which is why
			// getOperatingBank may be non-null with nothing chosen.
			if (bank != null){
				_opBank = bank;
				resetItems(bank.getSubBanks(_subAP));
			}
		}
	}
	
	void setSubBranchSelector(JBankBranchSelector selector){
		_subBranchSelector = selector;
		getPickAllWidget().addItemListener(new ItemListener(){
			@Override
			public void itemStateChanged(ItemEvent e) {
				// Only the SELECTED transition is passed on, so unchecking here leaves the branch
				// selector's pick-all as it was.
				if (e.getStateChange() == ItemEvent.SELECTED && _subBranchSelector != null) {
					_subBranchSelector.setSelected(true);
				}
			}});
	}
	
	@Override
	public void setSelected(boolean isSelected){
		super.setSelected(isSelected);
		if (_subBranchSelector != null && isSelected){
			_subBranchSelector.setSelected(true);
		}
	}
	
}
