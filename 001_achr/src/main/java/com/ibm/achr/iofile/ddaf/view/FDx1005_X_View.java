/*
 * Swing panel for exporting by conditions. The panel holds a date picker (or a month picker for
 * D1005.3), bank selectors laid out according to dbName, an export-directory chooser and an export
 * button. The constructor builds the components first, then attaches listeners to them.
 * chgOpbkEvant, chgBgbkEvant and exportFileEvant are empty here, so the events reach real work
 * only through a subclass that overrides them. The getters turn the pickers and selectors into
 * values, returning "" for an id when its "all" box is checked.
 */
package com.ibm.achr.iofile.ddaf.view;

import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.swing.jpanel.JPanelComboBoxAndCheckBox;
import com.ibm.achr.swing.jpanel.JPanelDirection;
import com.ibm.achr.swing.jpanel.JPanelSingleButton;
import com.ibm.achr.swing.jpanel.JPanelSingleDate;
import com.ibm.achr.swing.jpanel.JPanelSingleMonth;
import com.ibm.achr.swing.widgets.BasePanel;
import com.ibm.achr.swing.widgets.IDecorateColorPanel;
import com.ibm.achr.swing.widgets.SwingUtils;
import com.ibm.achr.swing.widgets.ddaf.DDAFSwingTK;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class FDx1005_X_View extends BasePanel implements IDecorateColorPanel {
	private static final long serialVersionUID = 1L;

	/**
	 * classType is compared only with d1005_3; these strings are public, static and not final.
	 */
	public static String d1005_1 = "D1005.1";
	public static String d1005_2 = "D1005.2";
	public static String d1005_3 = "D1005.3";

	public Color getBackgroundColor() {
		return DDAFSwingTK.getBackgroundColor();
	}

	private String classType = "";
	private String dbName = "";
	private String defaultFolder = "";
 
	private JPanelSingleDate 	jPanelSingleDate = null;
	private JPanelSingleMonth 	jPanelSingleMonth = null;
	private JPanelComboBoxAndCheckBox jPanelOpbkBank = null;
	private JPanelComboBoxAndCheckBox jPanelBankGroup = null;
	private JPanelDirection fileChoser = null;
	private JPanelSingleButton panel_3 = null;

	/**
	 * Both arguments are upper-cased, so the "BANKDB"/"ACHDB" and D1005 comparisons ignore case; a
	 * null argument throws NullPointerException. initailize must run first because initailEvant
	 * attaches to the components it creates.
	 */
	public FDx1005_X_View(String classType,String dbName) {
		this.classType = classType.toUpperCase();
		this.dbName = dbName.toUpperCase();
		initailize();
      initailEvant();
	}

	private void initailize(){
		this.setLayout(new BorderLayout());
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());

		JPanel panel_1 = new JPanel();
		panel_1.setLayout(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(0, 5, 10, 0);
		gbc.anchor = GridBagConstraints.EAST;
		gbc.gridy = 0;
		gbc.gridx = 0;
		JLabel jLabel = new JLabel();
		jLabel.setText("\u4ea4\u6613\u65e5\u671f");
		panel_1.add(jLabel,gbc);

		// D1005.3 以月份查詢，其餘以日期查詢
		if(StringTK.equals(classType, d1005_3)){
			gbc = new GridBagConstraints();
			gbc.insets = new Insets(0, 2, 10, 10);
			gbc.anchor = GridBagConstraints.WEST;
			gbc.gridy = 0;
			gbc.gridx = 1;
			jPanelSingleMonth = new JPanelSingleMonth();
			panel_1.add(jPanelSingleMonth.getJMonthYearPanel(),gbc);
		}else{
			gbc = new GridBagConstraints();
			gbc.insets = new Insets(0, 15, 10, 0);
			gbc.anchor = GridBagConstraints.WEST;
			gbc.gridy = 0;
			gbc.gridx = 1;
			jPanelSingleDate = new JPanelSingleDate();
			panel_1.add(jPanelSingleDate,gbc);
		}

		// For BANKDB only the bank-group row is built and jPanelOpbkBank stays null, which is why
		// the opacity step below checks it.
		if(StringTK.equals(dbName,"BANKDB")){
			gbc = new GridBagConstraints();
			gbc.insets = new Insets(0, 5, 10, 0);
			gbc.anchor = GridBagConstraints.WEST;
			gbc.gridy = 1;
			gbc.gridx = 0;
			jPanelBankGroup = new JPanelComboBoxAndCheckBox();
			jPanelBankGroup.getJLabel().setText("\u7e3d\u884c\u4ee3\u865f");
			panel_1.add(jPanelBankGroup.getJLabel(),gbc);

			gbc = new GridBagConstraints();
			gbc.insets = new Insets(0, 15, 0, 0);
			gbc.anchor = GridBagConstraints.WEST;
			gbc.gridy = 1;
			gbc.gridx = 1;
			panel_1.add(jPanelBankGroup.getJComboBox(),gbc);

			// Starts with "all" selected and the combo disabled, so getBgbkId returns "" until the
			// user changes it.
			jPanelBankGroup.getJCheckBox().setSelected(true);
			jPanelBankGroup.getJComboBox().setEnabled(false);
			jPanelBankGroup.getJCheckBox().setText("\u6240\u6709\u7e3d\u884c");

			gbc = new GridBagConstraints();
			gbc.insets = new Insets(0, 5, 10, 0);
			gbc.anchor = GridBagConstraints.WEST;
			gbc.gridx = 2;
			gbc.gridy = 1;
			panel_1.add(jPanelBankGroup.getJCheckBox(),gbc);
		}else{
			gbc = new GridBagConstraints();
			gbc.insets = new Insets(0, 5, 10, 0);
			gbc.anchor = GridBagConstraints.WEST;
			gbc.gridx = 0;
			gbc.gridy = 1;
			jPanelOpbkBank = new JPanelComboBoxAndCheckBox();
			panel_1.add(jPanelOpbkBank.getJLabel(),gbc);

			gbc = new GridBagConstraints();
			gbc.insets = new Insets(0, 15, 10, 0);
			gbc.anchor = GridBagConstraints.WEST;
			gbc.gridx = 1;
			gbc.gridy = 1;
			panel_1.add(jPanelOpbkBank.getJComboBox(),gbc);

			jPanelOpbkBank.getJCheckBox().setSelected(true);
			jPanelOpbkBank.getJComboBox().setEnabled(false);

			gbc = new GridBagConstraints();
			gbc.insets = new Insets(0, 5, 10, 0);
			gbc.anchor = GridBagConstraints.WEST;
			gbc.gridx = 2;
			gbc.gridy = 1;
			// Checking the jPanelOpbkBank "all" box also resets the bank group to "all". The
			// listener reads jPanelBankGroup, which is created further down, before any event can
			// fire.
			jPanelOpbkBank.getJCheckBox().addItemListener(new ItemListener(){
				public void itemStateChanged(ItemEvent e) {
	               	if(e.getStateChange() == ItemEvent.SELECTED) {
	               		if(jPanelBankGroup.getJComboBox()!=null){
	               			jPanelBankGroup.getJCheckBox().setSelected(true);
		               		jPanelBankGroup.getJComboBox().setEnabled(false);
	               		}
	               	}
				}
	        });
			panel_1.add(jPanelOpbkBank.getJCheckBox(),gbc);

			gbc = new GridBagConstraints();
			gbc.insets = new Insets(0, 5, 10, 0);
			gbc.anchor = GridBagConstraints.WEST;
			gbc.gridx = 0;
			gbc.gridy = 2;
			jPanelBankGroup = new JPanelComboBoxAndCheckBox();
			jPanelBankGroup.getJLabel().setText("\u7e3d\u884c\u4ee3\u865f");
			panel_1.add(jPanelBankGroup.getJLabel(),gbc);

			gbc = new GridBagConstraints();
			gbc.insets = new Insets(0, 15, 10, 0);
			gbc.anchor = GridBagConstraints.WEST;
			gbc.gridx = 1;
			gbc.gridy = 2;
			panel_1.add(jPanelBankGroup.getJComboBox(),gbc);
			jPanelBankGroup.getJCheckBox().setText("\u6240\u6709\u7e3d\u884c");
			jPanelBankGroup.getJCheckBox().setSelected(true);
			jPanelBankGroup.getJComboBox().setEnabled(false);

			gbc = new GridBagConstraints();
			gbc.insets = new Insets(0, 5, 10, 0);
			gbc.anchor = GridBagConstraints.WEST;
			gbc.gridx = 2;
			gbc.gridy = 2;
			panel_1.add(jPanelBankGroup.getJCheckBox(),gbc);
		}

		panel_1.setName("panel_1");

		fileChoser = new JPanelDirection();
		panel_3 = new JPanelSingleButton();
		panel_3.setJButtonText("\u532f\u51fa");
		panel_3.setName("panel_3");

		this.setLayout(new BorderLayout());

		JPanel panel_txLayoutPanel = new JPanel();
		panel_txLayoutPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		panel_txLayoutPanel.setBorder(SwingUtils.newTitledBorder("\u4f9d\u689d\u4ef6\u532f\u51fa"));

		JPanel panel_dirlayoutPanel = new JPanel();
		panel_dirlayoutPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		panel_dirlayoutPanel.setBorder(SwingUtils.newTitledBorder("\u532f\u51fa\u76ee\u9304"));

		JPanel panel_flowPanel = new JPanel(new BorderLayout());


		panel_txLayoutPanel.add(panel_1);
		panel_dirlayoutPanel.add(fileChoser);

		panel_flowPanel.add(panel_txLayoutPanel,BorderLayout.NORTH);
		panel_flowPanel.add(panel_dirlayoutPanel,BorderLayout.CENTER);

		JPanel panel_downlayoutPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		panel_downlayoutPanel.add(panel_3,BorderLayout.NORTH);

		this.add(panel_flowPanel,BorderLayout.NORTH);
		this.add(panel_downlayoutPanel,BorderLayout.CENTER);

		fileChoser.setBorder(new EmptyBorder(0, 0, 0, 0));

		// Non-opaque components let the background painted by their container show through,
		// keeping the colour from getBackgroundColor visible.
		panel.setOpaque(false);
		panel_1.setOpaque(false);
		panel_3.setOpaque(false);
		panel_txLayoutPanel.setOpaque(false);
		panel_dirlayoutPanel.setOpaque(false);
		panel_flowPanel.setOpaque(false);
		panel_downlayoutPanel.setOpaque(false);
		fileChoser.setOpaque(false);
		if(jPanelOpbkBank != null){
			jPanelOpbkBank.getJCheckBox().setOpaque(false);
		}
		// No null check is needed here because jPanelBankGroup is created in both branches above.
		jPanelBankGroup.getJCheckBox().setOpaque(false);

	}

	private void initailEvant(){
		// Export proceeds only when the chooser reports a folder; the stored defaultFolder is
		// re-applied to the chooser before exportFileEvant runs.
		panel_3.getJButton().addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
            	if(fileChoser.isFolder()){
            		fileChoser.setDefalutFolderName(defaultFolder);
            		exportFileEvant();
            	}
            }
        });

		// Only ACHDB wires jPanelOpbkBank events. Other non-BANKDB names still build the panel,
		// but its changes reach chgOpbkEvant only through these listeners.
		if(StringTK.equals(dbName,"ACHDB")){
			jPanelOpbkBank.getJComboBox().addActionListener(new ActionListener(){
	            public void actionPerformed(ActionEvent e) {
	            	chgOpbkEvant();
	            }
	        });
			jPanelOpbkBank.getJCheckBox().addActionListener(new ActionListener(){
	            public void actionPerformed(ActionEvent e) {
	            	chgOpbkEvant();
	            }
	        });
		}

		// Bank-group events are wired for every dbName, since jPanelBankGroup always exists.
		jPanelBankGroup.getJComboBox().addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
            	chgBgbkEvant()	;
            }
        });
		jPanelBankGroup.getJCheckBox().addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
            	chgBgbkEvant()	;
            }
        });
	}

	/*
	 * 交易日期
	 */
	public String getTxDate(){
		String txDate = "";
		if(StringTK.equals(classType,d1005_3)){
			txDate = jPanelSingleMonth.getTwTxDate();
		}else{
			txDate = jPanelSingleDate.getTwTxDate();
		}
		return txDate;
	}

	public JPanelComboBoxAndCheckBox getJPanelOpbkBank() {
		return jPanelOpbkBank;
	}
	public void setJPanelOpbkBank(JPanelComboBoxAndCheckBox jPanelOpbkBank) {
		this.jPanelOpbkBank = jPanelOpbkBank;
	}

	/**
	 * Empty hook; the combo box and checkbox listeners call it.
	 */
	public void chgOpbkEvant(){
	}

	public JPanelComboBoxAndCheckBox getJPanelBankGroup() {
		return jPanelBankGroup;
	}
	public void setJPanelBankGroup(JPanelComboBoxAndCheckBox jPanelBankGroup) {
		this.jPanelBankGroup = jPanelBankGroup;
	}

	public void chgBgbkEvant(){
	}

	public void exportFileEvant(){
	}

	/**
	 * Acts as a setter: it stores the folder for later export clicks and passes it to the chooser
	 * right away.
	 */
	public void getDefalutFolderName(String defaultFolder) {
		this.defaultFolder = defaultFolder;
		fileChoser.getDefalutFolderName(defaultFolder);
	}


	/*
	 * 匯出目錄
	 */
	public String getText(){
		// Text of the chosen export directory as held by the chooser.
		return fileChoser.getText();
	}

	/**
	 * "" means all banks are selected; otherwise the selected id is returned.
	 */
	public String getOpbkId(){
		if(jPanelOpbkBank.isSelectedAll()){
			return "";
		}else{
			return jPanelOpbkBank.getSelectedId();
		}
	}

	public String getBgbkId(){
		if(jPanelBankGroup.isSelectedAll()){
			return "";
		}else{
			return jPanelBankGroup.getSelectedId();
		}
	}
}
