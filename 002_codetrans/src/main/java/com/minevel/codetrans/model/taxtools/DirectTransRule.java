/*
 * Holds direct rules (type 1) that map a 3-digit unit code straight to a 7-digit bank id;
 * addTransRule validates and stores them, and checkCode and transCode match the first three
 * characters of the code passed in.
 */
package com.minevel.codetrans.model.taxtools;

import java.util.Enumeration;
import java.util.Vector;

/**
 * 0=判斷類型<br>
 * 1=單位代號(編號前三碼)<br>
 * 2=轉換後代號(銀行總代號)<br>
 * 
 */
public class DirectTransRule {

	/**
	 * 依單位代號直接轉換
	 */
	private static final String RULE_TYPE = "1";

	/**
	 * 項目個數:
	 * 每一項目一列.
	 */
	private static final int ITEM_COUNT = 3;

	/**
	 * 代號長度
	 */
	private static final int CODE_LENGTH = 3;

	/**
	 * BankID長度
	 */
	private static final int BANKID_LENGTH = 7;
	
	/**
	 * vector of rules
	 */
	private Vector rules = new Vector();

	/**
	 * 轉換此代號
	 * 
	 * @param strCode
	 * @return
	 */
	public String transCode(String strCode) {
		// Unit codes are unique after addTransRule, so the first match is the only one; a code
		// shorter than three characters throws StringIndexOutOfBoundsException.
		Enumeration e = rules.elements();
		while (e.hasMoreElements()) {
			String[] s = (String[]) e.nextElement();
			// 代號相同才要往下進行
			if (s[1].equals(strCode.substring(0, CODE_LENGTH))) {
				return s[2];
			}
		}
		return null;
	}

	/**
	 * 此用於檢查code是否存在此種rule
	 * 
	 * @param strCode
	 * @return
	 */
	public boolean checkCode(String strCode) {
		Enumeration e = rules.elements();
		while (e.hasMoreElements()) {
			String[] s = (String[]) e.nextElement();
			if (s[1].equals(strCode.substring(0, CODE_LENGTH)))
				return true;
		}
		return false;
	}

	/**
	 * 新增一組rule於vector中<br>
	 * 並檢查其合法性
	 * @param vectorData
	 *            轉換資料
	 * @return void
	 * @throws IllegalRuleDataException
	 *             資料不合要求
	 */
	public void addTransRule(String[] vectorData) throws IllegalRuleDataException {
		// 0=判斷類型(一定為1)
		// 1=單位代號(三碼)
		// 2=轉換後代號(銀行總代號)
		if (vectorData == null || !vectorData[0].equals(RULE_TYPE)
				|| vectorData.length != ITEM_COUNT)
			throw new IllegalRuleDataException("轉換規則資料項目不正確.");
		else if ((vectorData[1].length() != CODE_LENGTH)
				|| (vectorData[2].length() != BANKID_LENGTH))
			throw new IllegalRuleDataException("轉換規則資料長度不正確.");
		else {
			try {
				// The unit code and bank id must parse as non-zero integers, so 000 or 0000000 is
				// rejected while leading zeros as in 012 pass.
				for (int i = 1; i < vectorData.length; i++) {
					if (Integer.parseInt(vectorData[i]) == 0)
						throw new IllegalRuleDataException("轉換規則資料格式不正確.");
				}
			} catch (NumberFormatException nfe) {
				throw new IllegalRuleDataException("轉換規則資料格式不正確.");
			}
			// 防止資料重複
			if (rules.size() > 0) {				
				Enumeration e = rules.elements();
				while (e.hasMoreElements()) {
					String[] s = (String[]) e.nextElement();
					// A second rule for the same unit code is rejected even when its bank id
					// differs.
					if (s[1].equals(vectorData[1])) 
						throw new IllegalRuleDataException("轉換規則資料重複.");
				}
			}
			rules.addElement(vectorData);
		}
	}
}
