/*
 * Writes the rows of two SQL queries, first the N query and then the R query, into fixed-width
 * .dda files; each file gets a header line, its detail lines and a trailer holding its detail
 * count. Either exportFile overload stores its settings in fields and calls exportAction. For each
 * row, exportAction picks the P layout (setPLine) or one of two R layouts (setRLine_1,
 * setRLine_2). Each builder asks a getExprotFileName_* method for the target name and passes the
 * line to writeDetailLine. forFileTail, keyed by file name, counts lines per file and drives the
 * trailers written last, and all steps pass state through instance fields.
 */
package com.ibm.achr.iofile.dda.d1004;

import com.ibm.achr.common.io.FileTK;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.primitive.NullTK;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.iofile.dda.ACHP02Record;
import com.ibm.achr.iofile.dda.ACHR02Record;

import java.io.File;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

@Deprecated
public class Check_DB1004 {
	private Logger logger = LoggerFactory.getLogger(Check_DB1004.class);
	/**
	 * Compared with exportType in exportAction and writeDetailLine: when equal, the P layout,
	 * header and trailer are used, and any other exportType takes the R side.
	 */
	private String preExportType = "ACHP02";					// PR-TYPE:預設狀態(寫入p檔標題行等)
	/**
	 * Filled by getBrbkAndBgbkMap from ACH_BRANCH rows, keyed by branch id with the head-bank id
	 * as value; a duplicate branch id keeps the last row read.
	 */
	private Map<String, String> bgbkMap = null;					// 總行資料放入HashMap
	/**
	 * When true, every file-name lookup first replaces bgbkId with the head bank of the row's
	 * branch, so the header of a newly opened file carries that row's head bank.
	 */
	private boolean isSearchBGbk = false;						// 存入HashMap為ture
	/**
	 * pBrbkId and rBrbkId hold the formatted paying and receiving bank fields of the row being
	 * built; the getExprotFileName_* methods read them right after, choosing one by nrType.
	 */
	private String pBrbkId = "";
	private String rBrbkId = "";
	private ACHP02Record pRec = null;
	private ACHR02Record rRec = null;
	/**
	 * Set to N before the N-query loop and to R before the R-query loop; it decides which branch
	 * field the head-bank lookup uses.
	 */
	private String nrType = "";									// N(pBank,RBank)/R(RBank,pBank)
	private String DBconfig = null;  					
	private String sqlN = "";									// 產生N檔的SQL
	private String sqlR = "";									// 產生R檔的SQL
	/**
	 * Maps each file name written in the current export to its detail-line count as a decimal
	 * string; it is cleared at the start of exportAction.
	 */
	private Map<String, String> forFileTail = new HashMap<String, String>();		// 為了寫檔尾
	private String folderName = "";
	private String fileNamePart = "";
	private String exportType = "ACHR02";						// PR_TYPE
	private String selType_NR = "1";							// 擷取N、R檔方式(1：N、R放在一起 ; 2：N、R放在不同檔案)
	private String selType_cid = "1";							// 擷取檔案方式(1：a公司一個檔案 ; 2：全部a公司產生一個檔案)
	private String bgbkId = "";
	/**
	 * Starts as 2, but the map overload of exportFile sets 1 when the key is absent, while the
	 * other overload leaves the earlier value.
	 */
	private String exportPanel = "2";
	/**
	 * Set from parameters, then overwritten by column 15 of every row, so file names use the row's
	 * value while the branch-map query uses the value given before.
	 */
	private String opbkId = "";
	private String tchId = "";

