/*
 * Writes one parsed ACH record into the CSUBMIT table for the shared import loop in doImport. That
 * loop calls newDbRecord to wrap each line and importRecord for each accepted record. importRecord
 * tries an insert first. Only when the database reports SQLState 23000 (integrity constraint
 * violation) does it fall back to an update keyed on date, batch, bank, type, schedule, sequence
 * and customer id. The return code drives the loop's tallies: the inserted row count, -2 after a
 * one-row update, -3 when the update matched nothing, and -1 for anything else.
 */
package com.minevel.codetrans.common.iofile.achp01.db;

import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.database.core.SQLCoreException;
import com.ibm.achr.iofile.ach.parsing.ACHP01ParsingRecord;
import com.ibm.achr.iofile.importer.db.IDBImporter;
import com.ibm.achr.iofile.tk.DBAccessTK;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * 
 * ACH 入帳客戶授權資料 資料庫匯入處理功能
 * 
 * @see IDBImporter
 * 
 */
public class ADACHP01TchDBImporter
    extends ADAbstractACHP01DBImporter<ADACHTchDbRecord> {

  private Logger _logger =
      LoggerFactory.getLogger(ADACHP01TchDBImporter.class);

  PreparedStatement pstmtInsert = null;
  PreparedStatement pstmtUpdate = null;

  /**
   * The transaction goes into the inherited _dbTx, which doImport starts, commits and rolls back.
   */
  public ADACHP01TchDBImporter(DBTransaction dbtxManager) {
    super();
    this._dbTx = dbtxManager;
  }

  public void initialize() throws SQLCoreException, SQLException {
  }

  @Override
  public ADACHTchDbRecord newDbRecord(ACHP01ParsingRecord ACHP01Record) {
    return new ADACHTchDbRecord(ACHP01Record.getACHP01Record());
  }

  @Override
  public int importRecord(ADACHTchDbRecord dbRec01) throws Exception {
    int importResult = -1;
    try {
      StringBuffer sbSQL = new StringBuffer();
      sbSQL.append("insert into CSUBMIT ");
      sbSQL.append(
          "(P_TDATE,P_TYPE,P_TXTYPE,P_TXID,P_SEQ,P_PBANK,P_PCLNO,P_RBANK,");
      sbSQL.append("P_RCLNO,P_AMT,P_SCHD,P_CID,P_PID,P_SID,P_BATNO,P_SORG,");
      sbSQL.append("P_NOTE,P_USERNOTE,MARK,P_RCODE,P_FILLER) values ( ");
      // Eighteen placeholders come first, then literals for MARK (two spaces) and P_RCODE (empty),
      // then one placeholder for P_FILLER, so nineteen values bind below.
      sbSQL.append("?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,");
      sbSQL.append("'").append("  ").append("',");// MARK
      sbSQL.append("'").append("").append("',"); // P_RCODE
      sbSQL.append("?)"); // P_FILLER
      // Values bind by position, so P_NOTE receives getP_CNO, P_USERNOTE receives getP_NOTE and
      // P_FILLER receives getP_MEMO. P_SEQ is left-padded with 0 to 6 characters (45 becomes
      // 000045) and the trimmed P_RCLNO to 14, the same forms the update uses.
      Object[] params = new Object[] {
          dbRec01.getP_TDATE(),
          dbRec01.getP_TYPE(),
          dbRec01.getP_TXTYPE(),
          dbRec01.getP_TXID(),
          StringTK.leftPad(dbRec01.getP_SEQ(), 6, "0"),
          dbRec01.getP_PBANK(),
          dbRec01.getP_PCLNO(),
          dbRec01.getP_RBANK(),
          StringTK.leftPad(dbRec01.getP_RCLNO().trim(), 14, "0"),
          dbRec01.getP_AMT(),
          dbRec01.getP_SCHD(),
          dbRec01.getP_CID().trim(),
          dbRec01.getP_PID(),
          dbRec01.getP_SID(),
          dbRec01.getBatchNo(),
          dbRec01.getP_SORG(),
          dbRec01.getP_CNO(),
          dbRec01.getP_NOTE(),
          dbRec01.getP_MEMO() }; // P_FILLER
      _logger.logDebug("SQL====== " + sbSQL.toString());
      int result;
      try {
        result = this._dbTx.executeUpdate(sbSQL.toString(), params);
        // A count other than 1 is only logged and is still returned; doImport counts any positive
        // value as an insert and treats 0 as a failure.
        if (result != 1) {
          _logger.logWarn(
              dbRec01.getBatchNo() + "; 新增筆數 <>1; cnt=" + result);
        }
        importResult = result;
      } catch (SQLCoreException e) {
        if (e.getCause() instanceof SQLException) {// Key 值 重覆情況
          SQLException exc = (SQLException)e.getCause();
          // Any other cause, SQL or not, ends with importResult still -1 and no exception leaving
          // the method.
          if ("23000".equals(exc.getSQLState())) {
            _logger.logWarn(dbRec01.getBatchNo() + "資料Key值重覆; 改用update; ");
            sbSQL.delete(0, sbSQL.length());
            sbSQL.append("update CSUBMIT set ");
            sbSQL.append("P_TXTYPE=?,");
            sbSQL.append("P_TXID=?,");
            sbSQL.append("P_PCLNO=?,");
            sbSQL.append("P_RBANK=?,");
            sbSQL.append("P_RCLNO=?,");
            sbSQL.append("P_AMT=?,");
            sbSQL.append("P_PID=?,");
            sbSQL.append("P_SID=?,");
            sbSQL.append("P_SORG=?,");
            sbSQL.append("P_NOTE=?,");
            sbSQL.append("P_USERNOTE=?,");
            sbSQL.append("P_RCODE='").append("")
                .append("',");
            sbSQL.append("P_FILLER=?");
            sbSQL.append(" where P_TDATE =?");
            sbSQL.append(" and P_BATNO =?");
            sbSQL.append(" and P_PBANK =?");
            sbSQL.append(" and P_TYPE =?");
            sbSQL.append(" and P_SCHD =?");
            sbSQL.append(" and P_SEQ =?");
            sbSQL.append(" and P_CID =?");
            // The first twelve values fill the SET clause and the last seven fill the WHERE
            // clause, in statement order.
            params = new Object[] {
                dbRec01.getP_TXTYPE(),
                dbRec01.getP_TXID(),
                dbRec01.getP_PCLNO(),
                dbRec01.getP_RBANK().trim(),
                StringTK.leftPad(dbRec01.getP_RCLNO().trim(), 14, "0"),
                dbRec01.getP_AMT(),
                dbRec01.getP_PID(),
                dbRec01.getP_SID(),
                dbRec01.getP_SORG(),
                dbRec01.getP_CNO(),
                dbRec01.getP_NOTE(),
                dbRec01.getP_MEMO(),
                dbRec01.getP_TDATE().trim(),
                dbRec01.getBatchNo(),
                dbRec01.getP_PBANK(),
                dbRec01.getP_TYPE(),
                dbRec01.getP_SCHD(),
                StringTK.leftPad(dbRec01.getP_SEQ(), 6, "0"),
                dbRec01.getP_CID().trim() };
            _logger
                .logDebug("================update=====SQL========================= "
                    + sbSQL.toString());
            int uptCnt = _dbTx.executeUpdate(sbSQL.toString(), params);
            _logger.logDebug(
                "====================uptCnt========================= "
                    + uptCnt);
            // -2 makes doImport count an overwrite, and -3 makes it count a failure that is copied
            // to the .tmp file; more than one updated row leaves -1.
            if (uptCnt == 1) {
              importResult = -2;
            } else if (uptCnt == 0) { //查無資料
              importResult = -3;
            } else {
              _logger.logWarn(dbRec01.getBatchNo() + "; 更新筆數<> 1; cnt="
                  + uptCnt);
            }
          }
        } else {
          _logger.logError(dbRec01.getTX_DATE() + dbRec01.getKey()
              + "新增交易明細 失敗; ", e);
          // This exception only carries control to the outer catch, which swallows it so the loop
          // moves on to the next record.
          throw new InterruptedException(dbRec01.getTX_DATE()
              + dbRec01.getKey() + "新增交易明細 失敗; 中斷");
        }
      }
    } catch (InterruptedException e) {
      // 錯誤已記錄，回傳 -1
    } catch (Exception e) {
      // Anything else propagates to doImport, which rolls back uncommitted records and reports the
      // import as failed.
      throw e;
    }
    return importResult;
  }

  /**
   * Closes both statement fields and releases the transaction shared with doImport, so call it
   * only after the import finishes.
   */
  public void release() {
    DBAccessTK.closeStatement(pstmtInsert);
    DBAccessTK.closeStatement(pstmtUpdate);
    this._dbTx.releaseTransaction();
  }

  public IDBImporter.ImportSourceType getImportSourceType() {
    return IDBImporter.ImportSourceType.TCH_DELEGATE_IMPORT;
  }

}
