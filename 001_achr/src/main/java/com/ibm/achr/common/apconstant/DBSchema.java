/*
 * Names the database schemas and resolves, per schema, which table holds branch data, exchange
 * records and bank groups for a given SubAPBase. Each lookup switches on the schema, then compares
 * the sub-application's ID with SubAPBase's protected ID constants, which this enum can read
 * because it shares the package. Unmapped combinations, and UNKNOWN in every method, return an
 * empty string rather than throwing, so callers must check for it.
 */
package com.ibm.achr.common.apconstant;

/**
 * DB Schema
 *
 */
public enum DBSchema {
	BANKDB, ACHDB, RCEDB, UNKNOWN;

	/**
	 * Get Schema Name
	 */
	public String getSchemaName() {
		// UNKNOWN has no case, so it falls through to the empty string below.
		switch (this) {
		case BANKDB:
			return "BANKDB";
		case ACHDB:
			return "ACHDB";
		case RCEDB:
			return "RCEDB";
		}
		return "";
	}

	/**
	 * Get Branch Bank Table
	 */
	public String getBranchBankTable(SubAPBase subap) {
		// For BANKDB and ACHDB the subap must be non-null because getID() is called on it; RCEDB
		// never touches it. Example: ACHDB with DDAF_TCH gives DDAF_ACH_BRANCH, any other ID gives
		// ACH_BRANCH.
		switch (this) {
		case BANKDB:
			if (SubAPBase.ACHB_BANK.equals(subap.getID())) {
				return "ACH_BRANCH";
			}
			if (SubAPBase.ACH1_BANK.equals(subap.getID())) {
				return "ACH_BRANCH";
			}
			if (SubAPBase.DDAF_BANK.equals(subap.getID())) {
				return "DDAF_ACH_BRANCH";
			}
			if (SubAPBase.DDA_BANK.equals(subap.getID())) {
				return "ACH_BRANCH";
			}
			if (SubAPBase.MICR_BANK.equals(subap.getID())) {
				return "RCE_BRANCH";
			}
			if (SubAPBase.RCE_BANK.equals(subap.getID())) {
				return "RCE_BRANCH";
			}
			// BANKDB IDs outside the six bank codes, such as FTP_BANK, COMMON_BANK or any TCH ID,
			// end here and return an empty string.
			break;
		case ACHDB:
			if (SubAPBase.DDAF_TCH.equals(subap.getID())) {
				return "DDAF_ACH_BRANCH";
			}
			return "ACH_BRANCH";
		case RCEDB:
			return "RCE_BRANCH";
		}
		return "";
	}

	/**
	 * Get Xng Table (交換記録テーブル)
	 */
	public String getXngTable(SubAPBase subap) {
		switch (this) {
		case BANKDB:
			if (SubAPBase.ACHB_BANK.equals(subap.getID())) {
				return "ACHB_BNK_HIST";
			}
			if (SubAPBase.ACH1_BANK.equals(subap.getID())) {
				return "ACH1_BNK_HIST";
			}
			if (SubAPBase.DDAF_BANK.equals(subap.getID())) {
				return "DDAF_BNK_HIST";
			}
			if (SubAPBase.DDA_BANK.equals(subap.getID())) {
				return "DDA_BNK_HIST";
			}
			if (SubAPBase.RCE_BANK.equals(subap.getID())) {
				return "RCE_BNK_HIST";
			}
			if (SubAPBase.MICR_BANK.equals(subap.getID())) {
				return "MICR_BNK_HIST";
			}
			break;
		case ACHDB:
		// ACHDB and RCEDB share one mapping from TCH IDs to session tables; a bank-side ID under
		// these schemas matches nothing and returns an empty string.
		case RCEDB:
			if (SubAPBase.ACHB_TCH.equals(subap.getID())) {
				return "ACHB_SESSION";
			}
			if (SubAPBase.ACH1_TCH.equals(subap.getID())) {
				return "ACH1_SESSION";
			}
			if (SubAPBase.DDAF_TCH.equals(subap.getID())) {
				return "DDAF_SESSION";
			}
			if (SubAPBase.DDA_TCH.equals(subap.getID())) {
				return "DDA_SESSION";
			}
			if (SubAPBase.RCE_TCH.equals(subap.getID())) {
				return "RCE_SESSION";
			}
			if (SubAPBase.MICR_TCH.equals(subap.getID())) {
				return "MICR_SESSION";
			}
			break;
		}
		return "";
	}

	/**
	 * Get Bank Group Table
	 */
	public String getBankGroupTable(SubAPBase subap) {
		// Same shape as getBranchBankTable, but only the DDAF IDs get a separate table and every
		// other matched case maps to BANK_GROUP.
		switch (this) {
		case BANKDB:
			if (SubAPBase.ACHB_BANK.equals(subap.getID())) {
				return "BANK_GROUP";
			}
			if (SubAPBase.ACH1_BANK.equals(subap.getID())) {
				return "BANK_GROUP";
			}
			if (SubAPBase.DDAF_BANK.equals(subap.getID())) {
				return "DDAF_BANK_GROUP";
			}
			if (SubAPBase.DDA_BANK.equals(subap.getID())) {
				return "BANK_GROUP";
			}
			if (SubAPBase.MICR_BANK.equals(subap.getID())) {
				return "BANK_GROUP";
			}
			if (SubAPBase.RCE_BANK.equals(subap.getID())) {
				return "BANK_GROUP";
			}
			break;
		case ACHDB:
			if (SubAPBase.DDAF_TCH.equals(subap.getID())) {
				return "DDAF_BANK_GROUP";
			}
			return "BANK_GROUP";
		case RCEDB:
			return "BANK_GROUP";
		}
		return "";
	}

}
