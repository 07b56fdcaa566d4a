/*
 * Exports statistics from one of three DDAF tables as fixed-width text files whose lines end with
 * CRLF. detertmine picks a worker by table name and by whether a bank-group ID is given. A single_
 * worker filters on opbkId and that group and writes at most one file through a BufferedWriter. A
 * multi_ worker reads every operating bank and routes each row through a MultiWriterDispatcher to
 * a file named after the row's OPBK_ID. Each worker builds parameterised SQL, runs it in a
 * DBTransaction on the database chosen at construction, formats rows with StringTK padding,
 * dateConverter and removeDecimalPoint, logs and returns null on any exception, and closes its
 * resources in finally.
 */
package com.ibm.achr.iofile.ddaf.control;

import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.common.util.CachedConverter;
import com.ibm.achr.common.util.DateConverter;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.iofile.common.MultiWriterDispatcher;
import com.ibm.achr.iofile.tk.DBAccessTK;
import com.ibm.achr.iofile.tk.FileIoTK;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * Instances keep only the target database name, the file postfix and a date converter, and the
 * shown methods never reassign them, so each export call's output depends only on its arguments
 * and the database contents.
 */
public class Export_D1005 {

  /**
   * Table-name keys: detertmine compares tableName against these three constants to choose a
   * worker, and any other name yields null. The monthly key still reads DDAF_FEE_DAILY_SUM,
   * because month totals are summed from daily rows.
   */
  public static final String ddafTxDataStat = "DDAF_TXDATA_STAT";
  public static final String ddafFeeDailySum = "DDAF_FEE_DAILY_SUM";
  public static final String ddafFeeMonthlySum = "DDAF_FEE_MONTHLY_SUM";

  private Logger _logger = LoggerFactory.getLogger(getClass());
  /**
   * Database name passed to every DBTransaction opened here; the constructor sets it once to
   * BANKDB or ACHDB.
   */
  private String dbName;
  /**
   * Extension appended to every generated file name, so the _DS, _DF and _MF suffixes become
   * _DS.ddaf, _DF.ddaf and _MF.ddaf.
   */
  private String postfix = ".ddaf";
  /**
   * Converts the date field written at the start of each output line; file names call
   * DateConverter.toDateAD directly instead.
   */
  protected CachedConverter<String, String> dateConverter = null;

  /**
   * The comparison uses the upper-cased name, so "bankdb" or "BankDB" also select BANKDB, and
   * every other name falls back to ACHDB. A null bankName throws NullPointerException from
   * toUpperCase before any field is set.
   */
  public Export_D1005(String bankName) {
     if (StringTK.equals(bankName.toUpperCase(),"BANKDB")){
    	 this.dbName ="BANKDB";
     }else{
       this.dbName = "ACHDB";
     }
     // Anonymous subclass whose convert hook delegates to DateConverter.toDateAD; the workers call
     // get() on it once per output line.
     dateConverter = new CachedConverter<String, String>() {
        protected String convert(String origin) {
          return DateConverter.toDateAD(origin);
        }
      }; 
  }
  
  /**
   * Exports the given table into files under dir.
   *
   * @param tableName
   * @param date
   * @param bgbkId
   *        null or "" --> one file per OPBK_ID
   *        "xxx"      --> single file for opbkId
   * @param opbkId
   * @param dir
   * @return
   */
  public List<File> detertmine(
    String tableName, String date, String bgbkId,
    String opbkId, String dir
  ) {
    // dir must be non-empty: for "" the substring start is -1 and String.substring throws
    // StringIndexOutOfBoundsException before any export starts. For example, "/data/out" ends in
    // 't', so it becomes "/data/out/", while a path that already ends in a backslash or slash is
    // kept as is. The single_ workers rely on this because they open dir + fileName by plain
    // concatenation.
    String lastChar = dir.substring(dir.length() -1, dir.length());
    File file = null;

    if (!StringTK.equals(lastChar, "/") && ! StringTK.equals(lastChar, "\\")  ) {
      dir = dir + "/";
    }

    // A non-empty bgbkId selects single mode: the query is limited to both opbkId and this bank
    // group, and at most one file, named after opbkId, is produced. An unknown tableName falls
    // through the empty else and returns null.
    if (bgbkId != null && !StringTK.equals(bgbkId, "") ) {       
       if (ddafTxDataStat.equals(tableName)) {
          return single_TXDATA_STAT(date, opbkId, bgbkId, dir);
       } else if (ddafFeeDailySum.equals(tableName)) {
          return single_FEE_DAILY_SUM(date, opbkId, bgbkId, dir);
       } else if (ddafFeeMonthlySum.equals(tableName)) {
          return single_MONTHLY_SUM(date, opbkId, bgbkId, dir);
       } else {
       }
       return null;
    }

    if (bgbkId != null && !StringTK.equals(bgbkId, "") ) {
      return null;

    }

    // multi type
    if (ddafTxDataStat.equals(tableName)) {
      // In multi mode bgbkId is null or empty, so no group filter is added. opbkId does not
      // restrict the rows either, because none of the multi queries filter on OPBK_ID. Each worker
      // therefore writes one file per OPBK_ID found in the data.
      return multi_TXDATA_STAT(date, opbkId, bgbkId, dir);
    }
    else if (ddafFeeDailySum.equals(tableName)) {
      return multi_FEE_DAILY_SUM(date, opbkId, bgbkId, dir);
    }
    else if (ddafFeeMonthlySum.equals(tableName)) {
      return multi_MONTHLY_SUM(date, opbkId, bgbkId, dir);
    }
    else {
      // This null signals an unmatched table name; it is the same value the workers return after a
      // logged exception.
      return null;
    }
  }

