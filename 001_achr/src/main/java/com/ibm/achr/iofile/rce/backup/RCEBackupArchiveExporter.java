/*
 * Exports RCE_MASTER, RCE_RETURN and RCE_ACC rows for a transaction-date range into per-date,
 * per-bank CSV files, then compresses each date/bank group into a .arz archive that also holds a
 * metadata entry. The constructor resolves the TCH id list once. doExport opens one transaction
 * and calls exportEntry for each selected entry. exportEntry gets its SQL through getExportSQL and
 * the static builders, then routes each row to a file keyed by date and bank. doExport then pads
 * missing entry files with empty ones, groups files by their 16-character name prefix, zips each
 * group into pExportDir and deletes its temporary folder. setWorkingDir, when used, must be called
 * before doExport.
 */
package com.ibm.achr.iofile.rce.backup;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.io.FileTK;
import com.ibm.achr.common.io.IOBaseException;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.util.DateConverter;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.database.core.SQLCoreException;
import com.ibm.achr.iofile.backup.BaseBackupArchiveExporter;
import com.ibm.achr.iofile.backup.BaseBackupArchiveQueryBy;
import com.ibm.achr.iofile.backup.RCEBackupArchiveEntry;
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

public class RCEBackupArchiveExporter extends BaseBackupArchiveExporter {

	// #[Tx__Date]
	public static final String NAME_TxDate = "Tx__Date";
	// #[Bank__ID]
	public static final String NAME_BankID = "Bank__ID";

	private Logger _logger = LoggerFactory.getLogger(this.getClass());

	/**
	 * Supplies the DB schema for every transaction and the TCH-side flag that picks the table for
	 * R data.
	 */
	private SubAPBase _subAP = null;

	/**
	 * Query criteria (date range, BgBk, OpBk, TCH id, data type) read by the SQL builders and by
	 * file and archive naming.
	 */
	private RCEBackupArchiveQueryBy _queryBy = null;

	/**
	 * Parent of the temporary export folder; doExport falls back to the export directory while
	 * this is still null.
	 */
	private File _workingDir = null;

	/**
	 * This exporter's TCH id list, handed to the SQL builders. Non-branch SQL puts it verbatim
	 * inside "in ( )", so it must already be quoted and escaped.
	 */
	private String _queryTCHID = null;

	/**
	 * The TCH list is resolved here once and reused by every later SQL build; in branch-list mode,
	 * or with a null tchGP, the field stays null.
	 */
	public RCEBackupArchiveExporter(SubAPBase subAP,
			RCEBackupArchiveQueryBy queryBy,String tchGP, boolean isBrBkList) {

		_subAP = subAP;
		_queryBy = queryBy;

		// Only non-branch exports use the TCH id list.
		if (tchGP != null && !isBrBkList) {
			// #取得同總行群組的所有 TCH_ID
			_queryTCHID = queryTCHID(_subAP, tchGP);
		}

	}

	/**
	 * 檔案暫存/編輯目錄
	 * 
	 * @param pWorkingDir
	 */
	public void setWorkingDir(File pWorkingDir) {
		_workingDir = pWorkingDir;
		if (!pWorkingDir.isDirectory()) {
			return;
		}
	}
	
	/**
	 * 查詢同一 TCH_GP 群組下的所有 TCH_ID，組成 SQL in 條件清單；
	 * 查無資料時以 tchGP 本身作為清單
	 */
	public String queryTCHID(SubAPBase _subAP, String tchGP) {
		DBTransaction dbTran = null;
		ResultSet rs = null;
		StringBuffer sql = new StringBuffer();
		sql.append(" select TCH_ID ")
				.append(" from RCE_TCH where TCH_GP='")
				.append(escapeSql(tchGP))
				.append("'");
		String inTCH_ID = "";
		try {
			dbTran = new DBTransaction(_subAP.getDBSchema().getSchemaName());
			rs = dbTran.executeQuery(sql.toString());
			
			while (rs.next()) {
				// Each id is trimmed, escaped, quoted and prefixed with a comma, so rows A and B
				// give ",'A','B'".
				inTCH_ID += (",'" + escapeSql(rs.getString("TCH_ID").trim()) + "'");
			}
			
			if (inTCH_ID.equals("")) {
				inTCH_ID = "'" + escapeSql(tchGP) + "'";
			} else {
				// Cuts the leading comma, turning ",'A','B'" into "'A','B'".
				inTCH_ID = inTCH_ID.substring(1);
			}

		} catch (Exception e) {
			// A failure is only logged; the method still returns the list built so far, which may
			// be empty.
			_logger.logError("查詢 退票類型 跨區同總行失敗;", e);
		} finally {
			DBAccessTK.closeResultSet(rs);
			DBAccessTK.closeDBTransaction(dbTran);
		}
		return inTCH_ID;
	}

