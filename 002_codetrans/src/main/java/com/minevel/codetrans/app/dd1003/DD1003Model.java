/*
 * Exports the records of one batch from the PREDATA table either as a fixed-width P02 text file or
 * as a one-sheet Excel workbook, chosen by the query's format. doExport prepares the folder and
 * calls executeExportP02 or executeExportExcel. For P02 it then appends a footer holding the
 * record count, and for either format it enciphers each produced file on request. Both paths read
 * the batch date from BATCH and write a warning to a sibling .err file when that date is before
 * today. Both also check each row's receiving bank code through checkCpRBank and log any failure
 * by row number to the same .err file.
 */
package com.minevel.codetrans.app.dd1003;

import com.minevel.codetrans.common.finder.BranchAttrFinder;
import com.minevel.codetrans.common.finder.BranchBankAttr;
import com.minevel.codetrans.util.SecurityTK;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.primitive.NullTK;
import com.ibm.achr.common.util.DateConverter;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.database.core.SQLCoreException;
import com.ibm.achr.iofile.common.MultiWriterDispatcher;
import com.ibm.achr.iofile.define.dda.DDAP02Body;
import com.ibm.achr.iofile.define.dda.DDAP02Footer;
import com.ibm.achr.iofile.define.dda.DDAP02Header;
import com.ibm.achr.iofile.tk.DBAccessTK;
import com.ibm.achr.iofile.tk.FileIoTK;
import com.ibm.achr.iofile.tk.FooterAppender;
import com.ibm.achr.swing.maintaintool.DbAccessHandler;
import com.ibm.achr.swing.rowset.Rowset;

import java.io.File;
import java.sql.ResultSet;
import java.util.List;

import jxl.Workbook;
import jxl.format.Colour;
import jxl.format.UnderlineStyle;
import jxl.write.Label;
import jxl.write.WritableCell;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.apache.commons.lang.StringUtils;

/**
 * <pre>
 * 功能：依批號匯出P02格式或Excel格式檔案
 * 
 **/
public class DD1003Model 
{
    private Logger _logger = LoggerFactory.getLogger(getClass());    
    private DD1003QueryBy _queryBy = null;
    /**
     * Created once per model and reused for the bank-code check of every exported row.
     */
    private BranchAttrFinder branchAttrFinder = null;
    
    public DD1003Model(DD1003QueryBy queryBy) {
    	branchAttrFinder = new BranchAttrFinder();
    	this._queryBy = queryBy;
    }
    
    /**
     * 產生檔案
     */
    public List<File> doExport(File exportFolder, DD1003QueryBy queryBy) throws Exception {
        DBTransaction dbTx = null;
        List<File> fileList = null;
        try 
        {
            // Only the P02 path uses this transaction; the Excel path and its helpers open and
            // close their own.
            dbTx = new DBTransaction("CODEDB");
            
            if( ! exportFolder.exists() )
                FileIoTK.forceCreateFolder(exportFolder);
            
            if( ! exportFolder.isDirectory() ) 
                throw new IllegalArgumentException("指定匯出路徑["+exportFolder+"]不為目錄");

            // Only the exact value ACHP picks the P02 layout, and any other format goes to Excel;
            // a null format throws here before anything is exported.
            if (queryBy.getFormat().equals("ACHP")) {
                fileList = executeExportP02(dbTx, queryBy, exportFolder); //P02格式匯出
           
                // executeExportP02 releases its writers in its finally block, which runs before
                // this loop starts.
                for (File f : fileList) {
                    File oldFile = f;
                    File enciFile = f;
                    FooterAppender footerApp = new FooterAppender();
                    
                    footerApp.setSourceFile(f);
                    footerApp.countFooterSummary();
                    
                    DDAP02Footer p02Footer = new DDAP02Footer();
                    // TCOUNT is taken from the record count that countFooterSummary gathered from
                    // the file as it was written.
                    p02Footer.setField("TCOUNT",Long.toString(footerApp.getRecordCount()));
                    footerApp.appendFooter(new String(p02Footer.generate()));
                    // Encipherment runs after the footer is appended, so the footer is enciphered
                    // with the rest; the same File is passed as both source and target.
                    if (queryBy.getEncrypt())
                        SecurityTK.encipher("0040000", oldFile, enciFile, false);
                }
            } else { //Excel格式匯出
            	// Excel files get no footer; they only go through the optional encipherment.
            	fileList = executeExportExcel(exportFolder, queryBy);
            	
            	for (File f : fileList) {
            		File oldFile = f;
                    File enciFile = f;
            		if (queryBy.getEncrypt())
            			SecurityTK.encipher("0040000", oldFile, enciFile, false);
            	}
            }
            
            return fileList;
        } catch(Exception e) {
            _logger.logError("doExport Exception ", e);
            throw e;
        } finally {
            // Runs on every path, including after an exception has been logged and rethrown.
            DBAccessTK.closeDBTransaction(dbTx);
        }
    }
    
