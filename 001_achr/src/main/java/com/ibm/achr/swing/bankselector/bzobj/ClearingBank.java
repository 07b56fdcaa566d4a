/*
 * Models clearing banks, which are bank-group rows whose BGBK_ID appears as some row's CTBK_ID in
 * the same group table. Static queries list all clearing banks or only agent ones, and findByID
 * looks up one of them. Instance methods list the groups or branches that point at this bank. Each
 * list method maps rows to new objects in id order, reading columns by name.
 */
package com.ibm.achr.swing.bankselector.bzobj;

import com.ibm.achr.common.apconstant.DBSchema;
import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.swing.rowset.Rowset;

import java.util.ArrayList;
import java.util.List;

public class ClearingBank extends Bank {
	
	/**
	 * Shared placeholder returned by findByID when no row matches, so that method gives back this
	 * object instead of null.
	 */
	private static ClearingBank NullBank = null;
	
	static {
		NullBank = new ClearingBank(); 
		NullBank.setId("");
		NullBank.setName("");
	}
	
	public static List<ClearingBank> getAllBanks(SubAPBase subAP) {
		DBSchema schema = subAP.getDBSchema();
		String bankGroupTable = schema.getBankGroupTable(subAP);
		// The subquery collects CTBK_ID values that are not blank; coalesce plus rtrim treats null
		// and spaces alike. The outer query keeps groups whose id is among them. For example, with
		// A (CTBK A), B (CTBK A) and C (CTBK null), only A is listed.
		Rowset rs = BankTK.queryList(schema, 
				"select BGBK_ID, BGBK_NAME from " + bankGroupTable + 
				" where (BGBK_ID) in (" + 
				"   select CTBK_ID from " + bankGroupTable + 
				" where rtrim(coalesce(CTBK_ID, '')) <> '' " +
				" ) order by BGBK_ID");

		ArrayList<ClearingBank> result = new ArrayList<ClearingBank>();
		int idColIndex = rs.getRowMeta().findColumnAt("BGBK_ID"); 
		int nameColIndex = rs.getRowMeta().findColumnAt("BGBK_NAME");
		for (int i = 0; i < rs.getTotalRowCount(); i++) {
			ClearingBank bank = new ClearingBank();
			bank.setId((String) rs.getDatumAt(i, idColIndex));
			bank.setName((String) rs.getDatumAt(i, nameColIndex));
			result.add(bank);
		}
		return result;
	}
	
	public static List<ClearingBank> getAgentOnlyBanks(SubAPBase subAP) {
		DBSchema schema = subAP.getDBSchema();
		String bankGroupTable = schema.getBankGroupTable(subAP);
		// Compared with getAllBanks, the extra BGBK_ID <> CTBK_ID condition means a clearing id
		// counts only if another group points at it. With A (CTBK A) and B (CTBK A), A is listed;
		// with A (CTBK A) alone, nothing is.
		Rowset rs = BankTK.queryList(schema, 
				"select BGBK_ID, BGBK_NAME from " + bankGroupTable + 
				" where (BGBK_ID) in (" + 
				"   select distinct CTBK_ID from " + bankGroupTable + 
				" where BGBK_ID <> CTBK_ID and rtrim(coalesce(CTBK_ID, '')) <> '' " +
				" ) order by BGBK_ID");

		ArrayList<ClearingBank> result = new ArrayList<ClearingBank>();
		int idColIndex = rs.getRowMeta().findColumnAt("BGBK_ID"); 
		int nameColIndex = rs.getRowMeta().findColumnAt("BGBK_NAME");
		for (int i = 0; i < rs.getTotalRowCount(); i++) {
			ClearingBank bank = new ClearingBank();
			bank.setId((String) rs.getDatumAt(i, idColIndex));
			bank.setName((String) rs.getDatumAt(i, nameColIndex));
			result.add(bank);
		}
		return result;
	}
	