  /**
   * Writes one transaction-statistics file (_DS) for opbkId and the optional bank group. It
   * returns a list holding File(dir, fileName) when the query yields rows, an empty list when it
   * yields none, or null after logging if any step throws.
   */
  private List<File> single_TXDATA_STAT(String date, String opbkId, String bgbkId, String dir) {
     File file = null;
     List<File> targetFiles = new ArrayList<File>();
     String query = "";
     String fileName = "";

     String sumDate = "";
     String sumBkNo = "000000";
     BufferedWriter out = null;
     String bgbkID ="0";
     String opbkID="";
     String brbkID ="";
     String cid="";
     String txid="";
     String admark="";
     String currCode="";
     String cntnp="";
     String cntrp="";
     String cntnr="";
     String cntrr="";

     StringBuffer sql = new StringBuffer();
     List<Object> params = new ArrayList<Object>();
     sql.append("select tBg.OPBK_ID, ").append("\r\n");
     sql.append(" t.TX_DATE, t.BRBK_ID, t.CID, t.TXID, t.ADMARK, t.CURR_CODE, ");
     // The counts are split four ways: CNT_N is summed where REPLY_FLAG is 'X' and CNT_R where it
     // is anything else, separately for PR_TYPE 'P' and 'R'. A source row with PR_TYPE 'P',
     // REPLY_FLAG 'X' and CNT_N 3 adds 3 to CNT_N_P only.
     sql.append(" sum(case when PR_TYPE='P' and REPLY_FLAG='X' then t.CNT_N else 0 end) as CNT_N_P, ").append("\r\n");
     sql.append(" sum(case when PR_TYPE='P' and REPLY_FLAG<>'X' then t.CNT_R else 0 end) as CNT_R_P, ").append("\r\n");
     sql.append(" sum(case when PR_TYPE='R' and REPLY_FLAG='X' then t.CNT_N else 0 end) as CNT_N_R, ").append("\r\n");
     sql.append(" sum(case when PR_TYPE='R' and REPLY_FLAG<>'X' then t.CNT_R else 0 end) as CNT_R_R ").append("\r\n");
     sql.append("  from DDAF_TXDATA_STAT as t, DDAF_ACH_BRANCH as tBr, DDAF_BANK_GROUP as tBg ").append("\r\n");
     sql.append(" where t.TX_DATE = ? ").append("\r\n");
     params.add(date);
     sql.append("   and t.BRBK_ID=tBr.BRBK_ID ").append("\r\n");
     sql.append("   and tBr.BGBK_ID=tBg.BGBK_ID ").append("\r\n");
	 sql.append("   and tBg.OPBK_ID=? ").append("\r\n");
	 params.add(opbkId);
     // Rows with REPLY_FLAG 'F' are dropped before grouping, so they reach none of the four sums.
     sql.append("   and REPLY_FLAG<>'F' ").append("\r\n");
     sql.append("");
     // Optional group filter; when this worker is reached through detertmine, bgbkId is non-empty,
     // so the clause is added on that path.
     if (bgbkId != null && bgbkId.length()>0) {
        sql.append(" and tBg.BGBK_ID = ? ").append("\r\n");
        params.add(bgbkId);
     }

     // Grouping on the selected key columns yields one output line per combination. The matching
     // ORDER BY keeps the lines sorted by date, branch, CID, TXID, ADMARK and currency.
     sql.append(" group by OPBK_ID, TX_DATE, t.BRBK_ID, CID, TXID, ADMARK, CURR_CODE ").append("\r\n"); 
     sql.append(" order by OPBK_ID, TX_DATE, t.BRBK_ID, CID, TXID, ADMARK, CURR_CODE ").append("\r\n");

     query = sql.toString();
     // The name comes from the request parameters, not the rows. For example, opbkId "0040000"
     // gives toDateAD(date) + "_0040000_DS.ddaf".
     fileName = DateConverter.toDateAD(date) + "_" + opbkId + "_DS" + this.postfix;
     file = null;

     out = null;
     int cnt = 0;

     DBTransaction dbTx = null;
     ResultSet rs = null;

     try {
       // A new transaction is opened on dbName for each call and is closed in the finally block
       // below.
       dbTx = new DBTransaction(dbName);
       rs = dbTx.executeQuery(query, params.toArray());

       while (rs.next())  {
         cnt++;

         // The writer is opened on the first row only, so an empty result creates no file on disk
         // and leaves targetFiles empty.
         if (cnt==1) {
            out = new BufferedWriter(new FileWriter(dir + fileName));
            String gggg ="1";
         }

         String txDate = rs.getString("TX_DATE");
         brbkID = rs.getString("BRBK_ID");
         cid = rs.getString("CID");
         txid = rs.getString("TXID");
         admark = rs.getString("ADMARK");
         currCode = rs.getString("CURR_CODE");
         opbkID = rs.getString("OPBK_ID");
         
         // The text keys go through StringTK.rightPad with the record widths 8, 7, 10, 3, 1 and 3.
         // The date is padded before conversion, so the converter sees the padded form.
         txDate = StringTK.rightPad(txDate, 8, "");
         brbkID = StringTK.rightPad(brbkID, 7, "");
         cid = StringTK.rightPad(cid, 10, "");
         txid = StringTK.rightPad(txid, 3, "");
         admark = StringTK.rightPad(admark, 1, "");
         currCode = StringTK.rightPad(currCode, 3, "");

         cntnp = rs.getString("CNT_N_P");
         cntrp = rs.getString("CNT_R_P");
         cntnr = rs.getString("CNT_N_R");
         cntrr = rs.getString("CNT_R_R");
         // Counts are zero-filled on the left to six digits; for example, a sum of 42 becomes
         // "000042".
         cntnp = StringTK.leftPad(cntnp, 6, "0");
         cntrp = StringTK.leftPad(cntrp, 6, "0");
         cntnr = StringTK.leftPad(cntnr, 6, "0");
         cntrr = StringTK.leftPad(cntrr, 6, "0");

         txDate = dateConverter.get(txDate);

 	 // Record layout, in order: date, branch, CID, TXID, ADMARK, currency, then CNT_N_P, CNT_R_P,
 	 // CNT_N_R and CNT_R_R. There are no separators, and each record is followed by CRLF.
 	 out.write(txDate + brbkID + cid + txid + admark + currCode + cntnp + cntrp + cntnr + cntrr);
         out.write("\r\n");
       }

	// The file is reported only when at least one line was written; File(dir, fileName) names the
	// same file that was opened as dir + fileName.
	if(cnt>0){
		  targetFiles.add(new File(dir, fileName));
	}
     }
catch (Exception ex) {
     // An exception discards the list even if lines were already written to the file. The finally
     // block still closes everything.
     this._logger.logError("single_TXDATA_STAT()", ex);
     return null;

   } finally {
     // Resources close in the reverse order of opening: writer, then result set, then transaction.
     FileIoTK.closeWriter(out);
     DBAccessTK.closeResultSet(rs);
     DBAccessTK.closeDBTransaction(dbTx);
   }
   return targetFiles;
  }

