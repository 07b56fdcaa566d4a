/*
 * Checks the RCE archive exporters and the cached branch lookup against an in-memory RCEDB built
 * once for the class. The tables give two TCH groups, one dated account row per group, one bank
 * group with a branch, and one master row whose amount has cents. Each backup test makes an
 * RCEBackupArchiveQueryBy for a single day and hands it to an exporter, which writes into a
 * temporary folder. The last two tests expect an exception to reach the caller, so a failed lookup
 * or a failed total does not look like a quiet success.
 */
package com.ibm.achr.iofile.rce.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ibm.achr.common.apconstant.DBSchema;
import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.iofile.backup.RCEBackupArchiveEntry;
import com.ibm.achr.iofile.rce.finder.CachedBranchAttrFinder;

import java.io.File;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RCEArchiveExportersTest {

	/**
	 * The sub-AP "RB" points the exporters and finders at the RCEDB schema created below.
	 */
	private static final SubAPBase SUB_AP = new SubAPBase("RB") {
		public DBSchema getDBSchema() {
			return DBSchema.RCEDB;
		}
	};

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void createTables() throws Exception {
		DBTransaction db = new DBTransaction("RCEDB");
		Statement st = db.getConnection().createStatement();
		// TCH ids 01 and 02 form group G1 and 03 forms G2, so each group's exporter should only
		// reach its own ids.
		st.execute("create table RCE_TCH (TCH_ID varchar(2), TCH_GP varchar(2))");
		st.execute("insert into RCE_TCH values ('01', 'G1')");
		st.execute("insert into RCE_TCH values ('02', 'G1')");
		st.execute("insert into RCE_TCH values ('03', 'G2')");
		// Rows exist for TCH 01 and 03 only. For G1 the only possible result is therefore 01.
		st.execute("create table RCE_ACC (TX_DATE char(8), TCH_ID varchar(2), BANK_ID varchar(7))");
		st.execute("insert into RCE_ACC values ('20240102', '01', '0040018')");
		st.execute("insert into RCE_ACC values ('20240102', '03', '0050011')");
		st.execute("create table BANK_GROUP (BGBK_ID varchar(7), TCH_ID varchar(2), OPBK_ID varchar(7))");
		st.execute("insert into BANK_GROUP values ('0040000', '01', '0040000')");
		st.execute("create table RCE_BRANCH (BRBK_ID varchar(7), BGBK_ID varchar(7))");
		st.execute("insert into RCE_BRANCH values ('0040018', '0040000')");
		st.execute("create table RCE_MASTER (SND_BNO varchar(7), TCH_ID varchar(2), TX_DATE char(8), ACCT_NO varchar(9),"
				+ " CHK_TYPE varchar(2), CHK_NO varchar(7), CHK_AMT decimal(15,2), RTN_DATE char(8), RTN_TYPE char(1),"
				+ " PRN_TCH_ID varchar(2), PRN_BANK varchar(7), RTN_NO varchar(8), RTN_RES varchar(2), ORG_TYPE char(1),"
				+ " P_ID varchar(10), C_ID varchar(8), BIR_DATE char(8), RTN_TCH_ID varchar(2), RTN_BANK varchar(7),"
				+ " PRN_ACCT_NO varchar(14), OUT_CODE varchar(2), NO_DAY char(1), STAT char(1))");
		// Only the listed columns are set. The amount 1000.50 carries cents, which the
		// footer-total test relies on.
		st.execute("insert into RCE_MASTER (SND_BNO, TX_DATE, ACCT_NO, CHK_NO, CHK_AMT, RTN_BANK, STAT)"
				+ " values ('0040000', '20240102', '123456789', '1234567', 1000.50, '0040018', '2')");
		st.close();
		db.releaseTransaction();
	}

	/**
	 * Sets the start and end of the date range to the same day, 20240102, where all the test rows
	 * lie.
	 */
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
		// The second exporter, for G2, is built only to check that building it leaves the first
		// exporter's TCH ids unchanged.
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
		// Only 01 comes back. The row for 03 belongs to G2, which the first exporter must not have
		// picked up.
		assertEquals("01;", tchIds.toString());
	}

	/** A branch-list backup with neither a bank group nor an operating bank is named by the TCH id plus 88888. */
	@Test
	public void backupOfAllBranchesIsNamedByTchId() throws Exception {
		RCEBackupArchiveQueryBy qb = queryBy();
		// Only a TCH id is given: a null group name, and no bank group or operating bank on the
		// query.
		qb.setTchID("01");
		RCEBackupArchiveExporter exporter = new RCEBackupArchiveExporter(SUB_AP, qb, null, true) {
			// HSQLDB 1.8 has no WITH, so the branch list goes in as a derived table instead.
			public String getExportSQL(SubAPBase subAP, RCEBackupArchiveEntry entry, RCEBackupArchiveQueryBy by, boolean brBk) {
				String sql = super.getExportSQL(subAP, entry, by, brBk);
				// The generated SQL is taken to open the branch list at its first '(' and close it
				// at the first CRLF followed by ") ". The text between them becomes a derived
				// table, and the rest of the statement after that point is kept.
				int end = sql.indexOf("\r\n) ");
				return sql.substring(end + 4).replace("BrBkList as tBr", "(" + sql.substring(sql.indexOf('(') + 1, end) + ") as tBr");
			}
		};
		List<File> archives = exporter.doExport(folder.getRoot(), new boolean[] { true, false, false }, true);
		assertEquals(1, archives.size());
		// The first 16 characters are traced as TCH id "01", then "88888", then "_", then the day
		// "20240102": 2+5+1+8.
		assertEquals("0188888_20240102", archives.get(0).getName().substring(0, 16));
	}

	/** A branch lookup whose query fails is reported, not taken for a branch that does not exist. */
	@Test
	public void cachedBranchAttrFinderFailsWhenItsQueryFails() {
		// RCEDB has none of the ACH_BRANCH table the lookup reads, so its query fails and get must
		// throw IllegalStateException.
		CachedBranchAttrFinder finder = new CachedBranchAttrFinder(SUB_AP, 100);
		try {
			finder.get("0040018");
			fail("RCEDB has no ACH_BRANCH table, yet the lookup came back as no such branch");
		} catch (IllegalStateException expected) {
		}
	}

	/** A file whose footer totals cannot be made fails the export instead of coming back as a success. */
	@Test
	public void exportArchiveFailsWhenAFilesTotalsFail() throws Exception {
		RCEBackupArchiveQueryBy qb = queryBy();
		// Operating bank 0040000 matches the master row's SND_BNO, so that row is the one
		// exported.
		qb.setOpBkID("0040000");
		try {
			// The NumberFormatException raised while totalling the 1000.50 amount is expected to
			// come out of doExport.
			new RCEExportArchiveExporter(SUB_AP, qb).doExport(folder.getRoot(), new boolean[] { true, false, false, false, false });
			fail("a check amount with cents cannot be totalled, yet the export reported success");
		} catch (NumberFormatException expected) {
		}
	}
}
