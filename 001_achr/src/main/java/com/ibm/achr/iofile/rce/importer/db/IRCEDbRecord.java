/*
 * Contract for one importable row: the PR_ field getters come from the two extended interfaces,
 * and the methods here add the transaction metadata that AbstractACHRM01DBImporter writes onto
 * each record before calling importRecord.
 */
package com.ibm.achr.iofile.rce.importer.db;

import com.ibm.achr.iofile.importer.db.IDBRecord;
import com.ibm.achr.iofile.rce.entity.base.IRCETxRecord;

public interface IRCEDbRecord extends IRCETxRecord, IDBRecord {
	public String getAccGroup();
	
    public String getTX_DATE();
    public String getTX_TIME();
    public String getTXCP_RORG();
    public String getTXCP_SORG();
    public String getPROC_STATE();
    public String getR_TX_DATE();
    public String getR_CP_RCODE();
    public String getERRORS();

    public void setAccGroup(String accGroup);
    
    public void setTX_DATE(String date);
    public void setTX_TIME(String time);
    /**
     * The odd "SORGe" spelling is part of the contract, and the importer and AbstractRCEDbRecord
     * both use it as written.
     */
    public void setTxCP_SORGe(String txCP_SORG);
    public void setTxCP_RORG(String txCP_RORG);
    public void setERRORS(String errors);
    public void setPROC_STATE(String status);
    public void setR_CP_RCODE(String rCode);
    public void setR_TX_DATE(String date);
}