	public List<BankGroup> getSubBanks(SubAPBase subAP) {
		DBSchema schema = subAP.getDBSchema();
		String bankGroupTable = schema.getBankGroupTable(subAP);
		// Groups whose CTBK_ID is this bank's id, leaving out the bank itself and groups with
		// BGBK_ATTR 5 or 6.
		Rowset rs = BankTK.queryList(schema, 
				"select BGBK_ID, BGBK_NAME from " + bankGroupTable + 
				" where CTBK_ID = '" + getId() + "'" +
				" and BGBK_ATTR not in ('5', '6') and BGBK_ID <> CTBK_ID " +
				"order by BGBK_ID");

		ArrayList<BankGroup> result = new ArrayList<BankGroup>();
		int idColIndex = rs.getRowMeta().findColumnAt("BGBK_ID"); 
		int nameColIndex = rs.getRowMeta().findColumnAt("BGBK_NAME");
		for (int i = 0; i < rs.getTotalRowCount(); i++) {
			BankGroup bank = new BankGroup();
			bank.setId((String) rs.getDatumAt(i, idColIndex));
			bank.setName((String) rs.getDatumAt(i, nameColIndex));
			result.add(bank);
		}
		return result;
	}
	
	public static ClearingBank findByID(SubAPBase subAP, String id) {
		DBSchema schema = subAP.getDBSchema();
		String bankGroupTable = schema.getBankGroupTable(subAP);
		// The subquery yields the id once if any row has it as CTBK_ID, and distinct keeps the =
		// comparison to a single value. The outer query also drops groups with BGBK_ATTR 5 or 6.
		// For example, an id that no group points at returns the placeholder.
		Rowset rs = BankTK.queryList(schema, 
				"select BGBK_ID, BGBK_NAME from " + bankGroupTable + 
				" WHERE (BGBK_ID) = (" + 
				"  select distinct CTBK_ID from " + bankGroupTable + 
				" where CTBK_ID = '" + BankTK.escape(id) + "'" +
				" ) and BGBK_ATTR not in ('5', '6') order by BGBK_ID");

		// Column indices are looked up before the row count is checked. Only the first row is
		// read.
		int idColIndex = rs.getRowMeta().findColumnAt("BGBK_ID"); 
		int nameColIndex = rs.getRowMeta().findColumnAt("BGBK_NAME");

		if (rs.getTotalRowCount() > 0) {
			ClearingBank bank = new ClearingBank();
			bank.setId((String) rs.getDatumAt(0, idColIndex));
			bank.setName((String) rs.getDatumAt(0, nameColIndex));
			return bank;
		}
		return NullBank;
	}

	public List<BankBranch> getAllBranchBanks(SubAPBase subAP) {
		DBSchema schema = subAP.getDBSchema();
		String BrBkTable = schema.getBranchBankTable(subAP);
		String bankGroupTable = schema.getBankGroupTable(subAP);
		List<BankBranch> result = new ArrayList<BankBranch>();
		// Branches of every group whose CTBK_ID is this bank's id, ordered by BRBK_ID. Unlike
		// getSubBanks, this includes the clearing bank's own group if it points at itself, and it
		// applies no attribute filter.
		Rowset rs = BankTK.queryList(schema, 
				"select BRBK_ID, BRBK_NAME from " + BrBkTable +
				" where BGBK_ID in (" + 
				"  select BGBK_ID from " + bankGroupTable +
				" where CTBK_ID = '" + this.getId() + "'" +
				" ) order by BRBK_ID");

		int idColIndex = rs.getRowMeta().findColumnAt("BRBK_ID"); 
		int nameColIndex = rs.getRowMeta().findColumnAt("BRBK_NAME");
		for (int i = 0; i < rs.getTotalRowCount(); i++) {
			BankBranch bank = new BankBranch();
			bank.setId((String) rs.getDatumAt(i, idColIndex));
			bank.setName((String) rs.getDatumAt(i, nameColIndex));
			result.add(bank);
		}
		return result;
	}
}
