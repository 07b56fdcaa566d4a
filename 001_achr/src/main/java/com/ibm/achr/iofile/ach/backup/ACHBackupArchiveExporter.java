/*
 * Exports ACH backup data for one query into .abz archives, one for each transaction date and
 * bank. doExport opens one database transaction and, for each table the query's data type selects,
 * calls exportEntry, which runs the SQL from the static builders and splits the rows into CSV
 * files inside a temporary folder. Each file is named with the date, an underscore, the bank ID
 * and the table's postfix. The files are then grouped by their 16-character date_bank prefix, and
 * a missing table gets an empty file. Each group is zipped with a backup-info entry into the
 * destination folder, and the temporary folder and transaction are released whether or not the
 * export succeeds.
 */
package com.ibm.achr.iofile.ach.backup;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.io.FileTK;
import com.ibm.achr.common.io.IOBaseException;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.util.DateConverter;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.database.core.SQLCoreException;
import com.ibm.achr.iofile.backup.ACHBackupArchiveEntry;
import com.ibm.achr.iofile.backup.BaseBackupArchiveExporter;
import com.ibm.achr.iofile.backup.BaseBackupArchiveQueryBy;
import com.ibm.achr.iofile.common.MultiWriterDispatcher;
import com.ibm.achr.iofile.csv.CSVLineDataComposer;
import com.ibm.achr.iofile.model.BgBkAttr;
import com.ibm.achr.iofile.model.CommonDataFinder;
import com.ibm.achr.iofile.tk.DBAccessTK;
import com.ibm.achr.iofile.tk.FileIoTK;
import com.ibm.achr.iofile.tk.TxBatchTsTK;

import java.io.File;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * ACH交易資料匯出器.
 */
public class ACHBackupArchiveExporter extends BaseBackupArchiveExporter {

	/** 交易日期欄位名稱 */
	public static final String NAME_TxDate = "Tx" + "__" + "Date";
	
	/** 分行代號欄位名稱 */
	public static final String NAME_BankID = "Bank" + "__" + "ID";
	
	//===========================================================
	private Logger _logger = LoggerFactory.getLogger(this.getClass());
	
	/**
	 * Supplies the schema name for the transaction, the bank-side flag that picks the transaction
	 * table names, and the context for the bank group lookup and the meta info.
	 */
	private SubAPBase _subAP = null;

	/**
	 * Query conditions: the data type chooses which tables are exported, the bank group or
	 * operating bank ID narrows the branch list, and the date range bounds every query.
	 */
	private ACHBackupArchiveQueryBy _queryBy = null;
	
	/**
	 * Parent of the temporary export folder; when it is unset, doExport falls back to the
	 * destination folder.
	 */
	private File _workingDir = null;
	
	// ===============================================================
	/**
	 * constructor
	 * @param subAP
	 * @param queryBy
	 */
	public ACHBackupArchiveExporter(SubAPBase subAP, ACHBackupArchiveQueryBy queryBy) {
		// Both references are stored as given; nothing is queried until doExport runs.
		this._subAP = subAP;
		this._queryBy = queryBy;
	}

	public void setWorkingDir(File workingDir) {
		// Stored as given even when the path is not yet a directory; doExport creates it if it
		// does not exist.
		this._workingDir = workingDir;
		if ( !workingDir.isDirectory() ){
			return;
		}
	}
	
