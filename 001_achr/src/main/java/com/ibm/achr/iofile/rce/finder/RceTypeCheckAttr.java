package com.ibm.achr.iofile.rce.finder;

/*RCE_TYPE 退票類型*/
public class RceTypeCheckAttr {
	/**
	 * One RCE_TYPE row, loaded by RceTypeCheckFinder and keyed by RTN_TYPE.
	 */
	public String	 RTN_TYPE;  //退票類型
	public String	 OVER_AREA; //是否跨區
	public String    SAME_BANK;//是否同總行
	public String    CODE_GROUP;//退票理由代碼組別
	public String	 BRH_FLAG0;
	public String	 BRH_FLAG1;
	public String	 BRH_FLAG2;
	public String	 ACC_CODE; //科目代號
}
