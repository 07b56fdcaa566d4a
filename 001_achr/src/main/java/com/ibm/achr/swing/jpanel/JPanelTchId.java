/*
 * Builds a row holding a clearing-house combo box and an "all houses" checkbox, and derives an id
 * and a name from the selected item text. Ticking the checkbox disables the combo box, both
 * through the action listener set up in initEventAction and through setPickAll. While it is
 * disabled, getTchid returns null and getTchName returns a fixed default name. The id and name are
 * cut from the same item string: the first two characters are the id and everything from index 3
 * on is the name.
 */
package com.ibm.achr.swing.jpanel;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * <pre>
 * 產生票交中心下拉選單並包含所有交換所複選框
 * </pre>
 */
public class JPanelTchId extends JPanel
{
	private static final long						serialVersionUID		= 1699485022798473828L;
	private String									tchid					= null;
	private String									tchName					= null;
	private Insets									defaultInsets			= null;
	private JComboBox								jComboBoxTchID			= null;														// 票交中心
	private JCheckBox								jCheckBoxAllTchID		= null;														// 是否查詢所有交換所


	public JPanelTchId()
	{
		super();
		initialize();
		initEventAction();
	}

	public JComboBox getJComboBoxTchID()
	{
		if (jComboBoxTchID == null)
		{
			jComboBoxTchID = new JComboBox();
			jComboBoxTchID.setPreferredSize(new Dimension(120, 25));
		}
		return jComboBoxTchID;
	}

	/**
	 * 是否查詢所有交換所
	 * 
	 * @return 所有交換所複選框
	 */
	public JCheckBox getJCheckBoxAllTchID()
	{
		if (jCheckBoxAllTchID == null)
		{
			jCheckBoxAllTchID = new JCheckBox();
			
			defaultInsets = new Insets(2,11,2,2);
			jCheckBoxAllTchID.setMargin(defaultInsets);
			jCheckBoxAllTchID.setText("所有交換所");
		}
		return jCheckBoxAllTchID;
	}

	public boolean isPickAll()
	{
		return getJCheckBoxAllTchID().isSelected();
	}

	public void setPickAll(boolean pickAll)
	{
		jCheckBoxAllTchID.setSelected(pickAll);
		// Enabled state follows the checkbox, as in the click listener; jCheckBoxAllTchID has
		// already been built by the constructor.
		setJComboBoxEnabled(!jCheckBoxAllTchID.isSelected());
	}

	public void setJComboBoxEnabled(boolean enabled)
	{
		getJComboBoxTchID().setEnabled(enabled);
	}

	public String getTchid()
	{
		tchid = null;
		if (getJComboBoxTchID().isEnabled() && getJComboBoxTchID().getItemCount() != 0)
		{
			tchid = getJComboBoxTchID().getSelectedItem().toString();
			// For an item text like "12 ABC" this returns "12"; text shorter than two characters
			// would throw.
			tchid = tchid.substring(0, 2);
		}
		return tchid;
	}

	public String getTchName()
	{
		// Default name returned whenever the combo box is disabled or empty.
		tchName = "台灣票據交換所(總所)";
		if (getJComboBoxTchID().isEnabled() && getJComboBoxTchID().getItemCount() != 0)
		{
			tchName = getJComboBoxTchID().getSelectedItem().toString();
			// Skips the two-character id and one separator character, so "12 ABC" gives "ABC".
			tchName = tchName.substring(3, tchName.length());
		}
		return tchName;
	}

	public void setTchid(String tchid)
	{
		this.tchid = tchid;
	}
	
	public void setJCheckBoxMargin(Insets margin)
	{
		this.getJCheckBoxAllTchID().setMargin(margin);
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		// The combo box stays disabled while "all" is ticked, even when the panel is enabled.
		getJComboBoxTchID().setEnabled(enabled && !isPickAll());
		getJCheckBoxAllTchID().setEnabled(enabled);
	}

	private void initialize()
	{
		FlowLayout fl = new FlowLayout(FlowLayout.LEFT);
		fl.setHgap(0);
		fl.setVgap(0);
		this.setLayout(fl);
		this.add(getJComboBoxTchID(), null);
		this.add(getJCheckBoxAllTchID(), null);
		// Runs after both components exist, so the combo box starts in the state that matches the
		// unticked checkbox.
		setJComboBoxEnabled(!jCheckBoxAllTchID.isSelected());
	}

	private void initEventAction()
	{
		getJCheckBoxAllTchID().addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (getJCheckBoxAllTchID().isSelected())
				{
					getJComboBoxTchID().setEnabled(false);
					setTchid(null);
				}
				else
				{
					getJComboBoxTchID().setEnabled(true);
					int itemCount = getJComboBoxTchID().getItemCount();
					if (itemCount != 0)
					{
						tchid = getJComboBoxTchID().getSelectedItem().toString();
						setTchid(tchid);
					}
					else
					{
						setTchid("");
					}
				}
			}
		});
	}
}
