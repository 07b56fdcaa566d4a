/*
 * Exports reference tables from the database into files in a target directory, with two separate
 * routes. The first, doExport, reads the on/off flags of an A1018_QueryBy and runs the matching
 * *_B_Export class for each selected table, pointing each at the same directory and giving it the
 * file name from the A1018_QueryBy constants. The second, exportTransCodeData, uses doExport2 to
 * run a fixed query per table and write the rows as CSV lines to a Big5 .DEL file. Each route
 * records its outcome in its own flag, which is read back through isExportSuc and isExport2Suc.
 */
package com.ibm.achr.iofile.ach1.export;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.io.FileTK;
import com.ibm.achr.common.io.IOBaseException;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.primitive.NullTK;
import com.ibm.achr.common.util.DateConverter;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.database.core.SQLCoreException;
import com.ibm.achr.iofile.csv.CSVLineDataComposer;

import java.io.File;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * <p>Description: 參數檔轉檔, Export
 * 
 */
public class A1018_Export {
	private Logger _logger = LoggerFactory.getLogger(this.getClass());
	
	/**
	 * Outcome of the last doExport call; it is cleared at the start of every call, so a value read
	 * before any call is false.
	 */
	private boolean isSuc = false;

	/**
	 * Outcome of the last doExport2 call only; with exportTransCodeData this means the last table
	 * written.
	 */
	private boolean isSuc2 = false;
	
	private SubAPBase _subAP = null;
	
	/**
	 * Supplies both the selection flags and the target directory, for doExport and for the .DEL
	 * path in doExport2.
	 */
	private A1018_QueryBy _queryBy = null;
	
	/**
	 * <p>Constructor for A1018_Export.
	 * @param subAP pass in argument
	 * @param queryBy export conditions
	 */
	public A1018_Export(SubAPBase subAP, A1018_QueryBy queryBy) {
		_subAP = subAP;
		_queryBy = queryBy;
	}
	
