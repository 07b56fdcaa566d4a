/*
 * Checks the fields of one ACHP02 record and reports the first rule each field breaks. Every
 * method returns a ParseErrorCode fetched from the DDAErrorCodeList singleton by code, or null
 * when the value passes. The chkFmt methods look only at the strings themselves. The chkData
 * methods consult reference data: transaction ID attributes, change marks, branch attributes,
 * reply codes, earlier TxDataN rows and duplicate entries. Each lookup opens a finder or
 * DBTransaction that is built from the shared _subAP, and closes it in a finally block within the
 * same call. No state beyond _subAP is kept between calls, so the checks can be called in any
 * order.
 */
package com.ibm.achr.maintain.dda.parsing;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.primitive.NullTK;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.common.util.DateConverter;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.iofile.dda.achp02.ACHP02FormatChecker;
import com.ibm.achr.iofile.dda.errorcode.DDAErrorCodeList;
import com.ibm.achr.iofile.dda.finder.AdMarkFinder;
import com.ibm.achr.iofile.dda.finder.ExtRule001DupDataFinder;
import com.ibm.achr.iofile.dda.finder.OriginatorSDAttrKey;
import com.ibm.achr.iofile.dda.finder.OriginatorSDFinder;
import com.ibm.achr.iofile.dda.finder.RelateTxDataNFinder;
import com.ibm.achr.iofile.dda.finder.ReplyCodeFinder;
import com.ibm.achr.iofile.dda.finder.TxDataNAttr;
import com.ibm.achr.iofile.dda.model.DDAExtRule001Key;
import com.ibm.achr.iofile.dda.model.DDAItemKey;
import com.ibm.achr.iofile.dda.parsing.ACHP02Parser;
import com.ibm.achr.iofile.dda.parsing.UserNoRuleChecker;
import com.ibm.achr.iofile.errorcode.ParseErrorCode;
import com.ibm.achr.iofile.tk.DBAccessTK;
import com.ibm.achr.maintain.dda.model.BrBkAttr;
import com.ibm.achr.maintain.dda.model.DDADataFinder;
import com.ibm.achr.maintain.finder.TxIDAttrFinder;

import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * [DataChecker]類別(資料檢查)
 */
public class ACHP02DataChecker
{
	/**
	 * Set once by the constructor. Every database-backed check builds its finder or its
	 * DBTransaction schema name from this object.
	 */
	private SubAPBase 	_subAP = null;
	
