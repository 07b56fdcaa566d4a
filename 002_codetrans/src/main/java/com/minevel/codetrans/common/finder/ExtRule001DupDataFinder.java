/*
 * Checks whether a record already exists in `PREDATA`, matching on `TDATE`, `TIX`, `CID`, `RCLNO`,
 * `RID` and `USERNO`. The instance path keeps one prepared statement open. Call `initConnection`
 * before any `findDupData` call and `releaseConnection` afterwards, because `findDupData` uses
 * `_pstmt` without checking it. The static `findDupData` opens and closes its own transaction per
 * call. It reports a match only when one of five compared columns differs from a second `PREDATA`.
 * `toKeyHash` builds an in-memory key from the same inputs, hashed with MD5 when the finder is
 * built in MD5 mode.
 */
package com.minevel.codetrans.common.finder;

import com.minevel.codetrans.db.data.PREDATA;
import com.ibm.achr.common.codec.Base64TK;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.database.core.SQLCoreException;
import com.ibm.achr.iofile.tk.DBAccessTK;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
* 外轉檔(EXTRULE001)重複性資料比對查詢器
*/
public class ExtRule001DupDataFinder
{
  private Logger _logger = null;

  private DBTransaction _dbTx = null;

  /**
   * Set by `initConnection` and reused by every instance `findDupData` call until
   * `releaseConnection` closes it.
   */
  private PreparedStatement _pstmt = null;

  /**
   * Stays `null` unless MD5 mode was requested and the algorithm could be obtained. `toKeyHash`
   * checks for `null` to choose between hashing and plain text.
   */
  private MessageDigest _md5 = null;

  public ExtRule001DupDataFinder()
  {
    this._logger = LoggerFactory.getLogger(getClass());
  }

  public ExtRule001DupDataFinder(boolean isMd5Mode)
  {
    this();

    if (isMd5Mode) {
      initMessageDigest();
    }
  }

  private void initMessageDigest()
  {
    try {
      this._md5 = MessageDigest.getInstance("MD5");
    } catch (NoSuchAlgorithmException e) {
      // The failure is only logged, so the finder keeps working and `toKeyHash` returns the
      // unhashed key text.
      _logger.logWarn("初始化訊息摘要錯誤", e);
    }
  }

  public void initConnection() throws Exception
  {
    this._dbTx = new DBTransaction("CODEDB");
    Connection conn = this._dbTx.getConnection();
    String sql = getSQL();
    this._pstmt = conn.prepareStatement(sql);
  }

  public void releaseConnection()
  {
    DBAccessTK.closeStatement(this._pstmt);
    DBAccessTK.closeDBTransaction(this._dbTx);
  }

  /**
   * Any matching row counts as a duplicate here. The method builds the message from the first row
   * only and returns `null` when nothing matches or the query throws `SQLException`.
   */
  public String findDupData(String tDate, String tIx,
                            String cid, String rclno, String rid, String cn,
                            String userNO) {
    ResultSet rs = null;
    try {
      // Clears the values bound by the previous call before binding new ones, because the same
      // statement is reused.
      this._pstmt.clearParameters();
      this._pstmt.setString(1, tDate);
      this._pstmt.setString(2, tIx);
      // `CID`, `RCLNO`, `RID` and `USERNO` are compared through `rtrim` in the SQL and receive
      // `stripEnd` values here. `TDATE` and `TIX` are bound and compared as given.
      this._pstmt.setString(3, StringTK.stripEnd(cid, null));
      this._pstmt.setString(4, StringTK.stripEnd(rclno, null));
      this._pstmt.setString(5, StringTK.stripEnd(rid, null));
      this._pstmt.setString(6, StringTK.stripEnd(userNO, null));

      rs = this._pstmt.executeQuery();

      if (!rs.next()) {
        return null;
      }
      
      StringBuffer msg = new StringBuffer();
      msg.append("資料已存在;").append("\n")
      .append("原匯入批號:[").append(rs.getString("BATNO")).append("];").append("\n")
      .append("原資料為-").append("\n")
      .append("\t").append("交易序號:[").append(rs.getString("CP_SEQ")).append("]").append("\n")
      .append("\t").append("發動者統編:[").append(rs.getString("CP_CID")).append("]").append("\n")
      .append("\t").append("資料日期:[").append(rs.getString("CP_DATE")).append("]").append("\n")
      .append("\t").append("提出分行:[").append(rs.getString("CP_PBANK")).append("]").append("\n")
      .append("\t").append("交易型態:[").append(rs.getString("CP_TYPE")).append("]").append("\n") ;
      
      this._logger.logWarn(msg.toString());
      
      return msg.toString() ;
      
    }
    catch (SQLException e)
    {
      this._logger.logError("無法取得明細錄物件", e);
      return null;
    }
    finally {
      DBAccessTK.closeResultSet(rs);
    }
  }

