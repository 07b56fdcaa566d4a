/*
 * Exports ACH1 transaction rows to text files made of header, body and footer lines, in the P03 or
 * R03 layout chosen by the query's mode and file format. doExport opens a DB transaction, prepares
 * the output directory and calls one of two export methods. Each export method builds its SQL with
 * getQuerySql on the TCH side or getBankQuerySql otherwise, streams the rows into files named from
 * each row and the criteria, then appends a footer with record count and amount total to every
 * file. The A1006QueryBy given at construction drives every step. Results (file list, counts,
 * amounts) are returned in a map that is also kept in the resultMap field, and the R03 path adds a
 * YDATE value read from ACH_TX_DATE.
 */
package com.ibm.achr.iofile.ach1.export;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.io.IOBaseException;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.primitive.NullTK;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.common.util.DateConverter;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.database.core.SQLCoreException;
import com.ibm.achr.iofile.common.MultiWriterDispatcher;
import com.ibm.achr.iofile.define.ach1.ACHP03Body;
import com.ibm.achr.iofile.define.ach1.ACHP03Footer;
import com.ibm.achr.iofile.define.ach1.ACHP03Header;
import com.ibm.achr.iofile.define.ach1.ACHR03Body;
import com.ibm.achr.iofile.define.ach1.ACHR03Footer;
import com.ibm.achr.iofile.define.ach1.ACHR03Header;
import com.ibm.achr.iofile.tk.DBAccessTK;
import com.ibm.achr.iofile.tk.FileIoTK;
import com.ibm.achr.iofile.tk.FooterAppender;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**************************************************************************/
/*
/*	程式目的:	1006_ACH1匯出資料給銀行
/*
/**************************************************************************/
public class A1006Exporter {

	/**
	 * Receives the generated SQL at debug level and export failures at error level.
	 */
	private Logger _logger = LoggerFactory.getLogger(getClass());
	// AP
	private SubAPBase _subAP = null;
	// 查詢條件
	private A1006QueryBy _queryBy = null;
	// 強制指定匯出路徑
	private File _workingDir = null;
	/**
	 * These fragments are joined with '_' into export file names.
	 */
	private String underLine = "_";
	/**
	 * These are fixed name parts. n and r are also compared with the trimmed, upper-cased P_TYPE
	 * to choose between a per-client file and a shared All file.
	 */
	private String all = "All";
	private String nr = "NR";
	private String nrsdc = "NRSDC";
	private String n = "N";
	private String r = "R";
	private String p03= "P03"; 
	private String r03 = "R03";
	// 匯出結果(檔案清單、筆數、金額)
	private Map<String, Object> resultMap = null;
	
	// ****************************************************[建構]****


	public A1006Exporter (SubAPBase parentAP, A1006QueryBy queryBy) {
		// Both are kept as given and read on every call, so the criteria in _queryBy decide the
		// SQL, the file names and which export runs.
		_subAP = parentAP;
		_queryBy = queryBy;
	}
	
	// 建立查詢指定匯出資料的SQL敘述 (TCH)
	public String getQuerySql() {

		// Builds the TCH-side query over ACH1_TXDATA, joined through ACH_BRANCH to BANK_GROUP to
		// get each row's OPBK_ID. Every filter value passes through escapeLiteral and is embedded
		// as a quoted literal. The mode picks the bank column used for the join and the branch
		// filter, and the sort order. non mode reads only P_STAT 5 and every other mode only
		// P_STAT 2.
		StringBuffer sqlBuffer = new StringBuffer();

		sqlBuffer.append("select P_TDATE, P_SCHD, ");
		// 表依入出帳模式調整欄位
		if("non".equals(_queryBy.getMode()) && "ACHR03".equals(_queryBy.getFileFormat())){
		
			// In non mode with ACHR03 format, a type N row is presented as type R. Paying and
			// receiving bank and clearing numbers swap, P_RCODE becomes '91', and P_PDATE, P_PSEQ
			// and P_PSCHD take the row's own P_TDATE, P_SEQ and P_SCHD. For example, an N row with
			// P_PBANK A and P_RBANK B comes out as R with P_PBANK B and P_RBANK A. Other types
			// pass through unchanged.
			sqlBuffer.append("CASE P_TYPE WHEN 'N' THEN 'R' ELSE P_TYPE END AS P_TYPE, ")
			.append("P_SEQ, ")
			.append("CASE P_TYPE WHEN 'N' THEN P_RBANK ELSE P_PBANK END AS P_PBANK, ")
			.append("P_CID, P_TTIME, P_TXTYPE, P_TXID, ")
			.append("CASE P_TYPE WHEN 'N' THEN P_RCLNO ELSE P_PCLNO END AS P_PCLNO, ")
			.append("CASE P_TYPE WHEN 'N' THEN P_PBANK ELSE P_RBANK END AS P_RBANK, ")
			.append("CASE P_TYPE WHEN 'N' THEN P_PCLNO ELSE P_RCLNO END AS P_RCLNO, ")
			.append("P_AMT, ")
			.append("CASE P_TYPE WHEN 'N' THEN '91' ELSE P_RCODE END AS P_RCODE, ")
			.append("P_PID, P_SID, ")
			.append("CASE P_TYPE WHEN 'N' THEN P_TDATE ELSE P_PDATE END AS P_PDATE, ")
			.append("CASE P_TYPE WHEN 'N' THEN P_SEQ ELSE P_PSEQ END AS P_PSEQ, ")
			.append("CASE P_TYPE WHEN 'N' THEN P_SCHD ELSE P_PSCHD END AS P_PSCHD, ");
			
		}else{
			// In every other case the columns pass through as stored, except an empty P_RCODE,
			// which is returned as '00'.
			sqlBuffer.append("P_TYPE, P_SEQ, P_PBANK, P_CID, P_TTIME, P_TXTYPE, P_TXID, P_PCLNO, P_RBANK, P_RCLNO, P_AMT, ")
			.append("CASE P_RCODE WHEN '' THEN '00' ELSE P_RCODE END AS P_RCODE, ")
			.append("P_PID, P_SID, P_PDATE, P_PSEQ, P_PSCHD, ");
		}
		
		// OPBK_ID comes from BANK_GROUP through two outer joins, so it is null when the branch has
		// no group. The export loops test for that null.
		sqlBuffer.append("P_CNO, P_NOTE, P_FILLER, ")
		.append("BG.OPBK_ID ")
		.append("from ACH1_TXDATA TX ");
		// The join column is completed below: P_RBANK in r mode and P_PBANK in every other mode.
		sqlBuffer.append("left outer join ACH_BRANCH BR on BR.BRBK_ID=TX.P_");
		if("r".equals(_queryBy.getMode())){
			sqlBuffer.append("R");
		}else{
			 sqlBuffer.append("P");
		 }
		// Transaction date and schedule are always filtered. escapeLiteral returns null for a null
		// value, and StringBuffer appends that as the text null inside the quotes.
		sqlBuffer.append("BANK ")
			.append("left outer join BANK_GROUP BG on BG.BGBK_ID=BR.BGBK_ID ")
			.append("where P_TDATE='").append(escapeLiteral(_queryBy.getTxDate())).append("'")
			.append(" and P_SCHD='"+escapeLiteral(_queryBy.getSchd())+"'");
		
		//匯出單位
		if(!NullTK.isNull(_queryBy.getOpbkId()) && !StringTK.isBlank(_queryBy.getOpbkId())){
			// Filtering on a BANK_GROUP column drops rows whose branch has no group, even though
			// the joins are outer. Without this filter such rows come back with a null OPBK_ID,
			// and the export loops pass them over.
			sqlBuffer.append(" and BG.OPBK_ID='").append(escapeLiteral(_queryBy.getOpbkId())).append("'");
		}
		//匯出團體
		if(!NullTK.isNull(_queryBy.getBgbkId()) && !StringTK.isBlank(_queryBy.getBgbkId())){
			// Each optional filter is added as one more AND condition, and only when its value is
			// neither null nor blank.
			sqlBuffer.append(" and BG.BGBK_ID='").append(escapeLiteral(_queryBy.getBgbkId())).append("'");
		}
		//匯出單位
		if(!NullTK.isNull(_queryBy.getBrbkId()) && !StringTK.isBlank(_queryBy.getBrbkId())){
			// The branch filter uses the same bank column as the join, so in r mode it selects by
			// receiving bank.
			sqlBuffer.append(" and P_");
			if("r".equals(_queryBy.getMode())){
				sqlBuffer.append("R");
			}else{
				 sqlBuffer.append("P");
			 }
			sqlBuffer.append("BANK='").append(escapeLiteral(_queryBy.getBrbkId())).append("'");
		}
		//委託人帳號
		if(!NullTK.isNull(_queryBy.getCId()) && !StringTK.isBlank(_queryBy.getCId())){
			sqlBuffer.append(" and P_CID='").append(escapeLiteral(_queryBy.getCId())).append("'");
		}
		
		if(!NullTK.isNull(_queryBy.getTxId()) && !StringTK.isBlank(_queryBy.getTxId())){	
			sqlBuffer.append(" and P_TXID='").append(escapeLiteral(_queryBy.getTxId())).append("'");
		}
		
		//依入出帳讀取資料(出入帳類別，屬性)
		if("non".equals(_queryBy.getMode())) 
		  sqlBuffer.append(" and P_STAT IN ('5')");  
		else
		    sqlBuffer.append(" and P_STAT='2'");
		 
		//依模式決定排序
		if("r".equals(_queryBy.getMode())){
			// r mode sorts by P_SEQ then P_TXID. Other modes sort by P_CID then P_SEQ, which keeps
			// each client's rows together.
			sqlBuffer.append(" order by P_SEQ, P_TXID");
		}else{
			sqlBuffer.append(" order by P_CID, P_SEQ");
		}
		
		return sqlBuffer.toString();
	}
	
