/*
 * Static helpers that check ACHP04 text fields with one shared TextValueValidator. They also pad
 * the reference-number and limit-amount values to the 16-byte widths that ACHP04Record reads them
 * at.
 */
package com.ibm.achr.iofile.ddaf.achp04;

import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.common.text.TextValueValidator;

public class ACHP04FormatChecker {
			
	/**
	 * Shared by all three isValid methods; the static block sets its excluded characters during
	 * class initialisation, before any of these methods can run.
	 */
	private static TextValueValidator textChecker1 = null;
	
	static{
		textChecker1   = new TextValueValidator();
		textChecker1.setExclusiveChars(TextValueValidator.DEFAULT_EXCLUDE_CHARS);
	}

	/*** 明細行- 原參考號碼長度16位*/
	public static int LEN_CP_RCLNO 	= 16;

	/**
	 * 檢查備註是否有效
	 * @param note
	 */
	public static boolean isValidCpNote(String note) {
		return textChecker1.isValid(note);
	}
	
	/**
	 * 檢查使用者編號是否有效
	 * @param userNo
	 */
	public static boolean isValidCpUserNo(String userNo) {
		return textChecker1.isValid(userNo);
	}
	
	/**
	 * 檢查資料是否有效
	 * @param tDate
	 */
	public static boolean isValidData(String tDate) {
		return textChecker1.isValid(tDate);
	}

	/**
	 * 明細行- 原參考號碼以0右靠
	 * @param rclNo
	 */
	public static String paddingCpRclNo(String rclNo) {
		// Trims first, then pads on the left with '0' to the width, e.g. " 123 " gives
		// "0000000000000123"; a null argument throws NullPointerException at trim().
		return StringTK.leftPad(rclNo.trim(), LEN_CP_RCLNO, "0");
	}
	
	/**
	 * 明細行- 限額金額以0右靠
	 * @param limitAmt
	 */
	public static String paddingCpLimitAmt(String limitAmt) {
		return StringTK.leftPad(limitAmt.trim(), 16, "0");
	}
	
	/**
	 * 明細行- 限額金額以0右靠, 空白時以指定字元補滿
	 * @param limitAmt
	 * @param fill
	 */
	public static String paddingCpLimitAmt(String limitAmt, Character fill) {
		// Blank input with a null fill is returned as is, so null stays null; blank input with a
		// fill becomes 16 copies of that character, e.g. a space fill gives 16 spaces; any other
		// value goes through the zero-padding overload.
		String limitFmt = limitAmt;
		if (StringTK.isBlank(limitAmt)){
			if (fill == null) {		// 維持原值
				limitFmt = limitAmt;
			} else {
				limitFmt = StringTK.leftPad("", 16, Character.toString(fill.charValue()));
			}
		} else {
			limitFmt  = paddingCpLimitAmt(limitAmt);
		}
		return limitFmt;
	}
	
}
