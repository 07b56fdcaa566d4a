package com.ibm.achr.swing.widgets;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JFrame;

/**
 * Frame that counts busy calls, so nested setBusy(true)/setBusy(false) pairs keep the wait cursor
 * until the outermost pair ends.
 */
public class BaseFrame extends JFrame {

	private static final long serialVersionUID = -5148228455315332803L;

	private int m_iBusyCount = 0;

	public BaseFrame() {
		super();

		// A subclass implementing IDecorateColorPanel supplies the background; this call runs
		// before that subclass's own field initialisers.
		if(IDecorateColorPanel.class.isAssignableFrom(getClass())) {
			setBackground(((IDecorateColorPanel)this).getBackgroundColor());
		}
	}

	public void setBusy(boolean bpBusy) {

		if(bpBusy) {
			//  count up the busy count
			m_iBusyCount++;

			//  show the wait cursor on the first busy call
			if(m_iBusyCount == 1) {
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			}
		}
		else {
			//  count down the busy count
			if(m_iBusyCount > 0) {
				// Surplus false calls are ignored so the count never drops below zero.
				m_iBusyCount--;
			}

			//  restore the default cursor when no longer busy
			if(m_iBusyCount == 0) {
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		}

		// The glass pane is visible exactly while the count is positive.
		getGlassPane().setVisible(m_iBusyCount > 0);
	}

	public void setScreenCenter() {

		//  get the screen size
		Dimension dScreenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Centred by halving the spare space, e.g. screen 1920x1080, frame 800x600 gives location
		// (560, 240); a frame larger than the screen gets negative offsets.
		Rectangle rFrameBounds= getBounds();

		//  set the location to the center on the screen
		setLocation((dScreenSize.width - rFrameBounds.width) / 2, (dScreenSize.height - rFrameBounds.height) / 2);
	}

	public void addResizeListener() {

		//  listen to the resize event
		addComponentListener(new ComponentAdapter() {
			// If either side is smaller than preferred, both sides are reset, e.g. 500x300 with
			// preferred 400x350 becomes 400x350.
			public void componentResized(ComponentEvent e) {

				//  get the source
				Component cTemp = (Component)e.getSource();

				//  get the current and preferred size
				Dimension dSize = cTemp.getSize();
				Dimension dMinSize = cTemp.getPreferredSize();

				//  check the visible size
				if(dSize.width < dMinSize.width || dSize.height < dMinSize.height) {
					//  reset to the preferred size
					cTemp.setSize(dMinSize);
				}
			}
		});
	}

	/**
	 * Subclasses override this; BasePanel.callFunc forwards here.
	 */
	public void showCard(String sCardName) {
		// No Impl!
	}
}
