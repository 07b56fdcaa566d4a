/*
 * Lays out a check box at the left and a fixed-size button at the right of a 500 by 80 panel with
 * SpringLayout, both with their bottoms pinned 45 pixels above the panel's bottom edge. Callers
 * set the texts, attach listeners to the button from getJButton and read the check state through
 * isSelected.
 */
package com.ibm.achr.swing.jpanel;

import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.SpringLayout;

@SuppressWarnings("serial")
public class JPanelCheckButton  extends JPanel {
	private static final long serialVersionUID = -3242162349162720279L;

	private JCheckBox jCheckBox = null;
	
	private JButton   jButton	= null;
		
	public JPanelCheckButton()  {
		super();
		initialize();
	}

	/**
	 *  初始化 panel
	 */
	private void initialize() {

		//SpringLayout 程式核心
		SpringLayout lay = new SpringLayout();
		this.setLayout(lay);
		
		this.setPreferredSize(new Dimension(500, 80));
		
		this.add(this.getJCheckBox());
		// A negative offset from the panel's SOUTH edge places the component's bottom edge that
		// many pixels above it.
		lay.putConstraint(SpringLayout.SOUTH, this.getJCheckBox(),-45,SpringLayout.SOUTH,this);
		lay.putConstraint(SpringLayout.WEST, this.getJCheckBox(),7,SpringLayout.WEST,this);
		
		this.add(this.getJButton());
		lay.putConstraint(SpringLayout.SOUTH, this.getJButton(),-45,SpringLayout.SOUTH,this);
		// The button's right edge sits 12 pixels inside the panel's right edge, so the button
		// stays right-aligned when the panel widens.
		lay.putConstraint(SpringLayout.EAST, this.getJButton(),-12,SpringLayout.EAST,this);
	}

	/**
	 * @return javax.swing.JCheckBox
	 */
	public JCheckBox getJCheckBox() {
		// Lazy creation makes initialize and the setters share one instance.
		if (jCheckBox == null) {
			jCheckBox = new JCheckBox();
		}
		return jCheckBox;
	}
	/**
	 * @return javax.swing.JButton
	 */
	public JButton getJButton() {
		if (jButton == null) {
			jButton = new JButton();
			// The button is fixed at a preferred size of 100 by 25 pixels.
			jButton.setPreferredSize(new java.awt.Dimension(100,25));
		}
		return jButton;
	}
	/**
	@param jTextA 核取方塊文字
 	*/
	public void setJCheckText(String jTextA) {
		this.getJCheckBox().setText(jTextA);
	}
	/**
	@param jTextB 按鈕文字
 	*/
	public void setJButtonText(String jTextB) {
		this.getJButton().setText(jTextB);
	}
	/**
	@return 核取方塊是否勾選
 	*/
	public boolean isSelected() {
		return this.getJCheckBox().isSelected();
	}
}
