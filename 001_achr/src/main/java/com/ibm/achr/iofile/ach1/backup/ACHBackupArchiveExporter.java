/*
 * Exports ACH1 backup data as zipped .a1z archives, one for each transaction date and bank.
 * doExport makes a temporary folder under the working directory and calls exportEntry once for
 * each data kind the query's data type selects. exportEntry gets its SQL from getExportSQL, which
 * picks one of the static builders, and those builders share a bank-branch CTE from getBrBkListSQL
 * or getBrBkListWithCtBkSQL. exportEntry then splits the rows into files named date_bank plus the
 * entry's postfix. doExport adds empty files where a kind is missing, groups the files by their
 * 16-character date_bank prefix, zips each group with a BackupInfo text into the export folder,
 * and finally deletes the temporary folder. setWorkingDir only takes effect if it is called before
 * doExport.
 */
package com.ibm.achr.iofile.ach1.backup;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.io.FileTK;
import com.ibm.achr.common.io.IOBaseException;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.util.DateConverter;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.database.core.SQLCoreException;
import com.ibm.achr.iofile.backup.ACH1BackupArchiveEntry;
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
 * ACH1備份封存檔匯出
 * 
 */
public class ACHBackupArchiveExporter extends BaseBackupArchiveExporter  {

	/** 日期欄位 **/
	public static final String NAME_TxDate = "Tx__Date";
	/** Bank ID **/
	public static final String NAME_BankID = "Bank__ID";

	private Logger _logger = LoggerFactory.getLogger(getClass());
	/**
	 * Supplies the DB schema name for the transaction and the bank-side flag that decides which
	 * transaction table the SQL reads.
	 */
	private SubAPBase _subAP = null;
	/**
	 * Query criteria shared by every step: data type, bank-group or operating-bank filter, and the
	 * inclusive transaction date range.
	 */
	private ACHBackupArchiveQueryBy _queryBy = null;

	/**
	 * Parent folder of the temporary folder; when it is null, doExport sets it to the export
	 * folder, and that value stays in the field for later calls.
	 */
	private File _workingDir = null;
	
	/**
	 * 建構子
	 * @param subAP  應用程式
	 * @param queryBy 查詢方式
	 */
	public ACHBackupArchiveExporter(SubAPBase subAP, ACHBackupArchiveQueryBy queryBy) {
		_subAP = subAP;
		_queryBy = queryBy;
	}

	/**
	 * The directory is stored whatever its state; doExport creates it later if it does not exist.
	 */
	public void setWorkingDir(File dir) {
		_workingDir = dir;
		if (!dir.isDirectory()) {
			return;
		}
	}
	