	// 依參數Map匯出檔案
	public void exportFile(String base, String nSQL, String rSQL, Map<String, String> valueMap) {
		// DBconfig, opbkId and tchId are assigned before getBrbkAndBgbkMap can run because its
		// query reads them. A missing key keeps the field's current value, with two exceptions: a
		// missing or empty bgbkId loads the branch map and turns on per-row head-bank lookup, and
		// a missing exportPanel becomes 1.
		DBconfig = base;
		sqlN = nSQL;
		sqlR = rSQL;
		if (valueMap.containsKey("folderName")) {
			folderName = valueMap.get("folderName");
		} 
		if (valueMap.containsKey("fileNamePart")) {
			fileNamePart = valueMap.get("fileNamePart");
		}
		if (valueMap.containsKey("exportType")) {
			exportType = valueMap.get("exportType");
		} 
		if (valueMap.containsKey("selType_NR")) {
			selType_NR = valueMap.get("selType_NR");

		}
		if (valueMap.containsKey("selType_cid")) {
			selType_cid = valueMap.get("selType_cid");
		}
		if (valueMap.containsKey("opbkId")) {
			opbkId = valueMap.get("opbkId");
		}
		if (valueMap.containsKey("tchId")) {
			tchId = valueMap.get("tchId");
		}
		if (valueMap.containsKey("bgbkId")) {
			bgbkId = valueMap.get("bgbkId");
			if (StringTK.equals(bgbkId, "")) {
				getBrbkAndBgbkMap();
				isSearchBGbk = true;								// 將分行與總行對照存入map
			}
		} else {
			getBrbkAndBgbkMap();
			isSearchBGbk = true;
		}
		if (valueMap.containsKey("exportPanel")) {
			exportPanel = valueMap.get("exportPanel");
		} else {
			exportPanel = "1";
		}
		
		exportAction();
	}
		
	// 依指定參數匯出檔案(selType_cid:1：a公司一個檔案 ; 2：全部a公司產生一個檔案)
	public void exportFile(String base, String nSQL, String rSQL, String folder, String part, String typeNR, String typeCid) {
		// Sets only the queries, folder, name part and the two switches; exportType, exportPanel,
		// bgbkId and isSearchBGbk keep earlier values. On a fresh instance this means the R layout
		// through setRLine_2, with no head-bank lookup.
		DBconfig = base;
		folderName = folder;
		fileNamePart = part;
		selType_NR = typeNR;
		selType_cid = typeCid;
		sqlN = nSQL;
		sqlR = rSQL;
		exportAction();
	}
	
	// 匯出動作 
 	private void exportAction() {
 		DBTransaction dbTran = null;
 		ResultSet rtN = null;
 		ResultSet rtR = null;
 		String sql = "";
 		int cnt = 0;
 		// Clearing the counts makes the first line for each file in this run write a header, even
 		// if the file already exists.
 		forFileTail.clear();
 		try {
 			dbTran = new DBTransaction(DBconfig);
 			sql = sqlN;
 			// Both queries are opened on the same transaction before either is read; all N rows
 			// are handled before any R row, so a file fed by both gets its N lines first.
 			rtN = dbTran.executeQuery(sql.toString());
 			sql = sqlR;
 			rtR = dbTran.executeQuery(sql.toString());
			if (preExportType.equals(exportType)) {
				// Created before any row because the line, header and trailer builders all call
				// it.
				pRec = new ACHP02Record("");
			
 				nrType = "N";
 				while (rtN.next()) {
 					cnt++;
 					setPLine(rtN);
  				}
 				nrType = "R";
				while (rtR.next()) {
 					cnt++;
 					setPLine(rtR); 
				}
				
				writePFileTail();
			}  else {
				rRec = new ACHR02Record("");
				// exportPanel 1 uses setRLine_1, which writes fixed R and 9 in place of the type
				// and return-code fields; any other value uses setRLine_2, which copies every
				// column.
				if (StringTK.equals("1", exportPanel)) {
					nrType = "N";
 					while (rtN.next()) {
 						cnt++;
 						setRLine_1(rtN);
  					}
 					nrType = "R";
					while (rtR.next()) {
 						cnt++;
 						setRLine_1(rtR); 
					}
				} else {
					nrType = "N";
 					while (rtN.next()) {
 						cnt++;
 						setRLine_2(rtN);
  					}
 					nrType = "R";
					while (rtR.next()) {
 						cnt++;
 						setRLine_2(rtR); 
					}
				}
				
 				writeRFileTail(); 
			}
  		} catch (Exception e) {
 			// Any failure reaching here, including one from opening the queries, is logged and
 			// rethrown unchecked, and the finally block still releases the transaction.
 			logger.logError("Exception", e);
 			throw new RuntimeException(e);
 		} finally {
 			// 關閉
 			if (!NullTK.isNull(dbTran)) {
 				dbTran.releaseTransaction();
 			}
  		}
    }

