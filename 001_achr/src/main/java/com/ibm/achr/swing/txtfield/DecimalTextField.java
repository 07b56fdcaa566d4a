/*
 * Builds a text field for signed decimal numbers with a byte-count cap on its content.
 * DecimalKeyAdapter rejects any keystroke whose result would break the partial-number pattern or
 * exceed the cap. The document's undo listener undoes edits that make the trimmed text longer than
 * the cap. DecimalVerifier runs when focus tries to leave and requires the whole trimmed text to
 * pass NumberTK.isNumber. The pattern admits unfinished input such as a lone minus sign or a
 * trailing point, so the verifier makes the final call.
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
 * 只接受小數點的文字輸入選填
 *
 */
public class DecimalTextField extends JTextField {

	private static final long serialVersionUID = -862318993613397016L;

	/**
	 * 只能輸入的 reg pattern
	 */
	private static final String PATTERN = "^-?\\d*\\.?\\d*";

	/**
	 * 指定 tf 最大長度限制, default 999999
	 */
	private int _length = 999999;

	public DecimalTextField() {
		this(null, 999999);
	}

	/**
	 * @param text
	 */
	public DecimalTextField(final String text) {
		this(text, 999999);
	}

	/**
	 * 
	 * @param length
	 */
	public DecimalTextField(final int length) {
		this(null, length);
	}

	/**
	 * 
	 * @param text
	 * @param length
	 */
	public DecimalTextField(final String text, final int length) {
		super(text, 0);
		this._length = length;
		this.setBackground(Color.WHITE);
		this.addKeyListener(new DecimalKeyAdapter());
		this.setInputVerifier(new DecimalVerifier());
		this.getDocument().addUndoableEditListener(new UndoableEditListener() {

			private final JTextField tf = DecimalTextField.this;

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
				JLabel bind = (JLabel) this.tf.getClientProperty("labeledBy");
				String fieldName = this.tf.getName();
				if (null != bind) {
					fieldName = bind.getText();
				}

				// 檢查字數長度
				if (this.tf.getText().getBytes().length > DecimalTextField.this._length) {
					MsgDialog.showErrorMsg(null, (null != bind ? fieldName : "")
							+ " 輸入長度最長為 " + DecimalTextField.this._length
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
		// The disabled colour comes from the look and feel's TextField.disabledBackground, and
		// enabling restores plain white, the colour the constructor sets.
		this.setBackground(enabled ? Color.white : UIManager.getColor("TextField.disabledBackground"));
		super.setEnabled(enabled);
	}

	/**
	 * 改寫掉
	 * 如果從欄位中拿出來的 text 做任何使用時
	 * 第一個時常發生的就是要知道這麼欄位中有沒有資料
	 * 所以我們這邊順便將空白字元刪除  這樣你就可以知道有沒有資料
	 */
	@Override
	public String getText() {
		return super.getText().trim();
	}
	
	/**
	 * Key 鍵盤監聽器， 只接受 +/- 數值及小數點
	 */
	class DecimalKeyAdapter extends KeyAdapter {

		@Override
		public void keyTyped(final KeyEvent e) {
			String text = DecimalTextField.this.getText();
			// getText is trimmed, so it can be shorter than the document; clamping keeps both
			// offsets inside it so substring cannot throw.
			int start = Math.min(DecimalTextField.this.getSelectionStart(), text.length());
			int end = Math.min(DecimalTextField.this.getSelectionEnd(), text.length());
			// Splices the typed character in place of the selection to test the text as it would
			// read afterward; 12.5 with the caret at offset 2 and key 3 gives 123.5.
			String testString = text.substring(0, start) + String.valueOf(e.getKeyChar()) + text.substring(end);
			// The selected span is subtracted because the typed character replaces it, so a full
			// field still accepts a key that overwrites a selection.
			if ((DecimalTextField.this.getText().getBytes().length - (DecimalTextField.this.getSelectionEnd() - DecimalTextField.this.getSelectionStart())) >= DecimalTextField.this._length) {
				e.consume(); // 只能所定長度
			} else if (!RegexPatternTK.matches(PATTERN, testString)) {
				e.consume();
			}
		}
	}
	
	/**
	 * 
	 * Decimal input verifier
	 */
	class DecimalVerifier extends InputVerifier {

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
			// Trims before counting, so surrounding spaces neither count toward _length nor reach
			// the number check; an empty field skips isNumber and passes.
			int byteLength = txtfield.getText().trim().getBytes().length;

			// 檢查字數長度
			if (byteLength > DecimalTextField.this._length) {
				MsgDialog.showErrorMsg(null, (null != bind ? fieldName : "")
						+ " 輸入長度最長為 " + DecimalTextField.this._length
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
