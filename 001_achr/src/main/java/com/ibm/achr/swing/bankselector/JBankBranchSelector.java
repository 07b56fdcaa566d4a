/*
 * Branch-level selector that starts with pick-all checked and refills its list from a linked group
 * selector. link registers it as the group's sub-branch selector, listens for the group's choices
 * and pick-all toggles, and fills once immediately. Each fill calls resetItems, which in turn
 * notifies this selector's own listeners.
 */
package com.ibm.achr.swing.bankselector;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.swing.bankselector.bzobj.BankBranch;
import com.ibm.achr.swing.bankselector.bzobj.BankGroup;
import com.ibm.achr.swing.bankselector.bzobj.OperatingBank;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JLabel;

/**
 * 所有銀行/分行選取物件
 * 
 */
public class JBankBranchSelector extends JBankSelector<BankBranch> {
	private static final long serialVersionUID = 5919777022986503169L;
	public static final String DEFAULT_TITLE = "分行代碼";

	private OperatingBank _opBank = null;

	/**
	 * 取得 TCH APBase 實體
	 * 
	 * @param sub
	 * @param label
	 */
	protected JBankBranchSelector(SubAPBase sub, JLabel label) {
		super(label, DEFAULT_TITLE);
		m_pickAll.setText("所有分行");
		_subAP = sub;
		// Checking pick-all disables the combo through the base class listener, so a new selector
		// returns no bank id until the box is unchecked.
		setSelected(true);
	}
	
	private JBankBranchSelector(SubAPBase sub, OperatingBank opBank, JLabel label){
		this(sub, label);
		// Runs after the chained constructor, so _opBank is still null while pick-all is first
		// set.
		_opBank = opBank;
	}
	
	/**
	 * 取得 TCH APBase 實體
	 * @param sub
	 * @param label
	 * @return
	 */
	public static JBankBranchSelector createTCHSelector(SubAPBase sub, JLabel label){
		return new JBankBranchSelector(sub, label);
	}
	
	/**
	 * 取得 Bank APBase 實體
	 * @param sub - Bank APBase
	 * @param brNo - 指定的營業分行代碼
	 * @param label - 顯示的Label
	 * @return
	 */
	public static JBankBranchSelector createBankSelector(SubAPBase sub, String brNo, JLabel label){
		OperatingBank opBank = OperatingBank.findByID(sub, brNo);
		return new JBankBranchSelector(sub, opBank, label);
	}
	
	/**
	 * 與 JBankGroupSelector 連結
	 * @param bgBkSelector
	 */
	@SuppressWarnings("unchecked")
	public void link(final JBankGroupSelector bgBkSelector){
		bgBkSelector.setSubBranchSelector(this);
		bgBkSelector.addBankItemChosenListner(new IBankChosenListner<JBankGroupSelector>(){
			@Override
			public void bankChosen(BankChosenEvent<JBankGroupSelector> event) {
				fillBankBranchData(bgBkSelector);
			}});
		
		bgBkSelector.getPickAllWidget().addItemListener(new ItemListener(){
			@Override
			public void itemStateChanged(ItemEvent e) {
				fillBankBranchData(bgBkSelector);
			}});
		
		// The first fill makes the list match the group selector's current state before any event
		// arrives.
		fillBankBranchData(bgBkSelector);
	}
	
    private void fillBankBranchData(JBankGroupSelector bgBkSelector) {
		// With the group on pick-all, a bank-side selector lists every branch of its own operating
		// bank. Otherwise it uses the group's operating bank, or every branch when that is null.
		if (bgBkSelector.isPickAll()){
			if (_opBank != null){
				resetItems(_opBank.getAllBranchBanks(_subAP));
			}else{
				OperatingBank opBank = bgBkSelector.getOperatingBank();
				resetItems(opBank == null ? BankBranch.getAllBanks(_subAP) : opBank.getAllBranchBanks(_subAP));
			}
		}else{
			BankGroup bank = bgBkSelector.getSelectedBank();
			// When no group is selected, the current items stay unchanged.
			if (bank != null){
				resetItems(bank.getSubBanks(_subAP));
			}
		}
	}

}
