/*
 * Exports the submission rows of one batch from CSUBMIT, either as fixed-layout ACHP text files or
 * as a single Excel workbook, and writes per-row problems to a parallel ".err" file. doExport
 * opens a transaction and makes sure the target folder exists. It then hands off to
 * executeExportACHP or executeExportExcel. For ACHP it afterwards appends a footer to each file,
 * totalling its TAMT field, and it can encipher each produced file. Both exports read the batch
 * date through getP_TDATE and check every row with checkCpRBank against branch attributes. The
 * fields _tdate, _sorg and ACHPType are filled during the export and read back when the footer is
 * built, so the export must run first.
 */
package com.minevel.codetrans.app.ad1003;

import com.minevel.codetrans.common.finder.BranchAttrFinder;
import com.minevel.codetrans.common.finder.BranchBankAttr;
import com.minevel.codetrans.util.SecurityTK;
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
import com.ibm.achr.iofile.define.ach1.ACHP03Body;
import com.ibm.achr.iofile.define.ach1.ACHP03Footer;
import com.ibm.achr.iofile.define.ach1.ACHP03Header;
import com.ibm.achr.iofile.tk.DBAccessTK;
import com.ibm.achr.iofile.tk.FileIoTK;
import com.ibm.achr.iofile.tk.FooterAppender;
import com.ibm.achr.swing.rowset.Rowset;

import java.io.File;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.List;

import jxl.Workbook;
import jxl.format.Colour;
import jxl.format.UnderlineStyle;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

public class AD1003Model
{
	private Logger _logger = LoggerFactory.getLogger(this.getClass());

	private AD1003QueryBy _queryBy = null;

	/**
	 * Batch submission date from getP_TDATE, refreshed by each export and written into ACHP
	 * headers and footers.
	 */
	private String _tdate = null;

	/**
	 * P_SORG of the row that started the output file; doExport reuses it for that file's footer.
	 */
	private String _sorg = null;

	/**
	 * ACHP layout of the last row read (P_CDATA, blank meaning ACHP01); doExport picks the footer
	 * class from it after the export has finished.
	 */
	private String ACHPType = null;

	private final String ACHP01 = "ACHP01";

	private final String ACHP03 = "ACHP03";

	//for 執行代收付交易程式
	private BranchAttrFinder branchAttrFinder = null;

	/**
	 * Creates its own BranchAttrFinder, which checkCpRBank later consults for each exported row.
	 */
	public AD1003Model(AD1003QueryBy queryBy)
	{
		branchAttrFinder = new BranchAttrFinder();
		_queryBy = queryBy;
	}

