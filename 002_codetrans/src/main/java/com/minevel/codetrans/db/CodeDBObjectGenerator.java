/*
 * Generates one Java source file for each table listed in a fixed pipe-delimited file. parseTable
 * must run first: it fills the static _TableName and _TableDesc vectors in parallel, so index i in
 * each comes from the same line. main then walks those vectors and builds, for each table, a class
 * named Dbo plus the table name that extends AbstractDBObject and binds both of its constructors
 * to DBTransaction.CODEDB. It hands the text to write, which creates the target directory if
 * needed and saves the class as Dbo<name>.java. An exception escaping parsing or the loop is
 * printed and ends the run.
 */
package com.minevel.codetrans.db;

import com.ibm.achr.common.primitive.StringTK;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

/**
 * <p>Title: com.minevel.codetrans.db.CodeDBObjectGenerator </p>
 * <p>Description: CODE DB Object Generator</p>
 */
public class CodeDBObjectGenerator {

  /**
   * Each nonblank line holds the table name, then its description, separated by '|'. The name is
   * used verbatim as the class-name suffix.
   */
  private static final String TABLE_LIST_FILE = "C:/ACHR/ACHR.CODETRANS.APP/config/codegen/codedb.table";
  private static final String PACKAGE_NAME = "com.minevel.codetrans.db.dbobj";
  private static final String TARGET_DIR = "D:/My Workspace/ACH Replacement/ACHR.CODETRANS.APP/source/com/minevel/codetrans/db/dbobj";

  /**
   * Filled only by parseTable and read by index in main, together with _TableDesc.
   */
  private static final Vector _TableName = new Vector();
  private static final Vector _TableDesc = new Vector();

  private static void parseTable(String _TableListFile) throws IOException {

    File fin = new File(_TableListFile);
    // The reader is opened before the try, so a missing file throws straight to main's catch.
    BufferedReader in = new BufferedReader(new FileReader(fin));
    // File reader
    String line;
    String linetb[] = null;

    try {
    while ((line = in.readLine()) != null) {
      // Trimming first makes lines that hold only whitespace count as blank and be skipped.
      line = line.trim();
      if (line.length() > 0) {
        // Table List
        linetb = StringTK.splitByChars(line, "|");
        // Fields after the second are ignored. A line that splits into fewer than two fields makes
        // this indexing throw, which aborts parsing and, through main's catch, the whole run.
        _TableName.add(linetb[0]);
        _TableDesc.add(linetb[1]);
      }
    }
    } finally {
      // Closes the reader even when a malformed line throws partway through the file.
      in.close();
    }
  }

  /**
   * Main Method
   * @param args Main Method arguments
   */
  public static void main(String[] args) {
    /** Package */
    String _PackageName = "";
    /** File Name */
    String _FileName = "";
    /** Target Directory */
    String _TargetDir = "";

    try {
      parseTable(TABLE_LIST_FILE);

      // Each table is built and written before the next one. A write error inside write is only
      // printed, so later tables still get files; any other exception skips all remaining tables.
      for (int i = 0; i < _TableName.size(); ++i) {
        String tableName = _TableName.get(i).toString();
        String tableDesc = _TableDesc.get(i).toString();
        System.out.println("Generate Table:" + tableName);
        // The raw table name becomes the class suffix, e.g. table ABC yields class DboABC written
        // to DboABC.java.
        String buffchar = tableName;
        /** Class Name*/
        String _classname = buffchar;

        StringBuffer sb = new StringBuffer("package ");
        // Completes the clause started above, giving "package com.minevel.codetrans.db.dbobj;"
        // followed by a blank line.
        sb.append("".equals(PACKAGE_NAME) ? "" : (PACKAGE_NAME + ";\n" + "\n"));
        sb.append("import com.ibm.achr.database.core.AbstractDBObject;\n");
        sb.append("import com.ibm.achr.database.core.DBTransaction;\n\n");
        sb.append("/**\n");
        sb.append(" * <p>Title: com.minevel.codetrans.db.dbobj.Dbo" + _classname + " </p>\n");
        sb.append(" * <p>Description: DB Object Of " + tableDesc + "</p>\n");
        sb.append(" * <p>Copyright: Copyright (c) Example Corp. 2007. All Rights Reserved.</p>\n");
        sb.append(" * <p>Company: Example Team</p>\n");
        sb.append(" * @author Sample Author\n");
        sb.append(" * @version 1.0\n");
        sb.append(" */ \n");
        // This class name must match the file name built in write, which also adds the Dbo prefix.
        sb.append("public class Dbo" + _classname + " extends AbstractDBObject {\n");
        sb.append("\n");
        sb.append("    /**\n");
        sb.append("     * 建構子\n");
        sb.append("     */\n");
        sb.append("    public Dbo" + _classname + "() {\n");
        // The no-arg constructor only names the database; the second constructor also passes on
        // the caller's transaction.
        sb.append("        super(DBTransaction.CODEDB);\n");
        sb.append("    }\n");
        sb.append("\n");
        sb.append("    /**\n");
        sb.append("     * 建構子\n");
        sb.append("     * @param dbTx - Database Transaction Object\n");
        sb.append("     */\n");
        sb.append("    public Dbo" + _classname + "(DBTransaction dbTx) {\n");
        sb.append("        super(DBTransaction.CODEDB, dbTx);\n");
        sb.append("    }\n");
        sb.append("\n");

        sb.append("\n");
        sb.append("}\n");

        // The text is written immediately, so a failure on a later table leaves the earlier files
        // in place.
        write(_classname, sb.toString());
      }
    }
    catch (Exception e) {
      e.printStackTrace();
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
    // mkdirs also creates any missing parent folders of the target directory.
    if (!file.exists()) {
      file.mkdirs();
    }

    // FileWriter opens without append, so an existing file at this path is overwritten.
    String create_path = TARGET_DIR + "/Dbo" + className + ".java";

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
