package com.ibm.achr.common.text;

import java.util.ArrayList;

/**
 * 字串值輸入的合法性驗證工具，可設妥其下列各項的合法性 (allow)或是否為排除字元(exclusive)
 * <ul>
 * <li> 數字
 * <li> 英文字母
 * <li> 空白字元
 * <li> 標點符號
 * </ul>
 */
public class TextValueValidator {

	/**
	 * 排除的字元
	 */
	public final static char[] DEFAULT_EXCLUDE_CHARS = { '|', '\"', '\'', '\u0000', '\u001A', '\t' };

	/**類別初始化時用的可用標點符號...至少要包括 '_'(底線) 與 '-'(汏線)*/
	public final static char[] DEFAULT_PUNCTUATION_CHARS = "~!@#$%^&*()_+`-={}:<>?\",./;'\\[]".toCharArray();

	/**類別內持有並使用的可用標點符號*/
	private String _defaultPunctChars = "~!@#$%^&*()_+`-={}:<>?\",./;'\\[]";

	/**排除輸入了 {@link #setExclusiveChars}... 之後所剩的可用標點符號*/
	private char[] _validPunctChars = new char[0];

	/**標點符號的排除字元*/
	private char[] _exclusiveChars = new char[0];

	/**是否可輸入數字*/
	private boolean _isAllowDigit = true;

	/**是否可輸入英文字母*/
	private boolean _isAllowAlphabetic = true;

	/**是否可輸入空白*/
	private boolean _isAllowSpace = true;

	/**是否可輸入標點字元*/
	private boolean _isAllowPunctChar = true;

	public void setAllowDigit(boolean allow) {
		_isAllowDigit = allow;
	}

	public void setAllowAlphabetic(boolean allow) {
		_isAllowAlphabetic = allow;
	}

	public void setAllowSpace(boolean allow) {
		_isAllowSpace = allow;
	}

	public void setAllowPunctChar(boolean allow) {
		_isAllowPunctChar = allow;
	}

	/**
	 * 設定輸入的字串值中不可出現的字元(含數字、英文字母、空白與標點符號)
	 * 
	 * @param excludeChars
	 */
	public void setExclusiveChars(char[] excludeChars) {
		_exclusiveChars = excludeChars;

		// 若排除空白, 則可直接將可否輸入空白的旗標設定為 false
		for (char c : _exclusiveChars) {
			if (c == ' ') {
				_isAllowSpace = false;
				break;
			}
		}

		// [檢核用] 由於標點字元的合法性包括在自己的檢核程式內, 故若用之於排除字元, 並無必要。
		// 故由預設的標點符號中去除掉排除字元中的標點符號, 
		// 此最後結果即相當於類別預設的標點符號集中扣除掉排除的標點符號後, 所剩的標點符號
		ArrayList list = new ArrayList();
		for (char c : _defaultPunctChars.toCharArray()) {
			list.add(Character.valueOf(c));
		}

		int i = -1;
		for (char c : _exclusiveChars) {
			if ((i = list.indexOf(Character.valueOf(c))) != -1) {
				list.remove(i);
			}
		}

		// 黏結
		_validPunctChars = new char[list.size()];
		for (i = 0; i < list.size(); i++) {
			char c = ((Character) list.get(i)).charValue();
			_validPunctChars[i] = c;
		}
	}

	/**
	 * 列出可用的字元
	 */
	public void listAvalablePunctChar() {
		System.out.println();

		for (char s : _validPunctChars) {
			System.out.print(s);
			System.out.print(",");
		}

		System.out.println();
	}

	/**
	 * 判斷輸入的字元合法否?
	 * 
	 * @param text
	 * @return true/false
	 */
	public boolean isValid(String text) {
		String punct = "_-$.@#:;'/()<>[]{}~!%^&*+`=?\",\\";
		char[] c_all = text.toCharArray();
		int size = _exclusiveChars.length;

		for (char c : c_all) {
			// 先判斷排除字元
			for (int i = 0; i < size; i++) {
				if (c == _exclusiveChars[i]) {
					return false;
				}
			}

			// 數字
			if (_isAllowDigit) {
				if (c >= '0' && c <= '9') {
					continue;
				}
			} else {
				if (c >= '0' && c <= '9') {
					return false;
				}
			}

			// 大小寫英文字母
			if (_isAllowAlphabetic) {
				if (((c >= 'A') && (c <= 'Z')) || ((c >= 'a') && (c <= 'z'))) {
					continue;
				}
			} else {
				if ((c >= 'A') && (c <= 'Z')) {
					return false;
				}
				if ((c >= 'a') && (c <= 'z')) {
					return false;
				}
			}

			// 空白
			if (_isAllowSpace) {
				if (c == ' ') {
					continue;
				}
			} else {
				if (c == ' ') {
					return false;
				}
			}

			// 標點符號
			if (!_isAllowPunctChar && punct.indexOf(c) != -1) {
				return false;
			}
		}

		return true;
	}
}
