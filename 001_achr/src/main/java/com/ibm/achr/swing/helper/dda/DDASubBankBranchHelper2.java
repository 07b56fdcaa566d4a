package com.ibm.achr.swing.helper.dda;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.primitive.NullTK;
import com.ibm.achr.swing.helper.SubBankBranchHelper;

public class DDASubBankBranchHelper2 extends SubBankBranchHelper {
	
	public static enum BankGroupActiveType {
		/**
		 * 配回覆檔時，只顯示 Active 為 Y 的單位。
		 */
		ACTIVE_BANK_GROUP_ONLY,
		/**
		 * 配資料時，列出所有在 bank_group 的單位。
		 */
		ALL
	}

	private Logger _logger = LoggerFactory.getLogger(getClass());	
	/**
	 * ALL adds no N/R condition, so a new helper lists branches of both kinds until setTypeNR is
	 * called.
	 */
	private TypeNR _typeNR = TypeNR.ALL;
	private BankGroupActiveType _bankGroupActiveType = BankGroupActiveType.ALL;

	/**
	 * @param subAP
	 * @param idFromCol
	 */
	public DDASubBankBranchHelper2(SubAPBase subAP, String idFromCol) {
		super(subAP, idFromCol);
	}

	@Override
	@Deprecated
	public void registerSQL(String sql) {
		super.registerSQL(sql);
	}
	
	/**
	 * <li>可以選擇性帶入 Type 為 ALLOW_N_ONLY 或是 ALLOW_R_ONLY，會限制只抓取 ALLOW_N 或是 ALLOW_R，
	 * 預設是 ALL，不限制。
	 * @param nr TypeNR : (ALLOW_N_ONLY / ALLOW_R_ONLY / ALL)
	 */
	public void setTypeNR(TypeNR nr) {
		_typeNR = nr;
		// Each setter rebuilds the SQL at once, so the last setter call decides the query.
		refreshSQL();
	}

	/**
	 * <li>若爲 ACTIVE_BANK_GROUP_ONLY，則會加上 BG 需爲有效才抓取。
	 * <li>若爲 ALL，則不檢查 BG 是否有效。
	 * @param bgActType
	 */
	public void setBankGroupActiveType(BankGroupActiveType bgActType) {
		_bankGroupActiveType = bgActType;
		refreshSQL();
	}
	
	/**
	 * 根據是要配 N 還是 R 還有 BankGroup 是不是有效來決定 refresh SQL
	 */
	@Override
	protected void refreshSQL() {
		StringBuffer buf = new StringBuffer();
		buf.
			append(" select BRBK_ID, BRBK_NAME, tBg.BGBK_ID, tBg.BGBK_NAME, tBg.BGBK_ATTR ").
			append("   from ").append(_subAP.getDBSchema().getBranchBankTable(_subAP)).append(" as tBr, ").
			append(" BANK_GROUP as tBg ").
			append("  where ");
		// A null _opBkID counts as blank, so there is no OPBK_ID condition. Otherwise the value is
		// placed between quotes in the SQL text.
		if("".equals(NullTK.checkNull(_opBkID, ""))) {
			// OPBK_ID 為空白時不限定 OPBK_ID
			buf.
			append("    tBg.BGBK_ATTR not in ('5', '6') ");
		} else {
			buf.
			append("  tBg.OPBK_ID = '").append(NullTK.checkNull(_opBkID, "").replace("'", "''")).append("'").
			append("    and tBg.BGBK_ATTR not in ('5', '6') ");
		}		
		buf.
			append("    and tBr.BGBK_ID = tBg.BGBK_ID").
			append("    and tBg.ALLOW_ACHB='Y' ").
			// 限定支援 SD
			append(" and tBg.ALLOW_ACHB_SD='Y'").
			// 不顯示 BGBK_ID 0000011
			append(" and tBg.BGBK_ID <> '0000011' ");

		// Any field read here is still null if this runs from the superclass constructor, before
		// this class's field initializers. A null type adds no N/R condition, the same as ALL.
		if(_typeNR != null) {
			switch(_typeNR) {
			case ALLOW_N_ONLY:
				buf.append(" and tBr.ALLOW_ACHB_N='Y'");
				break;
			case ALLOW_R_ONLY:
				buf.append(" and tBr.ALLOW_ACHB_R='Y'");
				break;
			default:
				break;
			}
		}

		// A null type adds no ACTIVATE condition, the same as ALL.
		if(_bankGroupActiveType != null) {
			switch(_bankGroupActiveType) {
			case ACTIVE_BANK_GROUP_ONLY:
				buf.append(" and tBg.ACTIVATE='Y'");
				break;
			case ALL:
			default:
				break;
			}
		}

		buf.
			append("  order by BRBK_ID");
		
		// Checked for the same reason: during superclass construction _logger is not yet assigned.
		if(_logger != null)
			_logger.logDebug(this.getClass().getName() + " SQL=" + buf.toString());
		super.setSQL(buf.toString());
	}
	
	public static enum TypeNR {
		ALLOW_N_ONLY,
		ALLOW_R_ONLY,
		ALL
	}
}