	/**
	 * 執行匯出
	 * @param exportFolder 指定的匯出路徑
	 * @return 匯出封存檔名
	 * @throws IllegalArgumentException
	 * @throws SQLCoreException
	 * @throws IOBaseException
	 * @throws SQLException
	 * @throws IOException
	 */
	public List<File> doExport(File exportFolder) 
			throws IllegalArgumentException, SQLCoreException, IOBaseException,
				SQLException, IOException {

    	// Each of these is declared outside the try so the finally block can close the transaction
    	// and delete the temporary folder even after a failure.
    	DBTransaction dbtx = null;
    	List<File> achxmFiles = new ArrayList<File>();
    	List<File> result = new ArrayList<File>();
    	File tmpwd = null;
		try {
			// One transaction serves every entry query of this export; it is closed in the finally
			// block.
			dbtx = new DBTransaction(_subAP.getDBSchema().getSchemaName());
			
			String archiveName = null;

			// 判斷是否存在匯出路徑
			if (!exportFolder.exists()) {
				FileIoTK.forceCreateFolder(exportFolder);
			}
			// Reached when the path exists but is a file, or when it could not be created as a
			// folder.
			if (!exportFolder.isDirectory()) {
				throw new IllegalArgumentException("\u6307\u5b9a\u532f\u51fa\u8def\u5f91[" + exportFolder + "]\u4e0d\u70ba\u76ee\u9304");
			}

            // 建立暫存工作目錄
			if (_workingDir == null) {
				// Once set here, the field keeps the export folder, so a later doExport on another
				// folder still works under this one.
				_workingDir = exportFolder;
			}
        	if (!_workingDir.exists()) {
				FileIoTK.forceCreateFolder(_workingDir);
        	}
        	
            // 產生不重複的暫存目錄名稱
			do {
				// The name is rebuilt until no such file exists, so an earlier temporary folder is
				// never reused or overwritten.
				tmpwd = new File(_workingDir, "exptmp_" + TxBatchTsTK.toFileName(TxBatchTsTK.newTxBatchTs()));
			} while (tmpwd.exists());

			FileIoTK.forceCreateFolder(tmpwd);

			// SendData exports only the sent transactions; RecvData exports received transactions
			// and the four daily tables; All exports all six kinds.
			if (_queryBy.getDataType() == BaseBackupArchiveQueryBy.DataType.All || _queryBy.getDataType() == BaseBackupArchiveQueryBy.DataType.SendData) {
				// 匯出送出資料
				achxmFiles.addAll(exportEntry(ACH1BackupArchiveEntry.TXDATA_P, dbtx, tmpwd));
			}
			if (_queryBy.getDataType() == BaseBackupArchiveQueryBy.DataType.All || _queryBy.getDataType() == BaseBackupArchiveQueryBy.DataType.RecvData) {
				// 匯出收件資料
				achxmFiles.addAll(exportEntry(ACH1BackupArchiveEntry.TXDATA_R, dbtx, tmpwd));
				// 匯出每日交易彙總、現金流量表、每日手續費、每日手續費彙總				
				achxmFiles.addAll(exportEntry(ACH1BackupArchiveEntry.DAILY_TXSUM, dbtx, tmpwd));
				achxmFiles.addAll(exportEntry(ACH1BackupArchiveEntry.DAILY_ARAP, dbtx, tmpwd));
				achxmFiles.addAll(exportEntry(ACH1BackupArchiveEntry.DAILY_FEE, dbtx, tmpwd));
				achxmFiles.addAll(exportEntry(ACH1BackupArchiveEntry.DAILY_FEESUM, dbtx, tmpwd));	
			}

			
			// 缺少的資料檔補產生空檔以匹配
			List<File> emptyFiles = new ArrayList<File>();
			// tmpkeys gathers each distinct date_bank prefix, and exportedNames the full names, so
			// missing kinds can be detected for each prefix.
			Set<String> tmpkeys = new HashSet<String>();
			Set<String> exportedNames = new HashSet<String>();
			for (File fx : achxmFiles) {
				exportedNames.add(fx.getName());
				// Every name from exportEntry is date[8] + '_' + bank ID + postfix, so the first
				// 16 characters hold date and bank when the bank ID has 7 characters.
				String key = fx.getName().substring(0, 16);
				if (!tmpkeys.contains(key)) {
					tmpkeys.add(key);
				}
			}
			
			File nullFile = null;
			String nullKey = null;
			// For each prefix, an empty file is created for every kind the data type selects that
			// returned no rows for that prefix. Example: with All and a prefix that only has
			// received-transaction rows, five empty files are added (sent, TXSUM, ARAP, FEE,
			// FEESUM).
			for (String key : tmpkeys) {
				System.out.println("key" + key);
				// These conditions must match those of the two exports above. Otherwise the padding
				// creates files for data types that were never exported.
				if (_queryBy.getDataType() == BaseBackupArchiveQueryBy.DataType.All || _queryBy.getDataType() == BaseBackupArchiveQueryBy.DataType.SendData) {
					nullKey = key + ACH1BackupArchiveEntry.TXDATA_P.getFileNamePostfix();
					if (!exportedNames.contains(nullKey)) {
						nullFile = new File(tmpwd, nullKey);
						FileIoTK.createEmptyFile(nullFile, false);
						emptyFiles.add(nullFile);
					}
				}
				if (_queryBy.getDataType() == BaseBackupArchiveQueryBy.DataType.All || _queryBy.getDataType() == BaseBackupArchiveQueryBy.DataType.RecvData) {					
					nullKey = key + ACH1BackupArchiveEntry.TXDATA_R.getFileNamePostfix();
					if (!exportedNames.contains(nullKey)) {
						nullFile = new File(tmpwd, nullKey);
						FileIoTK.createEmptyFile(nullFile, false);
						emptyFiles.add(nullFile);
					}
					
					nullKey = key + ACH1BackupArchiveEntry.DAILY_TXSUM.getFileNamePostfix();
					if (!exportedNames.contains(nullKey)) {
						nullFile = new File(tmpwd, nullKey);
						FileIoTK.createEmptyFile(nullFile, false);
						emptyFiles.add(nullFile);
					}
					
					nullKey = key + ACH1BackupArchiveEntry.DAILY_ARAP.getFileNamePostfix();
					if (!exportedNames.contains(nullKey)) {
						nullFile = new File(tmpwd, nullKey);
						FileIoTK.createEmptyFile(nullFile, false);
						emptyFiles.add(nullFile);
					}
					
					nullKey = key + ACH1BackupArchiveEntry.DAILY_FEE.getFileNamePostfix();
					if (!exportedNames.contains(nullKey)) {
						nullFile = new File(tmpwd, nullKey);
						FileIoTK.createEmptyFile(nullFile, false);
						emptyFiles.add(nullFile);
					}
					
					nullKey = key + ACH1BackupArchiveEntry.DAILY_FEESUM.getFileNamePostfix();
					if (!exportedNames.contains(nullKey)) {
						nullFile = new File(tmpwd, nullKey);
						FileIoTK.createEmptyFile(nullFile, false);
						emptyFiles.add(nullFile);
					}
				}
			}
			// The empty files join the exported ones, so every group gets the same set of entry
			// files before zipping.
			achxmFiles.addAll(emptyFiles);
			
			// 對achxmFile檔案以名稱排序
			Collections.sort(achxmFiles);
			
			// 依日期與總行別分組
			Map<String, Set<File>> fileGroup = new TreeMap<String, Set<File>>();
			// The TreeMap keeps the groups in prefix order, so archives are produced by date then
			// bank, and the TreeSet keeps each group's files sorted by path.
			for (File fx : achxmFiles) {
				String key = fx.getName().substring(0, 16);	// 日期[8] + '_' + 總行別[7]
				
				if (!fileGroup.containsKey(key)) {
					Set<File> tmp = new TreeSet<File>();
					fileGroup.put(key, tmp);
				}
				Set<File> files = fileGroup.get(key);
				files.add(fx);
			}
			
			// A single HHmmss stamp is taken once, so every archive of this run carries the same
			// time part.
			String exportTime = DateConverter.formatDateTime(Calendar.getInstance().getTime(), "HHmmss"); // 產生匯出檔時間
			String opbkID = null;	// 總行別
			boolean opbkIsBranch = false;
			BgBkAttr bgBkAttr = null;
			// The bank-group filter takes precedence over the operating-bank filter, the same
			// order getBrBkListSQL and getBrBkListWithCtBkSQL use.
			if (_queryBy.getBgBkID() != null) {
				String bgbkID = _queryBy.getBgBkID();
				
				// 總分行別確認
				bgBkAttr = CommonDataFinder.findBankGroupAttr(_subAP, bgbkID);
				// If the group has no attribute record, the group ID itself is used as the
				// archive's bank part.
				if (bgBkAttr != null) {
					opbkID = bgBkAttr.opbkID;
				} else {
					opbkID = bgbkID;
				}
			} else if (_queryBy.getOpBkID() != null) {
				opbkID = _queryBy.getOpBkID();
			} else {
				// With no bank filter, the bank part is taken per group from the file prefix
				// inside the loop below.
				opbkID = "";
				opbkIsBranch = true;
			}
			
			for (String key : fileGroup.keySet()) {
				Set<File> allFiles = fileGroup.get(key); 
				// The date part is the first 8 characters of the group key.
				String allDate = key.substring(0, 8);							// 日期
				// The group's files are turned into absolute paths for the zip call.
				String[] allPaths = new String[allFiles.size()];
				
				// 產生附加檔(BackupInfo.txt)內容
				String backupInfoContent = buildMetaInfo(_subAP, allDate, _queryBy);
				
				int ix = 0;
				for (File fx : allFiles) {
					allPaths[ix] = fx.getAbsolutePath();
					ix++;
				}
				
				if (opbkIsBranch) {	// 未指定總行別時由檔名取得
					// Characters 9 to 15 skip the underscore at index 8. Example: key
					// "yyyyMMdd_1234567" gives "1234567".
					opbkID = key.substring(9, 16);
				}
				
				// Example: bank "1234567", date yyyyMMdd and time HHmmss give
				// "1234567_yyyyMMdd_HHmmss.a1z" in the export folder.
				archiveName = opbkID + "_" + allDate + "_" + exportTime + ".a1z"; // 匯出檔命名 [機構別]_[日期]_[產生時間]
				File archiveFile = new File(exportFolder, archiveName);
				try {										
					// 將檔案以Zip壓縮
					zipWithBackupInfo("Meta/BackupInfo.txt", backupInfoContent, allPaths, archiveFile);
					// An archive is added to the result only after its zip call returns normally.
					result.add(archiveFile);
				} catch (IOBaseException e) {
					// IOBaseException passes through unchanged; any other failure is logged with
					// its cause and rethrown as a plain IOException.
					throw e;
				} catch (Exception e) {
					// 其餘IO錯誤
					_logger.logError("\u6a94\u6848\u58d3\u7e2e\u932f\u8aa4", e);
					throw new IOException("\u6a94\u6848\u58d3\u7e2e\u932f\u8aa4");
				}
			}
		} catch (SQLCoreException e) {
			throw e;
		} finally {
			// Runs on success and failure alike. tmpwd is still null if the failure came before
			// the temporary folder was named.
			DBAccessTK.closeDBTransaction(dbtx);
			// 刪除暫存目錄與其中所有檔案
			if (tmpwd != null && tmpwd.getName().startsWith("exptmp_")) {
				// Deletes the temporary folder together with all the exported and empty files;
				// only the archives in the export folder remain.
				FileTK.forceDelete(tmpwd);
			}
		}
		// Holds one file per date_bank group; it is empty when no rows were exported.
		return result;
	}

