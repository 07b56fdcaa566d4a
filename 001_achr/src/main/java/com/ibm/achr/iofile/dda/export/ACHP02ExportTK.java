/*
 * Writes ACHP02 fixed-format export files and looks up the bank group of an operating bank.
 * exportACHP02 writes a header line and one body line per row of a caller-supplied result set,
 * then closes the file and lets FooterAppender count the records and append the footer. The footer
 * count is also kept in the static exportCount, which initExportCount resets and getExportCount
 * reads, so one value is shared by every caller of the class.
 */
package com.ibm.achr.iofile.dda.export;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.primitive.NullTK;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.database.core.SQLCoreException;
import com.ibm.achr.iofile.define.dda.DDAP02Body;
import com.ibm.achr.iofile.define.dda.DDAP02Footer;
import com.ibm.achr.iofile.define.dda.DDAP02Header;
import com.ibm.achr.iofile.tk.DBAccessTK;
import com.ibm.achr.iofile.tk.FileIoTK;
import com.ibm.achr.iofile.tk.FooterAppender;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.sql.ResultSet;
import java.sql.SQLException;

public class ACHP02ExportTK {

	private static Logger _loggerStatic = LoggerFactory.getLogger(ACHP02ExportTK.class);

	/**
	 * Holds the record count of the last export that reached its footer; an export that fails
	 * earlier leaves the previous value in place.
	 */
	private static long exportCount = 0;
	
	public static void initExportCount() {
		exportCount = 0;
	}
	
	public static long getExportCount() {
		return exportCount;
	}
	
	/**
	 * Returns BGBK_ID of the first BANK_GROUP row for opbkID, or null when there is none or the
	 * query fails.
	 */
	public static String findFirstBgBkID(SubAPBase subAPBase, String opbkID) {
		StringBuffer sql = new StringBuffer();
		sql.append(" select BGBK_ID from BANK_GROUP ");
		// 單引號跳脫，避免 SQL 字串常值被截斷
		sql.append(" where OPBK_ID ='").append(opbkID == null ? null : opbkID.replace("'", "''")).append("' ");

		DBTransaction dbTx = null;
		ResultSet rs = null;
		try {
			dbTx = new DBTransaction(subAPBase.getDBSchema().getSchemaName());
			rs = dbTx.executeQuery(sql.toString());

			if (!rs.next()) {
				return null;
			}

			return rs.getString("BGBK_ID");

		} catch (SQLCoreException ex) {
			_loggerStatic.logError("取得首錄代表行代號失敗;", ex);
		} catch (SQLException ex) {
			_loggerStatic.logError("取得首錄代表行代號失敗;", ex);
		} finally {
			if (!NullTK.isNull(rs)) {
				try {
					rs.close();
				} catch (SQLException e) {
				}
			}
			DBAccessTK.closeDBTransaction(dbTx);
		}

		return null;
	}

	
	/**
	 * ACHP02 交易資料
	 * 
	 * @param achp02File 輸出檔案
	 * @param rs 交易明細
	 * @param tDate 交易日期
	 * @param sOrg 發送單位
	 * @return 是否成功
	 */
	public static boolean exportACHP02 (File achp02File, ResultSet rs, String tDate, String sOrg) {
		
		BufferedWriter bw = null;
		boolean success = false;
		
		try {
			
			bw = new BufferedWriter(new FileWriter(achp02File));
			
			/*
			 * Header
			 */
			DDAP02Header aHeader = new DDAP02Header();
			aHeader.setField("SORG", sOrg);
			aHeader.setField("TDATE", tDate);
			
			bw.write(new String(aHeader.generate()));
			bw.write("\r\n");
			
			/*
			 * Body
			 */
			while (rs.next()) {
				
				// Each DDAP02Body field name is also read as a column name, so the result set must
				// carry a column for every field; NULL values become empty strings.
				String[] cols = DDAP02Body.getAllFields();
				
				DDAP02Body dFile = new DDAP02Body();
				
				for (int i=0; i<cols.length; i++) {
					dFile.setField(cols[i], NullTK.checkNull(rs.getString(cols[i]), ""));
				}
				
				bw.write(new String(dFile.generate()));
				bw.write("\r\n");
				
			}
			
			// The writer must be closed before FooterAppender reads the file, so that every body
			// line is flushed and counted.
			FileIoTK.closeWriter(bw);
			
			/*
			 * Footer
			 */
			FooterAppender anAppender = new FooterAppender();
			anAppender.setSourceFile(achp02File);
			anAppender.countFooterSummary();
			
			DDAP02Footer aFooter = new DDAP02Footer();
			aFooter.setField("TCOUNT", Long.toString(anAppender.getRecordCount()));
			exportCount = anAppender.getRecordCount();
			
			anAppender.appendFooter(new String(aFooter.generate()));
			
			success = true;
			
		} catch (Exception ex) {
			_loggerStatic.logError("製作ACHP02格式檔失敗;", ex);
		} finally {
			FileIoTK.closeWriter(bw);
		}
		
		return success;
		
	}
	
}
