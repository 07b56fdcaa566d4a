/*
 * Builds the query behind a branch pick list: branches joined to their bank groups, limited to
 * groups with ALLOW_DDAF_SD = 'Y' and a BGBK_ATTR other than '5' or '6', optionally narrowed to
 * one OPBK_ID, and sorted by BRBK_ID. The finished text is handed to the superclass through
 * setSQL.
 */
package com.ibm.achr.swing.helper.ddaf;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.primitive.NullTK;
import com.ibm.achr.swing.helper.SubBankBranchHelper;

/**
 * 可供點狀發送分行代號選單
 */
public class DDAFSubBankBranchHelper extends SubBankBranchHelper {
   /**
    * Constructor
    * @param subAP the sub application
    */
   public DDAFSubBankBranchHelper(SubAPBase subAP, String columnTitle) {
      super(subAP, columnTitle);
   }

   protected void refreshSQL() {
      StringBuffer sSQL = new StringBuffer();
      sSQL.append(" select BRBK_ID, BRBK_NAME, tBg.BGBK_ID, tBg.BGBK_NAME, tBg.BGBK_ATTR ")
            .append("   from ").append(_subAP.getDBSchema().getBranchBankTable(_subAP)).append(" as tBr, ")
            .append(_subAP.getDBSchema().getBankGroupTable(_subAP)).append(" as tBg ").append("  where ");

      // A null _opBkID counts as empty here. In either case the OPBK_ID condition is dropped, and
      // branches of every bank group that passes the other filters are listed.
      if ("".equals(NullTK.checkNull(_opBkID, ""))) {
         sSQL.append("    tBg.BGBK_ATTR not in ('5', '6') ");
      } else {
         // escape quotes so the id cannot break out of the SQL literal
         sSQL.append("  tBg.OPBK_ID = '").append(NullTK.checkNull(_opBkID, "").replace("'", "''")).append("'")
               .append("    and tBg.BGBK_ATTR not in ('5', '6') ");
      }
      sSQL.append("    and tBr.BGBK_ID = tBg.BGBK_ID").append("    and tBg.ALLOW_DDAF_SD = 'Y'").append("  order by BRBK_ID");
      super.setSQL(sSQL.toString());
   }
}
