/*
 * Extends JTable with copy and paste actions reachable through Ctrl+C, Ctrl+V and a popup-trigger
 * menu. Both actions are built as field initializers before the popup menu, which wraps them in
 * menu items; the constructor then wires the mouse listener and key bindings to those same action
 * objects. Copy puts the lead selected cell's value on the system clipboard as text, and
 * updateActions recomputes each action's enabled state from the row selection and the clipboard
 * contents.
 */
package com.ibm.achr.swing.widgets.table;

import com.ibm.achr.swing.res.ResourceBundleFactory;
import com.ibm.achr.swing.widgets.SwingUtils;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class BaseTable
	extends JTable {

	private static final long serialVersionUID = -5314642123561379885L;
	private static ResourceBundle BUNDLE = ResourceBundleFactory.getResourceBundle(BaseTable.class);
	private static ClipboardOwner clipboardOwner = new ClipboardObserver();
	private Action m_copyAction = new CopyAction();
	private Action m_pasteAction = new PasteAction();
	/**
	 * Field initializers run in textual order after the JTable constructor returns, so both
	 * actions already exist here; a subclass overriding createPopMenu runs before that subclass's
	 * own fields are initialized.
	 */
	private JPopupMenu m_popupMenu = createPopMenu();

	public BaseTable() {
		// Passing null lets JTable create its default model.
		this(null);
	}
	
	public BaseTable(TableModel tableModel) {
		super(tableModel);
		addMouseListener(new MouseAdapter() {
			// Platforms differ in whether isPopupTrigger is true on press or on release, so both
			// events are routed to the same check.
			public void mousePressed(MouseEvent event) {
				mouseReleased(event);
			}

			public void mouseReleased(MouseEvent event) {
				// The popup trigger is checked on press and on release. After setPopupMenu(null)
				// the table shows no menu.
				if (event.isPopupTrigger() && (m_popupMenu != null)) {
					m_popupMenu.show(event.getComponent(), event.getX(), event.getY());
				}
			}
		});

		// The false argument binds to key press rather than release; WHEN_FOCUSED means the
		// shortcuts act only while the table itself has focus.
		registerKeyboardAction(m_copyAction, KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_MASK, false), JComponent.WHEN_FOCUSED);
		registerKeyboardAction(m_pasteAction, KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.CTRL_MASK, false), JComponent.WHEN_FOCUSED);
	}

	public void setPopupMenu(JPopupMenu popupMenu) {
		m_popupMenu=popupMenu;
	}

	protected JPopupMenu createPopMenu() {
		JPopupMenu menu=SwingUtils.newPopupMenu();
		menu.add(SwingUtils.newMenuItem(m_copyAction));
		menu.add(SwingUtils.newMenuItem(m_pasteAction));
		return menu;
	}
	
	/**
	 * Called after a copy so the paste action becomes enabled once the clipboard holds text.
	 */
	protected void updateActions() {
		m_copyAction.setEnabled(canCopyAction());
		m_pasteAction.setEnabled(canPasteAction());
	}
	
	protected boolean canCopyAction() {
		int index[]=getSelectedRows();
		return index != null && index.length > 0;
	}

	/**
	 * An empty clipboard gives null contents and so false; otherwise the contents must offer plain
	 * string data.
	 */
	protected boolean canPasteAction() {
	    Toolkit toolkit = Toolkit.getDefaultToolkit();
		Clipboard clipboard = toolkit.getSystemClipboard();
		Transferable clipData = clipboard.getContents(this);
		return clipData != null && clipData.isDataFlavorSupported(DataFlavor.stringFlavor);		
	}
	
	class CopyAction extends AbstractAction {
		private static final long serialVersionUID = 7466572661154244445L;
		public CopyAction() {
			putValue(Action.NAME, BUNDLE.getString("copyMenuItem.text"));
			putValue(Action.SMALL_ICON, SwingUtils.getImageIcon(BUNDLE.getString("copyMenuItem.icon")));
			// The mnemonic is the first character of the localized label.
			putValue(Action.MNEMONIC_KEY, new Integer(BUNDLE.getString("copyMenuItem.text").charAt(0)));
		}

		public void actionPerformed(ActionEvent e) {
			// The selected view column is translated to its model index because columns may be
			// reordered; with no selected column col stays -1 and falls back to model column 0.
			// Example: if model column 3 is shown first and the lead selection is in view column
			// 0, model column 3 is read.
			int col=getSelectedColumn();
			TableColumnModel model=getColumnModel();
			if(model!=null && col>=0) {
				TableColumn tableCol=model.getColumn(getSelectedColumn());
				if(tableCol!=null) {
					col=tableCol.getModelIndex();
				}
			}
			int row=getSelectedRow();

			if(row>=0) {
				if(col<0)
					col=0;
				Object value=getModel().getValueAt(row,col);

				Toolkit kit=Toolkit.getDefaultToolkit();
				Clipboard sysClipboard=kit.getSystemClipboard();
				// No clipboard owner is passed, so this table gets no notice when another copy
				// replaces the contents.
				sysClipboard.setContents(new StringSelection(value!=null?value.toString():null),null); 
				updateActions();			
			}
		}		
		
	} // End CopyAction

	class PasteAction extends AbstractAction {
		private static final long serialVersionUID = 7005560562369003535L;
		public PasteAction() {
			putValue(Action.NAME, BUNDLE.getString("pasteMenuItem.text"));
			putValue(Action.SMALL_ICON, SwingUtils.getImageIcon(BUNDLE.getString("pasteMenuItem.icon")));
			putValue(Action.MNEMONIC_KEY, new Integer(BUNDLE.getString("pasteMenuItem.text").charAt(0)));
		}

		public void actionPerformed(ActionEvent ev) {
			Toolkit toolkit = Toolkit.getDefaultToolkit();
			Clipboard clipboard = toolkit.getSystemClipboard();
			// Any failure reading string data, including an empty clipboard (null contents) or
			// non-text content, ends in a beep instead of an exception.
			Transferable clipData = clipboard.getContents(this);
			
			String strPaste=null;			
			try
			{
				strPaste = (clipData.getTransferData(DataFlavor.stringFlavor)).toString();
			}
			catch (Exception e)
			{
				getToolkit().beep();
			}
			
		}

	} // End PasteAction
	
	// Clipboard owner that ignores the loss of ownership.
	static class ClipboardObserver implements ClipboardOwner {
		public ClipboardObserver() {
		}

		public void lostOwnership(Clipboard clip, Transferable tr) {
		}
	} // End ClipBoardObserver

}
