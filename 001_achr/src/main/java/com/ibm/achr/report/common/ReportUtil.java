/*
 * Static helpers for the reporting layer. Some methods build SQL text for bank, branch and
 * clearing-group lists. Others run queries through DBTransaction and pass the ResultSet or a Swing
 * table model to JasperReports to fill and export PDF or XLS. The rest derive exchange-date bounds
 * from ACH_TX_DATE. Every method that opens a DBTransaction closes its ResultSet and releases the
 * transaction through release in a finally block. Most catch and log exceptions and return null,
 * empty or partial results, while the export methods rethrow as JRException. Several methods write
 * derived values such as TW_DATE, REPORT_DATE, RCODE_TEXT, title and ERROR_CODE1-3 into the
 * caller's parameter map, which then goes into the report fill.
 */
package com.ibm.achr.report.common;

import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.primitive.ClassTK;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.common.util.DateConverter;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.iofile.errorcode.ErrorCodeList;
import com.ibm.achr.iofile.errorcode.ParseErrorCode;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.table.DefaultTableModel;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRTableModelDataSource;
import net.sf.jasperreports.engine.export.JRXlsExporter;
import net.sf.jasperreports.engine.export.JRXlsExporterParameter;

public class ReportUtil {

	/**
	 * Shared by every method here to log caught exceptions and, in executeReport, the SQL that was
	 * run.
	 */
	private static Logger logger =  LoggerFactory.getLogger(ReportUtil.class);

	/**
	 * Separates the start and end of a date range in the "date" parameter, and is reused as the
	 * separator in the formatted range that getReportDate returns; split treats it as a regex,
	 * where "~" has no special meaning.
	 */
	public static final String DateRangeDelimiter = "~";

	/**
	 * Runs the getTchID query anew on each call and wraps its "ID：NAME" strings as combo-box items
	 * in query order.
	 */
	public static DefaultComboBoxModel getTchComboBox(final String prefix, final String schd) {
		List<?> l = null;
		return new DefaultComboBoxModel( getTchID(prefix, schd).toArray());
	}

	/**
	 * Schedule codes A, D and E read ACH_TCH, and every other value, null included, reads RCE_TCH;
	 * M further keeps only rows whose TCH_ID equals TCH_GP.
	 */
	public static List<String> getTchID(final String prefix, final String schd) {
		DBTransaction t = null;
		ResultSet rs = null;
		StringBuilder sbSQL = new StringBuilder();
		List<String> lst = new ArrayList<String>();

		 sbSQL.append("select TCH_ID, TCH_NAME");

		if ("A".equals(schd) || "D".equals(schd) ||"E".equals(schd)) {

			sbSQL.append(" from ACH_TCH");
		} else {

			sbSQL.append(" from RCE_TCH");
		}

		if ("M".equals(schd)) {

			sbSQL.append(" where TCH_ID = TCH_GP");
		}

		sbSQL.append(" order by TCH_ID");

		try {

			t = new DBTransaction(prefix);
			rs = t.executeQuery(sbSQL.toString());

			while(rs.next()) {

				// Each entry joins the trimmed ID and name with a full-width colon, for example
				// "001：NAME"; a null column would throw here and end the loop, and the rows read
				// so far are still returned.
				lst.add(rs.getString("TCH_ID").trim() + "：" + rs.getString("TCH_NAME").trim() );
			}
		} catch (Exception e) {

			logger.logError("Exception", e);
		} finally {

			release(t, rs);
		}

		return lst;
	}

	/**
	 * 取得Branch List SQL
	 *
	 * @param condition
	 * @return
	 */
	public static String getBrBkList(Map<String, String> condition) {

		// Only builds and returns SQL text; nothing is executed. Which WHERE clause is appended
		// depends on which of the three keys are present (non-null) in the map.
		String opbkid = condition.get("opbkid");
		String bankid = condition.get("bankid");
		String brbkid = condition.get("brbkid");
		String schd = condition.get("SupAP");

		StringBuilder sbSQL = new StringBuilder();

		sbSQL.append(" select BG1.BGBK_ID, BG1.BGBK_NAME, BG1.BGBK_ATTR, BG1.TCH_ID,");
		sbSQL.append(" BR.BRBK_ID, BR.BRBK_NAME, BG1.OPBK_ID, BG2.BGBK_NAME as OPBK_NAME");

		// SupAP picks the branch table set: A or D gives ACH tables, M or R gives RCE tables, E
		// gives DDAF tables.
		if ("A".equals(schd) || "D".equals(schd)) {

			sbSQL.append(" from ACH_BRANCH BR, BANK_GROUP BG1, BANK_GROUP BG2");
		}

		if ("M".equals(schd) || "R".equals(schd)) {

			sbSQL.append(" from RCE_BRANCH BR, BANK_GROUP BG1, BANK_GROUP BG2");
		}
		if ("E".equals(schd)) {

			sbSQL.append(" from DDAF_ACH_BRANCH BR, DDAF_BANK_GROUP BG1, DDAF_BANK_GROUP BG2");
		}

		// With no filter, only attribute 6 is excluded; filtering by opbkid also excludes
		// attribute 5; filtering by bankid applies no attribute filter.
		if (opbkid == null && bankid == null && brbkid == null) {
			sbSQL.append(" where BG1.BGBK_ATTR not in ('6')");
			sbSQL.append(" and BR.BGBK_ID = BG1.BGBK_ID");
			sbSQL.append(" and BG1.OPBK_ID = BG2.BGBK_ID");
		}

		if (opbkid != null && bankid == null && brbkid == null) {
			sbSQL.append(" where BG1.OPBK_ID = '" + escapeLiteral(opbkid) + "'" );
			sbSQL.append(" and BG1.BGBK_ATTR not in ('5', '6')");
			sbSQL.append(" and BR.BGBK_ID = BG1.BGBK_ID");
			sbSQL.append(" and BG1.OPBK_ID = BG2.BGBK_ID");
		}

		// The opbkid test holds whether or not opbkid is set, so any bankid without brbkid selects
		// this branch and opbkid is ignored.
		if (((opbkid != null || opbkid == null) && bankid != null && brbkid == null)) {
			sbSQL.append(" where BG1.BGBK_ID = '" + escapeLiteral(bankid) + "'" );
			sbSQL.append(" and BR.BGBK_ID = BG1.BGBK_ID");
			sbSQL.append(" and BG1.OPBK_ID = BG2.BGBK_ID");
		}

		// A bankid plus brbkid narrows the result to one branch of one bank group; opbkid again
		// has no effect.
		if (((opbkid != null || opbkid == null) && bankid != null && brbkid != null)) {
			sbSQL.append(" where BG1.BGBK_ID = '" + escapeLiteral(bankid) + "'" );
			sbSQL.append(" and BR.BRBK_ID = '" + escapeLiteral(brbkid) + "'" );
			sbSQL.append(" and BR.BGBK_ID = BG1.BGBK_ID");
			sbSQL.append(" and BG1.OPBK_ID = BG2.BGBK_ID");
		}

		return sbSQL.toString();
	}

