/*
 * A Swing panel that lays out a file path field with a "..." button and a note, a confirm/cancel
 * button pair, and a disabled status line, all at fixed pixel positions. main shows the panel in a
 * 400x400 frame. The constructor registers no listeners, so the panel only displays these
 * components.
 */
package com.minevel.codetrans.app.ad1005;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Rectangle;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class AD1005Frm extends JPanel
{
	Border border;
	TitledBorder mainTitleBorder;
	
	JPanel mainPanel = new JPanel();
	JPanel buttonPanel = new JPanel();
	JTextField fileField = new JTextField();
	JTextField statusField = new JTextField();
	
	JLabel desLabel;
	JButton fileButton = new JButton();
	JButton confirmButton;
	JButton cancelButton;
	public AD1005Frm()
	{
		// With a null layout, each child needs explicit bounds, and those bounds fit the 400x400
		// frame set up in main.
		this.setLayout(null);
		border		= new EtchedBorder(EtchedBorder.RAISED,new Color(255, 255, 228),new Color(155, 155, 112));
		mainTitleBorder = new TitledBorder(border,"代收代付檔存放路徑");
		
		mainPanel.setBounds(new Rectangle(10, 10, 370, 150));
		mainPanel.setBorder(mainTitleBorder);
		mainPanel.setLayout(null);
		
		fileField.setBounds(new Rectangle(20, 30, 300, 25));
		fileField.setText("");
		fileButton.setBounds(new Rectangle(321, 30, 25, 25));
		fileButton.setText("...");
		desLabel = new JLabel("註：請以ACHR01檔格式匯入");
		desLabel.setBounds(new Rectangle(20, 90, 200, 25));
		mainPanel.add(fileField,null);
		mainPanel.add(fileButton,null);
		mainPanel.add(desLabel,null);

		confirmButton = new JButton("確定");
		cancelButton = new JButton("取消");
		// The button row sits at y=300, below mainPanel, which ends at y=160. Its GridLayout(1,2)
		// gives the two buttons equal halves of the 150-pixel width.
		buttonPanel.setBounds(new Rectangle(230, 300, 150, 30));
		buttonPanel.setLayout(new GridLayout(1,2));
		buttonPanel.add(confirmButton);
		buttonPanel.add(cancelButton);
		
		// The status field reuses the etched border that frames mainPanel, so both share one look.
		statusField.setBorder(border);
		statusField.setBounds(new Rectangle(1, 342, 390, 25));
		statusField.setText("");
		// Disabling the field stops typing into it while it still shows any text set in code.
		statusField.setEnabled(false);
		
		this.add(mainPanel, null);
		this.add(buttonPanel, null);
		this.add(statusField, null);
	}
	
	/**
	 * Starts the panel on its own, outside any host application, and exits the JVM when the window
	 * closes.
	 */
	public static void main(String args[])
	{
		AD1005Frm frm = new AD1005Frm();
		JFrame frame = new JFrame("代收代付產生提出檔作業");
		frame.add(frm);
		frame.setBounds(50,50,400,400);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setVisible(true);
	}
}
