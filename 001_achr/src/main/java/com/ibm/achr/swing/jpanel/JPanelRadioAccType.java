/*
 * Offers three radio buttons in one row: a first option, a second option and an "all" option, with
 * "all" selected at the start. setButtonGroup puts the three buttons in one ButtonGroup so that
 * only one can be selected, and initialize calls it before placing the buttons in a GridBagLayout.
 * getType maps the selection to "1", "2", or null for the "all" option.
 */
package com.ibm.achr.swing.jpanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class JPanelRadioAccType extends JPanel
{

	private static final long serialVersionUID = 522340340569498627L;
	private ButtonGroup radioGroup = null;
    
    /**
	 * This is the default constructor
	 */
	public JPanelRadioAccType()
	{
		super();
		initialize();
	}

	/**
	 * This method initializes jRadioButton_1	
	 * 	
	 * @return javax.swing.JRadioButton	
	 */
	private JRadioButton jRadioButton_1 = null;
	public JRadioButton getJRadioButton_1()
	{
		// Each radio button getter creates its button on the first call and returns that same
		// instance afterwards.
		if ( jRadioButton_1 == null ){
			jRadioButton_1 = new JRadioButton();
			jRadioButton_1.setText("第一次結算");
		} 
		return jRadioButton_1;
	}
	/**
	 * This method initializes jRadioButton_2	
	 * 	
	 * @return javax.swing.JRadioButton	
	 */
	private JRadioButton jRadioButton_2 = null;
	public JRadioButton getJRadioButton_2()
	{
		if ( jRadioButton_2 == null ){
			jRadioButton_2 = new JRadioButton();
			jRadioButton_2.setText("第二次結算");
		} 
		return jRadioButton_2;
	}
	/**
	 * This method initializes jRadioButton_A	
	 * 	
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton jRadioButton_A = null;
	public JRadioButton getJRadioButton_A()
	{
		if ( jRadioButton_A == null )
		{
			jRadioButton_A = new JRadioButton();
			jRadioButton_A.setSelected(true);
			jRadioButton_A.setText("全部");
		}
		return jRadioButton_A;
	}
	/**
	 * This method initializes radioGroup	
	 * 	
	 * @return ButtonGroup
	 */
	public ButtonGroup setButtonGroup()
	{
		// set Button Group
		if( radioGroup == null ){
			// The group is built once and later calls return the existing group. The getters
			// create any missing buttons, so this can run before the buttons have been requested.
			radioGroup = new ButtonGroup();
			radioGroup.add(getJRadioButton_1());
			radioGroup.add(getJRadioButton_2());
			radioGroup.add(getJRadioButton_A());
		}
		return radioGroup;
	}
	/**
	 * @return the type
	 */
	public String getType()
	{
		// Checks button 1, then button 2. When the "all" button is selected, neither check matches
		// and the result is null. Example: with the second button selected, the result is "2".
		String type = null;
		if( getJRadioButton_1().isSelected() ){
			type = "1";
		}
		if( getJRadioButton_2().isSelected() ){
			type = "2";
		}

		return type;
	}

	/**
	 * This method initializes this	
	 * 		
	 * @return void
	 * @see #setButtonGroup()	
	 */
	private void initialize()
	{
		// Row 0, columns 0 to 2: the first button has 15 pixels on its left and the other two have
		// 10.
		GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
		gridBagConstraints3.insets = new Insets(0, 10, 0, 0);
		gridBagConstraints3.anchor = GridBagConstraints.WEST;
		gridBagConstraints3.gridy = 0;
		gridBagConstraints3.gridx = 2;
		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.insets = new Insets(0, 10, 0, 0);
		gridBagConstraints2.anchor = GridBagConstraints.WEST;
		gridBagConstraints2.gridy = 0;
		gridBagConstraints2.gridx = 1;
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.insets = new Insets(0, 15, 0, 0);
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.gridx = 0;
		this.setLayout(new GridBagLayout());
		// Grouping here also creates all three buttons, so the add calls below reuse those same
		// instances.
		setButtonGroup(); 
		radioGroup = new ButtonGroup();
		/*
		 * add to panel
		 */
		this.add(getJRadioButton_1(), gridBagConstraints1);
		this.add(getJRadioButton_2(), gridBagConstraints2);
		this.add(getJRadioButton_A(), gridBagConstraints3);
	}

}
