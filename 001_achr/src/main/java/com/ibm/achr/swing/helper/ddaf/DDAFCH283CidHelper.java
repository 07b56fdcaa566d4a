/*
 * Lists originator IDs and short names taken from DDAF_TXDATA_N rows in the given month whose
 * R_CP_RCODE is '0'.
 */
package com.ibm.achr.swing.helper.ddaf;

import com.ibm.achr.common.apconstant.SubAPBase;

/**
 * 只取 DDAF_TXDATA_N 中該月份成功交易的 CP_CID，對應 DDAF_ACH_ORIGINATOR_SD 的 ORI_ID 與 ORI_SNM。
 */
public class DDAFCH283CidHelper extends DDAFCidByTxMonthHelper {

	public DDAFCH283CidHelper(SubAPBase subAP, String txMonth) {
		super(subAP, txMonth, DataSourceType.BY_N_ONLY);
	}

	@Override
	protected void refreshSQL() {
		// TX_DATE is compared as a string from the month value plus "01" to the month value plus
		// "31". That range covers every day of shorter months too, since no stored day there
		// exceeds 31.
		StringBuffer buf = new StringBuffer();
		buf.
			append("with tx as (").
			append("select distinct CP_CID ").append("\r\n").
			append("  from DDAF_TXDATA_N ").append("\r\n").
			append(" where TX_DATE >= '").append(super.getTxMonth()).append("01' ").append("\r\n").
			append("   and TX_DATE <= '").append(this.getTxMonth()).append("31' ").append("\r\n").
			append("   and R_CP_RCODE = '0'").append("\r\n").
			// 不限定 TRANS_TYPE
			append(") ").
			append(" select distinct ORI_ID, ORI_SNM ").append("\r\n").
			append(" from DDAF_ACH_ORIGINATOR_SD ").append("\r\n").
			append(" where ORI_ID in (select CP_CID from tx) ").append("\r\n").
			append(" order by ORI_ID").append("\r\n");

		// The query goes through registerSQL, and the data source type given to the base
		// constructor plays no part here.
		registerSQL(buf.toString());
	}
		
}
