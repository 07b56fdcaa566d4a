/*
 * Exports DDA statistic and fee summaries from the database into fixed-width text files with CRLF
 * line ends, one export per call to detertmine. detertmine adds a trailing slash to the download
 * directory, then picks one of six private exporters by table name and by whether an operating
 * bank id is given. Each exporter builds an SQL text with its arguments quoted through
 * escapeLiteral, opens a DBTransaction on the database chosen in the constructor, and formats each
 * row with StringTK padding, plus removeDecimalPoint for fee amounts. The single-bank exporters
 * write one file through a BufferedWriter; the all-bank exporters pass each line to a
 * MultiWriterDispatcher under a name built from the row's OPBK_ID. Each exporter releases its
 * writer or dispatcher, result set and transaction in finally, and a caught failure is logged and
 * returned as null.
 */
package com.ibm.achr.iofile.dda.control;

import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.iofile.common.MultiWriterDispatcher;
import com.ibm.achr.iofile.tk.DBAccessTK;
import com.ibm.achr.iofile.tk.FileIoTK;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds only the chosen database name and a logger as instance state; each export opens and closes
 * its own DBTransaction, so no result set or writer outlives a call.
 */
public class Export_D1005 {
	// 參數表【Table】
	public static final String ddaTxDataStat      = "DDA_TXDATA_STAT"; 
	/**
	 * These names are only compared as text in detertmine; the SQL below names its tables
	 * directly, so changing a constant changes only the value callers must pass.
	 */
	public static final String ddaFeeDailySum     = "DDA_FEE_DAILY_SUM";
	public static final String ddaFeeMonthlySum   = "DDA_FEE_MONTHLY_SUM";	
	private Logger _logger = LoggerFactory.getLogger(this.getClass());
	
	/**
	 * Always either BANKDB or ACHDB after construction; every DBTransaction in this class is
	 * opened with it.
	 */
	private String dbName;
	
	public Export_D1005(String dbName){
		// The name is upper-cased before comparing, so bankdb or BankDb select BANKDB; any other
		// text, including an empty string, falls back to ACHDB, and a null name throws
		// NullPointerException from toUpperCase.
		if (StringTK.equals(dbName.toUpperCase(), "BANKDB")){
			this.dbName="BANKDB";
		} else {
			this.dbName="ACHDB";
		}
		
	}
	
