/*
 * Adds two optional filters to the shared FDx1004 query parameters: the file type, ACHP04 or
 * ACHR04, and whether to keep OK records, error records or all records. Both stay null until set.
 */
package com.ibm.achr.iofile.ddaf.export;

import com.ibm.achr.common.apconstant.SubAPBase;

public class FDx1004QueryBy1 extends BaseFDx1004QueryBy {

	private FileType _byFileType = null;

	private ProcState _byProcState = null;

	public FDx1004QueryBy1(SubAPBase apb) {
		super(apb);
	}

	public FileType getByFileType() {
		return _byFileType;
	}

	public void setByFileType(FileType v) {
		this._byFileType = v;
	}

	public ProcState getByProcState() {
		return _byProcState;
	}

	public void setByProcState(ProcState v) {
		this._byProcState = v;
	}

	/**
	 * 選擇檔案類型
	 *
	 */
	public enum FileType {

		ACHP04, ACHR04
	}

	/**
	 * 透過狀態過濾檔案內資料
	 *
	 *
	 */
	public enum ProcState {

		OKOnly, ErrorOnly, All
	}

}