	/**
	 * 取得Bank Group List SQL
	 *
	 * @param condition
	 * @return
	 */
	public static String getBgBkList(Map<String, String> condition) {

		String opbkid = condition.get("opbkid");
		String bankid = condition.get("bankid");

		// SupAP E switches both aliases to DDAF_BANK_GROUP, and its select list drops CTBK_ACCT
		// and CTBK_ID.
		boolean isDdaf = "E".equals(condition.get("SupAP"));
		String nameBG = "";
		if (isDdaf) {

			nameBG = "DDAF_BANK_GROUP";
		} else {

			nameBG = "BANK_GROUP";
		}

		StringBuilder sbSQL = new StringBuilder();

		sbSQL.append(" select BG1.BGBK_ID, BG1.BGBK_NAME, BG1.BGBK_ATTR,");
		if (isDdaf) {

			sbSQL.append(" BG1.OPBK_ID,");
		} else {

			sbSQL.append(" BG1.CTBK_ACCT, BG1.CTBK_ID, BG1.OPBK_ID,");
		}

		sbSQL.append(" BG2.BGBK_NAME as OPBK_NAME");

		sbSQL.append(" from " + nameBG + " BG1, " + nameBG + " BG2");

		// The same attribute rules as getBrBkList apply: 6 is excluded with no filter, 5 and 6 are
		// excluded under an opbkid filter, and a bankid filter overrides opbkid.
		if (opbkid == null && bankid == null) {
			sbSQL.append(" where BG1.BGBK_ATTR not in ('6')");
			sbSQL.append(" and BG1.OPBK_ID = BG2.BGBK_ID");
		}

		if (opbkid != null && bankid == null) {
			sbSQL.append(" where BG1.OPBK_ID = '" + escapeLiteral(opbkid) + "'" );
			sbSQL.append(" and BG1.BGBK_ATTR not in ('5', '6')");
			sbSQL.append(" and BG1.OPBK_ID = BG2.BGBK_ID");
		}

		if (((opbkid != null || opbkid == null) && bankid != null)) {
			sbSQL.append(" where BG1.BGBK_ID = '" + escapeLiteral(bankid) + "'" );
			sbSQL.append(" and BG1.OPBK_ID = BG2.BGBK_ID");
		}

		return sbSQL.toString();
	}

	/**
	 * 取得Clearing Group List SQL
	 *
	 * @param condition
	 * @return
	 */
	public static String getCgBkList(Map<String, String> condition) {

		boolean isDdaf = "E".equals(condition.get("SupAP"));
		String nameBG = "";
		if (isDdaf) {

			nameBG = "DDAF_BANK_GROUP";
		} else {

			nameBG = "BANK_GROUP";
		}

		String ctbkid = condition.get("ctbkid");
		String bankid = condition.get("bankid");

		StringBuilder sbSQL = new StringBuilder();

		if (isDdaf) {

			sbSQL.append("select BGBK_ID, BGBK_NAME, BGBK_ATTR, TCH_ID");
		} else {

			sbSQL.append("select BGBK_ID, BGBK_NAME, BGBK_ATTR, CTBK_ACCT, CTBK_ID, TCH_ID");
		}

		sbSQL.append(" from " + nameBG );

		// Without bankid, only groups whose BGBK_ID differs from CTBK_ID are listed, which leaves
		// out rows where a group is its own clearing bank.
		if (ctbkid == null && bankid == null) {

			sbSQL.append(" where BGBK_ATTR not in ('5', '6')");
			sbSQL.append(" and BGBK_ID <> CTBK_ID");
		}

		if (ctbkid != null && bankid == null) {
			sbSQL.append(" where CTBK_ID = '" + escapeLiteral(ctbkid) + "'" );
			sbSQL.append(" and BGBK_ID <> CTBK_ID");
			sbSQL.append(" and BGBK_ATTR not in ('5', '6')");

		}

		// A bankid selects that single group with no CTBK_ID or attribute conditions, whether or
		// not ctbkid is given.
		if (((ctbkid != null || ctbkid == null) && bankid != null)) {

			sbSQL.append(" where BGBK_ID = '" + escapeLiteral(bankid) + "'" );
		}

		return sbSQL.toString();
	}