	/**
	 * Execute exporting
	 * @param dstDir
	 * @return the exported archive files
	 * @throws IllegalArgumentException
	 * @throws SQLCoreException
	 * @throws IOBaseException
	 * @throws SQLException
	 * @throws IOException
	 */
	public List<File> doExport(File dstDir) throws IllegalArgumentException, SQLCoreException, IOBaseException, SQLException, IOException {
		// A single transaction is shared by all table exports of this call and is closed in the
		// finally block.
		DBTransaction tDBTx = null;
		List<File> tlistExported = new ArrayList<File>();
		List<File> tlistArchiveFiles = new ArrayList<File>();
		// Declared outside the try so the finally block can delete the temporary folder even when
		// a later step throws.
		File tfDirTmp = null;
		try {
			tDBTx = new DBTransaction(this._subAP.getDBSchema().getSchemaName());
			File tfDirHere = null;
			
			//-----------------------------------------------
			// Check if directory exists
			// check if workdir exists
			if ( ! dstDir.exists() ){
				FileIoTK.forceCreateFolder(dstDir);
			}
			// Reached after any creation above, so this rejects a destination path that exists but
			// is not a directory.
			if ( ! dstDir.isDirectory() ){
				throw new IllegalArgumentException("指定匯出路徑["+dstDir+"]不為目錄");
			}
			// Without a working folder, the temporary folder is created inside the destination
			// itself.
			if ( this._workingDir == null ){
				this._workingDir = dstDir;
			}
			if ( ! this._workingDir.exists() ){
				FileIoTK.forceCreateFolder(this._workingDir);
			}
			// create temp dir
			do {
				// Builds the name again from a newly generated batch value while the candidate
				// already exists, so an exptmp_ folder that is already there is not reused.
				tfDirTmp = new File(this._workingDir, "exptmp_"+TxBatchTsTK.toFileName(TxBatchTsTK.newTxBatchTs()));
			} while ( tfDirTmp.exists() );
			FileIoTK.forceCreateFolder(tfDirTmp);
			
			
			//-----------------------------------------------
			// Query data, write to file, then archived.
			//-------------------------------------------------------
			// Table "ACHB_TXDATA"
			//-------------------------------------------------------
			if ( this._queryBy.getDataType() == BaseBackupArchiveQueryBy.DataType.All || this._queryBy.getDataType() == BaseBackupArchiveQueryBy.DataType.SendData ){
				// SendData or All exports the P transaction table.
				tlistExported.addAll(exportEntry(ACHBackupArchiveEntry.TXDATA_P, tDBTx, tfDirTmp));
			}
			if ( this._queryBy.getDataType() == BaseBackupArchiveQueryBy.DataType.All || this._queryBy.getDataType() == BaseBackupArchiveQueryBy.DataType.RecvData ){
				// RecvData or All exports the R transaction table and the four daily tables below,
				// so All produces all six tables.
				tlistExported.addAll(exportEntry(ACHBackupArchiveEntry.TXDATA_R, tDBTx, tfDirTmp));
				//-------------------------------------------------------
				// Table "ACHB_DAILY_TXSUM"
				//-------------------------------------------------------
				tlistExported.addAll(exportEntry(ACHBackupArchiveEntry.DAILY_TXSUM, tDBTx, tfDirTmp));
				//-------------------------------------------------------
				// Table "ACHB_DAILY_ARAP"
				//-------------------------------------------------------
				tlistExported.addAll(exportEntry(ACHBackupArchiveEntry.DAILY_ARAP, tDBTx, tfDirTmp));
				//-------------------------------------------------------
				// Table "ACHB_DAILY_FEE"
				//-------------------------------------------------------
				tlistExported.addAll(exportEntry(ACHBackupArchiveEntry.DAILY_FEE, tDBTx, tfDirTmp));
				//-------------------------------------------------------
				// Table "ACHB_DAILY_FEESUM"
				//-------------------------------------------------------
				tlistExported.addAll(exportEntry(ACHBackupArchiveEntry.DAILY_FEESUM, tDBTx, tfDirTmp));
			}

			// 檢查並產生所有缺漏的空白檔案
			List<File> tlistPatchEmptyFiles = new ArrayList<File>();
			// Collect each distinct 16-character key and every file name already written; both
			// sets drive the patching loop below.
			Set<String> tsetKeyField = new HashSet<String>();
			Set<String> tsetFileNames = new HashSet<String>();
			for ( File tfItem : tlistExported ){
				tsetFileNames.add(tfItem.getName());
				// The key relies on an 8-character date, an underscore and a 7-character bank ID
				// at the front of the name; a name shorter than 16 characters throws
				// StringIndexOutOfBoundsException.
				String tsKey = tfItem.getName().substring(0, 16); // TDATE (8) + "_" + BANK_ID (7)
				if ( ! tsetKeyField.contains(tsKey) ){
					tsetKeyField.add(tsKey);
				}
			}
			File tfNew = null;
			// For each key, create an empty file for every table the data type expects but the
			// query left without rows, so each archive holds the full set of tables. For example,
			// a RecvData key with transaction rows but no fee rows gets empty DAILY_FEE and
			// DAILY_FEESUM files.
			for ( String tsKey : tsetKeyField ){
				System.out.println("key"+tsKey);
				if ( this._queryBy.getDataType() == BaseBackupArchiveQueryBy.DataType.All || this._queryBy.getDataType() == BaseBackupArchiveQueryBy.DataType.SendData ){
					String tsFN = tsKey + ACHBackupArchiveEntry.TXDATA_P.getFileNamePostfix();
					// All names live in the one temporary folder, so a match means exportEntry
					// already wrote that table for this key.
					if ( ! tsetFileNames.contains(tsFN) ){
						tfNew = new File(tfDirTmp, tsFN);
						FileIoTK.createEmptyFile(tfNew, false);
						tlistPatchEmptyFiles.add(tfNew);
					}
				}
				if ( this._queryBy.getDataType() == BaseBackupArchiveQueryBy.DataType.All || this._queryBy.getDataType() == BaseBackupArchiveQueryBy.DataType.RecvData ){
					String tsFN = tsKey + ACHBackupArchiveEntry.TXDATA_R.getFileNamePostfix();
					if ( ! tsetFileNames.contains(tsFN) ){
						tfNew = new File(tfDirTmp, tsFN);
						FileIoTK.createEmptyFile(tfNew, false);
						tlistPatchEmptyFiles.add(tfNew);
					}
					tsFN = tsKey + ACHBackupArchiveEntry.DAILY_TXSUM.getFileNamePostfix();
					if ( ! tsetFileNames.contains(tsFN) ){
						tfNew = new File(tfDirTmp, tsFN);
						FileIoTK.createEmptyFile(tfNew, false);
						tlistPatchEmptyFiles.add(tfNew);
					}
					tsFN = tsKey + ACHBackupArchiveEntry.DAILY_ARAP.getFileNamePostfix();
					if ( ! tsetFileNames.contains(tsFN) ){
						tfNew = new File(tfDirTmp, tsFN);
						FileIoTK.createEmptyFile(tfNew, false);
						tlistPatchEmptyFiles.add(tfNew);
					}
					tsFN = tsKey + ACHBackupArchiveEntry.DAILY_FEE.getFileNamePostfix();
					if ( ! tsetFileNames.contains(tsFN) ){
						tfNew = new File(tfDirTmp, tsFN);
						FileIoTK.createEmptyFile(tfNew, false);
						tlistPatchEmptyFiles.add(tfNew);
					}
					tsFN = tsKey + ACHBackupArchiveEntry.DAILY_FEESUM.getFileNamePostfix();
					if ( ! tsetFileNames.contains(tsFN) ){
						tfNew = new File(tfDirTmp, tsFN);
						FileIoTK.createEmptyFile(tfNew, false);
						tlistPatchEmptyFiles.add(tfNew);
					}
				}
			}
			// Empty files are added before grouping so they are archived alongside the exported
			// ones.
			tlistExported.addAll(tlistPatchEmptyFiles);
			// Sorts files by path; the TreeSet for each key below keeps the same order for the
			// list of zip entries.
			Collections.sort(tlistExported);
			
						
			//-----------------------------------------------
			// put all file into 
			//   tDate_bankNo => Set_exportedFiles
			Map<String, Set<File>> tmapDatedFiles = new TreeMap<String, Set<File>>(); // key => tDate + "_" + bankNo
			Set<File> tsetHold = null;
			for ( File tfOne : tlistExported ){
				// Same 16-character key as above, so each group holds the files of exactly one
				// date and one bank.
				String tsTDate_bankNo = tfOne.getName().substring(0, 16); // TDATE (8) + "_" + BANK_ID (7)
				if ( !tmapDatedFiles.containsKey(tsTDate_bankNo) ){
					tmapDatedFiles.put(tsTDate_bankNo, new TreeSet<File>());
				}
				tmapDatedFiles.get(tsTDate_bankNo).add(tfOne);
			}

			
			//-----------------------------------------------
			// putting the Date-BankNo files to an archive file
			String tsTS = DateConverter.formatDateTime(Calendar.getInstance().getTime(), "HHmmss");
			// Archive name prefix: the bank group's operating bank ID when its attributes are
			// found, else the bank group ID itself, else the requested operating bank ID. For a
			// whole-table export it is taken from each key inside the loop. The HHmmss stamp above
			// is taken once, so all archives of one call share it.
			String tsOPBK_CTBK = null;
			boolean tbRealOpbkID = false;
			
			// Bank group takes precedence over operating bank, the same order the branch-list SQL
			// builders check them in.
			if ( this._queryBy.getBgBkID() != null ){
				String tsBGBK_ID = this._queryBy.getBgBkID();
				BgBkAttr tBgBkAttr = CommonDataFinder.findBankGroupAttr(this._subAP, tsBGBK_ID);
				if ( tBgBkAttr != null ){
					tsOPBK_CTBK = tBgBkAttr.opbkID;
				} else {
					tsOPBK_CTBK = tsBGBK_ID;
				}
			} else if ( this._queryBy.getOpBkID() != null ){
				tsOPBK_CTBK = this._queryBy.getOpBkID();
			} else { // 全表匯出
				tsOPBK_CTBK = "";
				tbRealOpbkID = true;
			}
			
			// TreeMap keys come out in ascending date_bank order, and each key produces one
			// archive.
			for ( String tsTDate_bankNo : tmapDatedFiles.keySet() ){
				Set<File> tsetDatedFileForZip = tmapDatedFiles.get(tsTDate_bankNo);
				// The date part of the key feeds both the meta info and the archive name, so the
				// meta info is rebuilt for each key.
				String tsDate = tsTDate_bankNo.substring(0, 8);
				//
				String[] tafnDates = new String[tsetDatedFileForZip.size()];
				String tsBackupInfo = buildMetaInfo(this._subAP, tsDate, this._queryBy);

				int ti = 0;
				// Absolute paths, in the set's sorted order, are the entries handed to the zip
				// call.
				for ( File tfItem : tsetDatedFileForZip ){
					tafnDates[ti] = tfItem.getAbsolutePath();
					ti++;
				}
				
				if ( tbRealOpbkID ){
					// Characters 9 to 15 of the key are the bank ID; for example, key
					// DDDDDDDD_BBBBBBB yields BBBBBBB, so each bank gets its own archive prefix.
					tsOPBK_CTBK = tsTDate_bankNo.substring(9, 16);
				}
				
				// The name joins prefix, date and the shared stamp, for example
				// BBBBBBB_DDDDDDDD_hhmmss.abz.
				File fAchived = new File(dstDir, 
							tsOPBK_CTBK+ "_"+
							tsDate+"_"+
							tsTS+
					        ".abz");
				try {
					// Besides the listed files, the archive gets a Meta/BackupInfo.txt entry
					// holding the meta info text.
					zipWithBackupInfo("Meta/BackupInfo.txt", tsBackupInfo, tafnDates, fAchived);
					tlistArchiveFiles.add(fAchived);
				} catch (IOBaseException ex) {
					throw ex;
				} catch (Exception ex) {
					// Any failure other than IOBaseException is logged with its cause and replaced
					// by an IOException carrying only the message, which stops the remaining keys.
					this._logger.logError("檔案壓縮錯誤", ex);
					throw new IOException("檔案壓縮錯誤");
				}
			}
		} catch (SQLCoreException ex) {
			throw ex;
		} finally {
			// Runs on success and on failure; the name-prefix check limits the forced delete to
			// the folder this method created.
			DBAccessTK.closeDBTransaction(tDBTx);
			if ( tfDirTmp != null && tfDirTmp.getName().startsWith("exptmp_") ){
				FileTK.forceDelete(tfDirTmp);
			}
		}
		// Lists only the archives written; an export with no rows yields no keys and returns an
		// empty list.
		return tlistArchiveFiles;
	}
	
