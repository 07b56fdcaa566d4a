/*
 * Extends the shared transaction record view with the columns an importer fills in after parsing.
 * Transaction date and time, errors, processing state, operating bank ID and reply code can each
 * be read and set. R_TX_DATE has only a getter here.
 */
package com.ibm.achr.iofile.ach.importer.db;

import com.ibm.achr.iofile.ach.entity.base.IACHTxRecord;
import com.ibm.achr.iofile.importer.db.IDBRecord;

/**
 * ACHP01資料庫的業務物件
 *
 */
public interface IACHDbRecord extends IACHTxRecord ,IDBRecord{

    public String getTX_DATE();

    public String getPROC_STATE();

    public String getR_TX_DATE();

    public String getR_CP_RCODE();

    public String getERRORS();

    public String getTX_TIME();

    public String getOPBKID();

    
    public void setOPBKID(String bkid);
    
    public void setTX_DATE(String txDate);
    
    public void setERRORS(String errors);
    
    public void setPROC_STATE(String procState);
    
    public void setR_CP_RCODE(String rcpcode);
    
    public void setTX_TIME(String txTime);
    
}