	/**
	 * 執行報表
	 * @param prefix
	 * @param sSQL
	 * @param sType
	 * @param parameter
	 */
	public static void executeReport(String prefix, String sSQL, String sType, Map<String, String> parameter) {

		// Mutates the caller's map: TW_DATE and REPORT_DATE are added before the query runs, and
		// RCODE_TEXT is added only when "rcode" is "true".
		ResultSet rs = null;
		DBTransaction t = null;
		String reportid = "";

		parameter.put("TW_DATE", getTwNowDate()); //民國年 --yyy/mm/dd
		parameter.put("REPORT_DATE", getReportDate(parameter.get("date")));

		try {

			t = new DBTransaction(prefix);

			rs = t.executeQuery(sSQL);

			if ("true".equals(parameter.get("rcode"))) {
				parameter.put("RCODE_TEXT", getRcode(prefix));
			}

			// The ResultSet is still open here because release runs only in finally, after the
			// export has consumed it.
			GenJasperReportUtil.exportReport(sType, parameter, rs);

		} catch (Exception e) {

			// Failures are logged and swallowed, so callers get no signal that the report was not
			// produced.
			logger.logError("Exception", e);
		} finally {

			if (parameter.get("reportid") != null) {
				reportid = parameter.get("reportid") ;
			}

			// Logs the SQL even when the query or export failed, tagged with reportid or an empty
			// tag if none was given.
			logger.logInfo("【" + reportid + " SQL】" + sSQL);

			release(t, rs);
		}
	}

	public static String getTwNowDate() {

		// Reads the converted string as a four-character year, then month and day. Integer.valueOf
		// drops the year's leading zero, so a converted "01130512" becomes "113/05/12".
		String sDate = DateConverter.westToTwCharDate(DateConverter.formatDateTime(new Date(), "yyyy/MM/dd"));
		return Integer.valueOf(sDate.substring(0,4)) + "/" + sDate.substring(4, 6) + "/" + sDate.substring(6, 8);
	}

	/**
	 * Accepts yyyyMMdd, yyyyMMdd plus an exchange-sequence suffix, yyyyMM, or two of these joined
	 * by the delimiter. Any other length yields "", and a null date also yields "".
	 */
	public static String getReportDate(String date) {

		String reportDate = "";

		if(date != null){

			if(date.indexOf(DateRangeDelimiter) > -1) {
				String[] datesplit = date.split(DateRangeDelimiter);
				// The length of the first date alone decides the format for both halves; for
				// example "20240101~20240131" gives "2024年01月01日~2024年01月31日".
				int len = datesplit[0].length();
				if(len >= 8) {
					reportDate = Integer.valueOf(datesplit[0].substring(0, 4)) + "年" + datesplit[0].substring(4, 6) + "月" + datesplit[0].substring(6, 8) + "日";
					// A date longer than eight characters carries a suffix, rendered as " 交換次序"
					// followed by the remaining characters, for example "202401012" adds " 交換次序2".
					if (len > 8) {
						reportDate += " 交換次序" + datesplit[0].substring(8);
					}
					reportDate += DateRangeDelimiter;
					reportDate += Integer.valueOf(datesplit[1].substring(0, 4)) + "年" + datesplit[1].substring(4, 6) + "月" + datesplit[1].substring(6, 8) + "日";
					if (len > 8) {
						reportDate += " 交換次序" + datesplit[1].substring(8);
					}
				}else if(len == 6){
					reportDate = Integer.valueOf(datesplit[0].substring(0, 4)) + "年" + datesplit[0].substring(4, 6) + "月";
					reportDate += DateRangeDelimiter;
					reportDate += Integer.valueOf(datesplit[1].substring(0, 4)) + "年" + datesplit[1].substring(4, 6) + "月";
				}
			} else {

				if(date.length() >= 8) {

					reportDate = Integer.valueOf(date.substring(0, 4)) + "年" + date.substring(4, 6) + "月" + date.substring(6, 8) + "日";
					if (date.length() > 8) {
						reportDate += " 交換次序" + date.substring(8);
					}
				}else if(date.length() == 6) {
					reportDate = Integer.valueOf(date.substring(0, 4)) + "年" + date.substring(4, 6) + "月";
				}

			}
		}

		return reportDate;
	}

