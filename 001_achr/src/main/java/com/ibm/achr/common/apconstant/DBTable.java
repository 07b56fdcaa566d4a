/*
 * Maps each TableID to a fixed table name; a null id makes the switch throw NullPointerException.
 */
package com.ibm.achr.common.apconstant;

public final class DBTable {

	private DBTable() {
	}

	public static String getTableName(TableID id) {
		switch (id) {
		case ACH_BRANCH_BANK:
			return "ACH_BRANCH";
		case RCE_BRANCH_BANK:
			return "RCE_BRANCH";
		}
		return "";
	}

	public enum TableID {
		ACH_BRANCH_BANK, RCE_BRANCH_BANK
	}
}