	/**
	 * 執行匯出作業，並回傳已匯出産生的壓縮檔
	 * 
	 * @param pExportDir
	 * @param exportEntry
	 * @return
	 * @throws IllegalArgumentException
	 * @throws SQLCoreException
	 * @throws IOBaseException
	 * @throws SQLException
	 * @throws IOException
	 */
	public List<File> doExport(File pExportDir, boolean[] exportEntry, boolean isBrBkList)
			throws IllegalArgumentException, SQLCoreException, IOBaseException,
			SQLException, IOException {

		// One transaction serves all three entry queries and is closed in the finally block.
		DBTransaction dbTran = null;

		// fileList gathers entry CSV files plus padding files; archiveList holds only the archives
		// returned to the caller.
		List<File> fileList = new ArrayList<File>();
		List<File> archiveList = new ArrayList<File>();
		
		File exportTempDir=null;
		try {
			dbTran = new DBTransaction(
					this._subAP.getDBSchema().getSchemaName());

			if (!pExportDir.exists()) {
				FileIoTK.forceCreateFolder(pExportDir);
			}
			// Also rejects a path that already exists as a plain file.
			if (!pExportDir.isDirectory()) {
				throw new IllegalArgumentException("指定匯出路徑["
						+ pExportDir + "]不為目錄");
			}

			// --------以下將匯出檔存放至專屬目錄中
			if (_workingDir == null) {
				_workingDir = pExportDir;
			}
			if (!_workingDir.exists()) {
				FileIoTK.forceCreateFolder(_workingDir);
			}
			// Regenerates the timestamp-based name until it names no existing path, so an earlier
			// folder is never reused.
			do {
				// 暫存目錄名稱
				exportTempDir = new File(_workingDir, "exptmp_"
						// #[BackupArchiveFile] 檔名格式時間戳記
						+ TxBatchTsTK.toFileName(TxBatchTsTK.newTxBatchTs()));
			} while (exportTempDir.exists());
			FileIoTK.forceCreateFolder(exportTempDir);

			// #執行匯出各筆檔案
			if (exportEntry[0]) {
				fileList.addAll(exportEntry(RCEBackupArchiveEntry.TXDATA_P,
						dbTran, exportTempDir, isBrBkList));
			}
			if (exportEntry[1]) {
				fileList.addAll(exportEntry(RCEBackupArchiveEntry.TXDATA_R,
						dbTran, exportTempDir, isBrBkList));
			}
			if (exportEntry[2]) {
				fileList.addAll(exportEntry(RCEBackupArchiveEntry.TXDATA_A,
						dbTran, exportTempDir, isBrBkList));
			}

			// #將所有相關檔案群組起來製作成封存檔
			List<File> appFillFileList = new ArrayList<File>();
			// entrySet keeps the distinct date-plus-bank prefixes and filenameSet the full names,
			// so a missing entry file can be detected for each prefix.
			Set<String> entrySet = new HashSet<String>();
			Set<String> filenameSet = new HashSet<String>();
			for (File entryFile : fileList) {
				filenameSet.add(entryFile.getName());
				// #[BackupArchiveFile] 取得檔名日期加金融機構的資訊
				String filename = entryFile.getName().substring(0, 16);
				if (!entrySet.contains(filename)) {
					entrySet.add(filename);
				}
			}
			// ##將尚未匯出的檔案在此新增一空白檔案
			File appFillFile = null;
			// For each prefix, an empty file is added for every expected entry that produced no
			// rows. SendData expects P, RecvData expects R and A, and All expects all three, so
			// each archive holds the same entry set.
			for (String bnkFm : entrySet) {
				if (_queryBy.getDataType() == BaseBackupArchiveQueryBy.DataType.All
						|| _queryBy.getDataType() == BaseBackupArchiveQueryBy.DataType.SendData) {
					// #新增 TXDATA_P 檔
					String exportFn = bnkFm
							+ RCEBackupArchiveEntry.TXDATA_P
									.getFileNamePostfix();
					if (!filenameSet.contains(exportFn)) {
						appFillFile = new File(exportTempDir, exportFn);
						FileIoTK.createEmptyFile(appFillFile, false);
						appFillFileList.add(appFillFile);
					}
				}
				if (_queryBy.getDataType() == BaseBackupArchiveQueryBy.DataType.All
						|| _queryBy.getDataType() == BaseBackupArchiveQueryBy.DataType.RecvData) {
					// #新增 TXDATA_R 檔
					String exportFn = bnkFm
							+ RCEBackupArchiveEntry.TXDATA_R
									.getFileNamePostfix();
					if (!filenameSet.contains(exportFn)) {
						appFillFile = new File(exportTempDir, exportFn);
						FileIoTK.createEmptyFile(appFillFile, false);
						appFillFileList.add(appFillFile);
					}
					// #新增 TXDATA_A 檔
					exportFn = bnkFm + RCEBackupArchiveEntry.TXDATA_A
							.getFileNamePostfix();
					if (!filenameSet.contains(exportFn)) {
						appFillFile = new File(exportTempDir, exportFn);
						FileIoTK.createEmptyFile(appFillFile, false);
						appFillFileList.add(appFillFile);
					}
				}
			}
			fileList.addAll(appFillFileList);

			// The sort, together with TreeMap and TreeSet, makes both the archive order and the
			// file order inside each archive follow file names.
			Collections.sort(fileList);
			Map<String/** 檔名日期加金融機構的資訊 **/
					, TreeSet<File>> fileGroup = new TreeMap<String, TreeSet<File>>();
			for (File entryFile : fileList) {
				// #[BackupArchiveFile] 檔名日期加金融機構的資訊
				String filename = entryFile.getName().substring(0, 16);
				if (!fileGroup.containsKey(filename)) {
					fileGroup.put(filename, new TreeSet<File>());
				}
				TreeSet<File> fileSet = fileGroup.get(filename);
				fileSet.add(entryFile);
			}

			// #取得當日時間並產生封存檔名
			String sysTime = DateConverter.formatDateTime(Calendar.getInstance()
					.getTime(), "HHmmss");
			// #產生封存檔案列表;ArchiveList
			boolean isBranskList = false;
			// The archive's bank part comes from the BgBk's operating bank when its group
			// attributes are found, else from the BgBk id, else from the OpBk id. With neither
			// set, each group takes the bank part from its own file name.
			String arcBnkFm = null;
			if (_queryBy.getBgBkID() != null) {
				String bgbkID = _queryBy.getBgBkID();
				BgBkAttr crxGrpBean = CommonDataFinder.findBankGroupAttr(
						this._subAP, bgbkID);
				// When no group attributes are found, the raw BgBk id is used.
				if (crxGrpBean != null) {
					arcBnkFm = crxGrpBean.opbkID;
				} else {
					arcBnkFm = bgbkID;
				}
			} else if (_queryBy.getOpBkID() != null) {
				arcBnkFm = _queryBy.getOpBkID();
			} else {
				isBranskList = true;
				arcBnkFm = "";
			}
			for (String filename : fileGroup.keySet()) { // #金融機構 \\ 作業日
				Set<File> exportFileSet = fileGroup.get(filename); // #金融機構 \\ 作業日

				// Prefix characters 0-7 are the transaction date; they name the archive and feed
				// the metadata text.
				String rpthMonthDay = filename.substring(0, 8);

				// The array is filled with absolute paths in the TreeSet's name order.
				String[] fileArray = new String[exportFileSet.size()];
				String bkBackupInfo = buildMetaInfo(this._subAP,
						rpthMonthDay, _queryBy);

				int cnt = 0;
				for (File exporFile : exportFileSet) {
					fileArray[cnt] = exporFile.getAbsolutePath();
					cnt++;
				}
				if (isBranskList) {
					// Characters 9-15, after the underscore, are the bank part that exportEntry
					// wrote.
					arcBnkFm = filename.substring(9, 16);// #[BackupArchiveFile]
															// 取得檔名金融機構
				}
				// The name joins bank part, date and this run's HHmmss time with underscores, so
				// all archives of one run share the same time.
				File archiveFile = new File(pExportDir, arcBnkFm + "_"
						+ rpthMonthDay + "_" + sysTime + ".arz");
				// Archive-out Compressing
				try {
					// The metadata text is stored as Meta/BackupInfo.txt beside the group's files.
					// IOBaseException passes through unchanged; any other failure is logged and
					// rethrown as IOException, which ends the export.
					zipWithBackupInfo("Meta/BackupInfo.txt",
							bkBackupInfo, fileArray, archiveFile);
					archiveList.add(archiveFile);
				} catch (IOBaseException e1) {
					throw e1;
				} catch (Exception e) {
					_logger.logError("檔案壓縮錯誤", e);
					throw new IOException("檔案壓縮錯誤");
				}
			}

		} catch (SQLCoreException e) {
			throw e;
		} finally {
			// The prefix check limits deletion to the folder this method named. It runs on success
			// and on failure, so the archives stay but the CSV files are removed.
			DBAccessTK.closeDBTransaction(dbTran);
			// clean temp dir
			if ((exportTempDir != null)
					&& exportTempDir.getName().startsWith("exptmp_")) {
				FileTK.forceDelete(exportTempDir);
			}
		}

		return archiveList;
	}

