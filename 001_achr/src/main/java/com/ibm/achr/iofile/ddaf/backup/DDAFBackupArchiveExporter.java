/*
 * Exports DDAF backup data into .aez archives. Each selected entry is queried with SQL supplied by
 * a subclass, and its rows are split into CSV files named TxDate_BankID plus an entry postfix
 * inside a temporary exptmp_ folder. For every date and bank pair, entries that returned no rows
 * are filled in as empty files. Each pair's files are then zipped, together with a meta text, into
 * one archive. doExport drives this path, exportEntry and getExportSQL handle one entry at a time,
 * and the SubAPBase and query criteria set at construction are read throughout.
 */
package com.ibm.achr.iofile.ddaf.backup;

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
import com.ibm.achr.iofile.backup.DDAFBackupArchiveEntry;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public abstract class DDAFBackupArchiveExporter extends BaseBackupArchiveExporter {
	
	/**
	 * Column labels that every export SQL must return; each row's values under them name the file
	 * that row goes to.
	 */
	public static final String NAME_TxDate = "Tx__Date";
	public static final String NAME_BankID = "Bank__ID";
	
	private Logger _logger = LoggerFactory.getLogger(getClass());
	private SubAPBase _subAP = null;
	protected DDAFBackupArchiveQueryBy _queryBy = null;
	/**
	 * Parent of the temporary folder; it falls back to the export path when unset.
	 */
	private File _workingDir = null;
	
	/**
	 * Both arguments are kept as given and read by every later call; neither is checked here.
	 */
	protected DDAFBackupArchiveExporter(SubAPBase subAP, DDAFBackupArchiveQueryBy queryBy) {
		this._subAP = subAP;
		this._queryBy = queryBy;
	}
	
	/**
	 * Stores the folder whether or not it is a directory; it must be non-null, since isDirectory
	 * is called on it at once, and doExport creates it if it does not exist.
	 */
	public void setWorkingDir(File folder) {
		this._workingDir = folder;
		if (!this._workingDir.isDirectory()) {
			return;
		}
	}

	public List<File> doExport(File exportThePath) throws IllegalArgumentException, SQLCoreException, IOBaseException, SQLException, IOException {
		DBTransaction db = null;
		List<File> allFiles = new ArrayList<File>();
		List<File> archivedList = new ArrayList<File>();
		File tmpFolder = null;
		try {
			// One transaction serves every entry query and is closed in the finally block however
			// the method exits.
			db = new DBTransaction(this._subAP.getDBSchema().getSchemaName());
			Map<String, Set<File>> archiveMap = null;

			// Creates the export path if missing; a path that exists as a plain file fails the
			// check below.
			if (!exportThePath.exists()) {
				FileIoTK.forceCreateFolder(exportThePath);
			}
			if (!exportThePath.isDirectory()) {
				throw new IllegalArgumentException("\u6307\u5b9a\u532f\u51fa\u8def\u5f91[" + exportThePath + "]\u4e0d\u70ba\u76ee\u9304");
			}
			if (_workingDir == null) {
				this._workingDir = exportThePath;
			}
			if (!this._workingDir.exists()) {
				FileIoTK.forceCreateFolder(_workingDir);
			}

			String tmpName = null;
			// Repeats with a fresh timestamp until the name is free, so a run never writes into a
			// folder left by another one.
			do {
				tmpName = "exptmp_" + TxBatchTsTK.toFileName(TxBatchTsTK.newTxBatchTs());
				tmpFolder = new File(_workingDir, tmpName);
			} while (tmpFolder.exists());
			FileIoTK.forceCreateFolder(tmpFolder);
		
			// SendData exports the two payment-side entries and RecvData the other five; All runs
			// both blocks and exports all seven.
			if (_queryBy.getDataType() == BaseBackupArchiveQueryBy.DataType.All || _queryBy.getDataType() == BaseBackupArchiveQueryBy.DataType.SendData) {
				allFiles.addAll(exportEntry(DDAFBackupArchiveEntry.TXDATA_N_P, db, tmpFolder));
				allFiles.addAll(exportEntry(DDAFBackupArchiveEntry.TXDATA_R_P, db, tmpFolder));
			}
			
			if (_queryBy.getDataType() == BaseBackupArchiveQueryBy.DataType.All || _queryBy.getDataType() == BaseBackupArchiveQueryBy.DataType.RecvData) {
				allFiles.addAll(exportEntry(DDAFBackupArchiveEntry.TXDATA_N_R, db, tmpFolder));
				allFiles.addAll(exportEntry(DDAFBackupArchiveEntry.TXDATA_R_R, db, tmpFolder));	
				allFiles.addAll(exportEntry(DDAFBackupArchiveEntry.AUTH_LETTER, db, tmpFolder));
				allFiles.addAll(exportEntry(DDAFBackupArchiveEntry.TXDATA_STAT, db, tmpFolder));
				allFiles.addAll(exportEntry(DDAFBackupArchiveEntry.FEE_DAILY_SUM, db, tmpFolder));
			}

			// 補齊不存在的檔案(全部產生空檔）
			List<File> fillFiles = new ArrayList<File>();
			// A key is the first 16 characters of a file name, TxDate (8) + "_" + BankID (7), as
			// in YYYYMMDD_BBBBBBB; a name shorter than 16 characters throws here.
			Set<String> keySet = new HashSet<String>();
			Set<String> fullNames = new HashSet<String>();
			for (File f : allFiles) {
				fullNames.add(f.getName());
				String key = f.getName().substring(0, 16);
				if (!keySet.contains(key)) {
					keySet.add(key);
				}
			}
			
			String key = null;
			File f = null;
			String fullName = null;
			// For every date and bank key, creates an empty file for each entry of the chosen data
			// type that produced no rows, so each archive holds the full set of entry files.
			for (String aKey: keySet) {
				System.out.println("key" + aKey);
				if (_queryBy.getDataType() == BaseBackupArchiveQueryBy.DataType.All || _queryBy.getDataType() == BaseBackupArchiveQueryBy.DataType.SendData) {
					// TXDATA_N_P:
					fullName = aKey + DDAFBackupArchiveEntry.TXDATA_N_P.getFileNamePostfix();
					if (!fullNames.contains(fullName)) {
						f = new File(tmpFolder, fullName);
						FileIoTK.createEmptyFile(f, false);
						fillFiles.add(f);
					}
					// TXDATA_R_P:
					fullName = aKey + DDAFBackupArchiveEntry.TXDATA_R_P.getFileNamePostfix();
					if (!fullNames.contains(fullName)) {
						f = new File(tmpFolder, fullName);
						FileIoTK.createEmptyFile(f, false);
						fillFiles.add(f);
					}
				}
				if (_queryBy.getDataType() == BaseBackupArchiveQueryBy.DataType.All || _queryBy.getDataType() == BaseBackupArchiveQueryBy.DataType.RecvData) {
					// TXDATA_N_R:
					fullName = aKey + DDAFBackupArchiveEntry.TXDATA_N_R.getFileNamePostfix();
					if (!fullNames.contains(fullName)) {
						f = new File(tmpFolder, fullName);
						FileIoTK.createEmptyFile(f, false);
						fillFiles.add(f);
					}
					// TXDATA_R_R:
					fullName = aKey + DDAFBackupArchiveEntry.TXDATA_R_R.getFileNamePostfix();
					if (!fullNames.contains(fullName)) {
						f = new File(tmpFolder, fullName);
						FileIoTK.createEmptyFile(f, false);
						fillFiles.add(f);
					}
					// AUTH_LETTER:
					fullName = aKey + DDAFBackupArchiveEntry.AUTH_LETTER.getFileNamePostfix();
					if (!fullNames.contains(fullName)) {
						f = new File(tmpFolder, fullName);
						FileIoTK.createEmptyFile(f, false);
						fillFiles.add(f);
					}
					// TXDATA_STAT:
					fullName = aKey + DDAFBackupArchiveEntry.TXDATA_STAT.getFileNamePostfix();
					if (!fullNames.contains(fullName)) {
						f = new File(tmpFolder, fullName);
						FileIoTK.createEmptyFile(f, false);
						fillFiles.add(f);
					}
					// FEE_DAILY_SUM:
					fullName = aKey + DDAFBackupArchiveEntry.FEE_DAILY_SUM.getFileNamePostfix();
					if (!fullNames.contains(fullName)) {
						f = new File(tmpFolder, fullName);
						FileIoTK.createEmptyFile(f, false);
						fillFiles.add(f);
					}
				}
			}
			allFiles.addAll(fillFiles);
			
			// Sorting before grouping, together with the TreeMap and TreeSet, puts the archives
			// and their contents in name order, date first, then bank.
			Collections.sort(allFiles);
			archiveMap = new TreeMap<String, Set<File>>();
			key = null;
		
			for (File aFile : allFiles) {
				key = aFile.getName().substring(0, 16);
				if (!archiveMap.containsKey(key)) {
					archiveMap.put(key, new TreeSet<File>());
				}
				archiveMap.get(key).add(aFile);
			}
			
			// One HHmmss tag is taken for the whole run, so all archives written by this call
			// share it.
			String timeTag = DateConverter.formatDateTime(Calendar.getInstance().getTime(), "HHmmss");
			boolean dftIsUseFileBankId = false; 
			
			String nameBankID = null;
			// Archive names use the bank group's OPBK_ID when the group is found, else the group
			// ID itself, else the requested OpBkID; with neither ID given, each archive takes the
			// bank part of its own key.
			if (this._queryBy.getBgBkID() != null) {
				String subStatID = this._queryBy.getBgBkID();
				BgBkAttr attr = CommonDataFinder.findBankGroupAttr(this._subAP, subStatID);
				if (attr != null) {
					nameBankID = attr.opbkID;
				} else {
					nameBankID = subStatID;
				}
			} else if (this._queryBy.getOpBkID() != null) {
				nameBankID = this._queryBy.getOpBkID();
			} else {
				nameBankID = "";
				dftIsUseFileBankId = true;
			}
			
			for (String aKey : archiveMap.keySet()) {
				Set<File> aSet = archiveMap.get(aKey);
				String txDate = aKey.substring(0, 8);
				String[] allFileNames = new String[aSet.size()];
				// The meta text is rebuilt for each key from that key's date and the same query
				// criteria.
				String metaText = buildMetaInfo(_subAP, txDate, _queryBy);
				int idx = 0;
				for (Iterator<File> itr = aSet.iterator(); itr.hasNext(); idx++) {
					allFileNames[idx] = itr.next().getAbsolutePath();
				}
				File archiveFile = null;

				// 根據 dftIsUseFileBankId 判斷打包檔名使用那個分行代號
				if (dftIsUseFileBankId) {
					// key 的格式為 <TxDate8byte>_<BKID7byte>
					nameBankID = aKey.substring(9, 16);
				}
				// For example, bank BBBBBBB, date YYYYMMDD and tag 153000 give
				// BBBBBBB_YYYYMMDD_153000.aez; runs with the same bank, date and tag produce the
				// same name.
				archiveFile = new File(exportThePath, nameBankID + "_" + txDate + "_" + timeTag + ".aez");
				try {
					// Each archive holds that key's files plus a Meta/BackupInfo.txt entry
					// containing metaText.
					zipWithBackupInfo("Meta/BackupInfo.txt", metaText, allFileNames, archiveFile);
					archivedList.add(archiveFile);
				} catch (IOBaseException e) {
					throw e;
				} catch (Exception e) {
					_logger.logError("\u6a94\u6848\u58d3\u7e2e\u932f\u8aa4", e);
					throw new IOException("\u6a94\u6848\u58d3\u7e2e\u932f\u8aa4");
				}
			}
		} catch (SQLCoreException e) {
			throw e;
		} finally {
			DBAccessTK.closeDBTransaction(db);
			// The prefix check limits the delete to a folder this method created; it also runs on
			// failure, so the intermediate CSV files never outlive the call.
			if (tmpFolder != null && tmpFolder.getName().startsWith("exptmp_")) {
				FileTK.forceDelete(tmpFolder);
			}
		}

		return archivedList;
	}

	protected abstract String getExportSQLDdafTxDataNP(SubAPBase subAP, DDAFBackupArchiveQueryBy queryBy);
	protected abstract String getExportSQLDdafTxDataRP(SubAPBase subAP, DDAFBackupArchiveQueryBy queryBy);
	protected abstract String getExportSQLDdafTxDataNR(SubAPBase subAP, DDAFBackupArchiveQueryBy queryBy);
	protected abstract String getExportSQLDdafTxDataRR(SubAPBase subAP, DDAFBackupArchiveQueryBy queryBy);
	protected abstract String getExportSQLDdafAuthLetter(SubAPBase subAP, DDAFBackupArchiveQueryBy queryBy);
	protected abstract String getExportSQLDdafTxDataStat(SubAPBase subAP, DDAFBackupArchiveQueryBy queryBy);
	protected abstract String getExportSQLDdafFeeDailySum(SubAPBase subAP, DDAFBackupArchiveQueryBy queryBy);
	
	/**
	 * Builds a branch-list query returning BRBK_ID, BGBK_ID and BankID. A bank group ID filters on
	 * that group directly. An operating bank ID joins DDAF_BANK_GROUP and leaves out groups whose
	 * BGBK_ATTR is 5 or 6. With neither, the left join lists every branch, with a null BankID
	 * where no group matches. Single quotes in the IDs are doubled before being inlined.
	 */
	protected String getBrBkListSQL(DDAFBackupArchiveQueryBy queryBy) {
		StringBuffer sql = new StringBuffer();
		if (queryBy.getBgBkID() != null) {
			// 指定的是 BgBkID
			sql.append(" select tBr.BRBK_ID as BRBK_ID, tBr.BGBK_ID as BGBK_ID, tBr.BGBK_ID as BankID ").append("\r\n");
			sql.append("   from DDAF_ACH_BRANCH as tBr ").append("\r\n");
			sql.append(" where tBr.BGBK_ID = '" + queryBy.getBgBkID().replace("'", "''") + "'").append("\r\n");
		} else if (queryBy.getOpBkID() != null){
			// 指定的是 OPBK_ID
			sql.append(" select tBr.BRBK_ID as BRBK_ID, tBr.BGBK_ID as BGBK_ID, tBg.OPBK_ID as BankID ").append("\r\n");
			sql.append("   from DDAF_ACH_BRANCH as tBr, DDAF_BANK_GROUP as tBg ").append("\r\n");
			sql.append("  where tBg.OPBK_ID = '").append(queryBy.getOpBkID().replace("'", "''")).append("'").append("\r\n");
			sql.append("    and tBg.BGBK_ATTR NOT IN ('5', '6') ").append("\r\n");
			sql.append("    and tBr.BGBK_ID = tBg.BGBK_ID").append("\r\n");
		} else {
			sql.append(" select BRBK_ID as BRBK_ID, tBr.BGBK_ID as BGBK_ID, tBg.OPBK_ID as BankID ").append("\r\n");
			sql.append("   from DDAF_ACH_BRANCH as tBr ").append("\r\n");
			sql.append("   left join DDAF_BANK_GROUP as tBg on tBr.BGBK_ID = tBg.BGBK_ID ").append("\r\n");
		}
		return sql.toString();
	}
	
	/**
	 * Runs one entry's SQL and routes each row, by its Tx__Date and Bank__ID columns, to a file in
	 * outputFolder named TxDate_BankID plus the entry postfix. It returns the files the dispatcher
	 * opened.
	 */
	private List<File> exportEntry(DDAFBackupArchiveEntry entry, DBTransaction db, File outputFolder) 
			throws SQLCoreException, IOBaseException, SQLException, IOException {
		String postfaceOfFileName = entry.getFileNamePostfix();
		String sql = getExportSQL(_subAP, entry, _queryBy);
		_logger.logDebug("SQL(" + entry.toString() + "):" + sql);
		
		CSVLineDataComposer csvComposer = null;
		ResultSet rs = null;
		MultiWriterDispatcher writerDispatcher = new MultiWriterDispatcher();
		String txDate = null;
		String bankID = null;
		try {
			rs = db.executeQuery(sql);
			writerDispatcher.setParentDir(outputFolder);
			
			csvComposer = new CSVLineDataComposer();
			csvComposer.setDataSource(rs);
			String line = null;
			StringBuffer sb = new StringBuffer();
			while (csvComposer.next()) {
				// Keeps only the text after the first 21 characters; a line shorter than that
				// throws StringIndexOutOfBoundsException.
				line = csvComposer.getCSVData(true);				
				
				txDate = rs.getString(NAME_TxDate);
				bankID = rs.getString(NAME_BankID);
				sb.append(txDate).append("_").append(bankID).append(postfaceOfFileName);
				// 依照 TxDate_BankID + postfaceOfFileName 的檔名，將明細行(不含 Meta) 記錄到檔案
				writerDispatcher.writeTo(sb.toString(), line.substring(21));
				
				// Cleared after each row so the buffer holds only the current file name.
				sb.delete(0, sb.length());
				
			}
			return writerDispatcher.getAllFilenames();
		} catch (SQLCoreException e) {
			throw e;
		} catch (IOBaseException e) {
			throw e;
		} catch (SQLException e) {
			throw e;
		} catch (IOException e) {
			throw e;
		} finally {
			// Runs on every exit and releases the dispatcher's writers as well as the result set.
			DBAccessTK.closeResultSet(rs);
			writerDispatcher.release();
		}
	}
	
	/**
	 * Maps each entry to its subclass SQL hook; any entry not listed yields an empty string.
	 */
	public String getExportSQL(SubAPBase subAP, DDAFBackupArchiveEntry entry, DDAFBackupArchiveQueryBy queryBy) {
		switch(entry) {
		case TXDATA_N_P:
			return getExportSQLDdafTxDataNP(subAP, queryBy);
		case TXDATA_N_R:
			return getExportSQLDdafTxDataNR(subAP, queryBy);
		case TXDATA_R_P: 
			return getExportSQLDdafTxDataRP(subAP, queryBy);
		case TXDATA_R_R: 
			return getExportSQLDdafTxDataRR(subAP, queryBy);
		case AUTH_LETTER: 
			return getExportSQLDdafAuthLetter(subAP, queryBy);
		case TXDATA_STAT: 
			return getExportSQLDdafTxDataStat(subAP, queryBy);
		case FEE_DAILY_SUM: 
			return getExportSQLDdafFeeDailySum(subAP, queryBy);
		default: 
			return "";
		}
	}

}
