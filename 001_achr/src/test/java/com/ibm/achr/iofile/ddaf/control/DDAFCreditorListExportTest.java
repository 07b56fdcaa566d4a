/*
 * Checks the DDAF creditor list export against one originator row and its TXID name in BANKDB.
 * Export_D3011 writes into an empty temporary folder, so the single file listed there is the
 * export. Each field of the line is quoted and comma-separated, with the TXID's name and then the
 * currency placed after the TXID.
 */
package com.ibm.achr.iofile.ddaf.control;

import static org.junit.Assert.assertEquals;

import com.ibm.achr.database.core.DBTransaction;

import java.io.File;
import java.nio.file.Files;
import java.sql.Statement;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DDAFCreditorListExportTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** The creditor list carries each originator's currency right after the TXID name, as the fee list does. */
	@Test
	public void creditorListWritesTheCurrency() throws Exception {
		DBTransaction db = new DBTransaction("BANKDB");
		Statement st = db.getConnection().createStatement();
		st.execute("create table DDAF_ACH_TXID (TXID varchar(3), TXID_NAME varchar(20))");
		st.execute("create table DDAF_ACH_ORIGINATOR_SD (ORI_SNM varchar(8), ORI_ID varchar(10), ORI_FNM varchar(20), TXID varchar(3),"
				+ " CURR_CODE varchar(3), CNO varchar(10), ORI_BK_ID varchar(7), CONTACT_NM varchar(10), CONTACT_TEL varchar(10),"
				+ " ENABLE_DATE char(8), ISSUE_DATE char(8), ISSUE_NO varchar(10))");
		// TXID 901's name "Fee" comes from this table, so the exported line holds a value that is
		// not in the originator row.
		st.execute("insert into DDAF_ACH_TXID values ('901', 'Fee')");
		st.execute("insert into DDAF_ACH_ORIGINATOR_SD values ('00400001', '12345675', 'Acme', '901', 'USD', 'C1', '0040018',"
				+ " 'Lee', '021234', '01130102', '01130101', 'N1')");
		st.close();
		db.releaseTransaction();

		// No file list is returned here, so the test finds the output by listing the folder, which
		// holds nothing else.
		new Export_D3011("BANKDB").detertmine(Export_D3011.ddafCreditorList, folder.getRoot().getPath());

		File[] files = folder.getRoot().listFiles();
		assertEquals(1, files.length);
		// The enable date stored as '01130102' is written as "20240102", while the issue date
		// '01130101' is written as stored.
		assertEquals(Arrays.asList("\"00400001\",\"12345675\",\"Acme\",\"901\",\"Fee\",\"USD\",\"C1\",\"0040018\",\"Lee\","
				+ "\"021234\",\"20240102\",\"01130101\",\"N1\""),
				Files.readAllLines(files[0].toPath()));
	}
}
