/*
 * Builds a text field that admits only characters matching the word-character PATTERN and caps its
 * content at a byte count. AlphaKeyAdapter filters typed keys before they reach the document. An
 * undo listener on the document rolls back any edit that pushes the byte count over the cap. When
 * focus tries to leave, AlphaVerifier rechecks length and pattern and shows an error dialog on
 * failure. All three read the shared _length, which setFieldLength can change at any time.
 */
package com.ibm.achr.swing.txtfield;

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
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;

/**
 * 只接受英文字元的文字輸入選填
 *
 */
public class AlphaTextField extends JTextField {

	private static final long serialVersionUID = 745665302917066458L;

	/**
	 * 只能輸入的 reg pattern
	 */
	private static final String PATTERN = "\\w*";

	/**
	 * 指定 tf 最大長度限制, default 999999
	 */
	private int _length = 999999;

	public AlphaTextField() {
		this(null, 999999);
	}

	/**
	 * @param text
	 */
	public AlphaTextField(final String text) {
		this(text, 999999);
	}

	/**
	 * 
	 * @param length
	 */
	public AlphaTextField(final int length) {
		this(null, length);
	}

	/**
	 * 
	 * @param text
	 * @param length
	 */
	public AlphaTextField(final String text, final int length) {
		// The initial text is placed before the listeners and verifier are added below, so it is
		// not checked against the length or the pattern.
		super(text, 0);
		this._length = length;
		this.setBackground(Color.WHITE);
		this.addKeyListener(new AlphaKeyAdapter());
		this.setInputVerifier(new AlphaVerifier());
		this.getDocument().addUndoableEditListener(new UndoableEditListener() {

			private final JTextField tf = AlphaTextField.this;

			/**
			 *  提供輸入長度的 check
			 *  如果輸入內容不合格 則開啟 dialog 並且將輸入內容 undo
			 */
			@Override
			public void undoableEditHappened(final UndoableEditEvent e) {
				if (false == this.passLengthCheck()) {
					e.getEdit().undo();
				}
			}

			private boolean passLengthCheck() {
				// JLabel.setLabelFor stores the label under the labeledBy client property, so a
				// bound label's text names the field in the dialog.
				JLabel bind = (JLabel) this.tf.getClientProperty("labeledBy");
				String fieldName = this.tf.getName();
				if (null != bind) {
					fieldName = bind.getText();
				}

				// 檢查字數長度
				if (this.tf.getText().getBytes().length > AlphaTextField.this._length) {
					MsgDialog.showErrorMsg(null, (null != bind ? fieldName : "")
							+ " 輸入長度最長為 " + AlphaTextField.this._length
							+ " !!");
					return false;
				}

				return true;
			}
		});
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

	@Override
	public String getText() {
		return StringTK.stripEnd(super.getText(), null);
	}

	public String getFullText() {
		return super.getText();
	}

	/**
	 * Key 鍵盤監聽器， 只接受英文字元及數字
	 */
	class AlphaKeyAdapter extends KeyAdapter {

		@Override
		public void keyTyped(KeyEvent e) {
			String testString = AlphaTextField.this.getText() + String.valueOf(e.getKeyChar());
			// Subtracts the selected span because a typed character replaces it. With _length 5
			// and text abcde, no selection gives 5 >= 5 and the key is dropped, while two selected
			// characters give 3 and the key passes.
			if ((AlphaTextField.this.getText().getBytes().length - (AlphaTextField.this.getSelectionEnd() - AlphaTextField.this.getSelectionStart())) >= AlphaTextField.this._length) {
				e.consume(); // 只能所定長度
			} else if (!RegexPatternTK.matches(PATTERN, testString)) {
				e.consume();
			}
		}
	}

	/**
	 * 
	 * Alpha input verifier
	 */
	class AlphaVerifier extends InputVerifier {

		/**
		 * 接受英文字元及數字，其他輸入字元都 return false
		 */
		@Override
		public boolean verify(final JComponent input) {
			JTextField txtfield = (JTextField) input;
			JLabel bind = (JLabel) txtfield.getClientProperty("labeledBy");
			String fieldName = txtfield.getName();
			if (null != bind) {
				fieldName = bind.getText();
			}
			int byteLength = txtfield.getText().getBytes().length;

			// 檢查字數長度
			if (byteLength > AlphaTextField.this._length) {
				MsgDialog.showErrorMsg(null, (null != bind ? fieldName : "")
						+ " 輸入長度最長為 " + AlphaTextField.this._length
						+ " !!");
				return false;
			}

			// 確認輸內內容為 英文字母 及 數字
			if (byteLength > 0 && !RegexPatternTK.matches(PATTERN, txtfield.getText())) {
				MsgDialog.showErrorMsg(null, (null != bind ? fieldName : "")
						+ " 只能輸入英文字或 0 ~ 9 數字 !!");
				return false;
			}

			return true;
		}

	}

}
