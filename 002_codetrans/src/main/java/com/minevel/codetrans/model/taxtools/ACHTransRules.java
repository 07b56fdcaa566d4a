/*
 * Maps postal codes (first three characters 700) to one of two fixed bank ids by validating the
 * check digit of a 14-character account.
 */
package com.minevel.codetrans.model.taxtools;

/**
 * 以帳號檢查碼判斷轉換後代號的規則
 */
public class ACHTransRules {

	/**
	 * 帳號長度
	 */
	private static final int ACCOUNT_LENGTH = 14;

	/**
	 * post code
	 */
	private static final String POST_CODE = "700";


	/**
	 * 帳號檢查碼正確時的BANK ID
	 */
	private static final String BANKID_RULE_ONE = "7000010";


	/**
	 * 其他情況的BANK ID
	 */
	private static final String BANKID_RULE_TWO = "7000021";

	/**
	 * 轉換此代號
	 *
	 * @param strCode
	 * @param strAcct
	 * @return 轉換後代號, 不適用時為null
	 */
	public String transCode(String strCode, String strAcct) {
		String strAchSpecialBnkNo = null;

		if (strCode.substring(0, 3).equals(POST_CODE)) {

			// Any other account length, like a code not starting with 700, leaves the result null.
			if (strAcct.length() == ACCOUNT_LENGTH) {

				// 前6碼為0時, 以第7~13碼計算檢查碼並與第14碼比對
				if (Integer.parseInt(strAcct.substring(0, 6)) == 0) {
					// Weights 2 to 8 apply to characters 7 to 13. For example, 00000012345678
					// gives 1·2+2·3+…+7·8 = 168, then 168 % 11 = 3 and (11 − 3) % 10 = 8; that
					// matches the last digit, so the result is 7000010.
					int sum = 0;
					int w = 2;
					for (int j = 6; j < 13; j++) {
						int checkData = Integer.parseInt(strAcct.substring(j, j + 1));

						sum += checkData * w;
						w++;
					}

					int checkItem = (11 - sum % 11) % 10;

					int accItem = Integer.parseInt(strAcct.substring(13));
					if (accItem == checkItem) {
						strAchSpecialBnkNo = BANKID_RULE_ONE;

					// 檢查碼不符
					} else {
						strAchSpecialBnkNo = BANKID_RULE_TWO;
					}
				}

				// 前6碼不為0
				else {
					strAchSpecialBnkNo = BANKID_RULE_TWO;
				}
			}
		}
		return strAchSpecialBnkNo;
	}


	/**
	 *
	 * 此用於檢查code是否存在此種rule
	 *
	 * @param strCode
	 * @return
	 */
	public boolean checkCode(String strCode) {
		if (strCode.substring(0, 3).equals(POST_CODE)) {
			return true;
		}

		return false;
	}

}
