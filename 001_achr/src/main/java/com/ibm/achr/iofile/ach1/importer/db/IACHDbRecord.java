/*
 * Record contract handed to importRecord: IDBRecord and IACHTxRecord together with the import-time
 * fields. doImport fills OPBKID, TX_DATE, TX_TIME and PROC_STATE, plus ERRORS for state "5",
 * before importing.
 */
package com.ibm.achr.iofile.ach1.importer.db;

import com.ibm.achr.iofile.ach1.entity.base.IACHTxRecord;
import com.ibm.achr.iofile.importer.db.IDBRecord;

public interface IACHDbRecord extends IDBRecord ,IACHTxRecord {
    //----------  指令資料附加屬性

    public void setOPBKID(String txOPKBID);

    public void setTX_DATE(String txDate);

    public void setERRORS(String errors);

    public void setPROC_STATE(String procState);

    public void setTX_TIME(String txTime);

    public void setR_CP_RCODE(String rCpCode);

    public String getTX_DATE();

    public String getPROC_STATE();

    public String getR_TX_DATE();

    public String getR_CP_RCODE();

    public String getERRORS();

    //----------
    //--------------匯入DB欄位時附加設定

    public String getTX_TIME();

    public String getOPBKID();
}
