/*
 * Records per-session exchange counters (counts and amounts for prompted uploads, proxy imports,
 * import errors, successful sends and the 454 fields) in the exchange-status table that the
 * sub-AP's schema names. Every updater follows one sequence on a single DBTransaction. It selects
 * STAGE for the session row, inserts that row if the select finds nothing, then runs an UPDATE
 * built by string concatenation. Rows are keyed by SESSION_DATE and OPBK_ID, plus ACC_GROUP, or
 * P_SCHD on tables whose name contains ACH1_. Public overloads differ in which columns they set,
 * whether the session date is today or supplied, and which of accGroup or pSchd narrows the row.
 */
package com.ibm.achr.iofile.exchange;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.primitive.NullTK;
import com.ibm.achr.common.util.DateConverter;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.database.core.SQLCoreException;

import java.math.BigDecimal;
import java.sql.ResultSet;

/**
 * Holds only the sub-AP and bank id given at construction. Each update opens and releases its own
 * transaction, so calls share no database state through the instance.
 */
public class XngInfoUpdater
{
  private Logger _logger = LoggerFactory.getLogger(XngInfoUpdater.class);

  /**
   * Supplies the schema name, the exchange table name and the bank-side or TCH-side flag that
   * decides the STAGE written on pre-insert.
   */
  private SubAPBase _subAP = null;
  /**
   * Used as the OPBK_ID key. Most UPDATEs drop the OPBK_ID filter when this is null, but the stage
   * SELECT and pre-insert always append it.
   */
  private String _opBkID = null;

  /**
   * Neither argument is checked. A null subAP makes every update fail inside its try block and
   * return false rather than throw.
   */
  public XngInfoUpdater(SubAPBase subAP, String opBkID)
  {
    _subAP = subAP;
    _opBkID = opBkID;
  }

  //更新應提示上傳筆數、金額
  public boolean updateSSndCntAmt(int cnt, BigDecimal amt, int impErrCnt, BigDecimal impErrAmt) 
  {
    // Sets the import-error columns too, for today's date with no ACC_GROUP filter.
    return updateSSndCntAmt(cnt, amt, null, impErrCnt, impErrAmt);
  }
  public boolean updateSSndCntAmt(int cnt, BigDecimal amt)
  {
    // Touches only S_SND_CNT and S_SND_AMT, leaving the import-error columns as they are.
    return updateSSndCntAmt(cnt, amt, null);
  }

  public boolean updateRceSSndCntAmt(String accGroup, int cnt, BigDecimal amt, int impErrCnt, BigDecimal impErrAmt)
  {
    // Same as the public four-value overload, but the row is narrowed and pre-created by
    // ACC_GROUP.
    return updateSSndCntAmt(cnt, amt, accGroup, impErrCnt, impErrAmt);
  }

  /**
   * Returns false only if an exception occurs, including a pre-insert that adds other than one
   * row. An UPDATE that matches zero rows still returns true.
   */
  private boolean updateSSndCntAmt(int cnt, BigDecimal amt, String accGroup, int impErrCnt, BigDecimal impErrAmt)
  {
    DBTransaction trans = null;
    ResultSet rs = null;
    try
    {
      // The table name comes from the schema for this sub-AP, so one class serves several exchange
      // tables. Whether the name contains ACH1_ changes the SQL built further down.
      String xngTable = _subAP.getDBSchema().getXngTable(_subAP);
      // The session row is today's, as returned by DateConverter.getRocToday, rather than a
      // caller-supplied date.
      String sessionDateCur = DateConverter.getRocToday();

      //如果當日交換狀態資料不存在,則需先產生
      String sql = getSelectStageSQL(xngTable, sessionDateCur, accGroup);
      // Select, pre-insert and update all run on this one transaction so the row created here is
      // the one the UPDATE then finds.
      trans = new DBTransaction(_subAP.getDBSchema().getSchemaName());
      rs = trans.executeQuery(sql);
      // Any returned row counts as existing. Only the absence of a row triggers the insert.
      if (!rs.next())
      {
        String preInsertSql = getPreInsertSQL(xngTable, sessionDateCur, accGroup);
        int count = trans.executeUpdate(preInsertSql);
        // Exactly one inserted row is required. Any other count is turned into an
        // SQLCoreException, which the catch below converts to a false result.
        if (count != 1)
          throw new SQLCoreException("無法取得現在交換狀態;SESSION_DATE=" + sessionDateCur + ";OPBK_ID=" + _opBkID);
        else
          _logger.logInfo("產生當日交換狀態;SESSION_DATE=" + sessionDateCur + ";OPBK_ID=" + _opBkID);
      }

      // Values are concatenated as literals. An int is written as digits, and BigDecimal is
      // appended through its string form, so a null amount becomes the SQL keyword null.
      StringBuffer sb = new StringBuffer();
      sb.append("update ").append(xngTable);
      sb.append(" set S_SND_CNT=").append(cnt).append(" , S_SND_AMT=").append(amt);
      sb.append(" , IMP_ERR_CNT=").append(impErrCnt).append(" , IMP_ERR_AMT=").append(impErrAmt);

      // escapeQuotes doubles each single quote, so a value like A'B is written as 'A''B' inside
      // the literal.
      sb.append(" where SESSION_DATE='").append(escapeQuotes(sessionDateCur)).append("' ");
      // With a null accGroup no ACC_GROUP condition is added, so every ACC_GROUP row for that date
      // and bank is updated.
      if (accGroup != null)
        sb.append(" and ACC_GROUP='").append(escapeQuotes(accGroup)).append("' ");

      // With a null _opBkID the UPDATE has no bank filter and changes that date's rows for every
      // OPBK_ID.
      if (_opBkID != null)
        sb.append(" and OPBK_ID='").append(escapeQuotes(_opBkID)).append("'");

      _logger.logDebug("XngInfoUpdater SQL:" + sb.toString());
      // The affected-row count is ignored, so a filter that matches nothing is not reported.
      trans.executeUpdate(sb.toString());
    }
    catch(Exception e)
    {
      // Every failure is logged at info level with the exception and reported only through the
      // false return.
      _logger.logInfo("更新應提示上傳筆數,金額失敗",e);
      return false;
    }
    finally
    {
      // Closing errors are swallowed so they cannot replace the method's result.
      if (rs != null)
        try { rs.close(); } catch(Exception e) {}

      // Runs on success and failure alike, after the ResultSet is closed.
      if (!NullTK.isNull(trans))
        trans.releaseTransaction();
    }

    return true;
  }

