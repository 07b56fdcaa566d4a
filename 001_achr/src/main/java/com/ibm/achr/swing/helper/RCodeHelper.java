/*
 * Builds a pick-list of reject reason codes and descriptions from ACH_REJECT_REASON, filtered both
 * by the current sub-application and by an SD/SC type. The constructor registers the query, maps
 * the callback keys to the display column names, and sets the column widths and dialog size.
 * setType can rebuild the query later through the same getSQLByType.
 */
package com.ibm.achr.swing.helper;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;

import java.awt.Dimension;
import java.util.HashMap;
import java.util.Map;

public class RCodeHelper extends DefaultHelper
{
	private Logger _logger = LoggerFactory.getLogger(getClass());
	
	public static  String       CALLBACK_KEY_RCode_ID  	   = "RCODE";
	public static  String       CALLBACK_KEY_RCode_Desc    = "RCODE_DESC";
	
	private static String       DISPNAME_RCode_ID  		   = "代號";
	private static String       DISPNAME_RCode_NAME        = "說明";

	
	public enum Type {SD_ONLY,SC_ONLY,ALL};
	
	public RCodeHelper(SubAPBase subAP, Type type)
	{
		super(subAP, "選取退件理由代號", new String[] {DISPNAME_RCode_ID, DISPNAME_RCode_NAME });

		// This calls the superclass directly, so the deprecated override below is bypassed.
		super.registerSQL(this.getSQLByType(type));


		
		// The keys are the same as the selected SQL column names RCODE and RCODE_DESC.
		Map colNameMapping = new HashMap(); 
		colNameMapping.put( CALLBACK_KEY_RCode_ID  	 	  ,    DISPNAME_RCode_ID );
		colNameMapping.put( CALLBACK_KEY_RCode_Desc       ,    DISPNAME_RCode_NAME );


		setColNameMapping(colNameMapping);
		
		setColumnWidth(0,100);
		setColumnWidth(1,350);

		setDialogSize(new Dimension(480, 600));
	}

	@Override
	@Deprecated
	public void registerSQL(String sql)
	{
		super.registerSQL(sql);
	}
	
	
	public void setType(Type type)
	{
		super.registerSQL(this.getSQLByType(type));
	}
	
	/**
	 * For ACHB and ACH1, only rows flagged 'Y' in that sub-application's own column are kept. Any
	 * other sub-application gets 'where 1 = 1', so the type clause can always begin with 'and'.
	 * For example, ACHB with SC_ONLY gives "select RCODE, RCODE_DESC from ACH_REJECT_REASON where
	 * ACH_B = 'Y' and SC='Y' order by RCODE".
	 */
	private String getSQLByType(Type type)
	{
		StringBuffer sb = new StringBuffer();
		
		sb.append("select RCODE, RCODE_DESC").append(" from ACH_REJECT_REASON");
		
		if (SubAPBase.ApCode.ACHB.getAPCode().equals(_subAP.getAPCode()))
		{
			sb.append(" where ACH_B = 'Y'");
		}
		else if (SubAPBase.ApCode.ACH1.getAPCode().equals(_subAP.getAPCode()))
		{
			sb.append(" where ACH_1 = 'Y'");
		}
		else
		{
			sb.append(" where 1 = 1");
		}

		switch(type)
		{
		case SC_ONLY:
			sb.append(" and SC='Y'");
			break;
		case SD_ONLY:
			sb.append(" and SD='Y'");
			break;
		// ALL matches rows flagged as either SD or SC.
		default:
			sb.append(" and (SD='Y' or SC='Y')");
		}

		sb.append(" order by RCODE");

		
		_logger.logDebug("RCodeHelper SQL=" + sb.toString());

		return sb.toString();		
	}
	

}