	public void doExport() {		
		isSuc = false;
		
		try {
			// The exports run in this fixed order, and a table whose flag is false is skipped. If
			// the target directory is null, new File(null) throws a NullPointerException, which
			// the final catch records as a failure.
			if(_queryBy.isCTxID()) {
				TXID_B_Export txid = new TXID_B_Export(_subAP);
				txid.setWorkingDir(new File(_queryBy.getTargetDir()));
				txid.setDefaultFileName(A1018_QueryBy.DIS_TXID_DFN);
				txid.doExport(new File(_queryBy.getTargetDir()));
			}
			if(_queryBy.isCRCode()) {
				RejReason_B_Export rej = new RejReason_B_Export(_subAP);
				rej.setWorkingDir(new File(_queryBy.getTargetDir()));
				rej.setDefaultFileName(A1018_QueryBy.DIS_ROCDE_DFN);
				rej.doExport(new File(_queryBy.getTargetDir()));
			}
			if(_queryBy.isCOriSNm()) {
				Originator_B_Export oriSNm = new Originator_B_Export(_subAP);
				oriSNm.setWorkingDir(new File(_queryBy.getTargetDir()));
				oriSNm.setDefaultFileName(A1018_QueryBy.DIS_ORISNM_DFN);
				oriSNm.doExport(new File(_queryBy.getTargetDir()));
			}
			if(_queryBy.isCOriSD()) {
				SD_Originator_B_Export oriSD = new SD_Originator_B_Export(_subAP);
				oriSD.setWorkingDir(new File(_queryBy.getTargetDir()));
				oriSD.setDefaultFileName(A1018_QueryBy.DIS_ORISD_DFN);
				oriSD.doExport(new File(_queryBy.getTargetDir()));
			}
			if(_queryBy.isCOriSC()) {
				SC_Originator_B_Export oriSC = new SC_Originator_B_Export(_subAP);
				oriSC.setWorkingDir(new File(_queryBy.getTargetDir()));
				oriSC.setDefaultFileName(A1018_QueryBy.DIS_ORISC_DFN);
				oriSC.doExport(new File(_queryBy.getTargetDir()));
			}
			if(_queryBy.isCBgBkSD()) {
				SDBank_B_Export sdBk = new SDBank_B_Export(_subAP);
				sdBk.setWorkingDir(new File(_queryBy.getTargetDir()));
				sdBk.setDefaultFileName(A1018_QueryBy.DIS_BGBKSD_DFN);
				sdBk.doExport(new File(_queryBy.getTargetDir()));
			}
			if(_queryBy.isCBrSD()) {
				SDBranch_B_Export sdBr = new SDBranch_B_Export(_subAP);
				sdBr.setWorkingDir(new File(_queryBy.getTargetDir()));
				sdBr.setDefaultFileName(A1018_QueryBy.DIS_BRSD_DFN);
				sdBr.doExport(new File(_queryBy.getTargetDir()));
			}
			if(_queryBy.isCBgBkSC()) {
				SCBank_B_Export scBk = new SCBank_B_Export(_subAP);
				scBk.setWorkingDir(new File(_queryBy.getTargetDir()));
				scBk.setDefaultFileName(A1018_QueryBy.DIS_BGBKSC_DFN);
				scBk.doExport(new File(_queryBy.getTargetDir()));
			}
			if(_queryBy.isCBrSC()) {
				SCBranch_B_Export scBk = new SCBranch_B_Export(_subAP);
				scBk.setWorkingDir(new File(_queryBy.getTargetDir()));
				scBk.setDefaultFileName(A1018_QueryBy.DIS_BRSC_DFN);
				scBk.doExport(new File(_queryBy.getTargetDir()));
			}
			
			if(_queryBy.isCFee()) {
				Fee_B_Export fee = new Fee_B_Export(_subAP);
				fee.setWorkingDir(new File(_queryBy.getTargetDir()));
				fee.setDefaultFileName(A1018_QueryBy.DIS_FEE_DFN);
				fee.doExport(new File(_queryBy.getTargetDir()));
			}
			
			// Reached only if every selected exporter returned without throwing. Selecting nothing
			// also counts as success.
			isSuc = true;
			
		}
		catch (IllegalArgumentException ex) {
			// Every catch branch does the same three things: it clears the flag, logs the error
			// and prints the stack trace. The first exporter that throws stops all the ones after
			// it, so files already written stay on disk while isExportSuc reports false.
			isSuc = false;
			_logger.logError("doExport() - IllegalArgumentException", ex);
			ex.printStackTrace();
		}
		catch (SQLCoreException ex) {
			isSuc = false;
			_logger.logError("doExport() - SQLCoreException", ex);
			ex.printStackTrace();
		}
		catch (IOBaseException ex) {
			isSuc = false;
			_logger.logError("doExport() - IOBaseException", ex);
			ex.printStackTrace();
		}
		catch (SQLException ex) {
			isSuc = false;
			_logger.logError("doExport() - SQLException", ex);
			ex.printStackTrace();
		}
		catch (IOException ex) {
			isSuc = false;
			_logger.logError("doExport() - IOException", ex);
			ex.printStackTrace();
		}
		catch (Exception ex) {
			isSuc = false;
			_logger.logError("doExport() - Exception", ex);
			ex.printStackTrace();
		}
	}

	public void exportTransCodeData(){		
		try {
			// doExport2 catches its own exceptions, so a failure on one table is logged inside it
			// and does not stop the next table.
			doExport2("ACHDB", "BRANCH");
			doExport2("ACHDB", "TXID");
			doExport2("ACHDB", "ACH_REJECT_REASON");
			doExport2("ACHDB", "DDA_REPLY_CODE");
			
		} catch (Exception ex) {
			_logger.logError("exportACHData()\n", ex);
		}
	}
	
