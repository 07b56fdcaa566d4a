/*
 * Builds a password field that accepts only digit keystrokes, up to _length characters.
 * DigitalKeyAdapter is the only check here. It drops a key when the field is full, or when the
 * current password plus the typed character no longer fits the digit pattern.
 */
package com.ibm.achr.swing.txtfield;

import com.ibm.achr.common.util.RegexPatternTK;

import java.awt.Color;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JPasswordField;
import javax.swing.UIManager;

/**
 * Digital field for JPasswordField
 *
 */
public class DigitalPasswdField extends JPasswordField {

	/**
	 * 只能輸入的 reg pattern
	 */
	private static final String PATTERN = "\\d*";

	/**
	 * 指定 tf 最大長度限制, default 999999
	 */
	private int _length = 999999;

	public DigitalPasswdField() {
		this(null, 999999);
	}

	/**
	 * @param text
	 */
	public DigitalPasswdField(final String text) {
		this(text, 999999);
	}

	/**
	 * 
	 * @param length
	 */
	public DigitalPasswdField(final int length) {
		this(null, length);
	}

	/**
	 * 
	 * @param text
	 * @param length
	 */
	public DigitalPasswdField(final String text, final int length) {
		super(text, 0);
		this._length = length;
		this.setBackground(Color.WHITE);
		this.addKeyListener(new DigitalKeyAdapter());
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

	class DigitalKeyAdapter extends KeyAdapter {

		@Override
		public void keyTyped(final KeyEvent e) {
			// Builds the candidate by appending the key to the whole password, whatever the caret
			// position.
			String temp = new String(getPassword());
			String testString = temp + String.valueOf(e.getKeyChar());
			// Counts characters from getPassword, not bytes, minus the selected span that the
			// typed character would replace.
			if ((getPassword().length - (getSelectionEnd() - getSelectionStart())) >= _length) {
				e.consume(); // 只能所定長度
			} else if (!RegexPatternTK.matches(PATTERN, testString)) {
				e.consume();
			}
		}
	}
}