	/********************************************************************************
	* 決定要執行的方法
	*********************************************************************************
	*/
	public List<File> detertmine(String tableName,String txDate,String opbkId, String bgBkId, String downloadPath){
	    // 補上斜線
	    String slash     = downloadPath.substring (downloadPath.length()-1, downloadPath.length());
	    // Only the last character is checked, so downloadPath must be non-empty, since an empty
	    // string makes substring(-1, 0) throw; out/dda becomes out/dda/ while out\dda\ is kept as
	    // is, and file names are later concatenated straight onto it.
	    if(!StringTK.equals(slash, "/") && !StringTK.equals(slash, "\\")) {
	    	downloadPath = downloadPath + "/";
	    }
	    
	    // tableName is matched by its text against the three constants of this class; any other
	    // name yields null. A non-empty opbkId exports that one operating
	    // bank into a single file; a null or empty opbkId exports every operating bank into a file
	    // of its own.
	    if (opbkId!=null && !StringTK.equals(opbkId,"")){
	    	// 單一作業行 
	    	if (StringTK.equals(tableName, ddaTxDataStat)){
	    		return this.single_TXDATA_STAT(txDate, opbkId, bgBkId, downloadPath);
	    	} else if (StringTK.equals(tableName, ddaFeeDailySum)){
	    		return this.single_FEE_DAILY_SUM(txDate, opbkId, bgBkId, downloadPath);
	    	} else if (StringTK.equals(tableName, ddaFeeMonthlySum)){
	    		return this.single_MONTHLY_SUM(txDate, opbkId, bgBkId, downloadPath);
	    	} else {
	    		return null;
	    	}
	    } else if (opbkId==null || StringTK.equals(opbkId,"")) {
	    	// 全部作業行 
	    	if (StringTK.equals(tableName, ddaTxDataStat)){
	    		return this.multi_TXDATA_STAT(txDate, opbkId, bgBkId, downloadPath);
	    	} else if (StringTK.equals(tableName, ddaFeeDailySum)){
	    		return this.multi_FEE_DAILY_SUM(txDate, opbkId, bgBkId, downloadPath);
	    	} else if (StringTK.equals(tableName, ddaFeeMonthlySum)){
	    		return this.multi_MONTHLY_SUM(txDate, opbkId, bgBkId, downloadPath);
	    	} else {
	    		return null;
	    	}
	    } else {
	    	return null;
	    }	
	}	
	
	    
	/********************************************************************************
	* single_DDA_TXDATA_STAT
	*********************************************************************************
	*/
	private List<File> single_TXDATA_STAT(String txDate, String bkId, String bgBkId, String downloadPath){
		// Stays empty when the query returns no rows, so an empty list means nothing matched,
		// while null is kept for failures.
		List<File> files = new ArrayList<File>();
		
		//變數宣告(每次用之前須作初始化)
		String aTxDate="";  
		// Each of these locals is reassigned from the current row before it is written, so neither
		// the starting values nor the resets below ever reach the file.
		String aBrbkId="";
		String aCid="";
		String aTxid="";
		String aOpbkId="";
		String aCntNOk="000000";
		String aCntROk="000000";
		String aCntNFail="000000";
		String aCntRFail="000000";
		String fileFlag = "0";      // 是否有產生檔案
		
		aBrbkId     = ""; 
		aCid        = ""; 
		aTxid       = ""; 
		aCntNOk     = ""; 
		aCntROk     = ""; 
		aCntNFail   = ""; 
		aCntRFail   = ""; 

		//1.開始
		//1.1 連接資料庫
		//　１．3　執行查詢動作
			StringBuffer sb = new StringBuffer();
			// Joins each statistic row to its branch and that branch's bank group to reach
			// OPBK_ID, then folds the rows of one TX_DATE, branch, CID and TXID into four sums
			// chosen by PR_TYPE and REPLY_FLAG: P with X sums CNT_N, P with any other flag sums
			// CNT_R, and R does the same.
			sb.append("select tBg.OPBK_ID, ").append("\r\n");
			sb.append(" t.TX_DATE, t.BRBK_ID, t.CID, t.TXID, ").append(" sum(case when PR_TYPE='P' and REPLY_FLAG='X' then t.CNT_N else 0 end) as CNT_N_P, ").append("\r\n");
			sb.append(" sum(case when PR_TYPE='P' and REPLY_FLAG<>'X' then t.CNT_R else 0 end) as CNT_R_P, ").append("\r\n");
			sb.append(" sum(case when PR_TYPE='R' and REPLY_FLAG='X' then t.CNT_N else 0 end) as CNT_N_R, ").append("\r\n");
			sb.append(" sum(case when PR_TYPE='R' and REPLY_FLAG<>'X' then t.CNT_R else 0 end) as CNT_R_R ").append("\r\n");
			sb.append("  from DDA_TXDATA_STAT as t, ACH_BRANCH as tBr, BANK_GROUP as tBg ").append("\r\n");
			// escapeLiteral doubles any single quote so the value stays inside the quoted literal;
			// a null txDate would be concatenated as the text null.
			sb.append(" where t.TX_DATE = '"+escapeLiteral(txDate)+"' ").append("\r\n");
			sb.append("   and t.BRBK_ID=tBr.BRBK_ID ").append("\r\n");
			sb.append("   and tBr.BGBK_ID=tBg.BGBK_ID ").append("\r\n");
			sb.append("   and tBg.OPBK_ID='").append(escapeLiteral(bkId)).append("' ").append("\r\n");
			// Rows with REPLY_FLAG F are dropped before grouping, so they count in none of the
			// four sums.
			sb.append("   and REPLY_FLAG<>'F' ").append("\r\n");
			sb.append("").append("");
			// The bank-group filter is added only for a non-null, non-empty bgBkId; its CRLF keeps
			// the group by clause on its own line.
			if (bgBkId!=null && bgBkId.length()>0){
				sb.append(" and tBg.BGBK_ID = '").append(escapeLiteral(bgBkId)).append("' ").append("\r\n");
			}
			// Group by and order by use the same keys, so each output line is one distinct key and
			// lines come out sorted by operating bank, date, branch, CID and TXID.
			sb.append(" group by OPBK_ID, TX_DATE, t.BRBK_ID, CID, TXID ").append("\r\n");
			sb.append(" order by OPBK_ID, TX_DATE, t.BRBK_ID, CID, TXID ").append("\r\n");
			
			String sendStr = "";
			String fileName = "";
			BufferedWriter writer = null;
		
			DBTransaction dbs = null;
			ResultSet rset = null;
		
			int runNum = 0;
			try{
				//1.開始  
				dbs = new DBTransaction(this.dbName);  
				rset = dbs.executeQuery(sb.toString());
					
				
					while (rset.next()){
						// runNum counts rows read so far; it decides when the file is opened and
						// whether a File is returned.
						runNum++;
						
						//1.2 檔案開啟  
					    if (runNum==1) {
					    	// The file is opened only on the first row, so no file is created when
					    	// nothing matches; the name is txDate_bkId_DS.dda under downloadPath,
					    	// and FileWriter replaces any existing file of that name.
					    	fileName = txDate+"_"+bkId+"_DS.dda";
					    	writer = new BufferedWriter(new FileWriter(downloadPath+fileName));
					    	fileFlag = "1";
					    }
						
					    
						aTxDate  = rset.getString("TX_DATE");
						aBrbkId  = rset.getString("BRBK_ID");
						aCid     = rset.getString("CID");
						aTxid    = rset.getString("TXID");
						// The sums map in query order: CNT_N_P, CNT_R_P, CNT_N_R and CNT_R_R
						// become the four count fields of the line.
						aCntNOk  = rset.getString("CNT_N_P");
						aCntROk  = rset.getString("CNT_R_P");
						aCntNFail= rset.getString("CNT_N_R");
						aCntRFail= rset.getString("CNT_R_R");
						aOpbkId  = rset.getString("OPBK_ID");
						
						//長度調整
				    	aTxDate      = StringTK.rightPad(aTxDate, 8, "");
				    	// Text fields are requested at widths 8, 7, 10 and 3 and each count is
				    	// left-padded with zeros to 6, so 42 becomes 000042; the requested widths
				    	// add up to 52 characters per line.
				    	aBrbkId      = StringTK.rightPad(aBrbkId,7, "");
				    	aCid         = StringTK.rightPad(aCid, 10, "");
				    	aTxid        = StringTK.rightPad(aTxid, 3, "");
				    	aCntNOk    = StringTK.leftPad(aCntNOk,   6, "0");
				    	aCntROk    = StringTK.leftPad(aCntROk,   6, "0");
				    	aCntNFail  = StringTK.leftPad(aCntNFail, 6, "0");
				    	aCntRFail  = StringTK.leftPad(aCntRFail, 6, "0");
						
						sendStr  = aTxDate + aBrbkId + aCid + aTxid
	                           	 + aCntNOk+ aCntROk + aCntNFail + aCntRFail;
						
						  
						writer.write(sendStr);
						// The CRLF terminator is written separately after each record, so every
						// line, including the last, ends with it.
						writer.write("\r\n");
					}
				    
				    if (runNum>0){
				    	// The File is built from the same directory and name that opened the
				    	// writer, and only when at least one row was written.
				    	files.add( new File(downloadPath, fileName));
				    }    
			} catch(Exception e) {
				this._logger.logError("single_TXDATA_STAT()", e);
				// Any exception from the query, the row reads or the writes ends here with null;
				// the finally block still runs before the method returns.
				return null;
			} finally {
				//1.4 檔案關閉  
				FileIoTK.closeWriter(writer);
				
				// The writer, result set and transaction are released on every path; each is
				// passed whatever was opened, which is still null when the failure came before it.
				DBAccessTK.closeResultSet(rset);
				DBAccessTK.closeDBTransaction(dbs);
			}
			return files;
	}
	
	
	/********************************************************************************
	* multi_DDA_TXDATA_STAT
	*********************************************************************************
	*/
	private List<File> multi_TXDATA_STAT(String txDate, String bkId, String bgBkId, String downloadPath){
		
		//變數宣告(每次用之前須作初始化)
		String aTxDate="";  
		String aBrbkId="";
		String aCid="";
		String aTxid="";
		String aOpbkId="";
		
		String aCntNOk="000000";
		String aCntROk="000000";
		String aCntNFail="000000";
		String aCntRFail="000000";
		
		aTxDate     = "";
		aBrbkId     = ""; 
		aCid        = ""; 
		aTxid       = ""; 
		aOpbkId     = ""; 
		aCntNOk     = ""; 
		aCntROk     = ""; 
		aCntNFail   = ""; 
		aCntRFail   = ""; 

		//1.開始
		//1.1 連接資料庫
		//　１．3　執行查詢動作
			StringBuffer sb = new StringBuffer();
			// Same query as the single-bank case without the OPBK_ID filter, so rows for every
			// operating bank come back, sorted by OPBK_ID first.
			sb.append("select tBg.OPBK_ID, ").append("\r\n");
			sb.append(" t.TX_DATE, t.BRBK_ID, t.CID, t.TXID, ").append("\r\n");
			sb.append(" sum(case when PR_TYPE='P' and REPLY_FLAG='X' then t.CNT_N else 0 end) as CNT_N_P, ").append("\r\n");
			sb.append(" sum(case when PR_TYPE='P' and REPLY_FLAG<>'X' then t.CNT_R else 0 end) as CNT_R_P, ").append("\r\n");
			sb.append(" sum(case when PR_TYPE='R' and REPLY_FLAG='X' then t.CNT_N else 0 end) as CNT_N_R, ").append("\r\n");
			sb.append(" sum(case when PR_TYPE='R' and REPLY_FLAG<>'X' then t.CNT_R else 0 end) as CNT_R_R ").append("\r\n");
			sb.append("  from DDA_TXDATA_STAT as t, ACH_BRANCH as tBr, BANK_GROUP as tBg ").append("\r\n");
			sb.append(" where t.TX_DATE = '"+escapeLiteral(txDate)+"' ").append("\r\n");
			sb.append("   and t.BRBK_ID=tBr.BRBK_ID ").append("\r\n");
			sb.append("   and tBr.BGBK_ID=tBg.BGBK_ID ").append("\r\n");
		    sb.append("   and REPLY_FLAG<>'F' ").append("\r\n");
		    sb.append("").append(""); 
			if (bgBkId!=null && bgBkId.length()>0){
				sb.append(" and tBg.BGBK_ID = '").append(escapeLiteral(bgBkId)).append("' ").append("\r\n");
			}
			sb.append(" group by OPBK_ID, TX_DATE, t.BRBK_ID, CID, TXID ").append("\r\n");
			sb.append(" order by OPBK_ID, TX_DATE, t.BRBK_ID, CID, TXID ").append("\r\n");
			
			String sendStr = "";
			String fileName = "";
		
			DBTransaction dbs = null;
			ResultSet rset = null;
			
			MultiWriterDispatcher pxwFile = null;
		
			try{
				//1.開始  
				dbs = new DBTransaction(this.dbName); 
				rset = dbs.executeQuery(sb.toString());
					
				// fileName holds only the txDate_ prefix; each row appends its own OPBK_ID to form
				// its target name.
				fileName = txDate+"_";
				
				StringBuffer path = new StringBuffer();
				StringBuffer data = new StringBuffer();
				
				//設定檔案物件	    
				pxwFile = new MultiWriterDispatcher();   
				// Names passed to writeTo are plain file names; downloadPath is set as their
				// parent directory here, before any row is written.
				pxwFile.setParentDir(new File(downloadPath));  
				
					while (rset.next()){
						// path and data are reused across rows, so both are emptied first;
						// otherwise a row's name and line would be appended to the previous row's.
						path.delete(0, path.length());
						data.delete(0, data.length());
						
						aTxDate  = rset.getString("TX_DATE");
						aBrbkId  = rset.getString("BRBK_ID");
						aCid     = rset.getString("CID");
						aTxid    = rset.getString("TXID");
						aCntNOk  = rset.getString("CNT_N_P");
						aCntROk  = rset.getString("CNT_R_P");
						aCntNFail= rset.getString("CNT_N_R");
						aCntRFail= rset.getString("CNT_R_R");
						aOpbkId  = rset.getString("OPBK_ID");
						
						//長度調整
				    	aTxDate      = StringTK.rightPad(aTxDate, 8, "");
				    	aBrbkId      = StringTK.rightPad(aBrbkId,7, "");
				    	aCid         = StringTK.rightPad(aCid, 10, "");
				    	aTxid        = StringTK.rightPad(aTxid, 3, "");
				    	aCntNOk    = StringTK.leftPad(aCntNOk,   6, "0");
				    	aCntROk    = StringTK.leftPad(aCntROk,   6, "0");
				    	aCntNFail  = StringTK.leftPad(aCntNFail, 6, "0");
				    	aCntRFail  = StringTK.leftPad(aCntRFail, 6, "0");
						
						sendStr  = aTxDate + aBrbkId + aCid + aTxid
	                           	 + aCntNOk+ aCntROk + aCntNFail + aCntRFail;
						
						path.append(fileName);
						// A row with OPBK_ID B on date D goes to D_B_DS.dda, so the rows are split
						// across one file name per operating bank.
						path.append(aOpbkId).append("_DS.dda");
				    	   
						data.append(sendStr);
						
					    // 將資料寫入 FILE 
					    pxwFile.writeTo(path.toString(), data.toString());
					    // The record and its CRLF are sent to the same name in two separate
					    // writeTo calls.
					    pxwFile.writeTo(path.toString(), "\r\n" );
					}
				// The return expression is evaluated before the finally block calls release, so
				// the list of names is taken while the dispatcher is still open.
				return pxwFile.getAllFilenames();
			} catch(Exception e) {
				this._logger.logError("multi_TXDATA_STAT()", e);
				return null;
			} finally {
				//1.4 檔案關閉 
				if(pxwFile != null) {
					pxwFile.release();
				}
				DBAccessTK.closeResultSet(rset);
				DBAccessTK.closeDBTransaction(dbs);
			}
	}
	
	
	/********************************************************************************
	* single_FEE_DAILY_SUM
	*********************************************************************************
	*/
	private List<File> single_FEE_DAILY_SUM(String txDate, String bkId, String bgBkId, String downloadPath){
		// Same flow as single_TXDATA_STAT but over the daily fee table: one file opened on the
		// first row, an empty list when nothing matches, null on failure.
		List<File> files = new ArrayList<File>();
		
		//變數宣告(每次用之前須作初始化)
		String aTxDate="";  
		String aBrbkId="";
		String aCid="";
		String aTxid="";
		String aOpbkId="";
		String aSndROkCnt="000000";
		String aSumFeeGet="0000000000";
		String aRcvROkCnt="000000";
		String aSumFeePay="0000000000";
		String fileFlag = "0";      // 是否有產生檔案
		
		aBrbkId     = ""; 
		aCid        = ""; 
		aTxid       = ""; 

		//1.開始
		//1.1 連接資料庫
		//　１．3　執行查詢動作
			StringBuffer sb = new StringBuffer();
			// Sums the four fee columns of DDA_FEE_DAILY_SUM per TX_DATE, fee branch, CID and
			// TXID; the branch join uses FEE_BRBK_ID, and no REPLY_FLAG filter applies to this
			// table.
			sb.append("select tBg.OPBK_ID, ").append("\r\n");
			sb.append(" t.TX_DATE, t.FEE_BRBK_ID, t.CID, t.TXID, ").append("\r\n");
			sb.append(" sum(t.SND_R_OK_CNT) as SND_R_OK_CNT, ").append("\r\n");
			sb.append(" sum(t.SUM_FEE_GET) as SUM_FEE_GET, ").append("\r\n");
			sb.append(" sum(t.RCV_R_OK_CNT) as RCV_R_OK_CNT, ").append("\r\n");
			sb.append(" sum(t.SUM_FEE_PAY) as SUM_FEE_PAY ").append("\r\n");
			sb.append("  from DDA_FEE_DAILY_SUM as t, ACH_BRANCH as tBr, BANK_GROUP as tBg ").append("\r\n");
			sb.append(" where t.TX_DATE = '"+escapeLiteral(txDate)+"' ").append("\r\n");
			sb.append("   and t.FEE_BRBK_ID=tBr.BRBK_ID ").append("\r\n");
			sb.append("   and tBr.BGBK_ID=tBg.BGBK_ID ").append("\r\n");
			// Only an empty string follows this clause, but the optional bank-group clause and the
			// group by clause each open with a space, so the words stay apart.
			sb.append("   and tBg.OPBK_ID='").append(escapeLiteral(bkId)).append("' ").append("");
			if (bgBkId!=null && bgBkId.length()>0){
				sb.append(" and tBg.BGBK_ID = '").append(escapeLiteral(bgBkId)).append("' ").append("\r\n");
			}
			sb.append(" group by OPBK_ID, TX_DATE, FEE_BRBK_ID, CID, TXID ").append("\r\n");
			sb.append(" order by OPBK_ID, TX_DATE, FEE_BRBK_ID, CID, TXID ").append("\r\n");
			
			String sendStr = "";
			String fileName = "";
			BufferedWriter writer = null;
		
			DBTransaction dbs = null;
			ResultSet rset = null;
		
			int runNum = 0;
			try{
				//1.開始  
				dbs = new DBTransaction(this.dbName);  
				rset = dbs.executeQuery(sb.toString());
					
				
					while (rset.next()){
						runNum++;
						
						//1.2 檔案開啟  
					    if (runNum==1) {
					    	// The DF file name uses the bkId argument, which is why OPBK_ID is not
					    	// read from the row in this method.
					    	fileName = txDate+"_"+bkId+"_DF.dda";
					    	writer = new BufferedWriter(new FileWriter(downloadPath+fileName));
					    	fileFlag = "1";
					    }
						
					    
						aTxDate   = rset.getString("TX_DATE");
						aBrbkId   = rset.getString("FEE_BRBK_ID");
						aCid      = rset.getString("CID");
						aTxid     = rset.getString("TXID");
						aSndROkCnt= rset.getString("SND_R_OK_CNT");
						aSumFeeGet= rset.getString("SUM_FEE_GET");
						aRcvROkCnt= rset.getString("RCV_R_OK_CNT");
						aSumFeePay= rset.getString("SUM_FEE_PAY");
						
						//長度調整
				    	aTxDate      = StringTK.rightPad(aTxDate, 8, "");
				    	aBrbkId      = StringTK.rightPad(aBrbkId,7, "");
				    	aCid         = StringTK.rightPad(aCid, 10, "");
				    	aTxid        = StringTK.rightPad(aTxid, 3, "");
				    	aSndROkCnt   = StringTK.leftPad(aSndROkCnt, 6, "0");
				    	aRcvROkCnt   = StringTK.leftPad(aRcvROkCnt, 6, "0");
				    	
				    	// Amounts keep two decimals without the point: 123.4 is padded to 123.40,
				    	// becomes 12340 and then 0000012340 at width 10. A null sum from the
				    	// database makes removeDecimalPoint throw, and the catch below returns
				    	// null.
				    	aSumFeeGet   = removeDecimalPoint(aSumFeeGet, 10,2);
				    	aSumFeePay   = removeDecimalPoint(aSumFeePay, 10,2);
						
						// The requested widths are 8, 7, 10, 3, 6, 10, 6 and 10, which add up to
						// 60 characters per line.
						sendStr  = aTxDate + aBrbkId + aCid + aTxid
	                           	 + aSndROkCnt+ aSumFeeGet + aRcvROkCnt + aSumFeePay;
								  
						writer.write(sendStr);
						writer.write("\r\n");
					}
				    
				    if (runNum>0){
				    	files.add( new File(downloadPath, fileName));
				    }    
			} catch(Exception e) {
				this._logger.logError("single_FEE_DAILY_SUM()", e);
				return null;
			} finally {
				//1.4 檔案關閉  
				FileIoTK.closeWriter(writer);
				
				DBAccessTK.closeResultSet(rset);
				DBAccessTK.closeDBTransaction(dbs);
			}
			return files;
	}
	
	
	/********************************************************************************
	* multi_FEE_DAILY_SUM
	*********************************************************************************
	*/
	private List<File> multi_FEE_DAILY_SUM(String txDate, String bkId, String bgBkId, String downloadPath){
		
		//變數宣告(每次用之前須作初始化)
		String aTxDate="";  
		String aBrbkId="";
		String aCid="";
		String aTxid="";
		String aOpbkId="";
		String aSndROkCnt="000000";
		String aSumFeeGet="0000000000";
		String aRcvROkCnt="000000";
		String aSumFeePay="0000000000";
		
		aBrbkId     = ""; 
		aCid        = ""; 
		aTxid       = ""; 

		//1.開始
		//1.1 連接資料庫
		//　１．3　執行查詢動作
			StringBuffer sb = new StringBuffer();
			// Same query as single_FEE_DAILY_SUM without the OPBK_ID filter, so every operating
			// bank's fee rows are returned, ordered by OPBK_ID first.
			sb.append("select tBg.OPBK_ID, ").append("\r\n");
			sb.append(" t.TX_DATE, t.FEE_BRBK_ID, t.CID, t.TXID, ").append("\r\n");
			sb.append(" sum(t.SND_R_OK_CNT) as SND_R_OK_CNT, ").append("\r\n");
			sb.append(" sum(t.SUM_FEE_GET) as SUM_FEE_GET, ").append("\r\n");
			sb.append(" sum(t.RCV_R_OK_CNT) as RCV_R_OK_CNT, ").append("\r\n");
			sb.append(" sum(t.SUM_FEE_PAY) as SUM_FEE_PAY ").append("\r\n");
			sb.append("  from DDA_FEE_DAILY_SUM as t, ACH_BRANCH as tBr, BANK_GROUP as tBg ").append("\r\n");
			sb.append(" where t.TX_DATE = '"+escapeLiteral(txDate)+"' ").append("\r\n");
			sb.append("   and t.FEE_BRBK_ID=tBr.BRBK_ID ").append("\r\n");
			sb.append("   and tBr.BGBK_ID=tBg.BGBK_ID ").append("\r\n");
			sb.append("").append("");
			if (bgBkId!=null && bgBkId.length()>0){
				sb.append(" and tBg.BGBK_ID = '").append(escapeLiteral(bgBkId)).append("' ").append("\r\n");
			}
			sb.append(" group by OPBK_ID, TX_DATE, FEE_BRBK_ID, CID, TXID ").append("\r\n");
			sb.append(" order by OPBK_ID, TX_DATE, FEE_BRBK_ID, CID, TXID ").append("\r\n");
			
			String sendStr = "";
			String fileName = "";
		
			DBTransaction dbs = null;
			ResultSet rset = null;
			
			MultiWriterDispatcher pxwFile = null;
		
			try{
				//1.開始  
				dbs = new DBTransaction(this.dbName); 
				rset = dbs.executeQuery(sb.toString());
					
				fileName = txDate+"_";
				
				StringBuffer path = new StringBuffer();
				StringBuffer data = new StringBuffer();
				
				//設定檔案物件	    
				pxwFile = new MultiWriterDispatcher();   
				pxwFile.setParentDir(new File(downloadPath));   
				
					while (rset.next()){
						path.delete(0, path.length());
						data.delete(0, data.length());
						
						aTxDate   = rset.getString("TX_DATE");
						aBrbkId   = rset.getString("FEE_BRBK_ID");
						aCid      = rset.getString("CID");
						aTxid     = rset.getString("TXID");
						aSndROkCnt= rset.getString("SND_R_OK_CNT");
						aSumFeeGet= rset.getString("SUM_FEE_GET");
						aRcvROkCnt= rset.getString("RCV_R_OK_CNT");
						aSumFeePay= rset.getString("SUM_FEE_PAY");
						// OPBK_ID is read here, unlike in the single-bank fee export, because it
						// decides which file the line goes to.
						aOpbkId   = rset.getString("OPBK_ID");
						
						//長度調整
				    	aTxDate      = StringTK.rightPad(aTxDate, 8, "");
				    	aBrbkId      = StringTK.rightPad(aBrbkId,7, "");
				    	aCid         = StringTK.rightPad(aCid, 10, "");
				    	aTxid        = StringTK.rightPad(aTxid, 3, "");
				    	aSndROkCnt   = StringTK.leftPad(aSndROkCnt, 6, "0");
				    	aRcvROkCnt   = StringTK.leftPad(aRcvROkCnt, 6, "0");
				    	
				    	aSumFeeGet   = removeDecimalPoint(aSumFeeGet, 10,2);
				    	aSumFeePay   = removeDecimalPoint(aSumFeePay, 10,2);
						sendStr  = aTxDate + aBrbkId + aCid + aTxid
	                           	 + aSndROkCnt+ aSumFeeGet + aRcvROkCnt + aSumFeePay;
						
						path.append(fileName);
						// A row with OPBK_ID B on date D goes to D_B_DF.dda, giving one file name
						// per operating bank.
						path.append(aOpbkId).append("_DF.dda");
				    	   
						data.append(sendStr);
						
					    // 將資料寫入 FILE 
					    pxwFile.writeTo(path.toString(), data.toString());
					    pxwFile.writeTo(path.toString(), "\r\n" );

					}
				// The name list is taken before the finally block releases the dispatcher.
				return pxwFile.getAllFilenames();
			} catch(Exception e) {
				this._logger.logError("multi_FEE_DAILY_SUM()", e);
				return null;
			} finally {
				//1.4 檔案關閉 
				if(pxwFile != null) {
					pxwFile.release();
				}
				DBAccessTK.closeResultSet(rset);
				DBAccessTK.closeDBTransaction(dbs);
			}
	}

	
	/********************************************************************************
	* single_MONTHLY_SUM
	*********************************************************************************
	*/
	private List<File> single_MONTHLY_SUM(String txDate, String bkId, String bgBkId, String downloadPath){
		List<File> files = new ArrayList<File>();
		
		//變數宣告(每次用之前須作初始化)
		String aTxDate="";  
		String aBrbkId="";
		String aCid="";
		String aTxid="";
		
		String aSndROkCnt="000000";
		String aSumFeeGet="0000000000";
		String aRcvROkCnt="000000";
		String aSumFeePay="0000000000";
		
		String fileFlag = "0";      // 是否有產生檔案
		
		aBrbkId     = ""; 
		aCid        = ""; 
		aTxid       = ""; 
		
		//1.開始
			StringBuffer sb = new StringBuffer();
			// TX_DATE is left out of the select list because each result row covers a whole month.
			sb.append("select tBg.OPBK_ID, ").append("\r\n");
			sb.append(" t.FEE_BRBK_ID, t.CID, t.TXID, ").append("\r\n");
			sb.append(" sum(t.SND_R_OK_CNT) as SND_R_OK_CNT, ").append("\r\n");
			sb.append(" sum(t.SUM_FEE_GET) as SUM_FEE_GET, ").append("\r\n");
			sb.append(" sum(t.RCV_R_OK_CNT) as RCV_R_OK_CNT, ").append("\r\n");
			sb.append(" sum(t.SUM_FEE_PAY) as SUM_FEE_PAY ").append("\r\n");
			sb.append("  from DDA_FEE_DAILY_SUM as t, ACH_BRANCH as tBr, BANK_GROUP as tBg ").append("\r\n");
			// txDate is used as a month prefix here: for a prefix M, TX_DATE is compared with M01
			// and M31, so with two-digit day suffixes every day of that month falls inside the
			// range.
			sb.append(" where t.TX_DATE >= '"+escapeLiteral(txDate)+"01' ").append("\r\n");
			sb.append("   and t.TX_DATE <= '"+escapeLiteral(txDate)+"31' ").append("\r\n");
			sb.append("   and t.FEE_BRBK_ID=tBr.BRBK_ID ").append("\r\n");
			sb.append("   and tBr.BGBK_ID=tBg.BGBK_ID ").append("\r\n");
			sb.append("   and tBg.OPBK_ID='").append(escapeLiteral(bkId)).append("' ").append("");
			if (bgBkId!=null && bgBkId.length()>0){
				sb.append(" and tBg.BGBK_ID = '").append(escapeLiteral(bgBkId)).append("' ").append("\r\n");
			}
			// TX_DATE is not a grouping key, so the days of the month are summed into one line
			// per month.
			sb.append(" group by OPBK_ID, FEE_BRBK_ID, CID, TXID ").append("\r\n");
			sb.append(" order by OPBK_ID, FEE_BRBK_ID, CID, TXID ").append("\r\n");
			
			String sendStr = "";
			String fileName = "";
			BufferedWriter writer = null;
		
			DBTransaction dbs = null;
			ResultSet rset = null;
		
			
			int runNum = 0;
			try{
				//1.開始  
				dbs = new DBTransaction(this.dbName);  
				rset = dbs.executeQuery(sb.toString());
					
				
					while (rset.next()){
						runNum++;
						
						//1.2 檔案開啟  
					    if (runNum==1) {
					    	// The MF file name is built from the txDate argument as given, that is
					    	// the month prefix.
					    	fileName = txDate+"_"+bkId+"_MF.dda";
					    	writer = new BufferedWriter(new FileWriter(downloadPath+fileName));
					    	fileFlag = "1";
					    }
						
					    
						aBrbkId   = rset.getString("FEE_BRBK_ID");
						aCid      = rset.getString("CID");
						aTxid     = rset.getString("TXID");
						aSndROkCnt= rset.getString("SND_R_OK_CNT");
						aSumFeeGet= rset.getString("SUM_FEE_GET");
						aRcvROkCnt= rset.getString("RCV_R_OK_CNT");
						aSumFeePay= rset.getString("SUM_FEE_PAY");
						
						//長度調整
				    	aTxDate      = StringTK.rightPad(txDate, 6, "");
				    	aBrbkId      = StringTK.rightPad(aBrbkId,7, "");
				    	aCid         = StringTK.rightPad(aCid, 10, "");
				    	aTxid        = StringTK.rightPad(aTxid, 3, "");
				    	aSndROkCnt   = StringTK.leftPad(aSndROkCnt, 6, "0");
				    	aRcvROkCnt   = StringTK.leftPad(aRcvROkCnt, 6, "0");
				    	
				    	aSumFeeGet   = removeDecimalPoint(aSumFeeGet, 10,2);
				    	aSumFeePay   = removeDecimalPoint(aSumFeePay, 10,2);
				    	
				    	sendStr  = aTxDate + aBrbkId + aCid + aTxid
	                           	 + aSndROkCnt+ aSumFeeGet + aRcvROkCnt + aSumFeePay;
						  
						writer.write(sendStr);
						writer.write("\r\n");
					}
				    
				    if (runNum>0){
				    	files.add( new File(downloadPath, fileName));
				    }
			} catch(Exception e) {
				this._logger.logError("single_MONTHLY_SUM()", e);
				return null;
			} finally {
				//1.4 檔案關閉  
				FileIoTK.closeWriter(writer);
				
				DBAccessTK.closeResultSet(rset);
				DBAccessTK.closeDBTransaction(dbs);
			}
			return files;
	}
	
	
	/********************************************************************************
	* multi_MONTHLY_SUM
	*********************************************************************************
	*/
	private List<File> multi_MONTHLY_SUM(String txDate, String bkId, String bgBkId, String downloadPath){
		
		//變數宣告(每次用之前須作初始化)
		String aTxDate="";  
		String aBrbkId="";
		String aCid="";
		String aTxid="";
		String aOpbkId="";
		String aSndROkCnt="000000";
		String aSumFeeGet="0000000000";
		String aRcvROkCnt="000000";
		String aSumFeePay="0000000000";
		
		aBrbkId     = ""; 
		aCid        = ""; 
		aTxid       = "";
	
			StringBuffer sb = new StringBuffer();
			// Monthly sums for every operating bank: the month range of single_MONTHLY_SUM without
			// the OPBK_ID filter, grouped per bank, fee branch, CID and TXID.
			sb.append("select tBg.OPBK_ID, ").append("\r\n");
			sb.append(" t.FEE_BRBK_ID, t.CID, t.TXID, ").append("\r\n");
			sb.append(" sum(t.SND_R_OK_CNT) as SND_R_OK_CNT, ").append("\r\n");
			sb.append(" sum(t.SUM_FEE_GET) as SUM_FEE_GET, ").append("\r\n");
			sb.append(" sum(t.RCV_R_OK_CNT) as RCV_R_OK_CNT, ").append("\r\n");
			sb.append(" sum(t.SUM_FEE_PAY) as SUM_FEE_PAY ").append("\r\n");
			sb.append("  from DDA_FEE_DAILY_SUM as t, ACH_BRANCH as tBr, BANK_GROUP as tBg ").append("\r\n");
			sb.append(" where t.TX_DATE >= '"+escapeLiteral(txDate)+"01' ").append("\r\n");
			sb.append("   and t.TX_DATE <= '"+escapeLiteral(txDate)+"31' ").append("\r\n");
			sb.append("   and t.FEE_BRBK_ID=tBr.BRBK_ID ").append("\r\n");
			sb.append("   and tBr.BGBK_ID=tBg.BGBK_ID ").append("\r\n");
			sb.append("").append("");
			if (bgBkId!=null && bgBkId.length()>0){
				sb.append(" and tBg.BGBK_ID = '").append(escapeLiteral(bgBkId)).append("' ").append("\r\n");
			}
			sb.append(" group by OPBK_ID, FEE_BRBK_ID, CID, TXID ").append("\r\n");
			sb.append(" order by OPBK_ID, FEE_BRBK_ID, CID, TXID ").append("\r\n");
			
			String sendStr = "";
			String fileName = "";
		
			DBTransaction dbs = null;
			ResultSet rset = null;
			
			MultiWriterDispatcher pxwFile = null;
		
			try{
				//1.開始  
				dbs = new DBTransaction(this.dbName); 
				rset = dbs.executeQuery(sb.toString());
					
				fileName = txDate+"_";
				
				StringBuffer path = new StringBuffer();
				StringBuffer data = new StringBuffer();
				
				//設定檔案物件	    
				pxwFile = new MultiWriterDispatcher();   
				pxwFile.setParentDir(new File(downloadPath));   
				
					while (rset.next()){
						path.delete(0, path.length());
						data.delete(0, data.length());
						
						aBrbkId   = rset.getString("FEE_BRBK_ID");
						aCid      = rset.getString("CID");
						aTxid     = rset.getString("TXID");
						aSndROkCnt= rset.getString("SND_R_OK_CNT");
						aSumFeeGet= rset.getString("SUM_FEE_GET");
						aRcvROkCnt= rset.getString("RCV_R_OK_CNT");
						aSumFeePay= rset.getString("SUM_FEE_PAY");
						aOpbkId   = rset.getString("OPBK_ID");
						
						//長度調整
				    	aTxDate      = StringTK.rightPad(txDate, 6, "");
				    	aBrbkId      = StringTK.rightPad(aBrbkId,7, "");
				    	aCid         = StringTK.rightPad(aCid, 10, "");
				    	aTxid        = StringTK.rightPad(aTxid, 3, "");
				    	aSndROkCnt   = StringTK.leftPad(aSndROkCnt, 6, "0");
				    	aRcvROkCnt   = StringTK.leftPad(aRcvROkCnt, 6, "0");
				    	
				    	aSumFeeGet   = removeDecimalPoint(aSumFeeGet, 10,2);
				    	aSumFeePay   = removeDecimalPoint(aSumFeePay, 10,2);
				    	
				    	sendStr  = aTxDate + aBrbkId + aCid + aTxid
	                           	 + aSndROkCnt+ aSumFeeGet + aRcvROkCnt + aSumFeePay;
						
						path.append(fileName);
						// A row with OPBK_ID B for month M goes to M_B_MF.dda, one file name per
						// operating bank.
						path.append(aOpbkId).append("_MF.dda");
				    	   
						data.append(sendStr);
						
					    // 將資料寫入 FILE 
					    pxwFile.writeTo(path.toString(), data.toString());
					    pxwFile.writeTo(path.toString(), "\r\n" );
					}
				// The name list is read before the finally block releases the dispatcher.
				return pxwFile.getAllFilenames();
			} catch(Exception e) {
				this._logger.logError("multi_MONTHLY_SUM()", e);
				return null;
			} finally {
				//1.4 檔案關閉 
				if(pxwFile != null) {
					pxwFile.release();
				}
				DBAccessTK.closeResultSet(rset);
				DBAccessTK.closeDBTransaction(dbs);
			}
	}
		
