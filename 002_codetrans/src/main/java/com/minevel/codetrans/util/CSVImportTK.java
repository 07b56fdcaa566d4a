/*
 * Copies the lines of a Big5-encoded CSV file into a CODEDB table, one INSERT per line. The column
 * list comes from the table's row metadata, so each line's values are matched to the table's
 * columns by position, and every value is written as a quoted string literal. Any failure prints
 * the stack trace and is rethrown as a RuntimeException. The reader is closed and the transaction
 * released on every path.
 */
package com.minevel.codetrans.util;

import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.iofile.csv.CSV;
import com.ibm.achr.iofile.csv.CSVFileTK;
import com.ibm.achr.swing.rowset.RowMeta;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class CSVImportTK {

    public void importToTable(File csvFile, String tableName){
        RowMeta rsmd = CSVFileTK.getTableRowMetaInfo("CODEDB", tableName).getRowMeta();

        List<String> cols = new ArrayList<String>(rsmd.getColumnCount());
        List<Class> classes = new ArrayList<Class>(rsmd.getColumnCount());
        for (int i = 0; i < rsmd.getColumnCount(); i++) {
            classes.add(rsmd.getColumnClass(i));
            cols.add(rsmd.getColumnName(i));
        }

        StringBuffer insertSQL = new StringBuffer();
        if (cols.size() > 0) {
            // For columns A and B of table T this yields "insert into T (A,B) ", which is reused
            // for every line.
            insertSQL.append("insert into ")
                    .append(tableName).append(" (");
            for (int i = 0; i < cols.size(); i++) {
                if (i != 0) insertSQL.append(",");
                insertSQL.append(cols.get(i));
            }
            insertSQL.append(") ");
        }

        String insertClause = insertSQL.toString();

        DBTransaction transaction = null;
        BufferedReader reader = null;
        String row = null;
        try {
            transaction = new DBTransaction("CODEDB");
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(csvFile), "Big5"));
            while ((row = reader.readLine()) != null) {
                // One physical line is one record; the number of parsed values is not compared
                // with the column count.
                List values = new CSV().parse(row);

                StringBuffer valuesSQL = new StringBuffer();
                valuesSQL.append("values (");
                int cnt = values.size();
                for (int i = 0; i < cnt; i++) {
                    // single quotes are doubled so the value stays inside the SQL literal
                    valuesSQL.append("'").append(String.valueOf(values.get(i)).replace("'", "''")).append("',");
                }
                // Drops the comma left after the last value. Example: values x and y give "values
                // ('x','y')".
                valuesSQL.deleteCharAt(valuesSQL.length() - 1);
                valuesSQL.append(")");

                // Every line runs as its own statement through the single transaction opened for
                // the whole file.
                transaction.executeUpdate(insertClause + valuesSQL.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException("CSV import into " + tableName + " failed", e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (transaction != null) transaction.releaseTransaction();
        }

    }
}
