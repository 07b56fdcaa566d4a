/*
 * Reads and writes the SYSINFO key/value table (ID, IDVALUE) in the CODEDB database. addTXDATA
 * seeds seven rows only when findSysInfo finds the table empty, and updTXDATA rewrites five of
 * those keys in one committed transaction. getAllTXDATA reads every row into a SYSINFOAttr by key.
 * LOGIN, P01SEQNO, P02SEQNO, SDAMT and SCAMT are both read and written here, while MDB-VERSION and
 * COMMDATA are only seeded.
 */
package com.minevel.codetrans.app.sd1002;

import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.primitive.NullTK;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.database.impl.DBObjectImpl;
import com.ibm.achr.database.impl.DataBeanImpl;
import com.ibm.achr.swing.maintaintool.Transfer2RocYear;

import java.util.Vector;

public class SYSINFOModel {
	private Logger _logger = LoggerFactory.getLogger(this.getClass());
	
	
	/**
	 * Seeds the initial SYSINFO rows once. Errors, including those from findSysInfo, are printed
	 * and swallowed, so the caller gets no sign of failure.
	 */
	public void addTXDATA(){
		boolean isExist =false;
		DBTransaction transaction = null;
		try {
			//判斷SYSINFO table是否第1次使用
			isExist =findSysInfo();
			
			
			//初始化SYSINFO table
			if(!isExist){
				// The transaction is opened only when seeding is needed; otherwise it stays null
				// and the finally block has nothing to release.
				transaction = new DBTransaction("CODEDB");
				
			    StringBuffer buff=new StringBuffer();
			    
			    buff.append("insert into SYSINFO (ID,IDVALUE) values ( ")
			        .append("'").append("MDB-VERSION").append("',")
			        .append("'").append("1.0").append("')");
			    transaction.executeUpdate(buff.toString());
			    
			    
			    buff=new StringBuffer();
			    buff.append("insert into SYSINFO (ID,IDVALUE) values ( ")
			        .append("'").append("LOGIN").append("',")
			        .append("'").append("N").append("')");
			    transaction.executeUpdate(buff.toString());
			    
			    // The COMMDATA value is whatever Transfer2RocYear.calendar2Year(null) returns at
			    // seeding time.
			    buff=new StringBuffer();
			    buff.append("insert into SYSINFO (ID,IDVALUE) values ( ")
			        .append("'").append("COMMDATA").append("',")
			        .append("'").append(Transfer2RocYear.calendar2Year(null)).append("')");
			    transaction.executeUpdate(buff.toString());
			    
			    buff=new StringBuffer();
			    buff.append("insert into SYSINFO (ID,IDVALUE) values ( ")
			        .append("'").append("P01SEQNO").append("',")
			        .append("'").append("000001").append("')");
			    transaction.executeUpdate(buff.toString());
			    
			    buff=new StringBuffer();
			    buff.append("insert into SYSINFO (ID,IDVALUE) values ( ")
			        .append("'").append("P02SEQNO").append("',")
			        .append("'").append("000001").append("')");
			    transaction.executeUpdate(buff.toString());
			    			    
			    // SDAMT and SCAMT both start at 9999999999, and P01SEQNO and P02SEQNO at 000001,
			    // all stored as text.
			    buff=new StringBuffer();
			    buff.append("insert into SYSINFO (ID,IDVALUE) values ( ")
			        .append("'").append("SDAMT").append("',")
			        .append("'").append("9999999999").append("')");
			    transaction.executeUpdate(buff.toString());
			    
			    buff=new StringBuffer();
			    buff.append("insert into SYSINFO (ID,IDVALUE) values ( ")
			        .append("'").append("SCAMT").append("',")
			        .append("'").append("9999999999").append("')");
			    transaction.executeUpdate(buff.toString());
			    
			     		    
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
		    
		    if (!NullTK.isNull(transaction)){
				transaction.releaseTransaction();
				
		    }		    
		}		
	}
	
	/**
	 * Writes LOGIN, P01SEQNO, P02SEQNO, SDAMT and SCAMT in that order inside one transaction.
	 * Either all five commit, or on any exception the work is rolled back and the exception is
	 * rethrown to the caller. An UPDATE whose key row is absent changes nothing and raises no
	 * error.
	 */
	public void updTXDATA(SYSINFOAttr attr) throws Exception{
		DBTransaction transaction = null;
		
		try {
			transaction = new DBTransaction("CODEDB");
			transaction.startTransaction();
			
		    StringBuffer buff=new StringBuffer();
		    // Each value is also printed to standard output before its update.
		    System.out.println("==============1====" + attr.get_ISLoginCheck());			
		    buff.append("update SYSINFO set IDVALUE='")
		        .append(escapeSql(attr.get_ISLoginCheck()))
		        .append("'")
		        .append(" where ID ='LOGIN'");
		    
		    transaction.executeUpdate(buff.toString());
			
		    System.out.println("==============2====" + attr.getAchp01InitSEQ());
		    buff=new StringBuffer();
		    buff.append("update SYSINFO set IDVALUE='")
		        .append( escapeSql(attr.getAchp01InitSEQ()))
		        .append("'")
		        .append(" where ID ='P01SEQNO'");
		    
		    transaction.executeUpdate(buff.toString());
		    
		    System.out.println("==============3====" + attr.getAchp02InitSEQ());
		    buff=new StringBuffer();
		    buff.append("update SYSINFO set IDVALUE='")
		        .append( escapeSql(attr.getAchp02InitSEQ()))
		        .append("'")
		        .append(" where ID ='P02SEQNO'");
		    
		    transaction.executeUpdate(buff.toString());
		    
		    System.out.println("==============4====" + attr.get_SDAMTLimit());
		    buff=new StringBuffer();
		    buff.append("update SYSINFO set IDVALUE='")
		        .append( escapeSql(attr.get_SDAMTLimit()))
		        .append("'")
		        .append(" where ID ='SDAMT'");
		    
		    transaction.executeUpdate(buff.toString());
		    
		    System.out.println("==============5====" + attr.get_SCAMTLimit());
		    buff=new StringBuffer();
		    buff.append("update SYSINFO set IDVALUE='")
		        .append( escapeSql(attr.get_SCAMTLimit()))
		        .append("'")
		        .append(" where ID ='SCAMT'");
		    
		    transaction.executeUpdate(buff.toString());
		    transaction.commitTransaction();
					    

		} catch (Exception e) {
			e.printStackTrace();			
			// Rolls back only if the transaction was created; if the constructor itself threw,
			// there is nothing to undo.
			if (!NullTK.isNull(transaction)) transaction.rollbackTransaction();
			throw e;
		}finally {
		    // Release runs on success and failure alike.
		    if (!NullTK.isNull(transaction)){
				transaction.releaseTransaction();
		    }		    
		}		
	}
	
	// 單引號加倍，避免值破壞SQL字串常值
	private static String escapeSql(String value) {
		// A null value stays null, and StringBuffer.append then writes the four letters null
		// between the quotes, so a missing attribute is stored as the text null.
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * Any row at all makes this true; a table holding only LOGIN still counts as initialized, so
	 * addTXDATA adds none of the other keys.
	 */
	public boolean findSysInfo() throws Exception{
		DBObjectImpl impl = new DBObjectImpl("CODEDB");
	    StringBuffer buff=new StringBuffer();

	    buff.append("select * from SYSINFO ");

	    Vector v =impl.queryBySQL(buff.toString());

	    if(v.size()>0){
	    	return true;
	    }
	    else{
	    	return false;
	    }
	}
	
	 public SYSINFOAttr getAllTXDATA() throws Exception {
		String dbName = "CODEDB";
        String sql = "select * from SYSINFO ";
        SYSINFOAttr attr =  new SYSINFOAttr();
        
        Vector results = new DBObjectImpl(dbName).queryBySQL(sql);
        DataBeanImpl dbi = null;
        int max = results.size();
        // Rows with other IDs are skipped, and if an ID occurs twice the later row wins. Keys with
        // no row leave their field null.
        for (int i = 0; i < max; i++) {
            dbi = (DataBeanImpl)results.get(i);
            if(dbi.getField("ID").equals("LOGIN")){
            	attr.set_ISLoginCheck(dbi.getField("IDVALUE"));            	
            }
            if(dbi.getField("ID").equals("P01SEQNO")){
            	attr.setAchp01InitSEQ(dbi.getField("IDVALUE"));            	
            }
            if(dbi.getField("ID").equals("P02SEQNO")){
            	attr.setAchp02InitSEQ(dbi.getField("IDVALUE"));            	
            }
            if(dbi.getField("ID").equals("SDAMT")){
            	attr.set_SDAMTLimit(dbi.getField("IDVALUE"));            	
            }
            if(dbi.getField("ID").equals("SCAMT")){
            	attr.set_SCAMTLimit(dbi.getField("IDVALUE"));            	
            }
        }
        return attr;
    }
	    
}
