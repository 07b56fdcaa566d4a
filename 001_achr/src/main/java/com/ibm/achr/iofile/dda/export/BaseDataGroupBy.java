/*
 * Holds two export grouping choices, each Multi or Merge: an NRType, and a CidType choosing one
 * file per agency or one merged file; both start null.
 */
package com.ibm.achr.iofile.dda.export;

public class BaseDataGroupBy {

	/*
	 * 多筆匯出、合併匯出
	 */
	
	private NRType _byNRType = null;
	
	/*
	 * 每家機關匯出一份檔案、多家機關合併匯出
	 */
	private CidType _byCidType = null;

	public CidType getByCidType() {
		return _byCidType;
	}
	
	public void setByCidType(CidType byCidType) {
		_byCidType = byCidType;
	}
	
	public NRType getByNRType() {
		return _byNRType;
	}

	public void setByNRType(NRType byNRType) {
		_byNRType = byNRType;
	}

	public enum NRType {
		Multi,
		Merge,
		;
	}
	
	public enum CidType {
		Multi,
		Merge,
		;
	}
}
