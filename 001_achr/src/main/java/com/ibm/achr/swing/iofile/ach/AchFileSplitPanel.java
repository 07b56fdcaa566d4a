/*
 * Swing panel with two radio-button rows that choose how exported data is split: one row by
 * transaction type and category, the other by originator id, each offering a whole-file or a
 * split-file option. buildUI lays out the buttons and registers the panel as their listener.
 * actionPerformed records each choice as "1" (split) or "2" (whole) and, because is2Hold is true
 * here, rejects whole file by type combined with split by id. Callers read the result through
 * getSelTypeValue and getSelIdValue.
 */
package com.ibm.achr.swing.iofile.ach;

import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.swing.widgets.BasePanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

public class AchFileSplitPanel	extends BasePanel		implements ActionListener{
	private static final long 	serialVersionUID = -3332065820728522099L;
	private String				titleText		= "分檔方式";
	private JRadioButton		pickTypeS;
	private JRadioButton		pickTypeH;
	private JRadioButton		pickIdS;
	private JRadioButton		pickIdH;
	private String				pTypeS			= "分檔匯出 (N_SD,N_SC,\nR_SD,R_SC)",
	                             	pTypeH         = "整檔匯出 (N+R)",
	                             	pIdS           = "分檔匯出",
	                             	pIdH           = "整檔匯出";
	private String				txType			= null;
	private String				cId				= null;
	/**
	 * "1" means split and "2" means whole file; both start at "2" to match the buttons that
	 * buildUI preselects.
	 */
	private String				pTypeValurGr	= "2";
	private String				pIdValurGr		= "2";

	/**
	 * Never reassigned in this class, so the rule that splitting by id needs splitting by type is
	 * checked on every button event.
	 */
	private boolean				is2Hold			= true;


	/**
	 * Constructor
	 */
	public AchFileSplitPanel() {
		buildUI();
	}

	/**
	 * set GUI decornation
	 */
	private void buildUI() {
		// Separate groups make the choices within each row mutually exclusive while keeping the
		// two rows independent.
		ButtonGroup bgTypeOptions = new ButtonGroup();
		ButtonGroup bgPickIdOptions = new ButtonGroup();
		this.setBorder(new TitledBorder(null, this.titleText, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));

		this.setLayout(new GridBagLayout());

		JLabel ivjJLabelTxType = new JLabel();
		ivjJLabelTxType.setText("依交易型態及交易類別");
		GridBagConstraints consTxType = new GridBagConstraints();
		consTxType.anchor = GridBagConstraints.WEST;
		consTxType.insets = new Insets(5, 0, 0, 20);
		consTxType.gridy = 1;
		consTxType.gridx = 1;
		this.add(ivjJLabelTxType, consTxType);

		pickTypeS = new JRadioButton();
		bgTypeOptions.add(pickTypeS);
		pickTypeS.setText(pTypeS);
		GridBagConstraints cns = new GridBagConstraints();
		cns.anchor = GridBagConstraints.WEST;
		cns.insets = new Insets(5, 0, 0, 0);
		cns.gridy = 1;
		cns.gridx = 3;
		this.add(pickTypeS, cns);
		pickTypeS.setName("1");
		pickTypeS.addActionListener(this);

		pickTypeH = new JRadioButton();
		bgTypeOptions.add(pickTypeH);
		pickTypeH.setText(pTypeH);
		pickTypeH.setSelected(true);
		cns = new GridBagConstraints();
		cns.anchor = GridBagConstraints.WEST;
		cns.insets = new Insets(5, 0, 0, 0);
		cns.gridy = 1;
		// The whole-file option sits in column 2 and the split option in column 3, so on screen
		// the whole-file choice comes first in each row.
		cns.gridx = 2;
		this.add(pickTypeH, cns);
		pickTypeH.setName("2");
		pickTypeH.addActionListener(this);

		JLabel ivjJLabelId = new JLabel();
		ivjJLabelId.setText("依發動者統編");
		GridBagConstraints consId = new GridBagConstraints();
		consId.anchor = GridBagConstraints.WEST;
		consId.insets = new Insets(10, 0, 5, 20);
		consId.gridy = 2;
		consId.gridx = 1;
		this.add(ivjJLabelId, consId);

		pickIdS = new JRadioButton();
		pickIdS.setName("1");
		pickIdS.addActionListener(this);
		bgPickIdOptions.add(pickIdS);
		pickIdS.setText(pIdS);
		cns = new GridBagConstraints();
		cns.anchor = GridBagConstraints.WEST;
		cns.insets = new Insets(10, 0, 5, 0);
		cns.gridx = 3;
		cns.gridy = 2;
		this.add(pickIdS, cns);

		pickIdH = new JRadioButton();
		pickIdH.setName("2");
		pickIdH.addActionListener(this);
		bgPickIdOptions.add(pickIdH);
		pickIdH.setText(pIdH);
		pickIdH.setSelected(true);
		cns = new GridBagConstraints();
		cns.anchor = GridBagConstraints.WEST;
		cns.insets = new Insets(10, 0, 5, 0);
		cns.gridx = 2;
		cns.gridy = 2;
		this.add(pickIdH, cns);
	}//end of buildUI()
	
	@Override
	public void actionPerformed(ActionEvent e) {
		String msg="選擇依交易型態\"整檔匯出(N+R)\"時，不可同時選依發動者統編分檔輸出。\n"
			+"若須依發動者統編分檔匯出資料時，請改選依交易型態\"分檔匯出(N,R)\"";
		// No action command is set on the buttons, so Swing reports each button's text, and these
		// branches match against the label fields. Changing a label field therefore changes both
		// the button text and the value compared here.
		if(StringTK.equals(this.pTypeS, e.getActionCommand())){
			pTypeValurGr="1";
		} else if(StringTK.equals(this.pTypeH, e.getActionCommand())){
			pTypeValurGr="2";
			// Whole file by type while id is split would break the rule, so the dialog is shown
			// and the type row is pushed back to split. setSelected fires no ActionEvent, so
			// pTypeValurGr has to be reset to "1" by hand to stay in line with the buttons.
			if(this.is2Hold && StringTK.equals("1", this.pIdValurGr)){
				JOptionPane.showMessageDialog(this.getParent(), msg);
				pickTypeS.setSelected(true);
				pTypeValurGr="1";
			}
		} else if(StringTK.equals(this.pIdS, e.getActionCommand())){
			pIdValurGr="1";
			// The reverse case: while type is still whole, a split-by-id pick is undone the same
			// way, which leaves both values at "2".
			if(this.is2Hold && StringTK.equals("2", this.pTypeValurGr)){
				JOptionPane.showMessageDialog(this.getParent(), msg);
				pickIdH.setSelected(true);
				pIdValurGr="2";
			}
		} else if(StringTK.equals(this.pIdH, e.getActionCommand())){
			pIdValurGr="2";
		}
	}
	
	public String getSelTypeValue(){
		return pTypeValurGr;
	}
	
	public String getSelIdValue(){
		return pIdValurGr;
	}
	
}
