/*
 * Builds a SQL select that lists branch banks joined to their bank groups, narrowed by whichever
 * bank ID the caller has set. Callers set the IDs they need through the setters and then call
 * getBrBkListSQL. Table names come from the schema object of the SubAPBase passed to the
 * constructor. When several IDs are set, only the most specific one is used: branch first, then
 * group, then operating bank; if none is set, every branch is listed. The FIELD_ constants are the
 * column aliases of the result, so readers of the result set fetch columns by these names.
 */
package com.ibm.achr.iofile.queryby;

import com.ibm.achr.common.apconstant.SubAPBase;

public class BaseBankQueryBy {

	/**
	 * Used as column aliases in the generated select; code reading the result must use these
	 * names, not the table column names.
	 */
	public static final String FIELD_BRBK_ID   = "BRBK_ID";
	public static final String FIELD_BRBK_NAME = "BRBK_NAME";
	public static final String FIELD_BGBK_ID   = "BGBK_ID";
	public static final String FIELD_BGBK_NAME = "BGBK_NAME";
	public static final String FIELD_OPBK_ID   = "OPBK_ID";
	public static final String FIELD_OPBK_NAME = "OPBK_NAME";
	
	/**
	 * Ends each SQL fragment so the text spans separate lines; it does not change what the query
	 * means.
	 */
	private static final String CRLF = "\r\n";
	
	/**
	 * Filter IDs, where null means not set. Each one is quoted into the SQL as a string literal
	 * after its quotes are doubled.
	 */
	private String _opBkID = null;
	private String _bgBkID = null;
	private String _brBkID = null;
	/**
	 * Read only when getBrBkListSQL resolves table names, so a null context fails there rather
	 * than in the constructor.
	 */
	private SubAPBase _subAP = null;

	
	
	public BaseBankQueryBy(SubAPBase subAP) {
		super();
		this._subAP = subAP;
	}
	
	
	public String getOpBkID() {
		return _opBkID;
	}
	public void setOpBkID(String opBkID) {
		this._opBkID = opBkID;
	}
	public String getBgBkID() {
		return _bgBkID;
	}
	public void setBgBkID(String bgBkID) {
		this._bgBkID = bgBkID;
	}
	public String getBrBkID() {
		return _brBkID;
	}
	public void setBrBkID(String brBkID) {
		this._brBkID = brBkID;
	}	

	/**
	 * Debug text of the three filter IDs; StringBuffer writes an unset ID as the word null.
	 */
	@Override
	public String toString() {
		StringBuffer buff = new StringBuffer();
		buff.append("OpBkID=").append(this._opBkID)
			.append(";BgBkID")
			.append(this._bgBkID)
			.append(";BrBkID")
			.append(this._brBkID);
		return buff.toString();
	}

	// Doubles single quotes so the value stays inside its SQL string literal
	private static String escapeSql(String value) {
		return value.replace("'", "''");
	}