	// 標題行
    private String setPFirstLine() {
    	String msgID = "";
    	// Built from bgbkId as it stands when the file's first line is written, so in lookup mode
    	// it shows the head bank of that row.
    	return pRec.setFirstLine_CP_BOF() +
    					pRec.setFirstLine_CP_CDATA() +
    					pRec.setFirstLine_CP_TDATE() +
    					pRec.setFirstLine_CP_SORG(bgbkId) +
    					pRec.setFirstLine_Filler("");
	}
    
	// 匯出檔尾(EOF)header 
	private String setPLastLine(int cnt) {
		String msgID = "";
		// The count is the number of detail lines stored in forFileTail; the header line is not
		// included.
		return pRec.setLastLine_CP_EOF() +
						pRec.setLastLine_CP_TCONT(cnt) +
						pRec.setLastLine_Filler("");
	}
	
	// ACHP02
	private void setPLine(ResultSet rt) {
        String S1 = "";
        String S2 = "";
        String S3 = "";
        try {
        				
        	// S1 collects the line in column order; S3 keeps the CID fragment apart because the
        	// file name needs it as well.
        	S1 += pRec.setCP_SEQ(rt.getString(1));						// CP_SEQ
        	S2 += pRec.setCP_TIX(rt.getString(2));						// CP_TIX
        	S3 = pRec.setCP_CID(rt.getString(3));						// CP_CID
         	S1 += S2 + S3;
        	
        	S2 = "";
        	S2 = pRec.setCP_RBANK(rt.getString(4));						// CP_RBANK
        	// Kept for the head-bank lookup done in getExprotFileName_P for R rows.
        	rBrbkId = S2;
         	S1 += S2;
        	S2 = "";
        	
        	S2 += pRec.setCP_RCLNO(rt.getString(5));					// CP_RCLNO
         	S1 += S2;
        	S2 = "";
        	
        	S2 += pRec.setCP_RID(rt.getString(6));						// CP_RID
         	S1 += S2;
     		S2 = "";
     		
     		S2 += pRec.setCP_USERNO(rt.getString(7));					// CP_USERNO
         	S1 += S2;
     		S2 = "";
      		
      		S2 += pRec.setCP_ADMARK(rt.getString(8));					// CP_ADMARK
         	S1 += S2;
     		S2 = "";
      		
      		S2 += pRec.setCP_DATE(rt.getString(9));						// CP_DATE
         	S1 += S2;
     		S2 = "";

    		S2 = pRec.setCP_PBANK(rt.getString(10));					// CP_PBANK
    		pBrbkId = S2;
         	S1 += S2;
        	S2 = "";
        	
        	S2 += pRec.setCP_NOTE(rt.getString(11));					// CP_NOTE
         	S1 += S2;
     		S2 = "";

    		S2 = pRec.setCP_TYPE(rt.getString(12));						// CP_TYPE
    		// The formatted type picks the file: N goes to one name and any other value to
    		// another.
    		String cpType = S2;
         	S1 += S2;
    		S2 = "";

    		S2 = pRec.setCP_RCODE(rt.getString(13));					// CP_RCODE
   		
        	S1 += S2;
    		S2 = "";

    		S2 = pRec.setCP_FILLER(rt.getString(14));					// CP_FILLER
         	S1 += S2;
 	   		 
    		// Column 15 is BANK_GROUP.OPBK_ID in the Sql_D1004 queries and becomes part of the
    		// file name.
    		opbkId = rt.getString(15); 
    		writeDetailLine(getExprotFileName_P(cpType, S3), S1); 	// 產生檔名，並寫入資料
        } catch(SQLException e) {
        	// A SQL error only drops this row; the loop in exportAction goes on with the next one.
        	logger.logError("Exception", e);
            e.printStackTrace();
        }
    }
			
