/*
 * Builds a text field that accepts any characters but caps its content at a byte count and can
 * block chosen characters from the keyboard. GenericKeyAdapter drops a keystroke when the field is
 * full or the character is in _exclusiveChars. The document's undo listener undoes edits that push
 * the byte count past the cap. GenericVerifier repeats only the length check when focus tries to
 * leave. Excluded characters are filtered only on typed keys, so pasted or programmatically set
 * text can still contain them.
 */
package com.ibm.achr.swing.txtfield;

import com.ibm.achr.common.primitive.StringTK;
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
 * 任何文字依照長度來作為輸入依據的 tf
 *
 */
public class GenericTextField extends JTextField {

	private static final long serialVersionUID = -5421284411846016763L;

	/**
	 * 指定 tf 最大長度限制, default 999999
	 */
	private int _length = 999999;

	/**
	 * 排除特定字元
	 */
	private char[] _exclusiveChars = new char[] {};
	
	public GenericTextField() {
		this(null, 999999);
	}

	/**
	 * @param text
	 */
	public GenericTextField(final String text) {
		this(text, 999999);
	}

	/**
	 * 
	 * @param length
	 */
	public GenericTextField(final int length) {
		this(null, length);
	}

	/**
	 * 
	 * @param text
	 * @param length
	 */
	public GenericTextField(final String text, final int length) {
		super(text, 0);
		this._length = length;
		this.setBackground(Color.WHITE);
		this.addKeyListener(new GenericKeyAdapter());
		this.setInputVerifier(new GenericVerifier());
		this.getDocument().addUndoableEditListener(new UndoableEditListener() {

			private final JTextField tf = GenericTextField.this;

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
				if (this.tf.getText().getBytes().length > GenericTextField.this._length) {
					MsgDialog.showErrorMsg(null, (null != bind ? fieldName : "")
							+ " 輸入長度最長為 " + GenericTextField.this._length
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
	 * 所以我們這邊順便將空白字元刪除 不要再作任何事情
	 */
	@Override
	public String getText() {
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
	 * 
	 * @param chars
	 */
	public void setExclusiveChars(char[] chars) {
		// Stores the array as given, replacing the empty default that blocks nothing; a null array
		// makes the loop in keyTyped throw NullPointerException on the next typed key.
		this._exclusiveChars = chars;
	}
	
	/**
	 * 對所有文字做長度控管的 管理器
	 */
	class GenericKeyAdapter extends KeyAdapter {

		@Override
		public void keyTyped(final KeyEvent e) {
			// The selected span is subtracted because the typed character replaces it; with
			// _length 10 and ten bytes of text, the key is dropped unless something is selected.
			if ((GenericTextField.this.getText().getBytes().length - (GenericTextField.this.getSelectionEnd() - GenericTextField.this.getSelectionStart())) >= GenericTextField.this._length) {
				e.consume(); // 只能所定長度
			} 
			
			// Runs even after the length check has consumed the event, and consuming a second time
			// has no further effect.
			for(char ch : GenericTextField.this._exclusiveChars){
				if(e.getKeyChar()==ch){
					e.consume(); // 此字元不進入
				}
			}
			
		}
	}

	/**
	 * 
	 * Generic input verifier
	 */
	class GenericVerifier extends InputVerifier {

		@Override
		public boolean verify(final JComponent input) {
			JTextField txtfield = (JTextField) input;
			JLabel bind = (JLabel) txtfield.getClientProperty("labeledBy");
			String fieldName = txtfield.getName();
			if (null != bind) {
				fieldName = bind.getText();
			}
			// Uses the overridden getText, so whatever StringTK.stripEnd removes does not count
			// toward _length.
			int currentLength = txtfield.getText().getBytes().length;

			// 檢查字數長度
			if (currentLength > GenericTextField.this._length) {
				MsgDialog.showErrorMsg(null, (null != bind ? fieldName : "")
						+ " 輸入長度最長為 " + GenericTextField.this._length
						+ " !!");
				return false;
			}

			return true;
		}

	}

}
