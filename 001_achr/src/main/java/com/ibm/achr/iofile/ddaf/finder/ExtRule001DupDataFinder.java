package com.ibm.achr.iofile.ddaf.finder;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.iofile.ddaf.achp04.ACHP04RecordEx;
import com.ibm.achr.iofile.ddaf.model.DDAFExtRule001Key;
import com.ibm.achr.iofile.ddaf.model.DDAFItemKey;
import com.ibm.achr.iofile.tk.DBAccessTK;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <pre>
 * P版特殊檢核：
 *      以 TX_DATE, CP_TIX, CP_CID, CP_RCLNO, CP_RID, CP_USERNO 查詢 DDAF_TXDATA_N,
 *      並比對提出分行之所屬總行, 找出重複資料
 * <pre>
 * The DDAF counterpart of the dda finder of the same name: it reads the DDAF tables and hands the
 * duplicates of the last lookup out as a List.
 */
public class ExtRule001DupDataFinder {
	private Logger			_logger					= LoggerFactory.getLogger(this.getClass());
	private DBTransaction	_dbTx					= null;
	private SubAPBase		_subAP					= null;
	private String			_opBkID					= null;
	/**
	 * Branch to bank-group map, filled by initConnection; empty before then, so every lookup finds
	 * no group.
	 */
	private Map<String, String>	_mapBrBkToBgBk		= new HashMap<String, String>();
	/**
	 * Reused by every findDupData call; created in initConnection and closed in releaseConnection.
	 */
	private PreparedStatement _pstmt				= null;
	/**
	 * Result of the last findDupData call; null when it found no duplicate.
	 */
	private DupEntry[]		_dupEntrys 				= null;

	public ExtRule001DupDataFinder(SubAPBase subAP, String opBkID) {
		this._subAP = subAP;
		this._opBkID = opBkID;
	}

	/**
	 * initialize 暫存連線
	 * 執行下列查詢之動作須於初始化時配置連線
	 * @throws Exception
	 */
	public void initConnection() throws Exception
	{
		// Must run before isDataExist or findDupData, since _pstmt is null until then; pair each
		// call with releaseConnection.
		_dbTx = new DBTransaction(_subAP.getDBSchema().getSchemaName());

		StringBuffer sqlBuf = new StringBuffer();
		sqlBuf.append("select tBr.BRBK_ID, tBr.BGBK_ID ")
				  .append("  from DDAF_ACH_BRANCH tBr join DDAF_BANK_GROUP tBg on tBr.BGBK_ID = tBg.BGBK_ID ");
		// A null or empty opBkID maps the branches of every bank group.
		boolean hasOpBkID = _opBkID != null && !"".equals(_opBkID);
		if(hasOpBkID)
		{
			sqlBuf.append(" where tBg.OPBK_ID = ?");
		}
		String sql = sqlBuf.toString();
		PreparedStatement mapStmt = _dbTx.getConnection().prepareStatement(sql);
		if(hasOpBkID)
		{
			mapStmt.setString(1, _opBkID);
		}
		ResultSet rs = mapStmt.executeQuery();
		while(rs.next())
		{
			_mapBrBkToBgBk.put(rs.getString("BRBK_ID"), rs.getString("BGBK_ID"));
		}
		// Only the mapping query is closed here; _dbTx stays open because _pstmt runs on its
		// connection.
		rs.close();
		DBAccessTK.closeStatement(mapStmt);
		
		StringBuffer sqlStmt = new StringBuffer("");
		
		sqlStmt.append("select ")
			   .append("IMP_OPBK_ID, PROC_STATE, TX_DATE, ")
			   .append(" CP_SEQ, CP_CID, CP_DATE, CP_PBANK, CP_TYPE ")
			   .append(" ,CP_TIX, CP_RCLNO, CP_RID, CP_USERNO ")
			   .append(" from DDAF_TXDATA_N").append(" where TX_DATE=?");
		// 銀行端 AP 僅查詢 PR_TYPE 為 P 之資料
		if(_subAP.isBankSideAP()) {
			sqlStmt.append(" and PR_TYPE='P'");
		}
		// Parameter order must match the setString indexes in findDupData: 1 TX_DATE, 2 CP_TIX, 3
		// CP_CID, 4 CP_RCLNO, 5 CP_RID, 6 CP_USERNO.
		sqlStmt.append(" and CP_TIX=?").append(" and CP_CID=?").append(" and CP_RCLNO=?").append(" and CP_RID=?").append(" and CP_USERNO=?");
	    _pstmt = _dbTx.getConnection().prepareStatement(sqlStmt.toString());
	}
	/**
	 * 釋放資源 
	 */
	public void releaseConnection()
	{
		DBAccessTK.closeStatement(_pstmt);
		DBAccessTK.closeDBTransaction(_dbTx);
	}
	/**
	 * check if P record exist on the dataBase.
	 * 
	 * @param p
	 * @return true if exist
	 */
	public boolean isDataExist(ACHP04RecordEx p){
		// Both keys come from the same record, so its own stored row is recognised and not
		// reported.
		DDAFItemKey ddafItemKey = new DDAFItemKey(p.getCP_SEQ(), p.getCP_CID(), p.getCP_PBANK(), p.getCP_DATE(), p.getCP_TYPE());
		DDAFExtRule001Key ddafRuleKey = new DDAFExtRule001Key(ddafItemKey, p.getTxDate(), p.getCP_TIX(),
					p.getCP_RCLNO(), p.getCP_RID(), p.getCP_USERNO());
		
		DupEntry[] dupEntries = this.findDupData(ddafRuleKey, ddafItemKey);
		// Also false when the branch has no bank group, because findDupData returns null then; a
		// query failure propagates as IllegalStateException.
		return (dupEntries != null);
	}
	
