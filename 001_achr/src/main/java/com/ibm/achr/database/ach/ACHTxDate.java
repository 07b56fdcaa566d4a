/*
 * Answers transaction-calendar questions from the ACH_TX_DATE table. isBusinessDay maps the sub-AP
 * to a SUB_AP letter (ACHB→A, ACH1→1, DDA→D, DDAF→E) and reports whether a row exists for the
 * date, always in ACHDB. getPrevTxDate builds a rank-based query for the same sub-APs and runs it
 * against the sub-AP's own schema. Unknown sub-APs yield false or null without touching the
 * database.
 */
package com.ibm.achr.database.ach;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.iofile.tk.DBAccessTK;

import java.sql.ResultSet;

public class ACHTxDate {
	/**
	 * Instance field; the static methods reach it only through a throwaway instance in
	 * getPrevTxDate's error path.
	 */
	private Logger _logger = LoggerFactory.getLogger(this.getClass());
    /**
     * Query failures are printed and reported as false, the same answer as a date with no row.
     */
    public static boolean isBusinessDay(SubAPBase subap, String txDate) {
    	String subApCode = null; 
    	if(subap.getAPCode().equals(SubAPBase.ApCode.ACHB.toString())) {
    		subApCode = "A";
    	} else if(subap.getAPCode().equals(SubAPBase.ApCode.ACH1.toString())) {
    		subApCode = "1";
    	} else if(subap.getAPCode().equals(SubAPBase.ApCode.DDA.toString())) {
    		subApCode = "D";
    	} else if(subap.getAPCode().equals(SubAPBase.ApCode.DDAF.toString())) {
    		subApCode = "E";
    	} else {
    		return false;
    	}
        StringBuffer sb = new StringBuffer();
        sb.append("select TX_DATE ")
          .append("  from ACH_TX_DATE ")
          .append(" where TX_DATE = '").append(escapeSql(txDate)).append("' ")
          .append("   and SUB_AP = '").append(subApCode).append("'");

        DBTransaction tx = null;
        ResultSet rs = null;
        try {
	        tx = new DBTransaction("ACHDB"); 
	        rs = tx.executeQuery(sb.toString());
	        return rs.next();
        } catch (Exception se) {
        	se.printStackTrace();
        	return false;
        } finally {
            DBAccessTK.closeResultSet(rs);
        	DBAccessTK.closeDBTransaction(tx);
        }

    }
    
    
    /**
     * The subquery finds the highest RANK among rows dated before txDate, and adding then
     * subtracting one selects that same rank. If earlier rows hold ranks 1 to 7, rank 7 is chosen
     * and its row for the sub-AP is returned.
     */
    public static String getPrevTxDate(SubAPBase subap, String txDate, String txTime) {
    	StringBuilder sb = new StringBuilder();
    	txDate = escapeSql(txDate);
    	txTime = escapeSql(txTime);
    	
        if(subap.getAPCode().equals(SubAPBase.ApCode.ACHB.toString())) {
        	sb.append(" SELECT TX_DATE FROM ACH_TX_DATE WHERE SUB_AP = 'A'");
        	sb.append(" AND RANK=(SELECT MAX(RANK)+1 FROM ACH_TX_DATE");
        	// This subquery does not filter by SUB_AP, so the rank comes from earlier rows of any
        	// sub-AP.
        	sb.append(" WHERE TX_DATE < '" + txDate + "') -1");

        } else if(subap.getAPCode().equals(SubAPBase.ApCode.ACH1.toString())) {
        	sb.append(" SELECT TX_DATE || SUB_AP FROM ACH_TX_DATE");
        	sb.append(" WHERE SUB_AP BETWEEN '1' AND '9'");
        	sb.append(" AND RANK = (SELECT MAX(RANK)+1 FROM ACH_TX_DATE");
        	// ACH1 compares TX_DATE joined with SUB_AP against txDate joined with txTime, and
        	// returns the date with its SUB_AP digit appended.
        	sb.append(" WHERE TX_DATE || SUB_AP < '" + txDate +"'").append(" || '"+txTime+"'");
        	sb.append(" AND SUB_AP BETWEEN '1' AND '9') - 1");
        	
        } else if(subap.getAPCode().equals(SubAPBase.ApCode.DDA.toString())) {
        	sb.append(" SELECT TX_DATE FROM ACH_TX_DATE WHERE SUB_AP = 'D'");
        	sb.append(" AND RANK=(SELECT MAX(RANK)+1 FROM ACH_TX_DATE");
        	sb.append(" WHERE TX_DATE < '" + txDate + "') -1");
        	
        } else if(subap.getAPCode().equals(SubAPBase.ApCode.DDAF.toString())) {
        	sb.append(" SELECT TX_DATE FROM ACH_TX_DATE WHERE SUB_AP = 'E'");
        	sb.append(" AND RANK=(SELECT MAX(RANK)+1 FROM ACH_TX_DATE");
        	sb.append(" WHERE TX_DATE < '" + txDate + "') -1");
        	
        } else {
            return null;
        }
        
        ResultSet rs = null;
        DBTransaction tx = null;
        String prevTXDate = null;
        try {
        	// Unlike isBusinessDay, this query uses the sub-AP's schema instead of a fixed ACHDB.
        	tx = new DBTransaction(subap.getDBSchema().getSchemaName());
        	rs = tx.executeQuery(sb.toString());
        	
        	// The loop keeps the last row read, so when several rows match, the last one wins;
        	// with no rows the result stays null.
        	while (rs.next()) {
        		prevTXDate = rs.getString(1);
        	}
	        
        } catch (Exception e) {
        	ACHTxDate me = new ACHTxDate();
        	me._logger.logError("Exception", e);
        	// Reports the failure so it is not mistaken for a missing previous date.
        	throw new IllegalStateException("Failed to read previous transaction date", e);
            
        } finally {
            DBAccessTK.closeResultSet(rs);
        	DBAccessTK.closeDBTransaction(tx);    		
        }
         return prevTXDate;
    }

    // doubles single quotes so the value stays inside its SQL string literal
    private static String escapeSql(String text) {
        // The same quote-doubling as in ACHSysConfig, so each quote in a date or time stays inside
        // its literal.
        return text == null ? null : text.replace("'", "''");
    }
}