	/**
	 * 取得匯出SQL - 送出交易(入帳/扣帳)
	 * @param backupArchiveQueryBy - 查詢條件
	 * @return SQL
	 */
	static String getExportSQLAchTxDataP(SubAPBase subAP, ACHBackupArchiveQueryBy backupArchiveQueryBy) {
		// The CTE lists the branches in scope. Each sent transaction is joined on its P_PBANK and
		// tagged with the CTE's BankID, and rows are kept when P_TDATE is between the begin and
		// end dates, both included. The two aliased columns come first because exportEntry reads
		// them to name the output file.
		StringBuffer sb = new StringBuffer();

		sb.append("\r\n").append("with BrBkList as (").append("\r\n");
		sb.append(getBrBkListSQL(backupArchiveQueryBy)).append("\r\n");
		sb.append(") ").append("\r\n");
		
		sb.append("select t.P_TDATE as " + NAME_TxDate).append(", tBr.BankID as " + NAME_BankID + ", t.* ").append("\r\n");
		// Bank-side applications read ACH1_TXDATA_P, while others read the shared ACH1_TXDATA.
		sb.append("  from " + getTablename(subAP.isBankSideAP(), "ACH1_TXDATA", "P") + "  as t, BrBkList as tBr").append("\r\n");
		sb.append(" where P_TDATE >= '").append(escapeSql(String.valueOf(backupArchiveQueryBy.getTxDateBgn()))).append("' ").append("\r\n");
		sb.append("   and P_TDATE <= '").append(escapeSql(String.valueOf(backupArchiveQueryBy.getTxDateEnd()))).append("' ").append("\r\n");
		sb.append("   and t.P_PBANK = tBr.BRBK_ID").append("\r\n");
		return sb.toString();
	}