    /**
     * P02格式匯出流程
     */
   private List<File> executeExportP02(DBTransaction dbTx, DD1003QueryBy queryBy,
           File expDir) throws Exception 
   {
    	ResultSet resextmp = null;
        ResultSet resext = null;
        String tDate = "";
        String sOrg = "";
        MultiWriterDispatcher mwd = new MultiWriterDispatcher();
        MultiWriterDispatcher err = new MultiWriterDispatcher();
         try 
         {
	         //取出批號檔日期
	         resextmp = dbTx.executeQuery(getDateSorg(queryBy.getBatNo()));
	         // If several BATCH rows match, the last row's TDATE and SORG are kept; if none match,
	         // both stay empty strings.
	         while( resextmp.next() ) {
                tDate = resextmp.getString("TDATE");
                sOrg = resextmp.getString("SORG");
             }
	         resext = dbTx.executeQuery(getQuerySql(queryBy));
		     mwd.setParentDir(expDir);
		     // The expiry check below compares date strings as text, so it follows date order only
		     // while both share one fixed-width digit form; an empty tDate from a missing batch
		     // row always counts as expired.
		     err.setParentDir(expDir);
		     
		     //若批號檔日期<系統日，輸出訊息「檔案提出日期已過期，可直接修改檔案提出日期；或至「批號管理」項下修改再匯出」
		     if (DateConverter.getRocToday().compareTo(tDate)>0) {
		    	 //輸出錯誤檔
		     	err.writeTo(queryBy.getFileName()+".err", "檔案提出日期已過期，可直接修改檔案提出日期；或至「批號管理」項下修改再匯出" + "\r\n");
		     }
	     
	         StringBuffer sb = new StringBuffer();
			 // The header line is not counted, so lineNo 1 is the first detail record.
			 int lineNo = 0;//錯誤訊息用行號
			 while (resext.next()) 
			 {		
				 lineNo++;
					
				 final DDAP02Body body = new DDAP02Body(); //內容格式
				 String cprbank = "";
				 String RBankCheck = "OK";
					
				 // Each body field comes from the PREDATA column of the same name without the CP_
				 // prefix, except three: CP_SEQ and CP_RBANK are trimmed and zero-padded on the
				 // left, and CP_RCODE is always blank.
				 for (String fld : DDAP02Body.getAllFields()) 
				 {
					if ("CP_SEQ".equals(fld)) {
						// E.g. SEQ " 42" becomes 000042; leftPad leaves values of six or more
						// characters unchanged.
						body.setField("CP_SEQ", StringUtils.leftPad(NullTK.checkNull(resext.getString("SEQ"), "").trim(),6,"0"));
					}
					else if ("CP_RBANK".equals(fld)) {
						cprbank = NullTK.checkNull(resext.getString("RBANK"), "");
						// E.g. RBANK 812 becomes 0000812, while checkCpRBank gets the value before
						// padding.
						body.setField("CP_RBANK", StringUtils.leftPad(cprbank.trim(),7,"0"));
					}
					else if ("CP_RCODE".equals(fld)) {		
						body.setField("CP_RCODE", "");
					}else {
						body.setField(fld, NullTK.checkNull(resext.getString(fld.replace("CP_", "")), ""));
					}
				 }
					
				 // 檢核收受行代號是否正確
				 RBankCheck = checkCpRBank(cprbank, "SD");
				 // A row that fails the check is still exported; only a message with its lineNo
				 // goes to the .err file.
				 if(!RBankCheck.equals("OK")) {
					err.writeTo(queryBy.getFileName()+".err", "第" + lineNo+ "行:" + RBankCheck + "\r\n");
				 }
					
				 String detail = new String(body.generate()) + "\r\n"; 
				 sb.append(queryBy.getFileName());
				 // The key is always the file name, so the header is written once, just before the
				 // first detail; when the query returns no rows, no header is written and no file
				 // is started.
				 if(false == mwd.containsFile(sb.toString())) {
					 //取得檔頭--判斷是否內含有目前的檔名
					 final DDAP02Header head = new DDAP02Header(); //檔頭
					 head.setField("TDATE", tDate);
					 head.setField("SORG",sOrg);
					 String header = new String(head.generate()) + "\r\n";
					 // 註：因要由第一筆開始寫，所以如果檔案有存在，將檔案刪除
					 FileIoTK.forceDeleteFile(new File(expDir, sb.toString()));
					 mwd.writeTo(sb.toString(), header);
				 }
				 // 將明細寫入
				 mwd.writeTo(sb.toString(), detail );
			 
				 // Clearing sb each pass keeps the key equal to the plain file name instead of
				 // growing with every record.
				 sb.delete(0, sb.length());
			 }
			 
			 return mwd.getAllFilenames();
		 } catch(Exception e) {
		     _logger.logError("executeExportP02 Exception ", e);
		     throw e;
		 } finally {
			 DBAccessTK.closeResultSet(resext);
			 DBAccessTK.closeResultSet(resextmp);
			 mwd.release();
			 err.release();
		 }
    }
   
