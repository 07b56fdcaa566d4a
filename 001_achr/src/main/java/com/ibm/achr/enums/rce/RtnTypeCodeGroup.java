/*
 * Groups of returned-cheque types, each constant holding a one-character code, a description, a
 * short description and a screen display name, all set once by the constructor and read through
 * getters.
 */
package com.ibm.achr.enums.rce;

public enum RtnTypeCodeGroup {
	/** 交換退票RtnTypeCodeGroup */
	CODE_1("1", "交換退票", "交換", "交換退票"),
	/** 非交換退票CODE2RtnTypeCodeGroup */
	CODE_2("2", "非交換退票", "非交換", "非交換退票"),
	/** 託收退票CODE3RtnTypeCodeGroup */
	CODE_3("3", "託收退票", "託收", "託收退票"),
	/** 跨區退票CODE4RtnTypeCodeGroup */
	CODE_4("4", "跨區退票", "跨區", "跨區交換退票"),
	/** 整批掛失止付RtnTypeCodeGroup */
	CODE_9("9", "整批掛失止付", "整批掛失止付", "整批掛失止付");

	
	/** 退票代碼/掛失止付 */
	private String code = null;
	/** 退票原因 */
	private String desc = null;
	/** 退票原因縮寫 */
	private String shortDesc = null;
	/** 於畫面上顯示用名稱	 */
	private String viewDisplayName = null;
	
	/**
	 * Stores the four values in the order they are declared; only CODE_4 has a display name that
	 * differs from its description.
	 */
	RtnTypeCodeGroup(String code, String desc, String shortDesc, String viewDisplayName){
		this.code = code;
		this.desc = desc;
		this.shortDesc = shortDesc;
		this.viewDisplayName = viewDisplayName;
	}
	
	/**
	 * @return the code
	 */
	public String getCode() {
		// Codes run "1" to "4" and then "9"; no constant uses "5" to "8".
		return code;
	}
	
	/**
	 * @return the desc
	 */
	public String getDesc() {
		return desc;
	}
	
	/**
	 * @return the shortDesc
	 */
	public String getShortDesc() {
		return shortDesc;
	}
	/**
	 * @return the viewDisplayName
	 */
	public String getViewDisplayName() {
		return viewDisplayName;
	}
	
}
