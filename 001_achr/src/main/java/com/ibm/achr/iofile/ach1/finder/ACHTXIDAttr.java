package com.ibm.achr.iofile.ach1.finder;

import java.math.BigDecimal;

public class ACHTXIDAttr {

	public String sTXID; // 交易代號

	public String sTXTYPE; //CR/DB

	public BigDecimal sAMT_U_LIMIT;//金額上限

	public String sALLOW_N; //非預設

	public String sALLOW_R; // 預設

	
}