	/**
	 * Returns the files written into targetDir, or null when the format is neither "ACHP" nor
	 * "EXCEL". Only SQLCoreException is logged here; the transaction is closed in every case.
	 */
	public List<File> doExport(File targetDir, AD1003QueryBy queryBy) throws Exception
	{
		DBTransaction tx = null;

		List<File> allFiles = null;

		try
		{
			tx = new DBTransaction("CODEDB");

			if (!targetDir.exists())
			{
				//強制建立目錄
				FileIoTK.forceCreateFolder(targetDir);
			}

			// Runs after the folder creation so that a path that exists as a plain file is still
			// rejected.
			if (!targetDir.isDirectory())
			{
				throw new IllegalArgumentException("指定匯出路徑[" + targetDir + "]不為目錄");
			}

			if (queryBy.getFormat().equals("ACHP"))
			{
				allFiles = executeExportACHP(tx, queryBy, targetDir);
				File src = null;
				File dest = null;

				for (File file : allFiles)
				{
					src = file;
					dest = file;
					FooterAppender fAp = new FooterAppender();
					// FooterAppender sums the TAMT field of each record using field config (54,
					// 10); countFooterSummary returns the totals keyed by field name, and
					// getRecordCount supplies TCOUNT.
					fAp.registerSummayField("TAMT", fAp.new SummayFieldConfig(54, 10));
					fAp.setSourceFile(file);
					HashMap result = fAp.countFooterSummary();

					// The footer type, date and SORG come from the model fields left by the
					// export, so they reflect the last row read.
					if (ACHP01.equals(ACHPType))
					{
						ACHP01Footer Foot = new ACHP01Footer();
						Foot.setField("TCOUNT", Long.toString(fAp.getRecordCount()));
						Foot.setField("TDATE", _tdate);
						Foot.setField("SORG", _sorg);
						Foot.setField("TAMT", result.get("TAMT").toString());
						fAp.appendFooter(new String(Foot.generate()));
					}
					else if (ACHP03.equals(ACHPType))
					{
						ACHP03Footer Foot = new ACHP03Footer();
						Foot.setField("TCOUNT", Long.toString(fAp.getRecordCount()));
						Foot.setField("TDATE", _tdate);
						Foot.setField("SORG", _sorg);
						Foot.setField("TAMT", result.get("TAMT").toString());
						fAp.appendFooter(new String(Foot.generate()));
					}

					// The same File is passed as source and destination, with the query's sorg as
					// the first argument to encipher.
					if (queryBy.getEncrypt())
					{
						//加密檔案
						SecurityTK.encipher(queryBy.getSorg(), src, dest, false);
					}
				}
			}
			else if (queryBy.getFormat().equals("EXCEL"))
			{
				allFiles = executeExportExcel(targetDir, queryBy);

				File src = null;
				File dest = null;

				for (File f : allFiles)
				{
					src = f;
					dest = f;

					if (queryBy.getEncrypt())
					{
						// Excel output is enciphered with the fixed string "0040000" instead of
						// the query's sorg.
						SecurityTK.encipher("0040000", src, dest, false);
					}

				}
			}
		}
		catch (SQLCoreException ex)
		{
			_logger.logError("AD1003Model doExport():", ex);
			throw ex;
		}
		finally
		{
			// The footer and encryption work runs while the transaction is still open and before
			// it is closed here.
			DBAccessTK.closeDBTransaction(tx);
		}

		return allFiles;
	}

