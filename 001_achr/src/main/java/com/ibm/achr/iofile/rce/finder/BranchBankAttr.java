/*
 * Holds one branch's attributes; BranchAttrFinder fills only brbkID.
 */
package com.ibm.achr.iofile.rce.finder;

/**
 * 下轄分行屬性
 */
public class BranchBankAttr {
	public String brbkID;
	public String bgbkAttr;
	public String allowNAchb;
	public String allowRAchb;
	public String allowSDAchb;
}
