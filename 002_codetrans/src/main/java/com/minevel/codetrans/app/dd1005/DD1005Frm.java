/*
 * Builds a fixed Swing layout with absolute positions: a titled box holding a path text field, a
 * "..." button and a note about the ACHR02 format, a row with confirm and cancel buttons, and a
 * read-only status field along the bottom. The constructor only places components. main shows the
 * panel alone in a window whose content area is sized from the panel's preferred size.
 */
package com.minevel.codetrans.app.dd1005;

import java.awt.Color;
import java.awt.Dimension;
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

public class DD1005Frm extends JPanel {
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

  public DD1005Frm() {
    // With a null layout, each component is drawn only at the bounds given to it through
    // setBounds.
    this.setLayout(null);

    // The status field's border reuses this one, and so does the titled border.
    this.border = new EtchedBorder(EtchedBorder.RAISED, new Color(255, 255, 228), new Color(155, 155, 112));

    this.mainTitleBorder = new TitledBorder(border, "授權結果檔存放路徑");
    mainPanel.setBounds(new Rectangle(10, 10, 370, 150));
    mainPanel.setBorder(mainTitleBorder);
    mainPanel.setLayout(null);

    fileField.setBounds(new Rectangle(20, 30, 300, 25));
    fileField.setText("");

    fileButton.setBounds(new Rectangle(321, 30, 25, 25));
    fileButton.setText("...");

    desLabel = new JLabel("註：請以ACHR02檔格式匯入");
    desLabel.setBounds(new Rectangle(20, 90, 200, 25));


    mainPanel.add(fileField, null);
    mainPanel.add(fileButton, null);
    mainPanel.add(desLabel, null);
    confirmButton = new JButton("確定");

    cancelButton = new JButton("取消");



    // y=300 and the status field's y=342 fit inside the 400-pixel-high content area that main opens.
    buttonPanel.setBounds(new Rectangle(230, 300, 150, 30));
    // One row with two columns gives each button half of the 150-pixel width, which is 75 pixels.
    buttonPanel.setLayout(new GridLayout(1, 2));
    buttonPanel.add(confirmButton);
    buttonPanel.add(cancelButton);


    statusField.setBorder(border);
    statusField.setBounds(new Rectangle(1, 342, 390, 25));
    statusField.setText("");
    // Disabling the field keeps the user from typing into it, while the program can still write
    // status text.
    statusField.setEnabled(false);


    this.add(mainPanel, null);
    this.add(buttonPanel, null);
    this.add(statusField, null);


  }

  public static void main(String[] args){
    DD1005Frm t = new DD1005Frm();

    JFrame frm = new JFrame("代收代付產生提出檔作業");
    frm.add(t);

    // The preferred size is set before pack, so pack makes the frame's content area 400 by 400
    // rather than shrinking it to fit the absolutely placed children.
    t.setPreferredSize(new Dimension(400, 400));
    frm.pack();
    frm.setLocation(50, 50);
    frm.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    frm.setVisible(true);
  }
}