	private static String escapeLiteral(String value){
		// Each single quote is doubled, so O'K becomes O''K and stays inside one SQL string
		// literal; null is returned unchanged.
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * Runs the given SQL on dbName and returns the value column of the first row only; no rows
	 * gives an empty string, and any exception is logged and gives null.
	 */
	private String getFileValue(String sql ){
		String aFileValue = "";
		
		DBTransaction dbs = null;
		ResultSet rset = null;
		
		try{
			dbs = new DBTransaction(this.dbName); 
			rset = dbs.executeQuery(sql);
			
			if(rset.next()){
				aFileValue = rset.getString("value");
			}
		} catch (Exception e) {
			this._logger.logError("getFileValue()", e);
			return null;
		} finally {
			DBAccessTK.closeResultSet(rset);
			DBAccessTK.closeDBTransaction(dbs);
		}
		return aFileValue;
	}
	
	public static void main(String args[]){
		// Traced through removeDecimalPoint, 1.1 at size 10 with 2 decimals prints 0000000110, 11
		// at size 10 with 2 prints 0000001100, and 111.111 at size 6 with 0 prints 000111.
		System.out.println(Export_D1005.removeDecimalPoint("1.1", 10,2));
		System.out.println(Export_D1005.removeDecimalPoint("1.1", 6,1));
		System.out.println(Export_D1005.removeDecimalPoint("1.1", 6,0));
		System.out.println(Export_D1005.removeDecimalPoint("1.1", 10,3));
		System.out.println(Export_D1005.removeDecimalPoint("1.1", 10,4));
		System.out.println("==================================");
		System.out.println(Export_D1005.removeDecimalPoint("11", 10,2));
		System.out.println(Export_D1005.removeDecimalPoint("11", 6,1));
		System.out.println(Export_D1005.removeDecimalPoint("11", 6,0));
		System.out.println(Export_D1005.removeDecimalPoint("11", 10,3));
		System.out.println(Export_D1005.removeDecimalPoint("11", 10,4));
		System.out.println("==================================");
		System.out.println(Export_D1005.removeDecimalPoint("111.111", 10,2));
		System.out.println(Export_D1005.removeDecimalPoint("111.111", 6,1));
		System.out.println(Export_D1005.removeDecimalPoint("111.111", 6,0));
		System.out.println(Export_D1005.removeDecimalPoint("111.111", 10,3));
		System.out.println(Export_D1005.removeDecimalPoint("111.111", 10,4));
	}
	
	/**
	 * 1.找出小數點位置
	 * 2.看要保留幾位小數，用 0 補足尾數
	 * 3.依保留的小數位數 substring
	 * 4.去掉小數點
	 * 5.最後補足金額數, 即為實際長度
	 * 
	 * @param value 金額字串
	 * @param size 輸出長度
	 * @param decimalVal 保留的小數位數
	 * @return 去掉小數點並左補 0 的字串
	 */
	private static String removeDecimalPoint(String value, int size, int decimalVal){
		// Extra decimals are cut, not rounded: 111.111 with decimalVal 1 keeps 111.1 and returns
		// 001111 at size 6. The search uses the last point in the text.
		String sValue = null;
		
		// 先找出小數點位置
		int i = value.lastIndexOf(".");
		
		// 找不到小數點， 直接用 0 補位即可
		if(i == -1){
			// With no decimal point, decimalVal zeros are appended, so 11 with 2 decimals becomes
			// 1100, which is then padded to 0000001100 at size 10.
			for(int j=0; j<decimalVal; j++){
				value = value + "0";
			}
			return StringTK.leftPad(value, size, "0"); 
		} 
		// 找到小數點，看小數下有幾個字
		else {
			sValue = value;
			// decimalValues counts the point as well as the digits after it, so 1.1 gives 2; the
			// loop from there up to decimalVal appends only the zeros still needed, so 1.1 with 2
			// decimals becomes 1.10, and nothing is added when enough digits are already present.
			int decimalValues = (value.length() - i);			
			// 如果小數點後數值不足, 補 0
			for(int j = decimalValues; j <= decimalVal; j++){
				sValue = sValue + "0";
			}			
			// The cut keeps the integer part, the point and decimalVal digits; with decimalVal 0
			// it keeps the point itself, so 1.1 becomes 1. and then 1 once the point is removed.
			sValue = sValue.substring(0, (i + decimalVal + 1) );
			// 去掉小數點
			sValue = StringTK.replace(sValue, ".", "");

			return StringTK.leftPad(sValue, size, "0"); 
		}

	}

}
