package com.ibm.achr.iofile.ach.finder;

/**
 * <p>
 * 分行屬性
 * </p>
 */
public class BranchBankAttr {
	
	/** <p>分行代號</p> **/
	public String brbkID;
	
	/** <p>總行屬性 BGBK_ATTR</p> **/
	public String bgbkAttr;
	
	/** <p>ALLOW_ACHB_N</p> **/
	public String allowNAchb;
	
	/** <p>ALLOW_ACHB_R</p> **/
	public String allowRAchb;
	
	/** <p>ALLOW_ACHB_SD</p> **/
	public String allowSDAchb;
	
	/** <p>ALLOW_ACHB_SC</p> **/
	public String allowSCAchb;
	
	/** <p>所屬總行代號</p> **/
	public String bgbkID;
}