	/**
		 * Constructor
		 * @param subAP
		 */
		public ACHP02DataChecker(SubAPBase subAP)
		{
			_subAP=subAP;
		}
	/**
	 * 檢查資料的正分屬檔序號欄位
	 * @param cpSEQ
	 * @return
	 */
	public ParseErrorCode chkFmtCP_SEQ(String cpSEQ)
	{ 
		//檢查序號欄位內資料格式
		if(false == StringUtils.isNumeric(cpSEQ))
			return DDAErrorCodeList.getInstance().getError("0001");
		
		// Reached when StringUtils.isNumeric holds. In commons-lang 2 that is true for an empty
		// string and false for null, so "" passes while null or " 12" returns 0001.
		return null;
	}
	/**
	 * 檢查資料的正分屬檔申請書類別
	 * @param cpTIX
	 * @return
	 */
	public ParseErrorCode chkFmtCP_TIX(String cpTIX)
	{
		// The blank test runs first, so null, empty or all-space values get 0028 rather than 0029.
		// isBlank is null-safe.
		if (StringUtils.isBlank(cpTIX))
		{
			return DDAErrorCodeList.getInstance().getError("0028");
		}
		
		//用於檢查申請書類別是否為英數字
		if(false == StringUtils.isAlphanumeric(cpTIX))
			return DDAErrorCodeList.getInstance().getError("0029");

		// StringUtils.isAlphanumeric uses Character.isLetterOrDigit, which also accepts non-ASCII
		// letters. This separate multibyte test is what rejects such characters, with the same
		// code 0029.
		if ((ACHP02Parser.hasMultipleByteChar(cpTIX)))
		{
			return DDAErrorCodeList.getInstance().getError("0029");
		}
		
		//檢查資料是否利用fullwidht space來補滿長度
		if(false == ACHP02FormatChecker.isValidData(cpTIX))
			return DDAErrorCodeList.getInstance().getError("0029");
		
		return null;
	}
	/**
	 * 檢查資料的正分屬檔理專分行代碼
	 * @param cpRBANK
	 * @return
	 */
	public ParseErrorCode chkFmtCP_RBANK(String cpRBANK)
	{ 
		// The length is measured after trim, but isNumeric sees the untrimmed value, so any space
		// fails. A null argument throws NullPointerException, so callers must pass a non-null
		// string. For example "0123456" passes and "012345 " returns 0030.
		if((cpRBANK.trim().length() == 7 && StringUtils.isNumeric(cpRBANK)))
			return null;
		else
			return DDAErrorCodeList.getInstance().getError("0030");

	}
	/**
	 * 檢查資料的正分屬檔統編
	 * @param cpCID
	 * @return
	 */
	public ParseErrorCode chkFmtCP_CID(String cpCID)
	{
		
		// trim() is called before isBlank, so cpCID must be non-null.
		if(StringUtils.isBlank(cpCID.trim()))
		{
				return DDAErrorCodeList.getInstance().getError("0003");
		}
		
		//檢查統編欄位內資料格式
		if(false == StringUtils.isAlphanumeric(StringUtils.stripEnd(cpCID,null)))
			return DDAErrorCodeList.getInstance().getError("0004");
		
		// The alphanumeric test above ran on stripEnd, so trailing padding such as "12345678  " is
		// accepted there. Multibyte characters and a leading space are rejected here and below,
		// all with code 0004.
		if ((ACHP02Parser.hasMultipleByteChar(cpCID)))
		{
			return DDAErrorCodeList.getInstance().getError("0004");
		}
		
		if (cpCID.startsWith(" "))
		{
			return DDAErrorCodeList.getInstance().getError("0004");
		}
		
		if(false == ACHP02FormatChecker.isValidData(cpCID))
			return DDAErrorCodeList.getInstance().getError("0004");
		
		return null;
	}
	/**
	 * 檢查資料的正分屬檔註冊類別
	 * @param cpRCLNO
	 * @return
	 */
	public ParseErrorCode chkFmtCP_RCLNO(String cpRCLNO)
	{ 
		// Blank returns 0048. isAlphanumericSpace then allows embedded and trailing spaces, so "AB
		// 12" is accepted by that test.
		if(StringUtils.isBlank(cpRCLNO))
			return DDAErrorCodeList.getInstance().getError("0048");
		
		//檢查註冊類別是否為英數字或空白
		if(false == StringUtils.isAlphanumericSpace(cpRCLNO))
			return DDAErrorCodeList.getInstance().getError("0006");
		
		if ((ACHP02Parser.hasMultipleByteChar(cpRCLNO)))
		{
			return DDAErrorCodeList.getInstance().getError("0006");
		}
		
		//檢查資料是否利用fullwidht space來補滿長度
		if(false == ACHP02FormatChecker.isValidData(cpRCLNO))
				return DDAErrorCodeList.getInstance().getError("0006");
		
		return null;
	}
	/**
	 * 檢查資料的正分屬檔代表人國民ID
	 * @param cpRID
	 * @return
	 */
	public ParseErrorCode chkFmtCP_RID(String cpRID)
	{
		// Same order as the CID check, using codes 0007 and 0008. Unlike the CID check, a null
		// value is handled here, because isBlank is null-safe.
		if(StringUtils.isBlank(cpRID))
		{
				return DDAErrorCodeList.getInstance().getError("0007");
		}
		
		//檢查代表人國民ID欄位內資料格式
		if(false == StringUtils.isAlphanumeric(StringUtils.stripEnd(cpRID,null)))
			return DDAErrorCodeList.getInstance().getError("0008");
		
		if ((ACHP02Parser.hasMultipleByteChar(cpRID)))
		{
			return DDAErrorCodeList.getInstance().getError("0008");
		}
		if (cpRID.startsWith(" "))
		{
			return DDAErrorCodeList.getInstance().getError("0008");
		}
		
		//檢查資料是否利用fullwidht space來補滿長度
		if(false == ACHP02FormatChecker.isValidData(cpRID))
			return DDAErrorCodeList.getInstance().getError("0008");
		
		return null;
	}
	