  /**
   * Same sequence as the five-argument version, but the SET clause holds only S_SND_CNT and
   * S_SND_AMT.
   */
  private boolean updateSSndCntAmt(int cnt, BigDecimal amt, String accGroup)
  {
    DBTransaction trans = null;
    ResultSet rs = null;
    try
    {
      String xngTable = _subAP.getDBSchema().getXngTable(_subAP);
      String sessionDateCur = DateConverter.getRocToday();

      //如果當日交換狀態資料不存在,則需先產生
      String sql = getSelectStageSQL(xngTable, sessionDateCur, accGroup);
      trans = new DBTransaction(_subAP.getDBSchema().getSchemaName());
      rs = trans.executeQuery(sql);
      if (!rs.next())
      {
        String preInsertSql = getPreInsertSQL(xngTable, sessionDateCur, accGroup);
        int count = trans.executeUpdate(preInsertSql);
        if (count != 1)
          throw new SQLCoreException("無法取得現在交換狀態;SESSION_DATE=" + sessionDateCur + ";OPBK_ID=" + _opBkID);
        else
          _logger.logInfo("產生當日交換狀態;SESSION_DATE=" + sessionDateCur + ";OPBK_ID=" + _opBkID);
      }

      StringBuffer sb = new StringBuffer();
      sb.append("update ").append(xngTable);
      sb.append(" set S_SND_CNT=").append(cnt).append(" , S_SND_AMT=").append(amt);

      sb.append(" where SESSION_DATE='").append(escapeQuotes(sessionDateCur)).append("' ");
      if (accGroup != null)
        sb.append(" and ACC_GROUP='").append(escapeQuotes(accGroup)).append("' ");

      if (_opBkID != null)
        sb.append(" and OPBK_ID='").append(escapeQuotes(_opBkID)).append("'");

      _logger.logDebug("XngInfoUpdater SQL:" + sb.toString());
      trans.executeUpdate(sb.toString());
    }
    catch(Exception e)
    {
      _logger.logInfo("更新應提示上傳筆數,金額失敗",e);
      return false;
    }
    finally
    {
      if (rs != null)
        try { rs.close(); } catch(Exception e) {}

      if (!NullTK.isNull(trans))
        trans.releaseTransaction();
    }

    return true;
  }

  //更新代匯入筆數、金額
  public boolean updateDImpCntAmt(int cnt, BigDecimal amt)
  {
    // Today's row with no ACC_GROUP filter, setting D_IMP_CNT and D_IMP_AMT only.
    return updateDImpCntAmt(cnt, amt, null);
  }