	// 標題行
    private String setRFirstLine() {
    	String msgID = "";
    	return rRec.setFirstLine_CR_BOF() +
    					rRec.setFirstLine_CR_CDATA() +
    					rRec.setFirstLine_CR_TDATE() +
    					rRec.setFirstLine_CR_SORG(bgbkId) +
    					rRec.setFirstLine_Filler("");
	}
    
	// 匯出檔尾(EOF)header 
	private String setRLastLine(int cnt) {
		String msgID = "";
		return rRec.setLastLine_CR_EOF() +
						rRec.setLastLine_CR_TCONT(cnt) +
						rRec.setLastLine_Filler("");
	}
	
	// ACHR02 
	private void setRLine_1(ResultSet rt) {
        String S1 = "";
        String S2 = "";
        String S3 = "";
        try {
        	 // Columns 1 to 11 are placed in the same order as in setPLine.
        	 S1 += rRec.setCR_SEQ(rt.getString(1));						// CR_SEQ
        	 S2 += rRec.setCR_TIX(rt.getString(2));						// CR_TIX
        	 S3 = rRec.setCR_CID(rt.getString(3));						// CR_CID
         	S1 += S2 + S3;

        	S2 = "";
        	S2 = rRec.setCR_RBANK(rt.getString(4));						// CR_RBANK
        	rBrbkId = S2;
         	S1 += S2;
        	S2 = "";
        	
        	S2 += rRec.setCR_RCLNO(rt.getString(5));					// CR_RCLNO
         	S1 += S2;
        	S2 = "";
        	
        	S2 += rRec.setCR_RID(rt.getString(6));						// CR_RID
         	S1 += S2;
     		S2 = "";
     		
        	 S2 += rRec.setCR_USERNO(rt.getString(7));					// CR_USERNO
          	S1 += S2;
      		 S2 = "";
       		
       		 S2 += rRec.setCR_ADMARK(rt.getString(8));					// CR_ADMARK
          	S1 += S2;
      		 S2 = "";
       		
       		 S2 += rRec.setCR_DATE(rt.getString(9));					// CR_DATE
          	 S1 += S2;
      		 S2 = "";
      		 
    		 S2 = rRec.setCR_PBANK(rt.getString(10));					// CR_PBANK
    		 pBrbkId = S2;
          	 S1 += S2;
         	 S2 = "";
         	
         	S2 += rRec.setCR_NOTE(rt.getString(11));					// CR_NOTE
          	S1 += S2;
     		S2 = "";

     		S2 = rRec.setCR_TYPE(rt.getString(12));						// CR_TYPE(只用於檔名，不寫入明細)
     		String crType = S2;
    		
    		// The type and return-code positions get the literals R and 9, and column 13 is never
    		// read in this layout.
    		S2 = "R";													// 固定值 R
         	S1 += S2;
     		S2 = "";
    		
    		S2 = "9";													// 固定值 9
         	S1 += S2;
     		S2 = "";
    		
    		// 沒有CP_RCODE 
    		
    		S2 = rRec.setCR_FILLER(rt.getString(14));					// CR_FILLER
          	S1 += S2;
 	   		 
    		opbkId = rt.getString(15); 
    		writeDetailLine(getExprotFileName_R_1(crType, S3), S1); 		// 產生檔名，並寫入資料
        } catch(SQLException e) {
        	logger.logError("Exception", e);
            e.printStackTrace();
        }
    }
	
