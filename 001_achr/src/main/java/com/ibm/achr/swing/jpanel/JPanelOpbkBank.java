/*
 * Builds one row holding a label, a combo box of choices and an "all" check box, laid out in a
 * GridBagLayout. Ticking the check box disables the combo box, after which getOpbkid returns null.
 * With the box unticked, getOpbkid returns the combo box's selected item as text. The getters
 * create each component once and reuse it, so initialize and the listener setup work on the same
 * instances.
 */
package com.ibm.achr.swing.jpanel;

import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class JPanelOpbkBank extends JPanel
{

	private static final long serialVersionUID = -8838058964479641291L;
	/**
	 * Holds the last value. getOpbkid overwrites it from the combo box state on every call, so a
	 * value stored by setOpbkid or by the check box listener is replaced on the next getOpbkid
	 * call.
	 */
	private String opbkid = null;

	/**
	* This is the default constructor
	*/
	public JPanelOpbkBank()
	{
		super();
		initialize();
		initEventAction();
	}

	/**
	 * This method initializes jLabel	
	 * 	
	 * @return javax.swing.JLabel	
	 */
	private JLabel jLabelOPBKID = null;
	public JLabel getLabelOPBKID()
	{
		if ( jLabelOPBKID == null )
		{
			jLabelOPBKID = new JLabel();
			jLabelOPBKID.setPreferredSize(new Dimension(85, 25));
			// Right-to-left orientation, together with the east anchor set in initialize, keeps
			// the label text against the combo box to its right.
			jLabelOPBKID.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
			jLabelOPBKID.setText("操作行代號"); 
		}
		return jLabelOPBKID;
	}

	/**
	 * This method initializes jComboBox	
	 * 	
	 * @return javax.swing.JComboBox	
	 */
	private JComboBox jComboBoxOPBKID = null;
	public JComboBox getJComboBoxOPBKID()
	{
		if ( jComboBoxOPBKID == null )
		{
			jComboBoxOPBKID = new JComboBox<Object>();
			jComboBoxOPBKID.setPreferredSize(new Dimension(120, 25));
		}
		return jComboBoxOPBKID;
	}
	/**
	 * This method initializes jCheckBox	
	 * 	
	 * @return javax.swing.JCheckBox	
	 */
	private JCheckBox jCheckBoxAllOPBKID = null;
	public JCheckBox getJCheckBoxAllOPBKID()
	{
		if ( jCheckBoxAllOPBKID == null )
		{
			jCheckBoxAllOPBKID = new JCheckBox();
			jCheckBoxAllOPBKID.setPreferredSize(new Dimension(100, 25));
			jCheckBoxAllOPBKID.setText("所有操作行"); 
		}
		return jCheckBoxAllOPBKID;
	}

	public boolean isSelectedAll()
	{
		// After a user click, a true result here goes together with a disabled combo box, because
		// the listener sets both.
		return getJCheckBoxAllOPBKID().isSelected();
	}
	
	/**
	 * @return the opbkid
	 */
	public String getOpbkid()
	{
		// Example: enabled with item "A" selected gives "A"; enabled with no items gives null;
		// disabled gives null no matter what the list holds.
		if( getJComboBoxOPBKID().isEnabled() ){
            if( getJComboBoxOPBKID().getItemCount()==0 ) {
                opbkid = null;
            }else{
                opbkid = getJComboBoxOPBKID().getSelectedItem().toString();
            }    
        }else{
            opbkid = null;
        }
        return opbkid;
	}

    /**
     * @param opbkid the opbkid to set
     */
    public void setOpbkid( String opbkid )
    {
        this.opbkid = opbkid;
    }

    /**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize()
	{
		// Three cells on row 0: the label in column 0 anchored east, the combo box in column 1
		// with 15 pixels on its left, and the check box in column 2 with 11 pixels on its left.
		GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
		gridBagConstraints3.insets = new Insets(0, 11, 0, 0);
		gridBagConstraints3.anchor = GridBagConstraints.WEST;
		gridBagConstraints3.gridx = 2;
		gridBagConstraints3.gridy = 0;
		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.insets = new Insets(0, 15, 0, 0);
		gridBagConstraints2.anchor = GridBagConstraints.WEST;
		gridBagConstraints2.gridx = 1;
		gridBagConstraints2.gridy = 0;
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.insets = new Insets(0, 0, 0, 0);
		gridBagConstraints1.anchor = GridBagConstraints.EAST;
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 0;
		this.setLayout(new GridBagLayout());
		/*
		 * Add to panel
		 */
		this.add(getLabelOPBKID(), gridBagConstraints1);
		this.add(getJComboBoxOPBKID(), gridBagConstraints2);
		this.add(getJCheckBoxAllOPBKID(), gridBagConstraints3);

	}
	/**
	 * This method initialize EventAction	
	 * 	
	 * @return void	
	 */
	private void initEventAction()
	{
		// Runs on each click of the check box. Ticked disables the combo box and clears the value
		// to null. Unticked re-enables the combo box and stores the selected item's text, or an
		// empty string when the list has no items.
		getJCheckBoxAllOPBKID().addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e)
			{
				if (getJCheckBoxAllOPBKID().isSelected() ){
					getJComboBoxOPBKID().setEnabled( false );
					setOpbkid( null );
				}else{
					getJComboBoxOPBKID().setEnabled( true );
					if( getJComboBoxOPBKID().getItemCount()== 0 ){
						setOpbkid( "" );
					}else{
						opbkid = getJComboBoxOPBKID().getSelectedItem().toString();
						setOpbkid( opbkid );
					}
				}
			}
		});
	}

}