	/**
	 * 取得匯出SQL - 收件交易(入帳/扣帳)
	 * @param backupArchiveQueryBy - 查詢條件
	 * @return SQL
	 */
	static String getExportSQLAchTxDataR(SubAPBase subAP, ACHBackupArchiveQueryBy backupArchiveQueryBy) {
		// Same as the sent query, except that the join uses the receiving bank P_RBANK and
		// bank-side applications read ACH1_TXDATA_R. The date filter is still on P_TDATE.
		StringBuffer sb = new StringBuffer();

		sb.append("\r\n").append("with BrBkList as (").append("\r\n");
		sb.append(getBrBkListSQL(backupArchiveQueryBy)).append("\r\n");
		sb.append(") ").append("\r\n");
		
		sb.append("select t.P_TDATE as " + NAME_TxDate).append(", tBr.BankID as " + NAME_BankID + ", t.* ").append("\r\n");
		sb.append("  from " + getTablename(subAP.isBankSideAP(), "ACH1_TXDATA", "R") + "  as t, BrBkList as tBr").append("\r\n");
		sb.append(" where P_TDATE >= '").append(escapeSql(String.valueOf(backupArchiveQueryBy.getTxDateBgn()))).append("' ").append("\r\n");
		sb.append("   and P_TDATE <= '").append(escapeSql(String.valueOf(backupArchiveQueryBy.getTxDateEnd()))).append("' ").append("\r\n");
		sb.append("   and t.P_RBANK = tBr.BRBK_ID").append("\r\n");
		return sb.toString();
	}
	
