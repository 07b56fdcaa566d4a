/*
 * Scrolling marquee panel. A background thread repaints every delay milliseconds, and each
 * paintComponent draws the text and moves it 3 pixels left, restarting at the right edge once it
 * has left the panel. reSetPosition measures text width and baseline, either on the first paint or
 * when the text changes. The thread keeps running only while runner refers to it. removeNotify
 * clears runner, and addNotify starts a new thread. Pressing the mouse opens a dialog showing the
 * full text.
 */
package com.ibm.achr.swing.widgets;

import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.swing.widgets.dialog.MsgDialog;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPanel;

public class MaqueePanel extends JPanel implements Runnable, MouseListener {

	private String str = "";

	private int pnlWidth;

	private int pnlHeight;

	private int fontWidth;

	private int fontHeight;

	private int startX;

	private int startY;

	private int endX;

	private int endY;

	private int delay;

	/**
	 * Measuring needs a Graphics, so it is deferred to the first paint while this is true.
	 */
	private boolean isFirst = true;

	private Font font;

	/**
	 * Volatile because the run loop reads it on another thread; replacing or clearing it ends that
	 * loop.
	 */
	private volatile Thread runner = null;

	/**
	 * While true, run blocks in wait on this panel's monitor after each sleep.
	 */
	private boolean threadSuspended;

	public MaqueePanel() {
		this("MaqueePanel", new Font("Dialog", Font.PLAIN, 18), Color.white, Color.black, 100);
		try {
			jbInit();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	public MaqueePanel(String str) {
		this(str, new Font("Dialog", Font.PLAIN, 18), Color.white, Color.black, 100);
	}

	public MaqueePanel(String str, Font font) {
		this(str, font, Color.white, Color.black, 100);
	}

	public MaqueePanel(String str, Font font, Color foreColor, Color backColor) {
		this(str, font, foreColor, backColor, 100);
	}

	/**
	 * The scroll thread starts here, before the panel is displayed; addNotify starts another only
	 * if runner was cleared.
	 */
	public MaqueePanel(String str, Font font, Color foreColor, Color backColor, int delay) {
		this.str = str;
		this.font = font;
		this.delay = delay;
		super.setBackground(backColor);
		super.setForeground(foreColor);
		this.addMouseListener(this);
		runner = new Thread(this);
		runner.start();
	}

	public void addNotify() {
		super.addNotify();
		if(runner == null) {
			runner = new Thread(this);
			runner.start();
		}
	}

	/**
	 * runner is cleared before the interrupt, so the loop, after swallowing the
	 * InterruptedException, sees the change and exits.
	 */
	public void removeNotify() {
		Thread t = runner;
		runner = null;
		if(t != null) {
			t.interrupt();
		}
		super.removeNotify();
	}

	/**
	 * Takes effect at the thread's next sleep.
	 */
	public void setDelay(int delay) {
		this.delay = delay;
		repaint();
	}

	/**
	 * The new font is drawn at the next paint, but fontWidth and startY keep their old values
	 * until reSetPosition runs again.
	 */
	public void setFont(Font font) {
		this.font = font;
		repaint();
	}

	public void setFontColor(Color c) {
		super.setForeground(c);
		repaint();
	}

	public void setBackgroundColor(Color c) {
		super.setBackground(c);
		repaint();
	}

	/**
	 * Unchanged text returns early and keeps the scroll position. New text is measured now if the
	 * panel can give a Graphics, otherwise on the next paint.
	 */
	public void setScrollingText(String str) {
		if(StringTK.equals(str, this.str)) {
			return;
		}
		this.str = str;
		Graphics g = this.getGraphics();
		if(g != null) {
			this.reSetPosition(g);
			g.dispose();
		}
		else {
			// not displayable yet; measure on the next paint
			this.isFirst = true;
		}
		this.repaint();
	}

	public String getScrollingText() {
		return this.str;
	}

	public void run() {
		Thread curThread = Thread.currentThread();
		while(this.runner == curThread) {
			try {
				Thread.sleep(delay);
				synchronized(this) {
					while(threadSuspended) {
						wait();
					}
				}
			}
			catch(InterruptedException ie) {
			}
			// Repaints even after an interrupt; the loop condition alone decides whether to
			// continue.
			this.repaint();
		}
	}

	/**
	 * Example: with a panel width of 200 and a text width of 80, endX starts at 280, so the text
	 * is drawn at x 200. Each paint subtracts 3, and once endX drops below 0 it resets to 280.
	 */
	public void paintComponent(Graphics g) {
		if(this.isFirst) {
			this.isFirst = false;
			this.reSetPosition(g);
		}

		super.paintComponent(g);
		g.setFont(font);
		g.drawString(str, endX - fontWidth, startY);
		endX -= 3;
		// restart from the right edge once the text has scrolled out
		if(endX < 0) {
			startX = pnlWidth;
			endX = startX + fontWidth;
		}
	}

	private void reSetPosition(Graphics g) {
		Rectangle pnlRect = this.getBounds();
		pnlWidth = (int) pnlRect.getWidth();
		pnlHeight = (int) pnlRect.getHeight();
		FontMetrics fontMetrics = g.getFontMetrics(font);
		fontHeight = fontMetrics.getHeight();
		fontWidth = fontMetrics.charsWidth(str.toCharArray(), 0, str.length());
		startX = pnlWidth;
		Point pnlPoint = getLocation();
		// Centers the baseline. Example: a panel height of 40, a font height of 20 and an ascent
		// of 16 give 10 + 10 + 5 = 25.
		if(pnlHeight > fontHeight) {
			startY = ((pnlHeight - fontHeight) / 2) + fontHeight / 2 + fontMetrics.getAscent() / 3;
		}
		else {
			// A panel shorter than the font instead uses its own y location plus leading and
			// descent.
			startY = (int) pnlPoint.getY() + fontMetrics.getLeading() + fontMetrics.getDescent();
		}
		endX = pnlWidth + fontWidth;
	}

	/**
	 * Shows the current text in a dialog on each mouse press, synchronized on this panel.
	 */
	public synchronized void mousePressed(MouseEvent e) {
		MsgDialog.showTextAreaDialog(SwingUtils.getParentJFrame(this), "即時公告訊息", this.getScrollingText());
	}

	public void mouseReleased(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mouseClicked(MouseEvent e) {
	}

	private void jbInit() {
	}
}
