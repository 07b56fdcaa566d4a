/*
 * Lists originators from ACH_ORIGINATOR_SD whose ID appears as CP_CID in DDA_TXDATA_N rows of the
 * chosen month that have R_CP_RCODE '0'. It fixes the source to BY_N_ONLY and overrides
 * refreshSQL. The parent calls refreshSQL on construction and on each month change, so this query
 * replaces the parent's.
 */
package com.ibm.achr.swing.helper.dda;

import com.ibm.achr.common.apconstant.SubAPBase;

/**
 * Originator for CH2-8.3<br>
 *
 */
public class DDACH283CidHelper extends DDACidByTxMonthHelper {
	public DDACH283CidHelper(SubAPBase subAP, String txMonth){
		super(subAP, txMonth, DataSourceType.BY_N_ONLY);
	}
	
	@Override
	protected void refreshSQL(){
		StringBuffer sb = new StringBuffer();
		// The month is a string prefix with '01' and '31' appended. A month value M therefore
		// gives the string range M01 to M31 on TX_DATE.
		sb.append("with tx as (")
			.append("select distinct CP_CID ").append("\r\n")
			.append("  from DDA_TXDATA_N ").append("\r\n")
			.append(" where TX_DATE >= '").append(escapeSqlLiteral(super.getTxMonth())).append("01' ").append("\r\n")
			.append("   and TX_DATE <= '").append(escapeSqlLiteral(this.getTxMonth())).append("31' ").append("\r\n")
			.append("   and R_CP_RCODE = '0'").append("\r\n")
;	
		sb.append(") ").append(" select distinct ORI_ID, ORI_SNM ").append("\r\n")
			.append(" from ACH_ORIGINATOR_SD ").append("\r\n")
			.append(" where ORI_ID in (select CP_CID from tx) ").append("\r\n")
			.append(" order by ORI_ID").append("\r\n")
			;
		this.registerSQL(sb.toString());
	}

	/**
	 * Doubles single quotes so the value stays inside its quoted literal. Null stays null, which
	 * StringBuffer.append writes as the text null.
	 */
	private static String escapeSqlLiteral(String value){
		return value == null ? null : value.replace("'", "''");
	}
	
	
}//end class DDACH283CidHelper
