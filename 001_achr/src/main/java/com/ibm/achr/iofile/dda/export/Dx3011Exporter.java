/*
 * Writes five reference files, each one fixed-format record per CRLF-ended line: current fees per
 * transaction ID, reply codes, import error codes, creditors, and banks allowing post-debit. Each
 * export method opens the target file first; the database-backed ones then run one query in their
 * own DBTransaction on the schema of the SubAPBase given to the constructor, map each row into a
 * format object and write its generated text. Failures propagate to the caller, and the finally
 * blocks close the writer before the result set and transaction.
 */
package com.ibm.achr.iofile.dda.export;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.primitive.NullTK;
import com.ibm.achr.common.util.DateConverter;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.iofile.dda.errorcode.DDAErrorCodeList;
import com.ibm.achr.iofile.dda.finder.ReplyCodeFinder;
import com.ibm.achr.iofile.define.dda.DDABankSDListFromat;
import com.ibm.achr.iofile.define.dda.DDAImportErrorCodeFormat;
import com.ibm.achr.iofile.define.dda.DDAOriginatorListFormat;
import com.ibm.achr.iofile.define.dda.DDAReplyCodeFormat;
import com.ibm.achr.iofile.define.dda.DDATxIDFeeFormat;
import com.ibm.achr.iofile.errorcode.ParseErrorCode;
import com.ibm.achr.iofile.tk.DBAccessTK;
import com.ibm.achr.iofile.tk.FileIoTK;
import com.ibm.achr.iofile.tk.FormatTK;

import java.io.File;
import java.io.FileWriter;
import java.sql.ResultSet;
import java.util.List;

/**
 * 檔案解壓 BackEnd -> Batch 資料表產生檔案輸出 (3011)
 *
 */
public class Dx3011Exporter {

