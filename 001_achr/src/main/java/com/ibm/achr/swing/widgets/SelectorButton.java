/*
 * A flat button whose bevel border shows only while the mouse is over it, and whose background
 * colour marks its selected state. Disabling it also clears the selection.
 */
package com.ibm.achr.swing.widgets;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.SwingConstants;

public class SelectorButton extends JButton implements MouseListener{
	
	private static final long serialVersionUID = 6870976688597064510L;

	public SelectorButton() {
		this.setFont(SwingStyle.FONT_BTN);
		this.setForeground(Color.white);
		this.setBackground(Color.gray);
		// The content area is left unfilled, but the button is opaque, so the background colour
		// still fills it.
		this.setContentAreaFilled(false);		
		this.setBorderPainted(false);
		this.setBorder(BorderFactory.createRaisedBevelBorder());
		// Clicks don't take keyboard focus.
		this.setRequestFocusEnabled(false);//不接受Focus
		this.setHorizontalAlignment(SwingConstants.CENTER); 
        this.setHorizontalTextPosition(SwingConstants.CENTER); 
        this.setVerticalAlignment(SwingConstants.CENTER); 
        this.setVerticalTextPosition(SwingConstants.BOTTOM); 
        this.setPreferredSize(SwingStyle.DIM_SELECTOR_BUTTON_PFR_SIZE);
		this.setOpaque(true);
		this.addMouseListener(this);
	}
	
	public void setEnabled(boolean enable){
		// Deselecting first returns the background to gray before the button is disabled.
		if(!enable){//取消時就跟著去掉selected狀態
			setSelected(false);
		}
		super.setEnabled(enable);		
	}

	public void mouseClicked(MouseEvent e) {
		
	}

	/**
	 * Only the hover listeners act; the other mouse events are ignored.
	 */
	public void mouseEntered(MouseEvent e) {
		setBorderPainted(true);		
	}

	public void mouseExited(MouseEvent e) {
		setBorderPainted(false);		
	}

	public void mousePressed(MouseEvent e) {
		
	}

	public void mouseReleased(MouseEvent e) {
		
	}

	public void setSelected(boolean b) {
		// Selected buttons get a darker RGB shade, unselected ones plain gray; the colour is set
		// before the state changes.
		this.setBackground(b?new Color(93,111,123):Color.gray);
		super.setSelected(b);
	}	
}
