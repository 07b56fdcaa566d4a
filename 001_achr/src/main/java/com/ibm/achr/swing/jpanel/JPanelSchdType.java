/*
 * Offers two mutually exclusive radio buttons and reports the choice as "1" or "2" through
 * getType. initialize groups the buttons before adding them in one GridBagLayout row. The getters
 * create the buttons lazily and button 1 starts selected, so getType returns "1" until the user
 * picks the other.
 */
package com.ibm.achr.swing.jpanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class JPanelSchdType extends JPanel {

	private static final long serialVersionUID = -228393347840098854L;
	private ButtonGroup radioGroup = null;
	private JRadioButton jRadioButton_1 = null;
	private JRadioButton jRadioButton_2 = null;

	public JPanelSchdType() {
		super();
		initialize();
	}

	/**
	 * This method initializes jRadioButton_1
	 * 
	 * @return javax.swing.JRadioButton
	 */
	public JRadioButton getJRadioButton_1() {
		if (jRadioButton_1 == null) {
			jRadioButton_1 = new JRadioButton();
			jRadioButton_1.setText("交換次序1");
			// Preselected before it joins the group; because the group has no selection yet, it
			// accepts this one as its current choice.
			jRadioButton_1.setSelected(true);
		}
		return jRadioButton_1;
	}

	/**
	 * This method initializes jRadioButton_2
	 * 
	 * @return javax.swing.JRadioButton
	 */
	public JRadioButton getJRadioButton_2() {
		if (jRadioButton_2 == null) {
			jRadioButton_2 = new JRadioButton();
			jRadioButton_2.setText("交換次序2");
		}
		return jRadioButton_2;
	}

	/**
	 * This method initializes radioGroup
	 * 
	 */
	public ButtonGroup setButtonGroup() {

		// Builds the group only once; repeated calls return the same group without adding the
		// buttons again.
		if (radioGroup == null) {
			radioGroup = new ButtonGroup();
			radioGroup.add(getJRadioButton_1());
			radioGroup.add(getJRadioButton_2());
		}
		return radioGroup;
	}

	public String getType() {

		// Stays null only if neither button is selected. Because button 1 starts selected, that
		// happens only if a caller clears the group.
		String result = null;

		if (getJRadioButton_1().isSelected()) {
			result = "1";
		}

		// Checked after button 1, so this result would win if both were selected; the group keeps
		// that from happening.
		if (getJRadioButton_2().isSelected()) {
			result = "2";
		}

		return result;
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {

		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		GridBagConstraints gridBagConstraints1 = null;
		setLayout(new GridBagLayout());

		// Runs before the buttons are added, so they are mutually exclusive from the start.
		this.setButtonGroup();

		gridBagConstraints.insets = new Insets(0, 15, 0, 0);
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridx = 0;
	
		add(getJRadioButton_1(), gridBagConstraints);
		
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.insets = new Insets(0, 10, 0, 0);
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.gridx = 1;
		add(getJRadioButton_2(), gridBagConstraints1);
	}

}
