/*
 * Validates two kinds of 11-character user numbers by recomputing a check character from the first
 * ten and comparing it with the eleventh. Each check returns false, rather than throwing, on wrong
 * length, unparsable characters or any other exception, and logs the exception. The water-number
 * check first maps its two leading characters to digits through a lookup table.
 */
package com.ibm.achr.iofile.dda.parsing;

import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;

import org.apache.commons.lang.StringUtils;

/**
 * <pre>
 * 檢核各類用戶編號；
 * </pre>
 */
public class UserNoRuleChecker {

    /** 記錄 Logger. */
    private Logger _logger = LoggerFactory.getLogger(this.getClass());

    /**
     * 台水英文數字對照表.
     */
    private char[] charMapTaiWater = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'
                                      , '0', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I'
                                      , '0', 'J', 'L', 'K', 'M', 'N', 'O', 'P', 'Q', 'R'
                                      , '0', 'U', 'V', 'W', 'S', 'T', 'X', 'Y', 'Z'};

    /**
     * 檢查台電電號.
     * @param userNo 台電電號
     * @return isChecked
     */
    public final boolean chkTaiPowerData(String userNo) {
        // Only trailing whitespace is ignored for the length test; later steps read positions 0–10
        // of the original string, so leading spaces end in a parse failure and false.
        if (userNo == null || StringUtils.stripEnd(userNo, null).length() != 11) {
            //電號必須是11碼;
            return  false;
        }
        try {
            //--前10碼; 奇數位數字乘2後十位數與個位數加總, 偶數位直接加總, 總和個位數須與第11碼相同
            int sum = 0;
            for (int i = 0; i < 10; i++) {
                //奇數位總合;
                if (i % 2 == 0) {
                    // Indexes 0, 2, 4, 6 and 8 are doubled and their digits summed, e.g. 7 gives
                    // 14, which adds 1 + 4 = 5.
                    int tmp = 2 * Integer.parseInt(userNo.substring(i, i + 1));
                    sum += tmp / 10 + tmp % 10;
                }
            }
            for (int i = 1; i < 10; i++) {
                //偶數位總合;
                if (i % 2 == 1) {
                    // Indexes 1, 3, 5, 7 and 9 are added unchanged.
                    sum += Integer.parseInt(userNo.substring(i, i + 1));
                }
            }
            int mod = sum % 10;
            // The last digit of the total must equal the 11th character, e.g. a sum of 37 requires
            // '7'; a non-digit in the first ten makes parseInt throw and the catch returns false.
            if (Integer.toString(mod).charAt(0) != userNo.charAt(10)) {
                return false;
            }
            return true;
        } catch (Exception ex) {
            _logger.logError("台電電號[" + userNo + "]檢核異常;", ex);
            return false;
        }
    }

    /**
     * 檢查台水水號.
     * @param userNo 台水水號
     * @return isChecked
     */
    public final boolean chkTaiWaterData(String userNo) {
        if (userNo == null || StringUtils.stripEnd(userNo, null).length() != 11) {
            //水號必須是11碼;
            return  false;
        }
        try {
            // Upper-casing lets lowercase letters match the upper-case lookup table.
            String upperNo = userNo.toUpperCase();
            char c1 = upperNo.charAt(0);
            char c2 = upperNo.charAt(1);
            // Digits map to themselves and letters to their table position mod 10; -1 means the
            // character is not in the table.
            int v1 = getTaiWaterCharCode(c1);
            int v2 = getTaiWaterCharCode(c2);
            if (v1 == -1 || v2 == -1) {
                throw new Exception("轉換英文代碼失敗");
            }
            int sum = 0;
            // Positions 2–9 are parsed as one 8-digit number and peeled off digit by digit below
            // with weights 3, 4, 10, 9, 8, 7, 6, 5; the two leading codes get weights 1 and 2.
            int temp = Integer.parseInt(upperNo.substring(2, 10));
            sum += v1 * 1;
            sum += v2 * 2;
            sum += temp / 10000000 * 3;
            temp %= 10000000;
            sum += temp / 1000000 * 4;
            temp %= 1000000;
            sum += temp / 100000 * 10;
            temp %= 100000;
            sum += temp / 10000 * 9;
            temp %= 10000;
            sum += temp / 1000 * 8;
            temp %= 1000;
            sum += temp / 100 * 7;
            temp %= 100;
            sum += temp / 10 * 6;
            temp %= 10;
            sum += temp / 1 * 5;
            int mod = sum % 11;

            // Remainder 0 expects '0', remainder 1 expects 'K', and any other remainder expects
            // the digit 11 - mod, e.g. mod 4 requires '7'.
            if (mod == 0) {
                return upperNo.charAt(10) == '0';
            } else if (mod == 1) {
                return upperNo.charAt(10) == 'K';
            } else {
                char checkDigit = Integer.toString(11 - mod).charAt(0);
                return upperNo.charAt(10) == checkDigit;
            }
        } catch (Exception ex) {
            _logger.logError("台水水號[" + userNo + "]檢核異常;", ex);
            return false;
        }
    }

    /**
     * 轉換台水編號英文代碼.
     * @param c char
     * @return int
     */
    private int getTaiWaterCharCode(final char c) {
        for (int i = 0; i < charMapTaiWater.length; i++) {
            if (c == charMapTaiWater[i]) {
                // The table is laid out in rows of ten, so i % 10 is the code: 'B' at index 12
                // gives 2 and 'J' at index 21 gives 1; the first match wins, so '0' always gives
                // 0.
                return i % 10;
            }
        }
        return -1;
    }

}
