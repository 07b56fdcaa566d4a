package com.ibm.achr.iofile.ach.finder;

/**
 * 此物件代表ACH_ORIGINATOR_SD Table資料列之Primary Key
 */
public class OriginatorSDAttrKey {

	/**
	 * 代收起動者代號(ORI_ID)
	 */
	public String	lnchrID;
	/**
	 * 交易類別(TXID)
	 */
	public String	txID;
	
	/**
	 * Joins ID and type with a comma, e.g. "A01,TX1"; this text appears in lookup error logs.
	 */
	public String toString(){
		return lnchrID +","+txID;
	}
	
}//end-of-class OriginatorSDAttrKey
