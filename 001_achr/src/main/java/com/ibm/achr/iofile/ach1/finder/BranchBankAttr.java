package com.ibm.achr.iofile.ach1.finder;

public class BranchBankAttr {

	public String brbkID; // 分行代號

	public String bgbkAttr; //分行別屬性 U/O

	public String allowNAchb; //非預設

	public String allowRAchb; // 預設

	public String allowSDAchb;// 隨機金額扣款

	public String allowSCAchb; // 固定金額扣款
	
	public String bgbkID; // 總行代號
}
