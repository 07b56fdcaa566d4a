/*
 * Top-level selector that lists clearing banks, with the initial items loaded through ClearingBank
 * queries. createBankSelector also accepts either of two marker constants in place of a bank id,
 * to list all clearing banks or only agent ones. A child group selector is attached through
 * setSubBankGroupSelector. After that, turning on pick-all or calling setSelected(true) selects
 * the child as well.
 */
package com.ibm.achr.swing.bankselector;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.swing.bankselector.bzobj.ClearingBank;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

public class JClearingBankSelector extends JBankSelector<ClearingBank> {

	private static final long serialVersionUID = -3350261029773388977L;
	public static final String DEFAULT_TITLE = "清算行代碼";
	/**
	 * Marker ids compared only inside createBankSelector. Each one stands for a list query rather
	 * than a single bank lookup.
	 */
	public static final String LIST_ALL_CT_BANKS = "$AllCtBk$";
	public static final String LIST_AGENT_ONLY_CT_BANKS = "$AgentOnlyCtBk$";


	private JClearingBankGroupSelector _subBankGroupSelector = null;

	private JClearingBankSelector(JLabel colon) {
		super(colon, DEFAULT_TITLE);
		
		this.m_pickAll.setText("所有清算行");
	}

	private JClearingBankSelector(List<ClearingBank> initSet, JLabel colon) {
		this(colon);
		// Existing items are removed first, so the list ends up holding exactly initSet in its
		// given order.
		this.m_bank.removeAllItems();
		for (ClearingBank ctBank : initSet) {
			this.m_bank.addItem(ctBank);
		}
	}

	/**
	 * This overload only delegates to createBankSelector and does no side check.
	 */
	public static JClearingBankSelector createTCHSelector(SubAPBase subAP, String ctBankID, JLabel colon) {
		return createBankSelector(subAP, ctBankID, colon);
	}

	/**
	 * Without an id, the TCH selector starts with the agent-only clearing banks.
	 */
	public static JClearingBankSelector createTCHSelector(SubAPBase subAP, JLabel colon) {
		List<ClearingBank> initSet = ClearingBank.getAgentOnlyBanks(subAP);
		return new JClearingBankSelector(initSet, colon);
	}

	public static JClearingBankSelector createBankSelector(SubAPBase subAP, String ctBankID, JLabel colon) {
		// The lookup runs even for a marker id, but its result is used only in the final branch.
		// For example, "$AllCtBk$" lists every clearing bank, while an unmatched ordinary id gives
		// a one-item list holding findByID's placeholder.
		ClearingBank ctBank = ClearingBank.findByID(subAP, ctBankID);
		List<ClearingBank> initSet = new ArrayList<ClearingBank>();
		if (LIST_ALL_CT_BANKS.equals(ctBankID)) {
			initSet = ClearingBank.getAllBanks(subAP);
		} else if (LIST_AGENT_ONLY_CT_BANKS.equals(ctBankID)) {
			initSet = ClearingBank.getAgentOnlyBanks(subAP);
		} else {
			initSet.add(ctBank);
		}
		return new JClearingBankSelector(initSet, colon);
	}
	
	/**
	 * Each call adds another pick-all listener. Only the SELECTED state is passed down, so
	 * clearing pick-all does not change the child.
	 */
	void setSubBankGroupSelector(JClearingBankGroupSelector selector) {
		this._subBankGroupSelector = selector;
		this.getPickAllWidget().addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					if (JClearingBankSelector.this._subBankGroupSelector != null) 
						JClearingBankSelector.this._subBankGroupSelector.setSelected(true);
				}
			}
		});
	}
	
	/**
	 * Only true is passed to the child group selector.
	 */
	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		if (this._subBankGroupSelector != null &&
				selected)
			_subBankGroupSelector.setSelected(true);

	}

}
