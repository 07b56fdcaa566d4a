/*
 * Checks Swing text fields for a non-negative integer, non-blank text and byte length, naming each
 * field in error dialogs by the text of its labeledBy JLabel or else its component name. Every
 * dialog here gets a null parent, and focus returns to the field whenever a dialog is shown.
 */
package com.ibm.achr.swing.maintaintool;

import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.swing.widgets.dialog.MsgDialog;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public abstract class UIUtilv2 {

	private static Logger logger = LoggerFactory.getLogger(UIUtilv2.class);

	/**
	 * Values select the relation in passLengthCheck; any other value falls to its default branch.
	 */
	public static final int LEN_LARGE_THAN = 1;
	public static final int LEN_LESS_THAN = 2;
	public static final int LEN_EQUAL_TO = 3;
	public static final int LEN_LESS_EQUAL = 4;
	public static final int LEN_LARGE_EQUAL = 5;

	/**
	 * 將字串型別轉int來判斷是不是非負整數
	 * 
	 * @param tf
	 */
	public static final boolean transferPlusIntCheck(JTextField tf) {

		JLabel label = (JLabel) tf.getClientProperty("labeledBy");
		String strLabel = tf.getName();
		if (label != null) {
			strLabel = label.getText();
		}

		String text = tf.getText().trim();
		try {
			// Text that is not an int (empty, decimal, beyond the int range) reaches the catch and
			// its dialog.
			int n = Integer.parseInt(text);
			// A negative number returns false with no dialog and no focus change, so reporting it
			// is left to the caller.
			if (n < 0) {
				return false;
			}
			return true;
		} catch (Exception ee) {
			logger.logError(ee.toString());
			MsgDialog.showErrorMsg(null, "該" + strLabel + "需填入數值!!");
			tf.requestFocus();
			return false;
		}
	}

	/**
	 * 檢查欄位不得為null或空白
	 * 
	 * @param tf
	 */
	public static final boolean passNullCheck(JTextField tf) {

		JLabel label = (JLabel) tf.getClientProperty("labeledBy");
		String strLabel = tf.getName();
		if (label != null) {
			strLabel = label.getText();
		}

		String text = tf.getText();
		// Whitespace-only text counts as empty because of the trim.
		if (text == null || "".equals(text.trim())) {
			MsgDialog.showErrorMsg(null, "該" + strLabel + "不得為空值");
			tf.requestFocus();
			return false;
		}

		return true;
	}

	/**
	 * 依 compareType 指定的規則檢查欄位長度
	 * 
	 * @param tf
	 * @param compareType
	 * @param value
	 */
	public static final boolean passLengthCheck(JTextField tf, int compareType, int value) {

		JLabel label = (JLabel) tf.getClientProperty("labeledBy");
		String strLabel = tf.getName();
		if (label != null) {
			strLabel = label.getText();
		}

		String text = tf.getText().trim();
		// Length is in bytes of the platform default charset; under UTF-8 each CJK character
		// counts 3, so a two-character Chinese name is 6.
		int len = text.getBytes().length;
		String msg = null;
		try {
			// Each case sets the message first and throws it on failure, so a single catch reports
			// it; e.g. LEN_LARGE_THAN with value 5 fails for 5 bytes.
			switch (compareType) {
			case LEN_LARGE_THAN:
				msg = "該" + strLabel + "長度小於等於" + value;
				if (len <= value) {
					throw new Exception(msg);
				}
				break;
			case LEN_LESS_THAN:
				msg = "該" + strLabel + "長度大於等於" + value;
				if (len >= value) {
					throw new Exception(msg);
				}
				break;
			case LEN_EQUAL_TO:
				msg = "該" + strLabel + "長度不等於" + value;
				if (len != value) {
					throw new Exception(msg);
				}
				break;
			case LEN_LESS_EQUAL:
				msg = "該" + strLabel + "長度大於" + value;
				if (len > value) {
					throw new Exception(msg);
				}
				break;
			case LEN_LARGE_EQUAL:
				msg = "該" + strLabel + "長度小於" + value;
				if (len < value) {
					throw new Exception(msg);
				}
				break;
			default:
				if (len != value) {
					throw new Exception("Invalid comapre type:" + compareType);
				}
				break;
			}
		} catch (Exception ex) {
			MsgDialog.showErrorMsg(null, ex.getMessage());
			tf.requestFocus();
			return false;
		}

		return true;
	}

	/**
	 * 取得 Jcomponent 元件上 Label 的 Text
	 * @param component
	 * @return
	 */
	public static String getLabelForText(JComponent component) {
		String strLabel = null;
		JLabel label = (JLabel) component.getClientProperty("labeledBy");
		// Gives an empty string rather than null when no label is linked.
		strLabel = (label == null) ? "" : label.getText();
		return strLabel ;
	}
}