	/**
	 * 取得匯出 TXDATA_P 資料的SQL命令
	 * 
	 * @param subAP
	 * @param queryBy
	 * @return
	 */
	static String getExportSQLRceTxDataP(SubAPBase subAP,
			RCEBackupArchiveQueryBy queryBy, boolean isBrBkList, String queryTCHID) {
		// Each variant selects TX_DATE first, aliased Tx__Date, which exportEntry uses for the
		// file key and strips from each line; both date bounds are inclusive string comparisons.
		StringBuffer sql = new StringBuffer();
		String txdateFN = NAME_TxDate;

		// Branch mode matches RTN_BANK against the branch list, and non-branch mode matches
		// RTN_TCH_ID against the TCH id list.
		if (isBrBkList) {
			// With an OpBk and no BgBk, P rows match the OpBk on SND_BNO directly, not through the
			// branch list.
			if (queryBy.getBgBkID() == null && queryBy.getOpBkID() != null) {
				String bankid = queryBy.getOpBkID();
				sql.append("select t.TX_DATE as ").append(txdateFN)
						.append(", t.* ").append("\r\n");
				sql.append("  from RCE_MASTER as t ").append("\r\n");
				sql.append(" where TX_DATE >= '")
						.append(escapeSql(queryBy.getTxDateBgn())).append("' ").append(
								"\r\n");
				sql.append("   and TX_DATE <= '")
						.append(escapeSql(queryBy.getTxDateEnd())).append("' ").append(
								"\r\n");
				// Comparing SND_BNO to a single OpBk id needs no branch CTE.
				sql.append("   and t.SND_BNO ='").append(escapeSql(bankid)).append("' ")
						.append("\r\n");

			} else {
				// #RCE branch bankid
				sql.append("\r\n").append("with BrBkList as (").append("\r\n")
						.append(getBrBkListSQL(queryBy)).append("\r\n").append(
								") ").append("\r\n");
				sql.append("select t.TX_DATE as ").append(txdateFN)
						.append(", t.* ").append("\r\n");
				sql.append("  from RCE_MASTER as t, BrBkList as tBr")
						.append("\r\n");
				sql.append(" where TX_DATE >= '")
						.append(escapeSql(queryBy.getTxDateBgn())).append("' ").append(
								"\r\n");
				sql.append("   and TX_DATE <= '")
						.append(escapeSql(queryBy.getTxDateEnd())).append("' ").append(
								"\r\n");
				// The join keeps only master rows whose RTN_BANK is one of the listed branches.
				sql.append("   and t.RTN_BANK = tBr.BRBK_ID").append("\r\n");
			}
		} else {
			// #TCHID 総行ID
			sql.append("select t.TX_DATE as ").append(txdateFN)
					.append(", t.* ").append("\r\n");
			sql.append("  from RCE_MASTER as t ").append("\r\n");
			sql.append(" where TX_DATE >= '")
					.append(escapeSql(queryBy.getTxDateBgn())).append("' ").append(
							"\r\n");
			sql.append("   and TX_DATE <= '")
					.append(escapeSql(queryBy.getTxDateEnd())).append("' ").append(
							"\r\n");
			sql.append("   and t.RTN_TCH_ID in ( ").append(queryTCHID).append(" )" ).append("\r\n");
			
		}
		return sql.toString();
	}

