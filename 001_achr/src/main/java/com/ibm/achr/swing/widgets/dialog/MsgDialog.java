/*
 * Offers static helpers that show information, warning, error, confirmation, text-input, password
 * and scrolling-text dialogs through JOptionPane, each with a fixed title. The simple helpers pass
 * straight to JOptionPane's static methods and return their result. The password and text-area
 * helpers build a JOptionPane themselves, show the dialog it creates, read the answer and dispose
 * the dialog. The option constants use the same numbers as JOptionPane's OK, Yes, No and Cancel
 * options.
 */
package com.ibm.achr.swing.widgets.dialog;

import com.ibm.achr.common.primitive.NullTK;
import com.ibm.achr.swing.txtfield.GenericPasswordField;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.LineBorder;

/**
 * 對話框 類
 * 
 *
 */
public class MsgDialog {


	/**
	 * 一般訊息提示框
	 */
	private static final String TITLE_INFO = "一般訊息視窗";

	/**
	 * 告警訊息提示框
	 */
	private static final String TITLE_WARNNING = "警告訊息視窗";

	/**
	 * 錯誤訊息提示框
	 */
	private static final String TITLE_ERROR = "錯誤訊息視窗";

	/**
	 * 確認訊息提示框
	 */
	private static final String TITLE_CONFIRM = "確認訊息視窗";

	/**
	 * 輸入訊息提示框
	 */
	private static final String TITLE_INPUT = "輸入訊息視窗";
	
	/**
	 * 輸入密碼訊息提示框
	 */
	private static final String TITLE_PASSWORD = "輸入密碼視窗";

	/**
	 * Uses the same numbers as JOptionPane's options, so results from showConfirmMsg can be
	 * compared with these constants.
	 */
	public static final int OK_OPTION = 0;

	public static final int CANCEL_OPTION = 2;
	
	public static final int YES_OPTION = 0;
	public static final int NO_OPTION  = 1;
	/**
	 * 一般訊息提示框
	 * 
	 * @param parent
	 * @param msg
	 */
	public static void showInfoDialog(Component parent, String msg) {
		JOptionPane.showMessageDialog(parent, msg, TITLE_INFO,
				JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * 告警訊息提示框
	 * 
	 * @param parent
	 * @param msg
	 */
	public static void showWarningMsg(Component parent, String msg) {
		JOptionPane.showMessageDialog(parent, msg, TITLE_WARNNING,
				JOptionPane.WARNING_MESSAGE);
	}

	/**
	 * 錯誤訊息提示框
	 * 
	 * @param parent
	 * @param msg
	 */
	public static void showErrorMsg(Component parent, String msg) {
		JOptionPane.showMessageDialog(parent, msg, TITLE_ERROR,
				JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * 確認訊息提示框
	 * 
	 * @param parent
	 * @param msg
	 */
	public static int showConfirmMsg(Component parent, String msg) {
		// Returns OK_OPTION (0), CANCEL_OPTION (2), or JOptionPane.CLOSED_OPTION (-1) when the
		// window is closed.
		return JOptionPane.showConfirmDialog(parent, msg, TITLE_CONFIRM,
				JOptionPane.OK_CANCEL_OPTION);
	}

	/**
	 * 輸入訊息提示框
	 * 
	 * @param parent
	 * @param msg
	 */
	public static String showInputDialog(Component parent, String msg) {
		// Returns null when the user cancels or closes the dialog.
		return JOptionPane.showInputDialog(parent, msg, TITLE_INPUT,
				JOptionPane.INFORMATION_MESSAGE);
	}
	/**
	 * 輸入密碼框
	 * @param parent
	 * @param msg
	 */
	public static String showPasswordDialog(Component parent, String msg) {
		
		JLabel label = new JLabel(msg);
		final JPasswordField passwdField = new GenericPasswordField(12);
		JOptionPane optionPane;
		Object[] objs = new Object[] {label, passwdField };
		// The label and the password field are shown stacked as the message, with OK and Cancel
		// buttons.
		optionPane = new JOptionPane(objs, JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION);

		JDialog dialog = optionPane.createDialog(parent, TITLE_PASSWORD);
		// Focus is requested only once the dialog is on screen, so typing goes straight into the
		// password field.
		dialog.addComponentListener(new ComponentAdapter(){
			public void componentShown(ComponentEvent ce) {
				passwdField.requestFocusInWindow();
			}
		});
		// createDialog makes a modal dialog, so this call blocks until the user answers.
		dialog.setVisible(true);
		
		if(NullTK.isNull(optionPane.getValue())){
			dialog.dispose();
			return null;
		}
		
		// The value holds the chosen option as an Integer: Cancel returns null, and OK returns the
		// typed text.
		int option = (Integer) optionPane.getValue();
		
		
		dialog.dispose();

		if (option == CANCEL_OPTION) {
			return null;
		} else {
			// Builds the String from the field's char array, so an empty entry returns an empty
			// string, not null.
			return new String(passwdField.getPassword());
		}

	}
	
	
	/**
	 * 訊息捲軸文字列印方塊
	 */
	public static void showTextAreaDialog(Component parent, String title,
			String msg) {
		
		JTextArea txtArea = new JTextArea();
		txtArea.setBorder(new LineBorder(Color.GRAY, 1, false));
		txtArea.setLineWrap(true);
		txtArea.setEditable(false);
		txtArea.setDisabledTextColor(Color.BLACK);
		txtArea.setText(msg);
		txtArea.setAutoscrolls(true);
		JScrollPane jScroll = new JScrollPane(txtArea);
  Object[] objs = new Object[] { jScroll};
  JOptionPane optionPane = new JOptionPane(objs, JOptionPane.INFORMATION_MESSAGE);
  
  JDialog dialog = optionPane.createDialog(parent, title);
  // Setting the preferred size before pack fixes the dialog at 500 by 400, and the scroll pane
  // lets longer text scroll within that space.
  dialog.setPreferredSize(new Dimension(500, 400));
  dialog.pack();
  dialog.setVisible(true);
  dialog.dispose();
		
		
	}


	/**
	 * Shows a sample scrolling-text dialog with no parent window.
	 */
	public static void main(String[] args) {
		try {
			MsgDialog.showTextAreaDialog(null,"即時公告訊息", "即時公告訊息即時公告訊息即時公告訊息即時公告訊息即時公告訊息即時公告訊息即時公告訊息即時公告訊息即時公告訊息" );

		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

}