   /**
    * Excel格式匯出流程
    */
   private List<File> executeExportExcel(File file, DD1003QueryBy queryBy) throws Exception {

	   String batDate = queryBatchDate(queryBy);
	   // The same fallback applies when queryBatchDate fails, so in both cases no expiry message
	   // is written.
	   if(batDate==null) batDate = DateConverter.getRocToday();
	   String curDate = DateConverter.getRocToday();
	   //檔名
	   StringBuffer maintainFileSB = new StringBuffer();
	   maintainFileSB.append(queryBy.getFileName());
	   // This is the same folder and name that mwd registers after the workbook is written.
	   File maintainFile = new File(file + File.separator + maintainFileSB);
       // Opened for append, so the empty write below never truncates the workbook file.
       MultiWriterDispatcher mwd = new MultiWriterDispatcher(true);
       mwd.setParentDir(file);
       MultiWriterDispatcher err = new MultiWriterDispatcher();
       err.setParentDir(file);
       /** 若批號檔日期<系統日，
        * 	輸出訊息「檔案提出日期已過期，可直接修改檔案提出日期；
        * 	或至「批號管理」項下修改再匯出」，
        */
       if (curDate.compareTo(batDate)>0) {
	     	err.writeTo(queryBy.getFileName()+".err",  "檔案提出日期已過期，可直接修改檔案提出日期；或至「批號管理」項下修改再匯出" + "\r\n");
	   }
	   
       WritableWorkbook deptWB = null; //Excel活頁簿
       try 
       {
       deptWB = Workbook.createWorkbook(maintainFile);
       WritableSheet sheet1 = deptWB.createSheet("DD1003",0);
       WritableFont font0 = new WritableFont(WritableFont.ARIAL, 9, WritableFont.NO_BOLD, true,
           UnderlineStyle.NO_UNDERLINE, Colour.BLACK);
       WritableCellFormat headFormat = new WritableCellFormat(font0);
       headFormat.setShrinkToFit(false);
       headFormat.setBackground(Colour.GRAY_25);
       
       WritableCell cell = null;
       
       // Row 0 holds nine gray header cells, and data starts at row 1.
       cell = new Label(0,0,"收受行代號",headFormat);
       sheet1.addCell(cell);  
       
       cell = new Label(1,0,"委繳戶帳號",headFormat);
       sheet1.addCell(cell);  
       
       cell = new Label(2,0,"委繳戶統編",headFormat);
       sheet1.addCell(cell);  

       cell = new Label(3,0,"用戶號碼",headFormat);
       sheet1.addCell(cell);  
     
       cell = new Label(4,0,"新增或取消",headFormat);
       sheet1.addCell(cell); 
      
       cell = new Label(5,0,"發動者專用區",headFormat);
       sheet1.addCell(cell);
       
       cell = new Label(6,0,"查詢專用區",headFormat);
       sheet1.addCell(cell);
		 
       cell = new Label(7,0,"授權結果回覆",headFormat);
       sheet1.addCell(cell);
       
       cell = new Label(8,0,"扣款限額",headFormat);
       sheet1.addCell(cell);
       
 	      // queryDB returns null when its query fails, and that is turned into an exception here.
 	      Rowset rowSet = queryDB(queryBy);
 	      if (rowSet == null) throw new Exception("PREDATA query failed");
 	      // Sheet row rowIdx holds rowset row rowIdx-1, so three records fill sheet rows 1 to 3
 	      // from rowset rows 0 to 2. The same rowIdx numbers the .err messages, matching the P02
 	      // count.
 	      for (int rowIdx = 1; rowIdx<=rowSet.getTotalRowCount(); rowIdx++) {
 	    	  // 收受行代號
 	    	  cell = new Label(0,rowIdx,(String) rowSet.getDatumAt(rowIdx-1, 
 	    			  rowSet.getRowMeta().findColumnAt("RBANK")));
 	    	  sheet1.addCell(cell);
 	    	  // 委繳戶帳號
 	    	  cell = new Label(1,rowIdx,(String) rowSet.getDatumAt(rowIdx-1, 
 	    			  rowSet.getRowMeta().findColumnAt("RCLNO")));
 	    	  sheet1.addCell(cell);
 	    	  // 委繳戶統編
 	    	  cell = new Label(2,rowIdx,(String) rowSet.getDatumAt(rowIdx-1, 
 	    			  rowSet.getRowMeta().findColumnAt("RID")));
 	    	  sheet1.addCell(cell);
 	    	  // 用戶號碼
 	    	  cell = new Label(3,rowIdx,(String) rowSet.getDatumAt(rowIdx-1, 
 	    			  rowSet.getRowMeta().findColumnAt("USERNO")));
 	    	  sheet1.addCell(cell);
 	    	  // 新增或取消
 	    	  cell = new Label(4,rowIdx,(String) rowSet.getDatumAt(rowIdx-1, 
 	    			  rowSet.getRowMeta().findColumnAt("ADMARK")));
 	    	  sheet1.addCell(cell);
 	    	  // 發動者專用區
 	    	  cell = new Label(5,rowIdx,(String) rowSet.getDatumAt(rowIdx-1, 
 	    			  rowSet.getRowMeta().findColumnAt("NOTE")));
 	    	  sheet1.addCell(cell);
 	    	  // 查詢專用區
 	    	  cell = new Label(6,rowIdx,(String) rowSet.getDatumAt(rowIdx-1, 
 	    			  rowSet.getRowMeta().findColumnAt("MARK")));
 	    	  sheet1.addCell(cell);
 	    	  // 授權結果回復
 	    	  cell = new Label(7,rowIdx,"");
 	    	  sheet1.addCell(cell);
 	    	  // 扣款限額(FILLER)
 	    	  cell = new Label(8,rowIdx,(String) rowSet.getDatumAt(rowIdx-1, 
 	    			  rowSet.getRowMeta().findColumnAt("_LIMITAMT")));
 	    	  sheet1.addCell(cell);

 	    	  //數據處理
		      String cpRBank = (String) rowSet.getDatumAt(rowIdx-1, rowSet.getRowMeta().findColumnAt("RBANK"));
		      String RBankCheck = "OK";
		      //檢核收受行代號是否正確
		      RBankCheck = checkCpRBank(cpRBank, "SD");
				 // As in P02, a failed check does not drop the row from the sheet.
				 if(!RBankCheck.equals("OK")) {
					err.writeTo(queryBy.getFileName()+".err", "第" + rowIdx+ "行:" + RBankCheck + "\r\n");
				 }
 	      			
 	      }
 	      // 將內容寫至檔案
 	      deptWB.write();
 	      //透過Dispatcher登記匯出檔案
 	      mwd.writeTo(maintainFileSB.toString(), "" );
 	      
 	      return mwd.getAllFilenames();
 	      
       } catch(Exception e) {
           _logger.logError("executeExportExcel Exception ", e);
           throw e;
       } finally {
           // deptWB is null here when workbook creation failed.
           if (deptWB != null) deptWB.close();
           //Dispatcher release
           mwd.release();
           err.release();
       }
   }
   
