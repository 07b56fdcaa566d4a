/*
 * Shows three side-by-side radio buttons and reports the selected one as "N", "R" or "A" through
 * getType. The constructor runs initialize, which groups the buttons so only one can be selected
 * and lays them out in one GridBagLayout row. The getters create each button lazily, so every
 * caller shares the same instance. "A" starts selected, so getType returns "A" until the user
 * picks another button.
 */
package com.ibm.achr.swing.jpanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class JPanelRadioDdaType extends JPanel {

	private static final long serialVersionUID = 2356706974454643098L;
	/**
	 * Holds the code that getType last computed; it stays null until getType finds a selected
	 * button.
	 */
	private String type = null;
	private ButtonGroup radioGroup = null;
	private JRadioButton jRadioButton_N = null;
	private JRadioButton jRadioButton_R = null;
	private JRadioButton jRadioButton_A = null;

	public JPanelRadioDdaType() {
		super();
		initialize();
	}

	/**
	 * This method initializes jRadioButton_N
	 * 
	 * @return javax.swing.JRadioButton
	 */
	public JRadioButton getJRadioButton_N() {
		if (jRadioButton_N == null) {
			// The constructor's "N" label is replaced by setText on the next line, so only the
			// second text is displayed.
			jRadioButton_N = new JRadioButton("N");
			jRadioButton_N.setText("提出資料(含未交易資料)");
		}
		return jRadioButton_N;
	}

	/**
	 * This method initializes jRadioButton_R
	 * 
	 * @return javax.swing.JRadioButton
	 */
	public JRadioButton getJRadioButton_R() {
		if (jRadioButton_R == null) {
			jRadioButton_R = new JRadioButton("R");
			jRadioButton_R.setText("提回資料(含結算資料)");
		}
		return jRadioButton_R;
	}

	/**
	 * This method initializes jRadioButton_A
	 * 
	 * @return javax.swing.JRadioButton
	 */
	public JRadioButton getJRadioButton_A() {
		if (jRadioButton_A == null) {
			// The second argument marks this button as selected at creation, which makes "A" the
			// default answer of getType.
			jRadioButton_A = new JRadioButton("A", true);
			jRadioButton_A.setText("全部");
		}
		return jRadioButton_A;
	}

	/**
	 * This method initializes radioGroup
	 * 
	 */
	public ButtonGroup setButtonGroup() {

		// Builds the group only once; later calls return the same group without adding the buttons
		// again.
		if (radioGroup == null) {
			radioGroup = new ButtonGroup();
			radioGroup.add(getJRadioButton_N());
			radioGroup.add(getJRadioButton_R());
			radioGroup.add(getJRadioButton_A());
		}
		return radioGroup;
	}

	public String getType() {

		// The checks run in the order N, R, A and each match overwrites type. Because the group
		// allows one selection, at most one check matches.
		if (getJRadioButton_N().isSelected()) {
			type = "N";
		}

		if (getJRadioButton_R().isSelected()) {
			type = "R";
		}

		if (getJRadioButton_A().isSelected()) {
			type = "A";
		}

		return type;
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {

		GridBagConstraints gridBagConstraints1 = null;
		GridBagConstraints gridBagConstraints2 = null;
		GridBagConstraints gridBagConstraints3 = null;
		setLayout(new GridBagLayout());

		// Must run before the buttons are added to the panel; the group created here keeps the
		// three buttons mutually exclusive.
		this.setButtonGroup();
		
		this.radioGroup = new ButtonGroup();
		gridBagConstraints1 = new GridBagConstraints();
		// The 30-pixel left inset indents the first button; the next two buttons use 10 pixels to
		// space them from their neighbours.
		gridBagConstraints1.insets = new Insets(0, 30, 0, 0);
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.gridx = 0;
		add(getJRadioButton_N(), gridBagConstraints1);
		
		gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.insets = new Insets(0, 10, 0, 0);
		gridBagConstraints2.anchor = GridBagConstraints.WEST;
		gridBagConstraints2.gridy = 0;
		gridBagConstraints2.gridx = 1;
		add(getJRadioButton_R(), gridBagConstraints2);
		
		gridBagConstraints3 = new GridBagConstraints();
		gridBagConstraints3.insets = new Insets(0, 10, 0, 0);
		gridBagConstraints3.anchor = GridBagConstraints.WEST;
		gridBagConstraints3.gridy = 0;
		gridBagConstraints3.gridx = 2;
		add(getJRadioButton_A(), gridBagConstraints3);
	}

}
