/*
 * Writes DDA reference lists as comma-separated text files, one file per call, into a given folder
 * with the current date as the file name prefix. detertmine picks the list by a type key: four
 * lists come from a query on the chosen database, and the import error code list comes from
 * DDAErrorCodeList in memory. Each writer method opens and closes its own writer and, where it
 * queries, its own DBTransaction and ResultSet. Errors are only logged, so the caller gets no sign
 * that a file is missing or incomplete.
 */
package com.ibm.achr.iofile.dda.control;

import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.common.util.DateConverter;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.iofile.common.CheckCsvFormat;
import com.ibm.achr.iofile.dda.errorcode.DDAErrorCodeList;
import com.ibm.achr.iofile.errorcode.ParseErrorCode;
import com.ibm.achr.iofile.tk.DBAccessTK;
import com.ibm.achr.iofile.tk.FileIoTK;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.sql.ResultSet;
import java.util.Iterator;

public class Export_D3011 {
	/**
	 * Accepted values for the type argument of detertmine.
	 */
	public static final String ddaTxFee = "ddaTxFee",
								ddaReplyCode = "DDA_ReplyCode",
								ddaImportErrCode = "ddaImportErrCode",
								ddaCreditorList = "DDA_CreditorList",
								ddaSDBankList = "DDA_SDBankList";

	private Logger _logger = LoggerFactory.getLogger(this.getClass());

	private String dbName;// 選擇的DB

	/**
	 * Only "BANKDB" in any letter case selects the bank database; every other name, including an
	 * empty one, selects ACHDB, and a null name throws NullPointerException.
	 */
	public Export_D3011 (String dbConfigName) {
		if(StringTK.equals(dbConfigName.toUpperCase(), "BANKDB"))
			this.dbName = "BANKDB";
		else
			this.dbName = "ACHDB";
	}


	public void detertmine (String type, String filePath) {

		//檢查遞回要不要放 "/"
		String lastchar=filePath.substring(filePath.length()-1,filePath.length());
		if (!StringTK.equals(lastchar, "/") && !StringTK.equals(lastchar, "\\"))
		{
			filePath =filePath+"/";
		}

		String sql = "";
		// A type matching none of the keys writes no file and logs nothing.
		if(ddaTxFee.equals(type)) {
			// Only fees whose TXID exists in ACH_TXID are listed, grouped by TXID and in
			// ENABLE_DATE order within each.
			sql = "SELECT b.TXID , a.TXID_NAME , b.ENABLE_DATE , b.FEE_TOTAL , b.FEE_TCH , b.FEE_RBANK , b.FEE_DESC " +
					"FROM ACH_TXID as a , DDA_FEE as b " +
					"WHERE a.TXID=b.TXID " +
					"ORDER BY b.TXID , b.ENABLE_DATE  ";
			queryDDATxFee(sql, filePath);
		}else if(ddaReplyCode.equals(type)) {
			sql = "SELECT REPLY_CODE,REPLY_DESC FROM DDA_REPLY_CODE ORDER BY REPLY_CODE ";
			queryDDAReplyCode(sql, filePath);
		}else if(ddaImportErrCode.equals(type)) {
			sql = "";
			// This list needs no database, so no DBTransaction is opened.
			queryDDAImportErrorCode(filePath);
		}else if(ddaCreditorList.equals(type)) {
			// The join drops creditors whose TXID has no ACH_TXID entry; rows come grouped by
			// ORI_ID, then TXID.
			sql = " SELECT b.ORI_SNM , b.ORI_ID , b.ORI_FNM , b.TXID , a.TXID_NAME ,  b.CNO , b.ORI_BK_ID , b.CONTACT_NM , b.CONTACT_TEL , b.START_DATE , b.ISSUE_DATE , b.ISSUE_NO " +
					"FROM ACH_TXID as a , ACH_ORIGINATOR_SD b " +
					"WHERE a.TXID=b.TXID " +
					"ORDER BY b.ORI_ID , b.TXID";
			queryDDACreditorList(sql, filePath);
		}else if(ddaSDBankList.equals(type)) {
			sql = "SELECT BRBK_ID,BRBK_NAME FROM ACH_BRANCH ORDER BY BRBK_ID ";
			queryDDA_SDBankList(sql, filePath);
		}
	}