	// ========================================================
	// static methods
	// ========================================================
	/**
	 * 取得ACH提出交易資料(P)匯出SQL
	 * @param subAP
	 * @param queryBy
	 * @return
	 */
	static String getExportSQLAchTxDataP(SubAPBase subAP, ACHBackupArchiveQueryBy queryBy){
		// Builds a query that tags each P transaction row with its date and the branch list's
		// BankID. It keeps rows whose P_TDATE lies in the inclusive date range and whose P_PBANK
		// is a branch in BrBkList.
		StringBuffer tsbSQL = new StringBuffer();
		tsbSQL
			.append("\r\n").append("with BrBkList as (")
			.append("\r\n").append(getBrBkListSQL(queryBy))
			.append("\r\n").append(") ")
			.append("\r\n");
		// The two aliases lead the select so that exportEntry can read them and then cut them from
		// the CSV line; the dates are quoted as string literals after escaping.
		tsbSQL.append("select t.P_TDATE as ").append(NAME_TxDate)
			.append(", tBr.BankID as ").append(NAME_BankID).append(", t.* ").append("\r\n")
			.append(" from ").append(getTablename(subAP.isBankSideAP(), "ACHB_TXDATA", "P")).append(" as t, BrBkList as tBr").append("\r\n")
			.append(" where P_TDATE >= '").append(escapeSQL(queryBy.getTxDateBgn())).append("' ").append("\r\n")
			.append("   and P_TDATE <= '").append(escapeSQL(queryBy.getTxDateEnd())).append("' ").append("\r\n")
			.append("   and t.P_PBANK = tBr.BRBK_ID")
			.append("\r\n")
			;
		return tsbSQL.toString();
	}
	
