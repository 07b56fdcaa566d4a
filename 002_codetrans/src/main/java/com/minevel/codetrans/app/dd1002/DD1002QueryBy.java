/*
 * Builds the SELECT over PREDATA for the DD1002 result table from its public filter fields. Each
 * non-empty field adds one condition: the first condition opens with where and later ones with
 * and. expression records whether a condition has been written yet and is reset when the method
 * ends. Both queries also return the first 8 characters of FILLER as _LIMITAMT.
 */
package com.minevel.codetrans.app.dd1002;

/**
 * <pre>
 * Desc : DD1002頁面 查詢用類
 * DB	: CODEDB PREDATA
 * </pre>
 */
public class DD1002QueryBy {
	
	/**
	 * A null or empty value adds no condition for that column.
	 */
	public String BATNO = null;
	public String CID = null;
	public String RCLNO = null;
	public String RID = null;
	public String MARK = null;
	public String STATUS = null;
	
	/**
	 * Holds "and" once a condition has been written, so the next one is joined with and. exp holds
	 * the keyword picked for the current condition.
	 */
	public String expression = "";
	public String exp = null;

	private static String escapeLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
	public String prepareSQL(){
		StringBuffer sql = new StringBuffer();
		sql.append("select t.*, substr(FILLER, 1, 8) as ").append("_LIMITAMT").append(" FROM PREDATA t ");
		
		if(BATNO != null && BATNO.length() > 0){
			exp = expression.equals("and") ? "and" : "where";
			// BATNO is tested first, so with expression at its reset value it is written with a
			// literal where.
			sql.append(" where BATNO = '" + escapeLiteral(BATNO) +"' ");
			expression = "and";
		}
		if(CID != null && CID.length() > 0){
			exp = expression.equals("and") ? "and" : "where";
			sql.append(exp + " CID = '" + escapeLiteral(CID) +"' ");
			expression = "and";
		}
		if(RCLNO != null && RCLNO.length() > 0){
			exp = expression.equals("and") ? "and" : "where";
				sql.append(exp + " RCLNO = '" + escapeLiteral(RCLNO) +"' ");
				expression = "and";
		}
		if(RID != null && RID.length() > 0) {
			exp = expression.equals("and") ? "and" : "where";
			sql.append(exp + " RID = '" + escapeLiteral(RID) +"' ");
			expression = "and";
		}
		if(MARK != null && MARK.length() > 0){
			exp = expression.equals("and") ? "and" : "where";
			sql.append(exp + " MARK = '" + escapeLiteral(MARK) +"' ");
			expression = "and";
		}
		
		//add STATUS
		if(STATUS != null && STATUS.length() > 0){
			// "2" keeps rows with no reply code (null, blank or empty), "3" keeps RCODE 0 or 4,
			// and "4" keeps any other non-null code. For example, BATNO "B1" with STATUS "3" gives
			// ... where BATNO = 'B1' and RCODE in ('0','4'). Any other value adds no condition.
			exp = expression.equals("and") ? "and" : "where";
			if("2".equals(STATUS)) {
				sql.append(exp + " (RCODE is null or RCODE = ' ' or RCODE = '') ");
			}
			else if("3".equals(STATUS)) {
				sql.append(exp + " RCODE in ('0','4') ");
			}
			else if("4".equals(STATUS)) {
				sql.append(exp + " (RCODE not in ('0','4',' ','') and RCODE is not null ) ");
				
			}
			expression = "and";
		}
		
		// Resetting here means the next call starts again with where instead of carrying over
		// "and".
		expression = "";		
		
		return sql.toString();
	}
	
	// return a no data sql
	static String getNoDataSQL(){
		StringBuffer sql = new StringBuffer();
		sql.append("select t.*, substr(FILLER, 1, 8) as ").append("_LIMITAMT");
		sql.append(" FROM PREDATA t ");
		sql.append(" where 1 = 2 ");
		return sql.toString();
	}
	
}