	// 建立查詢指定匯出資料的SQL敘述 (Bank)
		public String getBankQuerySql() {

			// Uses the same select list, joins and optional filters as getQuerySql, but reads from
			// a mode-specific table: ACH1_TXDATA_R in r mode and ACH1_TXDATA_P in any other mode,
			// non included. The status filter also differs, as set below.
			StringBuffer sqlBuffer = new StringBuffer();

			sqlBuffer.append("select P_TDATE, P_SCHD, ");
			// 表依入出帳模式調整欄位
			if("non".equals(_queryBy.getMode()) && "ACHR03".equals(_queryBy.getFileFormat())){
			
				sqlBuffer.append("CASE P_TYPE WHEN 'N' THEN 'R' ELSE P_TYPE END AS P_TYPE, ")
				.append("P_SEQ, ")
				.append("CASE P_TYPE WHEN 'N' THEN P_RBANK ELSE P_PBANK END AS P_PBANK, ")
				.append("P_CID, P_TTIME, P_TXTYPE, P_TXID, ")
				.append("CASE P_TYPE WHEN 'N' THEN P_RCLNO ELSE P_PCLNO END AS P_PCLNO, ")
				.append("CASE P_TYPE WHEN 'N' THEN P_PBANK ELSE P_RBANK END AS P_RBANK, ")
				.append("CASE P_TYPE WHEN 'N' THEN P_PCLNO ELSE P_RCLNO END AS P_RCLNO, ")
				.append("P_AMT, ")
				.append("CASE P_TYPE WHEN 'N' THEN '91' ELSE P_RCODE END AS P_RCODE, ")
				.append("P_PID, P_SID, ")
				.append("CASE P_TYPE WHEN 'N' THEN P_TDATE ELSE P_PDATE END AS P_PDATE, ")
				.append("CASE P_TYPE WHEN 'N' THEN P_SEQ ELSE P_PSEQ END AS P_PSEQ, ")
				.append("CASE P_TYPE WHEN 'N' THEN P_SCHD ELSE P_PSCHD END AS P_PSCHD, ");
				
			}else{
				sqlBuffer.append("P_TYPE, P_SEQ, P_PBANK, P_CID, P_TTIME, P_TXTYPE, P_TXID, P_PCLNO, P_RBANK, P_RCLNO, P_AMT, ")
				.append("CASE P_RCODE WHEN '' THEN '00' ELSE P_RCODE END AS P_RCODE, ")
				.append("P_PID, P_SID, P_PDATE, P_PSEQ, P_PSCHD, ");
			}
			sqlBuffer.append("P_CNO, P_NOTE, P_FILLER, ")
			.append("BG.OPBK_ID ")
			.append("from ACH1_TXDATA_");
			// The table suffix and the join column both follow the mode, so an r export reads the
			// R table and groups its rows by receiving bank.
			if("r".equals(_queryBy.getMode())){
				sqlBuffer.append("R");
			}else{
				 sqlBuffer.append("P");
			 }
			sqlBuffer.append(" TX ")
			.append("left outer join ACH_BRANCH BR on BR.BRBK_ID=TX.P_");
			if("r".equals(_queryBy.getMode())){
				sqlBuffer.append("R");
			}else{
				 sqlBuffer.append("P");
			 }
			sqlBuffer.append("BANK ")
			.append("left outer join BANK_GROUP BG on BG.BGBK_ID=BR.BGBK_ID ")
			.append("where P_TDATE='").append(escapeLiteral(_queryBy.getTxDate())).append("'")
			.append(" and P_SCHD='"+escapeLiteral(_queryBy.getSchd())+"'");


			//匯出單位
			if(!NullTK.isNull(_queryBy.getOpbkId()) && !StringTK.isBlank(_queryBy.getOpbkId())){
				sqlBuffer.append(" and BG.OPBK_ID='").append(escapeLiteral(_queryBy.getOpbkId())).append("'");
			}
			//匯出團體
			if(!NullTK.isNull(_queryBy.getBgbkId()) && !StringTK.isBlank(_queryBy.getBgbkId())){
				sqlBuffer.append(" and BG.BGBK_ID='").append(escapeLiteral(_queryBy.getBgbkId())).append("'");
			}
			//匯出單位
			if(!NullTK.isNull(_queryBy.getBrbkId()) && !StringTK.isBlank(_queryBy.getBrbkId())){
				sqlBuffer.append(" and P_");
				if("r".equals(_queryBy.getMode())){
					sqlBuffer.append("R");
				}else{
					 sqlBuffer.append("P");
				 }
				sqlBuffer.append("BANK='").append(escapeLiteral(_queryBy.getBrbkId())).append("'");
			}

			//委託人帳號
			if(!NullTK.isNull(_queryBy.getCId()) && !StringTK.isBlank(_queryBy.getCId())){
				sqlBuffer.append(" and P_CID='").append(escapeLiteral(_queryBy.getCId())).append("'");
			}
			
			if(!NullTK.isNull(_queryBy.getTxId()) && !StringTK.isBlank(_queryBy.getTxId())){
				sqlBuffer.append(" and P_TXID='").append(escapeLiteral(_queryBy.getTxId())).append("'");
			}

			//依入出帳讀取資料(出入帳類別，屬性)
			if("non".equals(_queryBy.getMode())) {
				
				// In non mode, txStatus 0 or 5 selects that status alone. Any other value, null
				// included, takes both.
				if("0".equals(_queryBy.getTxStatus())){
					sqlBuffer.append(" and P_STAT = '0'");
				}else if("5".equals(_queryBy.getTxStatus())){
					sqlBuffer.append(" and P_STAT = '5'");
				}else{
					sqlBuffer.append(" and P_STAT IN ('0','5')");
				}
				
			}else{ 
				// Every mode other than non takes all statuses except 0 and 5.
				sqlBuffer.append(" and P_STAT NOT IN ('0','5')"); 
			}

			//依模式決定排序
			if("r".equals(_queryBy.getMode())){
				// The sort order is the same as in getQuerySql.
				sqlBuffer.append(" order by P_SEQ, P_TXID");
			}else{
				sqlBuffer.append(" order by P_CID, P_SEQ");
			}
			
			return sqlBuffer.toString();
		}

