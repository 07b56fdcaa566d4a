/*
 * Branch selector variant that follows a clearing-bank group selector instead of an operating-bank
 * one. It inherits the branch selector's initial pick-all and its list handling, but keeps its own
 * clearing bank and its own fill logic. The inherited link(JBankGroupSelector) is overridden to do
 * nothing, so calls through that signature link nothing. Callers must pass an argument statically
 * typed as JClearingBankGroupSelector to reach the working overload.
 */
package com.ibm.achr.swing.bankselector;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.swing.bankselector.bzobj.BankBranch;
import com.ibm.achr.swing.bankselector.bzobj.BankGroup;
import com.ibm.achr.swing.bankselector.bzobj.ClearingBank;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JLabel;

/**
 * 票交所清算代號選取物件
 * 
 * 
 */
public class JClearingBankBranchSelector extends JBankBranchSelector {
    private static final long serialVersionUID = -340270687070410882L;

    private ClearingBank _ctBank = null;

    private JClearingBankBranchSelector(SubAPBase sub, JLabel label) {
        super(sub, label);
    }

    private JClearingBankBranchSelector(SubAPBase sub, ClearingBank opBank,
            JLabel label) {
        this(sub, label);
        // Set after the chained constructor runs; it decides where branch lists come from while
        // the group is on pick-all.
        _ctBank = opBank;
    }

    /**
     * 取得 TCH APBase 實體
     * 
     * @param sub
     * @param label
     * @return
     */
    public static JClearingBankBranchSelector createTCHSelector(SubAPBase sub,
            JLabel label) {
        return new JClearingBankBranchSelector(sub, label);
    }

    /**
     * 取得 Bank APBase 實體
     * 
     * @param sub -
     *            Bank APBase
     * @param brNo -
     *            指定的營業分行代碼
     * @param label -
     *            顯示的Label
     * @return
     */
    public static JClearingBankBranchSelector createBankSelector(SubAPBase sub,
            String brNo, JLabel label) {
        ClearingBank opBank = ClearingBank.findByID(sub, brNo);
        return new JClearingBankBranchSelector(sub, opBank, label);
    }

    /**
     * 與 JClearingBankGroupSelector 連結
     * 
     * @param bgBkSelector
     */
    public void link(final JClearingBankGroupSelector bgBkSelector) {
        // Unlike the inherited link, this does not call setSubBranchSelector on the group
        // selector.
        bgBkSelector
                .addBankItemChosenListner(new IBankChosenListner<JBankGroupSelector>() {
                    @Override
                    public void bankChosen(BankChosenEvent<JBankGroupSelector> event) {
                        fillBankBranchData(bgBkSelector);
                    }
                });

        bgBkSelector.getPickAllWidget().addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                fillBankBranchData(bgBkSelector);
            }
        });

        // Fills once so the list starts in step with the group selector.
        fillBankBranchData(bgBkSelector);
    }

    private void fillBankBranchData(JClearingBankGroupSelector bgBkSelector) {
        // Same order as the base fill: its own clearing bank first, then the group's clearing
        // bank, then every branch when both are null.
        if (bgBkSelector.isPickAll()) {
            if (_ctBank != null) {
                resetItems(_ctBank.getAllBranchBanks(_subAP));
            } else {
                ClearingBank ctBank = bgBkSelector.getClearingBank();
                resetItems(ctBank == null ? BankBranch.getAllBanks(_subAP)
                        : ctBank.getAllBranchBanks(_subAP));
            }
        } else {
            BankGroup bank = bgBkSelector.getSelectedBank();
            // When no group is selected, the items stay as they were.
            if (bank != null) {
                resetItems(bank.getSubBanks(_subAP));
            }
        }
    }

    /**
     * 該方法已被取代，應改用<code>link(JClearingBankGroupSelector bgBkSelector)</code>
     */
    @Override
    @Deprecated
    public void link(JBankGroupSelector bgBkSelector) {
    }
}
