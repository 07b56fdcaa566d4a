/*
 * Applies a reply record to the original transaction row in CSUBMIT. importRecord never inserts;
 * it only updates the reply code, filler and reply date of the matching type N row. It plugs into
 * the same doImport loop as the insert importer. It returns -2 when one row was updated, -3 when
 * none matched and -1 otherwise, so the loop never counts it as an insert.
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
public class ADACHR01TchDBImporter
    extends ADAbstractACHP01DBImporter<ADACHTchDbRecord> {

  private Logger _logger =
      LoggerFactory.getLogger(ADACHP01TchDBImporter.class);

  PreparedStatement pstmtInsert = null;
  PreparedStatement pstmtUpdate = null;

  public ADACHR01TchDBImporter(DBTransaction dbtxManager) {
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
      int uptCnt;
      try {
        StringBuffer sbSQL = new StringBuffer();
        sbSQL.append("update CSUBMIT set ");
        sbSQL.append("P_RCODE=?,");
        sbSQL.append(" P_FILLER=?, ");
        sbSQL.append(" REPLY_DATE=?");
        sbSQL.append(" where P_TDATE =?");
        sbSQL.append(" and P_PBANK =?");
        sbSQL.append(" and P_TYPE ='").append("N").append("'");// 原交易,所以 Type
                                                               // 為N
        sbSQL.append(" and P_SEQ =?");
        sbSQL.append(" and P_SCHD =?");
        sbSQL.append(" and P_CID =?");
        // The WHERE values come from the reply's references to the original: its P_PDATE as the
        // original P_TDATE and its P_RBANK as the original P_PBANK. Its P_PSEQ, padded with 0 to 6
        // characters, and its P_PSCHD serve as sequence and schedule.
        Object[] params = new Object[] {
            dbRec01.getP_RCODE(),
            dbRec01.getP_MEMO(),
            dbRec01.getTX_DATE(),
            dbRec01.getP_PDATE(),
            dbRec01.getP_RBANK(),
            StringTK.leftPad(dbRec01.getP_PSEQ(), 6, "0"),
            dbRec01.getP_PSCHD(),
            dbRec01.getP_CID().trim() };
        uptCnt = _dbTx.executeUpdate(sbSQL.toString(), params);

        // One updated row is counted by doImport as an overwrite; zero rows is counted as a
        // failure and the line is copied to the .tmp file.
        if (uptCnt == 1) {
           importResult = -2;
        } else if (uptCnt == 0) { // 查無資料
           importResult = -3;
        } else {
          _logger.logWarn(dbRec01.getBatchNo() + "; 更新筆數<> 1; cnt="
              + uptCnt);
        }

      } catch (Exception e) {
        // Any failure is logged and rethrown, so doImport rolls back uncommitted records and
        // reports the whole import as failed.
        _logger.logError(dbRec01.getKey() + "更新交易明細 失敗; ", e);
        throw e;
      }
    } catch (Exception e) {
      throw e;
    }
    return importResult;
  }

  public void release() {
    DBAccessTK.closeStatement(pstmtInsert);
    DBAccessTK.closeStatement(pstmtUpdate);
    this._dbTx.releaseTransaction();
  }

  public IDBImporter.ImportSourceType getImportSourceType() {
    return IDBImporter.ImportSourceType.TCH_DELEGATE_IMPORT;
  }

}
