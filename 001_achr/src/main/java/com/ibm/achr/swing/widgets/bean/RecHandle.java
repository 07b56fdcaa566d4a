package com.ibm.achr.swing.widgets.bean;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

/**
 * A 6x6 handle centred on a logical rectangle held in m_bounds. Dragging it draws an XOR outline
 * on the parent. On release the rectangle moves and listeners get COMPONENT_MOVED.
 */
public class RecHandle extends JComponent implements MouseListener, MouseMotionListener
{
	private List		m_listeners = new ArrayList();
	private Rectangle	m_bounds;
	private HandleDragInfo		m_dinfo;

	public RecHandle()
	{
		this(new Rectangle(0, 0, 0, 0));
	}

	public RecHandle(Point p)
	{
		this(new Rectangle(p.x, p.y, 0, 0));
	}

	public RecHandle(Rectangle b)
	{
		// The overridden setBounds keeps the rectangle and sizes this component to a 6x6 square
		// centred on it.
		setBounds(b);
		setVisible(false);

		addMouseListener(this);
		addMouseMotionListener(this);
	}

	/**
	 * Register a component listener object for this component.
	 */
	public void addComponentListener(ComponentListener comp)
	{
		// Listeners go into this list, not to the superclass, so they only hear the moved events
		// fired at the end of a drag.
		m_listeners.add(comp);
	}

	public void removeComponentListener(ComponentListener comp)
	{
		m_listeners.remove(comp);
	}

	public void mouseClicked(MouseEvent evt)		{}
	public void mouseMoved(MouseEvent evt)			{}

	public void mouseEntered(MouseEvent evt)
	{
		if (isEnabled()) {
			setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
		}
	}

	public void mouseExited(MouseEvent evt)
	{
		if (isEnabled()) {
			setCursor(Cursor.getDefaultCursor());
		}
	}

	public void mousePressed(MouseEvent evt)
	{
		if (isEnabled()) {
			startDragGesture(evt.getX(), evt.getY());
		}
	}

	public void mouseReleased(MouseEvent evt)
	{
		if (isEnabled()) {
			endDragGesture(evt.getX(), evt.getY());
		}
	}

	public void mouseDragged(MouseEvent evt)
	{
		if (isEnabled()) {
			dragGesture(evt.getX(), evt.getY());
		}
	}

	protected void paintComponent(Graphics g)
	{
		Dimension d = getSize();

		g.setPaintMode();
		g.setColor(Color.white);
		g.fillRect(0, 0, d.width, d.height);
		g.setColor(Color.blue);
		g.drawRect(0, 0, d.width - 1, d.height - 1);
	}

	/**
	 * This method is invoked when the drag gesture starts.
	 */
	private void startDragGesture(int x, int y)
	{
		// initialize drag info
		m_dinfo = new HandleDragInfo();

		m_dinfo.startPoint = new Point(x, y);
		m_dinfo.lastPoint = null;

		// A copy, so the tracking outline never aliases m_bounds.
		m_dinfo.bounds = new Rectangle(m_bounds);
		m_dinfo.sText = null;
	}

	/**
	 * This method is invoked during a drag gesture.
	 */
	private void dragGesture(int x, int y)
	{
		Rectangle b = new Rectangle(m_bounds);

		// The event offset inside the handle, less the offset at the press, is added to the
		// rectangle origin to get the new origin.
		int tx = m_bounds.x + x - m_dinfo.startPoint.x;
		int ty = m_bounds.y + y - m_dinfo.startPoint.y;
		b.setLocation(tx, ty);

		Graphics g = getParent().getGraphics();

		// clear previous tracking image
		if (m_dinfo.lastPoint == null) {
			// The first drag event has nothing on screen to erase; lastPoint being non-null means
			// an outline is drawn.
			m_dinfo.lastPoint = m_dinfo.startPoint;
		} else {
			// Drawing the same outline again in XOR mode restores the pixels underneath.
			g.setXORMode(getBackground());
			m_dinfo.draw(g);
			g.setPaintMode();
		}

		// draw a tracking image for current drag position
		m_dinfo.bounds = b;
		// The label shows the new origin, e.g. "120,45".
		m_dinfo.sText = String.valueOf(tx) + ',' + ty;

		g.setXORMode(getBackground());
		m_dinfo.draw(g);
		g.setPaintMode();

		// getGraphics returns a fresh context that must be disposed on every event.
		g.dispose();
	}

	/**
	 * This method is invoked when the drag gesture ends (when the button by the
	 * mouse is released).
	 */
	private void endDragGesture(int x, int y)
	{
		Graphics g = getParent().getGraphics();

		// clear last tracking image
		if (m_dinfo.lastPoint != null) {
			// Erase only if at least one drag event drew an outline.
			g.setXORMode(getBackground());
			m_dinfo.draw(g);
			g.setPaintMode();
		}

		g.dispose();

		// ignore if the location did not change
		if (m_bounds.getLocation().equals(m_dinfo.bounds.getLocation())) {
			// A press without movement fires nothing and keeps m_dinfo; the next press replaces
			// it.
			return;
		}

		// finally change the component bounds
		setBounds(m_dinfo.bounds);

		// reset the drag info
		m_dinfo = null;

		// fire a component movement event
		ComponentEvent evt = new ComponentEvent(this, ComponentEvent.COMPONENT_MOVED);
		// Listeners are called in registration order, after setBounds, so they see the new bounds.
		int i, n = m_listeners.size();

		for (i = 0; i < n; i++) {
			((ComponentListener)m_listeners.get(i)).componentMoved(evt);
		}
	}

	public void setBounds(Rectangle r)
	{
		m_bounds = r;

		// Example: a rectangle (10,20,30,40) gives a handle at (22,37) of size 6x6.
		Rectangle b = new Rectangle(m_bounds.x, m_bounds.y, 6, 6);
		b.translate((m_bounds.width - 6) / 2, (m_bounds.height - 6) / 2);

		super.setBounds(b);
	}

	class HandleDragInfo
	{
		public Point startPoint;
		public Point lastPoint;
		public Rectangle bounds;
		public String sText;

		public void draw(Graphics g)
		{
			g.setColor(Color.black);
			g.drawRect(bounds.x, bounds.y, bounds.width - 1, bounds.height - 1);

			if (sText != null) {
				FontMetrics fm = g.getFontMetrics();
				int tw = fm.stringWidth(sText);
				int th = fm.getHeight();

				// The text is centred horizontally, with its baseline half a line below the
				// middle.
				g.drawString(sText, bounds.x + ((bounds.width  - tw) / 2),
									bounds.y + ((bounds.height + th) / 2));
			}
		}
	}
}
