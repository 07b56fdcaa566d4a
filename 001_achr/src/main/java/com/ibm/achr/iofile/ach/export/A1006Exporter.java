/*
 * Exports one day's batch ACH transaction rows into fixed-format P01 or R01 text files, grouping
 * rows into files by bank and, depending on the query, by company id, transaction type and
 * direction. doExport uses the query's mode and file format to pick exportAchp01Data or
 * exportAchr01Data, and passes one DBTransaction to it. Each export method builds its SQL with
 * getQuerySql when the sub-application reports the TCH side, or with getBankQuerySql otherwise. It
 * writes a header the first time a file gets a line and appends one body line per row through a
 * MultiWriterDispatcher. It then reads every written file back with FooterAppender to append a
 * footer holding the record count and P_AMT total; R01 footers also carry the previous transaction
 * date from getYDate. Each export replaces the shared resultMap, which returns the file list, the
 * file count and formatted totals.
 */
package com.ibm.achr.iofile.ach.export;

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
import com.ibm.achr.iofile.define.ach.ACHP01Body;
import com.ibm.achr.iofile.define.ach.ACHP01Footer;
import com.ibm.achr.iofile.define.ach.ACHP01Header;
import com.ibm.achr.iofile.define.ach.ACHR01Body;
import com.ibm.achr.iofile.define.ach.ACHR01Footer;
import com.ibm.achr.iofile.define.ach.ACHR01Header;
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

/**
 * One instance serves one query: the sub-application and query are fixed at construction, and a
 * working directory may be set before doExport.
 */
public class A1006Exporter {
	private Logger _logger = LoggerFactory.getLogger(getClass());
	private SubAPBase _subAP = null;
	private A1006QueryBy _queryBy = null;
	private File _workingDir = null;
	
	/**
	 * Tokens joined into export file names, with underLine between parts; for example TDATE,
	 * OPBK_ID, all, nr, p01 and b give <TDATE>_<OPBK_ID>_All_NR_P01_B.ach.
	 */
	private String underLine = "_";
	private String all = "All";
	private String nr = "NR";
	private String nrsdc = "NRSDC";
	private String n = "N";
	private String r = "R";
	private String p01 = "P01";
	private String r01 = "R01";
	private String b = "B";
	/**
	 * Result of the latest export: EXPORT_FILES (the file list), exportFiles (how many, as text),
	 * count and amount (running totals as text, amount with thousands separators), and in R01 mode
	 * r the SD_ and SC_ per-file entries. Each export method assigns a new map here.
	 */
	private Map<String, Object> resultMap = null;
	
	/**
	 * Neither argument is checked here; doExport reads the schema name from subAP, and every SQL
	 * and file-name decision reads queryBy.
	 */
	public A1006Exporter(SubAPBase subAP, A1006QueryBy queryBy){
		this._subAP = subAP;
		this._queryBy = queryBy;
	}