	private void queryDDATxFee(String sql,String filePath) {
		String txid = "";
		String txid_name = "";
		String enable_date = "";
		String fee_total = "";
		String fee_tch = "";
		String fee_rbank = "";
		String fee_desc = "";
		BufferedWriter sw = null;

		DBTransaction dbTx = null;
		ResultSet rs = null;
		CheckCsvFormat checkcsv = null;
		try {
			dbTx = new DBTransaction(dbName);
			rs = dbTx.executeQuery(sql);
			// An existing file with the same name is overwritten, since the writer opens with
			// append false.
			String fileName = getDate()+ "_DDATxFee.txt";
			sw = new BufferedWriter(new FileWriter(filePath+fileName,false));
			checkcsv = new CheckCsvFormat();
			// Each column passes through csvFormat before the values are joined with commas, one
			// row per line.
			while(rs.next()) {
				txid = checkcsv.csvFormat(rs.getString("TXID"));
				txid_name = checkcsv.csvFormat(rs.getString("TXID_NAME"));
				enable_date = checkcsv.csvFormat(rs.getString("ENABLE_DATE"));
				fee_total = checkcsv.csvFormat(rs.getString("FEE_TOTAL"));
				fee_tch = checkcsv.csvFormat(rs.getString("FEE_TCH"));
				fee_rbank = checkcsv.csvFormat(rs.getString("FEE_RBANK"));
				fee_desc = checkcsv.csvFormat(rs.getString("FEE_DESC"));

				sw.write(txid+","+txid_name+","+enable_date+","
								 +fee_total+","+fee_tch+","+fee_rbank+","
								 +fee_desc);
				sw.newLine();
			}
			// This close flushes the rows; the close in finally covers the exception path, and
			// closing a BufferedWriter again has no effect.
			sw.close();
		} catch (Exception e) {
			_logger.logError("queryDDATxFee()", e);
		}finally{
			// Writer, result set and transaction are closed whether the export succeeded or not.
			FileIoTK.closeWriter(sw);
			DBAccessTK.closeResultSet(rs);
            DBAccessTK.closeDBTransaction(dbTx);
		}
	} //queryDDATxFee(sql,filePath) >> end

	private void queryDDAReplyCode(String sql,String filePath) {
		String reply_code = "";
		String reply_desc = "";
		BufferedWriter sw = null;

		DBTransaction dbTx = null;
		ResultSet rs = null;
		CheckCsvFormat checkcsv = null;
		try {
			dbTx = new DBTransaction(dbName);
			rs = dbTx.executeQuery(sql);
			String fileName = getDate()+ "_DDA_ReplyCode.txt";
			checkcsv = new CheckCsvFormat();
			sw = new BufferedWriter(new FileWriter(filePath+fileName,false));
			while(rs.next()) {
				reply_code = checkcsv.csvFormat(rs.getString("REPLY_CODE"));
				reply_desc = checkcsv.csvFormat(rs.getString("REPLY_DESC"));
				sw.write(reply_code+","+reply_desc);
				sw.newLine();
			}
			sw.close();
		} catch (Exception e) {
			_logger.logError("queryDDAReplyCode()", e);
		}finally{
			FileIoTK.closeWriter(sw);
			DBAccessTK.closeResultSet(rs);
            DBAccessTK.closeDBTransaction(dbTx);
		}
	} // queryDDAReplyCode(sql,filePath) >> end

	private void queryDDAImportErrorCode(String filePath) {
		String errorCode = "";
		String errorDesc = "";

		// The list is read through a raw Iterator, so an element that is not a ParseErrorCode
		// makes the cast throw ClassCastException, which is logged like any other failure.
		Iterator it = DDAErrorCodeList.getInstance().listErrorCodes().iterator();
		ParseErrorCode ec;
		String fileName = getDate()+ "_DDA_ImportErrorCode.txt";
		CheckCsvFormat checkcsv = new CheckCsvFormat();
		BufferedWriter sw = null;
		try {
			sw = new BufferedWriter(new FileWriter(filePath+fileName,false));
			while (it.hasNext()) {
				ec = (ParseErrorCode)it.next();
				errorCode = checkcsv.csvFormat(ec.getErrorCode());
				errorDesc = checkcsv.csvFormat(ec.getErrorDesc());
				sw.write(errorCode+","+errorDesc);
				sw.newLine();
			}
			sw.close();
		}catch (Exception e) {
			_logger.logError("queryDDAImportErrorCode()", e);
		}finally{
			FileIoTK.closeWriter(sw);
		}
	} // queryDDAImportErrorCode(filePath) >> end

