/*
 * Builds a 500 by 50 pixel print bar in a BorderLayout: a preview check box and a combine check
 * box on the left, and a print button on the right. The preview box starts ticked; the combine box
 * starts unticked and hidden. getPreview and getCombined turn the box states into string flags,
 * where null means off. The getters create each subpanel and control once and reuse it, so the
 * calls in initialize are what first build them.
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

public class JPanelPrintButton extends JPanel
{

	private static final long serialVersionUID = -4214230487739921428L;
	private JPanel jPanelPreview = null;
	private JPanel jPanelSubmit = null;
	private JButton jButtonSubmit = null;
	private JCheckBox jCheckBoxPreview = null;
	private JCheckBox jCheckBoxCombine = null;

	/**
	 * This is the default constructor
	 */
	public JPanelPrintButton()
	{
		super();
		initialize(); 
	}

	/**
	 * This method initializes this
	 * 
	 */
	private void initialize()
	{
		this.setLayout(new BorderLayout());
		this.setPreferredSize(new Dimension( 500, 50));
		this.add(getJPanelPreview(), BorderLayout.WEST);
		this.add(getJPanelSubmit(), BorderLayout.EAST);
	}
	/**
	 * This method initializes jPanelPreview	
	 * 	
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanelPreview()
	{
		// Both check boxes share row 0 with a 10-pixel gap on their left, preview in column 0 and
		// combine in column 1. While the combine box is hidden, GridBagLayout skips it and gives
		// it no space.
		if (jPanelPreview == null)
		{
			jPanelPreview = new JPanel();
			jPanelPreview.setLayout(new GridBagLayout()); 
			//checkbox
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.insets = new Insets(0, 10, 0, 0);
			gridBagConstraints.anchor = GridBagConstraints.EAST;
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 0;
			jPanelPreview.add(getJCheckBoxPreview(), gridBagConstraints);
			//checkbox-combine
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.insets = new Insets(0, 10, 0, 0);
			gridBagConstraints2.anchor = GridBagConstraints.EAST;
			gridBagConstraints2.gridx = 1;
			gridBagConstraints2.gridy = 0;
			jPanelPreview.add(getJCheckBoxCombine(), gridBagConstraints2);
		}
		return jPanelPreview;
	}
	/**
	 * This method initializes jPanelSubmit	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	public JPanel getJPanelSubmit()
	{
		if (jPanelSubmit == null)
		{
			jPanelSubmit = new JPanel();
			jPanelSubmit.setLayout(new GridBagLayout()); 
			//button
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.anchor = GridBagConstraints.WEST;
			gridBagConstraints2.insets = new Insets(0, 0, 0, 10);
			jPanelSubmit.add(getJButtonSubmit(), gridBagConstraints2);
		}
		return jPanelSubmit;
	}
	/**
	 * This method initializes jCheckBoxPreview	
	 * 	
	 * @return javax.swing.JCheckBox
	 */
	public JCheckBox getJCheckBoxPreview()
	{
		if (jCheckBoxPreview == null)
		{
			jCheckBoxPreview = new JCheckBox();
			// Starts ticked, so getPreview returns an empty string until the user unticks the box.
			jCheckBoxPreview.setSelected(true);
			jCheckBoxPreview.setText("預覽列印");
		}
		return jCheckBoxPreview;
	}
	/**
	 * This method initializes jButtonSubmit	
	 * 	
	 * @return javax.swing.JButton	
	 */
	public JButton getJButtonSubmit()
	{
		if (jButtonSubmit == null)
		{
			jButtonSubmit = new JButton();
			jButtonSubmit.setText("列　印");
			jButtonSubmit.setPreferredSize(new Dimension(120, 25));
		}
		return jButtonSubmit;
	}
	/**
	 * @return the selected
	 */
	public boolean isSelected()
	{
		return getJCheckBoxPreview().isSelected();
	}
	/**
	 * @return preview
	 */
	public String getPreview()
	{
		// Example: ticked gives "", unticked gives null.
		String preview = null;
		if (isSelected() ){
			preview = "";
		} 
		return preview;
	}
	/**
	 * This method initializes jCheckBoxCombine	
	 * 	
	 * @return javax.swing.JCheckBox	
	 */
	public JCheckBox getJCheckBoxCombine()
	{
		if (jCheckBoxCombine == null)
		{
			jCheckBoxCombine = new JCheckBox();
			jCheckBoxCombine.setSelected(false);
			// Hidden at start, so getCombined returns null until the box is made visible through
			// getJCheckBoxCombine.
			jCheckBoxCombine.setVisible(false);
			jCheckBoxCombine.setText("合併列印");
		}
		return jCheckBoxCombine;
	}
	/**
	 * @return the combined
	 */
	public String getCombined() {
		// Yields "true" only when the combine box is both visible and ticked. Hidden or unticked
		// gives null, never "false".
		String combined = null;
		if (getJCheckBoxCombine().isVisible() ){
			if (isCombined() ) combined = "true";
		} 
		return combined;
	}
	/**
	 * @return the combined
	 */
	private boolean isCombined()
	{
		return getJCheckBoxCombine().isSelected();
	}

}