	/**
	 * 首字為國內法人(A~Z)
	 * @param cpRID
	 * @return 
	 */
	public ParseErrorCode chkFmtCapitalCP_RID(String cpRID)
	{	
		// Rejects only a value whose first character is a letter outside 'A'..'Z' (65 to 90).
		// "a123" returns 0050, "A123" returns null, and "1234" or a blank value also return null,
		// because Character.isLetter is false for digits.
		if(!StringUtils.isBlank(cpRID)){
			if(cpRID.length() >= 1){
				//首字為國內法人(A~Z)
				if(Character.isLetter(cpRID.charAt(0))){
					char cpChar = cpRID.charAt(0);
					if((cpChar >= 65 && cpChar <=90)){
						return null;
					}else{
						return DDAErrorCodeList.getInstance().getError("0050");
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * 檢查資料的正分屬檔 企業用戶編號
	 * @param cpUSERNO
	 * @return
	 */
	public ParseErrorCode chkFmtCP_USERNO(String cpUSERNO)
	{
		// Blank returns 0009. A leading space, multibyte characters, or a value refused by
		// isValidCpUserNo each return 0010, checked in that order.
		if(StringUtils.isBlank(cpUSERNO))
		{
			return DDAErrorCodeList.getInstance().getError("0009");
		}
		//檢查企業客戶編號欄位字元
		if (cpUSERNO.startsWith(" "))
		{
			return DDAErrorCodeList.getInstance().getError("0010");
		}
		//企業客戶編號不應為中文字
		if ((ACHP02Parser.hasMultipleByteChar(cpUSERNO)))
		{
			return DDAErrorCodeList.getInstance().getError("0010");
		}
		if(false == ACHP02FormatChecker.isValidCpUserNo(cpUSERNO))
		{
			return DDAErrorCodeList.getInstance().getError("0010");
		}
		return null;
	}
	/**
	 * 檢查資料的正分屬檔異動別
	 * @param cpADMARK
	 * @return
	 */
	public ParseErrorCode chkFmtCP_ADMARK(String cpADMARK)
	{	
		// Tests only for blankness. Whether the mark exists in the mark table is checked by
		// chkDataCP_ADMARK.
		if(StringUtils.isBlank(cpADMARK))
		{
			return DDAErrorCodeList.getInstance().getError("0031");
		}

		return null;
	}
	/**
	 * 檢查資料的正分屬檔狀態異動日
	 * @param cpDATE 
	 * @return 
	 */
	public ParseErrorCode chkFmtCP_DATE(String cpDATE)
	{ 
		//檢查日期之長度
		 if (cpDATE.trim().length() != 8)
		 {
			// A null date throws NullPointerException at trim(). "1234567 " trims to 7 characters
			// and fails here before the calendar check below runs.
			return DDAErrorCodeList.getInstance().getError("0012");
		 }
		//檢查日期合法性
		 if(false == DateConverter.isTwDateLegal(cpDATE))
		 {
			return DDAErrorCodeList.getInstance().getError("0012");
		 }
		return null;
	}
	/**
	 * 檢查資料的正分屬檔業務連鎖
	 * @param cpPBANK
	 * @return
	 */
	public ParseErrorCode chkFmtCP_PBANK(String cpPBANK)
	{ 
		//7位分行代碼
		if((cpPBANK.trim().length() == 7 && StringUtils.isNumeric(cpPBANK)))
			return null;
		else
			return DDAErrorCodeList.getInstance().getError("0032");

	}
	/**
	 * 檢查資料的正分屬檔註解欄位
	 * @param cpNOTE
	 * @return
	 */
	public ParseErrorCode chkFmtCP_NOTE(String cpNOTE)
	{ 
		// A blank note is still passed to isValidData, which can return 0033. A non-blank note
		// returns 0023 when it has multibyte characters, otherwise 0033 when isValidCpNote refuses
		// it.
		if(StringUtils.isBlank(cpNOTE))
		{
			if(!ACHP02FormatChecker.isValidData(cpNOTE))
				return DDAErrorCodeList.getInstance().getError("0033");
			}
		else
		{
			if ((ACHP02Parser.hasMultipleByteChar(cpNOTE)))
			{
				return DDAErrorCodeList.getInstance().getError("0023");
			}
			if(!ACHP02FormatChecker.isValidCpNote(cpNOTE))
				return DDAErrorCodeList.getInstance().getError("0033");
		}

		return null;
	}
	/**
	 * 檢查資料的正分屬檔無用戶編號回應代碼
	 * @param cpRCODE
	 * @return
	 */

	public ParseErrorCode chkFmtNItemCP_RCODE(String cpRCODE)
	{ 
		//不為blank
		if(!StringUtils.isBlank(cpRCODE) )
			return DDAErrorCodeList.getInstance().getError("0015");

		//檢查資料是否利用fullwidht space來補滿長度
		if(false == ACHP02FormatChecker.isValidData(cpRCODE))
				return DDAErrorCodeList.getInstance().getError("0015");

		// Reached only when the reply code is blank and its padding passes isValidData. Any
		// non-blank value returned 0015 above.
		return null;
	}
	
	/**
	 * A blank amount must pass isValidData. Otherwise the trimmed amount must be all digits and at
	 * most 8 characters long. " 12345678" passes, while "123456789" and "12.5" return 0054.
	 */
	public ParseErrorCode chkFmtCP_LIMIT_AMT(String amt)
	{
		if(StringUtils.isBlank(amt))
		{
			//檢查空白限額資料是否有效
			if(false == ACHP02FormatChecker.isValidData(amt))
				return DDAErrorCodeList.getInstance().getError("0054");	
		}
		else
		{
			if(false == StringUtils.isNumeric(amt.trim()))
				return DDAErrorCodeList.getInstance().getError("0054");
			
			if(amt.trim().length() > 8)
				return DDAErrorCodeList.getInstance().getError("0054");
			
		}
		
		return null;
	}
	
	/**
	 * 檢查轉入轉出
	 * @param cpCNTYPE
	 * @return
	 */
	public ParseErrorCode chkFmtCP_CNTYPE(String cpCNTYPE)
	{
		// contains() is a substring test, so a non-blank value passes when it appears anywhere in
		// " 1234". "2", "12" and " 1" pass; "5" and "21" return 0057.
		if(StringUtils.isBlank(cpCNTYPE))
		{
			//檢查空白轉入轉出資料是否有效
			if(false == ACHP02FormatChecker.isValidData(cpCNTYPE))
				return DDAErrorCodeList.getInstance().getError("0057");
		}
		else
		{
			if(false == " 1234".contains(cpCNTYPE))
				return DDAErrorCodeList.getInstance().getError("0057");
		}
		
		return null;
	}
	
	/**
	 * 
	 * @param txCPCNType
	 * @param type
	 * @param txID
	 * @param cp_tix
	 * @return
	 */
	public ParseErrorCode chkDataNItemCP_CNTYPE(String txCPCNType ,String type , String txID , String cp_tix)
	{
		// Type H or E together with txID 582 to 585 makes the field mandatory (0060). For 584 the
		// value must be a substring of "1234", and for the others of "123", otherwise 0057. Every
		// other combination requires a blank value, otherwise 0059.
		if(("H".equals(type) || ("E".equals(type))) && ("582".equals(txID) || "583".equals(txID) || "584".equals(txID) || "585".equals(txID)))
		{
			if(StringTK.isBlank(txCPCNType))
			{
				return DDAErrorCodeList.getInstance().getError("0060");
			}
			//584 轉入轉出可為1、2、3、4, 其餘可為1、2、3
			if("584".equals(txID))
			{
				if(false== "1234".contains(txCPCNType))
					return DDAErrorCodeList.getInstance().getError("0057");
					
			}else if(false== "123".contains(txCPCNType)){
				return DDAErrorCodeList.getInstance().getError("0057");
			}
		}
		else
		{
			if(false == StringUtils.isBlank(txCPCNType))
			{
				return DDAErrorCodeList.getInstance().getError("0059");
				
			}
		}
		
		return null;
		
	}
	
	/**
	 * 檢查Tx_ID的統編與CP統編是否相同
	 * @param txID
	 * @param lnchID
	 * @param cpCID
	 * @return
	 */
	
	public ParseErrorCode chkDataRelateTxID_CID(String txID, String lnchID, String cpCID)
	{
		// The originator lookup key is the pair of launcher ID and transaction ID.
		OriginatorSDAttrKey key = new OriginatorSDAttrKey();
		key.lnchrID= lnchID;
		key.txID=txID;
		OriginatorSDFinder localOO = new OriginatorSDFinder(_subAP,1);
		OriginatorSDFinder.OriginatorSDAttr[] arrOO = localOO.get(key);
		// A null or empty result returns 0026 before the loop runs.
		if (arrOO == null || arrOO.length == 0)
		{
			return DDAErrorCodeList.getInstance().getError("0026");
		}
		//僅依第一筆資料判斷
		for ( OriginatorSDFinder.OriginatorSDAttr attr : arrOO )
		{
			String lnchrBk = attr.lnchrBk;
			// The loop body returns on its first pass either way, so only arrOO[0].isAllow(cpCID)
			// decides the result. The return after the loop is not reached for a non-empty array.
			if ( !attr.isAllow(cpCID) )
			{
				return DDAErrorCodeList.getInstance().getError("0027");
			}
			return null;
		}
		
		return null;
	}
	
	//======================================================
    // CP Data Check
    //======================================================
	
    public ParseErrorCode chkDataCP_TIX(String cpTIX)throws Exception
    {
    	// Both an unknown ID and a txType other than "SD" return 0002, so callers cannot tell
    	// these two cases apart.
    	TxIDAttrFinder.TxIDAttr attr = new TxIDAttrFinder(_subAP).findByID(cpTIX);
    	//查無申請書類別
    	if(attr == null) {
    		return DDAErrorCodeList.getInstance().getError("0002");
    	}
    	//申請書類別為非 SD 帳戶檔申請書
    	if(!"SD".equals(attr.txType)) {
    		return DDAErrorCodeList.getInstance().getError("0002");
    	}
		return null;
	}
    
    /**
	 * 檢查資料的正分屬檔異動別, 存檔控制表的異動別代號.
	 * @param cpADMARK
	 * @return
	 */
	public ParseErrorCode chkDataCP_ADMARK(String cpADMARK)
		throws Exception
	{
		// A fresh AdMarkFinder is created on every call. Any mark it does not contain returns
		// 0011.
		if ( !(new AdMarkFinder(_subAP)).contains(cpADMARK) )
		{
			return DDAErrorCodeList.getInstance().getError("0011");
		}
		return null;
	}

	/**
	 * 檢查資料的正分屬檔業務連鎖
	 * @param cpPBANK
	 * @param opbkID
	 * @return
	 */
	public ParseErrorCode chkDataNItemCP_PBANK(String cpPBANK, String opbkID)
		throws Exception
	{
		// A new transaction is opened for each call and closed in finally, including on early
		// returns and on exceptions. If the DBTransaction constructor throws, dbTx is still null
		// when closeDBTransaction runs.
		DBTransaction dbTx = null;
		try 
		{
			dbTx = new DBTransaction(_subAP.getDBSchema().getSchemaName());
			
			BrBkAttr attr = (new DDADataFinder(dbTx)).findBranchAttr(cpPBANK);
			if ( attr == null )
			{
				return DDAErrorCodeList.getInstance().getError("0014");
			}
			// The checks run in a fixed order and the first failure wins: unknown branch 0014,
			// bgbkAttr "5" 0022, allowSDAchb or allowNAchb not "Y" 0044, bgbkID "0000011" 0044,
			// then an opbkID mismatch 0020.
			if ( "5".equals(attr.bgbkAttr) )
			{
				//此分行已被撤銷
				return DDAErrorCodeList.getInstance().getError("0022");
			}
			if ( !"Y".equals(attr.allowSDAchb) || !"Y".equals(attr.allowNAchb) )
			{
				return DDAErrorCodeList.getInstance().getError("0044");
			}
			//總行代號 0000011 不得收檔
			if ( "0000011".equals(attr.bgbkID) )
			{	
				return DDAErrorCodeList.getInstance().getError("0044");
			}
			//業務連鎖應等於分行的 opbkID
			if (opbkID!=null && !opbkID.equals(attr.opbkID) )
			{
				// The opbkID comparison is skipped entirely when the caller passes null.
				return DDAErrorCodeList.getInstance().getError("0020");
			}
			
		}//釋放DB連線
		finally 
	    {
			DBAccessTK.closeDBTransaction(dbTx);
		}
		return null;
	}
	
	/**
	 * 檢查資料的正分屬檔理專分行代碼.
	 * @param cpRBANK
	 * @return
	 */
	public ParseErrorCode chkDataNItemCP_RBANK(String cpRBANK)
		throws Exception
	{
		DBTransaction dbTx = null;
		try 
		{
			dbTx = new DBTransaction(_subAP.getDBSchema().getSchemaName());
			
			BrBkAttr attr = (new DDADataFinder(dbTx)).findBranchAttr(cpRBANK);
			if ( attr == null )
			{
				// Same sequence as the PBANK check, using codes 0005, 0021 and 0045. There is no
				// opbkID comparison here.
				return DDAErrorCodeList.getInstance().getError("0005");
			}
			if ( "5".equals(attr.bgbkAttr) )
			{
				//此分行已被撤銷
				return DDAErrorCodeList.getInstance().getError("0021");
			}
			if ( !"Y".equals(attr.allowSDAchb) || !"Y".equals(attr.allowNAchb) )
			{
				return DDAErrorCodeList.getInstance().getError("0045");
			}
			//總行代號 0000011 不得收檔
			if ( "0000011".equals(attr.bgbkID) )
			{
				return DDAErrorCodeList.getInstance().getError("0045");
			}
			
		}//釋放DB連線
		finally 
	    {
			DBAccessTK.closeDBTransaction(dbTx);
		}
		return null;
	}

	
	public ParseErrorCode chkFmtRItemCP_RCODE(String cpRCODE)
	{ 
		if (StringUtils.isBlank(cpRCODE))
		{
			// Only blankness is checked here. Whether the code is valid is decided by
			// chkDataRItemCP_RCODE.
			return DDAErrorCodeList.getInstance().getError("0035");
		}
		return null;
	}
	
	/**
	 * 檢查資料的正分屬檔回應代碼.
	 * @param strCpRCODE
	 * @param strCpTIX
	 * @param strCpNOTE
	 * @return
	 */
	public ParseErrorCode chkDataRItemCP_RCODE(
			String strCpRCODE, 
			String strCpTIX, 
			String strCpNOTE)
	{
		// containsKey is tested before get, so finder.get never has to handle an unknown code.
		ReplyCodeFinder finder = new ReplyCodeFinder(_subAP);

		//(1) 非有效類別代碼	    
		if ( false == finder.containsKey(strCpRCODE) )
		{
			return DDAErrorCodeList.getInstance().getError("0016");
		}
		//(2) 回應代碼所屬類別限制
		if ( !finder.get(strCpRCODE).isAllow(strCpTIX) )
		{
			return DDAErrorCodeList.getInstance().getError("0036");
		}
		//(3) 不可為共用代碼
		if ( "3".equals(strCpRCODE) )
		{
			String tmp = strCpNOTE;
			// Applies only when the reply code is "3". The comparison is lexicographic, so "590"
			// and "5900" both fall inside "581".."599" and return 0051, while "6" does not. A null
			// note throws NullPointerException.
			if ( tmp.compareTo("581") >= 0 && tmp.compareTo("599") <= 0 )
			{
				return DDAErrorCodeList.getInstance().getError("0051");
			}
		}
		return null;
	}
	
	public ParseErrorCode chkDataRItemCP_PBANK(String cpPBANK)
		throws Exception
	{
		DBTransaction dbTx = null;
		try 
		{
			dbTx = new DBTransaction(_subAP.getDBSchema().getSchemaName());
			
			BrBkAttr attr = (new DDADataFinder(dbTx)).findBranchAttr(cpPBANK);
			if ( attr == null )
			{
				return DDAErrorCodeList.getInstance().getError("0014");
			}
			if ( "5".equals(attr.bgbkAttr) )
			{
				//此分行已被撤銷
				return DDAErrorCodeList.getInstance().getError("0022");
			}
			// In the reply-side check the branch must allow both SD and R (allowRAchb). There is
			// no bgbkID or opbkID rule, and failure returns 0047.
			if ( !"Y".equals(attr.allowSDAchb) || !"Y".equals(attr.allowRAchb) )
			{
				return DDAErrorCodeList.getInstance().getError("0047");
			}
			
		}//釋放DB連線
		finally 
	    {
			DBAccessTK.closeDBTransaction(dbTx);
		}
		return null;
	}
	
	public ParseErrorCode chkDataRItemCP_RBANK(String cpRBANK, String opbkID)
		throws Exception
	{
		DBTransaction dbTx = null;
		try 
		{
			dbTx = new DBTransaction(_subAP.getDBSchema().getSchemaName());
			
			BrBkAttr attr = (new DDADataFinder(dbTx)).findBranchAttr(cpRBANK);
			if ( attr == null )
			{
				return DDAErrorCodeList.getInstance().getError("0005");
			}
			if ( "5".equals(attr.bgbkAttr) )
			{
				//此分行已被撤銷
				return DDAErrorCodeList.getInstance().getError("0021");
			}
			// Like the PBANK reply check, with codes 0005, 0021 and 0046. In addition, a non-null
			// opbkID must equal the branch's opbkID, otherwise 0019.
			if ( !"Y".equals(attr.allowSDAchb) || !"Y".equals(attr.allowRAchb) )
			{
				return DDAErrorCodeList.getInstance().getError("0046");
			}
			//在回覆檔, 業務連鎖應等於分行的 opbkID
			if ( opbkID!=null && !opbkID.equals(attr.opbkID) )
			{
				return DDAErrorCodeList.getInstance().getError("0019");
			}
			
		}//釋放DB連線
		finally 
	    {
			DBAccessTK.closeDBTransaction(dbTx);
		}
		return null;
	}
	
	/**
	 * 須於先前的 TxDataN 存有本次正分屬檔所要回應的 [CP_SEQ + CP_CID + CP_DATE + CP_PBANK] 資料！
	 * @param cpContent
	 * @return
	 */
	public ParseErrorCode chkDataRelateNItemMatch(Map<String, String> cpContent)
		throws Exception
	{
		RelateTxDataNFinder finder = new RelateTxDataNFinder(_subAP);
		try 
		{
			// The connection is opened inside try, so the finally block releases it even if the
			// lookup or a comparison throws.
			finder.initConnection();
			// The earlier row is located by sequence, CID, date and PBANK. Missing map entries
			// become "", and no matching row returns 0017.
			TxDataNAttr attr = finder.findTxDataN(
						NullTK.checkNull(cpContent.get("CP_SEQ"),""),
						NullTK.checkNull(cpContent.get("CP_CID"),""),
						NullTK.checkNull(cpContent.get("CP_DATE"),""),
						NullTK.checkNull(cpContent.get("CP_PBANK"),""));
			
			if ( attr == null )
			{
				return DDAErrorCodeList.getInstance().getError("0017");
			}
			
			//trim 需使用 StringUtils.stripEnd()
			//check CP_TIX
			String local 	= NullTK.checkNull(attr.getCP_TIX(),"");
			String input 	= NullTK.checkNull(cpContent.get("CP_TIX"),"");
			// stripEnd removes trailing padding on both sides before the comparison. Leading
			// spaces still count as a difference.
			if ( !StringUtils.stripEnd(local,null).equals(StringUtils.stripEnd(input,null)) )
			{
				return DDAErrorCodeList.getInstance().getError("0037");
			}
			
			//check CP_RBANK
			local 	= NullTK.checkNull(attr.getCP_RBANK(),"");
			input 	= NullTK.checkNull(cpContent.get("CP_RBANK"),"");
			if ( !StringUtils.stripEnd(local,null).equals(StringUtils.stripEnd(input,null)) )
			{
				return DDAErrorCodeList.getInstance().getError("0038");
			}
			
			//check CP_RCLNO
			local 	= NullTK.checkNull(attr.getCP_RCLNO(),"");
			input 	= NullTK.checkNull(cpContent.get("CP_RCLNO"),"");
			// Both sides are trimmed and passed through the same StringTK.leftPad call with width
			// 14 and "0". Values that differ only in what that padding adds therefore compare
			// equal.
			if ( !StringTK.leftPad(local.trim(),14,"0").equals(StringTK.leftPad(input.trim(),14,"0")) )
			{
				return DDAErrorCodeList.getInstance().getError("0039");
			}
			
			//check CP_RID
			local 	= NullTK.checkNull(attr.getCP_RID(),"");
			input 	= NullTK.checkNull(cpContent.get("CP_RID"),"");
			// Unlike the other fields, the representative ID is compared ignoring case, so "a123"
			// matches "A123".
			if ( !StringUtils.stripEnd(local, null).equalsIgnoreCase(StringUtils.stripEnd(input, null)) )
			{
				return DDAErrorCodeList.getInstance().getError("0040");
			}
			
			//check CP_USERNO
			local 	= NullTK.checkNull(attr.getCP_USERNO(),"");
			input 	= NullTK.checkNull(cpContent.get("CP_USERNO"),"");
			if ( !StringUtils.stripEnd(local,null).equals(StringUtils.stripEnd(input,null)) ) 
			{
				return DDAErrorCodeList.getInstance().getError("0041");
			}
			
			//check CP_ADMARK
			local 	= NullTK.checkNull(attr.getCP_ADMARK(),"");
			input 	= NullTK.checkNull(cpContent.get("CP_ADMARK"),"");
			if ( !StringUtils.stripEnd(local,null).equals(StringUtils.stripEnd(input,null)) )
			{
				return DDAErrorCodeList.getInstance().getError("0042");
			}
			
			//check CP_NOTE
			local 	= NullTK.checkNull(attr.getCP_NOTE(),"");
			input 	= NullTK.checkNull(cpContent.get("CP_NOTE"),"");
			if ( !StringUtils.stripEnd(local,null).equals(StringUtils.stripEnd(input,null)) )
			{
				return DDAErrorCodeList.getInstance().getError("0043");
			}
			
            //check CP_LIMIT_AMT	
			local	= NullTK.checkNull(attr.getCP_LIMIT_AMT(),"");
			input	= NullTK.checkNull(cpContent.get("CP_LIMIT_AMT"),"");
			// Both amounts are normalized by paddingCpLimitAmt with a space pad before being
			// compared. A mismatch returns 0055.
			if(!(ACHP02FormatChecker.paddingCpLimitAmt(local, ' ').equals(ACHP02FormatChecker.paddingCpLimitAmt(input, ' '))))
			{
				return DDAErrorCodeList.getInstance().getError("0055");
			}
			
			//check CP_CNTYPE
			local	= NullTK.checkNull(attr.getCP_CNTYPE()," ");	
			input	= NullTK.checkNull(cpContent.get("CP_CNTYPE")," ");
			String cpRCode11 = NullTK.checkNull(cpContent.get("CP_RCODE")," ");
			
			// A stored row with TIX "585" and mark "O" is validated against the reply code instead
			// of being compared with the stored value. Reply "0" needs a value from "123" (a space
			// gives 0060). Any other reply accepts " 123". Every other row must match the stored
			// value exactly, without stripping, otherwise 0058.
			if("585".equals(attr.getCP_TIX()) && "O".equals(attr.getCP_ADMARK())){
				if("0".equals(cpRCode11)){
					//正常回應，轉入轉出須為1、2、3
					if(" ".equals(input)){
						return DDAErrorCodeList.getInstance().getError("0060");
					}else if(false == "123".contains(input)){
						return DDAErrorCodeList.getInstance().getError("0057");
					}else{
						return null;
					}
				}else{
					//非正常回應
					if(false == " 123".contains(input))
						return DDAErrorCodeList.getInstance().getError("0057");
					else 
						return null;	
				}
			}else if(false == input.equals(local)){
				return DDAErrorCodeList.getInstance().getError("0058");
			}
			
		}//釋放 DB 連線
		finally 
		{
			if ( finder != null ) finder.releaseConnection();
		}
		return null;
	}
	
	public ParseErrorCode chkDataCP_DATE(String cpDATE, String _cpCHGDATE)
	{ 
		// If either date fails the calendar check, this method returns null and leaves the error
		// to the format checks. For two legal 8-digit dates, string order equals date order, so a
		// status date later than the change date returns 0049.
		if(!DateConverter.isTwDateLegal(_cpCHGDATE))
			return null;
		else
		{
				if(!DateConverter.isTwDateLegal(cpDATE))
					return null;
				else
		           if(cpDATE.compareTo(_cpCHGDATE)>0)
						  return DDAErrorCodeList.getInstance().getError("0049");
		}

		return null;
	}
	/**
	 * 檢查資料的正分屬檔狀態異動日
	 * @param cpDATE 
	 * @return 
	 */
	public ParseErrorCode chkDataNItemCP_DATE(String cpDATE)
	{ 
		 // Illegal dates pass here. Legal dates that sort at or before the fixed string "00910607"
		 // return 0013.
		 if(DateConverter.isTwDateLegal(cpDATE))
	           if(cpDATE.compareTo("00910607")<=0)
					return DDAErrorCodeList.getInstance().getError("0013");
		return null;
	}
	/**
	 * 類別為 H/E 時, 依 583(台水)、584(台電) 規則檢查用戶編號
	 * @param cpUSERNO
	 * @param cpRCLNO
	 * @param cpTIX
	 * @return
	 */
	public ParseErrorCode chkDataRuleCP_USERNO(String cpUSERNO, String cpRCLNO, String cpTIX)
	{ 
		// Applies only to TIX "H" or "E". Trailing spaces are stripped and null becomes "" before
		// a new UserNoRuleChecker validates RCLNO "583" or "584". Any other RCLNO passes, and a
		// failed check returns 0052.
		if(("H".equals(cpTIX) ||("E".equals(cpTIX))))
		{
			cpUSERNO = (cpUSERNO == null ? "" : StringUtils.stripEnd(cpUSERNO,null));
			if("583".equals(cpRCLNO))
			{
				if(false == (new UserNoRuleChecker()).chkTaiWaterData(cpUSERNO))
				{
					return DDAErrorCodeList.getInstance().getError("0052");
				}
			}
			else if("584".equals(cpRCLNO))
			{
				if(false == (new UserNoRuleChecker()).chkTaiPowerData(cpUSERNO))
				{
					return DDAErrorCodeList.getInstance().getError("0052");
				}
			}
				
		}
		return null;
	}
	
	public ParseErrorCode chkDataNExtRule001(
			String ruleID,
			DDAExtRule001Key extKey,
			DDAItemKey itemKey)
		throws Exception
	{
		// The duplicate lookup is scoped by ruleID. Only a null result means no duplicates, so
		// even an empty array yields 0053 with the finder's info message set as the note.
		ExtRule001DupDataFinder finder = new ExtRule001DupDataFinder(_subAP,ruleID);
		
		//建立 DB 連線
		try 
		{ 
			finder.initConnection();
			
			ExtRule001DupDataFinder.DupEntry[] results = finder.findDupData(extKey,itemKey);
			if ( results == null ) return null;

			ParseErrorCode errCode = DDAErrorCodeList.getInstance().getError("0053");
			errCode.setNote(finder.toInfoMsg(results));
			return errCode;
			
		} 
		//釋放 DB 連線
		finally
		{ 
			// finder is created before the try and is never null, so the connection is always
			// released.
			if ( finder != null ) finder.releaseConnection();
		}
	}
	
	/**
	 * 類別為 H/E 且有填限額時, 限額應填 0
	 * @param txId
	 * @param amt
	 */
	public ParseErrorCode chkDataNItemCP_LIMIT_AMT(String txId, String amt)
	{
		chkFmtCP_LIMIT_AMT(amt);
		// For H or E with a non-blank amount, the raw amount, with no trimming, must equal
		// paddingCpLimitAmt("0", '0') exactly, otherwise 0056. Other transaction IDs and blank
		// amounts pass.
		if ( StringUtils.isNotBlank(amt) && ( "H".equals(txId) || "E".equals(txId) ))
		{
			if ( !ACHP02FormatChecker.paddingCpLimitAmt("0",'0').equals(amt) ) return DDAErrorCodeList.getInstance().getError("0056");
		}
		return null;
	}

}
