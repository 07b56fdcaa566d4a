/*
 * A single-line text field, drawn black on white, with a popup menu of copy, cut and paste
 * actions. The constructor builds the three actions before createPopMenu wraps them in menu items.
 * A caret listener and the popup mouse handler keep each action enabled only when the selection,
 * the clipboard and editability allow it. Cut and paste edit a copy of the text and put it back
 * with setText.
 */
package com.ibm.achr.swing.widgets;

import com.ibm.achr.swing.res.ResourceBundleFactory;

import java.awt.Color;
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
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

public class TextField extends JTextField {
  private static final long serialVersionUID = 7339622900604179135L;
  private static ResourceBundle BUNDLE = ResourceBundleFactory.getResourceBundle(TextField.class);
  private Action m_copyAction;
  private Action m_cutAction;
  private Action m_pasteAction;

  private JPopupMenu m_popupMenu;

  public TextField() {
    super();

    setForeground(Color.black);
    setBackground(Color.white);
    
    // The actions must exist before createPopMenu runs, because each menu item is built from one
    // of them.
    m_copyAction = new CopyAction();
    m_cutAction = new CutAction();
    m_pasteAction = new PasteAction();
    
    m_popupMenu = createPopMenu();

    addCaretListener(new CaretListener() {
      public void caretUpdate(CaretEvent e) {
        updateActions();
      }
    });
    
    addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        // Checking the popup trigger on both press and release covers platforms that report the
        // trigger on either event.
        mouseReleased(e);
      }

      public void mouseReleased(MouseEvent e) {
        if (e.isPopupTrigger() && null != m_popupMenu) {
          updateActions();
          m_popupMenu.show(e.getComponent(), e.getX(), e.getY());
        }
      }
    });
  }
  
  /**
   * An enabled field is forced back to the white set in the constructor, and a disabled one takes
   * the look-and-feel disabled colour; editability does not change the colour.
   */
  public void setEnabled(boolean enabled) {
    setBackground(enabled ? Color.white : UIManager.getColor("TextField.disabledBackground"));
    super.setEnabled(enabled);
  }
  
  protected JPopupMenu createPopMenu() {
    JPopupMenu menu = SwingUtils.newPopupMenu();
    menu.add(SwingUtils.newMenuItem(m_copyAction));
    menu.add(SwingUtils.newMenuItem(m_cutAction));
    menu.add(SwingUtils.newMenuItem(m_pasteAction));

    return menu;
  }
  
  protected void updateActions() {
    boolean bSelected = getSelectedText() != null;
    // Any non-null clipboard contents enable paste, even if they hold no text; paste then beeps
    // when it cannot read a string.
    boolean bClipboard = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(this) != null;
    boolean bEditable = isEditable();
    
    m_copyAction.setEnabled(bSelected);
    m_cutAction.setEnabled(bSelected && bEditable);
    m_pasteAction.setEnabled(bClipboard && bEditable);
  }

  class CopyAction extends AbstractAction {
	private static final long serialVersionUID = -8995090590835055731L;

	public CopyAction() {
      putValue(Action.NAME, BUNDLE.getString("copyMenuItem.text"));
      putValue(Action.SMALL_ICON, SwingUtils.getImageIcon(BUNDLE.getString("copyMenuItem.icon")));
      // The mnemonic is the first character of the localised label, so a label starting with C
      // gives the key C.
      putValue(Action.MNEMONIC_KEY, new Integer(BUNDLE.getString("copyMenuItem.text").charAt(0)));
    }

    public void actionPerformed(ActionEvent evt) {
      String text = TextField.this.getSelectedText();
      Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text), null);

      updateActions();
    }
  }

  class CutAction extends AbstractAction {
	private static final long serialVersionUID = 6259763817146073958L;

	public CutAction() {
      putValue(Action.NAME, BUNDLE.getString("cutMenuItem.text"));
      putValue(Action.SMALL_ICON, SwingUtils.getImageIcon(BUNDLE.getString("cutMenuItem.icon")));
      putValue(Action.MNEMONIC_KEY, new Integer(BUNDLE.getString("cutMenuItem.text").charAt(0)));
    }

    public void actionPerformed(ActionEvent evt) {
      String text = TextField.this.getSelectedText();
      if (null == text) { return; }
      
      // The selected range is deleted from a copy of the text; "abcd" with 1 to 3 selected becomes
      // "ad", and "bc" goes to the clipboard.
      StringBuffer buf = new StringBuffer(TextField.this.getText());
      buf.delete(TextField.this.getSelectionStart(), TextField.this.getSelectionEnd());
      TextField.this.setText(buf.toString());
      Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text), null);
      updateActions();
    }
  }

  class PasteAction extends AbstractAction {
	private static final long serialVersionUID = -147436281036067677L;

	public PasteAction() {
      putValue(Action.NAME, BUNDLE.getString("pasteMenuItem.text"));
      putValue(Action.SMALL_ICON, SwingUtils.getImageIcon(BUNDLE.getString("pasteMenuItem.icon")));
      putValue(Action.MNEMONIC_KEY, new Integer(BUNDLE.getString("pasteMenuItem.text").charAt(0)));
    }

    public void actionPerformed(ActionEvent evt) {
      // A read-only field ignores paste even when the action is invoked directly.
      if (!TextField.this.isEditable()) { return; }
      Transferable t = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(this);
      
      String pastedStr = null;
      // Any failure while reading a string, such as an empty clipboard or non-text contents, beeps
      // and leaves the field unchanged.
      try {
        pastedStr = t.getTransferData(DataFlavor.stringFlavor).toString();
      }
      catch (Exception e) {
        TextField.this.getToolkit().beep();
        return;
      }
      
      StringBuffer buffer = new StringBuffer(TextField.this.getText());
      // A selection is replaced, otherwise the string is inserted at the caret; "abcd" with 1 to 3
      // selected and "X" pasted becomes "aXd".
      if (TextField.this.getSelectedText() != null) {
        buffer.replace(TextField.this.getSelectionStart(), TextField.this.getSelectionEnd(), pastedStr);
      }
      else {
        buffer.insert(TextField.this.getCaretPosition(), pastedStr);
      }
      
      TextField.this.setText(buffer.toString());
      updateActions();
    }
  }
}
