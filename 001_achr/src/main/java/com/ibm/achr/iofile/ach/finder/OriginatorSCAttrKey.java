/*
 * Holds the originator ID, transaction ID and originating bank that identify one originator
 * record.
 */
package com.ibm.achr.iofile.ach.finder;

public class OriginatorSCAttrKey {
	
	/** <p>代付發動者</p> **/
	public String lnchrID;
	
	/** <p>交易代號</p> **/
	public String txID;
	
	/** <p>發動行</p> **/
	public String lnchrBk;
	
	@Override
	public String toString () {
		
		return lnchrID + "," + txID + "," + lnchrBk;
	}

}
