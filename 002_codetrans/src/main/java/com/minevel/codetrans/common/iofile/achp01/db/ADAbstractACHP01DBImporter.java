/*
 * Reads a request file line by line and parses each line into an ACHP01ParsingRecord. It filters
 * by the line's check state and hands accepted records to a subclass's importRecord inside one
 * transaction, committed every ten imports. Callers must set the batch timestamp, transaction
 * date, time and batch number before doImport; a missing value is logged as an error and
 * processing continues with null. The return code of importRecord drives per-outcome counts and
 * amounts, which are gathered into a DefaultImportResult. Lines whose update found no row are
 * copied to a .tmp file next to the input.
 */
package com.minevel.codetrans.common.iofile.achp01.db;

import com.minevel.codetrans.app.ad1001.AD1001Model;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.iofile.ach.parsing.ACHP01ParsingRecord;
import com.ibm.achr.iofile.common.DefaultImportResult;
import com.ibm.achr.iofile.common.MultiWriterDispatcher;
import com.ibm.achr.iofile.common.ProcessingCounter;
import com.ibm.achr.iofile.importer.db.IDBImporter;
import com.ibm.achr.iofile.tk.FileIoTK;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Timestamp;

/**
 * 
 * ACHP01資料 資料庫匯入處理功能
 * 
 * @see IDBImporter
 * 
 */