	/**
	 * 取得匯出SQL - 每日交易彙總(送出/收件)
	 * @param backupArchiveQueryBy - 查詢條件
	 * @return SQL
	 */
	static String getExportSQLAchDailyTxsum(ACHBackupArchiveQueryBy backupArchiveQueryBy) {
		// Uses the CTE that adds agent banks, so a summary row also reaches the agent's file. A
		// row matches when either its sending or its receiving bank is a listed branch. distinct
		// collapses duplicates: if PBANK and RBANK are two branches with the same BankID, the
		// joined row would otherwise appear twice.
		StringBuffer sb = new StringBuffer();

		sb.append("\r\n").append("with BrBkList as (").append("\r\n");
		sb.append(getBrBkListWithCtBkSQL(backupArchiveQueryBy)).append("\r\n");
		sb.append(") ").append("\r\n");
		
		sb.append("select distinct t.TDATE as " + NAME_TxDate).append(", tBr.BankID as " + NAME_BankID + ", t.* ").append("\r\n");
		sb.append(" from ACH1_DAILY_TXSUM as t, BrBkList as tBr").append("\r\n");
		sb.append(" where TDATE >= '").append(escapeSql(String.valueOf(backupArchiveQueryBy.getTxDateBgn()))).append("' ").append("\r\n");
		sb.append("   and TDATE <= '").append(escapeSql(String.valueOf(backupArchiveQueryBy.getTxDateEnd()))).append("' ").append("\r\n");
		sb.append("   and (t.PBANK = tBr.BRBK_ID or t.RBANK = tBr.BRBK_ID)").append("\r\n");
		return sb.toString();
	}
	
	/**
	 * 取得匯出SQL - 現金流量/應收應付(依總分行別)
	 * @param backupArchiveQueryBy - 查詢條件
	 * @return SQL
	 */
	static String getExportSQLAchDailyArap(ACHBackupArchiveQueryBy backupArchiveQueryBy) {
		// Joins cash-flow rows on their own BRBK_ID against the CTE that adds agent banks, so a
		// branch's row is written under its operating bank and, when it has one, its agent bank.
		StringBuffer sb = new StringBuffer();

		sb.append("\r\n").append("with BrBkList as (").append("\r\n");
		sb.append(getBrBkListWithCtBkSQL(backupArchiveQueryBy)).append("\r\n");
		sb.append(") ").append("\r\n");
		
		sb.append("select t.TDATE as " + NAME_TxDate).append(", tBr.BankID as " + NAME_BankID + ", t.* ").append("\r\n");
		sb.append(" from ACH1_DAILY_ARAP as t, BrBkList as tBr").append("\r\n");
		sb.append(" where TDATE >= '").append(escapeSql(String.valueOf(backupArchiveQueryBy.getTxDateBgn()))).append("' ").append("\r\n");
		sb.append("   and TDATE <= '").append(escapeSql(String.valueOf(backupArchiveQueryBy.getTxDateEnd()))).append("' ").append("\r\n");
		sb.append("   and t.BRBK_ID = tBr.BRBK_ID").append("\r\n");

		return sb.toString();
	}

	/**
	 * 取得匯出SQL - 每日手續費(依分行別)
	 * @param backupArchiveQueryBy - 查詢條件
	 * @return SQL
	 */
	static String getExportSQLAchDailyFee(ACHBackupArchiveQueryBy backupArchiveQueryBy) {
		// Daily fee rows are matched on BRBK_ID against the plain branch list, without agent
		// banks.
		StringBuffer sb = new StringBuffer();

		sb.append("\r\n").append("with BrBkList as (").append("\r\n");
		sb.append(getBrBkListSQL(backupArchiveQueryBy)).append("\r\n");
		sb.append(") ").append("\r\n");
		
		sb.append("select t.TDATE as " + NAME_TxDate).append(", tBr.BankID as " + NAME_BankID + ", t.* ").append("\r\n");
		sb.append(" from ACH1_DAILY_FEE as t, BrBkList as tBr").append("\r\n");
		sb.append(" where TDATE >= '").append(escapeSql(String.valueOf(backupArchiveQueryBy.getTxDateBgn()))).append("' ").append("\r\n");
		sb.append("   and TDATE <= '").append(escapeSql(String.valueOf(backupArchiveQueryBy.getTxDateEnd()))).append("' ").append("\r\n");
		sb.append("   and t.BRBK_ID = tBr.BRBK_ID").append("\r\n");

		return sb.toString();
	}
	