	/**
	 * 作業系統
	 */
	private SubAPBase _subAP = null;

	
	/**
	 * Keeps the SubAPBase whose schema name every database-backed export uses.
	 */
	public Dx3011Exporter(SubAPBase subAPBase) {
		_subAP = subAPBase;
	}
	
	
	/**
	 * 產生 代收付業務別費率 檔案
	 * @param distFile 輸出檔案
	 * @throws Exception 產生失敗
	 */
	public void doExportDDATxFee (File distFile) throws Exception {
		
		/*
		 * 取得系統日期 (民國)
		 */
		String rocToday = DateConverter.getRocToday();
		
		/*
		 * 各 TXID 取生效日不晚於本日之最新一筆費率
		 */
		StringBuffer sql = new StringBuffer();
		// The first CTE keeps fee rows whose ENABLE_DATE is not after today's ROC date, compared
		// as strings; the second keeps, for each TXID, the row with the latest such date. For
		// example, a TXID with rows dated A < B <= today < C exports only B's row, and a TXID
		// whose rows are all dated after today is left out. The left join keeps a TXID missing
		// from ACH_TXID, which is then written with an empty name.
		sql.append("\r\n").append("-- 計算費率")
	    	.append("\r\n").append("with MatchFeeItem as (")
		    .append("\r\n").append(" select TXID, ENABLE_DATE")
		    .append("\r\n").append("   from DDA_FEE")
		    .append("\r\n").append("  where TXID in (select distinct TXID from DDA_FEE)")
		    .append("\r\n").append("    and ENABLE_DATE <= '").append(rocToday).append("'")
		    .append("\r\n").append("), ")
		    .append("\r\n").append("FeeList as (")
		    .append("\r\n").append(" select TXID, ENABLE_DATE, FEE_TOTAL, FEE_TCH, FEE_RBANK, FEE_DESC")
		    .append("\r\n").append("   from DDA_FEE")
		    .append("\r\n").append("  where (TXID, ENABLE_DATE) in ")
		    .append("\r\n").append("   (select TXID, max(ENABLE_DATE) as ENABLE_DATE ")
		    .append("\r\n").append("\t   from MatchFeeItem ")
		    .append("\r\n").append("     group by TXID)")
		    .append("\r\n").append(") ")
		    .append("\r\n").append("select t.TXID, tx.TXID_NAME, ENABLE_DATE, FEE_TOTAL, FEE_TCH, FEE_RBANK, FEE_DESC ")
		    .append("  from FeeList as t ")
		    .append("\r\n").append("  left join ACH_TXID as tx on tx.TXID = t.TXID ")
		    .append("\r\n").append("  order by TXID, ENABLE_DATE")
		    .append("\r\n");

		
		DBTransaction dbTx = null;
		ResultSet rs = null;
		FileWriter fWriter = null;
		
		try {
			
			// The file is created or truncated before the query runs, so a query failure leaves it
			// empty or partly written.
			fWriter = new FileWriter(distFile);
			
			/*
			 * 整理 resultSet
			 */
			dbTx = new DBTransaction(_subAP.getDBSchema().getSchemaName());
			rs = dbTx.executeQuery(sql.toString());
			
			// An empty result leaves a zero-length file, since nothing is written outside the
			// loop.
			while (rs.next()) {
				
				DDATxIDFeeFormat dx02File = new DDATxIDFeeFormat();
				
				dx02File.setField("TXID", NullTK.checkNull(rs.getString("TXID"), ""));
				dx02File.setField("TXID_NAME", NullTK.checkNull(rs.getString("TXID_NAME"), ""));
				dx02File.setField("ENABLE_DATE", NullTK.checkNull(rs.getString("ENABLE_DATE"), ""));
				// A null fee column, or a null result from removeDecimalPoint, ends up as an empty
				// field through checkNull.
				dx02File.setField("FEE_TOTAL", NullTK.checkNull(FormatTK.removeDecimalPoint(rs.getString("FEE_TOTAL"), 7, 2), ""));
				dx02File.setField("FEE_TCH", NullTK.checkNull(FormatTK.removeDecimalPoint(rs.getString("FEE_TCH"), 7, 2), ""));
				dx02File.setField("FEE_RBANK", NullTK.checkNull(FormatTK.removeDecimalPoint(rs.getString("FEE_RBANK"), 7, 2), ""));
				dx02File.setField("FEE_DESC", NullTK.checkNull(rs.getString("FEE_DESC"), ""));
				
				fWriter.write(new String(dx02File.generate()));
				fWriter.write("\r\n");
				
			}
			
		} finally {
			
			// The writer is closed first, then the result set and transaction, on normal exit and
			// on exceptions alike.
			FileIoTK.closeWriter(fWriter);
			
			DBAccessTK.closeResultSet(rs);
			DBAccessTK.closeDBTransaction(dbTx);
		}
		
	}

	/**
	 * 產生 代收付回應代碼對照檔
	 * @param distFile 輸出檔案
	 * @throws Exception 產生失敗
	 */
	public void doExportDDAReplyCode (File distFile) throws Exception {
		
		// The reply-code query comes from ReplyCodeFinder, so the columns read below must match
		// what that SQL selects.
		String sql = ReplyCodeFinder.getQueryAllSQL();
		
		DBTransaction dbTx = null;
		ResultSet rs = null;
		FileWriter fWriter = null;
		
		try {
			
			fWriter = new FileWriter(distFile);
			
			/*
			 * 整理 resultSet
			 */
			dbTx = new DBTransaction(_subAP.getDBSchema().getSchemaName());
			rs = dbTx.executeQuery(sql);
			
			while (rs.next()) {
				
				DDAReplyCodeFormat dx03File = new DDAReplyCodeFormat();
				
				// Each column passes through NullTK.checkNull, so SQL NULL reaches the format as
				// an empty string.
				dx03File.setField("REPLY_CODE", NullTK.checkNull(rs.getString("REPLY_CODE"), ""));
				dx03File.setField("REPLY_DESC", NullTK.checkNull(rs.getString("REPLY_DESC"), ""));
				// The ALLOW_DDA_* columns are written under the shorter ALLOW_* field names of the
				// format.
				dx03File.setField("ALLOW_A", NullTK.checkNull(rs.getString("ALLOW_DDA_A"), ""));
				dx03File.setField("ALLOW_D", NullTK.checkNull(rs.getString("ALLOW_DDA_D"), ""));
				dx03File.setField("ALLOW_O", NullTK.checkNull(rs.getString("ALLOW_DDA_O"), ""));
				dx03File.setField("ALLOW_H", NullTK.checkNull(rs.getString("ALLOW_DDA_H"), ""));
				dx03File.setField("ALLOW_E", NullTK.checkNull(rs.getString("ALLOW_DDA_E"), ""));
				dx03File.setField("ALLOW_M", NullTK.checkNull(rs.getString("ALLOW_DDA_M"), ""));
				
				fWriter.write(new String(dx03File.generate()));
				fWriter.write("\r\n");
				
			}
			
		} finally {
			
			FileIoTK.closeWriter(fWriter);
			
			DBAccessTK.closeResultSet(rs);
			DBAccessTK.closeDBTransaction(dbTx);
		}
		
	}
	