  /**
   * Sets D_IMP together with SND_OK counts and amounts in a single UPDATE, for today's row
   * narrowed by accGroup when it is non-null.
   */
  public boolean updateRceDImpCntAmt(String accGroup, int cnt, BigDecimal amt, int sndOkCnt, BigDecimal sndOkAmt)
  {
    DBTransaction trans = null;
    ResultSet rs = null;
    try
    {
      String xngTable = _subAP.getDBSchema().getXngTable(_subAP);
      String sessionDateCur = DateConverter.getRocToday();

      //如果當日交換狀態資料不存在,則需先產生
      String sql = getSelectStageSQL(xngTable, sessionDateCur, accGroup);
      trans = new DBTransaction(_subAP.getDBSchema().getSchemaName());
      rs = trans.executeQuery(sql);
      if (!rs.next())
      {
        String preInsertSql = getPreInsertSQL(xngTable, sessionDateCur, accGroup);
        int count = trans.executeUpdate(preInsertSql);
        if (count != 1)
          throw new SQLCoreException("無法取得現在交換狀態;SESSION_DATE=" + sessionDateCur + ";OPBK_ID=" + _opBkID);
        else
          _logger.logInfo("產生當日交換狀態;SESSION_DATE=" + sessionDateCur + ";OPBK_ID=" + _opBkID);
      }

      StringBuffer sb = new StringBuffer();
      sb.append("update ").append(xngTable);
      sb.append(" set D_IMP_CNT=").append(cnt).append(" , D_IMP_AMT=").append(amt);
      sb.append(" , SND_OK_CNT=").append(sndOkCnt).append(" , SND_OK_AMT=").append(sndOkAmt);

      sb.append(" where SESSION_DATE='").append(escapeQuotes(sessionDateCur)).append("' ");
      if (accGroup != null)
        sb.append(" and ACC_GROUP='").append(escapeQuotes(accGroup)).append("' ");

      if (_opBkID != null)
        sb.append(" and OPBK_ID='").append(escapeQuotes(_opBkID)).append("'");

      _logger.logDebug("XngInfoUpdater SQL:" + sb.toString());
      trans.executeUpdate(sb.toString());
    }
    catch(Exception e)
    {
      _logger.logInfo("更新代匯入筆數失敗",e);
      return false;
    }
    finally
    {
      if (rs != null)
        try { rs.close(); } catch(Exception e) {}

      if (!NullTK.isNull(trans))
        trans.releaseTransaction();
    }

    return true;
  }


  public boolean updateRceDImpCntAmt(String accGroup, int cnt, BigDecimal amt)
  {
    // Delegates with accGroup, so only D_IMP_CNT and D_IMP_AMT change. Unlike the five-argument
    // overload, SND_OK columns are left alone.
    return updateDImpCntAmt(cnt, amt, accGroup);
  }

  /**
   * Shared body for the today-dated D_IMP overloads. A null accGroup both skips the ACC_GROUP
   * filter and pre-inserts a row without ACC_GROUP.
   */
  private boolean updateDImpCntAmt(int cnt, BigDecimal amt, String accGroup)
  {
    DBTransaction trans = null;
    ResultSet rs = null;
    try
    {
      String xngTable = _subAP.getDBSchema().getXngTable(_subAP);
      String sessionDateCur = DateConverter.getRocToday();

      //如果當日交換狀態資料不存在,則需先產生
      String sql = getSelectStageSQL(xngTable, sessionDateCur, accGroup);
      trans = new DBTransaction(_subAP.getDBSchema().getSchemaName());
      rs = trans.executeQuery(sql);
      if (!rs.next())
      {
        String preInsertSql = getPreInsertSQL(xngTable, sessionDateCur, accGroup);
        int count = trans.executeUpdate(preInsertSql);
        if (count != 1)
          throw new SQLCoreException("無法取得現在交換狀態;SESSION_DATE=" + sessionDateCur + ";OPBK_ID=" + _opBkID);
        else
          _logger.logInfo("產生當日交換狀態;SESSION_DATE=" + sessionDateCur + ";OPBK_ID=" + _opBkID);
      }

      StringBuffer sb = new StringBuffer();
      sb.append("update ").append(xngTable);
      sb.append(" set D_IMP_CNT=").append(cnt).append(" , D_IMP_AMT=").append(amt);

      sb.append(" where SESSION_DATE='").append(escapeQuotes(sessionDateCur)).append("' ");
      if (accGroup != null)
        sb.append(" and ACC_GROUP='").append(escapeQuotes(accGroup)).append("' ");

      if (_opBkID != null)
        sb.append(" and OPBK_ID='").append(escapeQuotes(_opBkID)).append("'");

      _logger.logDebug("XngInfoUpdater SQL:" + sb.toString());
      trans.executeUpdate(sb.toString());
    }
    catch(Exception e)
    {
      _logger.logInfo("更新代匯入筆數失敗",e);
      return false;
    }
    finally
    {
      if (rs != null)
        try { rs.close(); } catch(Exception e) {}

      if (!NullTK.isNull(trans))
        trans.releaseTransaction();
    }

    return true;
  }

  public boolean updateSSndCntAmt(
    String sessionDate, int cnt, BigDecimal amt, int impErrCnt, BigDecimal impErrAmt)
  {
    // Caller-supplied session date with no ACC_GROUP, delegating to the six-argument version.
    return updateSSndCntAmt(sessionDate, cnt, amt, impErrCnt, impErrAmt, null);
  }

