/*
 * Shows the same two-row Swing radio-button panel and keeps each row's choice as a code: "1" for
 * the 分檔 option, "2" for the 整檔 option. buildUI places the labels and buttons and makes every
 * button transparent. actionPerformed updates the codes per click and, while is2Hold is true,
 * undoes any click that would leave type at 整檔 with ID at 分檔. The getters return the current
 * codes.
 */
package com.ibm.achr.swing.iofile.ddaf;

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

public class FileSplitPanel extends BasePanel implements ActionListener {

	private static final long serialVersionUID = 1L;
	/**
	 * Checked on each click rather than at build time, so a later setIs2Hold call applies to the
	 * next selection.
	 */
	private boolean is2Hold = false;
	private String titleText = "分檔方式";

	private JRadioButton pickTypeS;
	private JRadioButton pickTypeH;
	private JRadioButton pickIdS;
	private JRadioButton pickIdH;

	/**
	 * These strings label the buttons and also serve as the match keys in actionPerformed. The
	 * buttons set no action command, so their text is used instead.
	 */
	private String pTypeS = "分檔匯出 (N,R)";
	private String pTypeH = "整檔匯出 (N+R)";
	private String pIdS = "分檔匯出";
	private String pIdH = "整檔匯出";

	/**
	 * The initial "2" values agree with the preselected 整檔 buttons. The fields and the visible
	 * selection must start equal.
	 */
	private String pTypeValurGr = "2";
	private String pIdValurGr = "2";

	public FileSplitPanel() {
		super();
		buildUI();
	}

	public void setIs2Hold(boolean is2) {
		this.is2Hold = is2;
	}

	public FileSplitPanel(boolean is2, String title) {
		super();
		this.is2Hold = is2;
		this.titleText = title;
		buildUI();
	}

	private void buildUI() {
		ButtonGroup pickType = new ButtonGroup();
		ButtonGroup PickId = new ButtonGroup();
		
		setLayout(new GridBagLayout());
		//依交易型態:
		JLabel labelTxType = new JLabel();
		labelTxType.setText("依交易型態");
		GridBagConstraints gbc_labelTxType = new GridBagConstraints();
		gbc_labelTxType.anchor = GridBagConstraints.WEST;
		gbc_labelTxType.insets = new Insets(5, 0, 0, 20);
		gbc_labelTxType.gridy = 1;
		gbc_labelTxType.gridx = 1;
		add(labelTxType, gbc_labelTxType);

		// 分檔匯出 (N,R)
		pickTypeS = new JRadioButton();
		pickType.add(pickTypeS);
		pickTypeS.setText(pTypeS);
		GridBagConstraints gbc_pickTypeS = new GridBagConstraints();
		gbc_pickTypeS.anchor = GridBagConstraints.WEST;
		gbc_pickTypeS.insets = new Insets(5, 0, 0, 0);
		gbc_pickTypeS.gridy = 1;
		gbc_pickTypeS.gridx = 3;
		add(pickTypeS, gbc_pickTypeS);
		// The component names "1"/"2" parallel the codes but play no part in the click handling
		// below.
		pickTypeS.setName("1");
		pickTypeS.addActionListener(this);

		// 整檔匯出 (N+R)
		pickTypeH = new JRadioButton();
		pickType.add(pickTypeH);
		pickTypeH.setText(pTypeH);
		pickTypeH.setSelected(true);
		GridBagConstraints gbc_pickTypeH = new GridBagConstraints();
		gbc_pickTypeH.anchor = GridBagConstraints.WEST;
		gbc_pickTypeH.insets = new Insets(5, 0, 0, 0);
		gbc_pickTypeH.gridy = 1;
		gbc_pickTypeH.gridx = 2;
		add(pickTypeH, gbc_pickTypeH);
		pickTypeH.setName("2");
		pickTypeH.addActionListener(this);

		//依發動者統編:
		JLabel labelId = new JLabel();
		labelId.setText("依發動者統編");
		GridBagConstraints gbc_labelId = new GridBagConstraints();
		gbc_labelId.anchor = GridBagConstraints.WEST;
		gbc_labelId.insets = new Insets(10, 0, 5, 20);
		gbc_labelId.gridy = 2;
		gbc_labelId.gridx = 1;
		add(labelId, gbc_labelId);

		// 分檔匯出
		pickIdS = new JRadioButton();
		pickIdS.setName("1");
		pickIdS.addActionListener(this);
		PickId.add(pickIdS);
		pickIdS.setText(pIdS);
		GridBagConstraints gbc_pickIdS = new GridBagConstraints();
		gbc_pickIdS.anchor = GridBagConstraints.WEST;
		gbc_pickIdS.insets = new Insets(10, 0, 5, 0);
		gbc_pickIdS.gridx = 3;
		gbc_pickIdS.gridy = 2;
		add(pickIdS, gbc_pickIdS);

		// 整檔匯出
		pickIdH = new JRadioButton();
		pickIdH.setName("2");
		pickIdH.setSelected(true);
		pickIdH.addActionListener(this);
		PickId.add(pickIdH);
		pickIdH.setText(pIdH);
		GridBagConstraints gbc_pickIdH = new GridBagConstraints();
		gbc_pickIdH.anchor = GridBagConstraints.WEST;
		gbc_pickIdH.insets = new Insets(10, 0, 5, 0);
		gbc_pickIdH.gridx = 2;
		gbc_pickIdH.gridy = 2;
		add(pickIdH, gbc_pickIdH);

		// Clearing opacity on the buttons and the panel lets the parent's background show through.
		pickTypeS.setOpaque(false);
		pickTypeH.setOpaque(false);
		pickIdS.setOpaque(false);
		pickIdH.setOpaque(false);
		setOpaque(false);
	}

	/**
	 * Matches the clicked button's text against the four labels. Only choosing type 整檔 or ID 分檔
	 * can conflict.
	 */
	public void actionPerformed(ActionEvent event) {
		String alertMsg = "選擇依交易型態\"整檔匯出(N+R)\"時，不可同時選依發動者統編分檔輸出。\n"
				+ "若須依發動者統編分檔匯出資料時，請改選依交易型態\"分檔匯出(N,R)\"";
		if (StringTK.equals(pTypeS, event.getActionCommand())) {
			pTypeValurGr = "1";
		} else if (StringTK.equals(pTypeH, event.getActionCommand())) {
			pTypeValurGr = "2";
			if (is2Hold && StringTK.equals("1", pIdValurGr)) {
				JOptionPane.showMessageDialog(getParent(), alertMsg);
				// A programmatic setSelected raises no ActionEvent, so type is set back to "1" by
				// hand. Example: with ID "1" and is2Hold true, clicking 整檔 (N+R) ends with 分檔
				// (N,R) still selected.
				pickTypeS.setSelected(true);
				pTypeValurGr = "1";
			}
		} else if (StringTK.equals(pIdS, event.getActionCommand())) {
			pIdValurGr = "1";
			if (is2Hold && StringTK.equals("2", pTypeValurGr)) {
				JOptionPane.showMessageDialog(getParent(), alertMsg);
				// Mirrors the type case. With type "2", the ID row is forced back to 整檔 and its
				// code to "2" after the alert.
				pickIdH.setSelected(true);
				pIdValurGr = "2";
			}
		} else if (StringTK.equals(pIdH, event.getActionCommand())) {
			pIdValurGr = "2";
		}

	}
	
	public String getSelTypeValue(){

		return pTypeValurGr;
	}
	
	/**
	 * Returns the ID row code, "1" for 分檔 or "2" for 整檔.
	 */
	public String getSelIdValue(){
		return pIdValurGr;
	}
}