	// 明確指定匯出路徑
	public void setWorkingDir(File dir) {
		// doExport uses this directory in place of its outFile argument on every later call.
		// doExport also creates it if it does not exist.
		_workingDir = dir;
		if(!dir.isDirectory()){
			return;
		}
	}

	// 執行匯出
	public Map doExport(File outFile) throws IllegalArgumentException, SQLCoreException, IOBaseException, SQLException, IOException, Exception {

		// The transaction is opened on the parent AP's schema and shared by the row query and
		// getYDate. finally closes it whether the export returns or throws.
		DBTransaction dbTxn = null;

		try {
			dbTxn = new DBTransaction(_subAP.getDBSchema().getSchemaName());

			// 匯出路徑不存在則建立
			if(!outFile.exists()){
				// A missing path is created first. A path that exists as a plain file fails the
				// check below with IllegalArgumentException.
				FileIoTK.forceCreateFolder(outFile);
			}
			//檢查是否為資料夾
			if(!outFile.isDirectory()) {
				// 還是個檔案
				throw new IllegalArgumentException("指定匯出路徑["+outFile+"]不為目錄");
			}
			//未指定工作路徑則使用匯出路徑
			// The default applies to this call only, so later calls write to their own outFile.
			File workingDir = (_workingDir==null) ? outFile : _workingDir;
			// A directory set through setWorkingDir is created here if it is missing.
			if(!workingDir.exists()){
				FileIoTK.forceCreateFolder(workingDir);
			}
			// non mode with ACHP03 and p mode go to the P03 export. non mode with any other format
			// and r mode go to the R03 export.
			if("non".equals(_queryBy.getMode())){
				if("ACHP03".equals(_queryBy.getFileFormat())){
					return exportAchp01Data(dbTxn,workingDir);	
				}else{
					return exportAchr01Data(dbTxn,workingDir);	
				}
			}else if("r".equals(_queryBy.getMode())){
				return exportAchr01Data(dbTxn,workingDir);
			}else if("p".equals(_queryBy.getMode())){
				return exportAchp01Data(dbTxn,workingDir);
			}else {
				// An unknown mode returns null without running a query, so callers must handle a
				// null map.
				return null;
			}

		} catch (SQLCoreException scex) {
			// 不在方法內捕捉, 往上拋
			throw scex;

		} finally {
			DBAccessTK.closeDBTransaction(dbTxn);
		}
	}

