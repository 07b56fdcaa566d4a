/*
 * Checks how JBankSelector's pick-all checkbox and bank field follow enabling when everything is
 * selected.
 */
package com.ibm.achr.swing.bankselector;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class JBankSelectorTest {

	@Test
	public void pickAllCheckboxFollowsTheEnabledStateWhenAllIsChecked() {
		JBankSelector selector = new JBankSelector(null, JBankGroupSelector.DEFAULT_TITLE);
		selector.setEnabled(false);
		selector.setSelected(true);
		// Enabling with all selected turns the pick-all checkbox on but leaves the single-bank
		// field m_bank disabled.
		selector.setEnabled(true);
		assertTrue(selector.getPickAllWidget().isEnabled());
		assertFalse(selector.m_bank.isEnabled());

		selector.setEnabled(false);
		assertFalse(selector.getPickAllWidget().isEnabled());
	}
}
