/*
 * Checks the DDAF daily fee export for a bank group whose id holds a single quote. The group, its
 * branch and one fee row are built in BANKDB. Export_D1005 then runs for that day, group and
 * operating bank. The test checks the file name and the one fixed-width line written.
 */
package com.ibm.achr.iofile.ddaf.control;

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

public class DDAFDailyFeeExportTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** A bank group whose id holds a quote gets its day's fee line like any other. */
	@Test
	public void dailyFeeFileOfBankGroupWithQuoteInId() throws Exception {
		DBTransaction db = new DBTransaction("BANKDB");
		Statement st = db.getConnection().createStatement();
		st.execute("create table DDAF_BANK_GROUP (BGBK_ID varchar(7), OPBK_ID varchar(7))");
		st.execute("create table DDAF_ACH_BRANCH (BRBK_ID varchar(7), BGBK_ID varchar(7))");
		st.execute("create table DDAF_FEE_DAILY_SUM (TX_DATE char(8), FEE_BRBK_ID varchar(7), CID varchar(10), TXID varchar(3),"
				+ " ADMARK char(1), SND_R_OK_CNT integer, SUM_FEE_GET decimal(10,2), RCV_R_OK_CNT integer, SUM_FEE_PAY decimal(10,2))");
		// In SQL the doubled quote stores the id as 004'000. The export is handed that raw id
		// below, so any query it builds from the id has to cope with the quote.
		st.execute("insert into DDAF_BANK_GROUP values ('004''000', '0040000')");
		st.execute("insert into DDAF_ACH_BRANCH values ('0040018', '004''000')");
		st.execute("insert into DDAF_FEE_DAILY_SUM values ('01130102', '0040018', '12345675', '401', 'A', 2, 6.00, 0, 0)");
		st.close();
		db.releaseTransaction();

		// The arguments are the export kind, the day "01130102", the group id with its quote, the
		// operating bank "0040000" and the output folder.
		List<File> files = new Export_D1005("BANKDB").detertmine(Export_D1005.ddafFeeDailySum, "01130102", "004'000", "0040000",
				folder.getRoot().getPath());

		assertEquals(1, files.size());
		// The name is the day written as "20240102", then the operating bank, then "_DF.ddaf".
		assertEquals("20240102_0040000_DF.ddaf", files.get(0).getName());
		List<String> lines = Files.readAllLines(files.get(0).toPath(), StandardCharsets.UTF_8);
		assertEquals(1, lines.size());
		// Traced: day 20240102, branch, CID padded to ten, TXID 401, ADMARK A, count 2 as
		// "000002", fee 6.00 as cents "00000600" in eight digits, then zero receive count and zero
		// pay fee.
		assertEquals("20240102" + "0040018" + "12345675  " + "401" + "A" + "000002" + "00000600" + "000000" + "00000000", lines.get(0));
	}
}