  /**
   * Runs the same aggregation as single_TXDATA_STAT but without the OPBK_ID filter, so every
   * operating bank with data for the date is exported, one _DS file per OPBK_ID value in the rows.
   */
  private List<File> multi_TXDATA_STAT(String date, String opBankID , String bgbkId, String dir) {
     String query = "";

    String sumDate = "";
    String sumBkNo = "000000";
    MultiWriterDispatcher out = null;
    String bgbkID ="0";
    String opbkID="";
    String brbkID ="";
    String cid="";
    String txid="";
    String admark="";
    String currCode="";
    String cntnp="";
    String cntrp="";
    String cntnr="";
    String cntrr="";

	StringBuffer sql = new StringBuffer();
	List<Object> params = new ArrayList<Object>();
    sql.append("select tBg.OPBK_ID, ").append("\r\n");
    sql.append(" t.TX_DATE, t.BRBK_ID, t.CID, t.TXID, t.ADMARK, t.CURR_CODE, ").append("\r\n");
    sql.append(" sum(case when PR_TYPE='P' and REPLY_FLAG='X' then t.CNT_N else 0 end) as CNT_N_P, ").append("\r\n");
    sql.append(" sum(case when PR_TYPE='P' and REPLY_FLAG<>'X' then t.CNT_R else 0 end) as CNT_R_P, ").append("\r\n");
    sql.append(" sum(case when PR_TYPE='R' and REPLY_FLAG='X' then t.CNT_N else 0 end) as CNT_N_R, ").append("\r\n");
    sql.append(" sum(case when PR_TYPE='R' and REPLY_FLAG<>'X' then t.CNT_R else 0 end) as CNT_R_R ").append("\r\n");
    sql.append("  from DDAF_TXDATA_STAT as t, DDAF_ACH_BRANCH as tBr, DDAF_BANK_GROUP as tBg ").append("\r\n");
    sql.append(" where t.TX_DATE = ? ").append("\r\n");
    params.add(date);
    sql.append("   and t.BRBK_ID=tBr.BRBK_ID ").append("\r\n");
    sql.append("   and tBr.BGBK_ID=tBg.BGBK_ID ").append("\r\n");
    sql.append("   and REPLY_FLAG<>'F' ").append("\r\n");
    sql.append("");
    if (bgbkId != null && bgbkId.length()>0) {
       sql.append(" and tBg.BGBK_ID = ? ").append("\r\n");
       params.add(bgbkId);
    }

    sql.append(" group by OPBK_ID, TX_DATE, t.BRBK_ID, CID, TXID, ADMARK, CURR_CODE ").append("\r\n"); 
    sql.append(" order by OPBK_ID, TX_DATE, t.BRBK_ID, CID, TXID, ADMARK, CURR_CODE ").append("\r\n");

     query = sql.toString();

     // All file names share this converted-date prefix; each row's OPBK_ID, "_DS" and the postfix
     // complete the name.
     String head = DateConverter.toDateAD(date) + "_";
     String fileName = "";

     out = null;

     DBTransaction dbTx = null;
     ResultSet rs = null;
     StringBuffer sb = null;

     try {
       dbTx = new DBTransaction(dbName);
       rs = dbTx.executeQuery(query, params.toArray());

       StringBuffer path = new StringBuffer();
       StringBuffer data = new StringBuffer();

       // The dispatcher is created only after the query succeeds. A query failure leaves it null,
       // which is why finally checks it before calling release.
       out = new MultiWriterDispatcher();
       out.setParentDir(new File(dir));

       while (rs.next()) {
         // path and data are reused buffers. They are cleared at the start of each row so no text
         // carries over from the previous record.
         path.delete(0, path.length());  // reset
         data.delete(0, data.length());

         String txDate = rs.getString("TX_DATE");
         brbkID = rs.getString("BRBK_ID");
         cid = rs.getString("CID");
         txid = rs.getString("TXID");
         admark = rs.getString("ADMARK");
         currCode = rs.getString("CURR_CODE");
         opbkID = rs.getString("OPBK_ID");
         
		 
         txDate = StringTK.rightPad(txDate, 8, "");
         brbkID = StringTK.rightPad(brbkID, 7, "");
         cid = StringTK.rightPad(cid, 10, "");
         txid = StringTK.rightPad(txid, 3, "");
         admark = StringTK.rightPad(admark, 1, "");
         currCode = StringTK.rightPad(currCode, 3, "");

         cntnp = rs.getString("CNT_N_P");
         cntrp = rs.getString("CNT_R_P");
         cntnr = rs.getString("CNT_N_R");
         cntrr = rs.getString("CNT_R_R");
         cntnp = StringTK.leftPad(cntnp, 6, "0");
         cntrp = StringTK.leftPad(cntrp, 6, "0");
         cntnr = StringTK.leftPad(cntnr, 6, "0");
         cntrr = StringTK.leftPad(cntrr, 6, "0");

         txDate = dateConverter.get(txDate);

         // Rows that share an OPBK_ID build the same path, so writeTo receives the same name for
         // all of them. Because OPBK_ID is the first sort key, each bank's rows arrive together
         // and in key order.
         path.append(head).append(opbkID).append("_DS").append( this.postfix);
         data.append(txDate).append(brbkID).append(cid).append(txid).append(admark).append(currCode).append(cntnp).append(cntrp).append(cntnr).append(cntrr);
         out.writeTo(path.toString(), data.toString());

         // The CRLF is sent as a separate writeTo with the same path, so it follows that record in
         // the same target.
         out.writeTo(path.toString(), "\r\n");
      }

      // getAllFilenames is evaluated before finally runs release, so the list is taken while the
      // dispatcher is still open.
      return out.getAllFilenames();
    }
    catch (Exception ex) {
      // Returns null rather than the names of files already written before the failure.
      this._logger.logError("multi_TXDATA_STAT()", ex);
      return null;

    } finally {

      if (out != null) { out.release(); }
      DBAccessTK.closeResultSet(rs);
      DBAccessTK.closeDBTransaction(dbTx);
    }
  }

