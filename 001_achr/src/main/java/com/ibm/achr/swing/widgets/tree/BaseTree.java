/*
 * Builds a JTree with a Copy/Paste popup and Ctrl+C and Ctrl+V bindings, taking its icons, row
 * height and menu texts from a resource bundle. Copy puts the text of the selected node on the
 * system clipboard, then calls updateActions, which enables Copy only while a row is selected and
 * Paste only while the clipboard offers a string.
 */
package com.ibm.achr.swing.widgets.tree;

import com.ibm.achr.swing.res.ResourceBundleFactory;
import com.ibm.achr.swing.widgets.SwingUtils;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.plaf.IconUIResource;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class BaseTree extends JTree {

	private static final long serialVersionUID = 1L;

	private static ResourceBundle BUNDLE = ResourceBundleFactory
			.getResourceBundle(BaseTree.class);

	private static ClipboardOwner clipboardOwner = new ClipboardObserver();

	static {
		// These UIManager entries are global defaults, so once this class loads, every tree
		// created afterwards in the application gets these open, closed and leaf icons, not only
		// BaseTree instances.
		UIManager.put("Tree.openIcon", new IconUIResource(SwingUtils
				.getImageIcon(BUNDLE.getString("render.OpenIcon"))));
		UIManager.put("Tree.closedIcon", new IconUIResource(SwingUtils
				.getImageIcon(BUNDLE.getString("render.ClosedIcon"))));
		UIManager.put("Tree.leafIcon", new IconUIResource(SwingUtils
				.getImageIcon(BUNDLE.getString("render.LeafIcon"))));
	}

	private Action m_copyAction = new CopyAction();
	private Action m_pasteAction = new PasteAction();

	/**
	 * Field initializers run in declaration order, so both actions must be declared above this
	 * line, or createPopMenu would add items for null actions; a subclass override of
	 * createPopMenu runs before the subclass's own fields are set.
	 */
	private JPopupMenu m_popupMenu = createPopMenu();

	public BaseTree() {
		this(null);
	}

	public BaseTree(TreeModel model) {
		super(model);

		// The cast needs the installed look and feel to supply a BasicTreeUI or a subclass of it;
		// any other tree UI throws ClassCastException here.
		BasicTreeUI ui = (BasicTreeUI) getUI();
		ui.setCollapsedIcon(SwingUtils.getImageIcon(BUNDLE
				.getString("basicTreeUI.collapsedIcon")));
		ui.setExpandedIcon(SwingUtils.getImageIcon(BUNDLE
				.getString("basicTreeUI.expandedIcon")));
		setAutoscrolls(true);
		setRowHeight(Integer.parseInt(BUNDLE.getString("rowHeight")));

		addMouseListener(new MouseAdapter() {

			public void mousePressed(MouseEvent e) {
				// Some platforms report the popup trigger on press and others on release, so both
				// events run the same check.
				mouseReleased(e);
			}

			public void mouseReleased(MouseEvent e) {
				if (e.isPopupTrigger()) {
					if (m_popupMenu != null) {
						m_popupMenu.show(e.getComponent(), e.getX(), e.getY());
					}
				}
			}

		});

		registerKeyboardAction(m_copyAction, KeyStroke.getKeyStroke(
				KeyEvent.VK_C, InputEvent.CTRL_MASK, false),
				WHEN_FOCUSED);

		registerKeyboardAction(m_pasteAction, KeyStroke.getKeyStroke(
				KeyEvent.VK_V, InputEvent.CTRL_MASK, false),
				WHEN_FOCUSED);
	}

	public void setPopupMenu(JPopupMenu menu) {
		m_popupMenu = menu;
	}

	protected JPopupMenu createPopMenu() {
		JPopupMenu menu = SwingUtils.newPopupMenu();
		menu.add(SwingUtils.newMenuItem(m_copyAction));
		menu.add(SwingUtils.newMenuItem(m_pasteAction));
		return menu;
	}

	protected void updateActions() {
		m_copyAction.setEnabled(canCopyAction());
		m_pasteAction.setEnabled(canPasteAction());
	}

	protected boolean canCopyAction() {
		// getSelectionRows gives null or an empty array when nothing is selected, and both count
		// as nothing to copy.
		int rows[] = this.getSelectionRows();
		return rows != null && rows.length > 0;
	}

	protected boolean canPasteAction() {
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		Transferable t = clipboard.getContents(this);
		return t != null && t.isDataFlavorSupported(DataFlavor.stringFlavor);
	}

	static class ClipboardObserver implements ClipboardOwner {

		public ClipboardObserver() {
		}

		public void lostOwnership(Clipboard clip, Transferable contents) {
		}
	};

	class CopyAction extends AbstractAction {

		private static final long serialVersionUID = -1412589452182063255L;

		public CopyAction() {
			putValue(Action.NAME, BUNDLE.getString("copyMenuItem.text"));
			putValue(Action.SMALL_ICON, SwingUtils.getImageIcon(BUNDLE
					.getString("copyMenuItem.icon")));
			// The mnemonic is the first character of the menu text widened to its char code, so a
			// text of "Copy" gives 'C', 67; an empty text would throw
			// StringIndexOutOfBoundsException.
			putValue(Action.MNEMONIC_KEY, new Integer(BUNDLE.getString(
					"copyMenuItem.text").charAt(0)));
		}

		public void actionPerformed(ActionEvent e) {
			TreePath path = BaseTree.this.getSelectionPath();
			if (path != null) {
				Object obj = path.getLastPathComponent();
				Clipboard clipboard = Toolkit.getDefaultToolkit()
						.getSystemClipboard();
				clipboard.setContents(new StringSelection(obj != null ? obj
						.toString() : null), null);
				// Refreshing after the clipboard write lets Paste become enabled now that a string
				// is available.
				BaseTree.this.updateActions();

			}
		}
	}

	class PasteAction extends AbstractAction {

		private static final long serialVersionUID = 5912011301562176894L;

		public PasteAction() {
			putValue(Action.NAME, BUNDLE.getString("pasteMenuItem.text"));
			putValue(Action.SMALL_ICON, SwingUtils.getImageIcon(BUNDLE
					.getString("pasteMenuItem.icon")));
			putValue(Action.MNEMONIC_KEY, new Integer(BUNDLE.getString(
					"pasteMenuItem.text").charAt(0)));
		}

		public void actionPerformed(ActionEvent e) {
			Clipboard clipboard = Toolkit.getDefaultToolkit()
					.getSystemClipboard();
			Transferable t = clipboard.getContents(this);
			String data = null;
			try {
				data = t.getTransferData(DataFlavor.stringFlavor).toString();
			} catch (Exception ex) {
				// Any failure, including a null Transferable or contents without a string flavor,
				// ends in a system beep instead of a thrown exception.
				BaseTree.this.getToolkit().beep();
			}
		}
	}

}