	/**
	 * 取得匯出 TXDATA_R 資料的SQL命令
	 * 
	 * @param subAP
	 * @param queryBy
	 * @return
	 */
	static String getExportSQLRceTxDataR(SubAPBase subAP,
			RCEBackupArchiveQueryBy queryBy, boolean isBrBkList, String queryTCHID) {
		StringBuffer sql = new StringBuffer();
		String txdateFN = NAME_TxDate;
		if (isBrBkList) {
			// R data comes from RCE_MASTER on the TCH side and from RCE_RETURN otherwise. PRN_BANK
			// is matched against the branch list, or PRN_TCH_ID against the TCH list.
			if (subAP.isTCHSideAP()) {
				// #RCE branch bankid
				sql.append("\r\n").append("with BrBkList as (").append("\r\n")
						.append(getBrBkListSQL(queryBy)).append("\r\n").append(
								") ").append("\r\n");
				sql.append("select t.TX_DATE as ").append(txdateFN)
						.append(", t.* ").append("\r\n");
				sql.append("  from RCE_MASTER as t, BrBkList as tBr")
						.append("\r\n");
				sql.append(" where TX_DATE >= '")
						.append(escapeSql(queryBy.getTxDateBgn())).append("' ").append(
								"\r\n");
				sql.append("   and TX_DATE <= '")
						.append(escapeSql(queryBy.getTxDateEnd())).append("' ").append(
								"\r\n");
				sql.append("   and t.PRN_BANK = tBr.BRBK_ID").append("\r\n");
			} else {
				// #RCE branch bankid
				sql.append("\r\n").append("with BrBkList as (").append("\r\n")
						.append(getBrBkListSQL(queryBy)).append("\r\n").append(
								") ").append("\r\n");
				sql.append("select t.TX_DATE as ").append(txdateFN)
						.append(", t.* ").append("\r\n");
				sql.append("  from RCE_RETURN as t, BrBkList as tBr")
						.append("\r\n");
				sql.append(" where TX_DATE >= '")
						.append(escapeSql(queryBy.getTxDateBgn())).append("' ").append(
								"\r\n");
				sql.append("   and TX_DATE <= '")
						.append(escapeSql(queryBy.getTxDateEnd())).append("' ").append(
								"\r\n");
				sql.append("   and t.PRN_BANK = tBr.BRBK_ID").append("\r\n");
			}
		} else {
			// #TCHID 総行ID
			String master_str = "";
			if (subAP.isTCHSideAP()) {
				master_str = "RCE_MASTER";
			} else {
				master_str = "RCE_RETURN";
			}
			
			sql.append("select t.TX_DATE as ").append(txdateFN)
			.append(", t.* ").append("\r\n");
			sql.append("  from ").append(master_str).append(" as t ").append("\r\n");
			sql.append(" where TX_DATE >= '")
					.append(escapeSql(queryBy.getTxDateBgn())).append("' ").append(
							"\r\n");
			sql.append("   and TX_DATE <= '")
					.append(escapeSql(queryBy.getTxDateEnd())).append("' ").append(
							"\r\n");
			sql.append("   and t.PRN_TCH_ID in ( ").append(queryTCHID).append(" )" ).append("\r\n");

			
		}
		return sql.toString();
	}