  /**
   * Writes one daily fee file (_DF) for opbkId and the optional bank group, joining fee rows
   * through FEE_BRBK_ID. It returns a one-element list, an empty list or null, as
   * single_TXDATA_STAT does; unlike that query, there is no REPLY_FLAG filter.
   */
  private List<File> single_FEE_DAILY_SUM(String date, String opbkId, String bgbkId, String dir) {
      File file = null;
      List<File> targetFiles = new ArrayList<File>();

      String query = "";
      String fileName = "";

      String sumDate = "";
      String sumBkNo = "0";
      BufferedWriter out = null;
      String txDate;
      String feeBkNo;
      String cid="";
      String txid="";
      String admark="";
      String sndneg="";
      String sumfeepay="";
      String sndRp="";
	  String sndROkCnt="";
      String sumFeeGet="";
      String rcvROkCnt="";
      String sumFeePay="";

      StringBuffer sql = new StringBuffer();
      List<Object> params = new ArrayList<Object>();
      sql.append("select tBg.OPBK_ID, ").append("\r\n");
      sql.append(" t.TX_DATE, t.FEE_BRBK_ID, t.CID, t.TXID, t.ADMARK, ").append("\r\n");
      // Four plain sums per group: sent OK count, fee received, received OK count and fee paid,
      // with no case split.
      sql.append(" sum(t.SND_R_OK_CNT) as SND_R_OK_CNT, ").append("\r\n");
      sql.append(" sum(t.SUM_FEE_GET) as SUM_FEE_GET, ").append("\r\n");
      sql.append(" sum(t.RCV_R_OK_CNT) as RCV_R_OK_CNT, ").append("\r\n");
      sql.append(" sum(t.SUM_FEE_PAY) as SUM_FEE_PAY ").append("\r\n");
      sql.append("  from DDAF_FEE_DAILY_SUM as t, DDAF_ACH_BRANCH as tBr, DDAF_BANK_GROUP as tBg ").append("\r\n");
      sql.append(" where t.TX_DATE = ? ").append("\r\n");
      params.add(date);
      sql.append("   and t.FEE_BRBK_ID=tBr.BRBK_ID ").append("\r\n");
      sql.append("   and tBr.BGBK_ID=tBg.BGBK_ID ").append("\r\n");
      // This fragment ends without CRLF. The fragments that follow begin with a space, which keeps
      // the SQL words separated, so that leading space must stay.
      sql.append("   and tBg.OPBK_ID=? ").append("");
      params.add(opbkId);
      
      if (bgbkId != null && bgbkId.length()>0) {
         sql.append(" and tBg.BGBK_ID = ? ").append("\r\n");
         params.add(bgbkId);
      }

      sql.append(" group by OPBK_ID, TX_DATE, FEE_BRBK_ID, CID, TXID, ADMARK ").append("\r\n"); 
      sql.append(" order by OPBK_ID, TX_DATE, FEE_BRBK_ID, CID, TXID, ADMARK ").append("\r\n");

      query = sql.toString();

      fileName = DateConverter.toDateAD(date) + "_" + opbkId + "_DF" + this.postfix;
      file = null;

      out = null;

      int cnt = 0;
      DBTransaction dbTx = null;
      ResultSet rs = null;

      try {
        dbTx = new DBTransaction(dbName);
        rs = dbTx.executeQuery(query, params.toArray());

        while (rs.next())  {
          cnt++;

          if (cnt==1) {
             // As in the transaction export, the file is opened lazily so an empty result leaves
             // no file behind.
             out = new BufferedWriter(new FileWriter(dir + fileName));
             String gggg ="1";
          }

          txDate = rs.getString("TX_DATE");
          feeBkNo = rs.getString("FEE_BRBK_ID");
          cid = rs.getString("CID");
          txid = rs.getString("TXID");
          admark = rs.getString("ADMARK");
		  sndROkCnt = rs.getString("SND_R_OK_CNT");
          sumFeeGet = rs.getString("SUM_FEE_GET");
          rcvROkCnt = rs.getString("RCV_R_OK_CNT");
          sumFeePay = rs.getString("SUM_FEE_PAY");

          // These are the same key widths as the transaction file, without a currency field.
          txDate = StringTK.rightPad(txDate, 8, "");
          feeBkNo = StringTK.rightPad(feeBkNo, 7, "");
          cid = StringTK.rightPad(cid, 10, "");
          txid = StringTK.rightPad(txid, 3, "");
          admark = StringTK.rightPad(admark, 1, "");
          
          sndROkCnt = StringTK.leftPad(sndROkCnt, 6, "0");
          rcvROkCnt = StringTK.leftPad(rcvROkCnt, 6, "0");

          // Amounts become eight digits with two implied decimals; for example, "123.4" gives
          // "00012340". A longer fraction is cut, not rounded.
          sumFeeGet = removeDecimalPoint(sumFeeGet, 8, 2);
          sumFeePay = removeDecimalPoint(sumFeePay, 8, 2);

          txDate = dateConverter.get(txDate);

		  // Record order: date, fee branch, CID, TXID, ADMARK, sent OK count, fee received,
		  // received OK count and fee paid, then CRLF.
		  out.write(txDate + feeBkNo + cid + txid + admark + sndROkCnt + sumFeeGet + rcvROkCnt + sumFeePay);
		  out.write("\r\n");
       }

	if(cnt>0){
			targetFiles.add(new File(dir, fileName));
	}

      }
      catch (Exception ex) {
        this._logger.logError("single_FEE_DAILY_SUM()", ex);
        return null;

      } finally {
         FileIoTK.closeWriter(out);
         DBAccessTK.closeResultSet(rs);
         DBAccessTK.closeDBTransaction(dbTx);
      }
      return targetFiles;

    }

