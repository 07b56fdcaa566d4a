/*
 * Public-field holder for one branch row, filled by DDADataFinder.findBranchAttr.
 */
package com.ibm.achr.maintain.dda.model;

public class BrBkAttr {
	/** 分行代號 */
	public String brbkID;
	
	/** 總行屬性 */
	public String bgbkAttr;	
	
	public String opbkID;
	public String allowNAchb;
	public String allowRAchb;
	public String allowSDAchb;
	public String bgbkID;
}
