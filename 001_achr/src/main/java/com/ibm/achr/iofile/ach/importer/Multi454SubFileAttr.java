package com.ibm.achr.iofile.ach.importer;

import java.io.File;
import java.math.BigDecimal;

/**
 * 454 Parsing 產生之 檔案屬性物件
 *
 */

public class Multi454SubFileAttr {

    /**
     * Plain holder filled by 454 parsing. All fields are public and mutable.
     */
    public File subFile = null; //檔案
    public int subFileLineOffset = 0; //檔案中資料行數起始
    public String senderOrg  = null; //立帳單位
    public String txDate  = null; //TX_DATE
    public String txTime = null; //TX_TIME
    public File parsingTempFile = null; //批次匯入所使用之檔案
    public int subFileTotalCount = 0; //檔案中資料行數總計
    /**
     * The amount total starts at zero so callers can add to it without a null check.
     */
    public BigDecimal  totalAMT = new BigDecimal("0"); //檔案金額總計
    public String opbkid = null; //業務單位代號
}