  /**
   * Joins `rclno`, `rid` and `userNO` with underscores, for example `"A1"`, `"R9"`, `"U7"` gives
   * `"A1_R9_U7"`. In MD5 mode, the 16-byte digest of that text is returned Base64-encoded, which
   * is always 24 characters.
   */
  public String toKeyHash(String tDate, String tIx,
                          String cid, String rclno, String rid, String cn,
                          String userNO)
  {
    StringBuffer buf = new StringBuffer();
    buf.append(StringTK.stripEnd(rclno, null)).append("_")
      .append(StringTK.stripEnd(rid, null)).append("_")
      .append(StringTK.stripEnd(userNO, null));

    String keyText = buf.toString();

    if (this._md5 != null) {
      // `reset` clears any state left from an earlier call, because one digest object is reused
      // for every key.
      this._md5.reset();
      // `getBytes()` uses the platform default charset, so the hash of non-ASCII key text depends
      // on that setting.
      this._md5.update(keyText.getBytes(), 0, keyText.getBytes().length);
      byte[] degest = this._md5.digest();
      return new String(Base64TK.encode(degest));
    }
    return keyText;
  }

  public static String findDupData(PREDATA dataObj,PREDATA qData)
  {
    // Built without MD5 and without `initConnection`; `findDupDataImpl` manages its own
    // transaction.
    ExtRule001DupDataFinder finder = new ExtRule001DupDataFinder() ;
    
    return finder.findDupDataImpl(dataObj, qData) ;
  }
  
  private String findDupDataImpl(PREDATA dataObj,PREDATA qData)
  {
    String tDate = dataObj.getField("TDATE") ;
    String tIx = dataObj.getField("TIX") ;
    String cid = dataObj.getField("CID") ;
    String rclno = dataObj.getField("RCLNO") ;
    String rid = dataObj.getField("RID") ;
    String userNO = dataObj.getField("USERNO") ;
    
    DBTransaction tx = null ;
    PreparedStatement pstmt = null ;
    ResultSet rs = null;
    
    try {
      tx = new DBTransaction("CODEDB") ;
      Connection conn = tx.getConnection() ;
      pstmt = conn.prepareStatement(getSQL());
      pstmt.setString(1, tDate) ;
      pstmt.setString(2, tIx) ;
      pstmt.setString(3, StringTK.stripEnd(cid, null)) ;
      pstmt.setString(4, StringTK.stripEnd(rclno, null)) ;
      pstmt.setString(5, StringTK.stripEnd(rid, null)) ;
      pstmt.setString(6, StringTK.stripEnd(userNO, null)) ;
      
      rs = pstmt.executeQuery() ;
      
      StringBuffer msg = null;

      // 比對 (SEQ,CID,DATE,PBANK,TYPE)，若不同即為重複資料
      while(rs.next())
      {
        if( !qData.getField("SEQ").equals(rs.getString("CP_SEQ")) ||
            !qData.getField("CID").equals(rs.getString("CP_CID")) ||
            !qData.getField("DATE").equals(rs.getString("CP_DATE")) ||
            !qData.getField("PBANK").equals(rs.getString("CP_PBANK")) ||
            !qData.getField("TYPE").equals(rs.getString("CP_TYPE"))) {
          
          msg = new StringBuffer();
          msg.append("資料已存在;").append("\n")
          .append("原匯入批號:[").append(rs.getString("BATNO")).append("];").append("\n")
          .append("原資料為-").append("\n")
          .append("\t").append("交易序號:[").append(rs.getString("CP_SEQ")).append("]").append("\n")
          .append("\t").append("發動者統編:[").append(rs.getString("CP_CID")).append("]").append("\n")
          .append("\t").append("資料日期:[").append(rs.getString("CP_DATE")).append("]").append("\n")
          .append("\t").append("提出分行:[").append(rs.getString("CP_PBANK")).append("]").append("\n")
          .append("\t").append("交易型態:[").append(rs.getString("CP_TYPE")).append("]").append("\n") ;
          
          this._logger.logWarn(msg.toString());
          
          break;
        }
      }
      return (msg == null)? null:msg.toString();
      
    }catch (SQLException e) {
      this._logger.logError("無法取得明細錄物件", e);
      return null;
    }catch (SQLCoreException e) {
      this._logger.logError("無法取得明細錄物件", e);
      return null;
    }finally{
      DBAccessTK.closeResultSet(rs);
      DBAccessTK.closeStatement(pstmt);
      DBAccessTK.closeDBTransaction(tx) ;
    }
  }  
  
  /**
   * The six placeholders must be bound in this order: `TDATE`, `TIX`, `CID`, `RCLNO`, `RID`,
   * `USERNO`. The columns are aliased with a `CP_` prefix, and the readers use those aliases. The
   * SQL is logged at debug level each time it is built.
   */
  private String getSQL()
  {
    StringBuffer sql = new StringBuffer("");
    sql.append("select ")
      .append("BATNO, ")
      .append("TDATE, ")
      .append(" SEQ as CP_SEQ,")
      .append(" CID as CP_CID,")
      .append(" DATE as CP_DATE,")
      .append(" PBANK as CP_PBANK,")
      .append(" TYPE as CP_TYPE")
      .append(" from PREDATA");
    
    sql.append(" where TDATE=?");
    sql.append(" and TIX=?");
    sql.append(" and rtrim(CID)=?");
    sql.append(" and rtrim(RCLNO)=?");
    sql.append(" and rtrim(RID)=?");
    sql.append(" and rtrim(USERNO)=?");
    
    this._logger.logDebug("SQL:" + sql.toString());
    return sql.toString();
  }
}