	/**
	 * @param tx
	 * @param queryBy
	 * @param targetDir
	 * @return List<File>
	 * @throws Exception
	 */
	private List<File> executeExportACHP(DBTransaction tx, AD1003QueryBy queryBy, File targetDir) throws Exception
	{
		// Reads every CSUBMIT column joined to its CBATCH row, limited to the batch number when
		// one is given.
		String sql = getQuerySql(queryBy);
		ResultSet rs = null;

		int lineCount = 0;
		String errMsg = null;

		// writeOut collects the ACHP output files by name, and writeErr collects the ".err"
		// messages in the same folder.
		MultiWriterDispatcher writeOut = new MultiWriterDispatcher();
		MultiWriterDispatcher writeErr = new MultiWriterDispatcher();

		try
		{
			rs = tx.executeQuery(sql);

			writeOut.setParentDir(targetDir);

			writeErr.setParentDir(targetDir);

			StringBuffer fileName;
			fileName = new StringBuffer();
			String header = null;
			String body = null;
			String sp = "\r\n";
			String recbank = "";
			String txtype = "";
			String seq = "";
			String amt = "";
			String submitStatus = "OK";
			boolean isHeader = false;

			/*
			 * 檢查檔案提出日期是否已過期，過期時產生ERR檔
			 */
			_tdate = getP_TDATE(queryBy);

			// This is a plain string comparison, for example "1130510".compareTo("1130509") > 0,
			// so a date earlier than today writes the expiry message, but the export still
			// continues.
			if (DateConverter.getRocToday().compareTo(_tdate) > 0)
			{
				errMsg = "檔案提出日期已過期，可直接修改檔案提出日期；或至「批號管理」項下修改再匯出\r\n";
				writeErr.writeTo(queryBy.getFileName() + ".err", errMsg);
			}

			while (rs.next())
			{
				// The count starts at 1 and numbers the rows in the ".err" messages.
				lineCount++;
				// These values are reset for every row so that one row's bank, type, sequence or
				// amount never carries over into the next row's check.
				recbank = "";
				txtype = "";
				seq = "";
				amt = "";
				submitStatus = "OK";
				//依P_CDATA決定ACHP格式
				ACHPType = rs.getString("P_CDATA");

				if (StringTK.isBlank(ACHPType))
				{
					ACHPType = "ACHP01";
				}

				if (ACHP01.equals(ACHPType))
				{
					ACHP01Body Body = new ACHP01Body();
					for (String field : ACHP01Body.getAllFields())
					{
						String dbField = field;

						// The format's P_CNO field is filled from the P_NOTE column, and its
						// P_NOTE field is filled from P_USERNOTE.
						if (field.equals("P_CNO"))
						{
							//CNO取自P_NOTE，NOTE取自P_USERNOTE
							dbField = "P_NOTE";
						}
						else if (field.equals("P_NOTE"))
						{
							dbField = "P_USERNOTE";
						}

						//回應欄位留空
						if (field.equals("P_RCODE") || field.equals("P_PDATE") || field.equals("P_PSEQ") || field.equals("P_PSCHD"))
						{
							// The response fields are always written empty, because the receiving
							// side fills them in.
							Body.setField(field, NullTK.checkNull("", ""));
						}
						else
						{
							String value = rs.getString(dbField);

							//拿掉小數部分
							if (value != null && dbField.equals("P_AMT"))
							{
								// Everything from the first "." onward is cut off, so "1500.00"
								// becomes "1500".
								Body.setField(field, NullTK.checkNull(value.indexOf(".") < 0 ? value : value.substring(0, value.indexOf(".")), ""));
							}
							else
							{
								Body.setField(field, NullTK.checkNull(value, ""));
							}

							if (dbField.equals("P_RBANK"))
							{
								// Keeps the raw column values so that checkCpRBank can validate
								// the row once every field has been set.
								recbank = value;
							}

							if (dbField.equals("P_TXTYPE"))
							{
								txtype = value;
							}

							if (dbField.equals("P_SEQ"))
							{
								seq = value;
							}

							if (dbField.equals("P_AMT"))
							{
								// A null amount becomes "", which checkCpRBank treats like a zero
								// amount.
								amt = value == null ? "" : NullTK.checkNull(value.indexOf(".") < 0 ? value : value.substring(0, value.indexOf(".")), "");
							}
						}

					}

					//組解析字串
					body = new String(Body.generate()) + sp;
				}
				else if (ACHP03.equals(ACHPType))
				{
					// Uses the same field mapping as ACHP01; here the amount skips checkNull
					// because its value is known to be non-null.
					ACHP03Body Body = new ACHP03Body();
					for (String field : ACHP03Body.getAllFields())
					{
						String dbField = field;

						if (field.equals("P_CNO"))
						{
							//CNO取自P_NOTE，NOTE取自P_USERNOTE
							dbField = "P_NOTE";
						}
						else if (field.equals("P_NOTE"))
						{
							dbField = "P_USERNOTE";
						}

						//回應欄位留空
						if (field.equals("P_RCODE") || field.equals("P_PDATE") || field.equals("P_PSEQ") || field.equals("P_PSCHD"))
						{
							Body.setField(field, NullTK.checkNull("", ""));
						}
						else
						{
							String value = rs.getString(dbField);
							//拿掉小數部分
							if (value != null && dbField.equals("P_AMT"))
							{
								Body.setField(field, value.indexOf(".") < 0 ? value : value.substring(0, value.indexOf(".")));
							}
							else
							{
								Body.setField(field, NullTK.checkNull(value, ""));
							}

							if (dbField.equals("P_RBANK"))
							{
								recbank = value;
							}

							if (dbField.equals("P_TXTYPE"))
							{
								txtype = value;
							}

							if (dbField.equals("P_SEQ"))
							{
								seq = value;
							}

							if (dbField.equals("P_AMT"))
							{
								amt = value == null ? "" : NullTK.checkNull(value.indexOf(".") < 0 ? value : value.substring(0, value.indexOf(".")), "");
							}
						}

					}

					//組解析字串
					body = new String(Body.generate()) + sp;
				}

				//檢查收受行是否存在、是否參加代付、代收與金額是否為0
				submitStatus = checkCpRBank(recbank, txtype, seq, amt);

				// A failed check only adds a line to ".err"; the row is still written to the
				// output file.
				if (!submitStatus.equals("OK"))
				{ //有誤
					writeErr.writeTo(queryBy.getFileName() + ".err", "第" + lineCount + "行:" + submitStatus + "\r\n");
				}

				// Every row goes to the file named by queryBy; the buffer is cleared at the end of
				// the loop.
				fileName.append(queryBy.getFileName());

				//避免重複header
				isHeader = writeOut.containsFile(fileName.toString()) ? false : true;

				//將header+body寫到檔裡面-------------------
				if (isHeader)
				{
					//取header
					header = "";

					if (ACHP01.equals(ACHPType))
					{
						ACHP01Header Header = new ACHP01Header();
						Header.setField("TDATE", _tdate);
						Header.setField("TTIME", DateConverter.westCharToTwCharDate(DateConverter.getSystemDateTime("HHmmss")));
						// SORG comes from the row that starts the file and is kept in _sorg for
						// the footer.
						_sorg = rs.getString("P_SORG").toString();
						Header.setField("SORG", _sorg);
						header = new String(Header.generate()) + sp;
					}
					else if (ACHP03.equals(ACHPType))
					{
						ACHP03Header Header = new ACHP03Header();
						Header.setField("TDATE", _tdate);
						Header.setField("TTIME", DateConverter.westCharToTwCharDate(DateConverter.getSystemDateTime("HHmmss")));
						_sorg = rs.getString("P_SORG").toString();
						Header.setField("SORG", _sorg);
						header = new String(Header.generate()) + sp;
					}

					// Deletes any file left by an earlier export before the header is written, so
					// the output starts fresh.
					File ftmp = new File(targetDir, fileName.toString());

					FileIoTK.forceDeleteFile(ftmp);

					writeOut.writeTo(fileName.toString(), header);
				}

				writeOut.writeTo(fileName.toString(), body);

				//清空 fileName
				fileName.delete(0, fileName.length());
			}

			// Returns the names of every file the dispatcher wrote; the ".err" file is not
			// included.
			return writeOut.getAllFilenames();

		}
		catch (Exception ex)
		{
			_logger.logError("AD1003Model executeExportP01():", ex);
			throw ex;
		}
		finally
		{
			// The result set and both dispatchers are released even when an exception is rethrown.
			DBAccessTK.closeResultSet(rs);
			writeOut.release();
			writeErr.release();
		}

	}