  /**
   * Unlike the overloads above, the row is chosen by the sessionDate argument, so earlier or later
   * sessions can be updated.
   */
  public boolean updateSSndCntAmt(String sessionDate, int cnt, BigDecimal amt, int impErrCnt, BigDecimal impErrAmt, String accGroup)
  {
    DBTransaction trans = null;
    ResultSet rs = null;
    try
    {
      String xngTable = _subAP.getDBSchema().getXngTable(_subAP);
      // Used as given, with no format check. A null date is appended by StringBuffer as the text
      // null inside the quotes.
      String sessionDateCur = sessionDate;

      //如果當日交換狀態資料不存在,則需先產生
      String sql = getSelectStageSQL(xngTable, sessionDateCur, accGroup);
      trans = new DBTransaction(_subAP.getDBSchema().getSchemaName());
      rs = trans.executeQuery(sql);
      if (!rs.next())
      {
        String preInsertSql = getPreInsertSQL(xngTable, sessionDateCur, accGroup);
        int count = trans.executeUpdate(preInsertSql);
        if (count != 1)
          throw new SQLCoreException("無法取得現在交換狀態;SESSION_DATE=" + sessionDateCur + ";OPBK_ID=" + _opBkID);
        else
          _logger.logInfo("產生當日交換狀態;SESSION_DATE=" + sessionDateCur + ";OPBK_ID=" + _opBkID);
      }

      StringBuffer sb = new StringBuffer();
      sb.append("update ").append(xngTable);
      sb.append(" set S_SND_CNT=").append(cnt).append(" , S_SND_AMT=").append(amt);
      sb.append(" , IMP_ERR_CNT=").append(impErrCnt).append(" , IMP_ERR_AMT=").append(impErrAmt);

      sb.append(" where SESSION_DATE='").append(escapeQuotes(sessionDateCur)).append("' ");
      if (accGroup != null)
        sb.append(" and ACC_GROUP='").append(escapeQuotes(accGroup)).append("' ");

      if (_opBkID != null)
        sb.append(" and OPBK_ID='").append(escapeQuotes(_opBkID)).append("'");

      _logger.logDebug("XngInfoUpdater SQL:\n" + sb.toString());
      trans.executeUpdate(sb.toString());
    }
    catch(Exception e)
    {
      _logger.logInfo("更新應提示上傳筆數,金額失敗",e);
      return false;
    }
    finally
    {
      if (rs != null)
        try { rs.close(); } catch(Exception e) {}

      if (!NullTK.isNull(trans))
        trans.releaseTransaction();
    }

    return true;
  }

  /**
   * The stage SELECT and pre-insert use P_SCHD only when the table name contains ACH1_, and
   * otherwise fall back to accGroup. The UPDATE below adds P_SCHD whenever pSchd is non-null,
   * whatever the table.
   */
  public boolean updateSSndCntAmt(String sessionDate, String pSchd, int cnt, BigDecimal amt, int impErrCnt, BigDecimal impErrAmt, String accGroup)
  {
    DBTransaction trans = null;
    ResultSet rs = null;
    try
    {
      String xngTable = _subAP.getDBSchema().getXngTable(_subAP);
      String sessionDateCur = sessionDate;

      //如果當日交換狀態資料不存在,則需先產生
      String sql = getSelectStageSQL(xngTable, sessionDateCur, pSchd, accGroup);
      trans = new DBTransaction(_subAP.getDBSchema().getSchemaName());
      rs = trans.executeQuery(sql);
      if (!rs.next())
      {
        String preInsertSql = getPreInsertSQL(xngTable, sessionDateCur, pSchd, accGroup);
        int count = trans.executeUpdate(preInsertSql);
        if (count != 1)
          throw new SQLCoreException("無法取得現在交換狀態;SESSION_DATE=" + sessionDateCur + ";OPBK_ID=" + _opBkID);
        else
          _logger.logInfo("產生當日交換狀態;SESSION_DATE=" + sessionDateCur + ";OPBK_ID=" + _opBkID);
      }

      StringBuffer sb = new StringBuffer();
      sb.append("update ").append(xngTable);
      sb.append(" set S_SND_CNT=").append(cnt).append(" , S_SND_AMT=").append(amt);
      sb.append(" , IMP_ERR_CNT=").append(impErrCnt).append(" , IMP_ERR_AMT=").append(impErrAmt);
      // When pSchd is given, the P_SCHD condition is written into the WHERE clause directly,
      // before the optional filters.
      sb.append(" where SESSION_DATE='").append(escapeQuotes(sessionDateCur)).append("'");
      if (pSchd != null)
        sb.append(" and P_SCHD='").append(escapeQuotes(pSchd)).append("'");

      if (accGroup != null)
        sb.append(" and ACC_GROUP='").append(escapeQuotes(accGroup)).append("' ");

      if (_opBkID != null)
        sb.append(" and OPBK_ID='").append(escapeQuotes(_opBkID)).append("'");

      if (pSchd != null)
        sb.append(" and P_SCHD='").append(escapeQuotes(pSchd)).append("'");

      _logger.logDebug("XngInfoUpdater SQL:\n" + sb.toString());
      trans.executeUpdate(sb.toString());
    }
    catch(Exception e)
    {
      _logger.logInfo("更新應提示上傳筆數,金額失敗",e);
      return false;
    }
    finally
    {
      if (rs != null)
        try { rs.close(); } catch(Exception e) {}

      if (!NullTK.isNull(trans))
        trans.releaseTransaction();
    }

    return true;
  }