public abstract class ADAbstractACHP01DBImporter<T
    extends
      IADACHDbRecord>
    implements
      IDBImporter<DefaultImportResult> {

  /** 每幾筆 commit 一次 */
  private final int COMMIT_COUNT = 10;

  private Logger _logger =
      LoggerFactory.getLogger(ADAbstractACHP01DBImporter.class);

  protected String _txDate = null;
  protected Timestamp _txBatchTs = null;
  protected String _txTime = null;
  protected String _sBatchNo = null;

  protected String _xngDataDuplicateFile = null;

  /**
   * Assigned by subclass constructors; doImport starts a transaction on it and commits or rolls it
   * back.
   */
  protected DBTransaction _dbTx = null;
  /** 資料重覆狀態碼 */
  private final String XNG_DATA_DUPLICATE_CODE = "5099";

  protected ADAbstractACHP01DBImporter() {

  }

  /**
   * doImport calls this only so a missing value gets logged; the returned timestamp is not used
   * there.
   */
  private Timestamp getTxBatchTs() {
    if (_txBatchTs == null) {
      _logger.logError("(DBImporter)未設定TxBatchTS");
    }
    return _txBatchTs;
  }

  private String getTxDate() {
    if (_txDate == null) {
      _logger.logError("(DBImporter)未設定TxDate");
    }
    return _txDate;
  }

  private String getTxTime() {
    if (_txTime == null) {
      _logger.logError("(DBImporter)未設定TxTime");
    }
    return _txTime;
  }

  private String getBatchNo() {
    if (_sBatchNo == null) {
      _logger.logError("(DBImporter)未設定BatchNo");
    }
    return _sBatchNo;
  }

  public void setTxBatchTs(Timestamp batchTs) {
    this._txBatchTs = batchTs;
  }

  public void setTxDate(String txDate) {
    this._txDate = txDate;
  }

  public void setTxTime(String txTime) {
    this._txTime = txTime;
  }

  public void setBatchNo(String sBatchNo) {
    this._sBatchNo = sBatchNo;
  }

  public DefaultImportResult doImport(
      File reqFileName,
      ProcessingCounter msgCounter) {

    getTxBatchTs();
    String txDate = getTxDate();
    String txTime = getTxTime();
    // 回傳狀態
    DefaultImportResult resultEntry = new DefaultImportResult();
    FileReader fileReader = null;
    BufferedReader brReq = null;
    /** 儲存做交易的檔案 */
    File fdirRootDir = new File(reqFileName.getParent());
    char deliminate = '|';
    MultiWriterDispatcher multiWriter = new MultiWriterDispatcher();
    multiWriter.setParentDir(fdirRootDir);
    try {
      fileReader = new FileReader(reqFileName);
      brReq = new BufferedReader(fileReader);

      String oneLine;

      /** import 此檔本次異動次數 */
      int cntInsert = 0;
      /** 重複寫入紀錄數 */
      int cntDupOverwirte = 0;
      /** 不合法的資料紀錄總數 */
      int cntNError = 0;
      int cntRError = 0;
      int cntUnImport = 0;
      /** 失敗的資料紀錄總數 */
      int cntFailed = 0;

      String currentReqFileName = null;

      BigDecimal amtTotal = new BigDecimal("0");
      BigDecimal amtInsert = new BigDecimal("0");
      BigDecimal amtRError = new BigDecimal("0");
      BigDecimal amtNError = new BigDecimal("0");
 
      /** 筆數計數器 */
      int nCounter = 0;
      int totalCount = 0;
      _dbTx.startTransaction();
      // Every line counts toward msgCounter and totalCount, including lines skipped below.
      while ((oneLine = brReq.readLine()) != null) {
        msgCounter.count++;
        totalCount++;
        ACHP01ParsingRecord p01Rec =
            new ACHP01ParsingRecord(oneLine);
        T achDbRec = null;
        String procState = p01Rec.getProcState();
        // State 0 records are imported and state 5 records are tallied as check errors; any other
        // state skips the line before its amount is summed.
        boolean isState5 = procState.equals("5");
        boolean isState0 = procState.equals("0");
        if (p01Rec.getErrors() != null) {
          _logger.logDebug(
              "檢算錯誤代碼=======" + p01Rec.getErrors() + "="
                  + p01Rec.getErrors().length());
        }
        achDbRec = newDbRecord(p01Rec);

        // 判斷交易類別 N 或 R
        boolean isRecordN = false;
        boolean isRecordR = false;
        if ("N".equals(p01Rec.getP_TYPE())) {
          isRecordN = true;
        } else if ("R".equals(p01Rec.getP_TYPE())) {
          isRecordR = true;
        }

        if (isState0) {
          achDbRec.setPROC_STATE("0");
        } else if (isState5) {
          achDbRec.setPROC_STATE("5");
          achDbRec.setERRORS(p01Rec.getErrors());
        } else {
          _logger.logWarn("中介檢核狀態碼不為0或5; 略過此筆");
          continue;
        }
        AD1001Model model = new AD1001Model();
        // Both lookups run once per accepted line using the batch number, and their results are
        // bound into the insert and update statements.
        String pTdate = model.findP_TDATEByBatchNo(getBatchNo());
        String psorg = model.findP_SORGByBatchNo(getBatchNo());
        achDbRec.setP_TDATE(pTdate);
        achDbRec.setP_SORG(psorg);
        // 將 TXDATE/TXTIME/BATCHNO 設定之
        achDbRec.setTX_DATE(txDate);
        achDbRec.setTX_TIME(txTime);
        achDbRec.setBatchNo(getBatchNo());
        // Amounts are parsed with BigDecimal, so a non-numeric P_AMT throws, which rolls back
        // uncommitted records and fails the whole import.
        amtTotal = amtTotal.add(new BigDecimal(achDbRec.getP_AMT()));
        // State 5 lines add to the N or R error tallies by type; a type other than N or R adds
        // only to the total amount.
        if (isState5) {
          /* 檢核錯誤資料不匯入，只累計筆數與金額 */
          if (isRecordN) {
            cntNError++;
            amtNError = amtNError
                .add(new BigDecimal(achDbRec.getP_AMT()));
          } else if (isRecordR) {
            cntRError++;
            amtRError = amtRError
                .add(new BigDecimal(achDbRec.getP_AMT()));
          }
          continue;
        }
             
        nCounter++;
        int resultFlag = importRecord(achDbRec);
        // Commits count import attempts, not successes. With 23 imported lines, commits follow the
        // 10th and 20th, and the closing commit covers the last 3; it always runs, because
        // nCounter is reset to 0 after each batch commit. An exception at the 15th undoes only
        // work since the 10th.
        if (nCounter >= COMMIT_COUNT) {
          _dbTx.commitTransaction();
          nCounter = 0;
        }
        if (resultFlag > 0) {
          cntInsert++;
          amtInsert = amtInsert
              .add(new BigDecimal(achDbRec.getP_AMT()));
        } else if (resultFlag == -2) {// -2: 更新完成
          cntDupOverwirte++;
        } else if (resultFlag == -3) {// -3: 查無資料
          /*
           * 查無資料不匯入，並寫入檔案可供追蹤
           */
          cntFailed++;
          StringBuffer sbRec = new StringBuffer();
          // The line is written as sequence|#|original line data|5099 plus CRLF, to a file named
          // after the input with .tmp appended, in the input's directory.
          sbRec.append(p01Rec.getLinoSeq()).append(deliminate);
          sbRec.append("#").append(deliminate);
          sbRec.append(p01Rec.getACHP01LineData()).append(deliminate);
          sbRec.append(XNG_DATA_DUPLICATE_CODE);
          sbRec.append("\r\n");
          multiWriter.writeTo(reqFileName.getName() + ".tmp", sbRec.toString());

        } else {
          // Reached for -1 and 0, which includes an insert failure the insert importer swallowed.
          cntFailed++;
          _logger.logError(
              "更新筆數異常:" + resultFlag + ";資料["
                  + p01Rec.getLine() + "]");
        }
      }
      /* 將最後未Commit的資料Commit */
      if (nCounter != COMMIT_COUNT)
        _dbTx.commitTransaction();
      resultEntry.setSuccess(true);
      resultEntry.setResultMessage("");
      resultEntry.setDupOverwirteCount(cntDupOverwirte);
      resultEntry.setInsertCount(cntInsert);
      resultEntry.setNErrorCount(cntNError);
      resultEntry.setNErrorAmt(amtNError);
      resultEntry.setRErrorCount(cntRError);
      resultEntry.setRErrorAmt(amtRError);
      resultEntry.setTotalAmt(amtTotal);
      resultEntry.setInsertAmt(amtInsert);
      // Counts -3 and the other non-insert, non-overwrite results; state 5 and skipped lines are
      // not included.
      resultEntry.setUnImportCount(cntUnImport + cntFailed);
      _logger.logDebug("無法匯入筆數:" + (cntUnImport + cntFailed));
        
      //總筆數
      resultEntry.setTotalCount(totalCount);
    } catch (IOException e) {
      _logger.logError("資料匯入失敗;", e);
      resultEntry.setSuccess(false);
      resultEntry.setResultMessage("寫入資料錯誤");
      if (_dbTx != null) {
        _dbTx.rollbackTransaction();
      }
    } catch (Exception e) {
      resultEntry.setSuccess(false);
      resultEntry.setResultMessage("寫入資料錯誤");
      _logger.logError("資料匯入失敗;", e);
      if (_dbTx != null) {
        _dbTx.rollbackTransaction();
      }
    } finally {
      // Runs on success and failure so the .tmp writer and the input reader are released; the
      // transaction is left to the subclass's release.
      multiWriter.release();
      FileIoTK.closeReader(brReq);
    }
    return resultEntry;
  }

  protected abstract T newDbRecord(ACHP01ParsingRecord achP01ParsingRecord);

  public abstract int importRecord(T dbRec02) throws Exception;

}
