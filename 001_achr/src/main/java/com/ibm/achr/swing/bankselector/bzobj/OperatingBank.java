/*
 * Loads operating banks from the bank-group table, along with the bank groups and branch banks
 * under them, and turns each result row into an OperatingBank, BankGroup or BankBranch that
 * carries only an ID and a name. Every query is built by joining the schema's table names with
 * quoted values that first pass through escapeSql, and it runs through BankTK.queryList.
 * getAllBanks and findByID are static lookups. getSubBanks and getAllBranchBanks filter on this
 * instance's ID, so that ID must be set first. findByID returns one shared instance with an empty
 * ID and name when nothing matches, not null.
 */
package com.ibm.achr.swing.bankselector.bzobj;

import com.ibm.achr.common.apconstant.DBSchema;
import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.swing.rowset.Rowset;

import java.util.ArrayList;
import java.util.List;

public class OperatingBank extends Bank {
    /**
     * The sentinel that findByID returns for a miss. Every miss returns this same object, so
     * changing its fields affects all later misses.
     */
    private static OperatingBank NullBank = null;

    static {
        // Built once when the class loads; its empty ID and empty name mark a lookup that found
        // nothing.
        NullBank = new OperatingBank();
        NullBank.setId("");
        NullBank.setName("");
    }

    // Doubles single quotes so the value can be embedded in a SQL string literal.
    private static String escapeSql(String value) {
        // Null passes through unchanged, and StringBuilder then appends the text null inside the
        // quotes. For example, A'B becomes A''B.
        return value == null ? null : value.replace("'", "''");
    }

    public static List<OperatingBank> getAllBanks(SubAPBase bz) {
        final DBSchema db = bz.getDBSchema();
        final String table = db.getBankGroupTable(bz);
        final StringBuilder sb = new StringBuilder();

        // Keeps only group rows whose BGBK_ID appears as some row's OPBK_ID, which means groups
        // that act as an operating bank for at least one row. Attribute '6' is excluded and the
        // result is sorted by ID.
        sb
        .append("select BGBK_ID, BGBK_NAME from ").append(table).append(" ")
        .append("where (BGBK_ID) in (")
        .append("   select OPBK_ID from ").append(table).append(" ")
        .append("where OPBK_ID is not null ")
        .append(") ")
        .append("and BGBK_ATTR not in ('6') ")
        .append("order by BGBK_ID");

        Rowset rs = BankTK.queryList(db, sb.toString());
        List<OperatingBank> banks = new ArrayList<OperatingBank>();
        // Column positions are found by name in the row metadata, not assumed from the select
        // order.
        int colId = rs.getRowMeta().findColumnAt("BGBK_ID");
        int colName = rs.getRowMeta().findColumnAt("BGBK_NAME");

        // One OperatingBank per row. An empty result gives an empty list, never null.
        for (int i = 0; i<rs.getTotalRowCount(); i++) {
            OperatingBank bank = new OperatingBank();
            bank.setId((String) rs.getDatumAt(i, colId));
            bank.setName((String) rs.getDatumAt(i, colName));
            banks.add(bank);
        }

        return banks;
    }

    public List<BankGroup> getSubBanks(SubAPBase bz) {
        final DBSchema db = bz.getDBSchema();
        final String table = db.getBankGroupTable(bz);
        final StringBuilder sb = new StringBuilder();

        // Lists groups whose OPBK_ID equals this bank's ID, excluding attributes '5' and '6'. A
        // row whose OPBK_ID is its own BGBK_ID is listed too.
        sb
        .append("select BGBK_ID, BGBK_NAME from ").append(table).append(" ")
        .append("where OPBK_ID = '").append(escapeSql(getId())).append("' ")
        .append("and BGBK_ATTR not in ('5', '6') ")
        .append("order by BGBK_ID");

        Rowset rs = BankTK.queryList(db, sb.toString());
        List<BankGroup> banks = new ArrayList<BankGroup>();
        int colId = rs.getRowMeta().findColumnAt("BGBK_ID");
        int colName = rs.getRowMeta().findColumnAt("BGBK_NAME");

        for (int i = 0; i<rs.getTotalRowCount(); i++) {
            BankGroup bank = new BankGroup();
            bank.setId((String) rs.getDatumAt(i, colId));
            bank.setName((String) rs.getDatumAt(i, colName));
            banks.add(bank);
        }

        return banks;
    }

    public static OperatingBank findByID(SubAPBase bz, String bankid) {
        final DBSchema db = bz.getDBSchema();
        final String table = db.getBankGroupTable(bz);
        final StringBuilder sb = new StringBuilder();

        // The distinct subquery yields bankid itself only if some row names it as OPBK_ID. If no
        // row does, the equality matches nothing and the method falls through to NullBank.
        sb
        .append("select BGBK_ID, BGBK_NAME from ").append(table).append(" ")
        .append("WHERE (BGBK_ID) = (")
        .append("   select distinct OPBK_ID from ").append(table).append(" ")
        .append("where OPBK_ID = '").append(escapeSql(bankid)).append("' ")
        .append(") ")
        .append("and BGBK_ATTR not in ('6') ")
        .append("order by BGBK_ID");

        Rowset rs = BankTK.queryList(db, sb.toString());
        int colId = rs.getRowMeta().findColumnAt("BGBK_ID");
        int colName = rs.getRowMeta().findColumnAt("BGBK_NAME");

        // Only the first row is used.
        if(rs.getTotalRowCount()>0) {
            OperatingBank bank = new OperatingBank();
            bank.setId((String) rs.getDatumAt(0, colId));
            bank.setName((String) rs.getDatumAt(0, colName));
            return bank;
        }

        return NullBank;

    }

    public List<BankBranch> getAllBranchBanks(SubAPBase bz) {
        final DBSchema db = bz.getDBSchema();
        final String tabbrbk = db.getBranchBankTable(bz);
        final String tabbgbk = db.getBankGroupTable(bz);
        List<BankBranch> branches = new ArrayList<BankBranch>();
        final StringBuilder sb = new StringBuilder();

        // Lists branches whose BGBK_ID belongs to any group under this operating bank, sorted by
        // branch ID.
        sb
        .append("select BRBK_ID, BRBK_NAME from ").append(tabbrbk).append(" ")
        .append("where BGBK_ID in (")
        .append("   select BGBK_ID from ").append(tabbgbk).append(" ")
        .append("where OPBK_ID = '").append(escapeSql(this.getId())).append("' ")
        .append(") ")
        .append("order by BRBK_ID");

        Rowset rs = BankTK.queryList(db, sb.toString());
        int colId = rs.getRowMeta().findColumnAt("BRBK_ID");
        int colName = rs.getRowMeta().findColumnAt("BRBK_NAME");

        for(int i = 0; i<rs.getTotalRowCount(); i++) {
            BankBranch branch = new BankBranch();
            branch.setId((String) rs.getDatumAt(i, colId));
            branch.setName((String) rs.getDatumAt(i, colName));

            branches.add(branch);
        }

        return branches;
    }
}
