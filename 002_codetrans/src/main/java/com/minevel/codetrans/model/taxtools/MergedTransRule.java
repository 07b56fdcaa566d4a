/*
 * Loads the merged rule file, which maps 3-digit unit codes (the first three characters of a payer
 * code) to 7-digit bank ids. The file layout matches the CC file: a BOF header with an 8-character
 * version, comma-separated records, and an EOF trailer whose 8 digits must equal the record count.
 * Each record, without its first two fields, goes to addTransRule, which checks the type 3, the
 * lengths, the numeric content and uniqueness; any failure aborts the whole load with
 * IllegalRuleFileException. checkCode and transCode then match on the first three characters of
 * the code passed in.
 */
package com.minevel.codetrans.model.taxtools;

import com.ibm.achr.common.util.ArrayTK;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * 0=判斷類型<br>
 * 1=單位代號(編號前三碼)<br>
 * 2=轉換後代號(銀行總代號)<br>
 * 
 */
public class MergedTransRule {
	
	/**
	 * version date
	 */
	private String Rule_Version;

	/**
	 * rule count
	 */
	private int iRuleCount = 0;
	
	/**
	 * 規則類型
	 */
	private static final String RULE_TYPE = "3";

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
	private Vector<String[]> rules;

	/**
	 * 建構式<br>
	 * <br>
	 * 將存放于rule vector中的rule物件數據load近來,隨後進行rule的比對工作.
	 *
	 * @param strRulePath
	 *            來源檔案路徑
	 */
	public MergedTransRule(String strRulePath) throws IllegalRuleFileException {
		rules = new Vector<>();
		// Holds the 1-based number of the line last read, blank lines included, for error
		// messages.
		int iLine = 0;
		// Declared outside the try so the finally block can close the reader on every exit path.
		BufferedReader bfreader = null;
		try {
			String strTemp = null;
			bfreader = new BufferedReader(new FileReader(strRulePath));

			// 先看看檔頭是否正確
			strTemp = trim(bfreader.readLine());
			// The header must trim to exactly 11 characters starting with BOF; characters 3 to 10
			// become the version.
			if (strTemp == null || strTemp.length() != 11 || !strTemp.substring(0, 3).equals("BOF")) {
				throw new IllegalRuleFileException("CodeTransMerged.rule 轉換規則檔案首錄不正確.");
			} else {
				// 先將版本date存起來
				Rule_Version = strTemp.substring(3, 11);
				// get first record
				iLine++;
				strTemp = trim(bfreader.readLine());
				// Ends on an EOF line, which is checked below as the trailer, or at end of file,
				// where strTemp is null and the trailer check throws.
				while (strTemp != null) {
					iLine++;
					if (strTemp.length() <= 0) {
						strTemp = trim(bfreader.readLine());
						continue;
					}
					// 確認檔尾記錄
					if (strTemp.startsWith("EOF")) {
						break;
					}
					// 存到記憶體
					else {
						// rule count add one
						iRuleCount++;
						// 檢查最後一個元素字串是否是","，是，則去除.
						while (strTemp.endsWith(",")) {
							strTemp = strTemp.substring(0, strTemp.length() - 1);
						}

						String[] vectorTemp = strTemp.split(",");

						// At least five fields are required; since addTransRule accepts exactly
						// three items, x,y,3,812,8120000 is accepted while any sixth field makes
						// the record fail there.
						if (vectorTemp.length < 5) {
							throw new IllegalRuleFileException("CodeTransMerged.rule 轉換規則資料格式不符. (Line: " + iLine + ")");
						} else {
							// 去除前兩項,其餘為判斷類型、單位代號與轉換後代號
							addTransRule((String[]) ArrayTK.subarray(vectorTemp, 2, vectorTemp.length));
						}
					}
					// get next record
					strTemp = trim(bfreader.readLine());
				}
				// 此時的strTemp已是檔尾,檢查最後的行數是否正確
				if (strTemp == null || strTemp.length() != 11 || !strTemp.substring(0, 3).equals("EOF")) {
					throw new IllegalRuleFileException("CodeTransMerged.rule 轉換規則檔案尾錄不正確.");
				} else {
					// 檢查總計筆數是否正確
					if (iRuleCount != Integer.parseInt(strTemp.substring(3, 11))) {
						throw new IllegalRuleFileException("CodeTransMerged.rule 轉換規則資料筆數不符.");
					}
					// 最後,將bfreader關閉
					bfreader.close();
				}
			}
		} catch (FileNotFoundException fe) {
			throw new IllegalRuleFileException("所指定的轉換規則檔案CodeTransMerged.rule不存在.\n(" + strRulePath + ")");
		} catch (IOException ioe) {
			throw new IllegalRuleFileException("匯入轉換規則檔案CodeTransMerged.rule發生錯誤.\n" + ioe.getMessage());
		} catch (NumberFormatException nfe) {
			// Only the trailer count parse can reach here, since addTransRule handles its own
			// NumberFormatException.
			throw new IllegalRuleFileException("轉換規則檔案CodeTransMerged.rule尾錄不正確.");
		} catch (IllegalRuleDataException e) {
			// Rule errors are rewrapped with the line number, so the load fails on the first bad
			// record.
			throw new IllegalRuleFileException("CodeTransMerged.rule" + e.getMessage() + " (Line: " + iLine + ")");
		} finally {
			if (bfreader != null) {
				try {
					bfreader.close();
				} catch (IOException closeEx) {
					// ignore close failure
				}
			}
		}
	}