	/**
	 * 回傳左右邊餘額
	 *
	 * @param prefix
	 * @param sSQL
	 * @param ret
	 * @return
	 */
	public static Map getBankAMT(String prefix, String sSQL, Map ret) {

		// Expects a query that returns the left and right category columns by name. When it
		// returns several rows, each loop pass overwrites the values, so the last row wins.
		ResultSet rs = null;
		DBTransaction t = null;
		BigDecimal L_REP_CAT_1_C = null;
		BigDecimal L_REP_CAT_2_C = null;
		BigDecimal L_REP_CAT_3_C = null;
		BigDecimal L_REP_CAT_4_C = null;
		BigDecimal L_TOTAL_C = null;
		BigDecimal R_REP_CAT_1_C = null;
		BigDecimal R_REP_CAT_2_C = null;
		BigDecimal R_REP_CAT_3_C = null;
		BigDecimal R_REP_CAT_4_C = null;
		BigDecimal R_TOTAL_C = null;

		try {

			t = new DBTransaction(prefix);

			rs = t.executeQuery(sSQL);

			while(rs.next()) {
				L_REP_CAT_1_C = rs.getBigDecimal("L_REP_CAT_1_C");
				L_REP_CAT_2_C = rs.getBigDecimal("L_REP_CAT_2_C");
				L_REP_CAT_3_C = rs.getBigDecimal("L_REP_CAT_3_C");
				L_REP_CAT_4_C = rs.getBigDecimal("L_REP_CAT_4_C");
				L_TOTAL_C = rs.getBigDecimal("L_TOTAL_C");

				R_REP_CAT_1_C = rs.getBigDecimal("R_REP_CAT_1_C");
				R_REP_CAT_2_C = rs.getBigDecimal("R_REP_CAT_2_C");
				R_REP_CAT_3_C = rs.getBigDecimal("R_REP_CAT_3_C");
				R_REP_CAT_4_C = rs.getBigDecimal("R_REP_CAT_4_C");
				R_TOTAL_C = rs.getBigDecimal("R_TOTAL_C");
			}

			// Runs even when no row matched, so every key is then put with a null value; if the
			// query throws before this point, the map is returned unchanged.
			ret.put("L_REP_CAT_1_C", L_REP_CAT_1_C);
			ret.put("L_REP_CAT_2_C", L_REP_CAT_2_C);
			ret.put("L_REP_CAT_3_C", L_REP_CAT_3_C);
			ret.put("L_REP_CAT_4_C", L_REP_CAT_4_C);
			ret.put("L_TOTAL_C", L_TOTAL_C);

			ret.put("R_REP_CAT_1_C", R_REP_CAT_1_C);
			ret.put("R_REP_CAT_2_C", R_REP_CAT_2_C);
			ret.put("R_REP_CAT_3_C", R_REP_CAT_3_C);
			ret.put("R_REP_CAT_3_C", R_REP_CAT_3_C);
			ret.put("R_REP_CAT_4_C", R_REP_CAT_4_C);
			ret.put("R_TOTAL_C", R_TOTAL_C);

		} catch (Exception e) {

			logger.logError("getBankAMT Exception", e);
		} finally {

			release(t, rs);
		}

		return ret;
	}

	/**
	 * Closes the ResultSet before releasing the transaction. A failed close is only logged, so the
	 * transaction is still released.
	 */
	public static void release(DBTransaction t, ResultSet rs) {

		if (rs != null) {
			try {
				rs.close();
			} catch (SQLException e) {

				logger.logError("ReportUtil release Exception", e);
			}
		}

		if (t != null) {
			t.releaseTransaction();
		}
	}

	/**
	 * Doubles each single quote so the value stays inside the surrounding '...' literal, for
	 * example O'Neil becomes O''Neil; a null input returns null.
	 */
	private static String escapeLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * 回傳兩者相加，null 視為 0
	 *
	 * @param oNextSeq
	 * @param oLastSeq
	 * @return
	 */
	public static long getStackValue(Object oNextSeq, Object oLastSeq) {

		// Each argument goes through String.valueOf and Long.parseLong, so an Integer 5 plus null
		// gives 5, while text such as "5.0" throws NumberFormatException.
		long nNextSeq = 0l;
		long nLastSeq = 0l;
		long nResult = 0l;

		nNextSeq = (oNextSeq == null) ? 0 : Long.parseLong(String.valueOf(oNextSeq));
		nLastSeq = (oLastSeq == null) ? 0 : Long.parseLong(String.valueOf(oLastSeq));

		nResult = nNextSeq + nLastSeq;

		return nResult;
	}

