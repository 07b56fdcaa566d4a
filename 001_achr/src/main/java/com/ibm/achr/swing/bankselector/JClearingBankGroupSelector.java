/*
 * Shows the bank groups that belong to one clearing bank, or every bank group, in a JBankSelector.
 * The factory methods choose how the selector is built from the side reported by SubAPBase. link()
 * attaches it under a JClearingBankSelector: it registers itself as that selector's child, then
 * refills its list whenever the parent's chosen bank or pick-all box changes. Choosing pick-all
 * here, or calling setSelected(true), passes the selection down to the branch selector registered
 * through setSubBranchSelector.
 */
package com.ibm.achr.swing.bankselector;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.swing.bankselector.bzobj.BankGroup;
import com.ibm.achr.swing.bankselector.bzobj.ClearingBank;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.JLabel;

public class JClearingBankGroupSelector extends JBankSelector<BankGroup> {

	public static final String DEFAULT_TITLE = "總行代碼";
	private static final long serialVersionUID = 4286835353608024460L;

	/**
	 * Clearing bank whose groups are currently listed. It is null before a bank is given and again
	 * after the parent switches to pick-all.
	 */
	private ClearingBank _ctBank = null;
	private JClearingBankBranchSelector _subBranchSelector = null;

	private JClearingBankGroupSelector(SubAPBase subAP, JLabel colon) {
		super(colon, DEFAULT_TITLE);
		this.m_pickAll.setText("所有總行");
		
		this._subAP = subAP;
	}

	private JClearingBankGroupSelector(SubAPBase subAP, ClearingBank bank,
			JLabel colon) {
		this(subAP, colon);
		this._ctBank = bank;
		// The list is filled only when a bank is given. Otherwise the items are left as the base
		// constructor set them.
		if (bank != null) {
			List<BankGroup> subBanks = bank.getSubBanks(subAP);
			this.resetItems(subBanks);
		}
	}

	public static JClearingBankGroupSelector createTCHSelector(
			SubAPBase subAP, JLabel colon) {
		// On a non-TCH side this returns null instead of a selector, so callers must check the
		// result.
		if (!subAP.isTCHSideAP()) return null;

		return new JClearingBankGroupSelector(subAP, colon);
	}

	public static JClearingBankGroupSelector createBankSelector(
			SubAPBase subAP, String bankID, JLabel colon) {
		if (!subAP.isBankSideAP()) return null;

		// If bankID has no match, findByID returns its shared placeholder bank, and the sub-bank
		// query then runs with that placeholder's id.
		ClearingBank bank = ClearingBank.findByID(subAP, bankID);
		return new JClearingBankGroupSelector(subAP, bank, colon);
	}

	/**
	 * Order matters here. The parent first gets this selector as its child, then two refill
	 * triggers are added, and the final direct call syncs the list with the parent's current state
	 * before any event fires.
	 */
	public void link(final JClearingBankSelector ctBkSelector) {
		ctBkSelector.setSubBankGroupSelector(this);
		ctBkSelector.addBankItemChosenListner(new IBankChosenListner<JClearingBankSelector>() {
			@Override
			public void bankChosen(BankChosenEvent<JClearingBankSelector> event) {
				JClearingBankGroupSelector.this.fillBankGroupData(ctBkSelector);
			}
		});
		
		// This listener ignores the state change type, so clearing pick-all also refills, this
		// time from the parent's currently selected bank.
		ctBkSelector.getPickAllWidget().addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				JClearingBankGroupSelector.this.fillBankGroupData(ctBkSelector);
			}
		});
		fillBankGroupData(ctBkSelector);
	}

	public ClearingBank getClearingBank() {
		return this._ctBank;
	}

	/**
	 * With pick-all on, _ctBank is cleared and every group is listed. Otherwise the selected
	 * bank's groups are listed. A null selection leaves both the list and _ctBank as they were.
	 */
	private void fillBankGroupData(JClearingBankSelector ctBkSelector) {
		if (ctBkSelector.isPickAll()) {
			this._ctBank = null;
			List<BankGroup> allBanks = BankGroup.getAllBanks(_subAP);
			this.resetItems(allBanks);
		} else {
			ClearingBank currSelect = ctBkSelector.getSelectedBank();
			if (currSelect != null) {
				this._ctBank = currSelect;
				List<BankGroup> subBanks = currSelect.getSubBanks(_subAP);
				this.resetItems(subBanks);
			}
		}
	}

	/**
	 * Each call adds one more listener to this selector's pick-all widget.
	 */
	void setSubBranchSelector(JClearingBankBranchSelector subBankBranchSelector) {
		this._subBranchSelector = subBankBranchSelector;
		
		this.getPickAllWidget().addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					if (JClearingBankGroupSelector.this._subBranchSelector != null) 
						JClearingBankGroupSelector.this._subBranchSelector.setSelected(true);
				}
			}
		});
	}
	
	/**
	 * Only true is passed down to the branch selector; setSelected(false) stays at this level.
	 */
	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		if (this._subBranchSelector != null &&
				selected)
			_subBranchSelector.setSelected(true);

	}
}