	private void queryDDACreditorList(String sql,String filePath) {
		String ori_snm = "";
		String ori_id = "";
		String ori_fnm = "";
		String txid = "";
		String txid_name = "";
		String cno = "";
		String ori_bk_id = "";
	    String contact_nm = "";
	    String contact_tel = "";
	    String start_date = "";
	    String issue_date = "";
	    String issue_no = "";
	    BufferedWriter sw = null;

		DBTransaction dbTx = null;
		ResultSet rs = null;
		CheckCsvFormat checkcsv = null;
		try {
			dbTx = new DBTransaction(dbName);
			rs = dbTx.executeQuery(sql);
			String fileName = getDate()+ "_DDA_CreditorList.txt";
			checkcsv = new CheckCsvFormat();
			sw = new BufferedWriter(new FileWriter(filePath+fileName,false));
			while(rs.next()) {
				ori_snm = checkcsv.csvFormat(rs.getString("ORI_SNM"));
				ori_id = checkcsv.csvFormat(rs.getString("ORI_ID"));
				ori_fnm = checkcsv.csvFormat(rs.getString("ORI_FNM"));
				txid = checkcsv.csvFormat(rs.getString("TXID"));
				txid_name = checkcsv.csvFormat(rs.getString("TXID_NAME"));
				cno = checkcsv.csvFormat(rs.getString("CNO"));
				ori_bk_id = checkcsv.csvFormat(rs.getString("ORI_BK_ID"));
				contact_nm = checkcsv.csvFormat(rs.getString("CONTACT_NM"));
				contact_tel = checkcsv.csvFormat(rs.getString("CONTACT_TEL"));
				start_date = checkcsv.csvFormat(rs.getString("START_DATE"));
				issue_date = checkcsv.csvFormat(rs.getString("ISSUE_DATE"));
				issue_no = checkcsv.csvFormat(rs.getString("ISSUE_NO"));

				sw.write(ori_snm+","+ori_id+","+ori_fnm+","+txid+","+txid_name+","+cno+","+ori_bk_id+","
						 +contact_nm+","+contact_tel+","+start_date+","+issue_date+","+issue_no);
				sw.newLine();
			}
			sw.close();
		} catch (Exception e) {
			_logger.logError("queryDDACreditorList()", e);
		}finally{
			FileIoTK.closeWriter(sw);
			DBAccessTK.closeResultSet(rs);
            DBAccessTK.closeDBTransaction(dbTx);
		}
	} // queryDDACreditorList(sql,filePath) >> end

	private void queryDDA_SDBankList (String sql,String filePath) {
		String brbk_id = "";
		String brbk_name = "";
		BufferedWriter sw = null;

		DBTransaction dbTx = null;
		ResultSet rs = null;
		CheckCsvFormat checkcsv = null;
		try {
			dbTx = new DBTransaction(dbName);
			rs = dbTx.executeQuery(sql);
			String fileName = getDate()+ "_DDA_SDBankList.txt";
			sw = new BufferedWriter(new FileWriter(filePath+fileName,false));
			checkcsv = new CheckCsvFormat();
			while(rs.next()) {
				brbk_id = checkcsv.csvFormat(rs.getString("BRBK_ID"));
				brbk_name = checkcsv.csvFormat(rs.getString("BRBK_NAME"));
				sw.write(brbk_id+","+brbk_name);
				sw.newLine();
			}
			sw.close();
		} catch (Exception e) {
			_logger.logError("queryDDA_SDBankList()", e);
			// Besides the log, this method also prints the exception to standard output.
			System.out.println("Exception : "+e.toString());

		}finally{
			DBAccessTK.closeResultSet(rs);
            DBAccessTK.closeDBTransaction(dbTx);
			FileIoTK.closeWriter(sw);
		}
	} // queryDDA_SDBankList(sql,filePath) >> end

	private String getDate() {
		// The system date as yyyy/MM/dd is converted by DateConverter.westToTwCharDate, and that
		// result starts every file name.
		String nowDate = DateConverter.getSystemDateTime("yyyy/MM/dd");
		return DateConverter.westToTwCharDate(nowDate);
	}
}