  //更新代匯入筆數、金額
  public boolean updateDImpCntAmt(String sessionDate, int cnt, BigDecimal amt, int impErrCnt, BigDecimal impErrAmt)
  {
    // Caller-supplied date with no ACC_GROUP, setting D_IMP and IMP_ERR columns.
    return updateDImpCntAmt(sessionDate, cnt, amt, impErrCnt, impErrAmt, null);
  }

  //應該只適用于 ACH1
  public boolean updateACH1DImpCntAmt(String sessionDate, String pSchd, int cnt, BigDecimal amt, int impErrCnt, BigDecimal impErrAmt)
  {
    // accGroup is fixed to null here, so rows are keyed by date, bank and, on ACH1_ tables,
    // P_SCHD. No ACC_GROUP condition is written.
    DBTransaction trans = null;
    ResultSet rs = null;
    try
    {
      String xngTable = _subAP.getDBSchema().getXngTable(_subAP);
      String sessionDateCur = sessionDate;

      //如果當日交換狀態資料不存在,則需先產生
      String sql = getSelectStageSQL(xngTable, sessionDateCur, pSchd, null);
      trans = new DBTransaction(_subAP.getDBSchema().getSchemaName());
      rs = trans.executeQuery(sql);
      if (!rs.next())
      {
        String preInsertSql = getPreInsertSQL(xngTable, sessionDateCur, pSchd, null);
        int count = trans.executeUpdate(preInsertSql);
        if (count != 1)
          throw new SQLCoreException("無法取得現在交換狀態;SESSION_DATE=" + sessionDateCur + ";OPBK_ID=" + _opBkID);
        else
          _logger.logInfo("產生當日交換狀態;SESSION_DATE=" + sessionDateCur + ";OPBK_ID=" + _opBkID);
      }

      StringBuffer sb = new StringBuffer();
      sb.append("update ").append(xngTable);
      sb.append(" set D_IMP_CNT=").append(cnt).append(" , D_IMP_AMT=").append(amt);
      sb.append(" , IMP_ERR_CNT=").append(impErrCnt).append(" , IMP_ERR_AMT=").append(impErrAmt);

      sb.append(" where SESSION_DATE='").append(escapeQuotes(sessionDateCur)).append("' ");

      if (_opBkID != null)
        sb.append(" and OPBK_ID='").append(escapeQuotes(_opBkID)).append("'");

      // P_SCHD is added to the UPDATE whenever pSchd is non-null, even on tables where the SELECT
      // and insert ignored it.
      if (pSchd != null)
        sb.append(" and P_SCHD='").append(escapeQuotes(pSchd)).append("'");

      _logger.logDebug("XngInfoUpdater SQL:\n" + sb.toString());
      trans.executeUpdate(sb.toString());
    }
    catch(Exception e)
    {
      _logger.logInfo("更新代匯入筆數(正確及錯誤)失敗",e);
      return false;
    }
    finally
    {
      if (rs != null)
        try { rs.close(); } catch(Exception e) {}

      if (!NullTK.isNull(trans))
        trans.releaseTransaction();
    }

    return true;
  }

  //更新代匯入筆數、金額
  public boolean updateDImpCntAmt(
    String sessionDate, int cnt, BigDecimal amt, int impErrCnt, BigDecimal impErrAmt, String accGroup)
  {
    // Like the caller-dated S_SND overload, but sets D_IMP and IMP_ERR columns for the chosen date
    // and optional ACC_GROUP.
    DBTransaction trans = null;
    ResultSet rs = null;
    try
    {
      String xngTable = _subAP.getDBSchema().getXngTable(_subAP);
      String sessionDateCur = sessionDate;

      //如果當日交換狀態資料不存在,則需先產生
      String sql = getSelectStageSQL(xngTable, sessionDateCur, accGroup);
      trans = new DBTransaction(_subAP.getDBSchema().getSchemaName());
      rs = trans.executeQuery(sql);
      if (!rs.next())
      {
        String preInsertSql = getPreInsertSQL(xngTable, sessionDateCur, accGroup);
        int count = trans.executeUpdate(preInsertSql);
        if (count != 1)
          throw new SQLCoreException("無法取得現在交換狀態;SESSION_DATE=" + sessionDateCur + ";OPBK_ID=" + _opBkID);
        else
          _logger.logInfo("產生當日交換狀態;SESSION_DATE=" + sessionDateCur + ";OPBK_ID=" + _opBkID);
      }

      StringBuffer sb = new StringBuffer();
      sb.append("update ").append(xngTable);
      sb.append(" set D_IMP_CNT=").append(cnt).append(" , D_IMP_AMT=").append(amt);
      sb.append(" , IMP_ERR_CNT=").append(impErrCnt).append(" , IMP_ERR_AMT=").append(impErrAmt);

      sb.append(" where SESSION_DATE='").append(escapeQuotes(sessionDateCur)).append("' ");
      if (accGroup != null)
        sb.append(" and ACC_GROUP='").append(escapeQuotes(accGroup)).append("' ");

      if (_opBkID != null)
        sb.append(" and OPBK_ID='").append(escapeQuotes(_opBkID)).append("'");

      _logger.logDebug("XngInfoUpdater SQL:\n" + sb.toString());
      trans.executeUpdate(sb.toString());
    }
    catch(Exception e)
    {
      _logger.logInfo("更新代匯入筆數(正確及錯誤)失敗",e);
      return false;
    }
    finally
    {
      if (rs != null)
        try { rs.close(); } catch(Exception e) {}

      if (!NullTK.isNull(trans))
        trans.releaseTransaction();
    }

    return true;
  }

