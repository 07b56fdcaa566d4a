/*
 * Provides a dialog that puts a body in the centre and a right-aligned row of buttons at the
 * bottom, and reports which button closed it. Subclasses call setBody and then setButtons or
 * setButton before showDialog. Each button carries its option number in its action command, and
 * actionPerformed parses that number into m_iButtonClicked. When the dialog is modal, showDialog
 * returns that field once the dialog is hidden. Before showing, showDialog sizes the window from
 * its packed size or from fixed dimensions and places it over the parent through
 * setLocationRelativeTo. The constructor turns off the default close behaviour, so the close icon
 * only ends the dialog after enableCloseIcon installs the window adapter.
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
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

class InnerBaseDialog extends JDialog implements ActionListener {

	private static final long serialVersionUID = 2535751880762810670L;

	/**
	 * A zero width or height tells showDialog(int, int) to keep the packed size for that
	 * dimension; any other value is used as a fixed pixel size.
	 */
	public static final int PACKED_WIDTH = 0;

	public static final int PACKED_HEIGHT = 0;

	/**
	 * OPTION_NONE and OPTION_CLOSED are both -1, so showDialog returns -1 both when no button was
	 * pressed and when the window was closed through its icon.
	 */
	public static final int OPTION_NONE = -1;

	public static final int OPTION_CLOSED = -1;

	/**
	 * Pairs a button caption with the option number that setButtons stores in the button's action
	 * command.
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

	/**
	 * Holds the buttons this dialog answers; actionPerformed ignores action events from any other
	 * source, and each setButtons or setButton call replaces the list.
	 */
	protected List<JButton> m_buttons;

	/**
	 * Holds the value showDialog returns; it starts at OPTION_NONE and is changed by a button
	 * press, by setOption or by the close icon.
	 */
	protected int m_iButtonClicked;

	public InnerBaseDialog(JFrame frame, String title, boolean modal) {
		super(frame, title, modal);

		// With this setting, clicking the close icon does nothing unless enableCloseIcon has added
		// a listener that handles it.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

		m_iButtonClicked = OPTION_NONE;

		initComponents();
	}

	/**
	 * Each call adds one more window listener.
	 */
	public void enableCloseIcon() {

		addWindowListener(new DialogWindowAdapter());
	}

	class DialogWindowAdapter extends WindowAdapter {

		/**
		 * invokeLater lets activation finish before the default button, if there is one, takes the
		 * keyboard focus.
		 */
		public void windowActivated(WindowEvent event) {

			SwingUtilities.invokeLater(new Runnable() {
				public void run() {

					JButton button = getRootPane().getDefaultButton();
					if (button != null) {
						button.grabFocus();
					}
				}
			});
		}

		/**
		 * Hides and releases the window and records OPTION_CLOSED, which showDialog then returns.
		 */
		public void windowClosing(WindowEvent event) {
			dispose();
			setVisible(false);
			m_iButtonClicked = OPTION_CLOSED;
		}
	}

	/**
	 * Wraps the contents in a panel with a small empty margin and places it in the centre of the
	 * content pane, which uses BorderLayout by default in a JDialog.
	 */
	protected void setBody(JComponent contents) {

		JPanel bodyPanel = new JPanel(new BorderLayout());

		bodyPanel.setBorder(new EmptyBorder(3, 3, 5, 3));

		bodyPanel.add(contents, BorderLayout.CENTER);

		getContentPane().add(bodyPanel, BorderLayout.CENTER);
	}

	/**
	 * Builds one equal-width button per choice in a single-row grid, right-aligned at the bottom.
	 * The first choice becomes the default button, so choices must hold at least one entry or
	 * getComponent(0) throws. For example, choices ("OK", 0) and ("Cancel", 2) give buttons with
	 * action commands "0" and "2".
	 */
	protected void setButtons(ButtonPair[] choices) {

		m_buttons = new ArrayList<JButton>();

		JPanel buttonPanel = new JPanel(new GridLayout(1, choices.length, 5,
				0));

		for (int i = 0; i < choices.length; i++) {
			ButtonPair choice = choices[i];
			JButton btn = SwingUtils.newButton(choice.getText());
			btn.setActionCommand(String.valueOf(choice.getOption()));
			btn.addActionListener(this);
			buttonPanel.add(btn);
			m_buttons.add(btn);
		}

		JPanel temp = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 5));

		temp.add(buttonPanel);

		getRootPane().setDefaultButton(
				(JButton) buttonPanel.getComponent(0));

		getContentPane().add(temp, BorderLayout.SOUTH);
	}


	/**
	 * Makes one caller-made button the only button and the default button, and replaces m_buttons
	 * with it; the dialog listens to it, so pressing it closes the dialog.
	 */
	protected void setButton(JButton btn) {

		m_buttons = new ArrayList<JButton>();

		JPanel buttonPanel = new JPanel(new GridLayout(1, 1,
				5, 0));

			btn.addActionListener(this);
			buttonPanel.add(btn);
			m_buttons.add(btn);


		JPanel temp = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 5));

		temp.add(buttonPanel);

		getRootPane().setDefaultButton(
				(JButton) buttonPanel.getComponent(0));

		getContentPane().add(temp, BorderLayout.SOUTH);
	}

	protected void setOption(int choice) {
		m_iButtonClicked = choice;
	}

	public void actionPerformed(ActionEvent event) {

		Object o = event.getSource();
		// The membership check skips events from buttons that the current m_buttons list does not
		// hold.
		if ((o instanceof JButton) && (m_buttons.contains(o))) {
			try {
				setOption(Integer.parseInt(event.getActionCommand()));
			} catch (NumberFormatException e) {
				// A button from setButton keeps its own action command and leaves the option as set.
			}
			// Hiding a modal dialog is what lets the blocked showDialog call return.
			setVisible(false);
			dispose();
		}
	}

	public int showDialog() {
		return showDialog(PACKED_WIDTH, PACKED_HEIGHT);
	}

	/**
	 * pack runs when either dimension is left at zero, and any non-zero value then overrides the
	 * packed preferred size. For example, showDialog(600, 0) packs, keeps the preferred height and
	 * sets the width to 600.
	 */
	protected int showDialog(int width, int height) {

		boolean customWidth = width != PACKED_WIDTH;
		boolean customHeight = height != PACKED_HEIGHT;

		if (!customWidth || !customHeight) {

			pack();
		}

		Dimension dim = getPreferredSize();
		if (customWidth) {
			dim.width = width;
		}
		if (customHeight) {
			dim.height = height;
		}

		setSize(dim);
		validate();

		// The placement reads getBounds, so the size has to be set before this call.
		setLocationRelativeTo(getParent());
		setVisible(true);

		// For a modal dialog, setVisible blocks until the dialog is hidden, so this returns the
		// chosen option; a non-modal dialog returns the current value at once.
		return m_iButtonClicked;
	}

	/**
	 * Overrides the window method to centre the dialog over c while keeping it on screen. The
	 * nearest Window or Applet at or above c decides how c's position is found. If c is not
	 * showing, or no such ancestor is showing, the dialog is centred on the whole screen instead.
	 */
	public void setLocationRelativeTo(Component c) {

		Container window = null;
		if (c != null) {
			if (c instanceof Window || c instanceof Applet) {
				window = (Container) c;

			} else {

				// Traverse up the parent hierarchy until we find
				// the root window and use this as our "relative-to"
				// window
				Container parent = c.getParent();
				while (parent != null) {
					if (parent instanceof Window || parent instanceof Applet) {
						window = parent;
						break;

					} else {
						parent = parent.getParent();
					}
				}
			}
		}

		if ((c == null || c.isShowing()) && window != null && window.isShowing()) {

			Dimension cSize = null;
			Point cLoc = null;
			if (window instanceof Applet) {
				cSize = c.getSize();
				cLoc = c.getLocationOnScreen();

			} else {

				// Adds up the locations of c and each ancestor up to and including the window; the
				// window's location is already in screen coordinates, so the sum is c's screen
				// position.
				cSize = c.getSize();
				cLoc = new Point(0, 0);

				Component child = c;
				while (child != null) {
					Point loc = child.getLocation();
					cLoc.x += loc.x;
					cLoc.y += loc.y;

					if (child == window) {
						break;
					}

					child = child.getParent();
				}
			}

			// Calculate where to display the dialog box...
			Rectangle bounds = getBounds();
			// Centres the dialog over c. For example, with c at x 100 and 400 wide and the dialog
			// 200 wide, x = 100 + (400 - 200) / 2 = 200.
			int x = cLoc.x + ((cSize.width - bounds.width) >> 1);
			int y = cLoc.y + ((cSize.height - bounds.height) >> 1);

			Dimension screenSize = (getToolkit()).getScreenSize();

			// If the dialog would run off the bottom, it is lifted to touch the screen bottom and
			// moved beside c: to the right if c starts in the left half of the screen, otherwise
			// to the left.
			if (y + bounds.height > screenSize.height) {

				y = screenSize.height - bounds.height;

				if (cLoc.x < (screenSize.width >> 1)) {
					x = cLoc.x + cSize.width;
				} else {
					x = cLoc.x - bounds.width;
				}
			}
			// These clamps keep the right edge, then the left and top edges, on screen; if the
			// dialog is larger than the screen, the left and top edges win.
			if (x + bounds.width > screenSize.width) {
				x = screenSize.width - bounds.width;
			}
			if (x < 0) {
				x = 0;
			}
			if (y < 0) {
				y = 0;
			}
			setLocation(x, y);

		} else {
			Dimension frameSize = getSize();
			Dimension screenSize = (getToolkit()).getScreenSize();
			setLocation((screenSize.width - frameSize.width) / 2,
					(screenSize.height - frameSize.height) / 2);
		}
	}

	private void initComponents() {

		System.currentTimeMillis();
	}

	/**
	 * Puts the icon in a fixed north-west cell and the message in a cell that takes all spare
	 * width and height.
	 */
	protected static JPanel createMessageBodyPanel(String msg, Icon icon) {

		JPanel body = new JPanel(new GridBagLayout());

		// Icon area
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(10, 10, 10, 0);
		gbc.weightx = 0;

		body.add(SwingUtils.newIconLabel(icon), gbc);

		// Message area
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.NORTHEAST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets(10, 10, 10, 10);
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;

		body.add(SwingUtils.newLabelTextArea(msg), gbc);

		return body;
	}


}