	/**
	 * 取得匯出SQL - 每日手續費彙總(依總分行別)
	 * @param backupArchiveQueryBy - 查詢條件
	 * @return SQL
	 */
	static String getExportSQLAchDailyFeesum(ACHBackupArchiveQueryBy backupArchiveQueryBy) {
		// Like the daily fee query but on ACH1_DAILY_FEESUM; it also uses the plain branch list
		// without agent banks.
		StringBuffer sb = new StringBuffer();

		sb.append("\r\n").append("with BrBkList as (").append("\r\n");
		sb.append(getBrBkListSQL(backupArchiveQueryBy)).append("\r\n");
		sb.append(") ").append("\r\n");
		
		sb.append("select t.TDATE as " + NAME_TxDate).append(", tBr.BankID as " + NAME_BankID + ", t.* ").append("\r\n");
		sb.append(" from ACH1_DAILY_FEESUM as t, BrBkList as tBr").append("\r\n");
		sb.append(" where TDATE >= '").append(escapeSql(String.valueOf(backupArchiveQueryBy.getTxDateBgn()))).append("' ").append("\r\n");
		sb.append("   and TDATE <= '").append(escapeSql(String.valueOf(backupArchiveQueryBy.getTxDateEnd()))).append("' ").append("\r\n");
		sb.append("   and t.BRBK_ID = tBr.BRBK_ID").append("\r\n");

		return sb.toString();
	}
	
	/**
	 * @param isBankSide 是否銀行端
	 * @param baseTablename 基礎資料庫TABLE名
	 * @param sndRcv 送出(P)or收件(R)
	 * @return 資料庫table 名
	 */
	private static String getTablename(boolean isBankSide, String baseTablename, String sndRcv) {
		// Example: bank side with ("ACH1_TXDATA", "P") gives "ACH1_TXDATA_P"; otherwise the base
		// name is returned unchanged.
		if (isBankSide) {
			return baseTablename + "_" + sndRcv;
		} else {
			return baseTablename;
		}
	}

	/**
	 * SQL字串常值中的單引號跳脫
	 * @param value 值
	 * @return 跳脫後的值
	 */
	private static String escapeSql(String value) {
		// Doubling each single quote keeps the value inside its quoted SQL literal; for example,
		// O'B becomes O''B.
		return value.replace("'", "''");
	}

 	/**
	 * 匯出與總行別相關之分行清單(ACH_BRANCH.BRBK_ID)
	 * @param queryBy - 查詢條件
	 * @return SQL
	 */
	private static String getBrBkListSQL(ACHBackupArchiveQueryBy queryBy) {
		// The BankID column chosen here becomes the bank part of each file name. A bank-group
		// filter gives that group's ID. An operating-bank filter gives the OPBK_ID of its groups
		// whose attribute is not 5 or 6. With no filter, every branch gets its group's OPBK_ID
		// through a left join.
		StringBuffer sb = new StringBuffer();
		
		// 查詢總行別-分行別對應
		if (queryBy.getBgBkID() != null) {
			sb.append(" select tBr.BRBK_ID as BRBK_ID, tBr.BGBK_ID as BGBK_ID, tBr.BGBK_ID as BankID ").append("\r\n");
			sb.append(" from ACH_BRANCH as tBr ").append("\r\n");
			sb.append(" where tBr.BGBK_ID = '" + escapeSql(queryBy.getBgBkID()) + "'").append("\r\n");
		} else if (queryBy.getOpBkID() != null) {
			sb.append(" select tBr.BRBK_ID as BRBK_ID, tBr.BGBK_ID as BGBK_ID, tBg.OPBK_ID as BankID ").append("\r\n");
			sb.append(" from ACH_BRANCH as tBr, BANK_GROUP as tBg ").append("\r\n");
			sb.append(" where tBg.OPBK_ID = '" + escapeSql(queryBy.getOpBkID()) + "'").append("\r\n");
			// 排除屬性為5、6的總行別
			sb.append("   and tBg.BGBK_ATTR NOT IN ('5', '6') ").append("\r\n");
			sb.append("   and tBr.BGBK_ID = tBg.BGBK_ID").append("\r\n");
		} else {
			// 未指定總行別/行庫：列出所有分行
			sb.append(" select BRBK_ID as BRBK_ID, tBr.BGBK_ID as BGBK_ID, tBg.OPBK_ID as BankID ").append("\r\n");
			sb.append(" from ACH_BRANCH as tBr ").append("\r\n");
			sb.append("  left join BANK_GROUP as tBg on tBr.BGBK_ID = tBg.BGBK_ID ").append("\r\n");
		}
		return sb.toString();
	}
	
