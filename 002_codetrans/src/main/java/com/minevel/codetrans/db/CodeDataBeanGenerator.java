/*
 * Generates a data-bean class for each table listed in a fixed pipe-delimited file, using the live
 * table's columns. parseTable fills three parallel static vectors by line: name, description and
 * key list. main then opens one CODEDB DBTransaction and runs select * on each table. From the
 * result set's metadata it emits one String constant per column, plus table-name, primary-key and
 * newInstance methods, in a subclass of AbstractDataBean. write saves each text as <table>.java.
 * Errors are printed, and the transaction is released in finally unless NullTK.isNull flags it.
 */
package com.minevel.codetrans.db;

import com.ibm.achr.common.primitive.NullTK;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.database.core.DBTransaction;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.Vector;

/**
 * <p>Title: com.minevel.codetrans.db.CodeDataBeanGenerator </p>
 * <p>Description: CODEDB DATA BEAN Generator Main Class</p>
 */
public class CodeDataBeanGenerator {

  /**
   * Each nonblank line holds the table name, description and key list, separated by '|'. The third
   * field is pasted verbatim into generated Java, so it must already be valid array-initializer
   * text.
   */
  private static final String TABLE_LIST_FILE = "C:/ACHR/ACHR.CODETRANS.APP/config/codegen/codedb.table";
  private static final String PACKAGE_NAME = "com.minevel.codetrans.db.data";
  private static final String TARGET_DIR = "D:/My Workspace/ACH Replacement/ACHR.CODETRANS.APP/source/com/minevel/codetrans/db/data";

  private static final Vector _TableName = new Vector();
  private static final Vector _TableDesc = new Vector();
  /**
   * This third parallel vector means index i in all three vectors comes from the same input line.
   */
  private static final Vector _TableKey = new Vector();

  /**
   * Read table list file
   * @param _TableListFile Table list file path
   * @throws IOException
   */
  private static void parseTable(String _TableListFile) throws IOException {

    File fin = new File(_TableListFile);
    BufferedReader in = new BufferedReader(new FileReader(fin));
    // File reader
    String line;
    String linetb[] = null;

    try {
    while ((line = in.readLine()) != null) {
      line = line.trim();
      if (line.length() > 0) {
        // Table List
        linetb = StringTK.splitByChars(line, "|");
        _TableName.add(linetb[0]);
        _TableDesc.add(linetb[1]);
        // Lines need at least three fields. With fewer, this indexing throws and main's catch
        // stops the run before any table is generated.
        _TableKey.add(linetb[2]);
      }
    }
    } finally {
      in.close();
    }
  }

