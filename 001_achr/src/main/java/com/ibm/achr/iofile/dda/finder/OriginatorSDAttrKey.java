/*
 * Pairs lnchrID and txID; toString joins them with a comma.
 */
package com.ibm.achr.iofile.dda.finder;

public class OriginatorSDAttrKey {

	public String lnchrID;
	public String txID;
	
	@Override
	public String toString()
	{
		return lnchrID+","+txID;
	}
	
}
