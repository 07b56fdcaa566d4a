/*
 * Builds branch lookup SQL that joins branches to BANK_GROUP, with extra filters chosen through
 * three enum settings. Each setter stores its value and rebuilds the SQL at once, so the settings
 * may be changed in any order and the latest combination applies. The group permission column stem
 * depends on the AP code. An ALL or null setting adds no condition.
 */
package com.ibm.achr.swing.helper.ach;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.primitive.NullTK;
import com.ibm.achr.swing.helper.SubBankBranchHelper;

public class ACHSubBankBranchHelper2 extends SubBankBranchHelper {
	
	public enum TxType {
		ALLOW_SD_ONLY,
		ALLOW_SC_ONLY,
		ALL,
	}
	
	public enum TypeNR {
		ALLOW_N_ONLY,
		ALLOW_R_ONLY,
		ALL,
	}
	
	public enum BankGroupActiveType {
		ACTIVE_BANK_GROUP_ONLY,
		ALL,
	}
	
	private Logger _logger = LoggerFactory.getLogger(this.getClass());
	
	/**
	 * Java runs field initializers only after the superclass constructor returns. If refreshSQL
	 * runs from there, these fields and _logger are still null, and the null checks in refreshSQL
	 * cover that case.
	 */
	private TxType _txType = TxType.ALL;
	private TypeNR _typeNR = TypeNR.ALL;
	private BankGroupActiveType _bankGroupActiveType = BankGroupActiveType.ALL;
	
	public ACHSubBankBranchHelper2(SubAPBase subAP, String opBkID) {
		super(subAP, opBkID);
	}

	/**
	 * Still delegates to the superclass, but this class installs its SQL through setSQL in
	 * refreshSQL.
	 */
	@Override
	@Deprecated
	public void registerSQL(String sqlString) {
		super.registerSQL(sqlString);
	}
	
	public void setTxType(TxType txType) {
		this._txType = txType;
		this.refreshSQL();
	}
	
	public void setTypeNR(TypeNR typeNR) {
		this._typeNR = typeNR;
		this.refreshSQL();
	}
	
	public void setBankGroupActiveType(BankGroupActiveType bankGroupActiveType) {
		this._bankGroupActiveType = bankGroupActiveType;
		this.refreshSQL();
	}

	protected void refreshSQL() {
		// The ACHB AP code gives the stem ALLOW_ACHB, and any other code gives ALLOW_ACH1. For
		// example, ACHB with ALLOW_SC_ONLY adds tBg.ALLOW_ACHB='Y' and tBg.ALLOW_ACHB_SC='Y'.
		String singalStr = SubAPBase.ApCode.ACHB.getAPCode().equals(_subAP.getAPCode()) ? "B" : "1";
		StringBuffer sql = new StringBuffer();
		sql.append(" select BRBK_ID, BRBK_NAME, tBg.BGBK_ID, tBg.BGBK_NAME, tBg.BGBK_ATTR ")
		   .append("   from ").append(_subAP.getDBSchema().getBranchBankTable(_subAP)).append(" as tBr, ")
		   .append(" BANK_GROUP as tBg ")
		   .append("  where ");
				// A null or empty _opBkID adds no OPBK_ID filter.
				if ("".equals(NullTK.checkNull(_opBkID, ""))) {
			        sql.append("    tBg.BGBK_ATTR not in ('5', '6') ");
				} else {
			        sql.append("  tBg.OPBK_ID = '").append(escapeLiteral(NullTK.checkNull(_opBkID, ""))).append("'")
			           .append("    and tBg.BGBK_ATTR not in ('5', '6') ");
		        }
		sql.append("    and tBr.BGBK_ID = tBg.BGBK_ID")		   
		   .append("    and tBg.ALLOW_ACH").append(singalStr).append("='Y' ");
		if (this._txType != null) {
			switch(this._txType){
			case ALLOW_SC_ONLY:
				sql.append(" and tBg.ALLOW_ACH").append(singalStr).append("_SC='Y'");
				break;
			case ALLOW_SD_ONLY:
				sql.append(" and tBg.ALLOW_ACH").append(singalStr).append("_SD='Y'");
				break;
			}
		}
		// The N/R filter reads the branch table's ALLOW_ACHB_N or ALLOW_ACHB_R whatever the AP
		// code is.
		if (this._typeNR != null) {
			switch(this._typeNR){
			case ALLOW_N_ONLY:
				sql.append(" and tBr.ALLOW_ACHB_N='Y'");
				break;
			case ALLOW_R_ONLY:
				sql.append(" and tBr.ALLOW_ACHB_R='Y'");
				break;
			}
		}

		if (this._bankGroupActiveType != null) {
			switch(this._bankGroupActiveType){
			case ACTIVE_BANK_GROUP_ONLY:
				sql.append(" and tBg.ACTIVATE='Y'");
			}
		}
				
		sql.append("  order by BRBK_ID");
		if (this._logger != null) {
			this._logger.logDebug(this.getClass().getName() + " SQL=" + sql.toString());
		}
		super.setSQL(sql.toString());
	}

	/**
	 * Doubles each single quote, so O'K becomes O''K inside the literal.
	 */
	private static String escapeLiteral(String value) {
		return value.replace("'", "''");
	}
}
