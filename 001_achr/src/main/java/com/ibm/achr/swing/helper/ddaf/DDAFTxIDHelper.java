package com.ibm.achr.swing.helper.ddaf;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.swing.helper.TxIDHelper;

/**
 * 可供點狀發送交易代號選單
 */
public class DDAFTxIDHelper extends TxIDHelper {
   /**
    * Constructor
    * @param subAP the sub application
    */
   public DDAFTxIDHelper(SubAPBase subAP) {
      // Fixes the base list type to SD_ONLY.
      super(subAP, TxIDHelper.Type.SD_ONLY);
   }
}
