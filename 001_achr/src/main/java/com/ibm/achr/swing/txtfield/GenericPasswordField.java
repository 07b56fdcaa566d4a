package com.ibm.achr.swing.txtfield;

import java.awt.Color;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JPasswordField;
import javax.swing.UIManager;

/**
 * Generic password field
 *
 */
public class GenericPasswordField extends JPasswordField {

	/**
	 * default max length of tf
	 */
	private static final int MAX_LENGTH = 12;

	/**
	 * 指定 tf 最大長度限制, default 12
	 */
	private int _length = MAX_LENGTH;

	/**
	 * With no length given the cap is MAX_LENGTH, 12 characters, not the 999999 used by the text
	 * fields.
	 */
	public GenericPasswordField() {
		this(null, MAX_LENGTH);
	}

	/**
	 * @param text
	 */
	public GenericPasswordField(final String text) {
		this(text, MAX_LENGTH);
	}

	/**
	 * 
	 * @param length
	 */
	public GenericPasswordField(final int length) {
		this(null, length);
	}

	/**
	 * 
	 * @param text
	 * @param length
	 */
	public GenericPasswordField(final String text, final int length) {
		super(text, 0);
		this._length = length;
		this.setBackground(Color.WHITE);
		this.addKeyListener(new GenericKeyAdapter());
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
	 * 對所有文字做長度控管的 管理器
	 * 
	 */
	class GenericKeyAdapter extends KeyAdapter {

		@Override
		public void keyTyped(KeyEvent e) {
			// Counts characters of the password, not bytes; selected characters are subtracted
			// because typing replaces them. No character filter is applied, only the length cap.
			if ((getPassword().length - (getSelectionEnd() - getSelectionStart())) >= _length) {
				e.consume(); // 只能所定長度
			}
		}
	}

}