	public static Map<String, String> getErrorCode(Map<String, String> params) {
		int i = 0;
		String title="";
		StringBuilder errorcode1 = new StringBuilder();
		StringBuilder errorcode2 = new StringBuilder();
		StringBuilder errorcode3 = new StringBuilder();
		List l = null;

		// SupAP must be D, A or E; for any other value, l stays null and the loop below throws
		// NullPointerException.
		if ("D".equals(params.get("SupAP"))) {
			l = listReportErrorCodes("D");
			title = "檢核錯誤清單 (授權扣款系統)";
			params.put("title", title);
		}
		if ("A".equals(params.get("SupAP"))) {
			l = listReportErrorCodes("A");
			title = "檢核錯誤清單  (媒體交換系統)";
			params.put("title", title);
		}
		if ("E".equals(params.get("SupAP"))) {
			l = listReportErrorCodes("E");
			title = "檢核錯誤清單 (外幣授權扣款系統)";
			params.put("title", title);
		}

		// Deals the codes round-robin into three columns: with five codes, column 1 gets codes 1
		// and 4, column 2 gets 2 and 5, and column 3 gets 3.
		for(ParseErrorCode bean :(List<ParseErrorCode>)l) {
			i++;

			if (i == 1) {
				errorcode1.append(bean.getErrorCode());
				errorcode1.append("：");
				errorcode1.append(bean.getErrorDesc().trim());
				errorcode1.append("\n");
			}
			if(i==2) {
				errorcode2.append(bean.getErrorCode());
				errorcode2.append("：");
				errorcode2.append(bean.getErrorDesc().trim());
				errorcode2.append("\n");
			}
			if(i==3) {
				errorcode3.append(bean.getErrorCode());
				errorcode3.append("：");
				errorcode3.append(bean.getErrorDesc().trim());
				errorcode3.append("\n");
				// Resetting the counter after the third column makes the next code go back to
				// column 1.
				i = 0;
			}
		}

		params.put("ERROR_CODE1", errorcode1.toString());
		params.put("ERROR_CODE2", errorcode2.toString());
		params.put("ERROR_CODE3", errorcode3.toString());

		return params;
	}

	public static String getRcode(String prefix) {
		ResultSet rs = null;
		DBTransaction t = null;
		int i = 0;

		StringBuilder sbRCODE = new StringBuilder();

		// distinct applies to each code and description pair, so a code with two descriptions
		// appears twice.
		String sqlRCODE = "select distinct RCODE, RCODE_DESC from ACH_REJECT_REASON order by RCODE";

		try {
			t = new DBTransaction(prefix);

			rs = t.executeQuery(sqlRCODE);

			while (rs.next()) {
				// Breaks the line before every fifth entry, so the text holds four code entries
				// per line.
				if (i == 4) {
					sbRCODE.append("\n");
					i = 0;
				}

				sbRCODE.append(rs.getString(1));
				sbRCODE.append("：");
				// Pads each description with the ideographic space via StringTK.rightPad to width
				// 15, so the columns line up in full-width text.
				sbRCODE.append(StringTK.rightPad(rs.getString(2), 15,"\u3000"));

				i++;
			}
		} catch (Exception e) {

			logger.logError("Exception", e);
		} finally {

			release(t, rs);
		}

		return sbRCODE.toString();
	}

	/*
	 * PDF匯出報表用
	 */
	public static void exportReportToPdfFile(String jrxml, String sSQL,
			String dest, Map<String, String> parameter) throws JRException{

		ResultSet rs = null;
		DBTransaction t = null;
		JasperPrint jasperPrint = null;

		try {

			// Always queries the ACHDB connection, and unlike the table-model variant it does not
			// add TW_DATE to the parameters.
			t = new DBTransaction("ACHDB");
			rs = t.executeQuery(sSQL);
			jasperPrint = JasperFillManager.fillReport(jrxml, parameter, new JRResultSetDataSource(rs));

		} catch (Exception e) {

			logger.logError("Exception", e);
			throw new JRException(e);

		} finally {

			release(t, rs);
		}

		// Release has already happened here; filling reads every row into jasperPrint first. If
		// filling fails, the error is logged and rethrown as a JRException.
		GenJasperReportUtil.exportReportToPdfFile(jasperPrint, dest);
	}

	/*
	 * PDF匯出報表用
	 */
	public static void exportReportToPdfFile(String jrxml, DefaultTableModel model, String dest, Map<String, String> parameter) throws JRException{

		JasperPrint jasperPrint = null;

		// TW_DATE is added to the caller's map before filling. Only JRException is caught, and it
		// is rethrown unchanged after logging.
		parameter.put("TW_DATE", getTwNowDate()); //民國年 --yyy/mm/dd

		try {

			jasperPrint = JasperFillManager.fillReport(jrxml, parameter, new JRTableModelDataSource(model));

		} catch (JRException e) {

			logger.logError("Exception", e);
			throw e;
		}

		GenJasperReportUtil.exportReportToPdfFile(jasperPrint, dest);
	}

	/*
	 * Excel匯出報表用
	 */
	public static void exportReportToXlsFile(String jrxml, String sSQL, String dest, Map<String, String> parameter) throws JRException{

		ResultSet rs = null;
		DBTransaction t = null;
		JasperPrint jasperPrint = null;

		try {

			// Always uses ACHDB. The fill reads the rows before release closes the ResultSet in
			// finally.
			t = new DBTransaction("ACHDB");
			rs = t.executeQuery(sSQL);

			jasperPrint = JasperFillManager.fillReport(jrxml, parameter, new JRResultSetDataSource(rs));

		} catch (Exception e) {

			logger.logError("Exception", e);
			throw new JRException(e);

		} finally {

			release(t, rs);
		}

		JRXlsExporter exporterXLS = new JRXlsExporter();

		//橫式報表改用 TCH 的 exporter
		boolean zoomFont = false;
		// When is_xls_landscape is "true" (in any case), JRTchXlsExporter replaces the default
		// exporter and the same parameters below apply to it.
		if("true".equalsIgnoreCase(parameter.get("is_xls_landscape"))) {
			exporterXLS = new JRTchXlsExporter(zoomFont);
		}

		exporterXLS.setParameter(JRXlsExporterParameter.JASPER_PRINT, jasperPrint);
		// ".xls" is appended, so dest must be given without an extension.
		exporterXLS.setParameter(JRXlsExporterParameter.OUTPUT_FILE_NAME, dest + ".xls");
		// Puts all pages on one sheet, and does not force a white background on cells.
		exporterXLS.setParameter(JRXlsExporterParameter.IS_ONE_PAGE_PER_SHEET, Boolean.FALSE);
		exporterXLS.setParameter(JRXlsExporterParameter.IS_WHITE_PAGE_BACKGROUND, Boolean.FALSE);
		exporterXLS.exportReport();
	}

