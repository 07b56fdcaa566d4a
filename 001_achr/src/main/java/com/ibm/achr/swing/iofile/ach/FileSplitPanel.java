/*
 * Offers the same two-row split chooser, labelled for transaction type alone (N,R), with the rule
 * linking the two rows made optional. is2Hold starts false, so by default any pairing of choices
 * is accepted. The rule can be turned on through the two-argument constructor, which also stores a
 * title, or through setIs2Hold at any time, because actionPerformed reads the flag on each event.
 * Results come back as "1" for split and "2" for whole through getSelTypeValue and getSelIdValue.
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

public class FileSplitPanel	extends BasePanel		implements ActionListener{
	private static final long		serialVersionUID	= -7143158142737089135L;
	private boolean				is2Hold			= false;
	private String				titleText		= "分檔方式";
	private JRadioButton		pickTypeS;
	private JRadioButton		pickTypeH;
	private JRadioButton		pickIdS;
	private JRadioButton		pickIdH;
	private String				pTypeS			= "分檔匯出 (N,R)",
	                             	pTypeH         = "整檔匯出 (N+R)",
	                             	pIdS           = "分檔匯出",
	                             	pIdH           = "整檔匯出";
	/**
	 * Both start at "2" to match pickTypeH and pickIdH, which buildUI preselects.
	 */
	private String				pTypeValurGr	= "2";
	private String				pIdValurGr		= "2";
	private String				txType			= null;
	private String				cId				= null;


	/**
	 * Constructor
	 */
	public FileSplitPanel() {
		this.buildUI();
	}

	/**
	 * Sets whether splitting by originator id requires splitting by transaction type
	 * @param is2Hold
	 */
	public void setIs2Hold(boolean is2Hold) {
		// Turning the flag on does not recheck the current selections: a pair already set to whole
		// by type and split by id stays that way until the next button event.
		this.is2Hold = is2Hold;
	}

	/**
	 * Constructor
	 * @param is2Hold
	 * @param title
	 */
	public FileSplitPanel(boolean is2Hold, String title) {
		this.is2Hold = is2Hold;
		this.titleText = title;
		this.buildUI();
	}

	/**
	 * set GUI decornation
	 */
	private void buildUI() {
		// One group per row keeps the choices within a row exclusive while the two rows stay
		// independent.
		ButtonGroup bgTypeOptions = new ButtonGroup();
		ButtonGroup bgPickIdOptions = new ButtonGroup();
		this.setLayout(new GridBagLayout());

		JLabel ivjJLabelTxType = new JLabel();
		ivjJLabelTxType.setText("依交易型態");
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
		pickIdS.addActionListener(this);
		bgPickIdOptions.add(pickIdS);
		pickIdS.setText(pIdS);
		pickIdS.setName("1");
		cns = new GridBagConstraints();
		cns.anchor = GridBagConstraints.WEST;
		cns.insets = new Insets(10, 0, 5, 0);
		cns.gridx = 3;
		cns.gridy = 2;
		this.add(pickIdS, cns);

		pickIdH = new JRadioButton();
		pickIdH.addActionListener(this);
		bgPickIdOptions.add(pickIdH);
		pickIdH.setText(pIdH);
		pickIdS.setName("2");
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
		// The buttons have no explicit action command, so Swing supplies each button's text and
		// the match is against the label fields. A label edit therefore changes both sides
		// together.
		if(StringTK.equals(this.pTypeS, e.getActionCommand())){
			pTypeValurGr="1";
		} else if(StringTK.equals(this.pTypeH, e.getActionCommand())){
			pTypeValurGr="2";
			// With the flag on, whole by type while id is split is rejected: the dialog is shown
			// and the type row returns to split. setSelected does not fire an ActionEvent, so
			// pTypeValurGr is set back to "1" by hand.
			if(this.is2Hold && StringTK.equals("1", this.pIdValurGr)){
				JOptionPane.showMessageDialog(this.getParent(), msg);
				pickTypeS.setSelected(true);
				pTypeValurGr="1";
			}
		} else if(StringTK.equals(this.pIdS, e.getActionCommand())){
			pIdValurGr="1";
			// The reverse case: with the flag on and type still whole, a split-by-id choice is
			// undone and pIdValurGr returns to "2". With the flag off, both branches simply record
			// the click.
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