	/**
	 * dupEntries must not be null; findDupData calls this only with a non-empty array.
	 */
	public String toInfoMsg(DupEntry[] dupEntries)
	{
		StringBuffer msg = new StringBuffer();
		msg.append("資料已存在; ").append("\n");
		for(DupEntry dupEntry : dupEntries)
		{
			msg.append("原匯入行操作行:[").append(dupEntry.impOpBkID).append("];").append("\n")
			   .append("所屬總行:[").append(dupEntry.bgBkID).append("];").append("\n")
			   .append("原資料為-").append("\n")
			   .append("\t交易序號:[").append(dupEntry.sCP_SEQ).append("]").append("\n")
			   .append("\t發動者統編:[").append(dupEntry.sCP_CID).append("]").append("\n")
			   .append("\t資料日期:[").append(dupEntry.sCP_DATE).append("]").append("\n")
			   .append("\t提出分行:[").append(dupEntry.sCP_PBANK).append("]").append("\n")
			   .append("\t交易型態:[").append(dupEntry.sCP_TYPE).append("]").append("\n")
		       .append("\n");
		}
		return msg.toString();
	}
	
	/**
	 * proccess detailRecord and return a String as a key to check for duplicate.
	 * <P>
	 * key is sum each field.
	 * 
	 * @param p
	 * @return String key to store
	 */
	public String toKeyHash(ACHP04RecordEx p) {
		// Trailing blanks are stripped from CID, RCLNO, RID and USERNO but not TX_DATE or TIX.
		// Example: D, T, "C  ", R, I, U in group G give "D,T,C,R,I,U_G".
		StringBuffer keyBuf = new StringBuffer();
		keyBuf.append(p.getTxDate()).append(",")                        	// TX_DATE
				.append(p.getCP_TIX()).append(",")                   // TIX
				.append(StringTK.stripEnd(p.getCP_CID(), null)).append(",")              		// CID
				.append(StringTK.stripEnd(p.getCP_RCLNO(), null)).append(",")                 // RCLNO
				.append(StringTK.stripEnd(p.getCP_RID(), null)).append(",")                 // RID
				.append(StringTK.stripEnd(p.getCP_USERNO(), null));               // USERNO
		// 加入所屬總行
		String bgBkID = this._mapBrBkToBgBk.get(p.getCP_PBANK());
		// Without a mapped group the key has no suffix, so records from unmapped branches can
		// share a key across bank groups.
		if(bgBkID != null) {
			keyBuf.append("_").append(bgBkID);
		} else {
			this._logger.logWarn("找不到提出分行[" + p.getCP_PBANK() + "]之對應總行代號, 此筆資料識別鍵值未加入總行代號");
		}
		return keyBuf.toString();
	}

	/**
	 * Comma-joins the stored row's SEQ, CID, DATE, PBANK and TYPE in that order.
	 */
	public String getDupEntryKey(DupEntry dupEntry)
	{
		StringBuffer key = new StringBuffer("");
		key.append(dupEntry.sCP_SEQ).append(",");
		key.append(dupEntry.sCP_CID).append(",");
		key.append(dupEntry.sCP_DATE).append(",");
		key.append(dupEntry.sCP_PBANK).append(",");
		key.append(dupEntry.sCP_TYPE);
		return key.toString();
	}

	/**
	 * The duplicates found by the last findDupData or isDataExist call; null when it found none.
	 */
	public List<DupEntry> getDuplicateEntrys()
	{
		return this._dupEntrys == null ? null : Arrays.asList(this._dupEntrys);
	}
	
