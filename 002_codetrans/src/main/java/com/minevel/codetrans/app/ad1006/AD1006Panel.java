/*
 * Builds the AD1006 screen as a tabbed pane with four tabs: the originator setup view, and three
 * print views for collection notices, payment notices and successful-collection receipts. Each
 * view sits in the centre of its own BorderLayout panel.
 */
package com.minevel.codetrans.app.ad1006;

import com.ibm.achr.swing.widgets.BasePanel;

import java.awt.BorderLayout;
import java.awt.CardLayout;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class AD1006Panel extends BasePanel{
	
	public AD1006Panel(){
		setLayout(new CardLayout());
		JTabbedPane tpanResult = new JTabbedPane();
		tpanResult.setAutoscrolls(true);
		
		// Under CardLayout, the BorderLayout.CENTER constraint only serves as the card's name.
		// Because this is the only card, the tab pane fills the panel.
		add(tpanResult, BorderLayout.CENTER);
		JPanel panelView1 = new JPanel(new BorderLayout());
		tpanResult.addTab(" 發動者基本資料設定 ", panelView1);		
		panelView1.add(new AD1006View_1(), BorderLayout.CENTER);
		
		JPanel panelView2 = new JPanel(new BorderLayout());
		tpanResult.addTab(" 列印代收通知單 ", panelView2);		
		panelView2.add(new AD1006View_2(), BorderLayout.CENTER);
		
		JPanel panelView3 = new JPanel(new BorderLayout());
		tpanResult.addTab(" 列印代付通知單 ", panelView3);		
		panelView3.add(new AD1006View_3(), BorderLayout.CENTER);
		
		JPanel panelView4 = new JPanel(new BorderLayout());
		tpanResult.addTab(" 列印代收成功款項收據 ", panelView4);		
		panelView4.add(new AD1006View_4(), BorderLayout.CENTER);
		
	}
}