  // ACH-454 代匯入筆數、金額 ==============================

  public boolean updateACH454DImpCntAmt(String sessionDate, int cnt, BigDecimal amt)
  {
    // Public entry for the 454 import counters, always passing a null accGroup.
    return update454DImpCntAmt(sessionDate, cnt, amt, null);
  }

  /**
   * 更新交換狀態的 D_IMP_454_CNT 及 D_IMP_454_AMT
   */
  private boolean update454DImpCntAmt(String sessionDate, int cnt, BigDecimal amt, String accGroup)
  {
    // accGroup is only ever null from the public caller, so in practice the row is keyed by date
    // and bank.
    DBTransaction trans = null;
    ResultSet rs = null;
    try
    {
      String xngTable = _subAP.getDBSchema().getXngTable(_subAP);
      String sessionDateCur = sessionDate;

      //如果當日交換狀態資料不存在,則需先產生
      String sql = getSelectStageSQL(xngTable, sessionDateCur, accGroup);
      trans = new DBTransaction(_subAP.getDBSchema().getSchemaName());
      rs = trans.executeQuery(sql);
      if (!rs.next())
      {
        String preInsertSql = getPreInsertSQL(xngTable, sessionDateCur, accGroup);
        int count = trans.executeUpdate(preInsertSql);
        if (count != 1)
          throw new SQLCoreException("無法取得現在交換狀態;SESSION_DATE=" + sessionDateCur + ";OPBK_ID=" + _opBkID);
        else
          _logger.logInfo("產生當日交換狀態;SESSION_DATE=" + sessionDateCur + ";OPBK_ID=" + _opBkID);
      }

      StringBuffer sb = new StringBuffer();
      sb.append("update ").append(xngTable);
      sb.append(" set D_IMP_454_CNT=").append(cnt).append(" , D_IMP_454_AMT=").append(amt);

      sb.append(" where SESSION_DATE='").append(escapeQuotes(sessionDateCur)).append("' ");
      if (accGroup != null)
        sb.append(" and ACC_GROUP='").append(escapeQuotes(accGroup)).append("' ");

      // Unlike most updaters, OPBK_ID is always filtered. A null _opBkID becomes OPBK_ID='null'
      // and matches no real bank id.
      sb.append(" and OPBK_ID='").append(escapeQuotes(_opBkID)).append("'");

      _logger.logDebug("XngInfoUpdater SQL:" + sb.toString());
      trans.executeUpdate(sb.toString());
    }
    catch(Exception e)
    {
      _logger.logInfo("更新代匯入筆數失敗",e);
      return false;
    }
    finally
    {
      if (rs != null)
        try { rs.close(); } catch(Exception e) {}

      if (!NullTK.isNull(trans))
        trans.releaseTransaction();
    }

    return true;
  }

  /**
   * 更新交換狀態的 RCV_D_IMP_454_CNT 及 RCV_D_IMP_454_AMT,
   * 只在 RCV_D_IMP_454_CNT > D_IMP_454_CNT 時更新
   */
  private boolean updateRcv454DImpCntAmt(String session_date, int rcvD454ImpCnt, BigDecimal rcvD454ImpAmt)
  {
    // The session row is pre-created with no ACC_GROUP or P_SCHD, the same keys the UPDATE uses.
    DBTransaction trans = null;
    ResultSet rs = null;
    try
    {
      String xngTable = _subAP.getDBSchema().getXngTable(_subAP);
      String sessionDateCur = session_date;

      //如果當日交換狀態資料不存在,則需先產生
      String sql = getSelectStageSQL(xngTable, sessionDateCur, null);
      trans = new DBTransaction(_subAP.getDBSchema().getSchemaName());
      rs = trans.executeQuery(sql);
      if (!rs.next())
      {
        String preInsertSql = getPreInsertSQL(xngTable, sessionDateCur, null);
        int count = trans.executeUpdate(preInsertSql);
        if (count != 1)
          throw new SQLCoreException("無法取得現在交換狀態;SESSION_DATE=" + sessionDateCur + ";OPBK_ID=" + _opBkID);
        else
          _logger.logInfo("產生當日交換狀態;SESSION_DATE=" + sessionDateCur + ";OPBK_ID=" + _opBkID);
      }

      StringBuffer sb = new StringBuffer();
      sb.append("update ").append(xngTable);
      sb.append(" set RCV_D_IMP_454_CNT=").append(rcvD454ImpCnt).append(",");
      sb.append(" RCV_D_IMP_454_AMT=").append(rcvD454ImpAmt);

      sb.append(" where SESSION_DATE='").append(escapeQuotes(sessionDateCur)).append("'");
      sb.append(" and OPBK_ID='").append(escapeQuotes(_opBkID)).append("'");
      // The test reads the stored values before the SET applies. For example, a row holding
      // RCV_D_IMP_454_CNT=5 and D_IMP_454_CNT=3 is overwritten, while 3 and 3 leaves the row
      // unchanged and the method still returns true.
      sb.append(" and RCV_D_IMP_454_CNT>D_IMP_454_CNT");

      _logger.logDebug("XngInfoUpdater SQL:" + sb.toString());
      trans.executeUpdate(sb.toString());
    }
    catch(Exception e)
    {
      _logger.logInfo("更新已提回託收票筆數失敗",e);
      return false;
    }
    finally
    {
      if (rs != null)
        try { rs.close(); } catch(Exception e) {}

      if (!NullTK.isNull(trans))
        trans.releaseTransaction();
    }

    return true;
  }

