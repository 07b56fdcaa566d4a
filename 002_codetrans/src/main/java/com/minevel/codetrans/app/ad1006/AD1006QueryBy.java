package com.minevel.codetrans.app.ad1006;

/**
 * 發動者基本資料查詢條件的欄位
 */
public class AD1006QueryBy
{
    public String P_BATNO = null;
	public String P_CID = null;
	
    public String prepareSQL()
    {
        StringBuffer sql = new StringBuffer();
		
        sql.append("select * from ORIGINFO ");
		
        return sql.toString();
    }
	
}
