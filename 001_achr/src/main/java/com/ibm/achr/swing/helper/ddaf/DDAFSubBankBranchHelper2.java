/*
 * Builds a variant of the branch pick-list query that also excludes one bank group and can add a
 * per-branch N or R permission filter. setTypeNR and setBankGroupActiveType each store their value
 * and then call refreshSQL at once, so the SQL passed to the superclass through setSQL follows the
 * latest setter call. The assembled statement is also written to the debug log.
 */
package com.ibm.achr.swing.helper.ddaf;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.primitive.NullTK;
import com.ibm.achr.swing.helper.SubBankBranchHelper;

public class DDAFSubBankBranchHelper2 extends SubBankBranchHelper {
   /**
    * NR種類
    * ALLOW_N_ONLY: 可供發送授權N交易使用
    * ALLOW_R_ONLY: 可供發送授權R交易使用
    * ALL: 全部
    */
   public enum TypeNR {
      ALLOW_N_ONLY, ALLOW_R_ONLY, ALL
   };

   /**
    * BankGroup狀態過濾
    * ACTIVE_BANK_GROUP_ONLY: 只抓取可使用的 BankGroup
    * ALL: 所有的 BankGroup
    */
   public enum BankGroupActiveType {
      ACTIVE_BANK_GROUP_ONLY, ALL
   };

   private Logger _logger = LoggerFactory.getLogger(this.getClass());
   /**
    * Defaults to ALL, which adds no branch-level N/R condition to the query.
    */
   private TypeNR _typeNR = TypeNR.ALL;
   private BankGroupActiveType _bankGroupActiveType = BankGroupActiveType.ALL;

   /**
    * Constructor
    * @param subAP the sub application
    */
   public DDAFSubBankBranchHelper2(SubAPBase subAP, String columnTitle) {
      super(subAP, columnTitle);
   }

   @Deprecated
   @Override
   public void registerSQL(String SQL) {
      super.registerSQL(SQL);
   }

   public void setTypeNR(TypeNR typeNR) {
      _typeNR = typeNR;
      this.refreshSQL();
   }

   public void setBankGroupActiveType(BankGroupActiveType bankGroupActiveType) {
      _bankGroupActiveType = bankGroupActiveType;
      this.refreshSQL();
   }

   protected void refreshSQL() {
      StringBuffer sSQL = new StringBuffer();
      sSQL.append(" select BRBK_ID, BRBK_NAME, tBg.BGBK_ID, tBg.BGBK_NAME, tBg.BGBK_ATTR ")
            .append("   from ").append(_subAP.getDBSchema().getBranchBankTable(_subAP)).append(" as tBr, ")
            .append(_subAP.getDBSchema().getBankGroupTable(_subAP)).append(" as tBg ").append("  where ");

      if ("".equals(NullTK.checkNull(_opBkID, ""))) {
         sSQL.append("    tBg.BGBK_ATTR not in ('5', '6') ");
      } else {
         // escape quotes so the id cannot break out of the SQL literal
         sSQL.append("  tBg.OPBK_ID = '").append(NullTK.checkNull(_opBkID, "").replace("'", "''")).append("'")
               .append("    and tBg.BGBK_ATTR not in ('5', '6') ");
      }
//排除 0000011
      sSQL.append("    and tBr.BGBK_ID = tBg.BGBK_ID").append(" and tBg.ALLOW_DDAF_SD='Y'")
      .append(" and tBg.BGBK_ID <> '0000011' ");

      // The null check is needed because a switch on a null enum throws NullPointerException, so a
      // null type behaves like ALL. For example, ALLOW_R_ONLY appends " and tBr.ALLOW_DDAF_R='Y'"
      // just before the ORDER BY, while ALL appends nothing.
      if (_typeNR != null) {
         switch (_typeNR) {
            case ALLOW_N_ONLY:
               sSQL.append(" and tBr.ALLOW_DDAF_N='Y'");
               break;
            case ALLOW_R_ONLY:
               sSQL.append(" and tBr.ALLOW_DDAF_R='Y'");
               break;
            default:
               break;
         }
      }
      sSQL.append("  order by BRBK_ID");
      if (_logger != null) {
         _logger.logDebug(this.getClass().getName() + " SQL=" + sSQL.toString());
      }
      super.setSQL(sSQL.toString());
   }
}