	//將字串中的單引號跳脫，以便放入SQL字串常值
	private static String escapeSql(String value){
		// Doubling each quote keeps a value such as O'Neil inside one literal as 'O''Neil'; a null
		// value passes through as null.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Builds the TCH-side query over ACHB_TXDATA for batch schedule 'B' rows of one transaction
	 * date. Each optional filter is added only when its query value is neither null nor blank.
	 */
	public String getQuerySql(){
		StringBuffer sb = new StringBuffer();
		
		sb.append("select P_TDATE, P_SCHD, ");
		// For mode non with R01 output, each N row is presented as an R row: payer and receiver
		// bank and account columns are swapped, the return code becomes '91', and the row's own
		// sequence and schedule fill P_PSEQ and P_PSCHD. Other types keep their own columns.
		if("non".equals(this._queryBy.getMode()) && "ACHR01".equals(this._queryBy.getFileFormat())){
			sb.append("CASE P_TYPE WHEN 'N' THEN 'R' ELSE P_TYPE END AS P_TYPE, ");
			sb.append("P_SEQ, ");
			sb.append("CASE P_TYPE WHEN 'N' THEN P_RBANK ELSE P_PBANK END AS P_PBANK, ");
			sb.append("P_CID, P_TTIME, P_TXTYPE, P_TXID, ");
			sb.append("CASE P_TYPE WHEN 'N' THEN P_RCLNO ELSE P_PCLNO END AS P_PCLNO, ");
			sb.append("CASE P_TYPE WHEN 'N' THEN P_PBANK ELSE P_RBANK END AS P_RBANK, ");
			sb.append("CASE P_TYPE WHEN 'N' THEN P_PCLNO ELSE P_RCLNO END AS P_RCLNO, ");
			sb.append("P_AMT, ");
			sb.append("CASE P_TYPE WHEN 'N' THEN '91' ELSE P_RCODE END AS P_RCODE, ");
			sb.append("P_PID, P_SID, ");
			// For such an N row a blank P_PDATE becomes '00000000', and a non-blank one is
			// replaced by the transaction date P_TDATE.
			sb.append("CASE WHEN P_TYPE = 'N' AND rtrim(P_PDATE) = '' THEN '00000000' ");
			sb.append("     WHEN P_TYPE = 'N' AND rtrim(P_PDATE) <> '' THEN P_TDATE ");
			sb.append("     ELSE P_PDATE END AS P_PDATE, ");
			sb.append("CASE P_TYPE WHEN 'N' THEN P_SEQ ELSE P_PSEQ END AS P_PSEQ, ");
			sb.append("CASE P_TYPE WHEN 'N' THEN P_SCHD ELSE P_PSCHD END AS P_PSCHD, ");
		}
		else{
			// Outside that case the columns are sent as stored, except that an empty P_RCODE
			// becomes '00' and an N row with a blank P_PDATE gets '00000000'.
			sb.append("P_TYPE, P_SEQ, P_PBANK, P_CID, P_TTIME, P_TXTYPE, P_TXID, P_PCLNO, ");
			sb.append("P_RBANK, P_RCLNO, P_AMT, CASE P_RCODE WHEN '' THEN '00' ELSE P_RCODE END AS P_RCODE, ");
			sb.append("P_PID, P_SID, CASE WHEN P_TYPE = 'N' AND rtrim(P_PDATE) = '' THEN '00000000' ELSE P_PDATE END AS P_PDATE, ");
			sb.append("P_PSEQ, P_PSCHD, ");
		}
		sb.append("P_CNO, P_NOTE, P_FILLER, ");
		sb.append("BG.OPBK_ID ");
		sb.append("from ACHB_TXDATA TX ");
		// The branch join column follows the mode: "r" joins on P_RBANK and every other mode joins
		// on P_PBANK. So OPBK_ID and the OPBK and BGBK filters refer to that side's bank group.
		// Because the joins are outer, OPBK_ID is null when no branch or group matches, and the
		// export loops pass such rows over.
		sb.append("left outer join ACH_BRANCH BR on BR.BRBK_ID=TX.P_");
		if("r".equals(this._queryBy.getMode())){
			sb.append("R");			
		}else{
			sb.append("P");
		}
		sb.append("BANK ");
		sb.append("left outer join BANK_GROUP BG on BG.BGBK_ID=BR.BGBK_ID ");
		// The transaction date is always filtered, and like every filter value it is quoted
		// through escapeSql.
		sb.append("where P_TDATE='").append(escapeSql(_queryBy.getTxDate())).append("'");
		sb.append(" and P_SCHD='B'");
		if(!NullTK.isNull(_queryBy.getOpbkId()) && !StringTK.isBlank(_queryBy.getOpbkId()) ){
			sb.append(" and BG.OPBK_ID='").append(escapeSql(_queryBy.getOpbkId())).append("'");
		}
		if(!NullTK.isNull(_queryBy.getBgbkId()) && !StringTK.isBlank(_queryBy.getBgbkId()) ){
			sb.append(" and BG.BGBK_ID='").append(escapeSql(_queryBy.getBgbkId())).append("'");
		}
		// The branch filter uses the same side as the join: P_RBANK in mode r, P_PBANK otherwise.
		if(!NullTK.isNull(_queryBy.getBrbkId()) && !StringTK.isBlank(_queryBy.getBrbkId()) ){
			sb.append(" and P_");
			if("r".equals(this._queryBy.getMode())){
				sb.append("R");			
			}else{
				sb.append("P");
			}
			sb.append("BANK='").append(escapeSql(_queryBy.getBrbkId())).append("'");
		}
		if(!NullTK.isNull(_queryBy.getCId()) && !StringTK.isBlank(_queryBy.getCId()) ){
			sb.append(" and P_CID='").append(escapeSql(_queryBy.getCId())).append("'");
		}
		if(!NullTK.isNull(_queryBy.getTxId()) && !StringTK.isBlank(_queryBy.getTxId()) ){
			sb.append(" and P_TXID='").append(escapeSql(_queryBy.getTxId())).append("'");
		}
		// Mode non exports only status '5' rows; every other mode exports only status '2' rows.
		if("non".equals(this._queryBy.getMode())){
			sb.append(" and P_STAT IN ('5')");

		}else{
			sb.append(" and P_STAT='2'");
		}
		
		// Mode r orders by sequence, then transaction id. Other modes order by company id first,
		// so rows of one company come out together.
		if("r".equals(this._queryBy.getMode())){
			sb.append(" order by P_SEQ, P_TXID");			
		}else{
			sb.append(" order by P_CID, P_SEQ");
		}
		
		return sb.toString();
	}
	/**
	 * Bank-side variant of getQuerySql. The select list and the date, schedule and optional
	 * filters are the same, but rows come from ACHB_TXDATA_R in mode r or ACHB_TXDATA_P otherwise,
	 * and the status filter differs.
	 */
	public String getBankQuerySql(){
		StringBuffer sb = new StringBuffer();
		
		sb.append("select P_TDATE, P_SCHD, ");
		if("non".equals(this._queryBy.getMode()) && "ACHR01".equals(this._queryBy.getFileFormat())){
			sb.append("CASE P_TYPE WHEN 'N' THEN 'R' ELSE P_TYPE END AS P_TYPE, ");
			sb.append("P_SEQ, ");
			sb.append("CASE P_TYPE WHEN 'N' THEN P_RBANK ELSE P_PBANK END AS P_PBANK, ");
			sb.append("P_CID, P_TTIME, P_TXTYPE, P_TXID, ");
			sb.append("CASE P_TYPE WHEN 'N' THEN P_RCLNO ELSE P_PCLNO END AS P_PCLNO, ");
			sb.append("CASE P_TYPE WHEN 'N' THEN P_PBANK ELSE P_RBANK END AS P_RBANK, ");
			sb.append("CASE P_TYPE WHEN 'N' THEN P_PCLNO ELSE P_RCLNO END AS P_RCLNO, ");
			sb.append("P_AMT, ");
			sb.append("CASE P_TYPE WHEN 'N' THEN '91' ELSE P_RCODE END AS P_RCODE, ");
			sb.append("P_PID, P_SID, ");
			sb.append("CASE WHEN P_TYPE = 'N' AND rtrim(P_PDATE) = '' THEN '00000000' ");
			sb.append("     WHEN P_TYPE = 'N' AND rtrim(P_PDATE) <> '' THEN P_TDATE ");
			sb.append("     ELSE P_PDATE END AS P_PDATE, ");
			sb.append("CASE P_TYPE WHEN 'N' THEN P_SEQ ELSE P_PSEQ END AS P_PSEQ, ");
			sb.append("CASE P_TYPE WHEN 'N' THEN P_SCHD ELSE P_PSCHD END AS P_PSCHD, ");
		}
		else{
			sb.append("P_TYPE, P_SEQ, P_PBANK, P_CID, P_TTIME, P_TXTYPE, P_TXID, P_PCLNO, ");
			sb.append("P_RBANK, P_RCLNO, P_AMT, CASE P_RCODE WHEN '' THEN '00' ELSE P_RCODE END AS P_RCODE, ");
			sb.append("P_PID, P_SID, CASE WHEN P_TYPE = 'N' AND rtrim(P_PDATE) = '' THEN '00000000' ELSE P_PDATE END AS P_PDATE, ");
			sb.append("P_PSEQ, P_PSCHD, ");

		}
		sb.append("P_CNO, P_NOTE, P_FILLER, ");
		sb.append("BG.OPBK_ID ");
		sb.append("from ACHB_TXDATA_");
		if("r".equals(this._queryBy.getMode())){	
			sb.append("R");
		}else{
			sb.append("P");
		}
		sb.append(" TX ");
		sb.append("left outer join ACH_BRANCH BR on BR.BRBK_ID=TX.P_");
		if("r".equals(this._queryBy.getMode())){			
			sb.append("R");
		}else{
			sb.append("P");
		}
		sb.append("BANK ");
		sb.append("left outer join BANK_GROUP BG on BG.BGBK_ID=BR.BGBK_ID ");
		sb.append("where P_TDATE='").append(escapeSql(_queryBy.getTxDate())).append("'");
		sb.append("and P_SCHD = 'B'");
		if(!NullTK.isNull(_queryBy.getOpbkId()) && !StringTK.isBlank(_queryBy.getOpbkId()) ){
			sb.append(" and BG.OPBK_ID='").append(escapeSql(_queryBy.getOpbkId())).append("'");
		}
		if(!NullTK.isNull(_queryBy.getBgbkId()) && !StringTK.isBlank(_queryBy.getBgbkId()) ){
			sb.append(" and BG.BGBK_ID='").append(escapeSql(_queryBy.getBgbkId())).append("'");
		}
		if(!NullTK.isNull(_queryBy.getBrbkId()) && !StringTK.isBlank(_queryBy.getBrbkId()) ){
			sb.append(" and P_");
			if("r".equals(this._queryBy.getMode())){
				sb.append("R");
			}else{
				sb.append("P");
			}
			sb.append("BANK='").append(escapeSql(_queryBy.getBrbkId())).append("'");
		}
		if(!NullTK.isNull(_queryBy.getCId()) && !StringTK.isBlank(_queryBy.getCId()) ){
			sb.append(" and P_CID='").append(escapeSql(_queryBy.getCId())).append("'");
		}
		if(!NullTK.isNull(_queryBy.getTxId()) && !StringTK.isBlank(_queryBy.getTxId()) ){
			sb.append(" and P_TXID='").append(escapeSql(_queryBy.getTxId())).append("'");
		}
		
		// In mode non the query's txStatus picks only status '0' or only '5'. Any other value,
		// null included, takes both.
		if("non".equals(this._queryBy.getMode())){

			if("0".equals(_queryBy.getTxStatus())){
				sb.append(" and P_STAT = '0'");
			}else if("5".equals(_queryBy.getTxStatus())){
				sb.append(" and P_STAT = '5'");
			}
			else{
				sb.append(" and P_STAT IN ('0','5')");
			}

		} else {
			// Every mode other than non takes all statuses except '0' and '5'.
			sb.append(" and P_STAT NOT IN ('0','5')");
		}
		  
		if("r".equals(this._queryBy.getMode())){			
			sb.append(" order by P_SEQ, P_TXID");
		}else{
			sb.append(" order by P_CID, P_SEQ");
		}
		
		return sb.toString();
	}	
	
	/**
	 * Stores the directory as given. doExport writes into it instead of the export directory, and
	 * creates it when it does not exist.
	 */
	public void setWorkingDir(File workingDir){
		this._workingDir = workingDir;
		if(!workingDir.isDirectory()){
			return;
		}
	}
	
	/**
	 * "non" picks P01 or R01 by file format, and any format other than "ACHP01" gives R01. "r"
	 * gives R01, "p" gives P01, and any other mode returns null. Files go to the working
	 * directory, or to this call's export directory when none was set. The transaction is
	 * closed on every path.
	 */
	public Map doExport(File exportDir) throws IllegalArgumentException, SQLCoreException, IOBaseException, SQLException, IOException, Exception{
		DBTransaction tx = null;
		try{
			// This one transaction serves the export query and, for R01, every getYDate lookup. It
			// is opened on the sub-application's schema.
			tx = new DBTransaction(_subAP.getDBSchema().getSchemaName());
			//檢查匯出路徑是否為目錄
			if(!exportDir.exists()){
				// The export directory is created when missing, so the check below fails only when
				// the path is still not a directory after that.
				FileIoTK.forceCreateFolder(exportDir);
			}
			if(!exportDir.isDirectory()){
				throw new IllegalArgumentException("指定匯出路徑["+exportDir+"]不為目錄");
			}
			//檢查工作路徑,若未有設定則將匯出路徑設定為工作路徑
			File workingDir = (this._workingDir == null) ? exportDir : this._workingDir;
			//檢查工作路徑是否存在
			if(!workingDir.exists()){
				FileIoTK.forceCreateFolder(workingDir);
			}
			if("non".equals(this._queryBy.getMode())){
				//操作模式「non」依檔案格式匯出P01或R01
				if("ACHP01".equals(_queryBy.getFileFormat())){
					return exportAchp01Data(tx, workingDir);
				}else{
					return exportAchr01Data(tx, workingDir);
				}
			}else if("r".equals(this._queryBy.getMode())){
				//操作模式「r」匯出R01
				return exportAchr01Data(tx, workingDir);
			}else if("p".equals(this._queryBy.getMode())){
				//操作模式「p」匯出P01
				return exportAchp01Data(tx, workingDir);
			}else{
				// An unknown mode writes no files, and the caller gets null instead of a result
				// map.
				return null;
			}
		}catch(SQLCoreException sqle){
			throw sqle;
		}finally{
			// Runs on success and on failure, after the export method has already closed its own
			// result set.
			DBAccessTK.closeDBTransaction(tx);
		}
	}

	/**
	 * 匯出P01
	 * 
	 * @param dBTransaction
	 * @param exportDir
	 * @throws Exception
	 */
	private Map exportAchp01Data(DBTransaction dBTransaction, File exportDir) throws SQLCoreException, IOBaseException, SQLException, IOException, Exception{
		// P01 export gives every file the .ach suffix and puts the token P01 in each name.
		String fileSuffix = ".ach";
		String source = p01;
		ResultSet rs = null;
		String querySql = "";
		
		// The TCH side reads ACHB_TXDATA with status '5' or '2'; the bank side reads the
		// per-direction table with the txStatus-based filter.
		if(this._subAP.isTCHSideAP()){
			querySql = this.getQuerySql();
			_logger.logDebug("SQL(ACHB_TXDATA, P , TCH)" + ":" + querySql);
		}else{
			querySql = this.getBankQuerySql();
			_logger.logDebug("SQL(ACHB_TXDATA, P , BANK)" + ":" + querySql);
		}
		
		// The dispatcher keeps writers per file name under the parent directory. containsFile
		// tells whether a name has been written to yet, and that decides below when a header is
		// due.
		MultiWriterDispatcher dispatcher = new MultiWriterDispatcher();
		try{
		rs = dBTransaction.executeQuery(querySql);
		
		dispatcher.setParentDir(exportDir);
		StringBuffer outDateBuf = new StringBuffer();
		StringBuffer outFileNameBuf = new StringBuffer();
		// One HHmmss time taken at the start is used as TTIME in every header this call writes.
		String outTimeStr = DateConverter.formatDateTime(Calendar.getInstance().getTime(),"HHmmss");
		
		//依查詢條件預先產生檔案並寫入表頭
		if(rs.getFetchSize() == 0) {
			ArrayList <String> arrP01= new ArrayList <String > ();
			if("non".equals(this._queryBy.getMode())){
				// non, byCId 2, txType 2 leaves the single name <TDATE>_<OpbkId>_All_NR_P01_B.ach
				// in outFileNameBuf instead of adding it to the list.
				if("2".equals(_queryBy.getByCId()) && "2".equals(this._queryBy.getTxType())){
					outFileNameBuf.append(this._queryBy.getTxDate()).append(underLine).append(this._queryBy.getOpbkId()).append(underLine).append(all).append(underLine).append(nr).append(underLine).append(source).append(underLine).append(b).append(fileSuffix);
				}	
				// non, byCId 2, txType 1 collects two names, ..._All_N_P01_B.ach and
				// ..._All_R_P01_B.ach. The buffer is cleared after each so the next name starts
				// empty.
				if("2".equals(_queryBy.getByCId()) && "1".equals(this._queryBy.getTxType())){
					outFileNameBuf.append(this._queryBy.getTxDate()).append(underLine).append(this._queryBy.getOpbkId()).append(underLine).append(all).append(underLine).append(n).append(underLine).append(source).append(underLine).append(b).append(fileSuffix);
					arrP01.add(outFileNameBuf.toString());
					outFileNameBuf.delete(0, outFileNameBuf.length());
					
					outFileNameBuf.append(this._queryBy.getTxDate()).append(underLine).append(this._queryBy.getOpbkId()).append(underLine).append(all).append(underLine).append(r).append(underLine).append(source).append(underLine).append(b).append(fileSuffix);
					arrP01.add(outFileNameBuf.toString());
					outFileNameBuf.delete(0, outFileNameBuf.length());
				}
			}else if("p".equals(this._queryBy.getMode())){
				// Mode p uses NRSDC for the one combined file. For txType 1 it uses four files
				// named by direction N or R joined with transaction type SD or SC.
				if("2".equals(_queryBy.getByCId()) && "2".equals(this._queryBy.getTxType())){				
					outFileNameBuf.append(this._queryBy.getTxDate()).append(underLine).append(this._queryBy.getOpbkId()).append(underLine).append(all).append(underLine).append(nrsdc).append(underLine).append(source).append(underLine).append(b).append(fileSuffix);
				}
				
				if("2".equals(_queryBy.getByCId()) && "1".equals(this._queryBy.getTxType())){					
					outFileNameBuf.append(this._queryBy.getTxDate()).append(underLine).append(this._queryBy.getOpbkId()).append(underLine).append(all).append(underLine).append("NSD").append(underLine).append(source).append(underLine).append(b).append(fileSuffix);
					arrP01.add(outFileNameBuf.toString());
					outFileNameBuf.delete(0, outFileNameBuf.length());
					
					outFileNameBuf.append(this._queryBy.getTxDate()).append(underLine).append(this._queryBy.getOpbkId()).append(underLine).append(all).append(underLine).append("NSC").append(underLine).append(source).append(underLine).append(b).append(fileSuffix);
					arrP01.add(outFileNameBuf.toString());
					outFileNameBuf.delete(0, outFileNameBuf.length());
					
					outFileNameBuf.append(this._queryBy.getTxDate()).append(underLine).append(this._queryBy.getOpbkId()).append(underLine).append(all).append(underLine).append("RSD").append(underLine).append(source).append(underLine).append(b).append(fileSuffix);
					arrP01.add(outFileNameBuf.toString());
					outFileNameBuf.delete(0, outFileNameBuf.length());
					
					outFileNameBuf.append(this._queryBy.getTxDate()).append(underLine).append(this._queryBy.getOpbkId()).append(underLine).append(all).append(underLine).append("RSC").append(underLine).append(source).append(underLine).append(b).append(fileSuffix);
					arrP01.add(outFileNameBuf.toString());
					outFileNameBuf.delete(0, outFileNameBuf.length());
				}
			}
			
			// Each listed name gets a header. Otherwise the single name left in the buffer gets
			// one, and an empty buffer (byCId not '2', or another mode) writes nothing.
			if (arrP01.size() > 0) {
				for (int arr = 0; arr < arrP01.size(); arr++){
					if(false == dispatcher.containsFile(arrP01.get(arr).toString())){
						ACHP01Header achHeader = new ACHP01Header();
						achHeader.setField("TDATE", this._queryBy.getTxDate());
						achHeader.setField("TTIME", outTimeStr);
						achHeader.setField("SORG", this._queryBy.getOpbkId());
						outDateBuf.append(new String(achHeader.generate())+"\r\n");
						dispatcher.writeTo(arrP01.get(arr).toString(), outDateBuf.toString());
						outDateBuf.delete(0, outDateBuf.length());
					}
				}
			} else {
				if (outFileNameBuf.length() > 0 && false == dispatcher.containsFile(outFileNameBuf.toString())){
					ACHP01Header achHeader = new ACHP01Header();
					achHeader.setField("TDATE", this._queryBy.getTxDate());
					achHeader.setField("TTIME", outTimeStr);
					achHeader.setField("SORG", this._queryBy.getOpbkId());
					outDateBuf.append(new String(achHeader.generate())+"\r\n");
					dispatcher.writeTo(outFileNameBuf.toString(), outDateBuf.toString());
					outDateBuf.delete(0, outDateBuf.length());
					outFileNameBuf.delete(0, outFileNameBuf.length());
				}	
			}	
			
		}
		//逐筆寫入資料，檔名依查詢條件決定
		while(rs.next()) {
			// A row whose branch has no bank group has no OPBK_ID and belongs to no unit's file,
			// so it is passed over, as the export-unit filter leaves it out.
			if(rs.getString("OPBK_ID") == null){
				continue;
			}
			// Every row's name starts with the transaction date and the row's trimmed OPBK_ID; the
			// branches below add the grouping part.
			outFileNameBuf.append(this._queryBy.getTxDate()).append(underLine).append(rs.getString("OPBK_ID").trim()).append(underLine);
			if("non".equals(this._queryBy.getMode())){
				if("2".equals(_queryBy.getByCId()) && "2".equals(this._queryBy.getTxType())){
					outFileNameBuf.append(all).append(underLine).append(nr).append(underLine).append(source).append(underLine).append(b);
				}	
				if("2".equals(_queryBy.getByCId()) && "1".equals(this._queryBy.getTxType())){
					// P_TYPE is used as stored, so an N row goes to ..._All_N_P01_B and an R row
					// to ..._All_R_P01_B.
					outFileNameBuf.append(all).append(underLine).append(rs.getString("P_TYPE").toUpperCase()).append(underLine).append(source).append(underLine).append(b);
				}
				if("1".equals(_queryBy.getByCId()) && "2".equals(this._queryBy.getTxType())){					
					outFileNameBuf.append(rs.getString("P_CID").trim()).append(underLine).append(nr).append(underLine).append(source).append(underLine).append(b);
				}
				// In the per-company split only N rows go to <P_CID>_N files. Every other type is
				// pooled into the bank's All_R file.
				if("1".equals(_queryBy.getByCId()) && "1".equals(this._queryBy.getTxType())){					
					if(n.equals(rs.getString("P_TYPE").trim().toUpperCase())){						
						outFileNameBuf.append(rs.getString("P_CID").trim()).append(underLine).append(n).append(underLine).append(source).append(underLine).append(b);
					}else{
						outFileNameBuf.append(all).append(underLine).append(r).append(underLine).append(source).append(underLine).append(b);
					}
				}
			}else if("p".equals(this._queryBy.getMode())){
				if("2".equals(_queryBy.getByCId()) && "2".equals(this._queryBy.getTxType())){				
					outFileNameBuf.append(all).append(underLine).append(nrsdc).append(underLine).append(source).append(underLine).append(b);
				}
				if("2".equals(_queryBy.getByCId()) && "1".equals(this._queryBy.getTxType())){				
					// Type and transaction type are joined without a separator. For example P_TYPE
					// 'n' and P_TXTYPE 'sd' give All_NSD, which matches a pre-created name.
					outFileNameBuf.append(all).append(underLine).append(rs.getString("P_TYPE").trim().toUpperCase()).append(rs.getString("P_TXTYPE").trim().toUpperCase()).append(underLine).append(source).append(underLine).append(b);	
				}
				if("1".equals(_queryBy.getByCId()) && "2".equals(this._queryBy.getTxType())){					
					outFileNameBuf.append(rs.getString("P_CID").trim()).append(underLine).append(nrsdc).append(underLine).append(source).append(underLine).append(b);
				}
				if("1".equals(_queryBy.getByCId()) && "1".equals(this._queryBy.getTxType())){					
					if(n.equals(rs.getString("P_TYPE").trim().toUpperCase())){						
						outFileNameBuf.append(rs.getString("P_CID").trim()).append(underLine).append(n).append(rs.getString("P_TXTYPE").trim().toUpperCase()).append(underLine).append(source).append(underLine).append(b);
					}else{
						outFileNameBuf.append(all).append(underLine).append(r).append(rs.getString("P_TXTYPE").trim().toUpperCase()).append(underLine).append(source).append(underLine).append(b);
					}
				}					
			}
			// The suffix is added once for all branches. So when byCId and txType match none of
			// the four pairs, the name is just <TDATE>_<OPBK_ID>_.ach.
			outFileNameBuf.append(fileSuffix);
			
			// When a file gets its first line, the header goes in before the body, using the row's
			// date and bank. A file that was pre-created already has its header and is skipped
			// here.
			if(false == dispatcher.containsFile(outFileNameBuf.toString())){
				ACHP01Header achHeader = new ACHP01Header();
				achHeader.setField("TDATE", rs.getString("P_TDATE"));
				achHeader.setField("TTIME", outTimeStr);
				achHeader.setField("SORG", rs.getString("OPBK_ID"));
				outDateBuf.append(new String(achHeader.generate())+"\r\n");
				dispatcher.writeTo(outFileNameBuf.toString(), outDateBuf.toString());
				outDateBuf.delete(0, outDateBuf.length());
			}
			// Body fields are copied from the row under the same names. The SQL's CASE expressions
			// have already swapped or defaulted columns where the query mode requires it.
			ACHP01Body achBody = new ACHP01Body();
			achBody.setField("P_TYPE", rs.getString("P_TYPE"));
			achBody.setField("P_TXTYPE", rs.getString("P_TXTYPE"));
			achBody.setField("P_TXID", rs.getString("P_TXID"));
			achBody.setField("P_SEQ", rs.getString("P_SEQ"));
			achBody.setField("P_PBANK", rs.getString("P_PBANK"));
			achBody.setField("P_PCLNO", rs.getString("P_PCLNO"));
			achBody.setField("P_RBANK", rs.getString("P_RBANK"));
			achBody.setField("P_RCLNO", rs.getString("P_RCLNO"));
			achBody.setField("P_AMT", rs.getString("P_AMT"));
			achBody.setField("P_RCODE", rs.getString("P_RCODE"));
			achBody.setField("P_SCHD", rs.getString("P_SCHD"));
			achBody.setField("P_CID", rs.getString("P_CID"));
			achBody.setField("P_PID", rs.getString("P_PID"));
			achBody.setField("P_SID", rs.getString("P_SID"));
			achBody.setField("P_PDATE", rs.getString("P_PDATE"));
			achBody.setField("P_PSEQ", rs.getString("P_PSEQ"));
			achBody.setField("P_PSCHD", rs.getString("P_PSCHD"));
			achBody.setField("P_CNO", rs.getString("P_CNO"));
			achBody.setFieldRTrimOnly("P_NOTE", rs.getString("P_NOTE"));	
			achBody.setField("P_FILLER", rs.getString("P_FILLER"));
			outDateBuf.append(new String(achBody.generate())+"\r\n");
			dispatcher.writeTo(outFileNameBuf.toString(), outDateBuf.toString());
			outDateBuf.delete(0, outDateBuf.length());
			outFileNameBuf.delete(0, outFileNameBuf.length());
		}
		// All writers are released before the footer pass below reads the files back through
		// FooterAppender.
		dispatcher.release();
		//計算各檔案之筆數與金額並補上Footer
		FooterAppender footerAppender = new FooterAppender();
		// P_AMT is the only registered summary field, so each footer total is the sum of that
		// field over the file's lines.
		footerAppender.registerSummayField("P_AMT",
					footerAppender.new SummayFieldConfig(54, 10));
		//取得匯出的檔案，並逐一處理footer欄位
		@SuppressWarnings("unchecked")
		List<File> files = dispatcher.getAllFilenames();
		ACHP01Footer achFooter = new ACHP01Footer();
		StringBuffer footerBuff = new StringBuffer();
		// The result map is rebuilt on each call. count and amount start as the text '0' and are
		// increased per file below.
		resultMap = new HashMap();
		resultMap.put("EXPORT_FILES", files);
		resultMap.put("exportFiles",String.valueOf(files.size()));
		resultMap.put("count",String.valueOf("0"));
		resultMap.put("amount",String.valueOf("0"));
		for(File f : files){
			footerAppender.setSourceFile(f);
			String file_PBank;
			// The bank for the footer is cut from the name. With an 8-character TDATE, index 8 is
			// the underscore and 9 to 15 give a 7-character OPBK_ID. A name shorter than 16
			// characters makes substring throw, and the outer handlers rethrow it.
			file_PBank = f.getName().substring(9, 16);
			
		try {
			achFooter.setField("TDATE", (this._queryBy.getTxDate()).trim());
			achFooter.setField("SORG", file_PBank);

			// countFooterSummary gives the P_AMT sum as a BigDecimal and getRecordCount gives the
			// line count. Both go into this file's footer before it is appended.
			Map summayMap = footerAppender.countFooterSummary();
			BigDecimal p_amt = (BigDecimal)summayMap.get("P_AMT");
			String amount = p_amt.toPlainString();
			achFooter.setField("TCOUNT", String.valueOf(footerAppender.getRecordCount()));
			achFooter.setField("TAMT", amount);
			
			footerBuff = footerBuff.append(new String(achFooter.generate()));
			
			footerAppender.appendFooter(footerBuff.toString());
			footerBuff.delete(0, footerBuff.length());
			DecimalFormat decimalFormat = new DecimalFormat("###,###,###,###");
			if(footerAppender.getRecordCount() > 0) {
				// Running totals are kept as text. The stored amount has its commas removed, this
				// file's amount is added, and the sum is formatted again; for example '1,234' plus
				// 500 gives 1734, stored as '1,734'. Files with no records leave the totals
				// unchanged.
				long tmpCount = Long.parseLong((String)resultMap.get("count"));
				long tmpAmount = Long.parseLong(((String)resultMap.get("amount")).replace(",", ""));
				resultMap.put("count",String.valueOf(footerAppender.getRecordCount()+tmpCount));
				long longTmpAmount = (Long.parseLong(amount)+tmpAmount);
				resultMap.put("amount",decimalFormat.format(Double.parseDouble(String.valueOf(longTmpAmount))));
			}
		} catch (Exception e) {
			_logger.logError("doExport() - Exception"+e);
			e.printStackTrace();
			throw e;
		}			
	}	
	return resultMap;
		} catch(SQLCoreException sqle){
			throw sqle;
		} catch(SQLException sqle){
			throw sqle;
		} catch(IOException ioe){
			throw ioe;
		} catch(Exception ex){
			throw ex;
		} finally{
			// On every path the result set is closed and the dispatcher released; doExport closes
			// the transaction itself.
			DBAccessTK.closeResultSet(rs);
			dispatcher.release();
		}
	}
	
	/**
	 * 匯出R01
	 * 
	 * @param dBTransaction
	 * @param exportDir
	 * @throws Exception
	 */
	private Map exportAchr01Data(DBTransaction dBTransaction, File exportDir) throws SQLCoreException, IOBaseException, SQLException, IOException, Exception{
		String fileSuffix = ".ach";
		// R01 names use .ach, except the mode r byCId '2' names, which are built as
		// <OPBK_ID>_<TDATE>... with .r01.
		String rFileSuffix = ".r01";
		String source = r01;
		ResultSet rs = null;
		String querySql = "";
		// Same query choice as P01: the TCH side uses getQuerySql and the bank side uses
		// getBankQuerySql.
		if(this._subAP.isTCHSideAP()){
			querySql = this.getQuerySql();
			_logger.logDebug("SQL(ACHB_TXDATA, R ,TCH)" + ":" + querySql);
		}else{
			querySql = this.getBankQuerySql();
			_logger.logDebug("SQL(ACHB_TXDATA, R , BANK)" + ":" + querySql);
		}
		
		MultiWriterDispatcher dispatcher = new MultiWriterDispatcher();
		try{
		rs = dBTransaction.executeQuery(querySql);
		
		dispatcher.setParentDir(exportDir);
		StringBuffer outDateBuf = new StringBuffer();
		StringBuffer outFileNameBuf = new StringBuffer();
		String outTimeStr = DateConverter.formatDateTime(Calendar.getInstance().getTime(),"HHmmss");
		
		//依查詢條件預先產生檔案並寫入表頭
		if(rs.getFetchSize() == 0) {
			ArrayList <String> arrP01= new ArrayList <String > ();
			if("non".equals(this._queryBy.getMode())){
				if("2".equals(_queryBy.getByCId()) && "2".equals(this._queryBy.getTxType())){
					outFileNameBuf.append(this._queryBy.getTxDate()).append(underLine).append(this._queryBy.getOpbkId()).append(underLine);
					outFileNameBuf.append(all).append(underLine).append(nr).append(underLine).append(source).append(underLine).append(b).append(fileSuffix);
				}
				if("2".equals(_queryBy.getByCId()) && "1".equals(this._queryBy.getTxType())){
					outFileNameBuf.append(this._queryBy.getTxDate()).append(underLine).append(this._queryBy.getOpbkId()).append(underLine);
					outFileNameBuf.append(all).append(underLine).append(n).append(underLine).append(source).append(underLine).append(b).append(fileSuffix);
					arrP01.add(outFileNameBuf.toString());
					outFileNameBuf.delete(0, outFileNameBuf.length());
					
					outFileNameBuf.append(this._queryBy.getTxDate()).append(underLine).append(this._queryBy.getOpbkId()).append(underLine);
					outFileNameBuf.append(all).append(underLine).append(r).append(underLine).append(source).append(underLine).append(b).append(fileSuffix);
					arrP01.add(outFileNameBuf.toString());
					outFileNameBuf.delete(0, outFileNameBuf.length());
				}	
			}else if("r".equals(this._queryBy.getMode())){
				if("2".equals(_queryBy.getByCId()) && "2".equals(this._queryBy.getTxType())){
					// Mode r, byCId 2, txType 2 pre-creates the single file <OpbkId>_<TDATE>.r01.
					outFileNameBuf.append(this._queryBy.getOpbkId()).append(underLine).append(this._queryBy.getTxDate()).append(rFileSuffix);					
				}	
				if("2".equals(_queryBy.getByCId()) && "1".equals(this._queryBy.getTxType())){
					// For txType 1 the four names add transaction type, then direction, to the
					// date: SCN, SCR, SDN and SDR. The footer pass looks for these same endings to
					// fill the SC_ and SD_ result entries.
					outFileNameBuf.append(this._queryBy.getOpbkId()).append(underLine).append(this._queryBy.getTxDate()).append("SCN").append(rFileSuffix);	
					arrP01.add(outFileNameBuf.toString());
					outFileNameBuf.delete(0, outFileNameBuf.length());
					outFileNameBuf.append(this._queryBy.getOpbkId()).append(underLine).append(this._queryBy.getTxDate()).append("SCR").append(rFileSuffix);
					arrP01.add(outFileNameBuf.toString());
					outFileNameBuf.delete(0, outFileNameBuf.length());
					outFileNameBuf.append(this._queryBy.getOpbkId()).append(underLine).append(this._queryBy.getTxDate()).append("SDN").append(rFileSuffix);
					arrP01.add(outFileNameBuf.toString());
					outFileNameBuf.delete(0, outFileNameBuf.length());
					outFileNameBuf.append(this._queryBy.getOpbkId()).append(underLine).append(this._queryBy.getTxDate()).append("SDR").append(rFileSuffix);
					arrP01.add(outFileNameBuf.toString());
					outFileNameBuf.delete(0, outFileNameBuf.length());
				}
			}	
			
			if (arrP01.size() > 0) {
				for (int arr = 0; arr < arrP01.size(); arr++){
					if(false == dispatcher.containsFile(arrP01.get(arr).toString())){
						ACHR01Header achHeader = new ACHR01Header();
						achHeader.setField("TDATE", this._queryBy.getTxDate());
						achHeader.setField("TTIME", outTimeStr);
						achHeader.setField("RORG", this._queryBy.getOpbkId());
						outDateBuf.append(new String(achHeader.generate())+"\r\n");
						dispatcher.writeTo(arrP01.get(arr).toString(), outDateBuf.toString());
						outDateBuf.delete(0, outDateBuf.length());
					}
				}
			} else {
				// The single buffered name gets its header only when one was built. In mode r with
				// byCId other than '2', nothing is pre-created.
				if (outFileNameBuf.length() > 0 && false == dispatcher.containsFile(outFileNameBuf.toString())){
					ACHR01Header achHeader = new ACHR01Header();
					achHeader.setField("TDATE", this._queryBy.getTxDate());
					achHeader.setField("TTIME", outTimeStr);
					achHeader.setField("RORG", this._queryBy.getOpbkId());
					outDateBuf.append(new String(achHeader.generate())+"\r\n");
					dispatcher.writeTo(outFileNameBuf.toString(), outDateBuf.toString());
					outDateBuf.delete(0, outDateBuf.length());
					outFileNameBuf.delete(0, outFileNameBuf.length());
				}	
			}	
			
		}	
		//逐筆寫入資料，檔名依查詢條件決定
		while(rs.next()) {
			// A row whose branch has no bank group has no OPBK_ID and belongs to no unit's file,
			// so it is passed over, as the export-unit filter leaves it out.
			if(rs.getString("OPBK_ID") == null){
				continue;
			}
			// Rows again start from the <TDATE>_<OPBK_ID>_ prefix. Here each branch appends its
			// own suffix.
			outFileNameBuf.append(this._queryBy.getTxDate()).append(underLine).append(rs.getString("OPBK_ID")).append(underLine);
			if("non".equals(this._queryBy.getMode())){
				if("2".equals(_queryBy.getByCId()) && "2".equals(this._queryBy.getTxType())){
					outFileNameBuf.append(all).append(underLine).append(nr).append(underLine).append(source).append(underLine).append(b).append(fileSuffix);
				}
				if("2".equals(_queryBy.getByCId()) && "1".equals(this._queryBy.getTxType())){
					outFileNameBuf.append(all).append(underLine).append(rs.getString("P_TYPE").toUpperCase()).append(underLine).append(source).append(underLine).append(b).append(fileSuffix);
				}
				if("1".equals(_queryBy.getByCId()) && "2".equals(this._queryBy.getTxType())){					
					outFileNameBuf.append(rs.getString("P_CID").trim()).append(underLine).append(nr).append(underLine).append(source).append(underLine).append(b).append(fileSuffix);
				}
				if("1".equals(_queryBy.getByCId()) && "1".equals(this._queryBy.getTxType())){					
					if(n.equals(rs.getString("P_TYPE").trim().toUpperCase())){	
						outFileNameBuf.append(rs.getString("P_CID").trim()).append(underLine).append(n).append(underLine).append(source).append(underLine).append(b).append(fileSuffix);
					}else{
						outFileNameBuf.append(all).append(underLine).append(r).append(underLine).append(source).append(underLine).append(b).append(fileSuffix);
					}
				}
			}else if("r".equals(this._queryBy.getMode())){
				if("2".equals(_queryBy.getByCId()) && "2".equals(this._queryBy.getTxType())){
					// Mode r, byCId 2 drops that prefix by replacing the buffer and puts the bank
					// first, giving <OPBK_ID>_<TDATE>.r01. The new buffer is cleared after the row
					// like the old one.
					outFileNameBuf = new StringBuffer();	
					outFileNameBuf.append(rs.getString("OPBK_ID")).append(underLine).append(this._queryBy.getTxDate()).append(rFileSuffix);		
				}	
				if("2".equals(_queryBy.getByCId()) && "1".equals(this._queryBy.getTxType())){					
					outFileNameBuf = new StringBuffer();
					// Transaction type comes before direction here. For example P_TXTYPE 'SD' and
					// P_TYPE 'N' give <OPBK_ID>_<TDATE>SDN.r01, which matches the pre-created
					// names.
					outFileNameBuf.append(rs.getString("OPBK_ID")).append(underLine).append(this._queryBy.getTxDate()).append(rs.getString("P_TXTYPE").trim().toUpperCase()).append(rs.getString("P_TYPE").trim().toUpperCase()).append(rFileSuffix);					
				}	
				if("1".equals(_queryBy.getByCId()) && "2".equals(this._queryBy.getTxType())){					
					// Mode r, byCId 1 keeps the date and bank prefix and the .ach suffix. txType 2
					// gives <TDATE>_<OPBK_ID>_<P_CID>_NRSDC_R01_B.ach.
					outFileNameBuf.append(rs.getString("P_CID").trim()).append(underLine).append(nrsdc).append(underLine).append(source).append(underLine).append(b).append(fileSuffix);
				}
				if("1".equals(_queryBy.getByCId()) && "1".equals(this._queryBy.getTxType())){					
					// With txType 1 only R rows get per-company files named <P_CID>_R<TXTYPE>.
					// Other types are pooled into All_<TYPE><TXTYPE>.
					if(r.equals(rs.getString("P_TYPE").trim().toUpperCase())){	
						outFileNameBuf.append(rs.getString("P_CID").trim()).append(underLine).append(rs.getString("P_TYPE").trim().toUpperCase()).append(rs.getString("P_TXTYPE").trim().toUpperCase());
						outFileNameBuf.append(underLine).append(source).append(underLine).append(b).append(fileSuffix);
					}else{
						outFileNameBuf.append(all).append(underLine).append(rs.getString("P_TYPE").trim().toUpperCase()).append(rs.getString("P_TXTYPE").trim().toUpperCase());
						outFileNameBuf.append(underLine).append(source).append(underLine).append(b).append(fileSuffix);
					}
				}				
			}
			
			// A file's first line triggers an R01 header with the row's date and bank as RORG;
			// pre-created files already have one.
			if(false == dispatcher.containsFile(outFileNameBuf.toString())){
				ACHR01Header achHeader = new ACHR01Header();
				achHeader.setField("TDATE", rs.getString("P_TDATE"));
				achHeader.setField("TTIME", outTimeStr);
				achHeader.setField("RORG", rs.getString("OPBK_ID"));
				outDateBuf.append(new String(achHeader.generate())+"\r\n");
				dispatcher.writeTo(outFileNameBuf.toString(), outDateBuf.toString());
				outDateBuf.delete(0, outDateBuf.length());
			}
			ACHR01Body achBody = new ACHR01Body();
			achBody.setField("P_TYPE", rs.getString("P_TYPE"));
			achBody.setField("P_TXTYPE", rs.getString("P_TXTYPE"));
			achBody.setField("P_TXID", rs.getString("P_TXID"));
			achBody.setField("P_SEQ", rs.getString("P_SEQ"));
			achBody.setField("P_PBANK", rs.getString("P_PBANK"));
			achBody.setField("P_PCLNO", rs.getString("P_PCLNO"));
			achBody.setField("P_RBANK", rs.getString("P_RBANK"));
			achBody.setField("P_RCLNO", rs.getString("P_RCLNO"));
			achBody.setField("P_AMT", rs.getString("P_AMT"));
			achBody.setField("P_RCODE", rs.getString("P_RCODE"));
			achBody.setField("P_SCHD", rs.getString("P_SCHD"));
			achBody.setField("P_CID", rs.getString("P_CID"));
			achBody.setField("P_PID", rs.getString("P_PID"));
			achBody.setField("P_SID", rs.getString("P_SID"));
			achBody.setField("P_PDATE", rs.getString("P_PDATE"));
			achBody.setField("P_PSEQ", rs.getString("P_PSEQ"));
			achBody.setField("P_PSCHD", rs.getString("P_PSCHD"));
			achBody.setField("P_CNO", rs.getString("P_CNO"));
			achBody.setFieldRTrimOnly("P_NOTE", rs.getString("P_NOTE"));	
			achBody.setField("P_FILLER", rs.getString("P_FILLER"));
			outDateBuf.append(new String(achBody.generate())+"\r\n");
			dispatcher.writeTo(outFileNameBuf.toString(), outDateBuf.toString());
			outDateBuf.delete(0, outDateBuf.length());
			outFileNameBuf.delete(0, outFileNameBuf.length());
		}			
		// Releases the writers before the files are read back for footers.
		dispatcher.release();
		//計算各檔案之筆數與金額並補上Footer
		FooterAppender footerAppender = new FooterAppender();
		footerAppender.registerSummayField("P_AMT",
					footerAppender.new SummayFieldConfig(54, 10));
		//取得匯出的檔案，並逐一處理footer欄位
		@SuppressWarnings("unchecked")
		List<File> files = dispatcher.getAllFilenames();
		ACHR01Footer achFooter = new ACHR01Footer();
		StringBuffer footerBuff = new StringBuffer();
		resultMap = new HashMap();
		resultMap.put("EXPORT_FILES", files);
		resultMap.put("exportFiles",String.valueOf(files.size()));
		resultMap.put("count",String.valueOf("0"));
		resultMap.put("amount",String.valueOf("0"));

		// Holds the bank code cut from each file name; it is reassigned for every file before use.
		String file_OPBank = "";
			
		for(File f : files){
			footerAppender.setSourceFile(f);
			if("r".equals(this._queryBy.getMode())){
				if (f.getName().toUpperCase().endsWith(".R01")) {
					// .r01 names are built as OPBK_ID, underscore, TDATE, so the bank part is
					// taken from the front as the first 7 characters. Every other name carries
					// TDATE first and is cut as in the P01 footer.
					file_OPBank = f.getName().substring(0, 7);
				} else {
					file_OPBank = f.getName().substring(9, 16);
				}
			} else {
				// Outside mode r every name starts with TDATE and an underscore, so the same
				// 9-to-16 cut as P01 applies.
				file_OPBank = f.getName().substring(9, 16);
			}
			try {
				achFooter.setField("TDATE", (this._queryBy.getTxDate()).trim());
				achFooter.setField("RORG", file_OPBank);
				
				Map summayMap = footerAppender.countFooterSummary();
				BigDecimal p_amt = (BigDecimal)summayMap.get("P_AMT");
				String amount = p_amt.toPlainString();
				achFooter.setField("TCOUNT", String.valueOf(footerAppender.getRecordCount()));
				achFooter.setField("TAMT", amount);
				
				String tmpDate = (this._queryBy.getTxDate());
				// YDATE is looked up again for each file with the same date. It gives the date
				// ranked one before it in ACH_TX_DATE, or an empty field when there is none.
				String oldDate = getYDate(dBTransaction, tmpDate.trim());
				if(oldDate != null) {
					achFooter.setField("YDATE", oldDate);
				} else {
					achFooter.setField("YDATE", "");
				}
				footerBuff = footerBuff.append(new String(achFooter.generate()));
				
				footerAppender.appendFooter(footerBuff.toString());
				footerBuff.delete(0, footerBuff.length());
				DecimalFormat decimalFormat = new DecimalFormat("###,###,###,###");
				// Same running totals as P01: the stored amount is unformatted, added to and
				// formatted again, and only files with records count.
				if(footerAppender.getRecordCount() > 0) {
					long tmpCount = Long.parseLong((String)resultMap.get("count"));
					long tmpAmount = Long.parseLong(((String)resultMap.get("amount")).replace(",", ""));
					resultMap.put("count",String.valueOf(footerAppender.getRecordCount()+tmpCount));
					long longTmpAmount = (Long.parseLong(amount)+tmpAmount);
					resultMap.put("amount",decimalFormat.format(Double.parseDouble(String.valueOf(longTmpAmount))));
				}
				// Mode r with byCId 2 and txType 1 also reports each of the four files on its own.
				// A name ending SDN.R01 sets SD_N_CNT and SD_N_AMT, and likewise for SDR, SCN and
				// SCR, each formatted with thousands separators.
				if("r".equals(this._queryBy.getMode())){
					if("2".equals(_queryBy.getByCId()) && "1".equals(this._queryBy.getTxType()) ){
						if (f.getName().toUpperCase().indexOf("SDN.R01") != -1 ) {
							resultMap.put("SD_N_CNT",decimalFormat.format(footerAppender.getRecordCount()));
							resultMap.put("SD_N_AMT",decimalFormat.format(new BigDecimal(amount)));
						} else if (f.getName().toUpperCase().indexOf("SDR.R01") != -1 ) {
							resultMap.put("SD_R_CNT",decimalFormat.format(footerAppender.getRecordCount()));
							resultMap.put("SD_R_AMT",decimalFormat.format(new BigDecimal(amount)));
						} else if (f.getName().toUpperCase().indexOf("SCN.R01") != -1 ) {
							resultMap.put("SC_N_CNT",decimalFormat.format(footerAppender.getRecordCount()));
							resultMap.put("SC_N_AMT",decimalFormat.format(new BigDecimal(amount)));
						} else if (f.getName().toUpperCase().indexOf("SCR.R01") != -1 ) {
							resultMap.put("SC_R_CNT",decimalFormat.format(footerAppender.getRecordCount()));
							resultMap.put("SC_R_AMT",decimalFormat.format(new BigDecimal(amount)));
						}
					}
				}
				
			} catch (Exception e) {
				// As in P01, the failing file is logged and the export then fails.
				_logger.logError("doExport() - Exception"+e);
				e.printStackTrace();
				throw e;
			}
		}
		// Returns the shared resultMap, now holding the totals of every file.
		return resultMap;
		} catch(SQLCoreException sqle){
			// Each failure type is logged with its own label, then rethrown to doExport unchanged.
			_logger.logError("doExport() - SQLCoreException"+sqle);
			throw sqle;
		} catch(SQLException sqle){
			_logger.logError("doExport() - SQLException"+sqle);
			throw sqle;
		} catch(IOException ioe){
			_logger.logError("doExport() - IOException"+ioe);
			throw ioe;
		} catch(Exception ex){
			throw ex;
		} finally{
			DBAccessTK.closeResultSet(rs);
			dispatcher.release();
		}
	}
	
	/**
	 * Finds the transaction date ranked one before txDate among sub-application 'A' dates. If
	 * txDate has RANK 5, the TX_DATE with RANK 4 is returned. A RANK of 1 or an unknown txDate
	 * gives null.
	 */
	private String getYDate(DBTransaction dBTransaction, String txDate) throws SQLCoreException, SQLException{
		String yDate = null;
		StringBuffer selectSQL = new StringBuffer();
		selectSQL.append("select RANK from ACH_TX_DATE where SUB_AP='A' and TX_DATE= '").append(escapeSql(txDate)).append("'");
		ResultSet rs1 = dBTransaction.executeQuery(selectSQL.toString());
		while (rs1.next()) {
			int rank = rs1.getInt("RANK");
			// Rank 1 has no earlier date. The set is closed here because returning skips the close
			// at the end.
			if (1 == rank) {
				DBAccessTK.closeResultSet(rs1);
				return yDate;
			} else {
				StringBuffer selectSQL1 = new StringBuffer();			
				// The rank is an int, so it is appended without quotes or escaping.
				selectSQL1.append("select TX_DATE from ACH_TX_DATE where SUB_AP='A' and RANK= ").append(rank-1);
				ResultSet rs2 = dBTransaction.executeQuery(selectSQL1.toString());
				
				// If several rows share that rank, the last one read is kept. If there are none,
				// yDate keeps its earlier value.
				while (rs2.next()) {
					yDate = rs2.getString("TX_DATE");
				}
				DBAccessTK.closeResultSet(rs2);
			}
		}
		// Reached when txDate has no rank-1 row; closes the outer set and returns whatever the
		// inner lookups found.
		DBAccessTK.closeResultSet(rs1);
		return yDate;
	}
}
