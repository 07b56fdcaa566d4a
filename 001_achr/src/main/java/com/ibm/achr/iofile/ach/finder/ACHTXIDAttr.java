package com.ibm.achr.iofile.ach.finder;

import java.math.BigDecimal;

/**
 * <p>
 * ACH_TXID
 * </p>
 */
public class ACHTXIDAttr {

	/** <p>交易代號</p> **/
	public String sTXID;
	
	/** <p>交易類別</p> **/
	public String sTXTYPE;
	
	/** <p>金額上限</p> **/
	public BigDecimal sAMT_U_LIMIT;
	
	/** <p>ALLOW_N</p> **/
	public String sALLOW_N;
	
	/** <p>ALLOW_R</p> **/
	public String sALLOW_R;

}
