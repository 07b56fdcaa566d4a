/*
 * Writes today's counts and amounts into the sub-application's exchange table for one account
 * group and one operating bank. Each public method opens its own DBTransaction and looks for the
 * row keyed by today's session date, account group and bank. If that row is absent, the method
 * inserts it with a stage chosen by the sub-application side, then updates two columns on it.
 * Every failure is logged at info level and reported as false, and the result set and transaction
 * are released on both paths.
 */
package com.ibm.achr.iofile.micr.exchange;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.primitive.NullTK;
import com.ibm.achr.common.util.DateConverter;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.database.core.SQLCoreException;

import java.math.BigDecimal;
import java.sql.ResultSet;

public class MICRXngInfoUpdater {

    private Logger _logger = LoggerFactory.getLogger(MICRXngInfoUpdater.class);

    private SubAPBase _subAP = null;
    private String _opBkID = null;

    public MICRXngInfoUpdater(SubAPBase subAP, String opBkID) {
        _subAP = subAP;
        _opBkID = opBkID;
    }

    /**
     * Sets S_SND_CNT and S_SND_AMT. It returns true whenever no exception is raised, because the
     * row count of the final update is not checked, so true does not prove that a row changed.
     */
    public boolean updateSSndCntAmt(String accGroupNo, int s_snd_cnt, BigDecimal s_snd_amt) {
	    DBTransaction dbTrxn = null;
	    ResultSet rs = null;
	    try {
	    	String tableName = _subAP.getDBSchema().getXngTable(_subAP);
	        // The session date comes from DateConverter.getRocToday, so the row key changes each
	        // day, and the first call on a new day creates a fresh row.
	        String sessionDate = DateConverter.getRocToday();
	    	
	    	StringBuffer sql1 = new StringBuffer();
	    	// Values are spliced into the SQL text. escapeLiteral doubles single quotes, so an
	    	// account group O'K is written as 'O''K'. A null value appends the text null inside
	    	// the quotes.
	    	sql1.append("select STAGE").append(" from ").append(tableName).append(" where SESSION_DATE='").append(sessionDate).append("' ")
	    		.append(" and ACC_GROUP='").append(escapeLiteral(accGroupNo)).append("'").append(" and OPBK_ID='").append(escapeLiteral(_opBkID)).append("'");
	    	dbTrxn = new DBTransaction(_subAP.getDBSchema().getSchemaName());
	    	rs = dbTrxn.executeQuery(sql1.toString());
	        
	    	// When no row exists yet for today, one is inserted so that the update below has a row
	    	// to change.
	    	if (!rs.next()) {
		    	StringBuffer sql2 = new StringBuffer();
		    	sql2.append("insert into ").append(tableName).append(" (SESSION_DATE, ACC_GROUP, OPBK_ID, STAGE) ")
		    		.append(" values ").append(" ('").append(sessionDate).append("', '").append(escapeLiteral(accGroupNo)).append("', '").append(escapeLiteral(_opBkID)).append("', ");
		    	// The stage is '01' for a bank-side sub-application, '00' for a TCH-side one, and
		    	// SQL NULL when neither test holds. If both tests are true, the bank-side check
		    	// wins.
		    	if (_subAP.isBankSideAP())
		    		sql2.append("'01'");
		    	else if (_subAP.isTCHSideAP())
		    		sql2.append("'00'");
		    	else
		    		sql2.append("null");
		    	sql2.append(")");
		    	// Any count other than exactly one inserted row throws, and the catch below turns
		    	// that into a false return before the update runs.
		    	if (dbTrxn.executeUpdate(sql2.toString()) != 1) {
		            throw new SQLCoreException("無法取得現在交換狀態;SESSION_DATE=" + sessionDate + ";ACC_GROUP=" + accGroupNo + ";OPBK_ID=" + _opBkID);
		        } else {
		            this._logger.logInfo("產生當日交換狀態;SESSION_DATE=" + sessionDate + ";ACC_GROUP=" + accGroupNo + ";OPBK_ID=" + _opBkID);
		        }
		    }
	        
	    	StringBuffer sql3 = new StringBuffer();
	
	    	// s_snd_amt goes through StringBuffer.append(Object), so a null amount writes the
	    	// keyword null and sets the column to NULL. A BigDecimal such as 1500.00 is written as
	    	// 1500.00.
	    	sql3.append("update ").append(tableName).append(" set S_SND_CNT=").append(s_snd_cnt).append(" , S_SND_AMT=").append(s_snd_amt)
	    		.append(" where SESSION_DATE='").append(sessionDate).append("' ")
	    		.append(" and ACC_GROUP='").append(escapeLiteral(accGroupNo)).append("'").append(" and OPBK_ID='").append(escapeLiteral(_opBkID)).append("'");
	        _logger.logDebug("SQL:" + sql3.toString());
	        dbTrxn.executeUpdate(sql3.toString());	      
	    }catch (Exception err) {        
	    	// Every Exception is caught here, including one from the schema or table lookup, so
	    	// callers only ever see false.
	    	_logger.logInfo("更新應提示上傳筆數,金額失敗", err);
	        return false;
	    }finally {
	        if(rs!=null){
		        try {
		            rs.close();
		        } catch (Exception e) {
		            // nothing to do
		        }
		    }
	        if(!NullTK.isNull(dbTrxn)){
		        dbTrxn.releaseTransaction();
		    }
		}
	    return true;
	}