	public void doExport2(String schemaName, String tableName) 
	{		
		isSuc2 = false;
		DBTransaction dbTran = null;
		String sql = ""; 
		try {
			dbTran = new DBTransaction(schemaName);
			// Only these four names pick a query, and any other name leaves sql empty. The BRANCH
			// query joins branches to active bank groups allowed for SD or SC, leaves out one
			// group ID, and maps each Y flag to 1 and anything else to 0.
			if("BRANCH".equals(tableName))
				sql = "select br.BRBK_ID as BRID, br.BRBK_NAME as BRNAME, br.BGBK_ID as BBID, bg.OPBK_ID as BID, CASE bg.ALLOW_ACHB_SD WHEN 'Y' THEN '1' ELSE '0' END as SD, CASE bg.ALLOW_ACHB_SC WHEN 'Y' THEN '1' ELSE '0' END as SC from ACH_BRANCH br, BANK_GROUP bg where br.BGBK_ID = bg.BGBK_ID "
			    + "and bg.ACTIVATE='Y' "
			    + "and (bg.ALLOW_ACHB_SC='Y' or bg.ALLOW_ACHB_SD='Y') "
			    + "and bg.BGBK_ID <> '0000011' "
			    + " order by BRID";
			
			if("TXID".equals(tableName))
				sql = "select TXID, TXTYPE, TXID_NAME from ACH_TXID order by TXID";

			if("ACH_REJECT_REASON".equals(tableName))
				sql = "select RCODE, SD, SC, RCODE_DESC from ACH_REJECT_REASON order by RCODE";

			if("DDA_REPLY_CODE".equals(tableName))
				sql = "select REPLY_CODE, REPLY_DESC from DDA_REPLY_CODE order by REPLY_CODE";
			
			ResultSet rs = dbTran.executeQuery(sql);
			
			Vector rslist = new Vector();
		    CSVLineDataComposer composer = new CSVLineDataComposer();
		    composer.setDataSource(rs);

		    // The first output line is the system date, read as yyyyMMdd and passed through
		    // DateConverter.westCharToTwCharDate. It is counted in the logged total, so three data
		    // rows are logged as 4.
		    String currentDataDate = DateConverter.westCharToTwCharDate(DateConverter.getSystemDateTime("yyyyMMdd"));
		    rslist.add(currentDataDate);
		    
		    // The composer reads the ResultSet row by row, and each row becomes one CSV string in
		    // the list.
		    while (composer.next()) {
		    	rslist.add(composer.getCSVData());
		    }
			
			
			// The statement is closed first and then the result set. This happens only on the
			// success path, before the file is written.
			rs.getStatement().close();
			rs.close();
			// The file is written as <targetDir>/<tableName>.DEL in Big5 encoding, so BRANCH gives
			// BRANCH.DEL.
			FileTK.writeLines(new File(_queryBy.getTargetDir() + "/" + tableName + ".DEL"), rslist, "Big5");
			_logger.logInfo("產生檔案完成, " + tableName + " 共 " + rslist.size() + " 筆 !!");
			isSuc2 = true;
		}	
		catch (Exception ex) {
			_logger.logError("exportData()\n", ex);
		}
		finally
		{
			// The transaction is released on both success and failure. It is null only if the
			// DBTransaction constructor threw.
			if (!NullTK.isNull(dbTran)) dbTran.releaseTransaction();
		}
	}

	
	/**
	 * <p>check if if doExport() function execute success.
	 * @return boolean to indicate doExport() function successfully executed or not<br>
	 *         true : success<br> 
	 *         false : not success
	 */
	public boolean isExportSuc() {
		return isSuc;
	}
	
	/**
	 * <p>check if if doExport2() function execute success.
	 * @return boolean to indicate doExport2() function successfully executed or not<br>
	 *         true : success<br> 
	 *         false : not success
	 */
	public boolean isExport2Suc() {
		return isSuc2;
	}
}
