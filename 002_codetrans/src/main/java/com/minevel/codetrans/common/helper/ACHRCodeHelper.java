/*
 * Passes its type straight to RCodeHelper; the no-argument constructor uses Type.ALL.
 */
package com.minevel.codetrans.common.helper;

public class ACHRCodeHelper extends RCodeHelper {
	/**
	 * 查詢全部的回覆訊息代碼
	 */
	public ACHRCodeHelper() {
		super(Type.ALL);
	}
	
	public ACHRCodeHelper(Type type) {
		super(type);
	}
}