  // ======================================================

  public boolean updateSndOKCntAmt(int cnt, BigDecimal amt)
  {
    // Today's row with no ACC_GROUP filter, setting SND_OK_CNT and SND_OK_AMT.
    return updateSndOKCntAmt(cnt, amt, null);
  }

  /**
   * Parameter order is cnt, pSchd, amt, unlike the other overloads. The row is today's and is
   * keyed by P_SCHD instead of ACC_GROUP.
   */
  public boolean updateACH1SndOKCntAmt(int cnt, String pSchd, BigDecimal amt)
  {
    DBTransaction trans = null;
    ResultSet rs = null;
    try
    {
      String xngTable = _subAP.getDBSchema().getXngTable(_subAP);
      String sessionDateCur = DateConverter.getRocToday();

      //如果當日交換狀態資料不存在,則需先產生
      String sql = getSelectStageSQL(xngTable, sessionDateCur, pSchd, null);
      trans = new DBTransaction(_subAP.getDBSchema().getSchemaName());
      rs = trans.executeQuery(sql);
      if (!rs.next())
      {
        String preInsertSql = getPreInsertSQL(xngTable, sessionDateCur, pSchd, null);
        int count = trans.executeUpdate(preInsertSql);
        if (count != 1)
          throw new SQLCoreException("無法取得現在交換狀態;SESSION_DATE=" + sessionDateCur + ";OPBK_ID=" + _opBkID);
        else
          _logger.logInfo("產生當日交換狀態;SESSION_DATE=" + sessionDateCur + ";OPBK_ID=" + _opBkID);
      }

      StringBuffer sb = new StringBuffer();
      sb.append("update ").append(xngTable);
      sb.append(" set SND_OK_CNT=").append(cnt).append(" , SND_OK_AMT=").append(amt);

      sb.append(" where SESSION_DATE='").append(escapeQuotes(sessionDateCur)).append("' ");
      if (_opBkID != null)
        sb.append(" and OPBK_ID='").append(escapeQuotes(_opBkID)).append("'");

      // As in the ACH1 D_IMP updater, P_SCHD narrows the UPDATE whenever pSchd is non-null,
      // regardless of the table name.
      if (pSchd != null)
        sb.append(" and P_SCHD='").append(escapeQuotes(pSchd)).append("'");

      _logger.logDebug("XngInfoUpdater SQL:" + sb.toString());
      trans.executeUpdate(sb.toString());
    }
    catch(Exception e)
    {
      _logger.logInfo("更新提出成功筆數,金額失敗",e);
      return false;
    }
    finally
    {
      if (rs != null)
        try { rs.close(); } catch(Exception e) {}

      if (!NullTK.isNull(trans))
        trans.releaseTransaction();
    }

    return true;
  }

  //更新提出成功筆數、金額
  private boolean updateSndOKCntAmt(int cnt, BigDecimal amt, String accGroup)
  {
    // Shared body for updateSndOKCntAmt(int, BigDecimal), always reached there with a null
    // accGroup.
    DBTransaction trans = null;
    ResultSet rs = null;
    try
    {
      String xngTable = _subAP.getDBSchema().getXngTable(_subAP);
      String sessionDateCur = DateConverter.getRocToday();

      //如果當日交換狀態資料不存在,則需先產生
      String sql = getSelectStageSQL(xngTable, sessionDateCur, accGroup);
      trans = new DBTransaction(_subAP.getDBSchema().getSchemaName());
      rs = trans.executeQuery(sql);
      if (!rs.next())
      {
        String preInsertSql = getPreInsertSQL(xngTable, sessionDateCur, accGroup);
        int count = trans.executeUpdate(preInsertSql);
        if (count != 1)
          throw new SQLCoreException("無法取得現在交換狀態;SESSION_DATE=" + sessionDateCur + ";OPBK_ID=" + _opBkID);
        else
          _logger.logInfo("產生當日交換狀態;SESSION_DATE=" + sessionDateCur + ";OPBK_ID=" + _opBkID);
      }

      StringBuffer sb = new StringBuffer();
      sb.append("update ").append(xngTable);
      sb.append(" set SND_OK_CNT=").append(cnt).append(" , SND_OK_AMT=").append(amt);

      sb.append(" where SESSION_DATE='").append(escapeQuotes(sessionDateCur)).append("' ");
      if (accGroup != null)
        sb.append(" and ACC_GROUP='").append(escapeQuotes(accGroup)).append("' ");

      if (_opBkID != null)
        sb.append(" and OPBK_ID='").append(escapeQuotes(_opBkID)).append("'");

      _logger.logDebug("XngInfoUpdater SQL:" + sb.toString());
      trans.executeUpdate(sb.toString());
    }
    catch(Exception e)
    {
      _logger.logInfo("更新提出成功筆數,金額失敗",e);
      return false;
    }
    finally
    {
      if (rs != null)
        try { rs.close(); } catch(Exception e) {}

      if (!NullTK.isNull(trans))
        trans.releaseTransaction();
    }

    return true;
  }

