/*
 * Shows a BrBkCodeManager in the centre of a frame sized to its packed preferred size, and exits
 * on close. It snaps the frame back to that size whenever a resize leaves it too small.
 */
package com.ibm.achr.swing.pattern.demo;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JFrame;

public class TestBrBkCodeManager extends JFrame {

	private static final long serialVersionUID = -1849322061724624570L;

	public TestBrBkCodeManager() {
		super("");
	}

	public static void main(String[] args) {
		BrBkCodeManager m = new BrBkCodeManager();

		TestBrBkCodeManager jf = new TestBrBkCodeManager();

		jf.setLayout(new BorderLayout());
		jf.getContentPane().add(m, BorderLayout.CENTER);

		jf.validate();
		jf.pack();

		jf.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		// 視窗不可縮小至低於偏好尺寸
		jf.addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				Component c = (Component) e.getSource();
				Dimension d = c.getSize();
				Dimension dc = c.getPreferredSize();
				// Both dimensions must fit. For example, preferred 600×400 resized to 700×300
				// fails on height, so setSize restores 600×400 and drops the extra width too.
				if (d.width >= dc.width && d.height >= dc.height) {
					return;
				}
				c.setSize(dc);
			}

		});
		jf.setVisible(true);
	}

}