	/**
	 * 
	 * @param targetDir
	 * @param queryBy
	 * @return List<File>
	 * @throws Exception
	 */

	private List<File> executeExportExcel(File targetDir, AD1003QueryBy queryBy) throws Exception
	{
		String errMsg = null;

		StringBuffer sb = new StringBuffer();
		sb.append(queryBy.getFileName());
		// The workbook is written straight to targetDir plus the query's file name.
		File outFile = new File(targetDir + File.separator + sb);

		// Opened for append, so the empty write below never truncates the workbook file.
		MultiWriterDispatcher dispatcherOut = new MultiWriterDispatcher(true);
		dispatcherOut.setParentDir(targetDir);
		MultiWriterDispatcher dispatcherErr = new MultiWriterDispatcher();
		dispatcherErr.setParentDir(targetDir);

		/*
		 * 檢查檔案提出日期是否已過期，過期時產生ERR檔
		 */
		_tdate = getP_TDATE(queryBy);

		// Same expiry check as the ACHP export: a lexically earlier date adds a message to ".err".
		if (DateConverter.getRocToday().compareTo(_tdate) > 0)
		{
			errMsg = "檔案提出日期已過期，可直接修改檔案提出日期；或至「批號管理」項下修改再匯出\r\n";
			dispatcherErr.writeTo(queryBy.getFileName() + ".err", errMsg);
		}

		/*
		 * 建立excel物件
		 */
		WritableWorkbook workbook = null;
		try
		{
		workbook = Workbook.createWorkbook(outFile);//建立excel檔

		WritableSheet excelSheet = null;
		excelSheet = workbook.createSheet("AD1003", 0);//建立工作頁

		Label label;

		/*
		 * 設定表頭
		 */
		//設定labe、字型
		WritableFont headerFont = null;
		// Header cells use 9-point black Arial, italic (the fourth argument), on a 25% grey
		// background.
		headerFont = new WritableFont(WritableFont.ARIAL, 9, WritableFont.NO_BOLD, true, UnderlineStyle.NO_UNDERLINE, Colour.BLACK);
		WritableCellFormat writeFormathd = null;

		//設定labe、背景
		writeFormathd = new WritableCellFormat(headerFont);
		writeFormathd.setShrinkToFit(false);

		writeFormathd.setBackground(Colour.GRAY_25);
		//標頭內容
		int cNum = 0;

		// The header row is row 0, and its ten columns are in the same order as the data cells
		// written below.
		label = new Label(cNum++, 0, "收受行代號", writeFormathd);
		excelSheet.addCell(label);

		label = new Label(cNum++, 0, "收受者帳號", writeFormathd);
		excelSheet.addCell(label);

		label = new Label(cNum++, 0, "收受者統編", writeFormathd);
		excelSheet.addCell(label);

		label = new Label(cNum++, 0, "金額", writeFormathd);
		excelSheet.addCell(label);

		label = new Label(cNum++, 0, "用戶號碼", writeFormathd);
		excelSheet.addCell(label);

		label = new Label(cNum++, 0, "公司股市代號", writeFormathd);
		excelSheet.addCell(label);

		label = new Label(cNum++, 0, "發動者專用區", writeFormathd);
		excelSheet.addCell(label);

		label = new Label(cNum++, 0, "查詢專用區", writeFormathd);
		excelSheet.addCell(label);

		label = new Label(cNum++, 0, "存摺摘要", writeFormathd);
		excelSheet.addCell(label);

		label = new Label(cNum++, 0, "收付款結果", writeFormathd);
		excelSheet.addCell(label);

		//寫入資料
		int n = 1;

			Rowset rs = queryDB(queryBy);
			// queryDB returns null after a failed query, and this turns that into an error instead
			// of an empty sheet.
			if (rs == null) throw new Exception("CSUBMIT query failed");

			// Rowset rows are 0-based, hence i - 1; the 1-based i also numbers the row in ".err"
			// messages.
			for (int i = 1; i <= rs.getTotalRowCount(); i++)
			{
				int n2 = 0;

				label = new Label(n2++, n, (String) rs.getDatumAt(i - 1, rs.getRowMeta().findColumnAt("P_RBANK")));
				excelSheet.addCell(label);

				label = new Label(n2++, n, (String) rs.getDatumAt(i - 1, rs.getRowMeta().findColumnAt("P_RCLNO")));
				excelSheet.addCell(label);

				label = new Label(n2++, n, (String) rs.getDatumAt(i - 1, rs.getRowMeta().findColumnAt("P_PID")));
				excelSheet.addCell(label);

				BigDecimal bd = (BigDecimal) rs.getDatumAt(i - 1, rs.getRowMeta().findColumnAt("P_AMT"));
				// The amount is cut at the decimal point as text, so 2500.00 becomes "2500".
				label = new Label(n2++, n, bd.toString().indexOf(".") < 0 ? bd.toString() : bd.toString().substring(0, bd.toString().indexOf(".")));
				excelSheet.addCell(label);

				label = new Label(n2++, n, (String) rs.getDatumAt(i - 1, rs.getRowMeta().findColumnAt("P_NOTE")));
				excelSheet.addCell(label);

				label = new Label(n2++, n, (String) rs.getDatumAt(i - 1, rs.getRowMeta().findColumnAt("P_SID")));
				excelSheet.addCell(label);

				label = new Label(n2++, n, (String) rs.getDatumAt(i - 1, rs.getRowMeta().findColumnAt("P_USERNOTE")));
				excelSheet.addCell(label);

				label = new Label(n2++, n, (String) rs.getDatumAt(i - 1, rs.getRowMeta().findColumnAt("MARK")));
				excelSheet.addCell(label);

				label = new Label(n2++, n, (String) rs.getDatumAt(i - 1, rs.getRowMeta().findColumnAt("P_MEMO")));
				excelSheet.addCell(label);

				label = new Label(n2++, n, "");

				String recbank = (String) rs.getDatumAt(i - 1, rs.getRowMeta().findColumnAt("P_RBANK"));//收受行代號
				String txtype = (String) rs.getDatumAt(i - 1, rs.getRowMeta().findColumnAt("P_TXTYPE"));
				String seq = (String) rs.getDatumAt(i - 1, rs.getRowMeta().findColumnAt("P_SEQ"));
				String submitStatus = "OK";

				//檢查收受行是否存在、是否參加代付、代收與金額是否為0
				// As in the text export, the amount is checked without its decimals, so "0.00" is "0".
				String amtText = bd.toString();
				submitStatus = checkCpRBank(recbank, txtype, seq, amtText.indexOf(".") < 0 ? amtText : amtText.substring(0, amtText.indexOf(".")));

				if (!submitStatus.equals("OK"))
				{ //有誤
					dispatcherErr.writeTo(queryBy.getFileName() + ".err", "第" + i + "行:" + submitStatus + "\r\n");
				}

				n++;
			}
			// The workbook is written first; the empty append then only records the file's name in
			// dispatcherOut, so getAllFilenames can return it.
			workbook.write();
			dispatcherOut.writeTo(sb.toString(), "");
			return dispatcherOut.getAllFilenames();
		}
		catch (Exception ex)
		{
			_logger.logError("AD1003Model executeExportExcel():", ex);
			throw ex;
		}
		finally
		{
			dispatcherOut.release();
			dispatcherErr.release();
			// Closes the workbook after the dispatchers are released, on success and failure
			// alike; it is null here when workbook creation failed.
			if (workbook != null) workbook.close();
		}

	}

