/*
 * Maps a payer institution code (a TEQ code or exchange code) plus a payee account to a bank
 * head-office code, for one of two subsystems: ACH (0) or DDA (1). getInstance builds one cached
 * object per subsystem. Its constructor loads three rule files, whose names are picked by the
 * subsystem index, and creates the account-check rule. getTransCode then tries the ACH account
 * rule, the merged rule, the CC rule and the general rule in turn, and consults only the first one
 * that applies. If any file fails to load, the object stays cached but getTransCode returns null
 * and getRuleInfo returns the load error.
 */
package com.minevel.codetrans.model;

import com.minevel.codetrans.model.taxtools.ACHTransRules;
import com.minevel.codetrans.model.taxtools.CcTransRules;
import com.minevel.codetrans.model.taxtools.IllegalRuleFileException;
import com.minevel.codetrans.model.taxtools.MergedTransRule;
import com.minevel.codetrans.model.taxtools.TransRules;
import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.primitive.StringTK;

/**
 * 功能說明：<br>
 *		依TEQ CODE(或交換代號)及收款人帳號，轉換取得財金銀行總代號。<br>
 * <br>
 * 轉換順序如下：<br>
 *		1.ACH本行帳號驗證法轉換<br>
 *		2.Merged轉換規則<br>
 *		3.CC轉換規則<br>
 *		4.一般代號轉換規則<br>
 */
public class CodeTrans {

	/**
	 * 系統名稱
	 */
	 public static final String FUNC_NAME = "ACH CodeTrans";
	/**
	 * ACH
	 */
	 public static final int ACH = 0;
	/**
	 * DDA
	 */
	 public static final int DDA = 1;
	 
	/**
	 * 存放rule files路徑的設定鍵值
	 */
	private static final String filePath = "CodeTrans.RULESPATH";

	/**
	 * 代號轉換rule file path
	 */
	private static final String[] fileRule = { "CodeTrans.rule",
			"CodeTrans_DDA.rule" };
	
	/**
	 * ACH merged rule file path
	 */
	private static final String[] fileRuleMerged = { "CodeTransMerged.rule",
			"CodeTransMerged_DDA.rule" };
	
	/**
	 * CC C3轉換 rule file path
	 */
	private static final String[] fileRuleCC = { "CodeTransCC.rule",
			"CodeTransCC_DDA.rule" };
	
	/**
	 * CodeTrans local instance
	 */
	private static CodeTrans[] oCodeTrans = { null, null };
	/**
	 * Indexed by subsystem like oCodeTrans; an entry stays true until getInstance is called a
	 * second time for that subsystem.
	 */
	private static boolean[] bNewInstance = { true, true };
	private MergedTransRule mergedTransRules = null;
	private ACHTransRules achTransRules = null;
	private CcTransRules ccTransRules = null;
	private TransRules transRules = null; 

	private Logger _logger = LoggerFactory.getLogger(this.getClass());
	
	/**
	 * 子系統(0=ACH ; 1=DDA)
	 */
	private int iSubSys = 0;

	/**
	 * Set once in the constructor; the public lookups check it because a failed load can leave
	 * some rule fields null.
	 */
	private boolean bRuleLoaded = false;

	private String errMsg = null;

	/**
	 * 取得各子系統的唯一instance.
	 * 
	 * @return CodeTrans instance
	 */
	public static CodeTrans getInstance(int iSubSys) {
		// iSubSys must be 0 or 1 because it indexes the two-element static arrays; the first call
		// creates and caches the object even when its rules failed to load, so loading is
		// attempted only once per subsystem.
		if (oCodeTrans[iSubSys] == null) {
			oCodeTrans[iSubSys] = new CodeTrans(iSubSys);
		} else {
			bNewInstance[iSubSys] = false;
		}
		return oCodeTrans[iSubSys];
	}

	/**
	 * 讀檔rule file的數據進tables
	 */
	private CodeTrans(int iSubSys) {
		this.iSubSys = iSubSys;
		bRuleLoaded = loadTransRules(iSubSys);
	}