	// ACHR02 
	private void setRLine_2(ResultSet rt) {
        String S1 = "";
        String S2 = "";
        String S3 = "";
        try {
        	 S1 += rRec.setCR_SEQ(rt.getString(1));						// CR_SEQ
        	 S2 += rRec.setCR_TIX(rt.getString(2));						// CR_TIX
        	 S3 = rRec.setCR_CID(rt.getString(3));						// CR_CID
         	 S1 += S2 + S3;

        	S2 = "";
        	S2 = rRec.setCR_RBANK(rt.getString(4));						// CR_RBANK
        	rBrbkId = S2;
         	S1 += S2;
        	S2 = "";
        	
        	S2 += rRec.setCR_RCLNO(rt.getString(5));					// CR_RCLNO
         	S1 += S2;
        	S2 = "";
        	
        	S2 += rRec.setCR_RID(rt.getString(6));						// CR_RID
         	S1 += S2;
     		S2 = "";
     		
        	S2 += rRec.setCR_USERNO(rt.getString(7));					// CR_USERNO
         	S1 += S2;
     		S2 = "";
      		
      		S2 += rRec.setCR_ADMARK(rt.getString(8));					// CR_ADMARK
         	S1 += S2;
     		S2 = "";
      		
      		S2 += rRec.setCR_DATE(rt.getString(9));						// CR_DATE
         	S1 += S2;
     		S2 = "";

    		S2 = rRec.setCR_PBANK(rt.getString(10));					// CR_PBANK
    		pBrbkId = S2;
         	S1 += S2;
        	S2 = "";
        	
        	S2 += rRec.setCR_NOTE(rt.getString(11));					// CR_NOTE
         	S1 += S2;
     		S2 = "";

    		// Unlike setRLine_1, the type is written into the line and column 13 supplies the
    		// return code.
    		S2 = rRec.setCR_TYPE(rt.getString(12));						// CR_TYPE
    		String crType = S2;
        	 S1 += S2;
    		 S2 = "";

    		S2 = rRec.setCR_RCODE(rt.getString(13));					// CR_RCODE
        	S1 += S2;
    		S2 = "";

    		S2 = rRec.setCR_FILLER(rt.getString(14));					// CR_FILLER
         	S1 += S2;
 	   		 
    		opbkId = rt.getString(15); 
    		writeDetailLine(getExprotFileName_R_2(crType, S3), S1); 		// 產生檔名，並寫入資料
        } catch(SQLException e) {
        	logger.logError("Exception", e);
            e.printStackTrace();
        }
    }
	 
	// 匯出檔案名稱(for p檔)
	private String getExprotFileName_P(String S2, String S3) {
		String fileName = "";
		// 依分行取得總行ID
		if (isSearchBGbk) {
			// For the P layout, N rows take the head bank of the paying branch and R rows that of
			// the receiving branch.
			if (StringTK.equals(nrType, "N")) {
				bgbkId = getBgbkId(pBrbkId);
			} else {
				bgbkId = getBgbkId(rBrbkId);
			}
	 	}
		// Example with folder out, part D1004, opbkId 004, selType_NR 1, selType_cid 1 and CID
		// fragment 123: type N gives out/D1004_004_123_N_P02.dda, any other type gives
		// out/D1004_004_All_R_P02.dda; with selType_NR 2 both go to out/D1004_004_123_NR_P02.dda.
		fileName = folderName + "/" 
				+ fileNamePart + "_"
				+ opbkId;
		if (StringTK.equals("1", selType_NR)) {		
			// 聯C 
			if (StringTK.equals("1", selType_cid)) {
				// N/R
				if (StringTK.equals("N", S2)) {
					fileName += "_" + S3 + "_N_P02.dda";
				} else {
					fileName += "_All_R_P02.dda";
				}
			} else {
				if (StringTK.equals("N", S2)) {
					fileName += "_All_N_P02.dda";
				} else {
					fileName += "_All_R_P02.dda";
				}
			}
			
		} else {					// 分開 
			// 聯C 
			if (StringTK.equals("1", selType_cid)) {
				// N/R
				fileName += "_" + S3 + "_NR_P02.dda";
			} else {
				fileName += "_All_NR_P02.dda";
			}
		}
		return fileName;
	}
	
