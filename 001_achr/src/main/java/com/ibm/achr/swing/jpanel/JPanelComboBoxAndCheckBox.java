/*
 * Shows a label, a combo box of codes and an "all" check box in one GridBagLayout row. Ticking the
 * check box disables the combo box and sets selectedId to null. Unticking it re-enables the combo
 * box and copies the current item, or an empty string when the list is empty. getSelectedId reads
 * the combo box on every call whatever the check box state, so callers check isSelectedAll to know
 * whether all codes are meant.
 */
package com.ibm.achr.swing.jpanel;

import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

@SuppressWarnings({ "serial" })
public class JPanelComboBoxAndCheckBox  extends JPanel {
	private static final long serialVersionUID = -8838058964479641291L;

	// Holds the last value set by the check box listener or getSelectedId; null means "all" was
	// ticked, and an empty string means the list had no items.
	private String selectedId = null;
	
	private JLabel jLabel = null; 
	
	private JComboBox jComboBox = null;
	
	private JCheckBox jCheckBox = null;
			
	public JPanelComboBoxAndCheckBox() {
		super();
		initialize();
		initEventAction();
	}

	/**
	 * This method initializes jLabel	
	 * 	
	 * @return JLabel	
	 */
	public JLabel getJLabel() {
		if (jLabel == null) { 
			jLabel = new JLabel();
			jLabel.setPreferredSize(new Dimension(85,25));
			// Right-to-left orientation aligns the label text toward the combo box.
			jLabel.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
			jLabel.setText("操作行代號");
		}
		return jLabel;
	}

	/**
	 * This method initializes jComboBox	
	 * 	
	 * @return JComboBox	
	 */
	public JComboBox getJComboBox() {
		if (jComboBox == null) {
			// The combo box is created empty; callers fill it through getJComboBox.
			jComboBox = new JComboBox();
			jComboBox.setPreferredSize(new Dimension(120,25));
		}
		return jComboBox;
	}

	/**
	 * This method initializes jCheckBox	
	 * 	
	 * @return JCheckBox	
	 */
	public JCheckBox getJCheckBox() {
		if (jCheckBox == null) {
			jCheckBox = new JCheckBox();
			jCheckBox.setPreferredSize(new Dimension(100,25));
			// 所有操作行
			jCheckBox.setText("所有操作行");
		}
		return jCheckBox;
	}
	
	public boolean isSelectedAll() {
		return getJCheckBox().isSelected();
	}
	
	public String getSelectedId() {
		// An empty list gives "" instead of calling toString on a missing item.
		if (getJComboBox().getItemCount()==0){
			return "";
		}
		// Overwrites selectedId with the current item even while the check box is ticked.
		selectedId = getJComboBox().getSelectedItem().toString();

		return selectedId;
	}

	public void setSelectedId(String selectedId) {
		this.selectedId = selectedId;
	}

	/**
	 * This method initializes this	
	 * 	
	 */
	private void initialize() {

		setLayout(new GridBagLayout()); 
		
		// jlabel
		GridBagConstraints gridBagConstraint = new GridBagConstraints();
		gridBagConstraint.insets = new java.awt.Insets(0,0,0,0);
		gridBagConstraint.anchor = GridBagConstraints.EAST;
		gridBagConstraint.gridx = 0;
		gridBagConstraint.gridy = 0;
		add(getJLabel(), gridBagConstraint);
		
		//jcombobox 
		gridBagConstraint = new GridBagConstraints();
		gridBagConstraint.insets = new java.awt.Insets(0,15,0,0);
		gridBagConstraint.anchor = GridBagConstraints.WEST;
		gridBagConstraint.gridx = 1;
		gridBagConstraint.gridy = 0;
		add(getJComboBox(), gridBagConstraint);
		
		// jcheckbox
		gridBagConstraint = new GridBagConstraints();
		gridBagConstraint.insets = new java.awt.Insets(0,11,0,0);
		gridBagConstraint.anchor = GridBagConstraints.WEST;
		gridBagConstraint.gridx = 2;
		gridBagConstraint.gridy = 0;
		add(getJCheckBox(), gridBagConstraint);
		
	}
	
	/**
	 * 
	 * 複選偵測
	 * 
	 */
	private void initEventAction() {
		
		 getJCheckBox().addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				if (getJCheckBox().isSelected()) {
					getJComboBox().setEnabled(false); 
					
					// 所有
					setSelectedId(null);
				} else {
					getJComboBox().setEnabled(true);
//					Column without item (itemCount==0)
					if ( getJComboBox().getItemCount()!=0 ) {
						selectedId =  getJComboBox().getSelectedItem().toString();
						setSelectedId(selectedId);
					}else{
						setSelectedId("");
					}
				}
				
			}
					});
	}
	
}
