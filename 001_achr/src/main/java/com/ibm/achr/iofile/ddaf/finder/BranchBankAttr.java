/*
 * Holds one branch's attribute row, filled field by field from query columns by the branch
 * finders.
 */
package com.ibm.achr.iofile.ddaf.finder;

public class BranchBankAttr {

	public String brbkID;

	public String bgbkAttr;

	public String allowNDdaf;

	public String allowRDdaf;

	public String allowSDDdaf;

	public String brbkEnableDate;

	public String bgbkEnableDate;

	public String bgbkID;

}