    /**
     * Follows the same lookup, insert and update flow as updateSSndCntAmt, but sets D_IMP_CNT and
     * D_IMP_AMT. A null d_imp_amt likewise writes NULL.
     */
    public boolean updateDImpCntAmt(String accGroupNo, int d_imp_cnt, BigDecimal d_imp_amt) {
        DBTransaction dbTrxn = null;
        ResultSet rs = null;
        try {
	    	String tableName = _subAP.getDBSchema().getXngTable(_subAP);
	        String sessionDate = DateConverter.getRocToday();
	    	
	    	StringBuffer sql1 = new StringBuffer();
	    	sql1.append("select STAGE").append(" from ").append(tableName).append(" where SESSION_DATE='").append(sessionDate).append("' ")
	    		.append(" and ACC_GROUP='").append(escapeLiteral(accGroupNo)).append("'").append(" and OPBK_ID='").append(escapeLiteral(_opBkID)).append("'");
	    	dbTrxn = new DBTransaction(_subAP.getDBSchema().getSchemaName());
	    	rs = dbTrxn.executeQuery(sql1.toString());
	    	if (!rs.next()) {
		    	StringBuffer sql2 = new StringBuffer();
		    	sql2.append("insert into ").append(tableName).append(" (SESSION_DATE, ACC_GROUP, OPBK_ID, STAGE) ")
		    		.append(" values ").append(" ('").append(sessionDate).append("', '").append(escapeLiteral(accGroupNo)).append("', '").append(escapeLiteral(_opBkID)).append("', ");
		    	if (_subAP.isBankSideAP())
		    		sql2.append("'01'");
		    	else if (_subAP.isTCHSideAP())
		    		sql2.append("'00'");
		    	else
		    		sql2.append("null");
		    	sql2.append(")");
		    	if (dbTrxn.executeUpdate(sql2.toString()) != 1) {
		            throw new SQLCoreException("無法取得現在交換狀態;SESSION_DATE=" + sessionDate + ";ACC_GROUP=" + accGroupNo + ";OPBK_ID=" + _opBkID);
		        } else {
		            this._logger.logInfo("產生當日交換狀態;SESSION_DATE=" + sessionDate + ";ACC_GROUP=" + accGroupNo + ";OPBK_ID=" + _opBkID);
		        }
		    }
	    	StringBuffer sql3 = new StringBuffer();
	
	    	sql3.append("update ").append(tableName).append(" set D_IMP_CNT=").append(d_imp_cnt).append(" , D_IMP_AMT=").append(d_imp_amt)
	    		.append(" where SESSION_DATE='").append(sessionDate).append("' ")
	    		.append(" and ACC_GROUP='").append(escapeLiteral(accGroupNo)).append("'").append(" and OPBK_ID='").append(escapeLiteral(_opBkID)).append("'");
	        _logger.logDebug("SQL:" + sql3.toString());
	        dbTrxn.executeUpdate(sql3.toString());	      
	    } catch (Exception err) {        
	        _logger.logInfo("更新代匯入筆數失敗", err);
	        return false;
	    }finally {
	        if(rs!=null){
		        try {
		            rs.close();
		        } catch (Exception e) {
		            // nothing to do
		        }
		    }
	        if(!NullTK.isNull(dbTrxn)){
		        dbTrxn.releaseTransaction();
		    }
		}
	    return true;
	}

    /**
     * Doubles each single quote, so A'B becomes A''B. A null value is returned as null.
     */
    private static String escapeLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }
}