	/**
	 * 取得匯出 TXDATA_A 資料的SQL命令
	 * 
	 * @param subAP
	 * @param queryBy
	 * @return
	 */
	static String getExportSQLRceTxDataA(SubAPBase subAP,
			RCEBackupArchiveQueryBy queryBy, boolean isBrBkList, String queryTCHID) {
		StringBuffer sql = new StringBuffer();
		String txdateFN = NAME_TxDate;

		// Uses getBrBkListWithCtBkSQL so that account rows of branches linked through CTBK_ID are
		// included; the match is on BANK_ID, or on TCH_ID in non-branch mode.
		if (isBrBkList) {
			// #RCE branch bankid
			sql.append("\r\n").append("with BrBkList as (").append("\r\n")
					.append(getBrBkListWithCtBkSQL(queryBy)).append("\r\n")
					.append(") ").append("\r\n");
			sql.append("select t.TX_DATE as ").append(txdateFN)
					.append(", t.* ").append("\r\n");
			sql.append("  from RCE_ACC as t, BrBkList as tBr").append(
					"\r\n");
			sql.append(" where TX_DATE >= '")
					.append(escapeSql(queryBy.getTxDateBgn())).append("' ").append(
							"\r\n");
			sql.append("   and TX_DATE <= '")
					.append(escapeSql(queryBy.getTxDateEnd())).append("' ").append(
							"\r\n");
			sql.append("   and t.BANK_ID = tBr.BRBK_ID").append("\r\n");
		} else {
			// #TCHID 総行ID
			sql.append("select t.TX_DATE as ").append(txdateFN)
					.append(", t.* ").append("\r\n");
			sql.append("  from RCE_ACC as t ").append("\r\n");
			sql.append(" where TX_DATE >= '")
					.append(escapeSql(queryBy.getTxDateBgn())).append("' ").append(
							"\r\n");
			sql.append("   and TX_DATE <= '")
					.append(escapeSql(queryBy.getTxDateEnd())).append("' ").append(
							"\r\n");
			sql.append("   and t.TCH_ID in ( ").append(queryTCHID).append(" )" ).append("\r\n");

		}
		return sql.toString();
	}

