/*
 * Base for dialogs that return which button closed them. Subclasses add content with setBody and a
 * button row with setButtons or setButton, then call showDialog, which sizes, centers and shows
 * the dialog and returns m_iButtonClicked. Each button's option travels as its action command;
 * actionPerformed parses it, stores it, then hides and disposes the dialog, which releases a modal
 * showDialog. Closing from the window frame stores OPTION_CLOSED instead. The inner window adapter
 * moves focus to the default button whenever the dialog is activated.
 */
package com.ibm.achr.swing.widgets.dialog;

import com.ibm.achr.swing.widgets.SwingUtils;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

public class BaseDialog extends JDialog implements ActionListener
{
	private static final long serialVersionUID = -4391799702814349763L;

	/**
	 * Zero for a dimension means "use the packed preferred size" in showDialog.
	 */
	public final static int PACKED_WIDTH      = 0;
	public final static int PACKED_HEIGHT     = 0;

	/**
	 * Both are -1, so a caller cannot tell a frame close apart from a dialog that ended with no
	 * option stored.
	 */
	public final static int OPTION_NONE				= -1;
	public final static int OPTION_CLOSED			= -1;

	/**
	 * Only buttons in this list are handled by actionPerformed; each setButtons or setButton call
	 * replaces the list.
	 */
	protected List<JButton> m_buttons;
	protected int m_iButtonClicked;

	public BaseDialog(JFrame parent, String title, boolean modal) {
		super(parent, title, modal);

		addWindowListener(new DialogWindowAdapter());

		m_iButtonClicked = OPTION_NONE;
	}

	/**
	 * Wraps the body in an empty border (top 3, left 3, bottom 5, right 3) and puts it in the
	 * center of the content pane.
	 */
	protected void setBody(JComponent bodyPanel) {
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(new EmptyBorder(3,3,5,3));
		panel.add(bodyPanel, BorderLayout.CENTER);

		getContentPane().add(panel, BorderLayout.CENTER);
	}

