/*
 * Pairs a company identifier text field with a preview button from DefaultHelper in a one-row
 * GridBagLayout. initialize creates both through their lazy getters, so setJTextFieldSize and
 * setEnabled can use the fields directly after construction. getText returns null while the field
 * is disabled, which lets callers tell a switched-off field from an empty one.
 */
package com.ibm.achr.swing.jpanel;

import com.ibm.achr.swing.helper.DefaultHelper;
import com.ibm.achr.swing.txtfield.AlphaTextField;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * 公司識別碼  與 Preview 視窗
 * 
 */
@SuppressWarnings({ "serial" })
public class JPanelCidChooser extends JPanel  {

	private static final long serialVersionUID = 554028570857157265L;
	
	/** Preview 按鈕  **/
	private JButton jButtonCIDPreview = null;
	/** 公司識別碼編輯  **/
	private JTextField jTextFieldCID = null;
	
	public JPanelCidChooser() { 
		super(); 
		initialize();
	}
	
	/**
	 * 
	 * 公司識別碼
	 * 
	 * @return 公司識別碼欄位
	 */
	public JTextField getJTextFieldCID() {

		if (jTextFieldCID == null) {
			jTextFieldCID = new AlphaTextField(10);
			// The field is 120 pixels wide until setJTextFieldSize replaces this size.
			jTextFieldCID.setPreferredSize(new java.awt.Dimension(120,25));
		}
		return jTextFieldCID; 
	}
	
	/**
	 *
	 * Preview 按鈕
	 *
	 * @return Preview 按鈕
	 */
	public JButton getJButtonCIDPreview() {
		if (jButtonCIDPreview == null) {
			jButtonCIDPreview = DefaultHelper.createHelperButton();
		}
		return jButtonCIDPreview;
	}

	/**
	* Initializes the graphic control
	*/
	private void initialize() {

		/** panel grid **/
		GridBagLayout gridBagLayout = new GridBagLayout();
		setLayout(gridBagLayout); 
		
		//公司識別碼
		GridBagConstraints gridBagConstraint = new GridBagConstraints();
		// A right inset of 14 pixels leaves the gap between the field and the button.
		gridBagConstraint.insets = new java.awt.Insets(0,0,0,14);
		gridBagConstraint.gridy = 0;
		gridBagConstraint.gridx = 0;
		add(getJTextFieldCID(), gridBagConstraint);
		
		// Preview 按鈕
		gridBagConstraint = new GridBagConstraints();
		gridBagConstraint.insets = new java.awt.Insets(0,0,0,0);
		gridBagConstraint.gridy = 0;
		gridBagConstraint.gridx = 1;
		add(getJButtonCIDPreview(), gridBagConstraint);
		
		// The panel is non-opaque, so the parent's background shows behind the row.
		setOpaque(false);
	}

	/**
	  * 
	  * 設定 textfield size 大小   
	  * 
	  * @param size is Dimension
	  */
	public void setJTextFieldSize(java.awt.Dimension size) {
		jTextFieldCID.setPreferredSize(size);
	}
	
	/**
	 * 
	 * 設定欄位與按鈕作用與否
	 * 
	 * @param enabled	true or false
	 */
	public void setEnabled(boolean enabled) {
		// Only the field and the button change; super.setEnabled is not called, so the panel's own
		// enabled flag stays as it was.
		jTextFieldCID.setEnabled(enabled);
		jButtonCIDPreview.setEnabled(enabled);
	}
	
	/**
	 * 
	 * 取得公司識別碼
	 * 
	 */
	public String getText() {
		// A disabled field gives null rather than its text, so after setEnabled(false) any text
		// still in the field is ignored.
		if (jTextFieldCID.isEnabled()) {
			return jTextFieldCID.getText();
		}
		
		return null;
	}
	

}