	// 執行匯出ACHP03作業
	private Map exportAchp01Data(DBTransaction dbTxn, File outFile)
	 throws SQLCoreException, IOBaseException, SQLException, IOException, Exception{
		// Runs the mode's query and writes each row as an ACHP03 body line to a file whose name is
		// built from the row and the criteria. An ACHP03 header goes at the start of each file.
		// Afterwards a footer with the file's record count and P_AMT total is appended to every
		// file, and the file list and running totals are returned.
		String schd = _queryBy.getSchd();
		String achSuffix = ".ach";
		
		String sql = "";

			if(_subAP.isTCHSideAP()){
				
				sql = getQuerySql();
				_logger.logDebug("SQL(ACH1_TXDATA, P , TCH):" + sql);
			}else{
				sql = getBankQuerySql();
				_logger.logDebug("SQL(ACH1_TXDATA, P , BANK):" + sql);
			}
		ResultSet rs = null;
		// The dispatcher keeps one writer per file name under outFile, so rows for several files
		// can arrive in any order. containsFile reports whether a name has been written to, which
		// limits each file to one header before its first line.
		MultiWriterDispatcher dispatcher = new MultiWriterDispatcher();
		
		try {
			rs = dbTxn.executeQuery(sql);
			dispatcher.setParentDir(outFile);
			
			StringBuffer content = new StringBuffer();
			StringBuffer destFile = new StringBuffer();
			// Every header in this run carries the same HHmmss time, taken once here.
			String nowTime = DateConverter.formatDateTime(Calendar.getInstance().getTime(), "HHmmss");
			//找不到資料先建立一份空檔
			if(rs.getFetchSize()==0){
				// Each name in txDataAllFlag gets a header-only file. When the list stays empty, a
				// single name left in destFile is used instead. Only the byCId 2 cases build names
				// here, so per-client runs create no such file.
				ArrayList<String> txDataAllFlag = new ArrayList<String>(); 
				if("non".equals(_queryBy.getMode())){
					
					//若只匯出全部委託人的a刀還款XXXX_NR_P03.ach
					if("2".equals(_queryBy.getByCId()) && "2".equals(_queryBy.getTxType() )) { 
						// Example: txDate T, opbkId O and schd S give T_O_All_NR_P03_S.ach. The
						// row loop builds the same name when a row's OPBK_ID equals O, so those
						// rows append to this file and no second header is written.
						destFile.append(_queryBy.getTxDate()).append(underLine)
						.append(_queryBy.getOpbkId()).append(underLine).append(all)
						.append(underLine).append(nr).append(underLine).append(p03)
						.append(underLine).append(schd).append(achSuffix);
					}
					
					//若匯出全部委託人的b刀扣款
					//XXXX_N_P03.ach + XXXX_R_P03.ach
					if("2".equals(_queryBy.getByCId()) && "1".equals(_queryBy.getTxType() )) { 
						// All-client b runs get two names, one for type N and one for type R.
						// destFile is cleared after each so the next name starts empty.
						destFile.append(_queryBy.getTxDate()).append(underLine)
						.append(_queryBy.getOpbkId()).append(underLine).append(all)
						.append(underLine).append("N").append(underLine).append(p03)
						.append(underLine).append(schd).append(achSuffix);
						txDataAllFlag.add(destFile.toString());
						destFile.delete(0, destFile.length());
						
						destFile.append(_queryBy.getTxDate()).append(underLine)
						.append(_queryBy.getOpbkId()).append(underLine).append(all)
						.append(underLine).append("R").append(underLine).append(p03)
						.append(underLine).append(schd).append(achSuffix);
						txDataAllFlag.add(destFile.toString());
						destFile.delete(0, destFile.length());
					}
				}else if("p".equals(_queryBy.getMode())){
					
					//若只匯出全部委託人的a刀還款 XXXX_NRSDC_P03.ach
					if("2".equals(_queryBy.getByCId()) && "2".equals(_queryBy.getTxType() )) { 
						destFile.append(_queryBy.getTxDate()).append(underLine)
						.append(_queryBy.getOpbkId()).append(underLine).append(all)
						.append(underLine).append(nrsdc).append(underLine).append(p03)
						.append(underLine).append(schd).append(achSuffix);
					}
					
					//若匯出全部委託人的b刀扣款
					//XXXX_NSD_P03.ach + XXXX_NSC_P03.ach + XXXX_RSD_P03.ach + XXXX_RSC_P03.ach
					if("2".equals(_queryBy.getByCId()) && "1".equals(_queryBy.getTxType() )) { 
						// In p mode the four names combine type N or R with SD or SC, the same
						// order the row loop uses when it writes P_TYPE followed by P_TXTYPE.
						destFile.append(_queryBy.getTxDate()).append(underLine)
						.append(_queryBy.getOpbkId()).append(underLine).append(all)
						.append(underLine).append("NSD").append(underLine).append(p03)
						.append(underLine).append(schd).append(achSuffix);
						txDataAllFlag.add(destFile.toString());
						destFile.delete(0, destFile.length());
						
						destFile.append(_queryBy.getTxDate()).append(underLine)
						.append(_queryBy.getOpbkId()).append(underLine).append(all)
						.append(underLine).append("NSC").append(underLine).append(p03)
						.append(underLine).append(schd).append(achSuffix);
						txDataAllFlag.add(destFile.toString());
						destFile.delete(0, destFile.length());
						
						destFile.append(_queryBy.getTxDate()).append(underLine)
						.append(_queryBy.getOpbkId()).append(underLine).append(all)
						.append(underLine).append("RSD").append(underLine).append(p03)
						.append(underLine).append(schd).append(achSuffix);
						txDataAllFlag.add(destFile.toString());
						destFile.delete(0, destFile.length());
						
						destFile.append(_queryBy.getTxDate()).append(underLine)
						.append(_queryBy.getOpbkId()).append(underLine).append(all)
						.append(underLine).append("RSC").append(underLine).append(p03)
						.append(underLine).append(schd).append(achSuffix);
						txDataAllFlag.add(destFile.toString());
						destFile.delete(0, destFile.length());
					}
				}

				// Each listed name gets a header built from the query's date and opbkId, not from
				// any row, and only when no writer for that name exists yet.
				if(txDataAllFlag.size()>0){
					for(int txDataAllFlagCnt = 0; txDataAllFlagCnt < txDataAllFlag.size(); txDataAllFlagCnt++){
						if(false == dispatcher.containsFile(txDataAllFlag.get(txDataAllFlagCnt).toString())){
							ACHP03Header header = new ACHP03Header();
							header.setField("TDATE", _queryBy.getTxDate());
							header.setField("TTIME", nowTime);
							header.setField("SORG", _queryBy.getOpbkId());
							content.append(new String(header.generate()) + "\r\n");
						//寫入目前查詢tdate,ttime,sorg欄位至檔名標題
							dispatcher.writeTo(txDataAllFlag.get(txDataAllFlagCnt).toString(), content.toString());
							content.delete(0, content.length());
						}
					}	
				}else{	
					// destFile is cleared after writing so the row loop starts with an empty
					// buffer.
					if( destFile.length() > 0) {
						if(false == dispatcher.containsFile(destFile.toString())){
							ACHP03Header header = new ACHP03Header();
							header.setField("TDATE", _queryBy.getTxDate());
							header.setField("TTIME", nowTime);
							header.setField("SORG", _queryBy.getOpbkId());
							content.append(new String(header.generate()) + "\r\n");
							//寫入目前查詢tdate,ttime,sorg欄位至檔名標題
							dispatcher.writeTo(destFile.toString(), content.toString());
							content.delete(0, content.length());
							destFile.delete(0, destFile.length());
						}	
					}
				}
				
				
			}
	
	
			// Each row is routed by name. destFile starts with txDate and the trimmed OPBK_ID,
			// then takes a part chosen by mode, byCId and txType. If no byCId/txType pair matches,
			// the name is only that prefix plus .ach, and all such rows share one file.
			while(rs.next()){

				// A row whose branch has no bank group has no OPBK_ID and belongs to no unit's file,
				// so it is passed over, as the export-unit filter leaves it out.
				if(rs.getString("OPBK_ID") == null){
					continue;
				}
				destFile.append(_queryBy.getTxDate()).append(underLine)
				.append(rs.getString("OPBK_ID").trim()).append(underLine);
				
			
				//依dbtx,查詢條件設定檔名
				if("non".equals(_queryBy.getMode())){
					//若只匯出全部委託人的a刀還款
					if("2".equals(_queryBy.getByCId()) && "2".equals(_queryBy.getTxType() )) {
						
						//XXXX_ALL_NR_P03.ach
						destFile.append(all).append(underLine).append(nr)
						.append(underLine).append(p03).append(underLine).append(schd);
					}
					//若只匯出全部委託人的b刀扣款XXXX_ALL_N_P03.ach，XXXX_ALL_R_P03.ach
					if("2".equals(_queryBy.getByCId()) && "1".equals(_queryBy.getTxType() )) {
						
						//XXXX_ALL_N_P03.ach
						destFile.append(all).append(underLine)
						.append(rs.getString("P_TYPE").toUpperCase())
						.append(underLine).append(p03)
						.append(underLine).append(schd);
					}
					//若只匯出某一委託人a刀還款XXXXX_NR_P03.ach
					if("1".equals(_queryBy.getByCId()) && "2".equals(_queryBy.getTxType() )) {
						// For a single client, the trimmed P_CID takes the place of All. For
						// example, client C gives T_O_C_NR_P03_S.ach.
						destFile.append(rs.getString("P_CID").trim()).append(underLine)
						.append(nr).append(underLine)
						.append(p03).append(underLine).append(schd);
					}
					//若只匯出某一委託人b刀扣款XXXXX_N_P03.ach
					if("1".equals(_queryBy.getByCId()) && "1".equals(_queryBy.getTxType() )) {
					
						// For one client's b run, only type N rows get a per-client file. Every
						// other type goes to the shared All_R file, so those rows from any client
						// collect in one file.
						if(n.equals(rs.getString("P_TYPE").trim().toUpperCase())){
							//XXXXX_N_P03.ach
							destFile.append(rs.getString("P_CID").trim()).append(underLine)
							.append(n).append(underLine)
							.append(p03).append(underLine).append(schd);
							
						}else{
							//XXXX_ALL_R_P03.ach
							destFile.append(all).append(underLine)
							.append(r).append(underLine)
							.append(p03).append(underLine).append(schd);
						}
					}
				}else if("p".equals(_queryBy.getMode())){
					//若只匯出全部委託人的a刀還款XXXX_NRSDC_P03.ach
					if("2".equals(_queryBy.getByCId()) && "2".equals(_queryBy.getTxType() )) {
						
						//XXXX_ALL_NRSDC_P03.ach
						destFile.append(all).append(underLine).append(nrsdc)
						.append(underLine).append(p03).append(underLine).append(schd);
					}
					
					//若只匯出全部委託人的b刀扣款
					if("2".equals(_queryBy.getByCId()) && "1".equals(_queryBy.getTxType() )) {
						
						//XXXX_ALL_N.XXSDC_P03.ach，XXXX_ALL_R.XXSDC_P03.ach
						destFile.append(all).append(underLine)
						.append(rs.getString("P_TYPE").trim().toUpperCase())
						.append(rs.getString("P_TXTYPE").trim().toUpperCase())
						.append(underLine).append(p03)
						.append(underLine).append(schd);
						
					}
					
					//若只匯出某一委託人a刀還款XXXXX_NRSDC_P03.ach
					if("1".equals(_queryBy.getByCId()) && "2".equals(_queryBy.getTxType() )) {
						destFile.append(rs.getString("P_CID").trim()).append(underLine)
						.append(nrsdc).append(underLine)
						.append(p03).append(underLine).append(schd);
					}
					
					//若只匯出某一委託人b刀扣款
					if("1".equals(_queryBy.getByCId()) && "1".equals(_queryBy.getTxType() )) {
						
						// As in non mode, only N rows get a per-client file, here with P_TXTYPE
						// added. For example, client C with P_TXTYPE SD gives T_O_C_NSD_P03_S.ach.
						// Other rows go to All_R followed by P_TXTYPE.
						if(n.equals(rs.getString("P_TYPE").trim().toUpperCase())){
							//XXXXX_NSD_P03.ach
							destFile.append(rs.getString("P_CID").trim()).append(underLine)
							.append(n)
							.append(rs.getString("P_TXTYPE").trim().toUpperCase())
							.append(underLine).append(p03).append(underLine).append(schd);
							
						}else{
							//XXXX_ALL_RSD_P03.ach
							destFile.append(all).append(underLine)
							.append(r)
							.append(rs.getString("P_TXTYPE").trim().toUpperCase())
							.append(underLine).append(p03).append(underLine).append(schd);
						}
					}
				}
				// The .ach suffix is added here once for all branches.
				destFile.append(achSuffix);
			
				// Unlike the header-only files, this header takes the row's own P_TDATE and
				// OPBK_ID.
				if(false == dispatcher.containsFile(destFile.toString())){
					
					ACHP03Header header = new ACHP03Header();
					header.setField("TDATE", rs.getString("P_TDATE"));
					header.setField("TTIME", nowTime);
					header.setField("SORG", rs.getString("OPBK_ID"));
					content.append(new String(header.generate()) + "\r\n");
					//寫入目前查詢tdate,ttime,sorg欄位至檔名標題
					dispatcher.writeTo(destFile.toString(), content.toString());
					content.delete(0, content.length());
				}
				// Writes one CRLF-terminated body line per row. P_NOTE is only right-trimmed; the
				// other fields go through setField. content and destFile are cleared after each
				// write so the next row starts empty.
				ACHP03Body body = new ACHP03Body();
				body.setField("P_TYPE", rs.getString("P_TYPE"));
				body.setField("P_TXTYPE", rs.getString("P_TXTYPE"));
				body.setField("P_TXID", rs.getString("P_TXID"));
				body.setField("P_SEQ", rs.getString("P_SEQ"));
				body.setField("P_PBANK", rs.getString("P_PBANK"));
				body.setField("P_PCLNO", rs.getString("P_PCLNO"));
				body.setField("P_RBANK", rs.getString("P_RBANK"));
				body.setField("P_RCLNO", rs.getString("P_RCLNO"));
				body.setField("P_AMT", rs.getString("P_AMT"));
				body.setField("P_RCODE", rs.getString("P_RCODE"));
				body.setField("P_SCHD", rs.getString("P_SCHD"));
				body.setField("P_CID", rs.getString("P_CID"));
				body.setField("P_PID", rs.getString("P_PID"));
				body.setField("P_SID", rs.getString("P_SID"));
				body.setField("P_PDATE", rs.getString("P_PDATE"));
				body.setField("P_PSEQ", rs.getString("P_PSEQ"));
				body.setField("P_PSCHD", rs.getString("P_PSCHD"));
				body.setField("P_CNO", rs.getString("P_CNO"));
				body.setFieldRTrimOnly("P_NOTE", rs.getString("P_NOTE"));
				body.setField("P_FILLER", rs.getString("P_FILLER"));
				content.append(new String(body.generate()) + "\r\n");
				dispatcher.writeTo(destFile.toString(), content.toString());
				content.delete(0, content.length());
				destFile.delete(0, destFile.length());		
			}
		   
		 
			// All rows have been written. release is called before the file list is read and
			// footers are appended, and again in finally so it also runs when an exception is
			// thrown.
			dispatcher.release();

			// FooterAppender reads each file back and totals P_AMT using the registered (54,10)
			// config. Its record count becomes TCOUNT.
			FooterAppender foAppender = new FooterAppender();
			foAppender.registerSummayField("P_AMT", 
					foAppender.new SummayFieldConfig(54,10));
			
			//由Data把檔名帶出來
			List<File> fileList = dispatcher.getAllFilenames();
			
			ACHP03Footer footer = new ACHP03Footer();
			
			StringBuffer footerBuff = new StringBuffer();
			// resultMap is rebuilt on every export. EXPORT_FILES holds the File list and
			// exportFiles its size as a string. count and amount start at "0" and grow file by
			// file.
			resultMap = new HashMap<String, Object>();
			resultMap.put("EXPORT_FILES", fileList);
			resultMap.put("exportFiles", String.valueOf(fileList.size()));
			resultMap.put("count", "0");
			resultMap.put("amount", "0");
			
			for(File eachSrcFile : fileList){
			      //設定來源檔
			      foAppender.setSourceFile(eachSrcFile);
			      
			      //由檔名取出匯出單位
			      String opbk = eachSrcFile.getName().substring(9, 16);
			      // The opbk read just above is characters 9 to 15 of the name: the OPBK_ID after
			      // an 8-character txDate and underscore. A shorter name throws before this try
			      // block and leaves through the outer handler.
			      try {
						footer.setField("TDATE", _queryBy.getTxDate().trim());
						footer.setField("SORG", opbk);
						Map totals = foAppender.countFooterSummary();
				        // totalAmount must be an integer string for Long.parseLong below. Any
				        // exception in this file's footer or totals is logged and rethrown, so
				        // the export fails.
				        String totalAmount =  ((BigDecimal) totals.get("P_AMT")).toPlainString();
				        footer.setField("TCOUNT",String.valueOf(foAppender.getRecordCount()));
						footer.setField("TAMT",totalAmount);
						
						// The footer object is reused, so every field is set again for each file.
						// It is generated into footerBuff, appended to the current file, and then
						// footerBuff is cleared.
						footerBuff = footerBuff.append(new String(footer.generate()));
						foAppender.appendFooter(footerBuff.toString());
				    	footerBuff.delete(0, footerBuff.length());
				    	
				    	//統計檔案筆數、金額
				    	DecimalFormat df = new DecimalFormat("###,###,###,###");
				    	long recordCountLong = 0L;
				    	// Files with no records leave the totals as they are. amount is stored
				    	// with grouping commas, so these are stripped before parsing. With amount
				    	// "1,234" and a file total of 500, the stored amount becomes "1,734", and
				    	// count grows by the file's record count.
				    	if(foAppender.getRecordCount()>0){
								
								String recordCountStr = (String)resultMap.get("count");
								recordCountLong = Long.parseLong(recordCountStr);
								String amountStr = (String)resultMap.get("amount");
								long amountLong = Long.parseLong(amountStr.replace(",", ""));
								resultMap.put("count", String.valueOf(foAppender.getRecordCount() + recordCountLong));
								amountLong += Long.parseLong(totalAmount);
								resultMap.put("amount", 	df.format(Double.parseDouble(String.valueOf(amountLong))));
							}
			      }catch(Exception ex) {
			    	  // A failure on any file stops the footer loop. Files handled earlier keep
			    	  // the footers already appended.
			    	  _logger.logError("doExport() - Exception" + ex);
			    	  ex.printStackTrace();
			    	  throw ex;
			      }
			}
		} catch (SQLCoreException scex) {
			// 不在方法內捕捉, 往上拋
			throw scex;
		} catch (SQLException se) {
			// 不在方法內捕捉, 往上拋
			throw se;
		} catch(IOException e) {
			// 不在方法內捕捉, 往上拋
		    throw e;
		} catch(Exception e) {
			// 不在方法內捕捉, 往上拋
		    throw e;
		} finally {
			// 關閉連線, 釋放資源
			DBAccessTK.closeResultSet(rs); // close JDBC Object
			// The result set is closed and the dispatcher released on every exit. doExport closes
			// the DB transaction itself.
			dispatcher.release();
		}
		
		// Returns the map held in the resultMap field, which each export call replaces.
		return resultMap;
	}
	
	
	// 執行匯出ACHR03作業
		private Map exportAchr01Data(DBTransaction dbTxn, File outFile)
		throws SQLCoreException, IOBaseException, SQLException, IOException, Exception{
			
			
		// Follows the same flow as exportAchp01Data with ACHR03 header, body and footer, RORG in
		// place of SORG, and a YDATE footer field from getYDate. In r mode, all-client runs write
		// .r03 files that start with OPBK_ID instead of .ach files, and the result map also
		// receives counts and amounts per kind.
		String schd = _queryBy.getSchd();
		String achSuffix = ".ach";
		String r03Suffix = ".r03";
		
		String sql = "";
		if(_subAP.isTCHSideAP()){
			
			sql = getQuerySql();
			_logger.logDebug("SQL(ACH1_TXDATA, R ,TCH):" + sql);
		}else{
			sql = getBankQuerySql();
			_logger.logDebug("SQL(ACH1_TXDATA, R , BANK):" + sql);
		}
		ResultSet rs = null;
		MultiWriterDispatcher dispatcher = new MultiWriterDispatcher();
		
		try {

			rs = dbTxn.executeQuery(sql);
			dispatcher.setParentDir(outFile);
			
			StringBuffer content = new StringBuffer();
			StringBuffer destFile = new StringBuffer();
			
			String nowTime = DateConverter.formatDateTime(Calendar.getInstance().getTime(), "HHmmss");
			//找不到資料先建立一份空檔
			if(rs.getFetchSize()==0){
				// Header-only names are built only for all-client runs. In r mode they use the
				// .r03 pattern with opbkId first.
				ArrayList<String> txDataAllFlag = new ArrayList<String>();

				if("non".equals(_queryBy.getMode())){
					//若只匯出全部委託人的a刀沖正XXXX_All_NR_R03_schd.ach
					if("2".equals(_queryBy.getByCId()) && "2".equals(_queryBy.getTxType() )) { 
						destFile.append(_queryBy.getTxDate()).append(underLine)
						.append(_queryBy.getOpbkId()).append(underLine);
						destFile.append(all).append(underLine).append(nr).append(underLine)
						.append(r03).append(underLine).append(schd).append(achSuffix);
					}
					
					//若只匯出全部委託人b刀扣款(包含送a/b刀)檔
					if("2".equals(_queryBy.getByCId()) && "1".equals(_queryBy.getTxType() )) { 
						destFile.append(_queryBy.getTxDate()).append(underLine)
						.append(_queryBy.getOpbkId()).append(underLine);
						destFile.append(all).append(underLine)
						.append("N").append(underLine)
						.append(r03).append(underLine).append(schd).append(achSuffix);
						txDataAllFlag.add(destFile.toString());
						destFile.delete(0, destFile.length());
						
						destFile.append(_queryBy.getTxDate()).append(underLine)
						.append(_queryBy.getOpbkId()).append(underLine);
						destFile.append(all).append(underLine)
						.append("R").append(underLine)
						.append(r03).append(underLine).append(schd).append(achSuffix);
						txDataAllFlag.add(destFile.toString());
						destFile.delete(0, destFile.length());
					}
				}else if("r".equals(_queryBy.getMode())){
					
					//若只匯出全部委託人的沖正檔xxxx_YYYYMMDD_schd.r03
					if("2".equals(_queryBy.getByCId()) && "2".equals(_queryBy.getTxType() )) { 
						// Example: opbkId O, txDate T and schd S give O_T_S.r03, which is the name
						// the row loop builds for rows of unit O in the same run.
						destFile.append(_queryBy.getOpbkId()).append(underLine)
						.append(_queryBy.getTxDate()).append(underLine)
						.append(schd)
						.append(r03Suffix);
					}
					//若只匯出全部委託人的扣款檔
					if("2".equals(_queryBy.getByCId()) && "1".equals(_queryBy.getTxType() )) { 
						
						//xxxx_YYYYMMDDSCN_schd.R03
						destFile.append(_queryBy.getOpbkId()).append(underLine)
						.append(_queryBy.getTxDate()).append("SCN").append(underLine)
						.append(schd).append(r03Suffix);
						// These four names put SC or SD, then N or R, straight after txDate. The
						// row loop writes P_TXTYPE then P_TYPE there, so they match rows whose
						// P_TXTYPE is SC or SD.
						txDataAllFlag.add(destFile.toString());
						destFile.delete(0, destFile.length());
						
						//xxxx_YYYYMMDDSCR_schd.R03
						destFile.append(_queryBy.getOpbkId()).append(underLine)
						.append(_queryBy.getTxDate()).append("SCR").append(underLine)
						.append(schd).append(r03Suffix);
						txDataAllFlag.add(destFile.toString());
						destFile.delete(0, destFile.length());
						
						//xxxx_YYYYMMDDSDN_schd.R03
						destFile.append(_queryBy.getOpbkId()).append(underLine)
						.append(_queryBy.getTxDate()).append("SDN").append(underLine)
						.append(schd).append(r03Suffix);
						txDataAllFlag.add(destFile.toString());
						destFile.delete(0, destFile.length());
						
						//xxxx_YYYYMMDDSDR_schd.R03
						destFile.append(_queryBy.getOpbkId()).append(underLine)
						.append(_queryBy.getTxDate()).append("SDR").append(underLine)
						.append(schd).append(r03Suffix);
						txDataAllFlag.add(destFile.toString());
						destFile.delete(0, destFile.length());
						
					}
				}

				if(txDataAllFlag.size()>0){
					for(int txDataAllFlagCnt = 0; txDataAllFlagCnt < txDataAllFlag.size(); txDataAllFlagCnt++){
						if(false == dispatcher.containsFile(txDataAllFlag.get(txDataAllFlagCnt).toString())){
							
							ACHR03Header header = new ACHR03Header();
							header.setField("TDATE", _queryBy.getTxDate());
							header.setField("TTIME", nowTime);
							header.setField("RORG", _queryBy.getOpbkId());
							content.append(new String(header.generate()) + "\r\n");
						//寫入目前查詢tdate,ttime,rorg欄位至檔名標題
							dispatcher.writeTo(txDataAllFlag.get(txDataAllFlagCnt).toString(), content.toString());
							content.delete(0, content.length());
						}
					}	
				}else{	
					if( destFile.length() > 0) {
						if(false == dispatcher.containsFile(destFile.toString())){
							ACHR03Header header = new ACHR03Header();
							header.setField("TDATE", _queryBy.getTxDate());
							header.setField("TTIME", nowTime);
							header.setField("RORG", _queryBy.getOpbkId());
							content.append(new String(header.generate()) + "\r\n");
							//寫入目前查詢tdate,ttime,rorg欄位至檔名標題
							dispatcher.writeTo(destFile.toString(), content.toString());
							content.delete(0, content.length());
							destFile.delete(0, destFile.length());
						}	
					}
				}
			}
	
		// As in the P03 loop, rows without OPBK_ID are skipped. Here OPBK_ID is used untrimmed in
		// the name and the header.
		while(rs.next()){	
			// A row whose branch has no bank group has no OPBK_ID and belongs to no unit's file,
			// so it is passed over, as the export-unit filter leaves it out.
			if(rs.getString("OPBK_ID") == null){
				continue;
			}
			destFile.append(_queryBy.getTxDate()).append(underLine)
			.append(rs.getString("OPBK_ID")).append(underLine);
			
			//依dbtx,查詢條件設定檔名
			if("non".equals(_queryBy.getMode())){
				//若只匯出全部委託人的沖正檔
				if("2".equals(_queryBy.getByCId()) && "2".equals(_queryBy.getTxType() )) {
					//xxxx_All_NR_R03.ach
					destFile.append(all).append(underLine)
					.append(nr).append(underLine)
					.append(r03).append(underLine).append(schd).append(achSuffix);
				}
				//若只匯出全部委託人b刀扣款(包含送a/b刀)檔
				if("2".equals(_queryBy.getByCId()) && "1".equals(_queryBy.getTxType() )) {
				
					//xxxx_All_N_R03.ach
					destFile.append(all).append(underLine)
					.append(rs.getString("P_TYPE").toUpperCase()).append(underLine)
					.append(r03).append(underLine).append(schd).append(achSuffix);
				}
				//若只匯出某一委託人a刀沖正檔
				if("1".equals(_queryBy.getByCId()) && "2".equals(_queryBy.getTxType() )) {
					//xxxxx_NR_R03.ach
					destFile.append(rs.getString("P_CID").trim()).append(underLine)
					.append(nr).append(underLine)
					.append(r03).append(underLine).append(schd)
					.append(achSuffix);
				}
				//若只匯出某一委託人b刀扣款(包含送a/b刀)檔
				if("1".equals(_queryBy.getByCId()) && "1".equals(_queryBy.getTxType() )) {
					
					// For one client's b run, only type N gets a per-client file named with the
					// trimmed P_CID. Every other type collects in All_R.
					if(n.equals(rs.getString("P_TYPE").trim().toUpperCase())){
						destFile.append(rs.getString("P_CID").trim())
						.append(underLine).append(n).append(underLine)
						.append(r03).append(underLine)
						.append(schd)
						.append(achSuffix);
						
					}else{
						//xxxx_All_R_R03.ach
						destFile.append(all).append(underLine)
						.append(r).append(underLine)
						.append(r03).append(underLine)
						.append(schd)
						.append(achSuffix);
					}
				}
			}else if("r".equals(_queryBy.getMode())){
				
				//若只匯出全部委託人的沖正檔
				if("2".equals(_queryBy.getByCId()) && "2".equals(_queryBy.getTxType() )) {
					// All-client names in r mode replace destFile, which drops the txDate_OPBK
					// prefix built above, so the name starts with OPBK_ID.
					destFile = new StringBuffer();
					//xxxx_YYYYMMDD_schd.r03
					destFile.append(rs.getString("OPBK_ID")).append(underLine)
					.append(_queryBy.getTxDate()).append("_"+schd).append(r03Suffix);
				}
				//若只匯出全部委託人的扣款檔
				if("2".equals(_queryBy.getByCId()) && "1".equals(_queryBy.getTxType() )) {
				
					// Example: OPBK_ID O, txDate T, P_TXTYPE SD, P_TYPE N and schd S give
					// O_TSDN_S.r03. The totals step below recognises this file by its SDN_S.R03
					// ending.
					destFile = new StringBuffer();
					destFile.append(rs.getString("OPBK_ID")).append(underLine)
					.append(_queryBy.getTxDate())				
					.append(rs.getString("P_TXTYPE").trim().toUpperCase())
					.append(rs.getString("P_TYPE").trim().toUpperCase()).append("_"+schd)
					.append(r03Suffix);
				}
				//若只匯出某一委託人a刀沖正檔
				if("1".equals(_queryBy.getByCId()) && "2".equals(_queryBy.getTxType() )) {
					//xxxxx_NRSDC_R03.ach
					destFile.append(rs.getString("P_CID").trim()).append(underLine)
					.append(nrsdc).append(underLine)
					.append(r03).append(underLine).append(schd)
					.append(achSuffix);
				}
				//若只匯出某一委託人b刀扣款檔
				if("1".equals(_queryBy.getByCId()) && "1".equals(_queryBy.getTxType() )) {
					
					// Here the test is the reverse of non mode. Type R rows get a per-client file
					// named with P_TYPE and P_TXTYPE. Every other type goes to an All file, for
					// example All_NSD_R03_S.ach.
					if(r.equals(rs.getString("P_TYPE").trim().toUpperCase())){
						destFile.append(rs.getString("P_CID").trim())
						.append(underLine).append(rs.getString("P_TYPE").trim().toUpperCase())
						.append(rs.getString("P_TXTYPE").trim().toUpperCase())
						.append(underLine).append(r03).append(underLine)
						.append(schd)
						.append(achSuffix);
						
					}else{
						destFile.append(all).append(underLine)
						.append(rs.getString("P_TYPE").trim().toUpperCase())
						.append(rs.getString("P_TXTYPE").trim().toUpperCase())
						.append(underLine).append(r03).append(underLine)
						.append(schd)
						.append(achSuffix);
					}
				}
			}
			// The header takes the row's P_TDATE, and its OPBK_ID goes into RORG.
			if(false == dispatcher.containsFile(destFile.toString())){
				
				ACHR03Header header = new ACHR03Header();
				header.setField("TDATE", rs.getString("P_TDATE"));
				header.setField("TTIME", nowTime);
				header.setField("RORG", rs.getString("OPBK_ID"));
				content.append(new String(header.generate()) + "\r\n");
			//寫入目前查詢tdate,ttime,rorg欄位至檔名標題
				dispatcher.writeTo(destFile.toString(), content.toString());
				content.delete(0, content.length());
			}
			
			ACHR03Body body = new ACHR03Body();
				body.setField("P_TYPE", rs.getString("P_TYPE"));
				body.setField("P_TXTYPE", rs.getString("P_TXTYPE"));
				body.setField("P_TXID", rs.getString("P_TXID"));
				body.setField("P_SEQ", rs.getString("P_SEQ"));
				body.setField("P_PBANK", rs.getString("P_PBANK"));
				body.setField("P_PCLNO", rs.getString("P_PCLNO"));
				body.setField("P_RBANK", rs.getString("P_RBANK"));
				body.setField("P_RCLNO", rs.getString("P_RCLNO"));
				body.setField("P_AMT", rs.getString("P_AMT"));
				body.setField("P_RCODE", rs.getString("P_RCODE"));
				body.setField("P_SCHD", rs.getString("P_SCHD"));
				body.setField("P_CID", rs.getString("P_CID"));
				body.setField("P_PID", rs.getString("P_PID"));
				body.setField("P_SID", rs.getString("P_SID"));
				body.setField("P_PDATE", rs.getString("P_PDATE"));
				body.setField("P_PSEQ", rs.getString("P_PSEQ"));
				body.setField("P_PSCHD", rs.getString("P_PSCHD"));
				body.setField("P_CNO", rs.getString("P_CNO"));
				body.setFieldRTrimOnly("P_NOTE", rs.getString("P_NOTE"));
				body.setField("P_FILLER", rs.getString("P_FILLER"));
				content.append(new String(body.generate()) + "\r\n");
				dispatcher.writeTo(destFile.toString(), content.toString());
				content.delete(0, content.length());
				destFile.delete(0, destFile.length());
		}
	   
	 
		// Writing is finished here. release runs before the file list is read, and again in
		// finally.
		dispatcher.release();

		FooterAppender foAppender = new FooterAppender();
		foAppender.registerSummayField("P_AMT", 
				foAppender.new SummayFieldConfig(54,10));
		
		//由Data把檔名帶出來
		List<File> fileList = dispatcher.getAllFilenames();
			
		ACHR03Footer footer = new ACHR03Footer();
		
		StringBuffer footerBuff = new StringBuffer();
		resultMap = new HashMap<String, Object>();
		resultMap.put("EXPORT_FILES", fileList);
		resultMap.put("exportFiles", String.valueOf(fileList.size()));
		resultMap.put("count", "0");
		resultMap.put("amount", "0");
		
		for(File eachSrcFile : fileList){
		      //設定來源檔
		      foAppender.setSourceFile(eachSrcFile);
		      String rorg = "";
		      //由檔名取出匯出單位
		      if("r".equals(_queryBy.getMode())){ 
		    	  // In r mode, .r03 names start with OPBK_ID, so RORG is read from the first 7
		    	  // characters. All other names carry it after the txDate prefix, at characters 9
		    	  // to 15.
		    	  if(eachSrcFile.getName().toUpperCase().endsWith(".R03")){
		    		  rorg = eachSrcFile.getName().substring(0, 7);
		    	  }else{
		    		  rorg = eachSrcFile.getName().substring(9, 16);
		    	  }
		      }else{
		    	  rorg = eachSrcFile.getName().substring(9, 16);
		      }
		      
		    
		      try {
					footer.setField("TDATE", _queryBy.getTxDate().trim());
					footer.setField("RORG", rorg);
					Map totals = foAppender.countFooterSummary();
			        String totalAmount =  ((BigDecimal) totals.get("P_AMT")).toPlainString();
			        footer.setField("TCOUNT", String.valueOf(foAppender.getRecordCount()));
					footer.setField("TAMT",totalAmount);

					// getYDate runs once per file with the same txDate and schedule, so every file
					// gets the same YDATE. A null result is written as an empty field.
					String yDate = getYDate(dbTxn, _queryBy.getTxDate().trim(), _queryBy.getSchd());
					if(yDate != null){
						footer.setField("YDATE", yDate);
					}
					else{
						footer.setField("YDATE", "");
					}
					footerBuff = footerBuff.append(new String(footer.generate()));
					foAppender.appendFooter(footerBuff.toString());
			    	footerBuff.delete(0, footerBuff.length());
			    	
					//統計檔案筆數、金額
			    	DecimalFormat df = new DecimalFormat("###,###,###,###");
			    	long recordCountLong = 0L;
			    	if(foAppender.getRecordCount()>0){
							
							String recordCountStr = (String)resultMap.get("count");
							recordCountLong = Long.parseLong(recordCountStr);
							String amountStr = (String)resultMap.get("amount");
							long amountLong = Long.parseLong(amountStr.replace(",", ""));
							resultMap.put("count", String.valueOf(foAppender.getRecordCount() + recordCountLong));
							amountLong += Long.parseLong(totalAmount);
							resultMap.put("amount", 	df.format(Double.parseDouble(String.valueOf(amountLong))));
						}
			    	//統計各類扣款檔筆數及金額
			    	if("r".equals(_queryBy.getMode()) && "2".equals(_queryBy.getByCId()) && "1".equals(_queryBy.getTxType() )){
				    	
				    	// Counts per kind are recorded only for r-mode all-client b runs, by
				    	// matching the upper-cased name. A file O_TSDN_S.r03 contains SDN_S.R03
				    	// and fills SD_N_CNT and SD_N_AMT. A file matching none of the four adds
				    	// none of these keys.
				    	if(eachSrcFile.getName().toUpperCase().indexOf("SDN_" + schd + ".R03")!=-1){
				    		
				    		resultMap.put("SD_N_CNT", df.format(foAppender.getRecordCount()));
							resultMap.put("SD_N_AMT", 	df.format(new BigDecimal(totalAmount)));
				    	}else if(eachSrcFile.getName().toUpperCase().indexOf("SDR_" + schd + ".R03")!=-1){
				    		
				    		resultMap.put("SD_R_CNT", df.format(foAppender.getRecordCount()));
							resultMap.put("SD_R_AMT", 	df.format(new BigDecimal(totalAmount)));
				    	}else if(eachSrcFile.getName().toUpperCase().indexOf("SCN_" + schd + ".R03")!=-1){
				    		
				    		resultMap.put("SC_N_CNT", df.format(foAppender.getRecordCount()));
							resultMap.put("SC_N_AMT", 	df.format(new BigDecimal(totalAmount)));
				    	}else if(eachSrcFile.getName().toUpperCase().indexOf("SCR_" + schd + ".R03")!=-1){
				    		
				    		resultMap.put("SC_R_CNT", df.format(foAppender.getRecordCount()));
							resultMap.put("SC_R_AMT", 	df.format(new BigDecimal(totalAmount)));
				    	}
			    	}
		      }catch(Exception ex) {
		    	  _logger.logError("doExport() - Exception" + ex);
		    	  ex.printStackTrace();
		    	  throw ex;
		      }
		}
	} catch (SQLCoreException scex) {
		// Unlike exportAchp01Data, these handlers log the failure before rethrowing it.
		_logger.logError("doExport() - SQLCoreException" + scex);
		// 不在方法內捕捉, 往上拋
		throw scex;
	} catch (SQLException se) {
		_logger.logError("doExport() - SQLException" + se);
		// 不在方法內捕捉, 往上拋
		throw se;
	} catch(IOException e) {
		_logger.logError("doExport() - IOException" + e);
		// 不在方法內捕捉, 往上拋
	    throw e;
	} catch(Exception e) {
		// 不在方法內捕捉, 往上拋
	    throw e;
	} finally {
		// 關閉連線, 釋放資源
		DBAccessTK.closeResultSet(rs); // close JDBC Object
		dispatcher.release();
	}
	
	return resultMap;
}

	