  private String getSelectStageSQL(String xngTable, String sessionDate, String accGroup)
  {
    // The null pSchd makes the four-argument builder choose between ACC_GROUP and no extra key.
    return getSelectStageSQL(xngTable, sessionDate, null, accGroup);
  }

  /**
   * Builds the existence probe. Only whether a row returns matters to callers; the STAGE value
   * itself is never read.
   */
  private String getSelectStageSQL(String xngTable, String sessionDate, String pSchd, String accGroup)
  {
    StringBuffer sb = new StringBuffer();
    sb.append("select STAGE").append(" from ").append(xngTable);
    sb.append(" where SESSION_DATE='").append(escapeQuotes(sessionDate)).append("'");

    // P_SCHD wins only on tables whose upper-cased name contains ACH1_. In every other case a
    // non-null accGroup is used, and the two keys are never combined.
    if (pSchd != null && xngTable.toUpperCase().indexOf("ACH1_") > -1)
      sb.append(" and P_SCHD='").append(escapeQuotes(pSchd)).append("'");
    else if (accGroup != null)
      sb.append(" and ACC_GROUP='").append(escapeQuotes(accGroup)).append("'");

    // Always present, even when _opBkID is null, in which case the condition becomes
    // OPBK_ID='null'.
    sb.append(" and OPBK_ID='").append(escapeQuotes(_opBkID)).append("'");
    return sb.toString();
  }

  private String getPreInsertSQL(String xngTable, String sessionDate, String accGroup)
  {
    // Same key choice as the SELECT builder, so the inserted row is one the probe would have
    // found.
    return getPreInsertSQL(xngTable, sessionDate, null, accGroup);
  }

  /**
   * The column list and the values are chosen by the same test, P_SCHD first on ACH1_ tables and
   * then ACC_GROUP, so each value lines up with its column.
   */
  private String getPreInsertSQL(String xngTable, String sessionDate, String pSchd, String accGroup)
  {
    StringBuffer sb = new StringBuffer();
    sb.append("insert into ").append(xngTable);
    // Example: pSchd "2" on table ACH1_XNG gives columns (SESSION_DATE, P_SCHD, OPBK_ID, STAGE).
    // With pSchd "2" and accGroup "A" on X_XNG it gives (SESSION_DATE, OPBK_ID, ACC_GROUP, STAGE).
    if (pSchd != null && xngTable.toUpperCase().indexOf("ACH1_") > -1)
      sb.append(" (SESSION_DATE, P_SCHD, OPBK_ID, STAGE) ");
    else if (accGroup != null)
      sb.append(" (SESSION_DATE, OPBK_ID, ACC_GROUP, STAGE) ");
    else
      sb.append(" (SESSION_DATE, OPBK_ID, STAGE) ");

    // Repeats the condition from the column choice above so that the values list follows the same
    // branch.
    boolean bySchd = pSchd != null && xngTable.toUpperCase().indexOf("ACH1_") > -1;
    sb.append(" values (").append("'").append(escapeQuotes(sessionDate)).append("'");
    if (bySchd)
      sb.append(", '").append(escapeQuotes(pSchd)).append("'");

    sb.append(", '").append(escapeQuotes(_opBkID)).append("'");
    // ACC_GROUP is written after OPBK_ID, matching its place in the column list, and only when the
    // P_SCHD branch was not taken.
    if (!bySchd && accGroup != null)
      sb.append(", '").append(escapeQuotes(accGroup)).append("'");

    // The initial STAGE depends on the sub-AP side: '01' for the bank side, '00' for the TCH side,
    // and SQL null when neither check holds. The bank check is made first.
    if (_subAP.isBankSideAP())
      sb.append(", '01'");
    else if (_subAP.isTCHSideAP())
      sb.append(", '00'");
    else
      sb.append(", null");

    sb.append(")");
    return sb.toString();
  }

  private static String escapeQuotes(String value)
  {
    // Null passes through unchanged, and StringBuffer then appends it as the text null. Otherwise
    // each ' becomes '', so O'K is written as O''K.
    return value == null ? null : value.replace("'", "''");
  }
}