	/**
	 * Chooses a single where clause from the first non-null ID, in the order branch, group,
	 * operating bank. For example, with both branch and group IDs set, the group ID is ignored.
	 * Every case joins branch to group on BGBK_ID and drops groups whose BGBK_ATTR is 5 or 6. An
	 * empty string is not null, so it gives a filter that matches an empty ID, not the unfiltered
	 * list.
	 */
	public String getBrBkListSQL() {
		StringBuffer buff = new StringBuffer();
		if(this.getBrBkID() != null) {
			buff.append(" select ").append(CRLF)
				.append("  tBr.BRBK_ID as ").append(FIELD_BRBK_ID).append(", ").append(CRLF)
				.append("  tBr.BRBK_NAME as ").append(FIELD_BRBK_NAME).append(", ").append(CRLF)
				.append("  tBg.BGBK_ID as ").append(FIELD_BGBK_ID).append(", ").append(CRLF)
				.append("  tBg.BGBK_NAME as ").append(FIELD_BGBK_NAME).append(", ").append(CRLF)
				.append("  tBg.OPBK_ID as ").append(FIELD_OPBK_ID).append(", ").append(CRLF)
				.append("  tBg.OPBK_ID as ").append(FIELD_OPBK_NAME).append(" ").append(CRLF)
				.append("   from ").append(this._subAP.getDBSchema().getBranchBankTable(this._subAP)).append(" as tBr, ").append(CRLF)
				.append(this._subAP.getDBSchema().getBankGroupTable(this._subAP)).append(" as tBg ").append(CRLF)
				.append("  where tBr.BRBK_ID = '").append(escapeSql(this.getBrBkID())).append("'").append(CRLF)
				.append("    and tBr.BGBK_ID = tBg.BGBK_ID").append(CRLF)
				.append("    and tBg.BGBK_ATTR NOT IN ('5', '6') ").append(CRLF);
		} else
			if(this.getBgBkID() != null) {
				// Group filter: returns each branch of that one group.
				buff.append(" select ").append(CRLF)
					.append("  tBr.BRBK_ID as ").append(FIELD_BRBK_ID).append(", ").append(CRLF)
					.append("  tBr.BRBK_NAME as ").append(FIELD_BRBK_NAME).append(", ").append(CRLF)
					.append("  tBg.BGBK_ID as ").append(FIELD_BGBK_ID).append(", ").append(CRLF)
					.append("  tBg.BGBK_NAME as ").append(FIELD_BGBK_NAME).append(", ").append(CRLF)
					.append("  tBg.OPBK_ID as ").append(FIELD_OPBK_ID).append(", ").append(CRLF)
					.append("  tBg.OPBK_ID as ").append(FIELD_OPBK_NAME).append(" ").append(CRLF)
					.append("   from ").append(this._subAP.getDBSchema().getBranchBankTable(this._subAP)).append(" as tBr, ").append(CRLF)
					.append(this._subAP.getDBSchema().getBankGroupTable(this._subAP)).append(" as tBg ").append(CRLF)
					.append("  where tBr.BGBK_ID = '").append(escapeSql(this.getBgBkID())).append("'").append(CRLF)
					.append("    and tBr.BGBK_ID = tBg.BGBK_ID").append(CRLF)
					.append("    and tBg.BGBK_ATTR NOT IN ('5', '6') ").append(CRLF);
			} else
				if(this.getOpBkID() != null) {
					// The operating-bank filter applies to the group table, so the result holds
					// all branches of every group under that operating bank.
					buff.append(" select ").append(CRLF)
						.append("  tBr.BRBK_ID as ").append(FIELD_BRBK_ID).append(", ").append(CRLF)
						.append("  tBr.BRBK_NAME as ").append(FIELD_BRBK_NAME).append(", ").append(CRLF)
						.append("  tBg.BGBK_ID as ").append(FIELD_BGBK_ID).append(", ").append(CRLF)
						.append("  tBg.BGBK_NAME as ").append(FIELD_BGBK_NAME).append(", ").append(CRLF)
						.append("  tBg.OPBK_ID as ").append(FIELD_OPBK_ID).append(", ").append(CRLF)
						.append("  tBg.OPBK_ID as ").append(FIELD_OPBK_NAME).append(" ").append(CRLF)
						.append("   from ").append(this._subAP.getDBSchema().getBranchBankTable(this._subAP)).append(" as tBr, ").append(CRLF)
						.append(this._subAP.getDBSchema().getBankGroupTable(this._subAP)).append(" as tBg ").append(CRLF)
						.append("  where tBg.OPBK_ID = '").append(escapeSql(this.getOpBkID())).append("'").append(CRLF)
						.append("    and tBr.BGBK_ID = tBg.BGBK_ID").append(CRLF)
						.append("    and tBg.BGBK_ATTR NOT IN ('5', '6') ").append(CRLF);
				} else {
					// No ID set: returns all branches of every group not excluded by attribute.
					buff.append(" select ").append(CRLF)
						.append("  tBr.BRBK_ID as ").append(FIELD_BRBK_ID).append(", ").append(CRLF)
						.append("  tBr.BRBK_NAME as ").append(FIELD_BRBK_NAME).append(", ").append(CRLF)
						.append("  tBg.BGBK_ID as ").append(FIELD_BGBK_ID).append(", ").append(CRLF)
						.append("  tBg.BGBK_NAME as ").append(FIELD_BGBK_NAME).append(", ").append(CRLF)
						.append("  tBg.OPBK_ID as ").append(FIELD_OPBK_ID).append(", ").append(CRLF)
						.append("  tBg.OPBK_ID as ").append(FIELD_OPBK_NAME).append(" ").append(CRLF)
						.append("   from ").append(this._subAP.getDBSchema().getBranchBankTable(this._subAP)).append(" as tBr, ").append(CRLF)
						.append(this._subAP.getDBSchema().getBankGroupTable(this._subAP)).append(" as tBg ").append(CRLF)
						.append("  where tBr.BGBK_ID = tBg.BGBK_ID").append(CRLF)
						.append("    and tBg.BGBK_ATTR NOT IN ('5', '6') ").append(CRLF);
				}
		       
		return buff.toString();
	}
	/**
	 * There is no setter for the context, so it stays fixed for the life of the object.
	 */
	public SubAPBase getSubAP() {
		return _subAP;
	}
}