	// 匯出檔案名稱(for r檔【x,y串法】)
	private String getExprotFileName_R_1(String S2, String S3) {
		String fileName = "";
		// 依分行取得總行ID
		if (isSearchBGbk) {
			// The reverse of the P case: N rows use the receiving branch and R rows the paying
			// branch.
			if (StringTK.equals(nrType, "N")) {
				bgbkId = getBgbkId(rBrbkId);
			} else {
				bgbkId = getBgbkId(pBrbkId);
			}
	 	}
		fileName = folderName + "/" 
				+ fileNamePart + "_"
				+ opbkId;
		// With both switches at 1 the split is opposite to the P layout: N lines share
		// out/D1004_004_All_N_R02.dda and other types go per CID, such as
		// out/D1004_004_123_R_R02.dda.
		if ("1".equals(selType_NR)) {					// 聯C 
			if ("1".equals(selType_cid)) {
				if ("N".equals(S2)) {
					fileName += "_All_N_R02.dda";
				} else {
					fileName += "_" + S3 + "_R_R02.dda";
				}
			} else {
				if ("N".equals(S2)) {
					fileName += "_All_N_R02.dda";
				} else {
					fileName += "_All_R_R02.dda";
				}
			}
		} else{											// 分開 
			if ("1".equals(selType_cid)) {
				fileName += "_" + S3 + "_NR_R02.dda";
			} else {
				fileName += "_All_NR_R02.dda";
			}
		}
		

		return fileName;
	}
	
	// 匯出檔案名稱(for r檔【x串法】)
	private String getExprotFileName_R_2(String S2, String S3) {
		String fileName = "";
		// 依分行取得總行ID
		if (isSearchBGbk) {
			if (StringTK.equals(nrType, "N")) {
				bgbkId = getBgbkId(rBrbkId);
			} else {
				bgbkId = getBgbkId(pBrbkId);
			}
	 	}
		fileName = folderName + "/" 
				+ fileNamePart + "_"
				+ opbkId;
		if ("1".equals(selType_NR)) {					// 聯C 
			if ("1".equals(selType_cid)) {
				if ("N".equals(S2)) {
					fileName += "_All_N_R02.dda";
				} else {
					fileName += "_" + S3 + "_R_R02.dda";
				}
			} else {
				if ("N".equals(S2)) {
					// Here the suffix follows opbkId with no separator: opbkId 004 gives
					// out/D1004_004N.dda, and otherwise out/D1004_004R.dda.
					fileName += "N.dda";
				} else {
					fileName += "R.dda";
				}
			}
			
		} else{											// 分開 
			if ("1".equals(selType_cid)) {
				fileName += "_" + S3 + "_NR_R02.dda";
			} else {
				// With selType_NR 2 and selType_cid 2 the name is out/D1004_004.dda.
				fileName += ".dda";
			}
		}
		return fileName;
	}
	
	// 寫入匯出完成檔案
	private void writeDetailLine(String exportFileName, String data) {
		// A file counts as continued only if it exists and is already in forFileTail. Otherwise
		// its count restarts at 1, and the header is written with the append flag false before the
		// detail line. Three rows for one name give counts 1, 2, 3 and one header.
		File f = new File(exportFileName);
		// 第二次以後，直接寫入「明細行」資料
		if (f.exists() && forFileTail.containsKey(exportFileName)) {
			int cnt = Integer.parseInt(forFileTail.get(exportFileName).toString());
			cnt++;
			forFileTail.put(exportFileName, Integer.toString(cnt));
		} else { 
		// 第一次，先寫入「標題行」
			forFileTail.put(exportFileName, "1");
			try { 
				if (StringTK.equals(preExportType, exportType)) {
					FileTK.writeLine(f, setPFirstLine(), false);
				} else {
					FileTK.writeLine(f, setRFirstLine(), false);
				}
			
			
			} catch (Exception e) {
				// A failed header write is logged, and the detail line below is still attempted.
				logger.logError("Exception", e);
				e.printStackTrace();
			}
		}
		// 寫入資料(明細行)
		try {
			FileTK.writeLine(f, data, true);
		} catch(IOException e) {
			logger.logError("Exception", e);
			e.printStackTrace();
		}
    
 	}

	// 寫入(結尾)檔案尾
	private void writePFileTail() {
		// 匯出檔案名
		Set<String> fileSet = forFileTail.keySet();
		String exportFileName = "";	// 匯出檔案名
		Iterator<String> it = fileSet.iterator();
		int cnt = 0;				// 匯出筆數
		String tmpKey = "";
		f : while(it.hasNext()){
			// 匯出檔案名稱
			tmpKey = it.next(); 
			exportFileName = tmpKey;
			// Null or empty keys are skipped; each other file gets a trailer carrying the count
			// stored for it.
			if (NullTK.isNull(exportFileName) || StringTK.isEmpty(exportFileName)) {
				continue f;
			}
 			// 寫入檔尾
			try {
	        	FileTK.writeLine(new File(exportFileName), setPLastLine(Integer.parseInt(forFileTail.get(exportFileName))), true);
 		    } catch (Exception e1) {
		    	logger.logError("Exception", e1);
 		    	e1.printStackTrace();
 	    	 }
 	     }
  	}
		