	/**
	 *　取出查詢給付檔資料SQL
	 * 
	 * @param queryCond
	 * @return String
	 */
	public String getQuerySql(AD1003QueryBy queryCond)
	{
		// The left outer join keeps submission rows that have no CBATCH match; without a batch
		// number every row is selected.
		StringBuffer SQL = new StringBuffer();

		//join
		SQL.append(
				"select * from CSUBMIT a left outer join CBATCH b on a.P_BATNO = b.P_BATNO");

		//WHERE
		if (queryCond.getBatNo() != null && queryCond.getBatNo().length() > 0)
		{
			// The batch number is embedded as a literal, with its single quotes doubled by
			// escapeSql.
			SQL.append(" WHERE a.P_BATNO ='" + escapeSql(queryCond.getBatNo()) + "'");
		}

		return SQL.toString();
	}

	/**
	 * 查詢DB資料
	 * @param queryCond
	 * @return Rowset，查詢失敗時為null
	 */
	public Rowset queryDB(AD1003QueryBy queryCond)
	{
		// Adds P_MEMO as the first 10 characters of P_FILLER, and returns null if the query throws
		// SQLCoreException.
		Rowset rs = null;

		StringBuffer sqlBuf = new StringBuffer();
		//select
		sqlBuf.append("select t.*, substring(P_FILLER, 1, 10) as P_MEMO FROM CSUBMIT as t ");

		//WHERE
		if (queryCond.getBatNo() != null && queryCond.getBatNo().length() > 0)
		{
			sqlBuf.append(" WHERE P_BATNO ='" + escapeSql(queryCond.getBatNo()) + "'");
		}

		DBTransaction tx = null;

		try
		{
			tx = new DBTransaction("CODEDB");
			rs = new Rowset(tx.executeQuery(sqlBuf.toString()));
		}
		catch (SQLCoreException ex)
		{
			_logger.logError("AD1003Model QueryDB():", ex);
		}
		finally
		{
			DBAccessTK.closeDBTransaction(tx);
		}
		return rs;
	}

