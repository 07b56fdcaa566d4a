/*
 * Key pairing originator id with transaction id, printed as "lnchrID,txID".
 */
package com.ibm.achr.iofile.rce.finder;

public class OriginatorSDAttrKey {
	/** 發動者代號 */
	public String lnchrID;
	/** 交易代號 */
	public String txID;

	@Override
	public String toString() {
		return lnchrID + "," + txID;
	}
}
