/*
 * Reads and writes key/value rows in the ACH_SYS_CONFIG table, where the keys are the codes of the
 * SysKey constants. The public overloads choose the database: the plain forms use ACHDB, and the
 * SubAPBase forms use ACHDB when isTCHSideAP() is true and BANKDB otherwise. Each call opens its
 * own DBTransaction, runs SQL built by string concatenation, and closes the result set and
 * transaction in finally. Writes select the key first, then update an existing row or insert a new
 * one.
 */
package com.ibm.achr.database.ach;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.primitive.NullTK;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.iofile.tk.DBAccessTK;

import java.sql.ResultSet;

/**
 * DB에 저장되어 있는 Key,Value 값 설정 및 가져오기을 위한 역활
 */
public class ACHSysConfig {

	private static final String TABLE_NAME = "ACH_SYS_CONFIG";
	private static Logger _logger = LoggerFactory.getLogger(ACHSysConfig.class);

    
	public static String getValue(SysKey key) {
		return getValue(true, key);
	}
    
	public static String getValue(SubAPBase subap, SysKey key) {
        return getValue(subap.isTCHSideAP(), key);
    }

    
    /**
     * Returns null both when the key has no row and when the query fails, because the exception is
     * only printed.
     */
    private static String getValue(boolean withDB, SysKey key) {
	    StringBuffer sql = new StringBuffer();
	    // The key code is appended unescaped; it comes from a fixed SysKey constant.
	    sql.append("select SYS_VALUE from ").append(TABLE_NAME).append(" where SYS_KEY='").append(key.getCode()).append("'");
		DBTransaction tran = null;
		ResultSet rs = null;
		try {
			String achDB = (withDB)? "ACHDB":"BANKDB";
			tran = new DBTransaction(achDB);
			rs = tran.executeQuery(sql.toString());
			// If several rows share the key, only the first is read.
			if (!rs.next())
				return null;
			return rs.getString("SYS_VALUE");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DBAccessTK.closeResultSet(rs);
			DBAccessTK.closeDBTransaction(tran);
		}
		// Reached only when an exception was caught above.
		return null;//예외처리
    }

	
    public static void setValue(SysKey key, String value) {
        setValue(true, key, value);
    }

    
    public static void setValue(SubAPBase subap, SysKey key, String value) {
        setValue(subap.isTCHSideAP(), key, value);
    }

    
    /**
     * A null value is stored as an empty string, and quotes are doubled, so O'Neil is written as
     * O''Neil.
     */
    private static void setValue(boolean withDB, SysKey key, String value) {
        value = escapeSql(NullTK.checkNull(value, ""));
        StringBuffer sql = new StringBuffer();
        sql.append("select SYS_VALUE from ").append(TABLE_NAME).append(" where SYS_KEY='").append(key.getCode()).append("'");
        DBTransaction tran = null;
        ResultSet rs = null;
        try {
            String achDB = (withDB)? "ACHDB":"BANKDB";
            tran = new DBTransaction(achDB);
            rs = tran.executeQuery(sql.toString());
            // An existing row is overwritten; otherwise a new row is inserted with the key code
            // and value.
            if (rs.next()) {
                StringBuffer sbUpdate = new StringBuffer();
                sbUpdate.append("update ").append(TABLE_NAME).append(" set SYS_VALUE = '")
                        .append(value).append("' ")
                        .append("where SYS_KEY='").append(key.getCode()).append("'");
                _logger.logDebug("ACHSysConfig update =" + sbUpdate.toString());
                tran.executeUpdate(sbUpdate.toString());
            } else {
                StringBuffer sbInsert = new StringBuffer();
                sbInsert.append("insert into ").append(TABLE_NAME).append(" (SYS_KEY, SYS_VALUE) ").append(" values ")
                        .append("('").append(key.getCode()).append("','").append(value).append("')");
                _logger.logDebug("ACHSysConfig insert =" + sbInsert.toString());
                tran.executeUpdate(sbInsert.toString());
            }
        } catch (Exception e) {
            // Failures are printed and rethrown unchecked, so the caller learns the write did not
            // happen.
            e.printStackTrace();
            throw new RuntimeException("ACHSysConfig setValue failed for " + key.getCode(), e);
        } finally {
            DBAccessTK.closeResultSet(rs);
            DBAccessTK.closeDBTransaction(tran);
        }
    }

    // doubles single quotes so the value stays inside its SQL string literal
    private static String escapeSql(String text) {
        // Each single quote becomes two, so a'b becomes a''b; null is returned unchanged.
        return text == null ? null : text.replace("'", "''");
    }

    
    /**
     * Each constant carries the SYS_KEY string stored in the table.
     */
    public static enum SysKey {
        DDAImportingState("DDA.IMP")
    	
        , RCEImportingState("RCE.IMP")
    	
        , DDAAuthLetterGroupCnt("DDA.AUTH_LETTER_CNT")
    	
        , ACHTaxPBankID("TAX.PBANKID")
        , ACHBImportingState("ACHB.IMP")
    	
        , ACH1ImportingState("ACH1.IMP")
    	
        , ACHBRejectDate("ACHB.REJAD")
        , ACH1RejectDate("ACH1.REJAD")
    	
        , ACHBNextTDate("ACHB.NEXT_TDATE")
        , DDAFImportingState("DDAF.IMP")

        , DDAFAuthLetterGroupCnt("DDAF.AUTH_LETTER_CNT")
        , DDAFAllCodeCP_NAT("DDAF.ALL_CODE_CP_NAT")
        , DDAFAdMarkDisabled("DDAF.ADMARK.DISABLED")
    	 
        , ACH1MaxSchedule("ACH1.MAX_SCHD");
        private String _code = null;
        SysKey(String code) { _code = code; }
        /**
         * Package-private, so only code in this package sees the raw codes.
         */
        String getCode() { return _code; }
    }

}
