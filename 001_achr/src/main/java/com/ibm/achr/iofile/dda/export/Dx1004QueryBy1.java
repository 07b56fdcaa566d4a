/*
 * Adds to the shared query options a file type, ACHP02 or ACHR02, and a processing-state filter
 * that chooses OK rows only, error rows only or all rows; both stay null until their setters are
 * called.
 */
package com.ibm.achr.iofile.dda.export;

import com.ibm.achr.common.apconstant.SubAPBase;

/**
 * 
 * ACHP02 / ACHR02 一般型交易明細資料解壓縮
 *
 */
public class Dx1004QueryBy1 extends BaseDx1004QueryBy {

	public Dx1004QueryBy1(SubAPBase subAPBase) {
		super(subAPBase);
	}
	
	/**
	 * 檔案別
	 */
	private FileType _byFileType = null;
	
	/**
	 * 交易狀態
	 */
	private ProcState _byProcState = null;
	

	public FileType getByFileType() {
		return _byFileType;
	}

	/**
	 * 檔案別
	 * 
	 * @param byFileType 檔案別
	 */
	public void setByFileType(FileType byFileType) {
		this._byFileType = byFileType;
	}
	
	public ProcState getByProcState() {
		return _byProcState;
	}

	/**
	 * 交易狀態
	 * 
	 * @param byProcState 交易狀態
	 */
	public void setByProcState(ProcState byProcState) {
		this._byProcState = byProcState;
	}
	

	/**
	 * 檔案別
	 */
	public enum FileType {
		ACHP02,
		ACHR02,
		;
	}
	
	/**
	 * 交易狀態
	 */
	public enum ProcState {
		OKOnly,
		ErrorOnly,
		All,
		;
	}
}
