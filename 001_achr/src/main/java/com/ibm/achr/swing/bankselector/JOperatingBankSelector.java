/*
 * Lists operating banks in a JBankSelector. The TCH factory loads all of them, and the bank
 * factory loads one bank or all of them when given the marker constant. A JBankGroupSelector child
 * can be attached; turning on pick-all or calling setSelected(true) then selects that child too.
 */
package com.ibm.achr.swing.bankselector;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.swing.bankselector.bzobj.OperatingBank;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

public class JOperatingBankSelector extends JBankSelector<OperatingBank> {

	private static final long serialVersionUID = 5141155518060279545L;
	public static final String DEFAULT_TITLE = "操作行代碼";
	/**
	 * Marker id compared in createBankSelector to request every operating bank instead of one
	 * lookup.
	 */
	public static final String LIST_ALL_OP_BANKS = "$AllOpBk$";

	private JBankGroupSelector _subBankGroupSelector = null;

	private JOperatingBankSelector(JLabel colon) {
		super(colon, DEFAULT_TITLE);
		
		this.m_pickAll.setText("所有操作行");
	}

	private JOperatingBankSelector(List<OperatingBank> initSet, JLabel colon) {
		this(colon);
		//initialize bank codes
		this.m_bank.removeAllItems();
		for (OperatingBank obBank : initSet) {
			this.m_bank.addItem(obBank);
		}
	}

	public static JOperatingBankSelector createTCHSelector(SubAPBase subAP, JLabel colon) {
		List<OperatingBank> initSet = OperatingBank.getAllBanks(subAP);
		return new JOperatingBankSelector(initSet, colon);
	}

	public static JOperatingBankSelector createBankSelector(SubAPBase subAP, String opBankID, JLabel colon) {
		// For any id other than the marker, whatever findByID returns becomes the only item.
		OperatingBank opBank = OperatingBank.findByID(subAP, opBankID);
		List<OperatingBank> initSet = new ArrayList<OperatingBank>();
		if (LIST_ALL_OP_BANKS.equals(opBankID)) {
			initSet = OperatingBank.getAllBanks(subAP);
		} else {
			initSet.add(opBank);
		}
		return new JOperatingBankSelector(initSet, colon);
	}
	
	/**
	 * Each call registers one more pick-all listener. Only the SELECTED transition reaches the
	 * child.
	 */
	void setSubBankGroupSelector(JBankGroupSelector selector) {
		this._subBankGroupSelector = selector;
		this.getPickAllWidget().addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					if (JOperatingBankSelector.this._subBankGroupSelector != null) 
						JOperatingBankSelector.this._subBankGroupSelector.setSelected(true);
				}
			}
		});
	}
	
	/**
	 * Only true is passed down to the child; false stays here.
	 */
	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		if (this._subBankGroupSelector != null &&
				selected)
			_subBankGroupSelector.setSelected(true);

	}
}