	/**
	 * 去除前後空白, 檔案結束(null)時原樣回傳
	 */
	private static String trim(String strLine) {
		return strLine == null ? null : strLine.trim();
	}

	/**
	 * 回傳規則date
	 *
	 * @return 規則date
	 */
	public String getRuleVersion() {
		return Rule_Version;
	}

	/**
	 * 回傳規則筆數
	 *
	 * @return 規則筆數
	 */
	public int getRuleCount() {
		return iRuleCount;
	}
	
	/**
	 * 新增一組rule於vector中<br>
	 * 並檢查其合法性
	 *
	 * @param vectorData 轉換資料
	 * @return void
	 * @throws IllegalRuleDataException 資料不合要求
	 */
	private void addTransRule(String[] vectorData) throws IllegalRuleDataException {
		// 0=判斷類型
		// 1=單位代號(三碼)
		// 2=轉換後代號(銀行總代號)
		if (vectorData == null || !vectorData[0].equals(RULE_TYPE)
				|| vectorData.length != ITEM_COUNT) {
			throw new IllegalRuleDataException("轉換規則資料項目不正確.");
		} else if ((vectorData[1].length() != CODE_LENGTH)
				|| (vectorData[2].length() != BANKID_LENGTH)) {
			throw new IllegalRuleDataException("轉換規則資料長度不正確.");
		} else {
			try {
				// The unit code and bank id must parse as non-zero integers: 000 is rejected, 012
				// passes.
				for (int i = 1; i < vectorData.length; i++) {
					if (Integer.parseInt(vectorData[i]) == 0) {
						throw new IllegalRuleDataException("轉換規則資料格式不正確.");
					}
				}
			} catch (NumberFormatException nfe) {
				throw new IllegalRuleDataException("轉換規則資料格式不正確.");
			}

			// 防止資料重複的情況發生
			if (rules.size() > 0) {
				Enumeration e = rules.elements();
				while (e.hasMoreElements()) {
					String[] s = (String[]) e.nextElement();
					// Uniqueness is on the unit code alone, so each 3-digit code maps to exactly
					// one bank id.
					if (s[1].equals(vectorData[1])) {
						throw new IllegalRuleDataException("轉換規則資料重複.");
					}
				}
			}
			rules.addElement(vectorData);
		}
	}

	/**
	 * 先將code與vector中的rule比對, 
	 * 若比對成功，則傳回轉換後的財金銀行總代號.
	 *
	 * @param strCode 單位代號
	 * @return 轉換後的代號
	 */
	public String transCode(String strCode) {
		if (strCode == null) {
			return null;
		} else {
			// strCode needs at least three characters; CodeTrans passes its padded code, so for
			// example 8121234 matches unit 812.
			Enumeration e = rules.elements();
			while (e.hasMoreElements()) {
				String[] s = (String[]) e.nextElement();
				// 代號相同才要往下進行
				if (s[1].equals(strCode.substring(0, 3))) {
					return s[2];
				}
			}
			return null;
		}
	}
	
	/**
	 * 先比對code在rules中是否存在
	 * 
	 * @param strCode
	 * @return
	 */
	public boolean checkCode(String strCode) {
		// Uses the same three-character match as transCode, so a true result here means transCode
		// returns a non-null bank id.
		Enumeration e = rules.elements();
		while (e.hasMoreElements()) {
			String[] s = (String[]) e.nextElement();
			if (s[1].equals(strCode.substring(0, 3)))
				return true;
		}
		return false;
	}
}
