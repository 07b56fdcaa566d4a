package com.ibm.achr.iofile.rce.finder;

/**
 * One RCE_BRANCH row, loaded by RceBranchFinder and keyed by BRBK_ID.
 */
public class RceBranchAttr {
	public String	BGBK_ID;   //操作行
	public String	BRBK_ID;   //分行代號
	public String	TCH_ID;    //交換所代號
	public String	CHG_CODE;  //變更註記
}