 /**
  * Daily fee export for every operating bank. The opbkId parameter is reassigned from each row and
  * only serves to name that row's file.
  */
 private List<File> multi_FEE_DAILY_SUM(String date, String opbkId, String bgbkId, String dir) {
    String query = "";

    String sumDate = "";
    String sumBkNo = "0";
    MultiWriterDispatcher out = null;
    String txDate;
    String feeBkNo;
    String cid="";
    String txid="";
    String admark="";
    String sndneg="";
    String sumfeepay="";
    String sndRp="";
	String sndROkCnt="";
    String sumFeeGet="";
    String rcvROkCnt="";
    String sumFeePay="";

    StringBuffer sql = new StringBuffer();
    List<Object> params = new ArrayList<Object>();
    sql.append("select tBg.OPBK_ID, ").append("\r\n");
    sql.append(" t.TX_DATE, t.FEE_BRBK_ID, t.CID, t.TXID, t.ADMARK, ").append("\r\n");
    sql.append(" sum(t.SND_R_OK_CNT) as SND_R_OK_CNT, ").append("\r\n");
    sql.append(" sum(t.SUM_FEE_GET) as SUM_FEE_GET, ").append("\r\n");
    sql.append(" sum(t.RCV_R_OK_CNT) as RCV_R_OK_CNT, ").append("\r\n");
    sql.append(" sum(t.SUM_FEE_PAY) as SUM_FEE_PAY ").append("\r\n");
    sql.append("  from DDAF_FEE_DAILY_SUM as t, DDAF_ACH_BRANCH as tBr, DDAF_BANK_GROUP as tBg ").append("\r\n");
    sql.append(" where t.TX_DATE = ? ").append("\r\n");
    params.add(date);
    sql.append("   and t.FEE_BRBK_ID=tBr.BRBK_ID ").append("\r\n");
    sql.append("   and tBr.BGBK_ID=tBg.BGBK_ID ").append("\r\n");
    sql.append("");
    if (bgbkId != null && bgbkId.length()>0) {
      sql.append(" and tBg.BGBK_ID = ? ").append("\r\n");
      params.add(bgbkId);
    }

    sql.append(" group by OPBK_ID, TX_DATE, FEE_BRBK_ID, CID, TXID, ADMARK ").append("\r\n"); 
    sql.append(" order by OPBK_ID, TX_DATE, FEE_BRBK_ID, CID, TXID, ADMARK ").append("\r\n");

    query = sql.toString();

    String head = DateConverter.toDateAD(date) + "_";
    String fileName = "";

    out = null;

    DBTransaction dbTx = null;
    ResultSet rs = null;
    StringBuffer sb = null;

    try {
      dbTx = new DBTransaction(dbName);
      rs = dbTx.executeQuery(query, params.toArray());

      StringBuffer path = new StringBuffer();
      StringBuffer data = new StringBuffer();

      out = new MultiWriterDispatcher();
      out.setParentDir(new File(dir));

      while (rs.next()) {
        path.delete(0, path.length());  // reset
        data.delete(0, data.length());

        txDate = rs.getString("TX_DATE");
        feeBkNo = rs.getString("FEE_BRBK_ID");
        cid = rs.getString("CID");
        txid = rs.getString("TXID");
        admark = rs.getString("ADMARK");
		
		sndROkCnt = rs.getString("SND_R_OK_CNT");
        sumFeeGet = rs.getString("SUM_FEE_GET");
        rcvROkCnt = rs.getString("RCV_R_OK_CNT");
        sumFeePay = rs.getString("SUM_FEE_PAY");
		
		// The row's OPBK_ID replaces the parameter, so each line goes to its own bank's file.
		opbkId = rs.getString("OPBK_ID");

        txDate = StringTK.rightPad(txDate, 8, "");
        feeBkNo = StringTK.rightPad(feeBkNo, 7, "");
        cid = StringTK.rightPad(cid, 10, "");
        txid = StringTK.rightPad(txid, 3, "");
        admark = StringTK.rightPad(admark, 1, "");
		
        sndROkCnt = StringTK.leftPad(sndROkCnt, 6, "0");
        rcvROkCnt = StringTK.leftPad(rcvROkCnt, 6, "0");

        sumFeeGet = removeDecimalPoint(sumFeeGet, 8, 2);
        sumFeePay = removeDecimalPoint(sumFeePay, 8, 2);


        txDate = dateConverter.get(txDate);

	// For example, a row with OPBK_ID "0040000" goes to head + "0040000_DF.ddaf" under dir.
	path.append(head).append(opbkId).append("_DF").append(this.postfix);

		data.append(txDate).append(feeBkNo).append(cid).append(txid).append(admark).append(sndROkCnt).append(sumFeeGet).append(rcvROkCnt).append(sumFeePay);
		
        out.writeTo(path.toString(), data.toString());
        out.writeTo(path.toString(), "\r\n");
      }

      // As in the transaction export, the names are collected before release runs in finally.
      return out.getAllFilenames();
    }
    catch (Exception ex) {
      this._logger.logError("multi_FEE_DAILY_SUM()", ex);
      return null;

    } finally {

      if (out != null) { out.release(); }
      DBAccessTK.closeResultSet(rs);
      DBAccessTK.closeDBTransaction(dbTx);
    }
  }