	/**
	 * 產生 代收付媒體檔匯入錯誤清單
	 * @param distFile 輸出檔案
	 * @throws Exception 產生失敗
	 */
	public void doExportDDAImportErrorCode (File distFile) throws Exception {
		
		/* 
		 * 取得錯誤碼
		 */
		DDAErrorCodeList errorCodeList = DDAErrorCodeList.getInstance();
		// No database access here: the lines come from the singleton error-code list, one per
		// report code in list order, and an empty list yields an empty file.
		List<ParseErrorCode> reportErrorCodes = errorCodeList.listReportErrorCodes();
		
		FileWriter fWriter = null;
		
		try {
			
			fWriter = new FileWriter(distFile);
			
			for (ParseErrorCode errorCode : reportErrorCodes) {
				
				DDAImportErrorCodeFormat	dx04File = new DDAImportErrorCodeFormat();
				
				// Code and description are passed as returned, without the null-to-empty
				// conversion the database exports use.
				dx04File.setField("ERR_CODE", errorCode.getErrorCode());
				dx04File.setField("ERR_DESC", errorCode.getErrorDesc());
				
				fWriter.write(new String(dx04File.generate()));
				fWriter.write("\r\n");
				
			}
			
		} finally {
			
			FileIoTK.closeWriter(fWriter);
			
		}
		
	}

