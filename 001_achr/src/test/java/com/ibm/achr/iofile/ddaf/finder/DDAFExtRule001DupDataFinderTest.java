/*
 * Checks that the DDAF finders read the DDAF tables of ACHDB and not the DDA tables of the same
 * shape. The class setup creates both sets. The DDA set is given rows that would change each
 * answer if it were read. One test asks MemberBankGroupFinder and OriginatorSDFastFinder about
 * those rows. The other test feeds ExtRule001DupDataFinder a record that repeats a stored one,
 * then a record that does not. The finders that hold a connection are used between initConnection
 * and releaseConnection, with the release in a finally block.
 */
package com.ibm.achr.iofile.ddaf.finder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.achr.common.apconstant.DBSchema;
import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.iofile.dda.finder.OriginatorSDAttrKey;
import com.ibm.achr.iofile.ddaf.model.DDAFExtRule001Key;
import com.ibm.achr.iofile.ddaf.model.DDAFItemKey;

import java.sql.Statement;

import org.junit.BeforeClass;
import org.junit.Test;

public class DDAFExtRule001DupDataFinderTest {

	/**
	 * The sub-AP "ET" points every finder built from it at the ACHDB schema, where the tables
	 * below are created.
	 */
	private static final SubAPBase SUB_AP = new SubAPBase("ET") {
		public DBSchema getDBSchema() {
			return DBSchema.ACHDB;
		}
	};

	/** Both domains' tables: the DDA rows are there for the ddaf finders to pass over. */
	@BeforeClass
	public static void createTables() throws Exception {
		DBTransaction db = new DBTransaction("ACHDB");
		Statement st = db.getConnection().createStatement();
		st.execute("create table DDAF_BANK_GROUP (BGBK_ID varchar(7), OPBK_ID varchar(7))");
		st.execute("create table DDAF_ACH_BRANCH (BRBK_ID varchar(7), BGBK_ID varchar(7))");
		st.execute("create table DDAF_TXDATA_N (IMP_OPBK_ID varchar(7), PROC_STATE char(1), TX_DATE char(8),"
				+ " CP_SEQ varchar(10), CP_CID varchar(10), CP_DATE char(8), CP_PBANK varchar(7), CP_TYPE char(1),"
				+ " CP_TIX varchar(3), CP_RCLNO varchar(16), CP_RID varchar(10), CP_USERNO varchar(20))");
		st.execute("insert into DDAF_BANK_GROUP values ('0040000', '0040000')");
		st.execute("insert into DDAF_ACH_BRANCH values ('0040018', '0040000')");
		st.execute("insert into DDAF_ACH_BRANCH values ('0040029', '0040000')");
		// The one stored transaction: sequence 0000000001 from branch 0040018 with RID A123456789,
		// which the duplicate test repeats.
		st.execute("insert into DDAF_TXDATA_N values ('0040000', '0', '20240102', '0000000001', '12345675',"
				+ " '20240101', '0040018', 'N', '401', '1234567890123456', 'A123456789', 'U01')");
		st.execute("create table BANK_GROUP (BGBK_ID varchar(7), OPBK_ID varchar(7))");
		// Only the DDA table lists group 0050000 under operating bank 0040000, so a finder reading
		// BANK_GROUP would count it as a member.
		st.execute("insert into BANK_GROUP values ('0050000', '0040000')");
		st.execute("create table ACH_ORIGINATOR_SD (ORI_ID varchar(10), TXID varchar(3), ORI_BK_ID varchar(7),"
				+ " DDA_ALLOW_A char(1), DDA_ALLOW_D char(1), DDA_ALLOW_O char(1), DDA_ALLOW_H char(1), DDA_ALLOW_E char(1))");
		// In the DDA row A is allowed. In the DDAF row A is not allowed and M is, so the allow
		// flags show which table was read.
		st.execute("insert into ACH_ORIGINATOR_SD values ('12345675', '401', '0040018', 'Y', 'N', 'N', 'N', 'N')");
		st.execute("create table DDAF_ACH_ORIGINATOR_SD (ORI_ID varchar(10), TXID varchar(3), ORI_BK_ID varchar(7), DDAF_ALLOW_A char(1),"
				+ " DDAF_ALLOW_D char(1), DDAF_ALLOW_O char(1), DDAF_ALLOW_M char(1), DDAF_ALLOW_H char(1), DDAF_ALLOW_E char(1))");
		st.execute("insert into DDAF_ACH_ORIGINATOR_SD values ('12345675', '401', '0040018', 'N', 'N', 'N', 'Y', 'N', 'N')");
		st.close();
		db.releaseTransaction();
	}

	@Test
	public void readsTheDDAFTablesNotTheDDAOnes() throws Exception {
		// The groups under operating bank 0040000 come from DDAF_BANK_GROUP, which holds only
		// 0040000 itself.
		MemberBankGroupFinder groups = new MemberBankGroupFinder(SUB_AP, "0040000");
		assertTrue(groups.contains("0040000"));
		assertFalse(groups.contains("0050000"));

		OriginatorSDFastFinder finder = new OriginatorSDFastFinder(SUB_AP, 10);
		// The connection is opened before get and released in the finally block, so a failed
		// assertion does not leave it open.
		finder.initConnection();
		try {
			OriginatorSDAttrKey key = new OriginatorSDAttrKey();
			key.lnchrID = "12345675";
			key.txID = "401";
			OriginatorSDFastFinder.OriginatorSDAttr[] attrs = finder.get(key);
			assertEquals(1, attrs.length);
			// M from its own DDAF_ALLOW_M column, A from DDAF_ALLOW_A rather than DDA_ALLOW_A
			assertTrue(attrs[0].isAllow("M"));
			assertFalse(attrs[0].isAllow("A"));
		} finally {
			finder.releaseConnection();
		}
	}

	@Test
	public void tellsADuplicateFromANewRecord() throws Exception {
		ExtRule001DupDataFinder finder = new ExtRule001DupDataFinder(SUB_AP, "0040000");
		finder.initConnection();
		try {
			// another branch of the same bank group sends the same debit again
			DDAFItemKey again = new DDAFItemKey("0000000007", "12345675", "0040029", "20240101", "N");
			// Apart from the RID, the key's fields match the stored row. With RID A123456789 as
			// well, the stored row is reported as the duplicate.
			finder.findDupData(key(again, "A123456789"), again);
			ExtRule001DupDataFinder.DupEntry dup = finder.getDuplicateEntrys().iterator().next();
			// The entry key lists the stored row's sequence, CID, date, branch and type in that
			// order, comma-separated.
			assertEquals("0000000001,12345675,20240101,0040018,N", finder.getDupEntryKey(dup));

			DDAFItemKey other = new DDAFItemKey("0000000008", "12345675", "0040029", "20240101", "N");
			// With RID B223456789 nothing matches. After the miss, getDuplicateEntrys gives null
			// rather than the previous call's entries.
			assertNull(finder.findDupData(key(other, "B223456789"), other));
			assertNull(finder.getDuplicateEntrys());
		} finally {
			finder.releaseConnection();
		}
	}

	/**
	 * Fills every key field except the RID with the stored row's values, so the RID alone decides
	 * a match.
	 */
	private static DDAFExtRule001Key key(DDAFItemKey item, String rid) {
		return new DDAFExtRule001Key(item, "20240102", "401", "1234567890123456", rid, "U01");
	}
}