	/*
	 * Excel匯出報表用
	 */
	public static void exportReportToXlsFile(String jrxml, DefaultTableModel model, String dest, Map<String, String> parameter) throws JRException{

		JasperPrint jasperPrint = null;

		try {

			// Any fill failure is wrapped in a JRException. This variant has no landscape exporter
			// option and does not add TW_DATE.
			jasperPrint = JasperFillManager.fillReport(jrxml, parameter, new JRTableModelDataSource(model));
		} catch (Exception e) {

			logger.logError("Exception", e);
			throw new JRException(e);
		}

		JRXlsExporter exporterXLS = new JRXlsExporter();

		exporterXLS.setParameter(JRXlsExporterParameter.JASPER_PRINT, jasperPrint);
		exporterXLS.setParameter(JRXlsExporterParameter.OUTPUT_FILE_NAME, dest + ".xls");
		exporterXLS.setParameter(JRXlsExporterParameter.IS_ONE_PAGE_PER_SHEET, Boolean.FALSE);
		exporterXLS.setParameter(JRXlsExporterParameter.IS_WHITE_PAGE_BACKGROUND, Boolean.FALSE);
		exporterXLS.exportReport();
	}

	/**
	 * 取得頭一次交換 TxDate
	 *
	 * @param sDate
	 * @param prefix
	 * @return
	 */
	public static String getPreTxDate(String sDate, String prefix) {

		String sRtn = null;
		ResultSet rs = null;
		DBTransaction t = null;

		StringBuilder sbSQL = new StringBuilder();

		// A date longer than eight characters carries an exchange sequence and is matched against
		// TX_DATE || SUB_AP over sequences 1-9; a plain date is matched against SUB_AP 'A' rows
		// only.
		if (sDate.length() > 8) {

			sbSQL.append(" SELECT TX_DATE || SUB_AP FROM ACH_TX_DATE");
			sbSQL.append(" WHERE SUB_AP BETWEEN '1' AND '9'");
			// MAX(RANK)+1 followed by -1 equals the highest rank strictly before sDate. With ranks
			// 10 and 11 before it, the row with rank 11 is returned.
			sbSQL.append(" AND RANK = (SELECT MAX(RANK)+1 FROM ACH_TX_DATE");
			sbSQL.append(" WHERE TX_DATE || SUB_AP < '" + escapeLiteral(sDate)  + "'");
			sbSQL.append(" AND SUB_AP BETWEEN '1' AND '9') - 1");

		} else {

			sbSQL.append(" SELECT TX_DATE FROM ACH_TX_DATE WHERE SUB_AP = 'A'");
			sbSQL.append(" AND RANK=(SELECT MAX(RANK)+1 FROM ACH_TX_DATE");
			// In this branch the inner subquery ranks rows of any SUB_AP, while the outer query
			// keeps only SUB_AP 'A' at that rank.
			sbSQL.append(" WHERE TX_DATE < '" + escapeLiteral(sDate) + "') -1");
		}

		try {

			t = new DBTransaction(prefix);

			rs = t.executeQuery(sbSQL.toString());

			// When several rows match, the last one read is returned. With no match, or when an
			// exception is logged, the result is null.
			while(rs.next()) {

				sRtn = rs.getString(1);
			}

		} catch (Exception e) {

			logger.logError("Exception", e);

		} finally {

			release(t, rs);
		}

		return sRtn;
	}

	/**
	 * 取得頭一次交換 TxDate
	 *
	 * @param params
	 * @param prefix
	 * @return
	 */
	public static String getPreTxDate(Map<String, String> params, String prefix) {

		StringBuilder sbSQL = new StringBuilder();

		// Schedule "B" uses the daily SUB_AP 'A' rows. Any other schd is appended to the date, as
		// date || schd, to form the key that earlier exchanges must sort below.
		if ("B".equals(params.get("schd"))) {

			sbSQL.append(" SELECT TX_DATE FROM ACH_TX_DATE WHERE SUB_AP = 'A'");
			sbSQL.append(" AND RANK=(SELECT MAX(RANK)+1 FROM ACH_TX_DATE");
			sbSQL.append(" WHERE TX_DATE < '" + escapeLiteral(params.get("date")) + "') -1");
		} else {

			sbSQL.append(" SELECT TX_DATE || SUB_AP FROM ACH_TX_DATE");
			sbSQL.append(" WHERE SUB_AP BETWEEN '1' AND '9'");
			sbSQL.append(" AND RANK = (SELECT MAX(RANK)+1 FROM ACH_TX_DATE");
			sbSQL.append(" WHERE TX_DATE || SUB_AP < '" + escapeLiteral(params.get("date")) + "'");
			sbSQL.append(" || '" + escapeLiteral(params.get("schd")) + "'");
			sbSQL.append(" AND SUB_AP BETWEEN '1' AND '9') - 1");
		}

		ResultSet rs = null;
		DBTransaction t = null;
		String sRtn = null;

		try {

			t = new DBTransaction(prefix);

			rs = t.executeQuery(sbSQL.toString());

			while(rs.next()) {

				sRtn = rs.getString(1);
			}

		} catch (Exception e) {

			logger.logError("Exception", e);
		} finally {

			release(t, rs);
		}

		return sRtn;
	}