	// 寫入(結尾)檔案尾
	private void writeRFileTail() {
		// 匯出檔案名
		Set<String> fileSet = forFileTail.keySet();
		String exportFileName = "";	// 匯出檔案名
		Iterator<String> it = fileSet.iterator();
		int cnt = 0;				// 匯出筆數
		String tmpKey = "";
		f : while(it.hasNext()){
			// 匯出檔案名稱
			tmpKey = it.next(); 
			exportFileName = tmpKey;
			// Same walk as writePFileTail, but with the R trailer layout.
			if (NullTK.isNull(exportFileName) || StringTK.isEmpty(exportFileName)) {
				continue f;
			}
 			// 寫入檔尾
			try {
				FileTK.writeLine(new File(exportFileName), setRLastLine(Integer.parseInt(forFileTail.get(exportFileName))), true);
 		    } catch (Exception e1) {
		    	logger.logError("Exception", e1);
 		    	e1.printStackTrace();
 	    	 }
 	     }
 	}
	
	// 總行ID & 分行ID的Map
	private Map getBrbkAndBgbkMap() {
		// A fresh map on each call, so branches from an earlier load do not remain.
		bgbkMap = new HashMap<String, String>();
		DBTransaction dbTran = null;
		ResultSet rt = null;
		StringBuilder sbf = null;
		try {
			dbTran = new DBTransaction(DBconfig);
			sbf = new StringBuilder();
			sbf.append("select a.BRBK_ID as brbkId, a.BGBK_ID as bgbkId, a.TCH_ID ");
			sbf.append(" from ACH_BRANCH as a ");
			sbf.append(" join BANK_GROUP as b on b.BGBK_ID = a.BGBK_ID");
			// For ACHDB the branches are limited by tchId, for any other DBconfig by opbkId.
			if (StringTK.equals(DBconfig, "ACHDB")) {
				sbf.append(" where a.TCH_ID = '" + quote(tchId) + "'");
			} else {
				sbf.append(" where b.OPBK_ID = '" + quote(opbkId) + "'");
			}
			rt = dbTran.executeQuery(sbf.toString());
			while(rt.next()) {
			   	bgbkMap.put(rt.getString("brbkId") , rt.getString("bgbkId"));
			}
		} catch(Exception e) {
			// Query errors are only logged, leaving the map empty or partly filled; branches
			// missing from it then map to themselves in getBgbkId.
			logger.logError("Exception", e);
		} finally {
			if (!NullTK.isNull(dbTran)) {
				// 關閉
				dbTran.releaseTransaction();
			}
		}

		return bgbkMap;
	}
	
	// 字串常值內的單引號加倍
	private String quote(String value) {
		// Example: O'Brien becomes O''Brien; null stays null, which string concatenation writes as
		// the text null.
		return value == null ? null : value.replace("'", "''");
	}
	
	// 依BrBkId取得BgBkId
	private String getBgbkId(String brBrId) {
		// Trimmed so padded fields match the map keys. If the map holds 0040001 to 004, then
		// 0040001 with trailing spaces returns 004, and a branch absent from the map returns the
		// trimmed branch id itself.
		brBrId = brBrId.trim();
		String tmpBgbkId = "";
		if (bgbkMap.equals(null)) {
			tmpBgbkId = brBrId;
		} else if (bgbkMap.containsKey(brBrId)) {
			tmpBgbkId = bgbkMap.get(brBrId);
		} else {
			//異常 
			tmpBgbkId = brBrId;
		}
		return tmpBgbkId;
	}
	
	// 取得新建檔案數
	public int getCreateFileCnt() {
		// Counts the distinct file names written in the latest export, because forFileTail is
		// cleared when each exportAction starts.
		return forFileTail.size();
	}
}
