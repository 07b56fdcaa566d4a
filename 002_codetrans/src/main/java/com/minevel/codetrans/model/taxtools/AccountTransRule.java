/*
 * Holds account-based rules (type 2). Each rule names a 3-digit unit code, a 7-digit bank id, a
 * 1-based start position and a length within the 14-character account, and one or more base
 * values. addTransRule validates and stores the rules, checkCode tests the unit code, and
 * transCode returns the bank id of the first rule whose account window matches.
 */
package com.minevel.codetrans.model.taxtools;

import java.util.Enumeration;
import java.util.Vector;

/**
 * 0=判斷類型<br>
 * 1=單位代號(編號前三碼)<br>
 * 2=轉換後代號(銀行總代號)<br>
 * 3=轉換依據帳號(起始位)<br>
 * 4=轉換依據帳號(基準碼長度)<br>
 * 5.6=轉換依據帳號(基準碼)<br>
 * 
 */
public class AccountTransRule {

	/**
	 * 依帳號判斷
	 */
	private static final String RULE_TYPE = "2";

	/**
	 * 項目個數底限:
	 * 因為可能一個代號中,存在兩種以上的基準碼比對方法, 由於比對數值長度不定,
	 * 而且會從第五個字串開始算起,故設定底限為6列.
	 */
	private static final int ITEM_MIN_COUNT = 6;

	/**
	 * 代號長度
	 */
	private static final int CODE_LENGTH = 3;

	/**
	 * BankID長度
	 */
	private static final int BANKID_LENGTH = 7;

	/**
	 * 帳號長度
	 */
	private static final int ACCOUNT_LENGTH = 14;

	/**
	 * vector of rules
	 */
	private Vector rules = new Vector();

	/**
	 * 轉換此代號
	 * 
	 * @param strCode
	 * @param strAcct
	 * @return
	 */
	public String transCode(String strCode, String strAcct) {
		// Rules are scanned in insertion order; a rule whose unit code matches but whose window
		// equals none of its base values does not stop the search, so a later rule for the same
		// unit may still answer.
		Enumeration e = rules.elements();
		while (e.hasMoreElements()) {
			String[] rule = (String[]) e.nextElement();
			// 代號相同才要往下進行
			if (rule[1].equals(strCode.substring(0, CODE_LENGTH))) {
				int iPos = Integer.parseInt(rule[3]);
				int iLen = Integer.parseInt(rule[4]);
				// The start is 1-based: start 5 with length 4 reads characters 5 to 8, i.e.
				// substring(4, 8).
				String strFoundAcc = strAcct.substring(iPos - 1, iPos - 1
						+ iLen);
				// 從rule裡的第5個字打到底
				for (int i = 5; i < rule.length; i++) {
					// 有找到 則回傳
					if (strFoundAcc.equals(rule[i])) {
						return rule[2];
					}
				}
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
	 * 新增ACCOUNT代號一組rule於vector中<br>
	 * 並檢查其合法性, 可多轉換帳號, 但轉換帳號來源必須都相同於單位代號下.
	 * 
	 * @param vectorData
	 *            轉換資料
	 * @return void
	 * @throws IllegalRuleDataException
	 *             資料不合要求
	 */
	public void addTransRule(String[] vectorData) throws IllegalRuleDataException {
		
		if (vectorData == null || !vectorData[0].equals(RULE_TYPE)
				|| vectorData.length < ITEM_MIN_COUNT)
			throw new IllegalRuleDataException("轉換規則資料項目不正確.");
		else if ((vectorData[1].length() != CODE_LENGTH)
				|| (vectorData[2].length() != BANKID_LENGTH))
			throw new IllegalRuleDataException("轉換規則資料長度不正確.");
		else {
			// Every field from index 1 up to, but not including, the last must parse as a non-zero
			// integer, so a unit code of 000 or a start of 0 is rejected.
			for (int i = 1; i < vectorData.length - 1; i++) {
				try {
					if (Integer.parseInt(vectorData[i]) == 0)
						throw new IllegalRuleDataException("轉換規則資料格式不正確.");
				} catch (NumberFormatException nfe) {
					throw new IllegalRuleDataException("轉換規則資料格式不正確.");
				}
			}
			// The window must end inside 14 characters: start 12 with length 4 gives 12 + 4 − 1 =
			// 15 and is rejected.
			if (Integer.parseInt(vectorData[3]) + Integer.parseInt(vectorData[4]) - 1 > ACCOUNT_LENGTH)
				throw new IllegalRuleDataException("轉換規則帳號規則不正確.");
			else {
				for (int i = 5; i < vectorData.length; i++) {
					if (vectorData[i].length() != Integer.parseInt(vectorData[4]))
						throw new IllegalRuleDataException("轉換規則帳號長度不正確.");
				}
				// 防止資料重複的情況發生
				if (rules.size() > 0) {
					Enumeration e = rules.elements();
					while (e.hasMoreElements()) {
						String[] s = (String[]) e.nextElement();
						// Two rules clash only when unit code, bank id and start position are all
						// equal, so one unit may carry several rules with different windows.
						if (s[1].equals(vectorData[1])) {
							if (s[2].equals(vectorData[2])
									&& s[3].equals(vectorData[3])) {
								throw new IllegalRuleDataException("轉換規則資料重複.");
							}
						}
					}
				}
				rules.addElement(vectorData);
			}
		}
	}

}
