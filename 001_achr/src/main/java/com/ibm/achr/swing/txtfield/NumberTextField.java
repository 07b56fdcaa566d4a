package com.ibm.achr.swing.txtfield;

import com.ibm.achr.common.primitive.NumberTK;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.common.util.RegexPatternTK;
import com.ibm.achr.swing.widgets.dialog.MsgDialog;

import java.awt.Color;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.UIManager;

/**
 * 只接受 +/- 數值 (整數) 的輸入tf
 *
 */
public class NumberTextField extends JTextField {

	private static final long serialVersionUID = -1118083517878640720L;

	/**
	 * 只能輸入的 reg pattern
	 */
	private static final String PATTERN = "^-?\\d*";
	
	/**
	 * 指定 tf 最大長度限制, default 999999
	 */
	private int _length = 999999;

	public NumberTextField() {
		this(null, 999999);
	}

	/**
	 * @param text
	 */
	public NumberTextField(final String text) {
		this(text, 999999);
	}

	/**
	 * 
	 * @param length
	 */
	public NumberTextField(final int length) {
		this(null, length);
	}

	/**
	 * 
	 * @param text
	 * @param length
	 */
	public NumberTextField(final String text, final int length) {
		// The key filter and the verifier are attached but no undo listener, so pasted text is
		// checked only when focus leaves the field.
		super(text, 0);
		this._length = length;
		this.setBackground(Color.WHITE);
		this.addKeyListener(new NumberKeyAdapter());
		this.setInputVerifier(new NumberVerifier());
	}

	/**
	 * 改變欄位長度
	 * @param length
	 */
	public void setFieldLength(int length) {
		this._length = length;
	}

	/**
	 * 調整 disable 情況的 背景顏色
	 *
	 */
	@Override
	public void setEnabled(boolean enabled) {
		this.setBackground(enabled ? Color.white : UIManager.getColor("TextField.disabledBackground"));
		super.setEnabled(enabled);
	}

	/**
	 * 改寫掉
	 * 如果從欄位中拿出來的 text 做任何使用時
	 * 所以我們這邊順便將空白字元刪除 不要再作任何事情
	 */
	@Override
	public String getText() {
		// The key filter calls this override, so trailing blanks never count toward _length.
		return StringTK.stripEnd(super.getText(), null);
	}
	
	/**
	 * 完全照著輸入內容，裡面可能存在 blank
	 * @return fullText
	 */
	public String getFullText() {
		return super.getText();
	}

	/**
	 * Key 鍵盤監聽器， 只接受 +/- 整數
	 */
	class NumberKeyAdapter extends KeyAdapter {

		@Override
		public void keyTyped(final KeyEvent e) {
			// PATTERN allows a minus only as the first character; e.g. "-12" passes but "1-"
			// fails, and a dot is always refused.
			String text = NumberTextField.this.getText();
			int start = Math.min(NumberTextField.this.getSelectionStart(), text.length());
			int end = Math.min(NumberTextField.this.getSelectionEnd(), text.length());
			String testString = text.substring(0, start) + String.valueOf(e.getKeyChar()) + text.substring(end);
			// The selection is subtracted because typing replaces it; e.g. _length 3, text "-12"
			// with 2 selected gives 3 - 2 = 1 < 3, so the key is accepted.
			if ((NumberTextField.this.getText().getBytes().length - (NumberTextField.this.getSelectionEnd() - NumberTextField.this.getSelectionStart())) >= NumberTextField.this._length) {
				e.consume(); // 只能所定長度
			} else if (!RegexPatternTK.matches(PATTERN, testString)) {
				e.consume();
			}
		}
	}

	/**
	 * 
	 * Number input verifier
	 */
	class NumberVerifier extends InputVerifier {

		/**
		 * 只接受數值資料，其他輸入都 return false
		 */
		@Override
		public boolean verify(final JComponent input) {
			JTextField txtfield = (JTextField) input;
			JLabel bind = (JLabel) txtfield.getClientProperty("labeledBy");
			String fieldName = txtfield.getName();
			if (null != bind) {
				fieldName = bind.getText();
			}
			// Trimmed before counting, so blanks alone give 0 and skip the number check.
			int byteLength = txtfield.getText().trim().getBytes().length;

			// 檢查字數長度
			if (byteLength > NumberTextField.this._length) {
				MsgDialog.showErrorMsg(null, (null != bind ? fieldName : "")
						+ " 輸入長度最長為 " + NumberTextField.this._length
						+ " !!");
				return false;
			}

			// 確認輸入內容為數值
			if (byteLength > 0 && !NumberTK.isNumber(txtfield.getText().trim())) {
				MsgDialog.showErrorMsg(null, (null != bind ? fieldName : "")
						+ " 只能輸入數值資料 !!");
				return false;
			}

			return true;
		}

	}

}