  /**
   * Main Method
   * @param args Main Method Arguments
   */
  public static void main(String[] args) {
    /** Package */
    String _PackageName = "";
    /** File Name */
    String _FileName = "";
    /** Target Directory */
    String _TargetDir = "";

    // Declared outside the try so that finally can release it. It stays null if parseTable or the
    // constructor throws.
    DBTransaction dbTx = null;

    try {
      /** Parse Table from file */
      parseTable(TABLE_LIST_FILE);

      /** Create Database Transaction*/
      dbTx = new DBTransaction("CODEDB");

      // A single transaction serves every table, and an exception on one table skips all the
      // tables after it.
      for (int i = 0; i < _TableName.size(); ++i) {
        String tableName = _TableName.get(i).toString();
        String tableDesc = _TableDesc.get(i).toString();
        String tableKeys = _TableKey.get(i).toString();
        System.out.println("Generate Table:" + tableName);
        /** Execute sql query */
        ResultSet rs = dbTx.executeQuery("select * from " + tableName);
        String buffchar = tableName;
        /** Class Name */
        String _classname = buffchar;

        StringBuffer sb = new StringBuffer("package ");
        sb.append("".equals(PACKAGE_NAME) ? "" : (PACKAGE_NAME + ";\n" + "\n"));
        sb.append("import com.ibm.achr.database.core.AbstractDataBean;\n\n");
        sb.append("/**\n");
        sb.append(" * <p>Title: com.minevel.codetrans.db.data." + _classname + " </p>\n");
        sb.append(" * <p>Description: Data Bean Of " + tableDesc + "</p>\n");
        sb.append(" * <p>Copyright: Copyright (c) Example Corp. 2007. All Rights Reserved.</p>\n");
        sb.append(" * <p>Company: Example Team</p>\n");
        sb.append(" * @author Sample Author\n");
        sb.append(" * @version 1.0\n");
        sb.append(" */ \n");
        sb.append("public class " + _classname + " extends AbstractDataBean {\n");

        // Only the column metadata of the select * result is used; its rows are never read.
        ResultSetMetaData rstest = rs.getMetaData();
        int count = rstest.getColumnCount();

        // Const Variables
        for (int j = 1; j <= count; j++) {
          // JDBC numbers columns from 1, hence j runs 1..count. Each column name is both the
          // constant's name and its value, e.g. column CODE gives public static final String CODE
          // = "CODE";, so column names must be valid Java identifiers.
          String CONSTNAME = rstest.getColumnName(j);
          sb.append("    public static final String " + CONSTNAME + " = \"" + CONSTNAME + "\";\n");
        }
        sb.append("\n");
        // For example, a key field of "ID","SEQ" yields private String[] _PrimaryKeys =
        // {"ID","SEQ"};.
        sb.append("    private String[] _PrimaryKeys = {").append(tableKeys).append("};\n");

        sb.append("\n");
        sb.append("    /**\n");
        sb.append("     * 建構子\n");
        sb.append("     */\n");
        // The constructor uses tableName while the class header uses _classname. Both hold the
        // same string and must stay equal for the output to compile.
        sb.append("    public " + tableName + "() {\n");
        sb.append("        super();\n");
        sb.append("    }\n");
        sb.append("\n");
        sb.append("    /**\n");
        sb.append("     * 取得Table Name\n");
        sb.append("     * @return String " + tableName + "\n");
        sb.append("     */\n");
        sb.append("    public String getTableName() {\n");
        // Returns the raw table name as a literal, the same name that was queried above.
        sb.append("        return \"" + tableName + "\";\n");
        sb.append("    }\n");
        sb.append("\n");

        sb.append("    /**\n");
        sb.append("     * 取得Primary Key String Array\n");
        sb.append("     * @return String[] _PrimaryKeys\n");
        sb.append("     */\n");
        sb.append("    public String[] getPrimaryKeys() {\n");
        sb.append("        return _PrimaryKeys;\n");
        sb.append("    }\n");
        sb.append("\n");

        sb.append("    /**\n");
        sb.append("     * 取得Data Object Instance\n");
        sb.append("     * @return AbstractDataBean " + _classname + "\n");
        sb.append("     */\n");
        sb.append("    public AbstractDataBean newInstance() {\n");
        // Lets a caller holding only an AbstractDataBean create a fresh object of this generated
        // type.
        sb.append("        return new " + _classname + "();\n");
        sb.append("    }\n");
        sb.append("\n");

        sb.append("}\n");

        // Each file is written as soon as its text is complete, so earlier tables keep their files
        // if a later one fails.
        write(_classname, sb.toString());
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    finally {
      // Runs after both success and failure, so the one transaction opened above is released
      // either way.
      if (!NullTK.isNull(dbTx)) {
        dbTx.releaseTransaction();
      }
    }
  }

  /**
   * 產生File
   * @param className Class Name
   * @param contentStr File Content
   * @throws Exception Exception
   */
  public static void write(String className, String contentStr) throws Exception {

    //建立目錄
    File file = new File(TARGET_DIR);
    if (!file.exists()) {
      file.mkdirs();
    }

    // No prefix is added here: the file name equals the table name, matching the class name
    // emitted in main.
    String create_path = TARGET_DIR + "/" + className + ".java";

    FileWriter fw = null;
    try {
      fw = new FileWriter(create_path);
      fw.write(contentStr);
    } catch (IOException e) {
      // The error is printed, not rethrown, so main goes on to the next table.
      System.out.println(e);
    } finally {
      try {
        if (fw != null) fw.close();
      }
      catch (IOException e) {}
    }
  }
}
