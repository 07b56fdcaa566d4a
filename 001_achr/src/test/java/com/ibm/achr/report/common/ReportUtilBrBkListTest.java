/*
 * Checks the SQL that ReportUtil.getBrBkList builds for a single named branch. The test sets up an
 * in-memory HSQLDB with two bank groups under one operating bank and a branch in each. It runs the
 * built query and reads branch id and operating bank name from each row. The result must be the
 * same whether or not the operating bank is also given in the map.
 */
package com.ibm.achr.report.common;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class ReportUtilBrBkListTest {

	/** The branch list of one named branch holds that branch once, with its operating bank's name. */
	@Test
	public void namedBranchGivesOneRow() throws Exception {
		Class.forName("org.hsqldb.jdbcDriver");
		Connection c = DriverManager.getConnection("jdbc:hsqldb:mem:brbklist", "sa", "");
		Statement st = c.createStatement();
		// Both groups have operating bank 0040000, but only group 0040000 is named "OP". The
		// expected name therefore shows the join went through the operating bank and not the
		// branch's own group.
		st.execute("create table BANK_GROUP (BGBK_ID varchar(7), BGBK_NAME varchar(20), BGBK_ATTR char(1),"
				+ " TCH_ID varchar(7), OPBK_ID varchar(7))");
		st.execute("create table ACH_BRANCH (BRBK_ID varchar(7), BRBK_NAME varchar(20), BGBK_ID varchar(7))");
		st.execute("insert into BANK_GROUP values ('0040000', 'OP', '0', '001', '0040000')");
		st.execute("insert into BANK_GROUP values ('0050000', 'BG5', '0', '001', '0040000')");
		st.execute("insert into ACH_BRANCH values ('0040018', 'BR18', '0040000')");
		st.execute("insert into ACH_BRANCH values ('0050011', 'BR11', '0050000')");
		// SupAP, bankid and brbkid are the keys getBrBkList reads here, naming group 0050000 and
		// its branch 0050011.
		Map<String, String> map = new HashMap<String, String>();
		map.put("SupAP", "A");
		map.put("bankid", "0050000");
		map.put("brbkid", "0050011");
		assertEquals("0050011 OP;", rows(st, ReportUtil.getBrBkList(map)));
		// Adding opbkid must not add a second row for the same branch.
		map.put("opbkid", "0040000");
		assertEquals("0050011 OP;", rows(st, ReportUtil.getBrBkList(map)));
		c.close();
	}

	/**
	 * Runs the query and joins each row's branch id and operating bank name, with ';' after each
	 * row, so both row count and content can be compared at once.
	 */
	private static String rows(Statement st, String sql) throws Exception {
		StringBuilder sb = new StringBuilder();
		ResultSet rs = st.executeQuery(sql);
		while (rs.next()) {
			sb.append(rs.getString("BRBK_ID")).append(' ').append(rs.getString("OPBK_NAME")).append(';');
		}
		rs.close();
		return sb.toString();
	}
}
