/*
 * Shows a 640x480 error-message dialog whose panels use absolute positioning: a titled panel
 * holding a bordered text area, with a close button below it that disposes the dialog. jbInit
 * builds everything from the constructor. If it throws, the stack trace is printed and the dialog
 * is still returned, possibly half built.
 */
package com.minevel.codetrans.app.dd1001;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class DD1001ShowErrorMsgDialog extends JDialog {
	
	JButton closeButton = new JButton();  
	Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();	
    /**
     * Field initializers run before the constructor body, so this holds the dialog's size from
     * before jbInit calls setSize, not 640x480.
     */
    Dimension frameSize = this.getSize();
	Border emptyBorder;
	JPanel contentPanel = new JPanel();	
	JPanel mainPanel = new JPanel(); 
	Border border;
	TitledBorder mainTitleBorder;			
	TitledBorder textAreaTitleBorder;
	JLabel numberLabel;			
	JLabel toLable;
	JTextArea textArea;
	public DD1001ShowErrorMsgDialog(JFrame owner, String title, boolean modal) {
    	super(owner, title, modal);
	 	try {
	 		jbInit();
	 	}
	 	catch(Exception ex) {
	 	    ex.printStackTrace();
	 	}
}

	public DD1001ShowErrorMsgDialog() {
		this(null,"",false);
	}
	
	private void jbInit() throws Exception {
		// Replaces whatever title the constructor was given.
		this.setTitle("代收代付批號資料查詢");
		this.setSize(new Dimension(640,480));		
		// Puts the corner a quarter of the way into the free space; for example a 1920x1080 screen
		// and a 0x0 frameSize give (480, 270).
		this.setLocation((screenSize.width-frameSize.width)/4,(screenSize.height-frameSize.height)/4);
		emptyBorder = BorderFactory.createEmptyBorder();
	    contentPanel.setLayout(null);	
	    border = new EtchedBorder(
	    		  EtchedBorder.LOWERED,
	    	      new Color(255, 255, 228),
	    	      new Color(155, 155, 112));	    
	    mainTitleBorder = new TitledBorder(border,"錯誤訊息");
	    // Bounds are pixels inside null layouts: the panel ends at y=410 and the close button
	    // starts at y=412 in the content panel.
	    mainPanel.setBounds(new Rectangle(10,10,615,400));		
	    mainPanel.setBorder(mainTitleBorder);	
	    mainPanel.setLayout(null);
	 	textAreaTitleBorder = new TitledBorder(border,"");
	 	textArea = new JTextArea();
	    textArea.setBounds(new Rectangle(5,20,605,365));   
	    textArea.setBorder(textAreaTitleBorder);
	    mainPanel.add(textArea, null); 
	    closeButton.setBounds(new Rectangle(552,412,70,30));
		closeButton.setFont(new Font("Dialog", 0, 12));
		closeButton.setBorder(BorderFactory.createRaisedBevelBorder());
		closeButton.setText("關閉");
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		contentPanel.add(mainPanel, null);  
	    contentPanel.add(closeButton, null);    
	    this.getContentPane().add(contentPanel, BorderLayout.CENTER);	
	}
	
	
	public static void main(String[] args) {
		DD1001ShowErrorMsgDialog dialog = new DD1001ShowErrorMsgDialog();
		dialog.setVisible(true);
	}

}
