package com.minevel.codetrans.app.ad1006;

import java.util.ArrayList;
import java.util.List;

/**
 * 發動者基本資料查詢條件的欄位
 */
public class AD1006QueryBy
{
    public String P_BATNO = null;
	public String P_CID = null;
	// The values for the ? of the SQL that prepareSQL last returned, in order.
	public List<Object> params = new ArrayList<Object>();
	
    public String prepareSQL()
    {
        StringBuffer sql = new StringBuffer();
        params.clear();
		
        sql.append("select * from ORIGINFO ");
        // A batch selects the originators of its records, as AD1006Print joins them.
        if (P_BATNO != null && P_BATNO.length() > 0) {
            sql.append("where ORI_ID in (select P_CID from CSUBMIT where P_BATNO = ?) ");
            params.add(P_BATNO);
        }
        if (P_CID != null && P_CID.length() > 0) {
            sql.append(params.isEmpty() ? "where" : "and").append(" ORI_ID = ? ");
            params.add(P_CID);
        }
		
        return sql.toString();
    }
	
}
