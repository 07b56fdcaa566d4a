/*
 * Checks the monthly DDA fee export against a small BANKDB. The test builds a bank group, one
 * branch in it and two daily fee rows in January, then runs Export_D1005 for that month and group
 * into a temporary folder. It expects one file holding one fixed-width line for the branch, with
 * the days' counts and fees summed.
 */
package com.ibm.achr.iofile.dda.control;

import static org.junit.Assert.assertEquals;

import com.ibm.achr.database.core.DBTransaction;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Statement;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DDAMonthlyFeeExportTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Two days of one branch's fees in January give one monthly line holding their sums. */
	@Test
	public void monthlyFeeFileSumsTheDaysOfTheMonth() throws Exception {
		// The tables are built through DBTransaction on "BANKDB", the same name the exporter is
		// given below, and the transaction is released before the export runs.
		DBTransaction db = new DBTransaction("BANKDB");
		Statement st = db.getConnection().createStatement();
		st.execute("create table BANK_GROUP (BGBK_ID varchar(7), OPBK_ID varchar(7))");
		st.execute("create table ACH_BRANCH (BRBK_ID varchar(7), BGBK_ID varchar(7))");
		st.execute("create table DDA_FEE_DAILY_SUM (TX_DATE char(8), FEE_BRBK_ID varchar(7), CID varchar(10), TXID varchar(3),"
				+ " SND_R_OK_CNT integer, SUM_FEE_GET decimal(10,2), RCV_R_OK_CNT integer, SUM_FEE_PAY decimal(10,2))");
		st.execute("insert into BANK_GROUP values ('0040000', '0040000')");
		// Branch 0040018 sits under group 0040000, the group passed to the export, so its fee rows
		// are the ones summed.
		st.execute("insert into ACH_BRANCH values ('0040018', '0040000')");
		st.execute("insert into DDA_FEE_DAILY_SUM values ('20240102', '0040018', '12345675', '401', 1, 3.00, 0, 0)");
		st.execute("insert into DDA_FEE_DAILY_SUM values ('20240103', '0040018', '12345675', '401', 2, 6.00, 0, 0)");
		st.close();
		db.releaseTransaction();

		// The arguments are the export kind, the month "202401", the bank group "0040000", an
		// empty string and the output folder.
		List<File> files = new Export_D1005("BANKDB").detertmine(Export_D1005.ddaFeeMonthlySum, "202401", "0040000", "",
				folder.getRoot().getPath());

		assertEquals(1, files.size());
		List<String> lines = Files.readAllLines(files.get(0).toPath(), StandardCharsets.UTF_8);
		assertEquals(1, lines.size());
		// Traced: month 202401, branch 0040018, CID padded to ten with spaces, TXID 401, send
		// count 1+2 as "000003", fee 3.00+6.00 as cents "0000000900" in ten digits, then zero
		// receive count and zero pay fee.
		assertEquals("202401" + "0040018" + "12345675  " + "401" + "000003" + "0000000900" + "000000" + "0000000000", lines.get(0));
	}
}