 	/**
	 * 匯出與總行別相關之分行清單(含代理總行別CTBK_ID)
	 * @param queryBy - 查詢條件
	 * @return SQL
	 */
	private static String getBrBkListWithCtBkSQL(ACHBackupArchiveQueryBy queryBy) {
		// Same three cases as getBrBkListSQL, but the operating-bank and unfiltered cases add
		// union rows where BankID is the group's CTBK_ID. A branch can then appear under two
		// banks, and union removes identical rows. The bank-group case adds no agent rows.
		StringBuffer sb = new StringBuffer();
		
		// 查詢總行別-分行別對應
		if (queryBy.getBgBkID() != null) {
			sb.append(" select tBr.BRBK_ID as BRBK_ID, tBr.BGBK_ID as BGBK_ID, tBr.BGBK_ID as BankID ").append("\r\n");
			sb.append(" from ACH_BRANCH as tBr ").append("\r\n");
			sb.append(" where tBr.BGBK_ID = '" + escapeSql(queryBy.getBgBkID()) + "'").append("\r\n");
		} else if (queryBy.getOpBkID() != null) {
			sb.append(" select tBr.BRBK_ID as BRBK_ID, tBr.BGBK_ID as BGBK_ID, tBg.OPBK_ID as BankID ").append("\r\n");
			sb.append(" from ACH_BRANCH as tBr, BANK_GROUP as tBg ").append("\r\n");
			sb.append(" where tBg.OPBK_ID = '" + escapeSql(queryBy.getOpBkID()) + "'").append("\r\n");
			// 排除屬性為5、6的總行別
			sb.append("   and tBg.BGBK_ATTR NOT IN ('5', '6') ").append("\r\n");
			sb.append("   and tBr.BGBK_ID = tBg.BGBK_ID").append("\r\n");
			
			// 加入代理總行別(CTBK_ID)
			sb.append(" union ");
			
			sb.append(" select tBr.BRBK_ID as BRBK_ID, tBr.BGBK_ID as BGBK_ID, tBg.CTBK_ID as BankID ").append("\r\n"); 
			sb.append(" from ACH_BRANCH as tBr, BANK_GROUP as tBg ").append("\r\n");
			// The second half selects the groups whose agent bank is the requested operating bank,
			// so their branches are exported under that bank's ID too.
			sb.append(" where tBg.CTBK_ID = '" + escapeSql(queryBy.getOpBkID()) + "'").append("\r\n");
			// 排除屬性為5、6的總行別
			sb.append("   and tBg.BGBK_ATTR NOT IN ('5', '6') ").append("\r\n");
			sb.append("   and tBr.BGBK_ID = tBg.BGBK_ID").append("\r\n");
		} else {
			// 未指定總行別/行庫：列出所有分行
			sb.append(" select BRBK_ID as BRBK_ID, tBr.BGBK_ID as BGBK_ID, tBg.OPBK_ID as BankID ").append("\r\n");
			sb.append(" from ACH_BRANCH as tBr ").append("\r\n");
			sb.append("  left join BANK_GROUP as tBg on tBr.BGBK_ID = tBg.BGBK_ID ").append("\r\n");
		
			// 加入代理總行別(CTBK_ID)
			sb.append(" union ");

			sb.append(" select BRBK_ID as BRBK_ID, tBr.BGBK_ID as BGBK_ID, tBg.CTBK_ID as BankID ").append("\r\n");
			sb.append(" from ACH_BRANCH as tBr ").append("\r\n");
			sb.append("  left join BANK_GROUP as tBg  ").append("\r\n");
			sb.append("    on tBr.BGBK_ID = tBg.BGBK_ID ").append("\r\n");
			// With the condition in the where clause, this half of the union lists only branches
			// whose group has a CTBK_ID.
			sb.append("  where coalesce(tBg.CTBK_ID, '') <> '' ").append("\r\n");
			
		}
		return sb.toString();
	}

