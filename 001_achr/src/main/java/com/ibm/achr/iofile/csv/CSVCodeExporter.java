/*
 * Writes either SQL query results or an in-memory Rowset to a CSV file, one CRLF-terminated line
 * per row. The instance method opens a DBTransaction on the schema named by the sub-application
 * and runs the SQL. It then lets CSVLineDataComposer turn each ResultSet row into a line. The
 * static method does the same over a Rowset with CSVLineDataComposer2. Both create or truncate the
 * target file before any data is read.
 */
package com.ibm.achr.iofile.csv;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.io.IOBaseException;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.database.core.SQLCoreException;
import com.ibm.achr.iofile.tk.DBAccessTK;
import com.ibm.achr.iofile.tk.FileIoTK;
import com.ibm.achr.swing.rowset.Rowset;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.ResultSet;

public class CSVCodeExporter {

	private SubAPBase _subAP = null;

	public CSVCodeExporter(SubAPBase subAP) {
		_subAP = subAP;
	}

	public void export(String sql, File fileTarget) throws IOException, SQLCoreException, IOBaseException {
		DBTransaction dbt = null;
		ResultSet rset = null;
		FileWriter fw = null;
		try {
			// 讀取資料，寫入檔案
			fw = new FileWriter(fileTarget);
			dbt = new DBTransaction(_subAP.getDBSchema().getSchemaName());
			rset = dbt.executeQuery(sql);
			CSVLineDataComposer cbc = new CSVLineDataComposer();
			cbc.setDataSource(rset);
			while (cbc.next()) {
				fw.write(cbc.getCSVData(true));
			}
		} finally {
			// Runs even when the query or a write fails, so the file and database handles are
			// released; fw, rset or dbt may still be null if an earlier step threw.
			FileIoTK.closeWriter(fw);
			DBAccessTK.closeResultSet(rset);
			DBAccessTK.closeDBTransaction(dbt);
		}
	}

	/**
	 * 傳入Rowset物件，產生CSV檔案
	 * 
	 * @param rowset
	 * @param fileTarget
	 * @throws IOException
	 */
	public static void export(Rowset rowset, File fileTarget) throws IOException {
		FileWriter fw = null;
		try {
			// 讀取資料，寫入檔案
			fw = new FileWriter(fileTarget);
			CSVLineDataComposer2 cbc = new CSVLineDataComposer2();
			cbc.setDataSource(rowset);
			while (cbc.next()) {
				fw.write(cbc.getCSVData(true));
			}
		} finally {
			FileIoTK.closeWriter(fw);
		}
	}

}
