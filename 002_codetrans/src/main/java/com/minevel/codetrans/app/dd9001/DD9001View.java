/*
 * Hosts the two DD9001 sub-panels in a tab pane: SubView1 for exporting accounts awaiting
 * conversion and SubView2 for importing converted accounts. Each sits in its own BorderLayout
 * wrapper.
 */
package com.minevel.codetrans.app.dd9001;

import com.ibm.achr.swing.widgets.BasePanel;

import java.awt.BorderLayout;
import java.awt.CardLayout;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class DD9001View extends BasePanel {

	private static final long serialVersionUID = 451703100820097726L;

	public DD9001View()
	{
		super();
		
		this.setLayout(new CardLayout());
		
		JTabbedPane tab = new JTabbedPane();
		
		tab.setAutoscrolls(true);	// Defaults to false
		
		// Under CardLayout, the string BorderLayout.CENTER becomes the card name. The tab pane is
		// the only card, so it is always shown.
		this.add(tab,BorderLayout.CENTER);
		
		
		// ===========================================================
		JPanel p1 = new JPanel(new BorderLayout());
		tab.addTab(" 待轉換帳號匯出 ", p1);
		p1.add(new DD9001SubView1(),BorderLayout.CENTER);
		// ===========================================================
		JPanel p2 = new JPanel(new BorderLayout());
		tab.addTab(" 已轉換帳號匯入 ",p2);
		p2.add(new DD9001SubView2(),BorderLayout.CENTER);
	}
	
}