	/**
	 * 取得 RCE 各分行金融機構ID清單的SQL命令
	 * 
	 * @param queryBy
	 * @return
	 */
	static String getBrBkListSQL(RCEBackupArchiveQueryBy queryBy) {
		StringBuffer sql = new StringBuffer();
		// Each branch row yields BRBK_ID, BGBK_ID and BankID. BankID is the BgBk id in the first
		// two cases and the group's OPBK_ID in the last, which is null for a branch with no
		// BANK_GROUP row because of the left join.
		if (queryBy.getBgBkID() != null) {
			sql
					.append(
							" select tBr.BRBK_ID as BRBK_ID, tBr.BGBK_ID as BGBK_ID, tBr.BGBK_ID as BankID ")
					.append("\r\n");
			sql.append("   from RCE_BRANCH as tBr ").append("\r\n");
			sql.append(" where tBr.BGBK_ID = '" + escapeSql(queryBy.getBgBkID()) + "'")
					.append("\r\n");
		} else if (queryBy.getOpBkID() != null) {
			sql
					.append(
							" select tBr.BRBK_ID as BRBK_ID, tBr.BGBK_ID as BGBK_ID, tBr.BGBK_ID as BankID ")
					.append("\r\n");
			sql
					.append("   from RCE_BRANCH as tBr, BANK_GROUP as tBg ")
					.append("\r\n");

			sql.append("  where tBg.OPBK_ID = '")
					.append(escapeSql(queryBy.getOpBkID())).append("'").append("\r\n");
			// 排除"其他他行"與"其他他行－聯盟體系"
			sql.append("    and tBg.BGBK_ATTR NOT IN ('5', '6') ").append("\r\n");  
          
			sql.append("    and tBr.BGBK_ID = tBg.BGBK_ID").append("\r\n");
		} else {
			// #無指定 營運金融機構ID，代表抓RCE_BRANCH 全區欄位OPBK_ID對應
			sql
					.append(
							" select BRBK_ID as BRBK_ID, tBr.BGBK_ID as BGBK_ID, tBg.OPBK_ID as BankID ")
					.append("\r\n");
			// With no bank filter, every branch is listed.
			sql
					.append("   from RCE_BRANCH as tBr ")
					.append("\r\n");
			sql
					.append(
							"   left join BANK_GROUP as tBg on tBr.BGBK_ID = tBg.BGBK_ID ")
					.append("\r\n");
		}
		return sql.toString();
	}

