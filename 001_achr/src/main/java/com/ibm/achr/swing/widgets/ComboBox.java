package com.ibm.achr.swing.widgets;

import java.awt.Color;

import javax.swing.JComboBox;
import javax.swing.UIManager;

/**
 *  This is a swing object for combo box
 */
public class ComboBox extends JComboBox {

	private static final long serialVersionUID = -7432209697268259236L;

	/**
	 *  Constructor for the ComboBox object
	 */
	public ComboBox() {
		super();

		//  set the default color
		setForeground(Color.black);
		setBackground(Color.white);
	}

	/**
	 *  set the enable or disable
	 *
	 * @param  bpEnable  the enable
	 */
	public void setEnabled(boolean bpEnable) {
		//  super
		super.setEnabled(bpEnable);

		//  adjust the background according the condition
		if(bpEnable) {
			setBackground(Color.white);
		}
		else {
			// The disabled colour comes from the look-and-feel; enabling always returns to white
			// and drops any other background.
			setBackground(UIManager.getColor("ComboBox.disabledBackground"));
		}
	}
}