    /**
     * 取得匯出明細的查詢SQL (P02格式)
     */
    public String getQuerySql(DD1003QueryBy queryBy) {
        StringBuffer sb = new StringBuffer();  
        // This is the same statement queryDB builds; with no batch number, every PREDATA row is
        // selected.
        sb.append("select t.*, substr(t.FILLER, 1, 8) as ").append("_LIMITAMT").append(" FROM PREDATA t ");
		// by批號檔名
		if (queryBy.getBatNo() != null && queryBy.getBatNo().length() > 0) {
			sb.append(" WHERE BATNO ='" + escapeSql(queryBy.getBatNo()) + "'");
		}
		
	   return sb.toString();
    }
    
    /**
     * --取批號檔資料
     */
    public String getDateSorg(String batNo) {
        StringBuffer sb = new StringBuffer();  
        // A null batNo stays null through escapeSql, and string concatenation puts the text null
        // into the query.
        sb.append("select TDATE, SORG FROM BATCH WHERE BATNO='" + escapeSql(batNo) + "'");
		
	   return sb.toString();
    }
    
    /**
     * Opens its own transaction and wraps the result in a Rowset before the transaction is closed;
     * an SQLCoreException is logged and yields null.
     */
    public Rowset queryDB(DD1003QueryBy queryBy) {
		Rowset rSet = null; // RDB
		// 資料欄位
		StringBuffer tmpSql = new StringBuffer();
		tmpSql.append("select t.*, substr(t.FILLER, 1, 8) as ").append("_LIMITAMT").append(" FROM PREDATA t ");
		// by批號檔名
		if (queryBy.getBatNo() != null && queryBy.getBatNo().length() > 0) {
			tmpSql.append(" WHERE BATNO ='" + escapeSql(queryBy.getBatNo()) + "'");
		}
		
		DBTransaction dbTx = null;
		try {
			dbTx = new DBTransaction("CODEDB");
			rSet = new Rowset(dbTx.executeQuery(tmpSql.toString()));
		} catch (SQLCoreException se) {
			_logger.logError("DD1003Model queryDB():", se);
		} finally {
			DbAccessHandler.closeDBTransaction(dbTx);
		}
		return rSet;
	}
    