	/**
	 * 執行匯出指定檔案
	 * 
	 * @param entry
	 * @param destinationDir
	 * @return
	 * @throws SQLCoreException
	 * @throws IOBaseException
	 * @throws SQLException
	 * @throws IOException
	 */
	private List<File> exportEntry(RCEBackupArchiveEntry entry,
			DBTransaction dbTran, File destinationDir, boolean isBrBkList) throws SQLCoreException,
			IOBaseException, SQLException, IOException {

		// 檔名
		String fileName = entry.getFileNamePostfix();
		// 產生每一筆檔案的SQL命令
		String exSQL = getExportSQL(this._subAP, entry, _queryBy, isBrBkList);
		_logger.logDebug("SQL(" + entry.toString() + "):" + exSQL);

		ResultSet dataSet = null;
		MultiWriterDispatcher multiWriter = new MultiWriterDispatcher();

		// #[BackupArchiveFile] 取得檔名日期加金融機構的資訊
		String backupKeyID="";
		// The value chosen here becomes characters 9 onward of every file name, which doExport
		// slices as 9-15 for grouping and archive naming.
		if (isBrBkList && (_queryBy.getBgBkID() != null || _queryBy.getOpBkID() != null)) {
			if (_queryBy.getBgBkID() == null) {
				backupKeyID = _queryBy.getOpBkID();
			} else {
				backupKeyID = _queryBy.getBgBkID();
			}
		} else {
			// Non-branch mode, and a branch list with neither BgBk nor OpBk (byTchAllOpBk), have no
			// single bank id, so the TCH id plus "88888" stands in as the bank part of the file name.
			backupKeyID = _queryBy.getTchID() + "88888";
		}

		try {
			dataSet = dbTran.executeQuery(exSQL);

			// #Init data writer with logger
			multiWriter.setParentDir(destinationDir);

			// #將資料集合填入CSVLineDataComposer中將資料轉換成需要的匯出資料
			CSVLineDataComposer dataComposer = new CSVLineDataComposer();
			dataComposer.setDataSource(dataSet);
			StringBuffer backupKey = new StringBuffer();

			// Each row is routed by a key built from its date, the bank part and the entry
			// postfix, so rows of different dates go to different file names.
			while (dataComposer.next()) {
				// #[BackupArchiveFile] 某筆匯出資料
				String lineData = dataComposer.getCSVData(true);
				// #依交易日期加金融機構寫入對應檔案，並略過每行開頭的前11個字元(Tx__Date 欄位)
				backupKey.append(dataSet.getString(NAME_TxDate)).append("_").append(backupKeyID).append(fileName);
				multiWriter.writeTo(backupKey.toString(),lineData.substring(11));
				// Empties the reused buffer so the next row's key starts fresh.
				backupKey.delete(0, backupKey.length());

			}

			// When the query returns no rows nothing is written, so doExport gets no prefix from
			// this entry. The name list is evaluated before the finally block runs release.
			return multiWriter.getAllFilenames();

		} catch (SQLCoreException e) {
			throw e;
		} catch (IOBaseException e) {
			throw e;
		} catch (SQLException e) {
			throw e;
		} catch (IOException e) {
			throw e;
		} finally {

			// The result set is closed and the writers are released on success and on failure
			// alike.
			DBAccessTK.closeResultSet(dataSet);

			// #將檔案轉出作業
			multiWriter.release();

		}

	}

	/**
	 * 用選定的檔案類型 產生指定檔案匯出的SQL命令
	 * 
	 * @param selectedFile
	 * @return
	 */
	public String getExportSQL(SubAPBase subAP,
			RCEBackupArchiveEntry selectedFile,
			RCEBackupArchiveQueryBy queryBy, boolean isBrBkList) {
		String sql = "";
		// All three builders receive the TCH list resolved in the constructor; an entry outside P,
		// R and A yields an empty string.
		switch (selectedFile) {
		case TXDATA_P:
			sql = getExportSQLRceTxDataP(subAP, queryBy, isBrBkList, _queryTCHID);
			break;
		case TXDATA_R:
			sql = getExportSQLRceTxDataR(subAP, queryBy, isBrBkList, _queryTCHID);
			break;
		case TXDATA_A:
			sql = getExportSQLRceTxDataA(subAP, queryBy, isBrBkList, _queryTCHID);
			break;
		}
		return sql;
	}
	
