/*
 * Holds the head-office and group codes used to pick branches, and turns them into a select of
 * branch id and name. setQueryItem stores both codes, turning null into an empty string and
 * trimming the rest. prepareSQL then chooses between a query on the branch table alone and a
 * head-office query that joins the bank group table and leaves out groups whose BGBK_ATTR is 5 or
 * 6.
 */
package com.ibm.achr.maintain.ddaf.model;

import com.ibm.achr.common.primitive.NullTK;
import com.ibm.achr.common.primitive.StringTK;

/**
* 分行清單的查詢條件
*/
public class BankBranch_QueryBy {
	
	// 總行、分組代號
	private String opbkId = null;
	private String bgbkId = null;
	
	public BankBranch_QueryBy() {
		super();
	}
	public void setQueryItem(String opbkId, String bgbkId){
		if(NullTK.isNull(opbkId)){
			this.opbkId = "";
		}else{
			this.opbkId = opbkId.trim();
		}
		if(NullTK.isNull(bgbkId)){
			this.bgbkId = "";
		}else{
			this.bgbkId = bgbkId.trim();
		}
	}
	public String prepareSQL(){
		// 查詢主程式
		StringBuffer sbSQL = new StringBuffer();
		// The group code wins whenever it is set. For example, opbk 001 with an empty group gives
		// the head-office query, opbk 001 with group 0012 gives the group query, and both empty
		// list every branch with no where clause.
		if((StringTK.equals(opbkId, "") && StringTK.equals(bgbkId, "")) || !StringTK.equals(bgbkId, "")){
			// 依分組代號查詢 (兩者皆空時查全部)
			sbSQL.append(getBrbkListFromBgbk(bgbkId));
		}else {
			// 依總行代號查詢
			sbSQL.append(getBrbkListFromOpbk(opbkId));
		}
		return sbSQL.toString();
	}
	
	/**
	 * @param opbkId 總行代號
	 * @return SQL
	 */
	private String getBrbkListFromOpbk(String opbkId){
		StringBuffer sbSQL = new StringBuffer();
		// 依總行代號查詢
		sbSQL.append(" select tBr.BRBK_ID as BRBK_ID, tBr.BRBK_NAME as BRBK_NAME ")
		.append(" from DDAF_ACH_BRANCH as tBr,")
		.append(" DDAF_BANK_GROUP as tBg ")
		.append(" where tBg.OPBK_ID = '" + escapeSql(opbkId) + "'")
		.append(" and tBg.BGBK_ID = tBr.BGBK_ID")
		.append(" and tBg.BGBK_ATTR NOT IN ('5', '6') ");
		
		return sbSQL.toString();
		
	}
	private String getBrbkListFromBgbk(String bgbk){
		StringBuffer sbSQL = new StringBuffer();
		// 依分組代號查詢
		sbSQL.append(" select BRBK_ID as BRBK_ID, BRBK_NAME as BRBK_NAME ")
		.append(" from DDAF_ACH_BRANCH");
		if(!StringTK.equals(bgbk, "")){
			sbSQL.append(" where BGBK_ID = '" + escapeSql(bgbk) + "'");
		}
		return sbSQL.toString();
	}

	// 將單引號加倍，避免值跳出 SQL 字串
	private static String escapeSql(String value){
		// Doubling quotes turns O'Neil into O''Neil, and null stays null.
		return value == null ? null : value.replace("'", "''");
	}
}
