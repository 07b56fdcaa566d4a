/*
 * Handles return lines for the same import loop. Instead of inserting, importRecord updates RCODE
 * and RDATE on the existing type-N PREDATA row that matches sequence, CID, date and paying bank.
 * The affected-row count is mapped to the loop's codes: one row gives -2, none gives -3, and more
 * than one keeps -1 with a warning.
 */
package com.minevel.codetrans.common.iofile.achp02.db;

import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.database.core.SQLCoreException;
import com.ibm.achr.iofile.dda.parsing.ACHP02ParsingRecord;

import java.sql.SQLException;

/**
 * 提回
 *
 */
public class DDACHR02TchDBImporter extends DDAbstractACHP02DBImporter<DDACHTchDbRecord>{
	private Logger _logger = LoggerFactory.getLogger(DDACHP02TchDBImporter.class);
	
	public DDACHR02TchDBImporter(DBTransaction dbTx){
		_dbTx = dbTx;
	}

	public void initialize()
			throws SQLCoreException, SQLException {

	}	

	public DDACHTchDbRecord newDbRecord(ACHP02ParsingRecord ddaParsingRecord) {

		return new DDACHTchDbRecord(ddaParsingRecord.getACHP02Record());
	}

	public int importRecord(DDACHTchDbRecord dbRecord) throws Exception {
		int iResult = -1;
		
		try {					
			StringBuffer sb = new StringBuffer();
			
			// The key uses the same transforms as the insert path (SEQ zero-padded to six, CID
			// trimmed) so it finds rows written by DDACHP02TchDBImporter; BATNO is not part of the
			// match. RDATE comes from R_TX_DATE, which doImport sets only for R-type lines.
			sb.append("update PREDATA set ") 				
				.append("RCODE='").append(sqlLiteral(dbRecord.getCP_RCODE())).append("',")
				.append(" RDATE='").append(sqlLiteral(dbRecord.getR_TX_DATE())).append("'")
				.append(" where SEQ ='").append(sqlLiteral(StringTK.leftPad(dbRecord.getCP_SEQ(),6,"0"))).append("'")
				.append(" and CID ='").append(sqlLiteral(dbRecord.getCP_CID().trim())).append("'")
				.append(" and DATE ='").append(sqlLiteral(dbRecord.getCP_DATE())).append("'")
				.append(" and PBANK ='").append(sqlLiteral(dbRecord.getCP_PBANK())).append("'")
				.append(" and TYPE ='N'"); // 限定提回為N檔
			
			int iUpdResult = _dbTx.executeUpdate(sb.toString());
			
			if (iUpdResult == 1 ) {
				// 該T檔下, 只可有一筆可提回
				iResult = -2;				
			} else if (iUpdResult == 0) {
				// 該回應筆在PREDATA不存在; 需放到對帳檔
				iResult = -3;						
			} else {
				// iUpdResult != 1 or 0
				// 更新筆數<> 1 代表多重提回
				_logger.logWarn(dbRecord.getBatchNo()
						+ "; 更新筆數<> 1" + "; cnt=" + iUpdResult); 
			}						
		} catch (Exception e) {
			_logger.logError(dbRecord.getKey() + "更新交易明細 失敗; ", e);
			// Any failure is logged with the record key and rethrown, so doImport rolls the
			// transaction back and marks the import failed.
			throw e;
		}
		
		return iResult;
	}
	
	public void release(){
		_dbTx.releaseTransaction();
	}

	private static String sqlLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
	@Override
	public ImportSourceType getImportSourceType() {
		return ImportSourceType.TCH_DELEGATE_IMPORT;
	}
}
