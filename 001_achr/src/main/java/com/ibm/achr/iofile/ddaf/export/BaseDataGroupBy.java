/*
 * Holds two optional grouping choices, each Multi or Merge: one for response records and one for
 * authorization-debit records, as the enum comments describe. Both stay null until set.
 */
package com.ibm.achr.iofile.ddaf.export;

public class BaseDataGroupBy {

	private NRType _byNRType = null;

	private CidType _byCidType = null;

	public BaseDataGroupBy() {

	}

	public CidType getByCidType() {
		return _byCidType;
	}

	public void setByCidType(CidType v) {
		this._byCidType = v;
	}

	public NRType getByNRType() {
		return _byNRType;
	}

	public void setByNRType(NRType v) {
		this._byNRType = v;
	}

	/**
	 * 回應錄分組是否分開產生
	 *
	 */
	public enum NRType {
		Multi, Merge
	}

	/**
	 * 授權扣款錄分組是否分開產生
	 *
	 */
	public enum CidType {
		Multi, Merge
	}
}