	/**
	 * The grid gives every button the same width, and the first pair becomes the default button
	 * for Enter. At least one pair is needed, because getComponent(0) on an empty panel throws
	 * ArrayIndexOutOfBoundsException.
	 */
	protected void setButtons(ButtonPair[] pairs) {
		m_buttons = new ArrayList<>();

		JPanel panel = new JPanel(new GridLayout(1, pairs.length, 5, 0));
		for (int i=0; i<pairs.length; i++) {
			ButtonPair pair = pairs[i];
			JButton button = SwingUtils.newButton(pair.getText());
			// The option travels as the action command; the base actionPerformed stores it.
			button.setActionCommand(String.valueOf(pair.getOption()));
			button.addActionListener(this);
			panel.add(button);
			m_buttons.add(button);
		}
		// A right-aligned FlowLayout keeps the button grid at its preferred width instead of
		// stretching it across the dialog.
		JPanel southPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT,5,5));
		southPanel.add(panel);

		getRootPane().setDefaultButton((JButton) panel.getComponent(0));
		getContentPane().add(southPanel, BorderLayout.SOUTH);
	}

	/**
	 * The given button keeps its own action command; when that command is not a number,
	 * actionPerformed leaves m_iButtonClicked at whatever setOption last stored.
	 */
	protected  void setButton(JButton pair) {
		m_buttons = new ArrayList<>();

		JPanel panel = new JPanel(new GridLayout(1, 1, 5, 0));

		pair.addActionListener(this);
		panel.add(pair);
		m_buttons.add(pair);

		JPanel southPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT,5,5));
		southPanel.add(panel);

		getRootPane().setDefaultButton((JButton) panel.getComponent(0));
		getContentPane().add(southPanel, BorderLayout.SOUTH);
	}

	protected void setOption(int option) {
		m_iButtonClicked = option;
	}

	/**
	 * Hiding and disposing here is what lets a modal showDialog return with the stored option.
	 */
	public void actionPerformed(ActionEvent event) {
		Object source = event.getSource();
		if (source instanceof JButton && m_buttons.contains(source)) {
			try {
				setOption(Integer.parseInt(event.getActionCommand()));
			} catch (NumberFormatException e) {
				// A button from setButton keeps its own action command and leaves the option as set.
			}
			setVisible(false);
			dispose();
		}
	}

	public int showDialog() {
		return showDialog(PACKED_WIDTH, PACKED_HEIGHT);
	}

	/**
	 * Packs when either dimension is packed, then overrides the requested ones. For example, w=400
	 * and h=0 packs, keeps the preferred height and forces the width to 400.
	 */
	protected int showDialog(int w, int h) {
		boolean width  = w!=PACKED_WIDTH;
		boolean height = h!=PACKED_HEIGHT;
		if(!width || !height) { //we resort to packing ourselves
			pack(); //ensure all components are layed out
		}
		Dimension size = this.getPreferredSize();
		if(width) { //have a specific width effect
			size.width = w;
		}
		if(height) { //have a specific height effect
			size.height = h;
		}
		setSize(size); //normalize to change any "polite" packed dimensions

		validate(); //ensure everything sized appropriately

		setLocationRelativeTo(getParent());

		//display the dialog
		this.setVisible(true); //a modal dialog blocks here until it is again invisible

		// For a non-modal dialog setVisible returns at once, so this is usually still OPTION_NONE.
		return m_iButtonClicked;
	}

	/**
	 * Looks for the nearest Window or Applet holding the given component, then centers the dialog
	 * on that component, keeping it on screen.
	 */
	public void setLocationRelativeTo(Component ownerOrCenter) {
		Container container = null;

		if (ownerOrCenter == null){
			container = null;
		} else 	if ((ownerOrCenter instanceof Window) || (ownerOrCenter instanceof Applet)) {
			container = (Container)ownerOrCenter;
		} else {
			Container c = ownerOrCenter.getParent();
			while (c != null) {
				if ((c instanceof Window) || (c instanceof Applet)) {
					container = c;
					break;
				}
				c = c.getParent();
			}
		}

		// Without a visible owner and container, the dialog is centered on the screen: a 400x300
		// dialog on a 1920x1080 screen goes to (760, 390).
		if (ownerOrCenter == null || !ownerOrCenter.isShowing() || container == null || !container.isShowing()) {
			Dimension size = getSize();
			Dimension screenSize = getToolkit().getScreenSize();
			setLocation((screenSize.width - size.width) / 2, (screenSize.height - size.height) / 2);
		}
		else {
			Dimension ownerOrCenterSize = ownerOrCenter.getSize();
			Point point;
			// Summing getLocation up the parents gives screen coordinates, because the top
			// Window's location is on the screen; for an Applet the screen location is asked for
			// directly.
			if (!(container instanceof Applet)) {
				point = new Point(0, 0);
				Component c = ownerOrCenter;
				while (c != null) {
					Point p = c.getLocation();
					point.x += p.x;
					point.y += p.y;

					if (c == container)
						break;

					c = c.getParent();
				}
			}
			else {
				point = ownerOrCenter.getLocationOnScreen();
			}

			Rectangle bounds = getBounds();
			// The shift by one halves the size difference: an owner at (100,100) sized 600x400 and
			// a 200x100 dialog give (300, 250).
			int x = point.x + ((ownerOrCenterSize.width  - bounds.width)  >> 1);
			int y = point.y + ((ownerOrCenterSize.height - bounds.height) >> 1);

			Dimension screenSize = getToolkit().getScreenSize();
			// When the dialog would pass the bottom of the screen, it is pinned to the bottom and
			// moved beside the owner: to its right when the owner starts in the left half of the
			// screen, else to its left.
			if (y + bounds.height > screenSize.height) {
				y = screenSize.height - bounds.height;
				if (point.x < (screenSize.width>>1))
					x = point.x + ownerOrCenterSize.width;
				else
					x = point.x - bounds.width;
			}
			// Final clamping keeps the right edge on screen and the top-left corner at
			// non-negative coordinates.
			if (x + bounds.width > screenSize.width) x = screenSize.width - bounds.width;
			if (x < 0) x = 0;
			if (y < 0) y = 0;

			setLocation(x, y);
		}
	}


	/**
	 * The icon stays at its own size in the top-left cell, while the message area takes weight 1
	 * on both axes and so gets all extra space.
	 */
	protected static JPanel createMessageBodyPanel(String msg, Icon icon) {
		JPanel pane = new JPanel(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();

		// icon in the top-left cell
		gc.gridx   = 0;
		gc.gridy   = 0;
		gc.anchor  = GridBagConstraints.NORTHWEST;
		Component _c = null;
		_c = SwingUtils.newIconLabel(icon);
		gc.fill    = GridBagConstraints.NONE;
		gc.insets  = new Insets(10,10,10,0);
		gc.weightx = 0;
		pane.add(_c, gc);

		gc.gridx   = 1;
		gc.gridy   = 0;
		gc.anchor  = GridBagConstraints.NORTHEAST;
		gc.fill    = GridBagConstraints.BOTH;
		gc.insets  = new Insets(10,10,10,10);
		gc.weightx = 1;
		gc.weighty = 1;
		pane.add(SwingUtils.newLabelTextArea(msg), gc);
		return pane;
	}

	class DialogWindowAdapter extends WindowAdapter
	{
		public DialogWindowAdapter() {
		}

		public void windowActivated(WindowEvent evt) {
			// Deferring the focus request lets the activation finish before the default button
			// takes focus.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					JButton defaultButton = getRootPane().getDefaultButton();

					if (defaultButton != null)
					defaultButton.grabFocus();
				}
			});
		}

		/**
		 * Storing OPTION_CLOSED makes showDialog report a frame close rather than a button.
		 */
		public void windowClosing(WindowEvent event) {
			dispose();
			setVisible(false);

			m_iButtonClicked = OPTION_CLOSED;
		}
	}

	/**
	 * Pairs a button label with the option number that showDialog returns when that button is
	 * clicked.
	 */
	public static class ButtonPair {
		private String m_sText;
		private int m_iOption;

		public ButtonPair(String text, int option) {
			m_sText = text;
			m_iOption = option;
		}

		public String getText() {
			return m_sText;
		}

		public int getOption() {
			return m_iOption;
		}
	}
}