  /**
   * Monthly fee export (_MF) for opbkId and the optional group. It sums a month of
   * DDAF_FEE_DAILY_SUM rows per fee branch, CID, TXID and ADMARK, so one line covers the whole
   * month.
   */
  private List<File> single_MONTHLY_SUM(
    String date, String opbkId, String bgbkId, String dir
  ) {
      File file = null;
      List<File> targetFiles = new ArrayList<File>();

      String query = "";
      String fileName = "";

      String sumDate = "";
      BufferedWriter out = null;
      String txDate;
      String feeBkNo;
      String cid="";
      String txid="";
      String admark="";
      String sndneg="";
      String sumfeepay="";
      String sndRp="";
	  String sndROkCnt="";
      String sumFeeGet="";
      String rcvROkCnt="";
      String sumFeePay="";

      StringBuffer sql = new StringBuffer();
      List<Object> params = new ArrayList<Object>();
      sql.append("select tBg.OPBK_ID, ").append("\r\n");
      sql.append(" t.FEE_BRBK_ID, t.CID, t.TXID, t.ADMARK, ").append("\r\n");
      sql.append(" sum(t.SND_R_OK_CNT) as SND_R_OK_CNT, ").append("\r\n");
      sql.append(" sum(t.SUM_FEE_GET) as SUM_FEE_GET, ").append("\r\n");
      sql.append(" sum(t.RCV_R_OK_CNT) as RCV_R_OK_CNT, ").append("\r\n");
      sql.append(" sum(t.SUM_FEE_PAY) as SUM_FEE_PAY ").append("\r\n");
      sql.append("  from DDAF_FEE_DAILY_SUM as t, DDAF_ACH_BRANCH as tBr, DDAF_BANK_GROUP as tBg ").append("\r\n");
      // date is used as a month prefix: the range runs from date + "01" to date + "31", compared
      // against TX_DATE. Any month length is covered as long as TX_DATE is that prefix followed by
      // a two-digit day.
      sql.append(" where t.TX_DATE >= ? ").append("\r\n");
      params.add(date + "01");
      sql.append("   and t.TX_DATE <= ? ").append("\r\n");
      params.add(date + "31");
      sql.append("   and t.FEE_BRBK_ID=tBr.BRBK_ID ").append("\r\n");
      sql.append("   and tBr.BGBK_ID=tBg.BGBK_ID ").append("\r\n");      
      sql.append("   and tBg.OPBK_ID=? ").append("");
      params.add(opbkId);

      if (bgbkId != null && bgbkId.length()>0) {
         sql.append(" and tBg.BGBK_ID = ? ").append("\r\n");
         params.add(bgbkId);
      }
      // TX_DATE is left out of the grouping, which collapses all days of the month into one total
      // per key.
      sql.append(" group by OPBK_ID, FEE_BRBK_ID, CID, TXID, ADMARK ").append("\r\n"); 
      sql.append(" order by OPBK_ID, FEE_BRBK_ID, CID, TXID, ADMARK ").append("\r\n");

      query = sql.toString();

      // The name is built before the loop from the original parameter, so reassigning date inside
      // the loop does not change it.
      fileName = DateConverter.toDateAD(date) + "_" +opbkId +  "_MF" + this.postfix;
      file = null;

      out = null;

      int cnt = 0;
      DBTransaction dbTx = null;
      ResultSet rs = null;

      try {
         dbTx = new DBTransaction(dbName);
        rs = dbTx.executeQuery(query, params.toArray());

        while (rs.next())  {
          cnt++;

          if (cnt==1) {
             out = new BufferedWriter(new FileWriter(dir + fileName));
             String gggg ="1";
          }

          feeBkNo = rs.getString("FEE_BRBK_ID");
          cid = rs.getString("CID");
          txid = rs.getString("TXID");
          admark = rs.getString("ADMARK");
		  sndROkCnt = rs.getString("SND_R_OK_CNT");
          sumFeeGet = rs.getString("SUM_FEE_GET");
          rcvROkCnt = rs.getString("RCV_R_OK_CNT");
          sumFeePay = rs.getString("SUM_FEE_PAY");

          // The query returns no date, so the month field of every line comes from the parameter.
          // It is padded to width six and converted on each row.
          date = StringTK.rightPad(date, 6, "");
          feeBkNo = StringTK.rightPad(feeBkNo, 7, "");
          cid = StringTK.rightPad(cid, 10, "");
          txid = StringTK.rightPad(txid, 3, "");
          admark = StringTK.rightPad(admark, 1, "");
		  
          sndROkCnt = StringTK.leftPad(sndROkCnt, 6, "0");
          rcvROkCnt = StringTK.leftPad(rcvROkCnt, 6, "0");
		  
          // Monthly totals get ten digits with two implied decimals; for example, "1234.5" becomes
          // "0000123450".
          sumFeeGet = removeDecimalPoint(sumFeeGet, 10, 2); // 8 + 2 = 10
          sumFeePay = removeDecimalPoint(sumFeePay, 10, 2);

          // Every line in the file therefore carries the same date field.
          txDate = dateConverter.get(date);
		  
		  // The record is the month field followed by the same fields as the daily fee record,
		  // with ten-digit amounts.
		  out.write(txDate + feeBkNo + cid + txid + admark + sndROkCnt + sumFeeGet + rcvROkCnt + sumFeePay);
          out.write("\r\n");
       }

      if(cnt>0){
            targetFiles.add(new File(dir, fileName));
      }

      }
      catch (Exception ex) {
        this._logger.logError("single_MONTHLY_SUM()", ex);
        return null;

      } finally {
         FileIoTK.closeWriter(out);
        DBAccessTK.closeResultSet(rs);
        DBAccessTK.closeDBTransaction(dbTx);
      }
      return targetFiles;

    }