	/**
	 * check if detailData exist in DDAF_TXDATA_N.
	 * <P>
	 * 重複條件: TX_DATE, CP_TIX, CP_CID, CP_RCLNO, CP_RID, CP_USERNO 相同, 且提出分行之所屬總行相同;
	 * 若找到與 ddafItemKey 完全相同之資料, 則不視為重複
	 * 
	 * @param ddafRuleKey
	 * @param ddafItemKey
	 * @return 重複資料, 無則回傳 null
	 */
	public DupEntry[] findDupData(DDAFExtRule001Key ddafRuleKey, DDAFItemKey ddafItemKey)
	{
		// Cleared first so a failed or non-duplicate call never leaves the previous result
		// visible.
		this._dupEntrys = null;
		List<DupEntry> dupEntrys = null;
		// The group comes from the rule key's item key; isDataExist passes that same item key as
		// ddafItemKey.
		String bgBkID = this._mapBrBkToBgBk.get(ddafRuleKey.getDDAFItemKey().getCP_PBANK());
		if(bgBkID == null) {			
			this._logger.logWarn("找不到提出分行[" + ddafRuleKey.getDDAFItemKey().getCP_PBANK() +"]之對應總行代號, 無法判定, 略過此筆");
			return null;
		}
		ResultSet rs = null;
		try {
			this._pstmt.clearParameters();
			this._pstmt.setString(1, ddafRuleKey.getTX_DATE());
			this._pstmt.setString(2, ddafRuleKey.getCP_TIX());
			// Stripped the same way as in toKeyHash; TX_DATE and CP_TIX are bound as given.
			this._pstmt.setString(3, StringTK.stripEnd(ddafRuleKey.getDDAFItemKey().getCP_CID(), null));
			this._pstmt.setString(4, StringTK.stripEnd(ddafRuleKey.getCP_RCLNO(), null));
			this._pstmt.setString(5, StringTK.stripEnd(ddafRuleKey.getCP_RID(), null));
			this._pstmt.setString(6, StringTK.stripEnd(ddafRuleKey.getCP_USERNO(), null));

			rs = this._pstmt.executeQuery();
			boolean isSame = false;
			while (rs.next()) {
				// PROC_STATE 5:刪除, 略過此筆
				if ("5".equals(rs.getString("PROC_STATE"))) {
					continue;
				}
				
				// A row matching SEQ, PBANK, DATE and TYPE is the incoming record itself; finding
				// it cancels the whole result, even duplicates already collected. ddafItemKey
				// fields must be non-null.
				if(ddafItemKey.getCP_SEQ().equals(rs.getString("CP_SEQ")) 
						&& ddafItemKey.getCP_PBANK().equals(rs.getString("CP_PBANK"))
						&& ddafItemKey.getCP_DATE().equals(rs.getString("CP_DATE"))
						&& ddafItemKey.getCP_TYPE().equals(rs.getString("CP_TYPE"))) {
					isSame = true;			// 發現一模一樣的資料,結束找尋
					break;
				}
				
				String rsPBank = rs.getString("CP_PBANK");
				String rsBGBank = this._mapBrBkToBgBk.get(rsPBank);
				if(rsBGBank == null) {			
					this._logger.logWarn("找不到提出分行[" + rsPBank +"]之對應總行代號, 無法判定, 略過此筆");
					continue;
				}
				// Only rows whose branch belongs to the same bank group count as duplicates.
				if(bgBkID.equals(rsBGBank)) {
					DupEntry dupEntry = new DupEntry();
					dupEntry.sCP_SEQ = rs.getString("CP_SEQ");
					dupEntry.sCP_CID = rs.getString("CP_CID");
					dupEntry.sCP_DATE = rs.getString("CP_DATE");
					dupEntry.sCP_PBANK = rs.getString("CP_PBANK");
					dupEntry.sCP_TYPE = rs.getString("CP_TYPE");
					dupEntry.impOpBkID = rs.getString("IMP_OPBK_ID");
					dupEntry.bgBkID = bgBkID;
					if(dupEntrys == null) {
						dupEntrys = new ArrayList<DupEntry>();
					}
					dupEntrys.add(dupEntry);
				}
			}
			if(isSame || dupEntrys == null) {
				return null;
			}
			this._dupEntrys = dupEntrys.toArray(new DupEntry[dupEntrys.size()]);
			this._logger.logWarn(this.toInfoMsg(this._dupEntrys));
			return this._dupEntrys;
		} catch (SQLException e) {
			this._logger.logError("無法取得明細錄物件", e);
			throw new IllegalStateException("無法取得明細錄物件", e);
		} finally {
			// Only the result set is closed; _pstmt stays open for the next call.
			DBAccessTK.closeResultSet(rs);
		}
	}
	
	
	/**
	 * Inner class, so each instance needs an enclosing finder; the empty-string defaults are
	 * replaced by column values, which may be null.
	 */
	public class DupEntry {
		public String sCP_SEQ = "";
		public String sCP_CID = "";
		public String sCP_PBANK = "";
		public String sCP_DATE = "";
		public String sCP_TYPE = "";
		public String impOpBkID = "";
		public String bgBkID = "";
	}
}
