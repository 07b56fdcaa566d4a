/*
 * Builds a pick-list of transaction IDs, names and types. It reads DDAF_ACH_TXID for the DDAF
 * sub-application and ACH_TXID otherwise. The type keeps only SC rows, only SD rows, or all rows.
 * The constructor registers the query, maps the three callback keys to display columns and sizes
 * the dialog. setType rebuilds the same query for a new type.
 */
package com.ibm.achr.swing.helper;

import com.ibm.achr.common.apconstant.SubAPBase;

import java.awt.Dimension;
import java.util.HashMap;
import java.util.Map;

public class TxIDHelper extends DefaultHelper
{	
	public static  String CALLBACK_KEY_TXID       = "TXID";
	public static  String CALLBACK_KEY_TXID_NAME  = "TXID_NAME";
	public static  String CALLBACK_KEY_TXTYPE     = "TXTYPE";

	private static String DISPNAME_TXID      = "交易代號";
	private static String DISPNAME_TXID_NAME = "交易項目";
	private static String DISPNAME_TXTYPE    = "交易類別";

	
	public enum Type {SD_ONLY,SC_ONLY,ALL};
	
	public TxIDHelper(SubAPBase subAP, Type type)
	{
		super(subAP, "選取交易代號", new String[] { DISPNAME_TXID, DISPNAME_TXID_NAME, DISPNAME_TXTYPE });		
		String txidTableName = (SubAPBase.ApCode.DDAF.getAPSubCode().equals(subAP.getShortAPCode()))
		?"DDAF_ACH_TXID"
		:"ACH_TXID";
			
		StringBuffer sql = new StringBuffer();
		sql.append("select TXID, TXID_NAME, TXTYPE ").append("  from ").append(txidTableName);
		
	// ALL matches no case, so no where clause is added and every row is listed. For example,
	// SD_ONLY gives "select TXID, TXID_NAME, TXTYPE   from ACH_TXID where TXTYPE='SD' order by
	// TXID".
	switch(type)
	{
	case SC_ONLY:
		sql.append(" where TXTYPE='SC'");
	break;
	case SD_ONLY:
		sql.append(" where TXTYPE='SD'");
	break;
	}

		sql.append(" order by TXID");

		super.registerSQL(sql.toString());

		// The keys are the same as the selected column names TXID, TXID_NAME and TXTYPE.
		Map colNameMapping = new HashMap(); 
		colNameMapping.put(CALLBACK_KEY_TXID     ,  DISPNAME_TXID     );
		colNameMapping.put(CALLBACK_KEY_TXID_NAME,  DISPNAME_TXID_NAME);
		colNameMapping.put(CALLBACK_KEY_TXTYPE   ,  DISPNAME_TXTYPE   );

		setColNameMapping(colNameMapping);
		
		// Only the first two of the three columns get an explicit width here.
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
		// The table choice is repeated from the constructor, using the stored _subAP, so the new
		// query reads the same table as before.
		String txidTableName = (SubAPBase.ApCode.DDAF.getAPSubCode().equals(_subAP.getShortAPCode()))
		?"DDAF_ACH_TXID"
		:"ACH_TXID";
		
		StringBuffer sql = new StringBuffer();
		sql.append("select TXID, TXID_NAME, TXTYPE ").append("  from ").append(txidTableName);
		
		switch(type)
		{
		case SC_ONLY:
			sql.append(" where TXTYPE='SC'");
			break;
		case SD_ONLY:
			sql.append(" where TXTYPE='SD'");
			break;
		}
		
		sql.append(" order by TXID");
		System.out.println(sql.toString());
		super.registerSQL(sql.toString());
	}
	

}