 /**
  * Month export across all operating banks. It reads the same date range as single_MONTHLY_SUM but
  * without the OPBK_ID filter, and each row's OPBK_ID picks its _MF file.
  */
 private List<File> multi_MONTHLY_SUM(
   String date, String opbkId, String bgbkId, String dir
 ) {
	 
    String query = "";

    String sumDate = "";
    MultiWriterDispatcher out = null;

    String feeBkNo;
    String cid="";
    String txid="";
    String admark="";
    String sndneg="";
    String sumfeepay="";
    String sndRp="";
	String sndROkCnt="";
    String sumFeeGet="";
    String rcvROkCnt="";
    String sumFeePay="";

    StringBuffer sql = new StringBuffer();
    List<Object> params = new ArrayList<Object>();
    sql.append("select tBg.OPBK_ID, ").append("\r\n");
    sql.append(" t.FEE_BRBK_ID, t.CID, t.TXID, t.ADMARK, ").append("\r\n");
    sql.append(" sum(t.SND_R_OK_CNT) as SND_R_OK_CNT, ").append("\r\n");
    sql.append(" sum(t.SUM_FEE_GET) as SUM_FEE_GET, ").append("\r\n");
    sql.append(" sum(t.RCV_R_OK_CNT) as RCV_R_OK_CNT, ").append("\r\n");
    sql.append(" sum(t.SUM_FEE_PAY) as SUM_FEE_PAY ").append("\r\n");
    sql.append("  from DDAF_FEE_DAILY_SUM as t, DDAF_ACH_BRANCH as tBr, DDAF_BANK_GROUP as tBg ").append("\r\n");
    sql.append(" where t.TX_DATE >= ? ").append("\r\n");
    params.add(date + "01");
    sql.append("   and t.TX_DATE <= ? ").append("\r\n");
    params.add(date + "31");
    sql.append("   and t.FEE_BRBK_ID=tBr.BRBK_ID ").append("\r\n");
    sql.append("   and tBr.BGBK_ID=tBg.BGBK_ID ").append("\r\n");
    sql.append("");

    if (bgbkId != null && bgbkId.length()>0) {
       sql.append(" and tBg.BGBK_ID = ? ").append("\r\n");
       params.add(bgbkId);
    }
    sql.append(" group by OPBK_ID, FEE_BRBK_ID, CID, TXID, ADMARK ").append("\r\n"); 
    sql.append(" order by OPBK_ID, FEE_BRBK_ID, CID, TXID, ADMARK ").append("\r\n");

    query = sql.toString();

    // head is taken from the parameter before the loop reassigns date, so all names share this
    // prefix.
    String head = DateConverter.toDateAD(date) + "_";
    String fileName = "";

    out = null;

    DBTransaction dbTx = null;
    ResultSet rs = null;

    try {
      dbTx = new DBTransaction(dbName);
      rs = dbTx.executeQuery(query, params.toArray());

      StringBuffer path = new StringBuffer();
      StringBuffer data = new StringBuffer();

      out = new MultiWriterDispatcher();
      out.setParentDir(new File(dir));

      while (rs.next()) {
        path.delete(0, path.length());  // reset
        data.delete(0, data.length());

        feeBkNo = rs.getString("FEE_BRBK_ID");
        cid = rs.getString("CID");
        txid = rs.getString("TXID");
        admark = rs.getString("ADMARK");
		sndROkCnt = rs.getString("SND_R_OK_CNT");
        sumFeeGet = rs.getString("SUM_FEE_GET");
        rcvROkCnt = rs.getString("RCV_R_OK_CNT");
        sumFeePay = rs.getString("SUM_FEE_PAY");
		// The row's OPBK_ID overwrites the parameter, so it decides this row's target file.
		opbkId = rs.getString("OPBK_ID");

        date = StringTK.rightPad(date, 6, "");
        feeBkNo = StringTK.rightPad(feeBkNo, 7, "");
        cid = StringTK.rightPad(cid, 10, "");
        txid = StringTK.rightPad(txid, 3, "");
        admark = StringTK.rightPad(admark, 1, "");
		sndROkCnt = StringTK.leftPad(sndROkCnt, 6, "0");
        rcvROkCnt = StringTK.leftPad(rcvROkCnt, 6, "0");
      
        sumFeeGet = removeDecimalPoint(sumFeeGet, 10, 2); // 8 + 2 = 10
        sumFeePay = removeDecimalPoint(sumFeePay, 10, 2);

        // Converted from the month parameter on every row, so all lines carry the same date field.
        String txDate = dateConverter.get(date);

        path.append(head).append(opbkId).append("_MF").append(this.postfix);
		data.append(txDate).append(feeBkNo).append(cid).append(txid).append(admark).append(sndROkCnt).append(sumFeeGet).append(rcvROkCnt).append(sumFeePay);
        out.writeTo(path.toString(), data.toString());
        out.writeTo(path.toString(), "\r\n");
      }

      // The names are collected before finally calls release.
      return out.getAllFilenames();
    }
    catch (Exception ex) {
      this._logger.logError("multi_MONTHLY_SUM()", ex);
      return null;

    } finally {

      if (out != null) { out.release(); }
      DBAccessTK.closeResultSet(rs);
      DBAccessTK.closeDBTransaction(dbTx);
    }
  }

