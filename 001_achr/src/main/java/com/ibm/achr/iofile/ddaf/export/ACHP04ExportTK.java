/*
 * Static helpers for DDAF ACHP04 output. findFirstBgBkID looks up the BGBK_ID for a bank ID.
 * exportACHP04 writes a header line, one body line per row of a ResultSet the caller supplies, and
 * then a footer carrying the record count. The count from the last export is kept in a static
 * field that every caller shares; reset it with initExportCount and read it with getExportCount.
 * Both methods log failures and report them only through their return value.
 */
package com.ibm.achr.iofile.ddaf.export;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.primitive.NullTK;
import com.ibm.achr.common.util.DateConverter;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.database.core.SQLCoreException;
import com.ibm.achr.iofile.define.ddaf.DDAFP04Body;
import com.ibm.achr.iofile.define.ddaf.DDAFP04Footer;
import com.ibm.achr.iofile.define.ddaf.DDAFP04Header;
import com.ibm.achr.iofile.tk.DBAccessTK;
import com.ibm.achr.iofile.tk.FileIoTK;
import com.ibm.achr.iofile.tk.FooterAppender;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.sql.ResultSet;
import java.sql.SQLException;

public class ACHP04ExportTK {

	private static Logger _loggerStatic = LoggerFactory
			.getLogger(ACHP04ExportTK.class);

	/**
	 * Shared by every caller and thread. It changes only when an export reaches the footer count,
	 * so an export that fails earlier leaves the previous value.
	 */
	private static long exportCount = 0;

	public static void initExportCount() {
		exportCount = 0;
	}

	public static long getExportCount() {
		return exportCount;
	}

	/**
	 * 取得首錄代表行代號
	 * 
	 * @param apb
	 * @param oBkId
	 * @return 首錄代表行代號, 查無資料或失敗時為 null
	 */
	public static String findFirstBgBkID(SubAPBase apb, String oBkId) {

		StringBuffer sql = new StringBuffer();
		// Only the first matching row is used. Without an ORDER BY, which row wins among several
		// is up to the database.
		sql.append(" select BGBK_ID from DDAF_BANK_GROUP ");
		// escape single quotes so the value stays inside the SQL literal
		sql.append(" where OPBK_ID ='")
				.append(oBkId == null ? null : oBkId.replace("'", "''"))
				.append("' ");

		DBTransaction tx = null;
		ResultSet rs = null;
		String bgBkID = null;

		try {
			// The query runs against the schema named by apb's DB schema, not a fixed database.
			tx = new DBTransaction(apb.getDBSchema().getSchemaName());
			rs = tx.executeQuery(sql.toString());
			if (rs.next()) {
				bgBkID = rs.getString("BGBK_ID");
			}
		} catch (SQLCoreException e) {
			// An SQL failure returns null, the same result as no matching row, so callers cannot
			// tell the two apart.
			_loggerStatic.logError("取得首錄代表行代號失敗;", e);
			return null;
		} catch (SQLException e) {
			_loggerStatic.logError("取得首錄代表行代號失敗;", e);
			return null;
		} finally {
			// The result set is closed directly and any close error is ignored, so cleanup never
			// replaces the value being returned.
			if (!NullTK.isNull(rs)) {
				try {
					rs.close();
				} catch (SQLException e) {
				}
			}

			DBAccessTK.closeDBTransaction(tx);
		}

		return bgBkID;
	}

	/**
	 * 輸出ACHP04
	 * 
	 * @param file
	 * @param rs
	 * @param tdate
	 * @param sender
	 * @return 是否成功
	 */
	public static boolean exportACHP04(File file, ResultSet rs, String tdate,
			String sender) {

		BufferedWriter buffWr = null;
		boolean success = false;

		try {

			// The file is truncated. The caller keeps ownership of rs: this method reads it to the
			// end but never closes it.
			buffWr = new BufferedWriter(new FileWriter(file));

			// Write Header
			DDAFP04Header p04Header = new DDAFP04Header();
			p04Header.setField("SORG", sender);
			// TDATE is converted to AD with DateConverter.toDateAD before going into the header,
			// and sender fills SORG.
			p04Header.setField("TDATE", DateConverter
					.toDateAD(tdate));
			buffWr.write(new String(p04Header.generate()));
			// Every line ends in an explicit CRLF rather than the platform separator, so line
			// endings are the same on every OS.
			buffWr.write("\r\n");

			// Set Body
			while (rs.next()) {

				// Each body field is read from rs by the same column name, so the query must
				// return a column for every field. Nulls become empty strings before formatting.
				String[] fields = DDAFP04Body.getAllFields();
				DDAFP04Body p04Body = new DDAFP04Body();
				for (String fld : fields) {
					String value = rs.getString(fld);
					value = NullTK.checkNull(value, "");
					p04Body.setField(fld, value);
				}

				buffWr.write(new String(p04Body.generate()));
				buffWr.write("\r\n");
			}

			// The writer must be closed before FooterAppender reads the file, so the count
			// includes everything just buffered.
			FileIoTK.closeWriter(buffWr);

			// Write Footer
			FooterAppender app = new FooterAppender();
			app.setSourceFile(file);
			app.countFooterSummary();

			DDAFP04Footer p04Footer = new DDAFP04Footer();
			// TCOUNT is the count FooterAppender takes from the written file itself, and the same
			// number becomes exportCount.
			p04Footer.setField("TCOUNT", Long.toString(app
					.getRecordCount()));
			exportCount = app.getRecordCount();

			app.appendFooter(new String(p04Footer.generate()));
			// success becomes true only after the footer is appended. Any exception before that
			// point returns false.
			success = true;

		} catch (Exception e) {
			_loggerStatic.logError("製作ACHP04格式檔失敗;", e);
		} finally {
			FileIoTK.closeWriter(buffWr);
		}

		return success;
	}

}
