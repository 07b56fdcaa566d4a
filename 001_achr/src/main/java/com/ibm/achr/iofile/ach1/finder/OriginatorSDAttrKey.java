/*
 * Key that pairs an originator id with a transaction id; toString joins the two with a comma.
 */
package com.ibm.achr.iofile.ach1.finder;

public class OriginatorSDAttrKey {
	public String lnchrID;
	public String txID;

	public String toString() {
		return lnchrID + "," + txID;
	}
}