	/**
	 * 取得ACH提回交易資料(R)匯出SQL
	 * @param subAP
	 * @param queryBy
	 * @return
	 */
	static String getExportSQLAchTxDataR(SubAPBase subAP, ACHBackupArchiveQueryBy queryBy){
		// Same as the P query but against the R table, matching branches on P_RBANK while still
		// filtering on P_TDATE.
		StringBuffer tsbSQL = new StringBuffer();
		tsbSQL
			.append("\r\n").append("with BrBkList as (")
			.append("\r\n").append(getBrBkListSQL(queryBy))
			.append("\r\n").append(") ")
			.append("\r\n");
		tsbSQL.append("select t.P_TDATE as ").append(NAME_TxDate)
			.append(", tBr.BankID as ").append(NAME_BankID).append(", t.* ").append("\r\n")
			.append(" from ").append(getTablename(subAP.isBankSideAP(), "ACHB_TXDATA", "R")).append(" as t, BrBkList as tBr").append("\r\n")
			.append(" where P_TDATE >= '").append(escapeSQL(queryBy.getTxDateBgn())).append("' ").append("\r\n")
			.append("   and P_TDATE <= '").append(escapeSQL(queryBy.getTxDateEnd())).append("' ").append("\r\n")
			.append("   and t.P_RBANK = tBr.BRBK_ID")
			.append("\r\n")
			;
		return tsbSQL.toString();
	}
	/**
	 * 取得ACH每日交易匯總檔匯出SQL
	 * @param queryBy
	 * @return
	 */
	static String getExportSQLAchDailyTxsum(ACHBackupArchiveQueryBy queryBy){
		// Uses the branch list that also includes branches reached through a CTBK_ID, and keeps a
		// row if either PBANK or RBANK is listed. Distinct collapses the duplicate produced when
		// both sides match entries with the same BankID.
		StringBuffer tsbSQL = new StringBuffer();
		tsbSQL
			.append("\r\n").append("with BrBkList as (")
			.append("\r\n").append(getBrBkListWithCtBkSQL(queryBy))
			.append("\r\n").append(") ")
			.append("\r\n");
		tsbSQL.append("select distinct t.TDATE as ").append(NAME_TxDate)
			.append(", tBr.BankID as ").append(NAME_BankID).append(", t.* ").append("\r\n")
			.append(" from ACHB_DAILY_TXSUM as t, BrBkList as tBr").append("\r\n")
			.append(" where TDATE >= '").append(escapeSQL(queryBy.getTxDateBgn())).append("' ").append("\r\n")
			.append("   and TDATE <= '").append(escapeSQL(queryBy.getTxDateEnd())).append("' ").append("\r\n")
			.append("   and (t.PBANK = tBr.BRBK_ID or t.RBANK = tBr.BRBK_ID)")
			.append("\r\n")
			;
		return tsbSQL.toString();
	}
	/**
	 * 取得ACH每日應收應付檔(ARAP)匯出SQL
	 * @param queryBy
	 * @return
	 */
	static String getExportSQLAchDailyArap(ACHBackupArchiveQueryBy queryBy){
		// Uses the CTBK_ID-extended list too, so in a whole-table export a branch whose group has
		// a non-empty CTBK_ID appears under both its OPBK_ID and its CTBK_ID, and its rows are
		// written to both banks' files.
		StringBuffer tsbSQL = new StringBuffer();
		tsbSQL
			.append("\r\n").append("with BrBkList as (")
			.append("\r\n").append(getBrBkListWithCtBkSQL(queryBy))
			.append("\r\n").append(") ")
			.append("\r\n");
		tsbSQL.append("select t.TDATE as ").append(NAME_TxDate)
			.append(", tBr.BankID as ").append(NAME_BankID).append(", t.* ").append("\r\n")
			.append(" from ACHB_DAILY_ARAP as t, BrBkList as tBr").append("\r\n")
			.append(" where TDATE >= '").append(escapeSQL(queryBy.getTxDateBgn())).append("' ").append("\r\n")
			.append("   and TDATE <= '").append(escapeSQL(queryBy.getTxDateEnd())).append("' ").append("\r\n")
			.append("   and t.BRBK_ID = tBr.BRBK_ID")
			.append("\r\n")
			;
		return tsbSQL.toString();
	}
	/**
	 * 取得ACH每日手續費表(FEE)匯出SQL
	 * @param queryBy
	 * @return
	 */
	static String getExportSQLAchDailyFee(ACHBackupArchiveQueryBy queryBy){
		// Matches rows by BRBK_ID against the plain branch list, which has no CTBK_ID entries.
		StringBuffer tsbSQL = new StringBuffer();
		tsbSQL
			.append("\r\n").append("with BrBkList as (")
			.append("\r\n").append(getBrBkListSQL(queryBy))
			.append("\r\n").append(") ")
			.append("\r\n");
		tsbSQL.append("select t.TDATE as ").append(NAME_TxDate)
			.append(", tBr.BankID as ").append(NAME_BankID).append(", t.* ").append("\r\n")
			.append(" from ACHB_DAILY_FEE as t, BrBkList as tBr").append("\r\n")
			.append(" where TDATE >= '").append(escapeSQL(queryBy.getTxDateBgn())).append("' ").append("\r\n")
			.append("   and TDATE <= '").append(escapeSQL(queryBy.getTxDateEnd())).append("' ").append("\r\n")
			.append("   and t.BRBK_ID = tBr.BRBK_ID")
			.append("\r\n")
			;
		return tsbSQL.toString();
	}
	/**
	 * 取得ACH每日手續費彙總檔(FEESUM)匯出SQL
	 * @param queryBy
	 * @return
	 */
	static String getExportSQLAchDailyFeesum(ACHBackupArchiveQueryBy queryBy){
		// Same shape as the FEE query, run against the FEESUM table.
		StringBuffer tsbSQL = new StringBuffer();
		tsbSQL
			.append("\r\n").append("with BrBkList as (")
			.append("\r\n").append(getBrBkListSQL(queryBy))
			.append("\r\n").append(") ")
			.append("\r\n");
		tsbSQL.append("select t.TDATE as ").append(NAME_TxDate)
			.append(", tBr.BankID as ").append(NAME_BankID).append(", t.* ").append("\r\n")
			.append(" from ACHB_DAILY_FEESUM as t, BrBkList as tBr").append("\r\n")
			.append(" where TDATE >= '").append(escapeSQL(queryBy.getTxDateBgn())).append("' ").append("\r\n")
			.append("   and TDATE <= '").append(escapeSQL(queryBy.getTxDateEnd())).append("' ").append("\r\n")
			.append("   and t.BRBK_ID = tBr.BRBK_ID")
			.append("\r\n")
			;
		return tsbSQL.toString();
	}

