/*
 * A multi-line text component with a right-click menu of copy, cut and paste actions. The enabled
 * state of each action follows the selection, the system clipboard and whether the area is
 * editable. A caret listener and the popup mouse handler both call updateActions, so the menu is
 * refreshed before it is shown. Cut and paste rebuild the whole text in a buffer and write it back
 * through the overridden setText.
 */
package com.ibm.achr.swing.widgets;

import com.ibm.achr.swing.res.ResourceBundleFactory;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

public class TextArea extends JTextArea {
  private static final long serialVersionUID = 2371706972470637258L;
  /**
   * Every action reads its label, icon path and mnemonic from this bundle by key, so a missing key
   * throws when that action is built.
   */
  private static ResourceBundle BUNDLE = ResourceBundleFactory.getResourceBundle(TextArea.class);
  /**
   * The three actions are declared before m_popupMenu on purpose: field initialisers run in
   * declaration order, and createPopMenu wraps these actions in menu items.
   */
  private Action m_copyAction = new CopyAction();
  private Action m_cutAction = new CutAction();
  private Action m_pasteAction = new PasteAction();

  private JPopupMenu m_popupMenu = createPopMenu();

  public TextArea(String text) {
    super(text);

    addCaretListener(new CaretListener() {
      @Override
      public void caretUpdate(CaretEvent e) {
        updateActions();
      }
    });
    
    addMouseListener(new MouseAdapter() {
      @Override
      public void mousePressed(MouseEvent e) {
        // Checking the popup trigger on both press and release covers platforms that report the
        // trigger on either event.
        mouseReleased(e);
      }

      @Override
      public void mouseReleased(MouseEvent e) {
        if (e.isPopupTrigger() && null != m_popupMenu) {
          updateActions();
          m_popupMenu.show(e.getComponent(), e.getX(), e.getY());
        }
      }
    });
  }
  
  /**
   * When editable, the background comes from the look-and-feel key; when read-only it is set to
   * null, so the parent's background shows through.
   */
  public void setEditable(boolean editable) {
    setBackground(editable ? UIManager.getColor("TextArea.enabledBackground") : null);
    super.setEditable(editable);
  }

  /**
   * Resetting the caret to 0 scrolls back to the start and drops any selection, including after
   * the cut and paste actions, which call this method.
   */
  public void setText(String text) {
    super.setText(text);
    setCaretPosition(0);
    this.invalidate();
  }

  protected JPopupMenu createPopMenu() {
    JPopupMenu menu = SwingUtils.newPopupMenu();
    menu.add(SwingUtils.newMenuItem(m_copyAction));
    menu.add(SwingUtils.newMenuItem(m_cutAction));
    menu.add(SwingUtils.newMenuItem(m_pasteAction));

    return menu;
  }

  protected void updateActions() {
    // Paste needs only non-null clipboard contents, not a string flavour; non-text contents make
    // the paste action beep instead.
    boolean bSelected = getSelectedText() != null;
    boolean bClipboard = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(this) != null;
    boolean bEditable = isEditable();

    m_copyAction.setEnabled(bSelected);
    m_cutAction.setEnabled(bSelected && bEditable);
    m_pasteAction.setEnabled(bClipboard && bEditable);
  }

  class CopyAction extends AbstractAction {
    private static final long serialVersionUID = 515384361300138469L;

    public CopyAction() {
      putValue(Action.NAME, BUNDLE.getString("copyMenuItem.text"));
      putValue(Action.SMALL_ICON, SwingUtils.getImageIcon(BUNDLE.getString("copyMenuItem.icon")));
      // The mnemonic is the first character of the localised label, so a label starting with C
      // gives the key C.
      putValue(Action.MNEMONIC_KEY, new Integer(BUNDLE.getString("copyMenuItem.text").charAt(0)));
    }

    public void actionPerformed(ActionEvent evt) {
      String text = TextArea.this.getSelectedText();
      Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text), null);

      updateActions();
    }
  }

  class CutAction extends AbstractAction {
	private static final long serialVersionUID = -5125682243740841036L;

	public CutAction() {
      putValue(Action.NAME, BUNDLE.getString("cutMenuItem.text"));
      putValue(Action.SMALL_ICON, SwingUtils.getImageIcon(BUNDLE.getString("cutMenuItem.icon")));
      putValue(Action.MNEMONIC_KEY, new Integer(BUNDLE.getString("cutMenuItem.text").charAt(0)));
    }

    public void actionPerformed(ActionEvent evt) {
      String text = TextArea.this.getSelectedText();
      if (null == text) { return; }
      
      // The selection is removed by index from a copy of the text; "hello world" with 0 to 6
      // selected becomes "world", and "hello " goes to the clipboard.
      StringBuffer buf = new StringBuffer(TextArea.this.getText());
      buf.delete(TextArea.this.getSelectionStart(), TextArea.this.getSelectionEnd());
      TextArea.this.setText(buf.toString());
      Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text), null);
      updateActions();
    }
  }

  class PasteAction extends AbstractAction {
	private static final long serialVersionUID = 8964521720513346635L;

	public PasteAction() {
      putValue(Action.NAME, BUNDLE.getString("pasteMenuItem.text"));
      putValue(Action.SMALL_ICON, SwingUtils.getImageIcon(BUNDLE.getString("pasteMenuItem.icon")));
      putValue(Action.MNEMONIC_KEY, new Integer(BUNDLE.getString("pasteMenuItem.text").charAt(0)));
    }

    public void actionPerformed(ActionEvent evt) {
      Transferable t = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(this);
      
      String pastedStr = null;
      // Any failure while reading a string beeps and leaves the text unchanged, for example an
      // empty clipboard or contents with no string flavour.
      try {
        pastedStr = t.getTransferData(DataFlavor.stringFlavor).toString();
      }
      catch (Exception e) {
        TextArea.this.getToolkit().beep();
        return;
      }
      
      StringBuffer buf = new StringBuffer(TextArea.this.getText());
      // A selection is replaced, otherwise the string is inserted at the caret; "abc" with the
      // caret at 1 and "X" pasted becomes "aXbc".
      if (TextArea.this.getSelectedText() != null) {
        buf.replace(TextArea.this.getSelectionStart(), TextArea.this.getSelectionEnd(), pastedStr);
      }
      else {
        buf.insert(TextArea.this.getCaretPosition(), pastedStr);
      }
      
      TextArea.this.setText(buf.toString());
      updateActions();
    }
  }
}