	/** 將字串值中的單引號轉為 SQL 字串常值格式 */
	private static String escapeLiteral(String value) {
		// Doubles each single quote, so O'B becomes O''B inside a quoted SQL literal. null stays
		// null.
		return value == null ? null : value.replace("'", "''");
	}

	/** 取得指定交易日及場次之前一營業日 */
	private String getYDate(DBTransaction dbTxn, String txDate, String subAp) throws SQLCoreException, SQLException{


		// Finds the TX_DATE of the ACH_TX_DATE entry ranked just before txDate plus subAp. The
		// first query takes max(RANK)+1 over entries with SUB_AP 1 to 9 whose TX_DATE || SUB_AP
		// sorts below that key. Subtracting 1 again gives the highest such rank: if earlier ranks
		// reach 41, RANK is 42 and TX_DATE is then read where RANK = 41.
		String yDate = null;

		StringBuffer sqlSBufRank = new StringBuffer();
		sqlSBufRank.append("select max(RANK)+1 as RANK from ACH_TX_DATE where SUB_AP BETWEEN '1' AND '9' ");
		sqlSBufRank.append(" and " + "TX_DATE || SUB_AP < '" + escapeLiteral(txDate + subAp) + "'");
		
		ResultSet findRank = dbTxn.executeQuery(sqlSBufRank.toString());
		while(findRank.next()){
			int rankCurr = findRank.getInt("RANK");
			// A result of 1 means the highest earlier rank is 0. The loop stops and yDate stays
			// null.
			if(1 == rankCurr){
				break;
			}
			StringBuffer sqlSBufTxDate = new StringBuffer();
			sqlSBufTxDate.append("select TX_DATE, SUB_AP from ACH_TX_DATE where SUB_AP BETWEEN '1' AND '9' and RANK= ");
			sqlSBufTxDate.append(rankCurr - 1);
			ResultSet findTxDate = dbTxn.executeQuery(sqlSBufTxDate.toString());
			// If several rows share that rank, the last one read is kept.
			while(findTxDate.next()){
				yDate = findTxDate.getString("TX_DATE");
			}
			DBAccessTK.closeResultSet(findTxDate); // close JDBC Object
		}
		DBAccessTK.closeResultSet(findRank); // close JDBC Object
		
		return yDate;
		
	}
	
	
}