	/**
	 * 匯出資料
	 * @param achxmEntry 封存匯出資料
	 * @param dbtx 資料庫交易物件
	 * @param exportFolder 匯出路徑
	 * @return 匯出檔案
	 * @throws SQLCoreException
	 * @throws IOBaseException
	 * @throws SQLException
	 * @throws IOException
	 */
	private List<File> exportEntry(ACH1BackupArchiveEntry achxmEntry, DBTransaction dbtx, File exportFolder)
			throws SQLCoreException, IOBaseException, SQLException, IOException {

		// The postfix names the entry kind in the file name and lets doExport's padding check
		// recognize which kinds exist.
		String achxmExt = achxmEntry.getFileNamePostfix();
		List<File> exportFiles;
		
		String sql = getExportSQL(_subAP, achxmEntry, _queryBy);				

		// The full generated SQL is logged at debug level with the entry name.
		_logger.logDebug("SQL("+achxmEntry.toString()+"):" + sql);

		ResultSet rs = null;
		StringBuffer sbKey = new StringBuffer();
		// The dispatcher keeps one output per distinct file name, so rows of different dates or
		// banks from one query go to separate files.
		MultiWriterDispatcher mwd = new MultiWriterDispatcher();	
		
	    try {
	    	rs = dbtx.executeQuery(sql);
	    	// The parent folder must be set before the first writeTo, so files land in the
	    	// temporary folder.
	    	mwd.setParentDir(exportFolder);
	    	
	    	CSVLineDataComposer clw = new CSVLineDataComposer();
	    	clw.setDataSource(rs);
	    	String dataStr = null;
	    	// Each row becomes one CSV line, and the row's aliased date and BankID columns choose
	    	// its target file.
	    	while (clw.next()) {
	    		dataStr = clw.getCSVData(true);
	    		
	    		// 產生檔名[日期]_[該列總行別ID][achxmExt]
	    		sbKey.append(rs.getString(NAME_TxDate)).append("_").append(rs.getString(NAME_BankID)).append(achxmExt);
	    		
	    		mwd.writeTo(sbKey.toString(), dataStr.substring(21));	    		
	    		// The key buffer is emptied after each row so the next row starts a fresh name.
	    		sbKey.delete(0, sbKey.length());
	    	}

	    	// The file list is taken before the finally block releases the dispatcher.
	    	exportFiles = mwd.getAllFilenames();
	    	
			return exportFiles;
		} catch (SQLCoreException e) {
			// Each checked exception is rethrown unchanged. The finally block still closes the
			// result set and releases the dispatcher.
			throw e;
		} catch (IOBaseException e) {
			throw e;
		} catch (SQLException e) {
			throw e;
		} catch (IOException e) {
			throw e;
		} finally {
			DBAccessTK.closeResultSet(rs);
			mwd.release();
		}
	}
	
	/**
	 * 取得匯出SQL
	 * @param subAP 應用程式
	 * @param achxmEntry 匯出資料
	 * @param backupArchiveQueryBy 備份查詢條件資料
	 * @return 匯出SQL
	 */
	public String getExportSQL(SubAPBase subAP, ACH1BackupArchiveEntry achxmEntry, ACHBackupArchiveQueryBy backupArchiveQueryBy) {
		// An entry kind with no case below leaves the SQL as the empty string.
		String result  = "";
		switch (achxmEntry) {
		// 送出交易/收件交易(入帳/扣帳)
		case TXDATA_P:
			// The two transaction builders also get subAP, because the table name depends on
			// whether the application is bank side.
			result = getExportSQLAchTxDataP(subAP, backupArchiveQueryBy);
			break;
		case TXDATA_R:
			result = getExportSQLAchTxDataR(subAP, backupArchiveQueryBy);
			break;
		// 每日交易彙總(送出/收件)
		case DAILY_TXSUM:
			result = getExportSQLAchDailyTxsum(backupArchiveQueryBy);
			break;
		// 現金流量/應收應付(依總分行別)
		case DAILY_ARAP:
			result = getExportSQLAchDailyArap(backupArchiveQueryBy);
			break;
		// 每日手續費(依分行別)
		case DAILY_FEE:
			result = getExportSQLAchDailyFee(backupArchiveQueryBy);
			break;
		// 每日手續費彙總(依總分行別)
		case DAILY_FEESUM:
			result = getExportSQLAchDailyFeesum(backupArchiveQueryBy);
			break;
		default:
			break;
		}

		return result;
	}

}
