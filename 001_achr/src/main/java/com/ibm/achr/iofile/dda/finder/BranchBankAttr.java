/*
 * Plain holder for one branch row as read by the branch finders.
 */
package com.ibm.achr.iofile.dda.finder;

public class BranchBankAttr {
	public String brbkID;
	public String bgbkAttr;
	public String allowNAchb;
	public String allowRAchb;
	public String allowSDAchb;
	public String bgbkID;
}