	/**
	 * 將最大可查詢的TX_DAY回傳。
	 *
	 * @param schd
	 * @return
	 */
	public static String getMaxTxDate(String schd) {

		String sToday = DateConverter.getRocToday();
		StringBuilder sbSQL = new StringBuilder();
		sbSQL.append("SELECT MAX(TX_DATE) AS MAXDATE FROM ACH_TX_DATE WHERE ");
		sbSQL.append("SUB_AP = 'A' AND RANK <");

		// Schedules 4 and 5 make the bound inclusive. A non-numeric schd throws
		// NumberFormatException here; null keeps the strict bound.
		if (schd != null && Integer.parseInt(schd) > 3 && Integer.parseInt(schd) <= 5) {
			sbSQL.append("=");
		}

		// The bound is the highest rank before today plus one, minus the configured ACHB.REJAD
		// count. For example, MAX(RANK)=100 and REJAD=3 give 98, so schedule 4 allows rank 98
		// while schedule 2 stops at 97.
		sbSQL.append(" (SELECT MAX(RANK) + 1 - ");
		sbSQL.append("(SELECT INT(SYS_VALUE) FROM ACH_SYS_CONFIG WHERE SYS_KEY='ACHB.REJAD')");
		sbSQL.append(" FROM ACH_TX_DATE WHERE TX_DATE < '");
		sbSQL.append(sToday + "' AND SUB_AP = 'A')");

		ResultSet rs = null;
		DBTransaction t = null;

		String sRtn = null;

		try {

			// Always queries the ACHDB connection, regardless of caller.
			t = new DBTransaction("ACHDB");
			rs = t.executeQuery(sbSQL.toString());

			while (rs.next()) {
				sRtn = rs.getString(1);
			}
		} catch (Exception e) {

			logger.logError("Exception", e);
		} finally {

			release(t, rs);
		}

		return sRtn;
	}

	public static String getMaxTxDate(String prefix, String schd) {

		String sToday = DateConverter.getRocToday();
		StringBuilder sbSQL = new StringBuilder();
		sbSQL.append("SELECT MAX(TX_DATE) AS MAXDATE FROM ACH_TX_DATE WHERE ");
		sbSQL.append("SUB_AP = 'A' AND RANK <");

		// Here prefix is compared with schd as text rather than being used as a connection name,
		// so "4" against "3" gives an inclusive bound, and "10" sorts before "9".
		if (prefix.compareTo(schd) >= 0) {
			sbSQL.append("=");
		}

		sbSQL.append(" (SELECT MAX(RANK) + 1 - ");
		sbSQL.append("(SELECT INT(SYS_VALUE) FROM ACH_SYS_CONFIG WHERE SYS_KEY='ACHB.REJAD')");
		sbSQL.append(" FROM ACH_TX_DATE WHERE TX_DATE < '");
		sbSQL.append(sToday + "' AND SUB_AP = 'A')");

		ResultSet rs = null;
		DBTransaction t = null;

		String sRtn = null;

		try {

			// Always queries BANKDB, while the one-argument overload uses ACHDB.
			t = new DBTransaction("BANKDB");
			rs = t.executeQuery(sbSQL.toString());

			while (rs.next()) {
				sRtn = rs.getString(1);
			}
		} catch (Exception e) {

			logger.logError("Exception", e);
		} finally {

			release(t, rs);
		}

		return sRtn;
	}

	/**
	 * 取得 BANK_NAME
	 * 因為 BANK_NAME 有機會為null，若null則用BRBK_NAME帶入。
	 *
	 * @param sBRBK_NAME
	 * @param sBANK_NAME
	 * @return
	 */
	public static String getBankName(String sBRBK_NAME, String sBANK_NAME) {

		// A non-null bank name always wins, the branch name is the fallback, and two nulls give
		// "".
		String BANK_NAME = null;

		if (sBRBK_NAME == null && sBANK_NAME == null) {

			BANK_NAME = "";
		}

		if (sBRBK_NAME != null && sBANK_NAME == null) {
			BANK_NAME = sBRBK_NAME;
		}

		if (sBRBK_NAME == null && sBANK_NAME != null) {
			BANK_NAME = sBANK_NAME;
		}

		if (sBRBK_NAME != null && sBANK_NAME != null) {
			BANK_NAME = sBANK_NAME;
		}

		return BANK_NAME;
	}