	/**
	 * 載入代號轉換rule files的數據
	 * 
	 * @param iSubSys
	 *            子系統 (0:ACH ; 1:DDA)
	 * @return boolean 是否有load rules files成功
	 */
	private boolean loadTransRules(int iSubSys) { 
		
		// The configured directory is joined to the file name with nothing in between, so the
		// setting must carry its own trailing separator.
		String strRuleFile = ConfigureManager.getString(filePath)
				+ fileRule[iSubSys];

		String strMergedRuleFile = ConfigureManager.getString(filePath)
				+ fileRuleMerged[iSubSys];
		
		String strCCRuleFile = ConfigureManager.getString(filePath)
				+ fileRuleCC[iSubSys];

		// The rule objects are built in this order, and the first IllegalRuleFileException skips
		// the rest and leaves later fields null; bRuleLoaded is then false, so nothing reads those
		// fields.
		try {
			/** 存放一般代號轉換rule file */
			transRules = new TransRules(strRuleFile);
			
			/** 存放cc與c3轉換rule file */
			ccTransRules = new CcTransRules(strCCRuleFile);

			/** 存放ACH merged rule file */
			mergedTransRules = new MergedTransRule(strMergedRuleFile);
			
			/** ACH Rule */
			achTransRules = new ACHTransRules();

			this.iSubSys = iSubSys;

			return true;
		} catch (IllegalRuleFileException e) {
			// 當rules file讀取失敗後,轉換功能無法動作; log起來
			errMsg = "匯入規則檔發生錯誤：" + e.getMessage() + "\nCodeTrans功能無法啟用!!";
			_logger.logError(errMsg);
		}
		return false;
	}

	/**
	 * 回傳規則檔路徑以及各rule的版本日期
	 * 
	 * @return 規則資訊, 載入失敗時為錯誤訊息
	 */
	public String getRuleInfo() {
		// 如果讀取成功,則組出規則資訊; 如果讀取失敗,則返回讀取錯誤字串
		if (bRuleLoaded) {
			StringBuffer oRuleInfo = new StringBuffer();
			oRuleInfo.append("銀行代碼轉換規則檔路徑：");
			oRuleInfo.append("\n ").append(
					ConfigureManager.getString(filePath));
			oRuleInfo.append("\n版本日期：");
			oRuleInfo.append("\n ").append(fileRule[iSubSys]).append("：");
			oRuleInfo.append(transRules.getRuleVersion());
			
			oRuleInfo.append("\n ").append(fileRuleMerged[iSubSys]).append("：");
			oRuleInfo.append(mergedTransRules.getRuleVersion());
			
			oRuleInfo.append("\n ").append(fileRuleCC[iSubSys]).append("：");
			oRuleInfo.append(ccTransRules.getRuleVersion());
			
			return oRuleInfo.toString();
		} else {
			return errMsg;
		}
	}

	/**
	 * 取得是否新的instance
	 * 
	 * @return boolean
	 */
	public boolean isNewInstance() {
		return bNewInstance[iSubSys];
	}

	/**
	 * 取得轉換後的財金總代號.
	 * 
	 * @param strTeqCode
	 *            付款機構代號(TEQ CODE或交換代號) <br>
	 * @param strPayeeAccount
	 *            收款人帳號
	 * @return 轉換後的財金總代號(若回傳為null則表示為未定義&不支援的轉換)
	 */
	public String getTransCode(String strTeqCode, String strPayeeAccount) {
		String strMappingCode = null;
		// 如果讀取成功,則繼續, 如果讀取失敗則返回null
		if (bRuleLoaded) {
			
			//固定為7碼填入
			strTeqCode = StringTK.rightPad(strTeqCode, 7, "0");
			
			//固定為14碼填入
			strPayeeAccount = StringTK.leftPad(strPayeeAccount, 14, "0");
			
			// Order matters: a code starting with 700 always goes to the ACH rule even if the
			// merged or CC files list it, and each branch that applies returns its own answer,
			// null included.
			if(achTransRules.checkCode(strTeqCode)) {
				strMappingCode = achTransRules.transCode(strTeqCode, strPayeeAccount);
			}
			else if(mergedTransRules.checkCode(strTeqCode)) {
				strMappingCode = mergedTransRules.transCode(strTeqCode);
			}
			
			/**
			 * 不是9開頭 && 項目代號不是0000 && 項目代號不是空白 ==> 以CC規則轉換
			 */
			else if (!strTeqCode.substring(0, 1).equals("9")
					&& (!strTeqCode.substring(3).equals("0000"))
					&& (!strTeqCode.substring(3).equals("    "))) {
				// For example 8121234 (first digit not 9, item code 1234) lands in this branch; if
				// the CC file lacks that exact 7-character code the result is null and the general
				// rules are not tried.
				if(ccTransRules.checkCode(strTeqCode)) {
					strMappingCode = ccTransRules.transCode(strTeqCode);
				}
			}
			/** 其他則進行最後的一般轉換規則 */
			else {
				
				// Reached by codes that start with 9 or whose item code is 0000 or four spaces,
				// e.g. 9120000 or 8120000.
				if(transRules.checkCode(strTeqCode))
					strMappingCode = transRules.transCode(strTeqCode, strPayeeAccount);
			}
		}
		return strMappingCode;
	}
}
