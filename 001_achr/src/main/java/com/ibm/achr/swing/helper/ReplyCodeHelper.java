/*
 * Builds a pick-list of reply codes and descriptions. It reads DDAF_REPLY_CODE when the
 * sub-application's short code equals the DDAF sub-code, and DDA_REPLY_CODE otherwise. The
 * constructor registers that query, maps the callback keys to the display columns, and sets the
 * widths and dialog size.
 */
package com.ibm.achr.swing.helper;

import com.ibm.achr.common.apconstant.SubAPBase;

import java.awt.Dimension;
import java.util.HashMap;
import java.util.Map;

public class ReplyCodeHelper extends DefaultHelper 
{
	public static  String       CALLBACK_KEY_REPLY_CODE       = "REPLY_CODE";
	public static  String       CALLBACK_KEY_REPLY_CODE_DESC  = "REPLY_DESC";
	
	private static String       DISPNAME_REPLY_CODE   		 = "回覆訊息代號";
	private static String       DISPNAME_REPLY_CODE_DESC    	 = "回覆訊息代號名稱";

	public ReplyCodeHelper(SubAPBase subAP)
	{
		super(subAP, "選取回覆訊息代號", new String[] { DISPNAME_REPLY_CODE, DISPNAME_REPLY_CODE_DESC });
		String replyTableName = (SubAPBase.ApCode.DDAF.getAPSubCode().equals(subAP.getShortAPCode()))
		?"DDAF_REPLY_CODE"
		:"DDA_REPLY_CODE";
			
		StringBuffer sql = new StringBuffer();
		sql.append("Select REPLY_CODE, REPLY_DESC").append(" from ").append(replyTableName)
		.append(" order by 1");

		super.registerSQL(sql.toString());

		Map colNameMapping = new HashMap(); 
		colNameMapping.put(CALLBACK_KEY_REPLY_CODE,      DISPNAME_REPLY_CODE );
		colNameMapping.put(CALLBACK_KEY_REPLY_CODE_DESC, DISPNAME_REPLY_CODE_DESC );

		setColNameMapping(colNameMapping);
		
		setColumnWidth(0,100);
		setColumnWidth(1,350);

		setDialogSize(new Dimension(480, 600));
	}
	
	/**
	 * Public callers are steered away from this method. Subclasses replace the query through the
	 * protected setSQL.
	 */
	@Override
	@Deprecated
	public void registerSQL(String sql)
	{
		super.registerSQL(sql);
	}
	
	protected void setSQL(String sql)
	{
		super.registerSQL(sql);
	}
	
	
}