	public String getP_TDATE(AD1003QueryBy queryCond)
	{
		// Falls back to today's date, converted by DateConverter, when no row is found or the
		// query fails.
		String tdate = DateConverter.westCharToTwCharDate(DateConverter.getSystemDateTime("yyyyMMdd"));

		StringBuffer sqlBuf2 = new StringBuffer();
		//select
		sqlBuf2.append("select P_TDATE from CBATCH");

		// Without a batch number the first CBATCH row's P_TDATE is used.
		if (queryCond.getBatNo() != null && queryCond.getBatNo().length() > 0)
		{
			sqlBuf2.append(" WHERE P_BATNO ='" + escapeSql(queryCond.getBatNo()) + "'");

		}

		DBTransaction tx = null;
		ResultSet rs = null;
		try
		{
			tx = new DBTransaction("CODEDB");
			rs = tx.executeQuery(sqlBuf2.toString());
			if (rs.next())
			{
				tdate = rs.getString("P_TDATE");
			}
		}
		catch (Exception ex)
		{
			// Errors are only logged, and the default date is returned.
			_logger.logError("AD1003Model getP_TDATE():", ex);
		}
		finally
		{
			DBAccessTK.closeResultSet(rs);
			DBAccessTK.closeDBTransaction(tx);
		}
		return tdate;
	}

