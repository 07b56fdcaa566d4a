/*
 * Checks two A1006 exporters, the one in this package and the batch one in the ach package,
 * against tables built in ACHDB. Both must export the row whose paying branch belongs to a bank
 * group and leave out the row whose branch has none. createTables builds the bank group and branch
 * tables and two transaction tables of the same shape, whose rows differ only in P_SCHD;
 * dropTables removes them after all tests. Each result map must name one file and report a count
 * of 1 and an amount of 1,000.
 */
package com.ibm.achr.iofile.ach1.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.achr.common.apconstant.DBSchema;
import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.database.core.DBTransaction;

import java.io.File;
import java.sql.Statement;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class A1006ExporterTest {

	/**
	 * An anonymous SubAPBase whose schema is ACHDB, so the exporter under test reads the tables
	 * built here.
	 */
	private static final SubAPBase SUB_AP = new SubAPBase("AT1") {
		public DBSchema getDBSchema() {
			return DBSchema.ACHDB;
		}
	};

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** ACHDB is shared with the ddaf finder test, which makes its own BANK_GROUP. */
	@BeforeClass
	public static void createTables() throws Exception {
		DBTransaction db = new DBTransaction("ACHDB");
		Statement st = db.getConnection().createStatement();
		// The "if exists" guard keeps this drop from failing when the table is absent; the three
		// other create statements have no such guard.
		st.execute("drop table BANK_GROUP if exists");
		st.execute("create table BANK_GROUP (BGBK_ID varchar(7), OPBK_ID varchar(7))");
		st.execute("create table ACH_BRANCH (BRBK_ID varchar(7), BGBK_ID varchar(7))");
		// Group 0040000 lists itself as operating bank, and ACH_BRANCH puts branch 0040018 under
		// it; that link lets the first transaction row, paid by 0040018, find its group.
		st.execute("insert into BANK_GROUP values ('0040000', '0040000')");
		st.execute("insert into ACH_BRANCH values ('0040018', '0040000')");
		// The batch exporter of the ach package reads ACHB_TXDATA of session B, this one ACH1_TXDATA.
		for (String[] table : new String[][] { { "ACH1_TXDATA", "1" }, { "ACHB_TXDATA", "B" } }) {
			// Both tables take P_SCHD from table[1]: "1" for ACH1_TXDATA and "B" for ACHB_TXDATA.
			// The ach1 query below sets schd "1", and the batch query sets none.
			st.execute("create table " + table[0] + " (P_TDATE char(8), P_SCHD char(1), P_TYPE char(1), P_SEQ varchar(6),"
					+ " P_PBANK varchar(7), P_CID varchar(10), P_TTIME varchar(6), P_TXTYPE varchar(2), P_TXID varchar(3),"
					+ " P_PCLNO varchar(14), P_RBANK varchar(7), P_RCLNO varchar(14), P_AMT varchar(10), P_RCODE varchar(2),"
					+ " P_PID varchar(10), P_SID varchar(6), P_PDATE varchar(8), P_PSEQ varchar(6), P_PSCHD varchar(1),"
					+ " P_CNO varchar(20), P_NOTE varchar(20), P_FILLER varchar(12), P_STAT char(1))");
			// The second row's paying branch 0990011 is in no bank group.
			st.execute("insert into " + table[0] + " values ('20240102', '" + table[1] + "', 'N', '1', '0040018', '12345675', '',"
					+ " 'SD', '101', '1', '0050011', '2', '1000', '00', '', '', '', '', '', '', '', '', '2')");
			// This 2000 row is paid by 0990011, which ACH_BRANCH doesn't list; if it were
			// exported, the count would be 2 and the amount 3,000.
			st.execute("insert into " + table[0] + " values ('20240102', '" + table[1] + "', 'N', '2', '0990011', '12345675', '',"
					+ " 'SD', '101', '1', '0050011', '2', '2000', '00', '', '', '', '', '', '', '', '', '2')");
		}
		st.close();
		db.releaseTransaction();
	}

	@AfterClass
	public static void dropTables() throws Exception {
		DBTransaction db = new DBTransaction("ACHDB");
		Statement st = db.getConnection().createStatement();
		st.execute("drop table BANK_GROUP");
		st.execute("drop table ACH_BRANCH");
		st.execute("drop table ACH1_TXDATA");
		st.execute("drop table ACHB_TXDATA");
		st.close();
		db.releaseTransaction();
	}

	/** With no export unit, a row whose branch has no bank group is left out and the grouped row is exported. */
	@Test
	public void rowWithoutBankGroupDoesNotStopTheExportOfAllUnits() throws Exception {
		A1006QueryBy qb = new A1006QueryBy();
		qb.setMode("p");
		qb.setTxDate("20240102");
		qb.setSchd("1");
		qb.setByCId("1");
		qb.setTxType("1");
		// The ach1 export writes to the temporary folder's root, and the batch export below gets a
		// new subfolder, so each result lists only its own file.
		assertExportedGroupedRowOnly(new A1006Exporter(SUB_AP, qb).doExport(folder.getRoot()));

		// Fully qualified because the batch exporter and its query class have the same simple
		// names as this package's classes.
		com.ibm.achr.iofile.ach.export.A1006QueryBy batchQb = new com.ibm.achr.iofile.ach.export.A1006QueryBy();
		batchQb.setMode("p");
		batchQb.setTxDate("20240102");
		batchQb.setByCId("1");
		batchQb.setTxType("1");
		SubAPBase batchAP = new SubAPBase("ATB") {
			public DBSchema getDBSchema() {
				return DBSchema.ACHDB;
			}
		};
		assertExportedGroupedRowOnly(new com.ibm.achr.iofile.ach.export.A1006Exporter(batchAP, batchQb).doExport(folder.newFolder()));
	}

	private static void assertExportedGroupedRowOnly(Map result) {
		// The result map is raw, so the file list is an unchecked cast.
		List<File> files = (List<File>) result.get("EXPORT_FILES");
		assertEquals(1, files.size());
		// The prefix is the date, the group 0040000 rather than branch 0040018, the CID 12345675,
		// then P_TYPE N joined to P_TXTYPE SD; the name is the failure message.
		assertTrue(files.get(0).getName(), files.get(0).getName().startsWith("20240102_0040000_12345675_NSD_"));
		assertEquals("1", result.get("count"));
		// Count and amount come back as strings, and the amount carries a thousands separator:
		// 1000 stored as text becomes "1,000".
		assertEquals("1,000", result.get("amount"));
	}
}
