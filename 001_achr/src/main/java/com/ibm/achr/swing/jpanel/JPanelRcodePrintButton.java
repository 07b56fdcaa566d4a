/*
 * Builds a print bar. Option check boxes sit on the west side of a BorderLayout and the print
 * button sits on the east. Every component is created lazily by its getter, so callers and
 * initialize share the same instances. "Preview" starts selected and visible, while the other
 * three boxes start unselected and hidden. setRcodeVisible and setErrorCodeVisible show two of
 * them. The is* methods report raw selection. The get* methods turn the state into string flags,
 * and the Rcode, ErrorCode and Combine flags count a box only when it is both visible and
 * selected.
 */
package com.ibm.achr.swing.jpanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class JPanelRcodePrintButton extends JPanel {

	private static final long serialVersionUID = -809381601444579087L;
	private JPanel jPanelPreview = null;
	private JPanel jPanelSubmit = null;
	private JButton jButtonSubmit = null;
	private JCheckBox jCheckBoxRcode = null;
	private JCheckBox jCheckBoxErrorCode = null;
	private JCheckBox jCheckBoxPreview = null;
	private JCheckBox jCheckBoxCombine = null;

	public JPanelRcodePrintButton() {
		super();
		initialize();
	}

	private void initialize() {
		this.setLayout(new BorderLayout());
		// A preferred height of 50 pixels fixes the bar's height in layouts that honour preferred
		// sizes.
		this.setPreferredSize(new Dimension(500,50));
		this.add(getJPanelPreview(), BorderLayout.WEST);
		this.add(getJPanelSubmit(), BorderLayout.EAST);
		this.setOpaque(false);
	}

	/**
	 * This method initializes jPanelPreview	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanelPreview() {
		if (jPanelPreview == null) {
			jPanelPreview = new JPanel();
			jPanelPreview.setLayout(new GridBagLayout());
			GridBagConstraints c1 = new GridBagConstraints();
			c1.insets = new Insets(0, 10, 0, 0);
			// Each box gets its own column and a 10-pixel left gap, so hidden boxes give up their
			// space and the visible ones close up.
			c1.anchor = GridBagConstraints.EAST;
			c1.gridx = 0;
			c1.gridy = 0;
			jPanelPreview.add(getJCheckBoxPreview(), c1);
			GridBagConstraints c2 = new GridBagConstraints();
			c2.insets = new Insets(0, 10, 0, 0);
			c2.anchor = GridBagConstraints.EAST;
			c2.gridx = 1;
			c2.gridy = 0;
			jPanelPreview.add(getJCheckBoxRcode(), c2);
			GridBagConstraints c3 = new GridBagConstraints();
			c3.insets = new Insets(0, 10, 0, 0);
			c3.anchor = GridBagConstraints.EAST;
			c3.gridx = 2;
			c3.gridy = 0;
			jPanelPreview.add(getJCheckBoxErrorCode(), c3);
			GridBagConstraints c4 = new GridBagConstraints();
			c4.insets = new Insets(0, 10, 0, 0);
			c4.anchor = GridBagConstraints.EAST;
			c4.gridx = 3;
			c4.gridy = 0;
			jPanelPreview.add(getJCheckBoxCombine(), c4);
			jPanelPreview.setOpaque(false);
		}
		return jPanelPreview;
	}

	/**
	 * This method initializes jPanelSubmit
	 *
	 * @return javax.swing.JPanel
	 */
	public JPanel getJPanelSubmit() {
		if (jPanelSubmit == null) {
			jPanelSubmit = new JPanel();
			jPanelSubmit.setLayout(new GridBagLayout());
			// Keeps a 10-pixel gap between the button and the panel's right edge.
			GridBagConstraints c = new GridBagConstraints();
			c.anchor = GridBagConstraints.WEST;
			c.insets = new Insets(0, 0, 0, 10);
			jPanelSubmit.add(getJButtonSubmit(), c);
			jPanelSubmit.setOpaque(false);
		}
		return jPanelSubmit;
	}

	/**
	 * This method initializes jCheckBoxPreview
	 *
	 * @return javax.swing.JCheckBox
	 */
	public JCheckBox getJCheckBoxPreview() {
		if (jCheckBoxPreview == null) {
			jCheckBoxPreview = new JCheckBox();
			jCheckBoxPreview.setSelected(true);
			jCheckBoxPreview.setText("預覽列印");
			jCheckBoxPreview.setOpaque(false);
		}
		return jCheckBoxPreview;
	}

	/**
	 * This method initializes jCheckBoxRcode
	 * 
	 * @return JCheckBox
	 */
	public JCheckBox getJCheckBoxRcode() {
		if (jCheckBoxRcode == null) {
			jCheckBoxRcode = new JCheckBox();
			// Unselected and hidden by default; setRcodeVisible is the shown way to show it.
			jCheckBoxRcode.setSelected(false);
			jCheckBoxRcode.setVisible(false);
			jCheckBoxRcode.setText("退件理由對照表");
			jCheckBoxRcode.setOpaque(false);
		}
		return jCheckBoxRcode;
	}

	/**
	 * This method initializes jCheckBoxErrorCode
	 * 
	 * @return JCheckBox
	 */
	public JCheckBox getJCheckBoxErrorCode() {
		if (jCheckBoxErrorCode == null) {
			jCheckBoxErrorCode = new JCheckBox();
			jCheckBoxErrorCode.setSelected(false);
			// Unselected and hidden by default; setErrorCodeVisible is the shown way to show it.
			jCheckBoxErrorCode.setVisible(false);
			jCheckBoxErrorCode.setText("檢核錯誤對照表");
			jCheckBoxErrorCode.setOpaque(false);
		}
		return jCheckBoxErrorCode;
	}
	
	/**
	 * This method initializes jCheckBoxCombine
	 * 
	 * @return JCheckBox
	 */
	public JCheckBox getJCheckBoxCombine() {
		if (jCheckBoxCombine == null) {
			jCheckBoxCombine = new JCheckBox();
			jCheckBoxCombine.setSelected(false);
			// Hidden by default, with no visibility setter in this class; a caller can show it
			// only through getJCheckBoxCombine.
			jCheckBoxCombine.setVisible(false);
			jCheckBoxCombine.setText("合併列印");
			jCheckBoxCombine.setOpaque(false);
		}
		return jCheckBoxCombine;
	}

	/**
	 * This method initializes jButtonSubmit	
	 * 	
	 * @return javax.swing.JButton	
	 */
	public JButton getJButtonSubmit() {
		if (jButtonSubmit == null) {
			jButtonSubmit = new JButton();
			jButtonSubmit.setText("列　印");
			// Fixed at 120 by 25 pixels, whatever the text length. No action listener is attached
			// here, so callers must add their own through getJButtonSubmit.
			jButtonSubmit.setPreferredSize(new Dimension(120, 25));
		}
		return jButtonSubmit;
	}
	
	public void setRcodeVisible(boolean visible){
		getJCheckBoxRcode().setVisible(visible);
	}
	
	public void setErrorCodeVisible(boolean visible){
		getJCheckBoxErrorCode().setVisible(visible);
	}

	/**
	 * @return the previewed
	 */
	public boolean isPreviewed() {
		// Reports selection only, without checking visibility.
		return getJCheckBoxPreview().isSelected();
	}
	
	/**
	 * @return the combined
	 */
	public boolean isCombined() {
		return getJCheckBoxCombine().isSelected();
	}

	/**
	 * @return the printedRcode
	 */
	public boolean isRcoded() {
		// Can return true while the box is hidden, unlike getRcoded.
		return getJCheckBoxRcode().isSelected();
	}

	/**
	 * @return the printedErrorCode
	 */
	public boolean isErrorCoded() {
		return getJCheckBoxErrorCode().isSelected();
	}
	
	/**
	 * 
	 * @return jCheckBoxPreview.isSelected ? "" : null;
	 */
	public String getPreview() {
		// Returns an empty string when preview is selected and null otherwise, so callers can test
		// the flag for null.
		return isPreviewed() ? "" : null;
	}

	/**
	 * @return "true" if jCheckBoxRcode is visible and selected, otherwise null
	 */
	public String getRcoded() {

		String ab = null;

		// A hidden box yields null even if it is selected. For example, a box selected and then
		// hidden with setRcodeVisible(false) gives null here, while isRcoded still returns true.
		if (getJCheckBoxRcode().isVisible()) {

			if (isRcoded() == true) {
				ab = "true";
			}
		}

		return ab;
	}
	
	/**
	 * @return "true" if jCheckBoxErrorCode is visible and selected, otherwise null
	 */
	public String getErrorCoded() {

		String ab = null;

		// Same visibility rule as getRcoded, applied to the error-code box.
		if (getJCheckBoxErrorCode().isVisible()) {

			if (isErrorCoded() == true) {
				ab = "true";
			}
		}

		return ab;
	}
	
	/**
	 * @return "true" if jCheckBoxCombine is visible and selected, otherwise null
	 */
	public String getCombined() {

		String ab = null;

		// Same visibility rule, applied to the combine box, which stays hidden unless a caller
		// shows it.
		if (getJCheckBoxCombine().isVisible()) {

			if (isCombined() == true) {
				ab = "true";
			}
		}

		return ab;
	}
	

}