	/**
	 * 取得 RCE 各分行金融機構ID清單的SQL命令，排除"其他他行"與"其他他行－聯盟體系"，
	 * 並併入以 CTBK_ID 對應的分行清單
	 * @param queryBy
	 * @return
	 */
	private static String getBrBkListWithCtBkSQL(RCEBackupArchiveQueryBy queryBy) {
		StringBuffer sql = new StringBuffer();
		// The BgBk case matches getBrBkListSQL. The OpBk case adds groups whose CTBK_ID equals the
		// OpBk, with the same attribute exclusion, and union drops duplicate rows.
		if (queryBy.getBgBkID() != null) {
			sql.append(" select tBr.BRBK_ID as BRBK_ID, tBr.BGBK_ID as BGBK_ID, tBr.BGBK_ID as BankID ")
			   .append("\r\n")
			   .append("   from RCE_BRANCH as tBr ")
			   .append("\r\n")
			   .append(" where tBr.BGBK_ID = '" + escapeSql(queryBy.getBgBkID()) + "'")
			   .append("\r\n");
		} else if (queryBy.getOpBkID() != null) {
			sql.append(" select tBr.BRBK_ID as BRBK_ID, tBr.BGBK_ID as BGBK_ID, tBr.BGBK_ID as BankID ")
			   .append("\r\n")
			   .append("   from RCE_BRANCH as tBr, BANK_GROUP as tBg ")
			   .append("\r\n")
			   .append("  where tBg.OPBK_ID = '")
			   .append(escapeSql(queryBy.getOpBkID())).append("'")
			   .append("\r\n")
			   .append("    and tBg.BGBK_ATTR NOT IN ('5', '6') ")
			   .append("\r\n")   
			   .append("    and tBr.BGBK_ID = tBg.BGBK_ID")
			   .append("\r\n");
			sql.append(" union ")
			   .append("\r\n");
			sql.append(" select tBr.BRBK_ID as BRBK_ID, tBr.BGBK_ID as BGBK_ID, tBr.BGBK_ID as BankID ")
			   .append("\r\n");
			sql.append(" from RCE_BRANCH as tBr, BANK_GROUP as tBg ")
			   .append("\r\n");
			sql.append(" where tBg.CTBK_ID = '")
			   .append(escapeSql(queryBy.getOpBkID())).append("'")
			   .append("\r\n");
			sql.append("   and tBg.BGBK_ATTR NOT IN ('5', '6') ")
			   .append("\r\n");
			sql.append("   and tBr.BGBK_ID = tBg.BGBK_ID")
			   .append("\r\n");
		} else {
			// #無指定 營運金融機構ID，代表抓RCE_BRANCH 全區欄位OPBK_ID對應
		
			sql.append(" select BRBK_ID as BRBK_ID, tBr.BGBK_ID as BGBK_ID, tBg.OPBK_ID as BankID ")
			   .append("\r\n");
			sql.append("   from RCE_BRANCH as tBr ")
			   .append("\r\n");
			sql.append("   left join BANK_GROUP as tBg on tBr.BGBK_ID = tBg.BGBK_ID ")
			   .append("\r\n");
			sql.append(" union ")
			   .append("\r\n");
			sql.append(" select BRBK_ID as BRBK_ID, tBr.BGBK_ID as BGBK_ID, tBg.OPBK_ID as BankID ")
			   .append("\r\n");
			sql.append(" from RCE_BRANCH as tBr ")
			   .append("\r\n");
		   	sql.append("  left join BANK_GROUP as tBg  ")
		       .append("\r\n");
		    sql.append("    on tBr.BGBK_ID = tBg.BGBK_ID ")
		       .append("\r\n");
		    // The CTBK_ID test filters the joined rows, so only branches with a CTBK_ID appear here,
		    // matching rows above that the union drops.
		    sql.append("   where coalesce(tBg.CTBK_ID, '') <> '' ")
		       .append("\r\n");
		}
		return sql.toString();
	}

	/**
	 * 將字串值中的單引號跳脫，供組入SQL字串常值使用
	 */
	private static String escapeSql(String value) {
		// Doubling single quotes lets a value sit inside '...' literals, e.g. O'X becomes O''X;
		// null stays null, which StringBuffer then appends as the text "null".
		return value == null ? null : value.replace("'", "''");
	}
}