	/**
	 * 產生 債權人清單
	 * @param distFile 輸出檔案
	 * @throws Exception 產生失敗
	 */
	public void doExportDDACreditorList (File distFile) throws Exception {
		
		/*
		 * 提取所有債權人統編資料
		 */
		StringBuffer sql = new StringBuffer();
		// The outer joins keep originators that have no matching TXID or branch; their TXID_NAME
		// and ORI_BK_NAME then come back NULL and are written empty. Rows come out ordered by
		// ORI_ID.
		sql.append("select ORI_SNM, ORI_ID, ORI_FNM, t.TXID, tx.TXID_NAME, ")
	    	.append("    CNO, ORI_BK_ID, br.BRBK_NAME as ORI_BK_NAME, CONTACT_INFO, START_DATE, ISSUE_DATE, ISSUE_NO ")
		    .append("  from ACH_ORIGINATOR_SD as t ")
		    .append("  left outer join ACH_TXID as tx on t.TXID = tx.TXID ")
		    .append("  left outer join ACH_BRANCH as br on t.ORI_BK_ID = br.BRBK_ID ")
		    .append(" order by ORI_ID ");

		
		DBTransaction dbTx = null;
		ResultSet rs = null;
		FileWriter fWriter = null;
		
		try {
			
			fWriter = new FileWriter(distFile);
			
			/*
			 * 整理 resultSet
			 */
			dbTx = new DBTransaction(_subAP.getDBSchema().getSchemaName());
			rs = dbTx.executeQuery(sql.toString());
			
			while (rs.next()) {
				
				DDAOriginatorListFormat dx05File = new DDAOriginatorListFormat();
				
				dx05File.setField("ORI_ID", NullTK.checkNull(rs.getString("ORI_ID"), ""));
				dx05File.setField("ORI_SNM", NullTK.checkNull(rs.getString("ORI_SNM"), ""));
				dx05File.setField("TXID", NullTK.checkNull(rs.getString("TXID"), ""));
				dx05File.setField("ENABLE_DATE", NullTK.checkNull(rs.getString("ORI_BK_ID"), ""));
				dx05File.setField("ORI_FNM", NullTK.checkNull(rs.getString("ORI_FNM"), ""));
				dx05File.setField("TXID_NAME", NullTK.checkNull(rs.getString("TXID_NAME"), ""));
				dx05File.setField("ORI_BK_NAME", NullTK.checkNull(rs.getString("ORI_BK_NAME"), ""));
				dx05File.setField("CNO", NullTK.checkNull(rs.getString("CNO"), ""));
				dx05File.setField("CONTACT_INFO", NullTK.checkNull(rs.getString("CONTACT_INFO"), ""));
				dx05File.setField("START_DATE", NullTK.checkNull(rs.getString("START_DATE"), ""));
				dx05File.setField("ISSUE_DATE", NullTK.checkNull(rs.getString("ISSUE_DATE"), ""));
				dx05File.setField("ISSUE_NO", NullTK.checkNull(rs.getString("ISSUE_NO"), ""));
				
				fWriter.write(new String(dx05File.generate()));
				fWriter.write("\r\n");
			}
			
		} finally {
			
			FileIoTK.closeWriter(fWriter);
			
			DBAccessTK.closeResultSet(rs);
			DBAccessTK.closeDBTransaction(dbTx);
		}
		
	}

	/**
	 * 產生 事後扣款銀行清單
	 * @param distFile 輸出檔案
	 * @throws Exception 產生失敗
	 */
	public void doExportDDASDBankList (File distFile) throws Exception {
		
		/*
		 * 提取所有啟用事後扣款之分行代號
		 */
		StringBuffer sql = new StringBuffer();
		// The inner join keeps only branches whose bank group has ALLOW_ACHB_SD = 'Y', excluding
		// the group 0000011, and the where clause also requires the branch's own ALLOW_ACHB_N =
		// 'Y'; rows come out ordered by BRBK_ID.
		sql.append("select BRBK_ID, BRBK_NAME ")
		    .append("  from ACH_BRANCH as tBr ")
		    .append("  inner join BANK_GROUP as tBg on tBg.BGBK_ID = tBr.BGBK_ID and tBg.ALLOW_ACHB_SD = 'Y' ")
    		.append("        and tBg.BGBK_ID <> '0000011' ")
		    .append(" where tBr.ALLOW_ACHB_N = 'Y' ")
		    .append(" order by BRBK_ID");

		
		DBTransaction dbTx = null;
		ResultSet rs = null;
		FileWriter fWriter = null;
		
		try {
			fWriter = new FileWriter(distFile);
			
			/*
			 * 整理 resultSet
			 */
			dbTx = new DBTransaction(_subAP.getDBSchema().getSchemaName());
			rs = dbTx.executeQuery(sql.toString());
			
			while (rs.next()) {
				
				DDABankSDListFromat dx06File = new DDABankSDListFromat();
				
				dx06File.setField("BANK_ID", NullTK.checkNull(rs.getString("BRBK_ID"), ""));
				dx06File.setField("BANK_NAME", NullTK.checkNull(rs.getString("BRBK_NAME"), ""));

				fWriter.write(new String(dx06File.generate()));
				fWriter.write("\r\n");
				
			}
			
		} finally {
			
			FileIoTK.closeWriter(fWriter);
			
			DBAccessTK.closeResultSet(rs);
			DBAccessTK.closeDBTransaction(dbTx);
		}
		
	}
}
