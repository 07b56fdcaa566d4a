/*
 * Exports R1007 records to fixed-width files. doExport opens a DB transaction, makes sure the
 * output folder exists and creates a uniquely named temporary folder under the working directory.
 * It then calls exportData, which runs the SQL built by getQuerySql and writes one detail line per
 * grouped row into per-branch files through a MultiWriterDispatcher. Each returned file then gets
 * a footer line whose totals FooterAppender sums from fixed column positions. exportData removes
 * every CTBK_ID it sees from the R1007QueryBy's accbkId list, so an export changes the object
 * passed to the constructor.
 */
package com.ibm.achr.iofile.rce.export;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.io.FileTK;
import com.ibm.achr.common.io.IOBaseException;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.common.util.DateConverter;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.database.core.SQLCoreException;
import com.ibm.achr.iofile.common.MultiWriterDispatcher;
import com.ibm.achr.iofile.tk.DBAccessTK;
import com.ibm.achr.iofile.tk.FileIoTK;
import com.ibm.achr.iofile.tk.FooterAppender;
import com.ibm.achr.iofile.tk.TxBatchTsTK;

import java.io.File;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class R1007Exporter {

	private Logger _logger = LoggerFactory.getLogger(this.getClass());
	private SubAPBase _subAP = null;
	private R1007QueryBy _queryBy = null;
	private File _workingDir = null;

	public R1007Exporter(SubAPBase subAP, R1007QueryBy queryBy) {
		_subAP = subAP;
		_queryBy = queryBy;
	}

	/**
	 * 組出 R1007 的查詢 SQL
	 */
	public String getQuerySql(SubAPBase subAP, R1007QueryBy queryBy) {

		//由RCE_TYPE取得他同各行的退票類型
		DBTransaction dbTracn = null;
		// The RTN_TYPE lookup runs in its own transaction, opened and closed before the main query
		// is built.
		ResultSet rstTCH = null;
		StringBuffer sqlTCH = new StringBuffer();
		sqlTCH.append(" select RTN_TYPE ")
				.append(" from RCE_TYPE where ACC_CODE='1' ");

		// Built with a leading comma: rows X and Y give ",'X','Y'", and the conversion below
		// strips the first character to get "'X','Y'". Doubling single quotes keeps each value
		// inside its SQL literal.
		String tchTypes = "";
		try {
			dbTracn = new DBTransaction(_subAP.getDBSchema().getSchemaName());

			rstTCH = dbTracn.executeQuery(sqlTCH.toString());

			int i = 0;
			while (rstTCH.next()) {

				tchTypes = tchTypes + "," + "'" + String.valueOf(rstTCH.getString("RTN_TYPE")).replace("'", "''") + "'";
			}

		} catch (Exception e) {
			// On failure the error is logged and the query is not built.
			_logger.logError("查詢 退票類型 跨區同總行失敗;", e);
			// An unchecked exception, so it reaches doExport's caller outside the declared
			// SQLCoreException and SQLException.
			throw new IllegalStateException("查詢 退票類型 跨區同總行失敗", e);
		} finally {
			DBAccessTK.closeResultSet(rstTCH);
			DBAccessTK.closeDBTransaction(dbTracn);
		}

		String tchTypeList = (tchTypes.length() > 0) ? tchTypes.substring(1, tchTypes.length()) : "";

		StringBuffer sqlBuff = new StringBuffer();
		sqlBuff.append("select R.TX_DATE ")
				.append(", T.TCH_GP ")
				.append(", R.TCH_ID ")
				.append(", R.CTBK_ID ")
				.append(", R.BGBK_ID ")
				.append(", sum(R.RCV_CNT) as RCV_CNT")
				.append(", sum(R.RCV_AMT) as RCV_AMT")
				.append(", sum(R.SND_CNT) as SND_CNT")
				.append(", sum(R.SND_AMT) as SND_AMT")
				.append(" from  RCE_ACC as R")
				.append(" join RCE_TCH as T on T.TCH_ID = R.TCH_ID ");

		//建立where條件
		sqlBuff.append(" where R.TX_DATE ='" + String.valueOf(queryBy.getTxDate()).replace("'", "''") + "'");

		// getTchGp() and getAccbkId() must be non-null lists. The TCH_GP condition is added only
		// when exactly one group is given; with zero or several groups no condition is added and
		// every group is returned.
		if (queryBy.getTchGp().size() == 1) {
			sqlBuff.append(" and T.TCH_GP='" + queryBy.getTchGp().get(0).toString().replace("'", "''") + "'");
		} else if (queryBy.getTchGp().size() > 1) {

		}

		if (queryBy.getAccbkId().size() == 1) {
			sqlBuff.append(" and R.CTBK_ID='" + queryBy.getAccbkId().get(0).toString().replace("'", "''") + "'");
		} else if (queryBy.getAccbkId().size() > 1) {

		}

		// Rows where the branch's CTBK_ID equals its BGBK_ID are left out.
		sqlBuff.append(" and  R.CTBK_ID <> R.BGBK_ID");

		if (tchTypeList.length() > 0) {
			sqlBuff.append(" and  R.RTN_TYPE in ( ");
			sqlBuff.append(tchTypeList);
			sqlBuff.append(" ) ");
		} else {
			// With no return types found, "in ()" would be invalid SQL, so a false condition makes
			// the query return no rows instead.
			sqlBuff.append(" and 1=0 ");
		}

		// Sums are per TX_DATE, TCH_ID, CTBK_ID and BGBK_ID. TCH_GP is in the key because it is
		// selected, and the order matches the grouping.
		sqlBuff.append(" group by R.TX_DATE, R.TCH_ID, R.CTBK_ID, R.BGBK_ID, T.TCH_GP ");

		sqlBuff.append(" order by R.TX_DATE, R.TCH_ID, R.CTBK_ID, R.BGBK_ID, T.TCH_GP ");

		return sqlBuff.toString();
	}

	/**
	 * Must be called before doExport to take effect. A null dir throws NullPointerException at
	 * isDirectory, and a path that is not a directory is still stored.
	 */
	public void setWorkingDir(File dir) {
		_workingDir = dir;
		if (!dir.isDirectory()) {
			return;
		}
	}

	public List<File> doExport(File outputDir)
		throws IllegalArgumentException, SQLCoreException, IOBaseException, SQLException, IOException {

		DBTransaction dbTract = null;
		List<File> subFiles = new ArrayList<File>();

		File tmpDir = null;
		try {
			dbTract = new DBTransaction(_subAP.getDBSchema().getSchemaName());

			if (!outputDir.exists()) {
				FileIoTK.forceCreateFolder(outputDir);
			}

			// Catches a path that exists as a plain file, which the create step above skips.
			if (!outputDir.isDirectory()) {
				throw new IllegalArgumentException("指定匯出路徑[" + outputDir + "]不為目錄");
			}

			// When no working dir has been set, the temp folder goes under outputDir. The files are
			// always written under outputDir.
			if (_workingDir == null) {
				// This assignment stays in the field, so a later doExport on the same instance
				// reuses this first outputDir as its working directory.
				_workingDir = outputDir;
			}

			if (!_workingDir.exists()) {
				FileIoTK.forceCreateFolder(_workingDir);
			}
			//create a temp folder that does not exist yet
			do {
				// A new batch timestamp is taken on each pass until the folder name is unused.
				tmpDir = new File(_workingDir, "r1007tmp_" + TxBatchTsTK.toFileName(TxBatchTsTK.newTxBatchTs()));
			} while (tmpDir.exists());
			FileIoTK.forceCreateFolder(tmpDir);

			subFiles = this.exportData(_subAP, dbTract, _queryBy, outputDir);

			FooterAppender fappend = new FooterAppender(false);
			// These offsets match the detail layout in exportData: 9 chars of TCH_ID+BGBK_ID, then
			// RCV_CNT at 9 (width 5), RCV_AMT at 14 (10), SND_CNT at 24 (5) and SND_AMT at 29
			// (10), since 9+5=14, 14+10=24 and 24+5=29.
			fappend.registerSummayField("RCV_CNT", fappend.new SummayFieldConfig(9, 5));
			fappend.registerSummayField("RCV_AMT", fappend.new SummayFieldConfig(14, 10));
			fappend.registerSummayField("SND_CNT", fappend.new SummayFieldConfig(24, 5));
			fappend.registerSummayField("SND_AMT", fappend.new SummayFieldConfig(29, 10));

			//append footer
			HashMap footerDataMap = null;
			StringBuffer footerBuff = new StringBuffer();
			for (File f : subFiles) {
				fappend.setSourceFile(f);
				// A footer failure on one file is logged and stops the export.
				try {
					footerDataMap = fappend.countFooterSummary();

					footerBuff.append("EOF").append(StringTK.rightPad("", 6, "") ) //EOF + 尾錄代號(6)+
							.append(StringTK.leftPad(footerDataMap.get("RCV_CNT").toString(), 5, "0") ) //應收筆數
							.append(StringTK.leftPad(footerDataMap.get("RCV_AMT").toString(), 10, "0") ) //應收金額
							.append(StringTK.leftPad(footerDataMap.get("SND_CNT").toString(), 5, "0") ) //應付筆數
							.append(StringTK.leftPad(footerDataMap.get("SND_AMT").toString(), 10, "0") ) //應付金額
							.append(_queryBy.getTxDate()) //營業日
							.append(StringTK.rightPad("", 3, "") ); //保留欄(3)

					fappend.appendFooter(footerBuff.toString() );
					// Cleared after each file so the next file's footer holds only its own totals.
					footerBuff.delete(0, footerBuff.length() );

				} catch (Exception e) {
					_logger.logError("doExport() - Exception" + e);
					e.printStackTrace();
					// Wrapped as IOException with the file name; the finally below still closes
					// the transaction and removes the temp folder.
					throw new IOException("doExport() - footer not appended to " + f, e);
				}
			}
		} catch (SQLCoreException e) {
			throw e;
		} finally {
			//clean working dir
			DBAccessTK.closeDBTransaction(dbTract);
			// The prefix check limits deletion to a folder created by the loop above.
			if (tmpDir != null && tmpDir.getName().startsWith("r1007tmp_")) {
				FileTK.forceDelete(tmpDir);
			}
		}
		return subFiles;
	}

	//匯出資料
	private List<File> exportData(SubAPBase subAP, DBTransaction dbTract, R1007QueryBy queryBy, File parentDir) throws SQLCoreException, IOBaseException, SQLException, IOException {

		String ext = ".rce";

		// The SQL is built from the instance's fields, not from the subAP and queryBy parameters.
		String sql = this.getQuerySql(_subAP, _queryBy);

		ResultSet rst = null;
		MultiWriterDispatcher mwriter = new MultiWriterDispatcher();

		try {

			rst = dbTract.executeQuery(sql);

			mwriter.setParentDir(parentDir);

			StringBuffer linebuf = new StringBuffer();

			String fileName = null;

			// 取得時間
			String hhmmss = DateConverter.formatDateTime(Calendar.getInstance().getTime(), "HHmmss");
			// 西元 --> 民國
			String yyyymmdd = DateConverter.westCharToTwCharDate(
					DateConverter.formatDateTime(Calendar.getInstance().getTime(), "yyyyMMdd"));

			// Rows with the same CTBK_ID and group name share one file name, so their lines
			// collect in one file. For example, CTBK_ID 123 with TCH_GP A gives
			// "123A_<date>_<time>.rce", and with several groups selected it gives "123all_...".
			// The date and time are taken once before the loop, so every file in one run has the
			// same suffix.
			while (rst.next()) {

				StringBuffer filename = new StringBuffer();

				filename.append(rst.getString("CTBK_ID")).
						 append((_queryBy.getTchGp().size() > 1)? "all": rst.getString("TCH_GP")).
						 append("_" + yyyymmdd).
						 append("_" + hhmmss).
						 append(ext);

				//每家出一個相類似的明細
				linebuf.append(StringTK.rightPad(rst.getString("TCH_ID") + rst.getString("BGBK_ID"), 9,"") )
				.append( StringTK.leftPad(rst.getString("RCV_CNT"), 5, "0") )
				.append( StringTK.leftPad(rst.getString("RCV_AMT"), 10, "0") )
				.append( StringTK.leftPad(rst.getString("SND_CNT"), 5, "0") )
				.append( StringTK.leftPad(rst.getString("SND_AMT"), 10, "0") )
				.append( StringTK.rightPad("", 11, ""))
				.append("\r\n");

				// Each detail line is 9+5+10+5+10+11 = 50 characters followed by CRLF.
				mwriter.writeTo(filename.toString(),linebuf.toString());
				linebuf.delete(0, linebuf.length() );
				filename.delete(0, filename.length() );

				//等資料都出完再補看
				_queryBy.getAccbkId().remove(rst.getString("CTBK_ID"));
			}

			//檢查沒有資料的分行
			for (int i = 0; i < _queryBy.getAccbkId().size(); i++) {
				StringBuffer filename = new StringBuffer();

				if (_queryBy.getAccbkId().size() > 1) {
					System.out.println(_queryBy.getAccbkId().get(i));
				}

				// With a single entry left, i is 0, so get(0) and get(i) give the same branch.
				filename.append((_queryBy.getAccbkId().size() > 1)? _queryBy.getAccbkId().get(i).toString(): _queryBy.getAccbkId().get(0).toString()).
				append((_queryBy.getTchGp().size() != 1)? "all": _queryBy.getTchGp().get(0)).
				append("_" + yyyymmdd).
				append("_" + hhmmss).
				append(ext);

				mwriter.writeTo(filename.toString(), linebuf.toString());
				linebuf.delete(0, linebuf.length() );
				filename.delete(0, filename.length() );
			}

			// These names are the files doExport goes on to add footers to.
			return mwriter.getAllFilenames();
		} catch (SQLCoreException e) {
			throw e;
		} catch (SQLException e) {
			throw e;
		} catch (IOException e) {
			throw e;
		} finally {
			//clean resource
			DBAccessTK.closeResultSet(rst);
			// Released in finally whether or not writing succeeded.
			mwriter.release();
		}
	}

}
