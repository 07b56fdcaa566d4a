/*
 * Validates Swing text fields as a non-negative integer, as non-blank, by byte length against a
 * bound, as all digits or as all letters or digits, each check showing an error dialog and
 * returning false on failure. Messages name the field by the text of the JLabel tied to it through
 * the labeledBy client property, falling back to the component name.
 */
package com.ibm.achr.swing.maintaintool;

import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.swing.widgets.SwingUtils;
import com.ibm.achr.swing.widgets.dialog.MsgDialog;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public abstract class UIUtil {

	private static Logger logger = LoggerFactory.getLogger(UIUtil.class);

	/**
	 * Compare types for passLengthCheck; each names how the field's byte length must relate to the
	 * given value.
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
		
		// The labeledBy client property is set by JLabel.setLabelFor; without one the message uses
		// the component name, which may be null.
		JLabel label = (JLabel) tf.getClientProperty("labeledBy");
		String strLabel = tf.getName();
		if (label != null) {
			strLabel = label.getText();
		}
		
		String text = tf.getText().trim();
		try {
			// Integer.parseInt rejects empty text, decimals and values outside the int range, all
			// landing in the catch; a leading plus sign is accepted.
			int n = Integer.parseInt(text);
			if (n < 0){
				MsgDialog.showErrorMsg(null ,"該  "+strLabel+"需填入正數值或0!!");
				return false;				
			}
			return true;
		} catch (Exception ee) {
			logger.logError(ee.toString());
			MsgDialog.showErrorMsg(null ,"該  "+strLabel+"需填入正數值或0!!");
			tf.requestFocus();
			return false;
		}
	}

	/**
	 * 檢查欄位不得為null或空白
	 * 
	 * @param textField
	 * @return
	 */
	public static final boolean passNullCheck(JTextField textField) {
		JLabel label = (JLabel) textField.getClientProperty("labeledBy");
		String strLabel = textField.getName();
		if (label != null) {
			strLabel = label.getText();
			// Trailing full-width and then ASCII colons are removed from the label so the prompt
			// shows only the caption.
			strLabel = StringTK.stripEnd(strLabel, "："); // 去除中文的
			strLabel = StringTK.stripEnd(strLabel, ":"); // 去除英文的
		}
		String value = textField.getText();
		if (value == null || "".equals(value.trim())) {
			MsgDialog.showErrorMsg(null, "請輸入 " + strLabel + " 欄位");
			textField.requestFocus();
			return false;
		}
		return true;
	}

	/**
	 * 檢查欄位不得為null或空白
	 * 
	 * @param textField
	 * @param msg
	 * @return
	 */
	public static final boolean passNullCheck(JTextField textField, String msg) {
		String value = textField.getText();
		if (value == null || "".equals(value.trim())) {
			// Unlike the one-argument overload, the caller supplies the whole message and the
			// field itself is the dialog's parent.
			MsgDialog.showErrorMsg(textField, msg);
			textField.requestFocus();
			return false;
		}
		return true;
	}

	/**
	 * 檢查欄位長度，compareType指定比較的規則，而value值為比較的目標<br>
	 * 如 compareType=LEN_EQUAL_TO 則value=10時，表示要檢查欄位長度是否等於10<br>
	 * compareType=LEN_LARGE_THAN 則value=10時，表示要檢查欄位長度是否大於10<br>
	 * compareType=LEN_LESS_EQUAL 則value=100時，表示要檢查欄位長度是否小於等於100<br>
	 * 
	 * @param textField
	 * @param compareType
	 * @param value
	 * @return
	 */
	public static final boolean passLengthCheck(final JTextField textField, int compareType, int value) {
		JLabel label = (JLabel) textField.getClientProperty("labeledBy");
		String strLabel = textField.getName();
		if (label != null) {
			strLabel = label.getText();
		}
		String text = textField.getText().trim();
		// Length counts bytes in the platform default charset, not characters: under UTF-8 "AB中"
		// is 5, so CJK text reaches limits sooner.
		int len = text.getBytes().length;
		String msg = null;

		// Each case sets the message for the failing direction and throws it, so one catch shows
		// the dialog; e.g. LEN_LESS_EQUAL with value 10 fails for 11 bytes with 長度大於10.
		try {
			switch (compareType) {
			case LEN_LARGE_THAN:
				msg = "該  " + strLabel + "長度小於等於" + value;
				if (len <= value) {
					throw new Exception(msg);
				}
				break;

			case LEN_LESS_THAN:
				msg = "該  " + strLabel + "長度大於等於" + value;
				if (len >= value) {
					throw new Exception(msg);
				}
				break;

			case LEN_EQUAL_TO:
				msg = "該  " + strLabel + "長度不等於" + value;
				if (len != value) {
					throw new Exception(msg);
				}
				break;

			case LEN_LESS_EQUAL:
				msg = "該  " + strLabel + "長度大於" + value;
				if (len > value) {
					throw new Exception(msg);
				}
				break;

			case LEN_LARGE_EQUAL:
				msg = "該  " + strLabel + "長度小於" + value;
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
			// The dialog is parented to the window holding the field, unlike most checks here,
			// which pass null.
			MsgDialog.showErrorMsg(SwingUtils.getParentWindow(textField), ex.getMessage());
			textField.requestFocus();
			return false;
		}
		return true;
	}

	/**
	 * 取得 Jcomponent 元件上 Label 的 Text ，此標籤為id:labeledBy 用以指定提示用字串
	 * 
	 * @param component
	 * @return
	 */
	public static String getLabelForText(JComponent component) {
		String strLabel = null;
		JLabel label = (JLabel) component.getClientProperty("labeledBy");
		// Returns an empty string, not the component name, when no label is linked.
		strLabel = (label == null) ? "" : label.getText();
		return strLabel;
	}
	
	
	
	/**
	 * 逐字元判斷是不是數字
	 * 
	 * @param tf
	 */
	public static boolean isDigit(JTextField tf) {
		
		JLabel label = (JLabel) tf.getClientProperty("labeledBy");
		String strLabel = tf.getName();
		if (label != null) {
			strLabel = label.getText();
		}
		
		String text = tf.getText().trim();
		char[]array = text.toCharArray();		
		// Empty text passes since the loop never runs; Character.isDigit also accepts non-ASCII
		// digits such as full-width ones.
		for(int i=0;i<text.length();i++){
		    
			if(!Character.isDigit(array[i])){
			MsgDialog.showErrorMsg(null ,"該  "+strLabel+"需填入數值!!");
			return false;
			}
		}	
		return true;			
	}
	
	/**
	 * 
	 * 逐字元判斷是不是字母或數字
	 * 
	 * @param tf
	 */	
	public static boolean isLetterOrDigit(JTextField tf) {
		
		JLabel label = (JLabel) tf.getClientProperty("labeledBy");
		String strLabel = tf.getName();
		if (label != null) {
			strLabel = label.getText();
		}
		
		String text = tf.getText().trim();
		char[]array = text.toCharArray();		
		for(int i=0;i<text.length();i++){
		    
			// Character.isLetterOrDigit accepts any Unicode letter, so CJK characters pass as well
			// as ASCII letters and digits; empty text passes.
			if(!Character.isLetterOrDigit(array[i])){
			MsgDialog.showErrorMsg(null ,"該  "+strLabel+"需填入英數字!!");
			return false;
			}
		}	
		return true;			
	}	
	
}
