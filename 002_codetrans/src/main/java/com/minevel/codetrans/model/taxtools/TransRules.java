/*
 * Loads a code-translation rule file and answers lookups against it. The constructor checks a BOF
 * header that carries an eight-character version. It sends each data line, by its rule type, into
 * either a direct rule set or an account-based rule set. It then checks an EOF trailer whose eight
 * digits must equal the number of data lines read. transCode asks the direct rules first and uses
 * the account rules only when those give nothing, while checkCode reports whether either set knows
 * a code.
 */
package com.minevel.codetrans.model.taxtools;

import com.ibm.achr.common.util.ArrayTK;
import com.ibm.achr.iofile.ach.achp01.ACHP01FormatChecker;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import org.apache.commons.lang.StringUtils;

/**
 * 代碼轉換主轉換規則類別
 */
public class TransRules {

    //受款人帳號長度
    private static final int ACCOUNT_LENGTH = 14;

    //轉換規則檔頭中的版本別
    private String ruleVersion;

    //轉換規則的回數(筆數)
    private int ruleCount = 0;

    //直接轉換規則
    private DirectTransRule directRule = new DirectTransRule();

    //帳號轉換規則
    private AccountTransRule accountRule = new AccountTransRule();

    /**
     * 建構子
     * @param path CodeTrans.rule檔案路徑
     * @throws IllegalRuleFileException
     */
    public TransRules(String path) throws IllegalRuleFileException {
        // Counts physical lines, including the header and blank lines, so the number quoted in
        // error messages matches the line in the file.
        int err_lineno = 0;
        BufferedReader in = null;
        try {
            in = new BufferedReader(new FileReader(path));

            String line = StringUtils.trim(in.readLine());
            // The trimmed header must be exactly 11 characters: "BOF" followed by eight
            // characters, which become ruleVersion.
            if (line == null || line.length() != 11 || !line.substring(0, 3).equals("BOF")) {
                throw new IllegalRuleFileException("CodeTrans.rule 轉換規則檔案首錄不正確.");
            }
            ruleVersion = line.substring(3, 11);
            err_lineno++;

            while ((line = StringUtils.trim(in.readLine())) != null) {
                err_lineno++;
                //skip blank lines (include blank line at last line)
                if (line.length() <= 0) continue;
                // Any line beginning with EOF ends the data; the checks after the loop decide
                // whether it is a valid trailer.
                if (line.startsWith("EOF")) break;
                // Counted before the line is validated; a line that fails below aborts the whole
                // load anyway.
                ruleCount++;

                //去除只有’,’的無用欄位
                while (line.endsWith(",")) {
                    // Example: "a,b,1,x,y,,," becomes "a,b,1,x,y", so empty trailing fields
                    // neither count toward the minimum nor reach the rule.
                    line = line.substring(0, line.length() - 1);
                }

                String[] s = line.split(",");
                // Five fields guarantee the rule array passed on holds at least three entries, so
                // addTransRule can read its type from the first one.
                if (s.length < 5) throw new IllegalRuleFileException("CodeTrans.rule 轉換規則資料格式不符. (Line: " + err_lineno + ")");
                // The first two fields are dropped, so the third field of the line becomes
                // trule[0], the rule type.
                addTransRule((String[]) ArrayTK.subarray(s, 2, s.length));
            }
            // line is null here when the file ends without an EOF line, which leads to the trailer
            // error. Example: three data lines and the trailer "EOF00000003" pass, since parseInt
            // gives 3; a non-numeric count goes to the NumberFormatException handler.
            if (line != null && line.length() == 11 && line.substring(0, 3).equals("EOF")) {
                if (ruleCount != Integer.parseInt(line.substring(3, 11))) throw new IllegalRuleFileException("CodeTrans.rule 轉換規則資料筆數不符.");
            } else {
                throw new IllegalRuleFileException("CodeTrans.rule 轉換規則檔案尾錄不正確.");
            }
            in.close();

        } catch (FileNotFoundException e) {
            throw new IllegalRuleFileException("所指定的轉換規則檔案CodeTrans.rule不存在." + "\n(" + path + ")");

        } catch (IOException e) {
            throw new IllegalRuleFileException("匯入轉換規則檔案CodeTrans.rule發生錯誤." + "\n" + e.getMessage());

        } catch (NumberFormatException e) {
            throw new IllegalRuleFileException("轉換規則檔案CodeTrans.rule尾錄不正確.");

        } catch (IllegalRuleDataException e) {
            // Rule-level errors from addTransRule get the current line number attached here.
            throw new IllegalRuleFileException("CodeTrans.rule" + e.getMessage() + " (Line: " + err_lineno + ")");
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public String getRuleVersion() {
        return this.ruleVersion;
    }

    public int getRuleCount() {
        return this.ruleCount;
    }

    private void addTransRule(String[] trule) throws IllegalRuleDataException {
        // Type "1" goes to the direct rules and "2" to the account rules; any other type rejects
        // the whole file.
        if (trule[0].equals("1")) {
            directRule.addTransRule(trule);
        } else if (trule[0].equals("2")) {
            accountRule.addTransRule(trule);
        } else {
            throw new IllegalRuleDataException("非定義的轉換規則.");
        }
    }

    /**
     * 執行代碼轉換處理
     * @param code 傳入原始代碼
     * @param account 傳入原始帳號(14碼)
     * @return null:不變更原始代碼, not null:新的業務代碼.
     */
    public String transCode(String code, String account) {
        try {
            if (code == null) return null;
            // An account that is not exactly 14 letters, digits or spaces, or that the format
            // checker rejects, leaves the code unchanged rather than failing.
            if (account == null || account.length() != ACCOUNT_LENGTH || !StringUtils.isAlphanumericSpace(account) || !ACHP01FormatChecker.isValidData(account)) {
                return null;
            }

            String newCode = directRule.transCode(code);
            //若直接轉換部分有命中代碼,則直接返回新代碼
            if (newCode != null) return newCode;

            // Consulted only when no direct rule matched; its result, possibly null, is returned
            // as is.
            newCode = accountRule.transCode(code, account);

            return newCode;

        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * 判斷指定的原始代碼是否存在轉換規則中
     * @param code 原始代碼
     * @return true:存在, false 不存在(此代碼不必經過此轉換規則檔案).
     */
    public boolean checkCode(String code) {
        if (code != null) {
            // Short-circuits: the account rules are checked only when the direct rules do not know
            // the code.
            return (directRule.checkCode(code) || accountRule.checkCode(code));
        } else {
            return false;
        }
    }
}