	/**
	 * 有無參加檢查 (執行代收付流程)
	 * @param rbank String 收受行代號
	 * @param txType
	 * @param seq
	 * @param amt
	 * @return String
	 */
	private String checkCpRBank(String rbank, String txType, String seq, String amt)
	{
		// Returns "OK", or "交易序號" + seq followed by the bank reason and the amount reason; a row
		// with an unknown bank and amount "0" gets both reasons joined.
		String status = "OK";
		String theReason = "";
		String amtReason = "";

		try
		{
			// A null attr means the bank code is unknown to BranchAttrFinder.
			BranchBankAttr attr = branchAttrFinder.get(rbank);

			if (attr == null)
			{
				//首碼是9時，提示使用CodeTrans程式轉換
				if (rbank.trim().substring(0, 1).equals("9"))
				{
					theReason = " 收受行代號" + rbank + "不存在,請使用CodeTrans程式轉換提回行代號";
					status = "NotOK";
				}
				else
				{
					theReason = " 收受行代號" + rbank + "不存在";
					status = "NotOK";
				}
			}
			else
			{
				// "SC" rows need attr.sc equal to "1"; any other type is checked against attr.sd.
				if (txType.equals("SC"))
				{
					if (false == "1".equals(attr.sc))
					{
						theReason = " 收受行" + rbank + "未參加代付";
						status = "NotOK";
					}

				}
				else
				{
					if (false == "1".equals(attr.sd))
					{
						theReason = " 收受行" + rbank + "未參加代收";
						status = "NotOK";
					}
				}
			}

			// Only the exact strings "0" and "" count as zero, which is why callers strip the
			// decimals first.
			if (amt.equals("0") || amt.equals(""))
			{
				amtReason = "金額為0";
				status = "NotOK";
			}

			//組字串
			if (!status.equals("OK"))
			{
				status = "交易序號" + seq + theReason + amtReason;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Any exception during the check, such as a null txType or amt, becomes a failure
			// message instead of aborting the export.
			status = "交易序號" + seq + " 收受行代號" + rbank + "檢查失敗";
		}

		return status;
	}

	/**
	 * Sets P_RCODE to '00' only on rows of the batch whose trimmed code is empty; rows with a code
	 * keep it. Errors are printed and rethrown.
	 */
	public void updTXDATA(String batNo) throws Exception
	{
		DBTransaction tx = null;
		try
		{
			tx = new DBTransaction("CODEDB");
			StringBuffer updTXDATA = new StringBuffer();

			//預設回應代碼為00
			updTXDATA.append("update CSUBMIT set P_RCODE='00'").append(" where P_BATNO ='").append(escapeSql(batNo)).append("' and rtrim(P_RCODE) =''");

			tx.executeUpdate(updTXDATA.toString());
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			throw ex;
		}
		finally
		{
			// tx stays null when the DBTransaction constructor throws, so release is skipped.
			if (!NullTK.isNull(tx))
				tx.releaseTransaction();
		}
	}

	//跳脫SQL字串常值中的單引號
	private static String escapeSql(String value)
	{
		// Doubles each single quote, so "O'Neil" becomes "O''Neil"; null is returned unchanged.
		return value == null ? null : value.replace("'", "''");
	}

}
