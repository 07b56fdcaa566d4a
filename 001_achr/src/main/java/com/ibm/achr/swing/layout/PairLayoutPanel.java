/*
 * Lays out label and component pairs in rows of one GridBagLayout grid, with the label in column 1
 * anchored west and the component in column 2 filling its cell. A single shared GridBagConstraints
 * object carries the caller's insets into every add, and each addPair call moves to the next row.
 * setLayout is restricted so the grid cannot be replaced.
 */
package com.ibm.achr.swing.layout;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * 好排齊內部兩個元件組成對的函數
 */
public class PairLayoutPanel extends JPanel
{
	private static final long	serialVersionUID	= 1215423703931452750L;
	private int					row					= 0;
	private GridBagConstraints	constraints;
	private JPanel				m_pnlLabels			= new JPanel();
	private JPanel				m_pnlControls		= new JPanel();

	public PairLayoutPanel(Insets aInsets)
	{
		super(new GridBagLayout());
		constraints = new GridBagConstraints();
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = aInsets;
		m_pnlLabels.setLayout(new BoxLayout(m_pnlLabels, BoxLayout.Y_AXIS));
		m_pnlControls.setLayout(new BoxLayout(m_pnlLabels, BoxLayout.Y_AXIS));
	}

	/**
	 * @param label 文字
	 * @param component 元件
	 */
	public void addPair(JLabel label, JComponent component)
	{
		constraints.gridx = 1;
		// Pre-increment puts the first pair in row 1, the next in row 2, and so on.
		constraints.gridy = ++row;
		constraints.gridheight = 1;
		constraints.gridwidth = 1;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.NONE;
		add(label, constraints);
		constraints.gridx = 2;
		constraints.gridy = row;
		constraints.gridheight = 1;
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.fill = GridBagConstraints.BOTH;
		add(component, constraints);
	}

	public void setLayout(LayoutManager layout)
	{
		if (layout instanceof GridBagLayout)
		{
			// The constructor's super(new GridBagLayout()) passes through this check; any other
			// layout manager throws.
			super.setLayout(layout);
		}
		else
		{
			throw new UnsupportedOperationException(getClass().getName() + " cannot set another layout");
		}
	}
}
