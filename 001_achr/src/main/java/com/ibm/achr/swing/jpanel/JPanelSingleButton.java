/*
 * Shows one button pinned to the lower-right area of a 500 by 80 panel using SpringLayout. The
 * caller sets the label through setJButtonText and adds listeners through getJButton.
 */
package com.ibm.achr.swing.jpanel;

import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SpringLayout;

public class JPanelSingleButton extends JPanel {

	private static final long serialVersionUID = -733892057475361096L;
	private JButton jButton = null;

	public JPanelSingleButton() {
		super();
		initialize();
	}

	private void initialize() {
		
		SpringLayout layout = new SpringLayout();
		this.setLayout(layout);
		this.setPreferredSize(new Dimension(500, 80));
		this.add(getJButton());		
		
		// The button's bottom sits 45 pixels above the panel's bottom. With an 80-pixel panel and
		// a 25-pixel button, its top lands 10 pixels from the top.
		layout.putConstraint(SpringLayout.SOUTH, getJButton(), -45, SpringLayout.SOUTH, this);
		// The button's right edge sits 12 pixels inside the panel's right edge.
		layout.putConstraint(SpringLayout.EAST, getJButton(), -12, SpringLayout.EAST, this);
	}

	public JButton getJButton() {
		if (jButton == null) {
			jButton = new JButton();
			// The fixed preferred size is what SpringLayout uses, so long text will not widen the
			// button.
			jButton.setPreferredSize(new Dimension(100, 25));
		}
		return jButton;
	}

	public void setJButtonText(String text) {
		getJButton().setText(text);
	}

}
