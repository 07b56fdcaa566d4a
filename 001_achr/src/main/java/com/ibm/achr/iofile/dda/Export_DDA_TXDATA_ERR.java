/*
 * Exports error records of DDA transactions for a date range to comma-separated files, one per
 * bank group and transaction date. The constructor reads the filters and folder from the map,
 * derives the processing type, and runs export at once. export joins transaction rows to their
 * error rows on six key columns, then groups output rows by a key change, naming each file
 * T_B_TE.dbk.
 */
package com.ibm.achr.iofile.dda;

import com.ibm.achr.common.io.FileTK;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.report.common.ReportUtil;

import java.io.File;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.Map;

public class Export_DDA_TXDATA_ERR {

	private String DBconfig = null;
	private DBTransaction dbTx = null;
	private ResultSet result = null;
	
	private StringBuilder sbSQL = null;
	
	private String TxDateBgn = null;
	private String TxDateEnd = null;
	private String bankid = null;
	private String cp_type = null;
	private String pr_type = null;
	private String opbkid = null;
	
	private String filepath = null;
	private String exportDir = null;
	
	private StringBuilder contenu = null;			
	private ResultSetMetaData rsMeta = null;

	private Logger logger = LoggerFactory.getLogger(Export_DDA_TXDATA_ERR.class);
	
	public Export_DDA_TXDATA_ERR(String DBconfig, Map<String, String> param)
	{
		this.DBconfig = DBconfig;

		TxDateBgn = param.get("TxDateBgn");
		TxDateEnd = param.get("TxDateEnd");
		bankid = param.get("bankid");
		cp_type = param.get("type");
		opbkid = param.get("opbkid");
		
		exportDir = param.get("exportDir");
		
		
		// Type N maps to processing type P; any other type, including null, maps to R.
		if ("N".equals(cp_type))
			pr_type = "P";
		else
			pr_type = "R";
		
		export();
	}
	
	private static String sqlLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
	private void export()
	{
		sbSQL = new StringBuilder();

		sbSQL.append("select A.BGBK_ID,");
		sbSQL.append(" D.TX_DATE,");
		
		sbSQL.append(" E.TX_BATCH_TS,");
		sbSQL.append(" E.CP_SEQ,");
		sbSQL.append(" E.CP_CID,");
		sbSQL.append(" E.CP_DATE,");
		sbSQL.append(" E.CP_PBANK,");
		sbSQL.append(" E.CP_TYPE,");
		sbSQL.append(" E.ERRORS");
		
		sbSQL.append(" from ACH_BRANCH A");
		sbSQL.append(" inner join");
		sbSQL.append(" DDA_TXDATA_N D");
		sbSQL.append(" on A.BRBK_ID = D.CP_PBANK,");
		sbSQL.append(" BANK_GROUP B,");
		sbSQL.append(" DDA_TXDATA_ERR E");
		
		sbSQL.append(" where D.TX_DATE >= '" + sqlLiteral(TxDateBgn) + "'");
		sbSQL.append(" and D.TX_DATE <= '" + sqlLiteral(TxDateEnd) + "'");
		
		// These filters are skipped only for null, so an empty string still adds a filter on an
		// empty value.
		if (opbkid != null)
			sbSQL.append(" and B.OPBK_ID = '" + sqlLiteral(opbkid) + "'");
		if (bankid != null)
			sbSQL.append(" and B.BGBK_ID = '" + sqlLiteral(bankid) + "'");
		
		sbSQL.append(" and B.BGBK_ID = A.BGBK_ID");
		sbSQL.append(" and D.CP_TYPE = '" + sqlLiteral(cp_type) + "'");
		
		// The PR_TYPE condition applies only on the BANKDB connection.
		if ("BANKDB".equals(DBconfig))
			sbSQL.append(" and D.PR_TYPE = '" + sqlLiteral(pr_type) + "'");
		
		sbSQL.append(" and E.TX_BATCH_TS = D.TX_BATCH_TS");
		sbSQL.append(" and E.CP_SEQ = D.CP_SEQ");
		sbSQL.append(" and E.CP_CID = D.CP_CID");
		sbSQL.append(" and E.CP_DATE = D.CP_DATE");
		sbSQL.append(" and E.CP_PBANK = D.CP_PBANK");
		sbSQL.append(" and E.CP_TYPE = D.CP_TYPE");
		
		sbSQL.append(" order by D.TX_DATE,");
		sbSQL.append(" A.BGBK_ID,");
		sbSQL.append(" E.CP_PBANK");
		
		try {
			contenu = new StringBuilder();
			dbTx = new DBTransaction(DBconfig);

			result = dbTx.executeQuery( sbSQL.toString() );
			rsMeta = result.getMetaData();
			int totalColumns = rsMeta.getColumnCount();

			String oldKey = null, newKey = null;
			// Rows are sorted by date and then bank group. A key change flushes the previous group
			// to filepath, which still names that group because it is set at the end of each
			// iteration.
			while (result.next()){
				String bgbkid = result.getString(1);
				String txdate = result.getString(2);
				
				if ( result.getRow()==1 )
					oldKey = bgbkid + txdate;
					
				if( !oldKey.equals(bgbkid + txdate) ) {
					FileTK.writeStringToFile(new File(filepath), new String(contenu), null);
					contenu = new StringBuilder();
				}
				
				// Column 1 (BGBK_ID) only drives the key and file name; the other columns are
				// joined by commas without CSV formatting.
				for(int i=1; i<=totalColumns; i++){
					if (i != 1)
						contenu.append( result.getString(i) );
					if (i != 1 && i != totalColumns)
						contenu.append(",");
				}
				contenu.append("\r\n");
				oldKey = bgbkid + txdate;
				
				filepath = exportDir + File.separator +  txdate + "_" + bgbkid + "_TE" + ".dbk";
			}

			/*最後一筆輸出*/
			if (contenu != null && contenu.length() != 0) {
				FileTK.writeStringToFile(new File(filepath), new String(contenu), null);
			}
			contenu = null;
		}
		catch (Exception e) {
			logger.logError("Exception", e);
			throw new RuntimeException(e);
		}
		finally {
			// Releases both the transaction and the result set held in fields.
			ReportUtil.release(dbTx, result);			
		}
	}
}
