/*
 * Builds a fixed-position dialog for choosing a batch-number range. A labelled pair of combo boxes
 * sets the start and end batch, with confirm and cancel buttons below. The constructor runs jbInit
 * once, which sizes and places the window and then lays every component out by absolute bounds
 * inside a white content panel. The combo boxes start empty, and main opens the dialog on its own
 * with no owner.
 */
package com.minevel.codetrans.app.ad1001;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class DataQueryDialog extends JDialog {

	JButton confirmButton = new JButton();
	JButton cancelButton = new JButton();
	Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	/**
	 * Read during field initialization, before jbInit calls setSize, so it holds the size the
	 * dialog had at that point rather than 320x390.
	 */
	Dimension frameSize = this.getSize();
	Border emptyBorder;
	JPanel contentPanel = new JPanel();
	JPanel mainPanel = new JPanel();
	Border border;
	TitledBorder mainTitleBorder;
	JLabel numberLabel;
	JLabel toLable;
	JComboBox numberComboBoxFrom = new JComboBox();
	JComboBox numberComboBoxTo = new JComboBox();

	/**
	 * Exceptions from jbInit are printed and swallowed, so the constructor still returns, leaving
	 * a partly built dialog.
	 */
	public DataQueryDialog(JFrame frame, String title, boolean modal) {
		super(frame, title, modal);
		try {
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public DataQueryDialog() {
		this(null, "", false);
	}

	private void jbInit() throws Exception {
		this.setTitle("代收代付批號資料查詢");
		this.setSize(new Dimension(320, 390));

		// With a 1920x1080 screen and a 0x0 frameSize, this places the top-left corner at (480,
		// 270).
		this.setLocation(
				(screenSize.width - frameSize.width)/4,
				(screenSize.height - frameSize.height)/4);

		emptyBorder = BorderFactory.createEmptyBorder();
		// A null layout means each child appears only where its setBounds puts it, and a component
		// added without bounds has zero size.
		contentPanel.setLayout(null);
		contentPanel.setBackground(Color.white);

		border = new EtchedBorder(EtchedBorder.RAISED, new Color(
				255, 255, 228), new Color(155, 155, 112));
		mainTitleBorder = new TitledBorder(border,
				"");

		mainPanel.setBounds(new Rectangle(10, 10, 295, 50));
		mainPanel.setBorder(mainTitleBorder);
		mainPanel.setLayout(null);

		numberLabel = new JLabel("批　　號", JLabel.CENTER);
		numberLabel.setBounds(new Rectangle(5, 10, 60, 30));

		numberComboBoxFrom.setBounds(new Rectangle(65, 10, 100, 30));
		toLable = new JLabel("～", JLabel.CENTER);
		toLable.setBounds(new Rectangle(160, 10, 30, 30));
		numberComboBoxTo.setBounds(new Rectangle(185, 10, 100, 30));

		mainPanel.add(numberLabel, null);
		mainPanel.add(numberComboBoxFrom, null);
		mainPanel.add(toLable, null);
		mainPanel.add(numberComboBoxTo, null);

		confirmButton.setBounds(new Rectangle(160, 315, 70, 30));
		confirmButton.setFont(new java.awt.Font("Dialog", 0, 16));
		confirmButton.setForeground(SystemColor.windowBorder);
		confirmButton.setBorder(BorderFactory.createRaisedBevelBorder());
		confirmButton.setText("確定");
		cancelButton.setBounds(new Rectangle(235, 315, 70, 30));
		cancelButton.setFont(new java.awt.Font("Dialog", 0, 16));
		cancelButton.setBorder(BorderFactory
				.createRaisedBevelBorder());
		cancelButton.setText("取消");

		contentPanel.add(mainPanel, null);
		contentPanel.add(confirmButton, null);
		contentPanel.add(cancelButton, null);
		getContentPane().add(contentPanel, BorderLayout.CENTER);

	}

	public static void main(String[] args) {
		(new DataQueryDialog()).setVisible(true);
	}

}
