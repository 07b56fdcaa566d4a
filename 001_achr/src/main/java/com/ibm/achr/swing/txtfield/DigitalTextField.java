/*
 * Builds a text field for unsigned digits with a byte-count cap on its content. DigitalKeyAdapter
 * drops keystrokes that would overflow the cap or break the digit pattern. The document's undo
 * listener undoes any edit, such as a paste, that makes the trimmed text longer than the cap.
 * DigitalVerifier runs when focus tries to leave and checks both the length and NumberTK.isDigit
 * on the trimmed text. Failures in the listener and the verifier show an error dialog that names
 * the field by its bound label's text.
 */
package com.ibm.achr.swing.txtfield;

import com.ibm.achr.common.primitive.NumberTK;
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
 * 只接受數字的文字輸入選填
 *
 */
public class DigitalTextField extends JTextField {

	private static final long serialVersionUID = -2897713984286804004L;

	/**
	 * 只能輸入的 reg pattern
	 */
	private static final String PATTERN = "\\d*";

	/**
	 * 指定 tf 最大長度限制, default 999999
	 */
	private int _length = 999999;

	public DigitalTextField() {
		this(null, 999999);
	}

	/**
	 * @param text
	 */
	public DigitalTextField(final String text) {
		this(text, 999999);
	}

	/**
	 * 
	 * @param length
	 */
	public DigitalTextField(final int length) {
		this(null, length);
	}

	/**
	 * 
	 * @param text
	 * @param length
	 */
	public DigitalTextField(final String text, final int length) {
		// The initial text is set before the listeners and verifier exist, so it is not checked
		// against the length or the pattern.
		super(text, 0);
		this._length = length;
		this.setBackground(Color.WHITE);
		this.addKeyListener(new DigitalKeyAdapter());
		this.setInputVerifier(new DigitalVerifier());
		this.getDocument().addUndoableEditListener(new UndoableEditListener() {

			private final JTextField tf = DigitalTextField.this;
			
			/**
			 *  提供輸入長度的 check
			 *  如果輸入內容不合格 則開啟 dialog 並且將輸入內容 undo
			 */
			@Override
			public void undoableEditHappened(final UndoableEditEvent e) {
				// Undoing the reported edit reverts that one change, leaving the text as it was
				// before it.
				if (false == this.passLengthCheck()) {
					e.getEdit().undo();
				}
			}
			
			private boolean passLengthCheck() {
				JLabel bind = (JLabel) this.tf.getClientProperty("labeledBy");
				String fieldName = this.tf.getName();
				if (null != bind) {
					fieldName = bind.getText();
				}
				
				// 檢查字數長度
				if (this.tf.getText().getBytes().length > DigitalTextField.this._length) {
					MsgDialog.showErrorMsg(null, (null != bind ? fieldName : "")
							+ " 輸入長度最長為 " + DigitalTextField.this._length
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
	
	/**
	 * 改寫掉
	 * 如果從欄位中拿出來的 text 做任何使用時
	 *  第一個時常發生的就是要知道這麼欄位中有沒有資料
	 *  所以我們這邊順便將空白字元刪除  這樣你就可以知道有沒有資料
	 *  
	 */
	@Override
	public String getText() {
		// Counts and checks elsewhere in this class go through this trimmed form, while
		// getFullText keeps the spaces.
		return super.getText().trim();
	}
	
	/**
	 * 
	 * @return 不 trim 的 text (未經過濾空白的 text)
	 */
	public String getFullText() {
		return super.getText();
	}
	
	/**
	 * Key 鍵盤監聽器， 只接受 0 ~ 9 數字
	 */
	class DigitalKeyAdapter extends KeyAdapter {

		@Override
		public void keyTyped(final KeyEvent e) {
			// Appends the key to the end of the trimmed text regardless of caret position, so the
			// pattern test sees the current digits plus the new character.
			String testString = DigitalTextField.this.getText() + String.valueOf(e.getKeyChar());
			// With _length 3, text 123 and nothing selected, 3 - 0 >= 3 drops the key; selecting
			// one digit gives 2 and lets the key replace that digit.
			if ((DigitalTextField.this.getText().getBytes().length - (DigitalTextField.this.getSelectionEnd() - DigitalTextField.this.getSelectionStart())) >= DigitalTextField.this._length) {
				e.consume(); // 只能所定長度
			} else if (!RegexPatternTK.matches(PATTERN, testString)) {
				e.consume();
			}
		}
	}

	/**
	 * 
	 * Digital input verifier
	 */
	class DigitalVerifier extends InputVerifier {

		/**
		 * 只接受 0 ~ 9 數字，其他輸入字元都 return false
		 */
		@Override
		public boolean verify(final JComponent input) {
			JTextField txtfield = (JTextField) input;
			JLabel bind = (JLabel) txtfield.getClientProperty("labeledBy");
			String fieldName = txtfield.getName();
			if (null != bind) {
				fieldName = bind.getText();
			}
			// An empty or all-space field gives 0 and skips the digit test, so blank input is
			// accepted; 12345 with _length 4 gives 5 and fails.
			int byteLength = txtfield.getText().trim().getBytes().length;
			
			// 檢查字數長度
			if (byteLength > DigitalTextField.this._length) {
				MsgDialog.showErrorMsg(null, (null != bind ? fieldName : "")
						+ " 輸入長度最長為 " + DigitalTextField.this._length
						+ " !!");
				return false;
			}

			// 確認輸入內容為數字
			if (byteLength > 0 && !NumberTK.isDigit(txtfield.getText().trim())) {
				MsgDialog.showErrorMsg(null, (null != bind ? fieldName : "")
						+ " 只能輸入 0 ~ 9 數字 !!");
				return false;
			}

			return true;
		}

	}

}
