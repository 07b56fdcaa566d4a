/*
 * Holds query criteria and turns them into a select on CSUBMIT, adding one equality condition for
 * each non-empty field plus a reply-code test for the status. expression records whether a where
 * has already been written, so later conditions use and. prepareSQL resets it at the end.
 */
package com.minevel.codetrans.app.ad1002;

public class AD1002QueryBy {

	public String P_BATNO = null;	// 轉帳/批號 by 下拉清單
	public String P_CID = null;		// 發動者統一編號
	public String P_RCLNO = null;	// 收受者帳號
	public String P_PID = null;		// 收受者ID
	public String MARK = null;		// 查詢專用區
	public String P_STATUS = null; 	// 查詢條件狀態
	public String expression = "";  // 運算式
	public String exp = null;
	
	// 將單引號加倍，避免輸入值破壞 SQL 字串
	private static String quote(String value) {
		// Callers check for null first; for example, AB'C becomes AB''C.
		return value.replace("'", "''");
	}
	
	/**
	 * With only P_CID "123" and P_STATUS "2" set, the result ends in where P_CID = '123' and
	 * P_RCODE in ('00').
	 */
	public String prepareSQL() {
		StringBuffer sb = new StringBuffer();
		// 明細資料
		sb.append("select t.*, substring(t.P_FILLER, 1, 10) as P_MEMO from CSUBMIT as t ");
		
		if ( P_BATNO != null && P_BATNO.length() > 0 ) {
			exp = ( expression.equals("and") ) ? "and" : "where"; 
			sb.append(" where P_BATNO = '"+ quote(P_BATNO) +"' ");
			expression = "and";
		}
		if ( P_CID != null && P_CID.length() > 0 ) {
			exp = ( expression.equals("and") ) ? "and" : "where"; 
			sb.append(exp+" P_CID = '"+ quote(P_CID) +"' ");
			expression = "and";
		}
		if ( P_RCLNO != null && P_RCLNO.length() > 0 ) {
			exp = ( expression.equals("and") ) ? "and" : "where"; 
			sb.append(exp+" P_RCLNO = '"+ quote(P_RCLNO) +"' ");
			expression = "and";
		}
		if ( P_PID != null && P_PID.length() > 0 ) {
			exp = ( expression.equals("and") ) ? "and" : "where"; 
			sb.append(exp+" P_PID = '"+ quote(P_PID) +"' ");
			expression = "and";
		}
		if ( MARK != null && MARK.length() > 0 ) {
			exp = ( expression.equals("and") ) ? "and" : "where"; 
			sb.append(exp+" MARK = '"+ quote(MARK) +"' ");
			expression = "and";
		}
		// A non-empty status other than "2" or "3" adds no condition.
		if ( P_STATUS != null && P_STATUS.length() > 0 ) {
			exp = ( expression.equals("and") ) ? "and" : "where"; 
			if ( "2".equals(this.P_STATUS) ) {
				sb.append(exp+" P_RCODE in ('00') ");
			}else if ( "3".equals(this.P_STATUS) ) {
				// A failed reply means a reply code that is present, not empty, and not 00.
				sb.append(exp+" P_RCODE not in ('00','') and P_RCODE is not null ");
			}
			expression = "and";
		}
		expression = "";
		return sb.toString();
	}
	
}
