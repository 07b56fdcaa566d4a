package com.ibm.achr.iofile.rce.backup;

import static org.junit.Assert.assertEquals;

import com.ibm.achr.common.apconstant.DBSchema;
import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.iofile.backup.RCEBackupArchiveEntry;

import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.BeforeClass;
import org.junit.Test;

public class RCEArchiveExportersTest {

	private static final SubAPBase SUB_AP = new SubAPBase("RB") {
		public DBSchema getDBSchema() {
			return DBSchema.RCEDB;
		}
	};

	@BeforeClass
	public static void createTables() throws Exception {
		DBTransaction db = new DBTransaction("RCEDB");
		Statement st = db.getConnection().createStatement();
		st.execute("create table RCE_TCH (TCH_ID varchar(2), TCH_GP varchar(2))");
		st.execute("insert into RCE_TCH values ('01', 'G1')");
		st.execute("insert into RCE_TCH values ('02', 'G1')");
		st.execute("insert into RCE_TCH values ('03', 'G2')");
		st.execute("create table RCE_ACC (TX_DATE char(8), TCH_ID varchar(2), BANK_ID varchar(7))");
		st.execute("insert into RCE_ACC values ('20240102', '01', '0040018')");
		st.execute("insert into RCE_ACC values ('20240102', '03', '0050011')");
		st.close();
		db.releaseTransaction();
	}

	private static RCEBackupArchiveQueryBy queryBy() {
		RCEBackupArchiveQueryBy qb = new RCEBackupArchiveQueryBy();
		qb.setTxDateBgn("20240102");
		qb.setTxDateEnd("20240102");
		return qb;
	}

	/** An exporter made for one TCH group still reads that group's rows after one for another group is made. */
	@Test
	public void backupExporterKeepsItsOwnGroupsTchIds() throws Exception {
		RCEBackupArchiveQueryBy qb = queryBy();
		RCEBackupArchiveExporter first = new RCEBackupArchiveExporter(SUB_AP, qb, "G1", false);
		new RCEBackupArchiveExporter(SUB_AP, qb, "G2", false);

		DBTransaction db = new DBTransaction("RCEDB");
		Statement st = db.getConnection().createStatement();
		ResultSet rs = st.executeQuery(first.getExportSQL(SUB_AP, RCEBackupArchiveEntry.TXDATA_A, qb, false));
		StringBuilder tchIds = new StringBuilder();
		while (rs.next()) {
			tchIds.append(rs.getString("TCH_ID")).append(';');
		}
		rs.close();
		st.close();
		db.releaseTransaction();
		assertEquals("01;", tchIds.toString());
	}
}
