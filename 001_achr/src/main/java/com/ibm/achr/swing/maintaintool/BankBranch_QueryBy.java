/*
 * Builds the SELECT that lists branches, choosing between a filter on bank group id and a join on
 * BANK_GROUP filtered by operating bank id. setQueryItem must run first: it turns null ids into
 * empty strings and trims the rest, and prepareSQL compares against the empty string. Input values
 * are embedded as quoted literals after their single quotes are doubled.
 */
package com.ibm.achr.swing.maintaintool;

import com.ibm.achr.common.primitive.NullTK;
import com.ibm.achr.common.primitive.StringTK;

public class BankBranch_QueryBy
{
	private String opbkId = null;
	private String bgbkId = null;

	/**
	 * 設定參數
	 * 
	 * @param opbkId
	 * @param bgbkId
	 */
	public void setQueryItem(String opbkId, String bgbkId)
	{
		if (NullTK.isNull(opbkId))
		{
			this.opbkId = "";
		}
		else
		{
			this.opbkId = opbkId.trim();
		}

		if (NullTK.isNull(bgbkId))
		{
			this.bgbkId = "";
		}
		else
		{
			this.bgbkId = bgbkId.trim();
		}
	}
	

	/**
	 * SQL statement to create the cursor
	 * 
	 * @return String
	 */
	public String prepareSQL()
	{
		StringBuffer cursor = new StringBuffer();
		// A non-empty bgbkId wins even when opbkId is set; with both empty, the bgbk form runs
		// without a WHERE and lists every branch; only opbkId on its own leads to the join.
		if ((StringTK.equals(opbkId, "") && StringTK.equals(bgbkId, "")) || !StringTK.equals(bgbkId, ""))
		{
			cursor.append(getBrbkListFromBgbk(bgbkId));
		}
		else
		{
			cursor.append(getBrbkListFromOpbk(opbkId));
		}
		return cursor.toString();
	}
	
	private String getBrbkListFromOpbk(String opbkId)
	{
		StringBuffer cursor = new StringBuffer();
		cursor.append(" select tBr.BRBK_ID as BRBK_ID, tBr.BRBK_NAME as BRBK_NAME ");		
		cursor.append(" from ACH_BRANCH as tBr,");
		cursor.append(" BANK_GROUP as tBg ");
		cursor.append(" where tBg.OPBK_ID = '" + escapeSql(opbkId) + "'");
		cursor.append(" and tBg.BGBK_ID = tBr.BGBK_ID");
		// Groups whose BGBK_ATTR is 5 or 6 are left out, and only in the opbk form.
		cursor.append(" and tBg.BGBK_ATTR NOT IN ('5', '6') ");
		return cursor.toString();
	}
	
	private String getBrbkListFromBgbk(String bgbkId)
	{
		StringBuffer cursor = new StringBuffer();
		cursor.append(" select BRBK_ID as BRBK_ID, BRBK_NAME as BRBK_NAME ");
		cursor.append(" from ACH_BRANCH");
		if (!StringTK.equals(bgbkId, ""))
		{
			cursor.append(" where BGBK_ID = '" + escapeSql(bgbkId) + "'");
		}
		return cursor.toString();
	}

	// 跳脫單引號，避免輸入值破壞 SQL 字串常值
	private static String escapeSql(String value)
	{
		// Example: "O'K" becomes "O''K".
		return value == null ? null : value.replace("'", "''");
	}
}