  /**
   * Runs a caller-built SQL string with no bind parameters and returns column "value" of the first
   * row only. No row gives "", and any exception gives null after logging; the result set and
   * transaction are closed in finally.
   */
  private String getFileValue(String sql) {
    String value = "";
    DBTransaction dbTx = null;
    ResultSet rs = null;

    try {
      dbTx = new DBTransaction(dbName);
      rs = dbTx.executeQuery(sql);

      if (rs.next()) {
        value = rs.getString("value");
      }

      return value;
    }
    catch (Exception ex) {
      this._logger.logError("getFileValue()", ex);
      return null;

    } finally {

      DBAccessTK.closeResultSet(rs);
      DBAccessTK.closeDBTransaction(dbTx);
    }
  }

  /**
   * Prints removeDecimalPoint for three inputs across several widths. For example, "1.1" with (10,
   * 2) prints 0000000110, with (6, 0) prints 000001, and "111.111" with (10, 2) prints 0000011111.
   */
  public static void main(String[] args) {
    System.out.println(removeDecimalPoint("1.1", 10, 2));
    System.out.println(removeDecimalPoint("1.1", 6, 1));
    System.out.println(removeDecimalPoint("1.1", 6, 0));
    System.out.println(removeDecimalPoint("1.1", 10, 3));
    System.out.println(removeDecimalPoint("1.1", 10, 4));

    System.out.println("==================================");
    System.out.println(removeDecimalPoint("11", 10, 2));
    System.out.println(removeDecimalPoint("11", 6, 1));
    System.out.println(removeDecimalPoint("11", 6, 0));
    System.out.println(removeDecimalPoint("11", 10, 3));
    System.out.println(removeDecimalPoint("11", 10, 4));

    System.out.println("==================================");
    System.out.println(removeDecimalPoint("111.111", 10, 2));
    System.out.println(removeDecimalPoint("111.111", 6, 1));
    System.out.println(removeDecimalPoint("111.111", 6, 0));
    System.out.println(removeDecimalPoint("111.111", 10, 3));
    System.out.println(removeDecimalPoint("111.111", 10, 4));
  }

  /**
   * Pads or cuts the fraction to afterDot digits, drops the decimal point
   * and left-pads the result with zeros to total.
   */
  private static String removeDecimalPoint(
    String origin, int total, int afterDot
  ) {
    // origin must be non-null, or lastIndexOf throws NullPointerException. Only the last dot
    // counts as the decimal point.
    String result = null;
    String value = origin;
    int index = value.lastIndexOf(".");

    // With no decimal point, afterDot zeros are appended and then the value is padded. For
    // example, "11" with afterDot 2 becomes "1100", and with total 10 the result is "0000001100".
    if (index == -1) {
      value = origin;

      for (int i=0; i<afterDot; i++) {
        value = value + "0";
      }

      value = StringTK.leftPad(value, total, "0");
      return value;
    }

    // 有小數點的存在
    value = origin;
    // s is the fraction length plus one, so the loop appends afterDot minus the fraction length
    // zeros. For example, "1.1" (s = 2) with afterDot 4 gets three zeros and becomes "1.1000".
    int s = value.length() - index;
    for (int i=s; i<=afterDot; i++) { // 以 .的長度做為基準 afterDot差幾個就補幾個
      value = value + "0";
    }

    // Keeps the integer part, the dot and exactly afterDot fraction digits, then drops the dot.
    // "111.111" with afterDot 2 keeps "111.11" and yields "11111", so extra digits are cut, not
    // rounded; with afterDot 0 it keeps "111." and yields "111".
    result = StringTK.replace(value.substring(0, index + afterDot +1), ".", "");
    // For example, "11111" left-padded to total 10 gives "0000011111".
    result = StringTK.leftPad(result, total, "0");
    return result;
  }
}