	/**
	 * On the bank side the suffix is appended, for example ACHB_TXDATA and P give ACHB_TXDATA_P;
	 * otherwise the base table name is used unchanged.
	 */
	private static String getTablename(boolean tbBankSide, String tableName, String tableSuffix){
		if ( tbBankSide ){
			return tableName + "_" + tableSuffix;
		}
		return tableName;
	}

	/**
	 * 將值轉為字串並跳脫單引號, 以便放入SQL字串常值中
	 */
	private static String escapeSQL(Object value) {
		// Doubling each quote keeps the value inside its SQL literal, for example a'b becomes
		// a''b; a null value becomes the text null.
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * Produces rows of BRBK_ID, BGBK_ID and the BankID that names the output files. With a bank
	 * group ID, BankID is that group ID. With an operating bank ID, it is the OPBK_ID of groups
	 * whose BGBK_ATTR is not 5 or 6. Otherwise every branch is listed with its group's OPBK_ID,
	 * which the left join leaves null for a branch without a group.
	 */
	private static String getBrBkListSQL(ACHBackupArchiveQueryBy queryBy) {
		StringBuffer tsbRet = new StringBuffer();
		if ( queryBy.getBgBkID() != null ){
			//---------------------------------------------------
			// with BG_BK_ID
			tsbRet.append(" select tBr.BRBK_ID as BRBK_ID, tBr.BGBK_ID as BGBK_ID, tBr.BGBK_ID as BankID ").append("\r\n")
						.append(" from ACH_BRANCH as tBr ").append("\r\n")
						.append(" where tBr.BGBK_ID = '"+escapeSQL(queryBy.getBgBkID())+"'").append("\r\n")
						;
		} else if ( queryBy.getOpBkID() != null ) {
			//---------------------------------------------------
			// with OP_BK_ID
			tsbRet.append(" select tBr.BRBK_ID as BRBK_ID, tBr.BGBK_ID as BGBK_ID, tBg.OPBK_ID as BankID ").append("\r\n")
						.append(" from ACH_BRANCH as tBr, BANK_GROUP as tBg ").append("\r\n")	
						.append(" where tBg.OPBK_ID = '").append(escapeSQL(queryBy.getOpBkID())).append("'").append("\r\n")
						.append("   and tBg.BGBK_ATTR NOT IN ('5', '6') ").append("\r\n")
						.append("   and tBr.BGBK_ID = tBg.BGBK_ID").append("\r\n")
						;
		} else {
			//---------------------------------------------------
			// the whole ach db
			tsbRet.append(" select BRBK_ID as BRBK_ID, tBr.BGBK_ID as BGBK_ID, tBg.OPBK_ID as BankID ").append("\r\n")
						.append(" from ACH_BRANCH as tBr ").append("\r\n")
						.append("  left join BANK_GROUP as tBg on tBr.BGBK_ID = tBg.BGBK_ID ").append("\r\n")
						;
		}

		return tsbRet.toString();
	}

	/**
	 * 取得分行清單SQL, 並包含以代理行(CTBK_ID)對應的分行
	 * @param queryBy
	 */
	private static String getBrBkListWithCtBkSQL(ACHBackupArchiveQueryBy queryBy) {
		// Extends the plain list with a union of branches whose group names the bank as CTBK_ID,
		// with BankID set to that CTBK_ID; the bank group case is unchanged. In the whole-table
		// case only groups with a non-empty CTBK_ID join the second part, and the union removes
		// rows equal in all three columns.
		StringBuffer tsbRet = new StringBuffer();
		if ( queryBy.getBgBkID() != null ){
			//---------------------------------------------------
			// with BG_BK_ID
			tsbRet.append(" select tBr.BRBK_ID as BRBK_ID, tBr.BGBK_ID as BGBK_ID, tBr.BGBK_ID as BankID ").append("\r\n")
						.append(" from ACH_BRANCH as tBr ").append("\r\n")
						.append(" where tBr.BGBK_ID = '"+escapeSQL(queryBy.getBgBkID())+"'").append("\r\n")
						;
		} else if ( queryBy.getOpBkID() != null ){
			//---------------------------------------------------
			// with OP_BK_ID
			tsbRet.append(" select tBr.BRBK_ID as BRBK_ID, tBr.BGBK_ID as BGBK_ID, tBg.OPBK_ID as BankID ").append("\r\n")
						.append(" from ACH_BRANCH as tBr, BANK_GROUP as tBg ").append("\r\n")	
						.append(" where tBg.OPBK_ID = '").append(escapeSQL(queryBy.getOpBkID())).append("'").append("\r\n")
						.append("   and tBg.BGBK_ATTR NOT IN ('5', '6') ").append("\r\n")
						.append("   and tBr.BGBK_ID = tBg.BGBK_ID").append("\r\n")
					 .append(" union ")
						.append(" select tBr.BRBK_ID as BRBK_ID, tBr.BGBK_ID as BGBK_ID, tBg.CTBK_ID as BankID ").append("\r\n")
						.append(" from ACH_BRANCH as tBr, BANK_GROUP as tBg ").append("\r\n")	
						.append(" where tBg.CTBK_ID = '").append(escapeSQL(queryBy.getOpBkID())).append("'").append("\r\n")
						.append("   and tBg.BGBK_ATTR NOT IN ('5', '6') ").append("\r\n")
						.append("   and tBr.BGBK_ID = tBg.BGBK_ID").append("\r\n")						
						;
		} else {
			//---------------------------------------------------
			// the whole ach db
			tsbRet.append(" select BRBK_ID as BRBK_ID, tBr.BGBK_ID as BGBK_ID, tBg.OPBK_ID as BankID ").append("\r\n")
						.append(" from ACH_BRANCH as tBr ").append("\r\n")
						.append("  left join BANK_GROUP as tBg on tBr.BGBK_ID = tBg.BGBK_ID ").append("\r\n")
					 .append(" union ")
						.append(" select BRBK_ID as BRBK_ID, tBr.BGBK_ID as BGBK_ID, tBg.CTBK_ID as BankID ").append("\r\n")
						.append(" from ACH_BRANCH as tBr ").append("\r\n")
						.append("  inner join BANK_GROUP as tBg  ").append("\r\n")
						.append("    on tBr.BGBK_ID = tBg.BGBK_ID ").append("\r\n")
						.append("       and coalesce(tBg.CTBK_ID, '') <> '' ").append("\r\n")
						;
		}
		return tsbRet.toString();
	}

	/**
	 * Runs one table's query on the shared transaction and streams each row as a CSV line into a
	 * file under fDstDir chosen by the row's date and bank, so one query can produce many files.
	 */
	private List<File> exportEntry(ACHBackupArchiveEntry achEntry, DBTransaction tDBTx, File fDstDir) throws SQLCoreException, IOBaseException, SQLException, IOException{
		String tsDstFileNamePostfix = achEntry.getFileNamePostfix();
		String tsSQL = getExportSQL(this._subAP, achEntry, this._queryBy);
		this._logger.logDebug("SQL("+achEntry.toString()+"):"+tsSQL);
		ResultSet rs = null;
		MultiWriterDispatcher multiWriterDispatcher = new MultiWriterDispatcher();
		try {
			rs = tDBTx.executeQuery(tsSQL);
			//-----------------------------------------------
			// Write into files and store them into a temp dir
			multiWriterDispatcher.setParentDir(fDstDir);
			CSVLineDataComposer lineComposer = new CSVLineDataComposer();
			lineComposer.setDataSource(rs);
			String tsOneLine = null;
			StringBuffer tsbFilename = new StringBuffer();
			while ( lineComposer.next() ){
				tsOneLine = lineComposer.getCSVData(true);
				// For example, date D, bank B and postfix X give the name D_BX; rows with the same
				// date and bank append to the same file.
				tsbFilename.append(rs.getString(NAME_TxDate)).append("_")
							   .append(rs.getString(NAME_BankID))
							   .append(tsDstFileNamePostfix)
							   ;
				// skip the leading Tx__Date and Bank__ID columns of the CSV line
				multiWriterDispatcher.writeTo(tsbFilename.toString(), tsOneLine.substring(21));
				tsbFilename.delete(0, tsbFilename.length());
			}
			// The files written across all rows, as reported by the dispatcher; doExport derives
			// each key from these names.
			return multiWriterDispatcher.getAllFilenames();
		} catch (SQLCoreException ex) {
			throw ex;
		} catch (IOBaseException ex) {
			throw ex;
		} catch (SQLException ex){
			throw ex;
		} catch (IOException ex) {
			throw ex;
		} finally {
			// Closes the result set and releases the dispatcher even when a row fails partway.
			DBAccessTK.closeResultSet(rs);
			multiWriterDispatcher.release();
		}
	}
	
	/**
	 * Maps each entry to its query builder; only the two transaction entries use subAP, for the
	 * table suffix. Any other entry gets an empty string.
	 */
	public String getExportSQL(SubAPBase subAP, ACHBackupArchiveEntry achEntry, ACHBackupArchiveQueryBy queryBy) {
		switch (achEntry){
			case DAILY_ARAP:
				return getExportSQLAchDailyArap(queryBy);
			case DAILY_FEE:
				return getExportSQLAchDailyFee(queryBy);
			case DAILY_FEESUM:
				return getExportSQLAchDailyFeesum(queryBy);
			case DAILY_TXSUM:
				return getExportSQLAchDailyTxsum(queryBy);
			case TXDATA_P:
				return getExportSQLAchTxDataP(subAP, queryBy);
			case TXDATA_R:
				return getExportSQLAchTxDataR(subAP, queryBy);
			default:
				return "";
		}
	}
}