    public String getP_TDATE(DD1003QueryBy queryBy) {
    	// Defaults to today's system date converted by westCharToTwCharDate, and keeps that value
    	// when no BATCH row matches or the query fails.
    	String p_TDATE = DateConverter.westCharToTwCharDate(DateConverter.getSystemDateTime("yyyyMMdd"));
    	StringBuffer strSql = new StringBuffer();
    	strSql.append("select TDATE from BATCH");
    	
    	if (queryBy.getBatNo() != null && queryBy.getBatNo().length() > 0) {
			strSql.append(" WHERE BATNO ='" + escapeSql(queryBy.getBatNo()) + "'");
		}
    	DBTransaction dbTx = null;
		ResultSet resSet = null; // RDB
		try {
			dbTx = new DBTransaction("CODEDB");
			resSet = dbTx.executeQuery(strSql.toString());
			// Only the first row is read; without a batch number, that is the first row of the
			// whole BATCH table.
			if (resSet.next()) {
				p_TDATE = resSet.getString("TDATE");
			}
		}catch (Exception se) {
			_logger.logError("DD1003Model getP_TDATE():", se);
		} finally {
			DbAccessHandler.closeResultSet(resSet);
			DbAccessHandler.closeDBTransaction(dbTx);
		}
    	return p_TDATE;
    }
    
    /**
	 * 檢查收受行代號
	 */
	private String checkCpRBank(String rBank, String area) {
		// Returns "OK" or a message for the .err file. An exception gives a failure message.
		String checkState = "OK";
		try {
			BranchBankAttr branchBankAttr = branchAttrFinder
					.get(rBank);
			if (branchBankAttr == null) {
				// An unknown code that begins with 9 gets a message pointing to the CodeTrans
				// conversion.
				if (rBank.trim().startsWith("9")) { 
					checkState = "收受行" + rBank + "不存在,請使用CodeTrans程式轉換提回行代號";
				} else {
					checkState = "收受行" + rBank + "不存在 !!"; 
				}
			} else {
				// Only the exact area SC checks the sc flag, while any other value, including the
				// SD used in this class, checks sd; the value 1 marks a participating bank.
				if (area.equals("SC")) { 
					if (!"1".equals(branchBankAttr.sc)) {
						checkState = "收受行" + rBank + "未參加代付 !!"; 
					}
				} else { 
					if (!"1".equals(branchBankAttr.sd)) {
						checkState = "收受行" + rBank + "未參加代收 !!";  
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			checkState = "收受行" + rBank + "檢核失敗 !!";
		}
		return checkState;
	}

	/**
	 * 取批號日期
	 */
	private String queryBatchDate(DD1003QueryBy queryBy) {
		DBTransaction dbTx = null;
		ResultSet resext = null;
		try {
			String tmpsql = getDateSorg(queryBy.getBatNo());
			dbTx = new DBTransaction("CODEDB");
	        resext = dbTx.executeQuery(tmpsql);
	        // Returns the first matching row's TDATE, or null when no row matches or when the
	        // query throws and the error is logged.
	        if (resext.next()) {
	        	return resext.getString("TDATE");
	        }else return null;
		} catch (Exception se) {
			_logger.logError("DD1003Model queryBatchDate():", se);
		} finally {
			DbAccessHandler.closeResultSet(resext);
			DbAccessHandler.closeDBTransaction(dbTx);
		}
		return null;
	}

	// SQL字串常值跳脫單引號
	private static String escapeSql(String value) {
		// Doubles each single quote, e.g. A'B becomes A''B.
		return value == null ? null : value.replace("'", "''");
	}

}