	/**
	 * 取得 BANK_ID
	 * 因為 BANK_ID 有機會為null，若null則用BRBK_ID帶入。
	 *
	 * @param sBRBK_ID
	 * @param sBANK_ID
	 * @return
	 */
	public static String getBankID(String sBRBK_ID, String sBANK_ID) {

		// Same precedence as getBankName: bank ID first, then branch ID, then "".
		String BANK_ID = null;

		if (sBRBK_ID == null && sBANK_ID == null) {

			BANK_ID = "";
		}

		if (sBRBK_ID != null && sBANK_ID == null) {

			BANK_ID = sBRBK_ID;
		}

		if (sBRBK_ID == null && sBANK_ID != null) {

			BANK_ID = sBANK_ID;
		}

		if (sBRBK_ID != null && sBANK_ID != null) {

			BANK_ID = sBANK_ID;
		}

		return BANK_ID;
	}

	/**
	 * 取得 TxData table
	 *
	 * @param prefix
	 * @param params
	 * @return
	 */
	public static String getTableP(String prefix, Map<String, String> params) {

		StringBuilder sbSQL = new StringBuilder();

		// Returns only a FROM fragment, so the caller's SQL must define or resolve BrBkList and
		// use the alias A. ACHDB reads the plain TXDATA tables, while other prefixes read the _P
		// tables.
		if ("ACHDB".equals(prefix)) {

			if ("B".equals(params.get("schd"))) {

				sbSQL.append(" from BrBkList BR, ACHB_TXDATA A");
			} else {

				sbSQL.append(" from BrBkList BR, ACH1_TXDATA A");
			}
		} else {

			if ("B".equals(params.get("schd"))) {

				sbSQL.append(" from BrBkList BR, ACHB_TXDATA_P A");
			} else {

				sbSQL.append(" from BrBkList BR, ACH1_TXDATA_P A");
			}
		}

		return sbSQL.toString();
	}

	/**
	 * 取得 TxData table
	 *
	 * @param prefix
	 * @param params
	 * @return
	 */
	public static String getTableR(String prefix, Map<String, String> params) {

		StringBuilder sbSQL = new StringBuilder();

		// For ACHDB this returns the same tables as getTableP; only other prefixes differ, reading
		// the _R tables.
		if ("ACHDB".equals(prefix)) {

			if ("B".equals(params.get("schd"))) {

				sbSQL.append(" from BrBkList BR, ACHB_TXDATA A");
			} else {

				sbSQL.append(" from BrBkList BR, ACH1_TXDATA A");
			}
		} else {

			if ("B".equals(params.get("schd"))) {

				sbSQL.append(" from BrBkList BR, ACHB_TXDATA_R A");
			} else {

				sbSQL.append(" from BrBkList BR, ACH1_TXDATA_R A");
			}
		}

		return sbSQL.toString();
	}

	/**
	 * 取得 TCH 未回覆 STATUS
	 *
	 * @param schd
	 * @param sTxDate
	 * @return
	 */
	public static String isTCHRcoded(String schd, String sTxDate) {

		String sRtn = "";
		// sBackAD is the latest exchange date before today from ACHDB. If none is found it is
		// null, and the comparisons below throw NullPointerException.
		String sBackAD = getPreTxDate(DateConverter.getRocToday(), "ACHDB");

		// Returns "00" when sTxDate falls before sBackAD, or on it for schedules 4 and 5, and ""
		// otherwise; all dates are compared as text.
		if (schd != null && Integer.parseInt(schd) > 3 && Integer.parseInt(schd) <= 5) {

			if (sTxDate.compareTo(sBackAD) <= 0) {

				sRtn = "00";
			}
		} else {

			if(sTxDate.compareTo(sBackAD) < 0) {

				sRtn = "00";
			}
		}

		return sRtn;
	}

	/**
	 * 取得 BANK 未回覆 STATUS
	 *
	 * @param schd
	 * @param prefix
	 * @param sTxDate
	 * @return
	 */
	public static String isBANKRcoded(String schd, String prefix, String sTxDate) {

		String sRtn = "";
		String sBackAD = getPreTxDate(DateConverter.getRocToday(), "BANKDB");

		// The schedule is compared with the prefix as text: when schd sorts before prefix the date
		// must be strictly earlier than sBackAD, otherwise equal also yields "00".
		if (schd.compareTo(prefix) < 0) {

			if (sTxDate.compareTo(sBackAD) < 0) {
				sRtn = "00";
			}
		} else {

			if (sTxDate.compareTo(sBackAD) <= 0) {
				sRtn = "00";
			}
		}

		return sRtn;
	}

    private static List<ParseErrorCode> listReportErrorCodes(String item){
        String clazzName = null;

        // Maps A, D and E to the error-code list class for their subsystem; any other item leaves
        // clazzName null.
        if("A".equals(item)) {
            clazzName = "com.ibm.achr.iofile.ach.errorcode.ACHErrorCodeList";
        }else if("D".equals(item)){
            clazzName = "com.ibm.achr.iofile.dda.errorcode.DDAErrorCodeList";
        }else if("E".equals(item)){
            clazzName = "com.ibm.achr.iofile.ddaf.errorcode.DDAFErrorCodeList";
        }

        try {
            // Loads the class by name, calls its static getInstance, and casts the result to
            // ErrorCodeList. Only the listed reflection exceptions are caught, so a
            // ClassCastException would propagate.
            Method m = ClassTK.forName(clazzName).getMethod("getInstance");
            return ((ErrorCodeList)m.invoke(null)).listReportErrorCodes();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        // Reached only after one of the caught exceptions; the empty list leaves all three
        // error-code columns empty in getErrorCode.
        return Collections.emptyList();
    }
}
