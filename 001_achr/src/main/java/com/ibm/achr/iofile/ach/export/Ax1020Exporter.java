/*
 * Builds up to four ACH cancel/reject export files for the trade date, bank group and send batch
 * held in an Ax1020QueryBy. doExport opens one DBTransaction, prepares the directories and calls
 * exportAchData once for each selected data type. exportAchData gets its SQL from getQuerySql and
 * the getTxList builders, streams the rows through a MultiWriterDispatcher as a header line plus
 * body lines, then reads the file back with FooterAppender to count records, total P_AMT and
 * append a footer. Batch "B" reads the ACHB tables and produces ACHP01/ACHR01 files; any other
 * batch reads the ACH1 tables and produces ACHP03/ACHR03 files. All exports share the one
 * connection, which doExport closes in its finally block.
 */
package com.ibm.achr.iofile.ach.export;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.io.IOBaseException;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.util.DateConverter;
import com.ibm.achr.database.ach.ACHTxDate;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.database.core.SQLCoreException;
import com.ibm.achr.iofile.common.MultiWriterDispatcher;
import com.ibm.achr.iofile.define.ach.ACHP01Body;
import com.ibm.achr.iofile.define.ach.ACHP01Footer;
import com.ibm.achr.iofile.define.ach.ACHP01Header;
import com.ibm.achr.iofile.define.ach.ACHR01Footer;
import com.ibm.achr.iofile.queryby.BaseBankQueryBy;
import com.ibm.achr.iofile.tk.DBAccessTK;
import com.ibm.achr.iofile.tk.FileIoTK;
import com.ibm.achr.iofile.tk.FooterAppender;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * 跨行交換ACH單據查詢匯出檔;<br>
 *
 * <pre>
 * 使用說明:
 *     Ax1020QueryBy queryBy = new Ax1020QueryBy();
 *     queryBy.setTxDate("0960222");
 *     queryBy.setBgBkId("7000046");
 *     queryBy.setSchd("B");
 *
 *     boolean[] isSelect = {true,true,true,true};
 *     Ax1020Exporter exporter = new Ax1020Exporter(SubAPBase ,queryBy);
 *     exporter.setWorkingDir(new File("D:/test"));
 *     List<File> fList = exporter.doExport(new File("D:/test"), isSelect);
 *
 * </pre>
 **/
public class Ax1020Exporter {
	/** Logger */
    private Logger _logger = LoggerFactory.getLogger(this.getClass());
    /** SubAP */
    private SubAPBase _subAP = null;
    /** AxQueryBy */
    private Ax1020QueryBy _queryBy = null;
    /** 工作路徑 */
    private File _workingDir = null;
    
    private String all = "All" ;
    private String p01 = "P01";
    /**
     * Separator placed between the parts of each export file name.
     */
    private String underLine = "_";
    /**
     * Batch value compared with the query's schd to choose between the "B" tables, file types and
     * date handling and those of every other batch.
     */
    private String b = "B";
    private String nrsdc = "NRSDC";
    private Map<String, String> resultMap = null;
    /**
     * 建立ACH1020匯出程式;
     * @param subAP =>- SubAPBase
     * @param queryBy => Ax1020QueryBy;
     **/
    public Ax1020Exporter (SubAPBase subAP ,Ax1020QueryBy queryBy ){
        // Both references are stored as given; every file name, file type and SQL filter is later
        // read from this queryBy, so it must hold the date, bank group and batch before doExport
        // is called.
        _subAP = subAP;
        _queryBy = queryBy;
    }
    
    /**
     * 設定工作路徑;
     * @param workingDir => 工作路徑;
     */
    public void setWorkingDir (File workingDir) {
        // When set, the export files are written here rather than into the exportDir passed to
        // doExport; when left null, doExport falls back to exportDir.
        _workingDir = workingDir;
        if (!workingDir.isDirectory()) {
            return;
        }
    }
    
    /**
     * 匯出作業;
     * 1.指定匯出路徑;
     * 2.產生查詢條件;
     * 3.查詢資料;
     * 4.產生檔案;
     * 5.產生Footer;
     * 6.完成匯出作業;
     * @param exportDir => 匯出路徑;
     * @param isSelect => 匯出條件
     * @return List<File> => 匯出檔案清單;
     * @throws IllegalArgumentException
     * @throws SQLCoreException
     * @throws IOBaseException
     * @throws SQLException
     * @throws IOException
     * @throws Exception
     */
    public List<File> doExport (File exportDir, boolean isSelect[]) throws IllegalArgumentException, SQLCoreException, IOBaseException, SQLException, IOException, Exception {
        
        DBTransaction conn = null;
        List<File> fileList = new ArrayList<File>();
        try {
            // The connection is opened before any directory check so that the finally block closes
            // it whichever later step fails.
            conn = new DBTransaction(_subAP.getDBSchema().getSchemaName());
            
            if (!exportDir.exists()) {
                FileIoTK.forceCreateFolder(exportDir);
            }
            // An existing path that is a plain file cannot receive exports, so it is rejected
            // rather than written over.
            if (!exportDir.isDirectory()) {
                throw new IllegalArgumentException("指定匯出路徑["+ exportDir +"]不為目錄");
            }

            if (_workingDir == null) {
                // The directory passed to doExport only serves as the output location when no
                // working directory was set beforehand.
                _workingDir = exportDir;
            }
            if (!_workingDir.exists()) {
                FileIoTK.forceCreateFolder(_workingDir);
            }
            /*
            P-Add
            P-Del
            R-Add
            R-Del
            */
            if (isSelect[0]) {//P-Add
                // isSelect is indexed 0 to 3 in the order PAdd, PDel, RAdd, RDel, so it needs at
                // least four elements. Files are added to the list in that order, skipping types
                // that are not selected.
                fileList.add(exportAchData(conn, _workingDir, Ax1020Exporter.DataType.PAdd));
            }
            
            if (isSelect[1]) {//P-Del
                fileList.add(exportAchData(conn, _workingDir, Ax1020Exporter.DataType.PDel));
            }
            
            if (isSelect[2]) {//R-Add
                fileList.add(exportAchData(conn, _workingDir, Ax1020Exporter.DataType.RAdd));
            }
            
            if (isSelect[3]) {//R-Del
                fileList.add(exportAchData(conn, _workingDir, Ax1020Exporter.DataType.RDel));
            }
            
        } catch (SQLCoreException e) {
            // Each exception is rethrown unchanged; the catch blocks exist only so the finally
            // block closes the shared connection first.
            throw e;
        } catch (SQLException e) {
            throw e;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw e;
        } finally {
            DBAccessTK.closeDBTransaction(conn);
        }
        return fileList;
    }
    
    /**
     * 依資料型態匯出對應的資料;
     * 
     * @param conn => SQL 連線
     * @param exportDir => 輸出資料夾
     * @param type => 資料型態
     * @return {@link File} => 匯出檔案
     * @throws SQLCoreException
     * @throws IOBaseException
     * @throws SQLException
     * @throws IOException
     * @throws Exception
     */
    private File exportAchData(DBTransaction conn, File exportDir, Ax1020Exporter.DataType type) throws SQLCoreException, IOBaseException, SQLException, IOException, Exception {
    	/*
    	P-Add => 交易日期 _ 代表行 _ P _ A _ 傳送批次
        P-Del => 交易日期 _ 代表行 _ P _ D _ 傳送批次
        R-Add => 交易日期 _ 代表行 _ R _ A _ 傳送批次
        R-Del => 交易日期 _ 代表行 _ R _ D _ 傳送批次
    	*/
		String fileName = null;
    	
    	// Name of the file layout; it decides the header field values and which footer class is
    	// used.
    	String fileType = null;
    	
    	/** 取得檔名 */
    	switch(type) {
    	case PAdd :
    		// With date "0960222", bank group "7000046" and batch "B" this gives
    		// "0960222_7000046_P_A_B.ach"; the P types map to ACHP01 for batch "B" and ACHP03
    		// otherwise.
    		fileName = _queryBy.getTxDate() + underLine + _queryBy.getBgBkId() + underLine + "P" + underLine + "A" + underLine
    		+ _queryBy.getSchd() + ".ach";
    		/* 日批次 */
    		if(_queryBy.getSchd().equals(b)){
    			fileType = "ACHP01";
    		/* 跨行 */
    		} else {
    			fileType = "ACHP03";
    		}
    		break;
    	case PDel :
    		fileName = _queryBy.getTxDate() + underLine + _queryBy.getBgBkId() + underLine + "P" + underLine + "D" + underLine
    		+ _queryBy.getSchd() + ".ach";
    		/* 日批次 */
    		if(_queryBy.getSchd().equals(b)){
    			fileType = "ACHP01";
    		/* 跨行 */
    		} else {
    			fileType = "ACHP03";
    		}
    		break;
    	case RAdd :
    		fileName = _queryBy.getTxDate() + underLine + _queryBy.getBgBkId() + underLine + "R" + underLine + "A" + underLine
    		+ _queryBy.getSchd() + ".ach";
    		/* 日批次 */
    		if(_queryBy.getSchd().equals(b)){
    			// The R types map to ACHR01 for batch "B" and ACHR03 otherwise; both P and R use
    			// the same name pattern, differing only in the letters.
    			fileType = "ACHR01";
    		/* 跨行 */
    		} else {
    			fileType = "ACHR03";
    		}
    		break;
    	case RDel :
    		fileName = _queryBy.getTxDate() + underLine + _queryBy.getBgBkId() + underLine + "R" + underLine + "D" + underLine
    		+ _queryBy.getSchd() + ".ach";
    		/* 日批次 */
    		if(_queryBy.getSchd().equals(b)){
    			fileType = "ACHR01";
    		/* 跨行 */
    		} else {
    			fileType = "ACHR03";
    		}
    		break;
		default:
    		break;
    	}
        String querySQL = getQuerySql(type);
        ResultSet rsData = null;
        String bgBkID = null;
        
        MultiWriterDispatcher dispatcher = new MultiWriterDispatcher();
        try {
        	
            // The statement combines the bank-group CTE from getQuerySql with the filter for this
            // data type.
            rsData = conn.executeQuery(querySQL);
            dispatcher.setParentDir(exportDir);
            StringBuffer output = new StringBuffer();
            // 時間( HHMMSS)
            String tTime = DateConverter.formatDateTime(Calendar.getInstance().getTime(), "HHmmss");
            
            /* 匯出資料無資料時, 匯出表頭資料*/
            boolean hasData = rsData.next();
            // With no matching rows a header-only file is still written, so the footer step below
            // always has a file to read. The bank group from the query stands in for the OPBK_ID a
            // row would have supplied.
            if (!hasData) {
            	bgBkID = _queryBy.getBgBkId();
            	if (fileName.length() > 0 && false == dispatcher.containsFile(fileName)) {
            		// 匯出表頭 ACHP01Header
            		ACHP01Header headerGen = new ACHP01Header();
            		headerGen.setField("CDATA", fileType);
            		headerGen.setField("TDATE", _queryBy.getTxDate());
            		headerGen.setField("TTIME", tTime);
            		// For the ACHR layouts the fixed code 9990250 is the sender and the bank group
            		// the receiver; for ACHP01/ACHP03 the two are swapped.
            		if(!fileType.equals("ACHP01") && !fileType.equals("ACHP03")){
            			headerGen.setField("SORG","9990250");
            			headerGen.setField("RORG", _queryBy.getBgBkId());
            		} else {
            			headerGen.setField("SORG", _queryBy.getBgBkId());
            			headerGen.setField("RORG","9990250");
            		}
            		output.append(new String(headerGen.generate())+"\r\n");
                    dispatcher.writeTo(fileName, output.toString());
                    output.delete(0, output.length());
            	}
            }
            /* 匯出資料有資料時 */
            while (hasData) {
            	// The header is written only before the first body line: containsFile becomes true
            	// once the dispatcher has written to this name. bgBkID and the header date
            	// therefore come from the first row only.
            	if (false == dispatcher.containsFile(fileName)) {
            		bgBkID = rsData.getString("OPBK_ID");
					// 匯出表頭 ACHP01Header
					ACHP01Header headerGen = new ACHP01Header();
					headerGen.setField("CDATA", fileType);
					headerGen.setField("TDATE", rsData.getString("P_TDATE"));
					headerGen.setField("TTIME", tTime);
					if(!fileType.equals("ACHP01") && !fileType.equals("ACHP03")){
						headerGen.setField("SORG","9990250");
						headerGen.setField("RORG",bgBkID);
					} else {
						headerGen.setField("SORG", bgBkID);
						headerGen.setField("RORG","9990250");
					}
					output.append(new String(headerGen.generate())+"\r\n");
                    dispatcher.writeTo(fileName, output.toString());
                    output.delete(0, output.length());
                }
                ACHP01Body bodyGen = new ACHP01Body();
                bodyGen.setField("P_TYPE", rsData.getString("P_TYPE"));
                bodyGen.setField("P_TXTYPE", rsData.getString("P_TXTYPE"));
                bodyGen.setField("P_TXID", rsData.getString("P_TXID"));
                bodyGen.setField("P_SEQ", rsData.getString("P_SEQ"));
                bodyGen.setField("P_PBANK", rsData.getString("P_PBANK"));
                bodyGen.setField("P_PCLNO", rsData.getString("P_PCLNO"));
                bodyGen.setField("P_RBANK", rsData.getString("P_RBANK"));
                bodyGen.setField("P_RCLNO", rsData.getString("P_RCLNO"));
                bodyGen.setField("P_AMT", rsData.getString("P_AMT"));
                bodyGen.setField("P_RCODE", rsData.getString("P_RCODE"));
                bodyGen.setField("P_SCHD", rsData.getString("P_SCHD"));
                bodyGen.setField("P_CID", rsData.getString("P_CID"));
                bodyGen.setField("P_PID", rsData.getString("P_PID"));
                bodyGen.setField("P_SID", rsData.getString("P_SID"));
                bodyGen.setField("P_PDATE", rsData.getString("P_PDATE"));
                bodyGen.setField("P_PSEQ", rsData.getString("P_PSEQ"));
                bodyGen.setField("P_PSCHD", rsData.getString("P_PSCHD"));
                bodyGen.setField("P_CNO", rsData.getString("P_CNO"));
                // P_NOTE alone is set through setFieldRTrimOnly instead of setField.
                bodyGen.setFieldRTrimOnly("P_NOTE", rsData.getString("P_NOTE"));
                bodyGen.setField("P_FILLER", rsData.getString("P_FILLER"));
                output.append(new String(bodyGen.generate())+"\r\n");
            	dispatcher.writeTo(fileName, output.toString());
                output.delete(0, output.length());
                hasData = rsData.next();
            }
            // The dispatcher is released here, before the file is read back for its totals; the
            // finally block calls release again.
            dispatcher.release();
            FooterAppender footAppend = new FooterAppender();
            StringBuffer footerBuff = new StringBuffer();
            // The file is located by the same directory and name the dispatcher wrote to, so the
            // footer is appended to that same output.
            File file = new File(exportDir, fileName);
            footAppend.setSourceFile(file);
            // Registers P_AMT with the column settings (54,10) so that countFooterSummary returns
            // its total under the key "P_AMT" as a BigDecimal.
            footAppend.registerSummayField("P_AMT", footAppend.new SummayFieldConfig(54,10));
            
            Map summary = footAppend.countFooterSummary();
            // toPlainString keeps the amount free of exponent notation; for example, a total of
            // 1E+3 becomes "1000".
            String tAmt = ((BigDecimal)summary.get("P_AMT")).toPlainString();
                          
            /* 匯出日批次或跨行檔案時要有檔尾 */
            if(fileType.equals("ACHP01") || fileType.equals("ACHP03")){
            	/*
                 * 匯出附加檔尾
                 */
                try {
                	// Failures while building or appending this footer are logged and rethrown,
                	// as in the ACHR branch.
                	ACHP01Footer footerGen = new ACHP01Footer();
    				// The ACHP footer carries the file type and the sender bank group, along with
    				// the record count and amount total read back from the written file.
    				footerGen.setField("CDATA", fileType);
    				footerGen.setField("TDATE", _queryBy.getTxDate().trim());
    				footerGen.setField("SORG", bgBkID);
    				footerGen.setField("TCOUNT", String.valueOf(footAppend.getRecordCount()) );
    				footerGen.setField("TAMT",  tAmt);
    				footerBuff.append(new String(footerGen.generate()));
    				footAppend.appendFooter(footerBuff.toString());
    				footerBuff.delete(0, footerBuff.length());
    			} catch (Exception e) {
    				// Footer failures on this branch are logged and printed, then rethrown, so
    				// doExport stops and does not return a file list.
    				_logger.logError("doExport() - Exception"+e);
    				e.printStackTrace();
    				throw e;
    			}
          	/* 即時檔尾*/
            }else{
            	/*
                 * 匯出附加檔尾
                 */
                ACHR01Footer footerGen = new ACHR01Footer();
                footerGen.setField("TDATE", _queryBy.getTxDate().trim());
                footerGen.setField("RORG", bgBkID);
                footerGen.setField("TCOUNT", String.valueOf(footAppend.getRecordCount()) );
                footerGen.setField("TAMT",  tAmt );
                
				String YDate = "";
				
				// Both branches ask for the previous transaction date. For batches other than "B",
				// the queries below compare that value with P_PDATE || P_PSCHD, so only the first
				// 7 characters are kept, the length of a date such as "0960222".
				if(_queryBy.getSchd().equals(b)){
					YDate = ACHTxDate.getPrevTxDate(_subAP, _queryBy.getTxDate(), _queryBy.getSchd());//取得前一營業日
				}else{
					YDate = ACHTxDate.getPrevTxDate(_subAP, _queryBy.getTxDate(), _queryBy.getSchd());//取得前一營業日
					if(YDate != null){
						YDate = YDate.substring(0, 7);
					}
				}
                
				// A missing previous date leaves YDATE empty instead of failing the export.
				if (YDate != null) {
					footerGen.setField("YDATE", YDate);
				} else {
					footerGen.setField("YDATE", "");
				}
                
                footerBuff.append(new String(footerGen.generate()));
                /*
                 * 附加到檔尾
                 */
                footAppend.appendFooter(footerBuff.toString());
                footerBuff.delete(0, footerBuff.length());
            }
            // The returned file already holds its header, body lines and footer.
            return file;
        } catch (SQLCoreException e) {
            throw e;
        } catch (SQLException e) {
            throw e;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw e;
        } finally {
        	// The result set is closed here; the connection is not, because it belongs to doExport
        	// and is reused for the next data type.
        	DBAccessTK.closeResultSet(rsData);
            dispatcher.release();
        }
    }
    
    /**
     * Builds a WITH BrBkList CTE from BaseBankQueryBy for the bank group, then appends the select
     * for the given type, which joins A against BrBkList. Returns null only if the type matches
     * none of the four cases.
     */
    public String getQuerySql(Ax1020Exporter.DataType type){
    	StringBuffer sqlStr = new StringBuffer();
		BaseBankQueryBy baseBkQuery = new BaseBankQueryBy(this._subAP);
		baseBkQuery.setBgBkID(this._queryBy.getBgBkId());
		sqlStr.append("\r\n").append("with BrBkList as (").append("\r\n");
		sqlStr.append(baseBkQuery.getBrBkListSQL()).append("\r\n");
		sqlStr.append(") ").append("\r\n");

		switch (type) {
		case PAdd:
			sqlStr.append(getTxListPAdd(_queryBy.getTxDate(), _queryBy.getSchd()));
            break;
		case PDel:
			sqlStr.append(getTxListPDel(_queryBy.getTxDate(), _queryBy.getSchd()));
            break;
		case RAdd:
			sqlStr.append(getTxListRAdd(_queryBy.getTxDate(), _queryBy.getSchd()));
            break;
		case RDel:
			sqlStr.append(getTxListRDel(_queryBy.getTxDate(), _queryBy.getSchd()));
            break;
		default:
			return null;
		}
        return sqlStr.toString();
    }
    
    /**
     * P-Add selects cancel-table rows for the date and batch whose P_PBANK belongs to the bank
     * group, restricted to P_TYPE 'R', P_TXTYPE 'SD' and P_STAT '2'.
     */
    private String getTxListPAdd(String txDate, String schd) {
    	StringBuilder sqlStr = new StringBuilder();
		sqlStr.append(" select A.*,BR.OPBK_ID ");
		if("B".equals(schd)) {
			sqlStr.append(" from ACHB_TXDATA_CANCEL A, BrBkList BR");
		}else {
			sqlStr.append(" from ACH1_TXDATA_CANCEL A, BrBkList BR");
		}
		
		sqlStr.append(" where A.P_TDATE = '" + escapeSqlLiteral(txDate) + "'");
		sqlStr.append(" and A.P_SCHD = '" + escapeSqlLiteral(schd) + "'");
		sqlStr.append(" and A.P_PBANK = BR.BRBK_ID");
		sqlStr.append(" and A.P_TYPE = 'R'");
		sqlStr.append(" and A.P_TXTYPE = 'SD'");
		sqlStr.append(" and A.P_STAT = '2'");
		if("B".equals(schd)) {
			// Batch "B" matches P_PDATE exactly against the previous transaction date; other
			// batches match date and batch concatenated, so only rows from exactly the previous
			// transaction date count as additions.
			sqlStr.append(" and P_PDATE = '").append(ACHTxDate.getPrevTxDate(_subAP, txDate, schd)).append("'");
		}else {
			sqlStr.append(" and (P_PDATE || P_PSCHD) = '").append(ACHTxDate.getPrevTxDate(_subAP, txDate, schd)).append("'");
		}

		return sqlStr.toString();
	}

	/**
	 * P-Del keeps the same bank, date and status filters but accepts four type combinations. The
	 * R/SD combination is limited to dates before the previous transaction date, so R/SD rows
	 * split between Add (equal date) and Del (earlier date).
	 */
	private String getTxListPDel(String txDate, String schd) {

		StringBuilder sqlStr = new StringBuilder();
		sqlStr.append(" select A.*,BR.OPBK_ID ");
		if("B".equals(schd)) {
			sqlStr.append(" from ACHB_TXDATA_CANCEL A, BrBkList BR");
		}else {
			sqlStr.append(" from ACH1_TXDATA_CANCEL A, BrBkList BR");
		}
		sqlStr.append(" where A.P_TDATE = '" + escapeSqlLiteral(txDate) + "'");
		sqlStr.append(" and A.P_SCHD = '" + escapeSqlLiteral(schd) + "'");
		sqlStr.append(" and A.P_PBANK = BR.BRBK_ID");
		sqlStr.append(" and A.P_STAT = '2'");
		sqlStr.append(" and (");
		sqlStr.append("     (A.P_TYPE = 'N' and A.P_TXTYPE = 'SC')");// 當日新增取消
		sqlStr.append("  or (A.P_TYPE = 'R' and A.P_TXTYPE = 'SC')");// 跨日新增取消
		sqlStr.append("  or (A.P_TYPE = 'N' and A.P_TXTYPE = 'SD')");// Reject 當日取消
		sqlStr.append("  or (A.P_TYPE = 'R' and A.P_TXTYPE = 'SD' ");// Reject 跨日取消
		if("B".equals(schd)) {
			sqlStr.append("      and P_PDATE < '").append(ACHTxDate.getPrevTxDate(_subAP, txDate, schd)).append("')");
		}else {
			sqlStr.append("      and (P_PDATE || P_PSCHD) < '").append(ACHTxDate.getPrevTxDate(_subAP, txDate, schd)).append("')");
		}

		sqlStr.append("     )");

		return sqlStr.toString();

	}
	
	/**
	 * R-Add mirrors P-Add but joins the bank group on P_RBANK instead of P_PBANK.
	 */
	private String getTxListRAdd(String txDate, String schd) {

		StringBuilder sqlStr = new StringBuilder();
		sqlStr.append(" select A.*,BR.OPBK_ID ");
		if("B".equals(schd)) {
			sqlStr.append(" from ACHB_TXDATA_CANCEL A, BrBkList BR");
		}else {
			sqlStr.append(" from ACH1_TXDATA_CANCEL A, BrBkList BR");
		}
		sqlStr.append(" where A.P_TDATE = '" + escapeSqlLiteral(txDate) + "'");
		sqlStr.append(" and A.P_SCHD = '" + escapeSqlLiteral(schd) + "'");
		sqlStr.append(" and A.P_RBANK = BR.BRBK_ID");
		sqlStr.append(" and A.P_TYPE = 'R'");
		sqlStr.append(" and A.P_TXTYPE = 'SD'");
		sqlStr.append(" and A.P_STAT = '2'");
		if("B".equals(schd)) {
			sqlStr.append(" and P_PDATE = '").append(ACHTxDate.getPrevTxDate(_subAP, txDate, schd)).append("'");
		}else {
			sqlStr.append(" and (P_PDATE || P_PSCHD) = '").append(ACHTxDate.getPrevTxDate(_subAP, txDate, schd)).append("'");
		}

		return sqlStr.toString();
	}

	/**
	 * R-Del mirrors P-Del but joins the bank group on P_RBANK.
	 */
	private String getTxListRDel(String txDate, String schd) {

		StringBuilder sqlStr = new StringBuilder();
		sqlStr.append(" select A.* ,BR.OPBK_ID ");
		if("B".equals(schd)) {
			sqlStr.append(" from ACHB_TXDATA_CANCEL A, BrBkList BR");
		}else {
			sqlStr.append(" from ACH1_TXDATA_CANCEL A, BrBkList BR");
		}
		sqlStr.append(" where A.P_TDATE = '" + escapeSqlLiteral(txDate) + "'");
		sqlStr.append(" and A.P_SCHD = '" + escapeSqlLiteral(schd) + "'");
		sqlStr.append(" and A.P_RBANK = BR.BRBK_ID");
		sqlStr.append(" and A.P_STAT = '2'");
		sqlStr.append(" and (");
		sqlStr.append("     (A.P_TYPE = 'N' and A.P_TXTYPE = 'SC')");// 當日新增取消
		sqlStr.append("  or (A.P_TYPE = 'R' and A.P_TXTYPE = 'SC')");// 跨日新增取消
		sqlStr.append("  or (A.P_TYPE = 'N' and A.P_TXTYPE = 'SD')");// Reject 當日取消
		sqlStr.append("  or (A.P_TYPE = 'R' and A.P_TXTYPE = 'SD' ");// Reject 跨日取消
		if("B".equals(schd)) {
			sqlStr.append("      and P_PDATE < '").append(ACHTxDate.getPrevTxDate(_subAP, txDate, schd)).append("')");
		}else {
			sqlStr.append("      and (P_PDATE || P_PSCHD) < '").append(ACHTxDate.getPrevTxDate(_subAP, txDate, schd)).append("')");
		}

		sqlStr.append("     )");

		return sqlStr.toString();
	}
    
    /**
     * 單引號跳脫, 供 SQL 字串常值使用
     * @param value => 原始值
     * @return String => 跳脫後之值
     */
    private static String escapeSqlLiteral(String value) {
        // Doubling each single quote keeps the value inside its quoted literal; a null value
        // becomes the text null through String.valueOf.
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * The order of the constants matches the isSelect indices that doExport checks.
     */
    public enum DataType {
        PAdd, PDel , RAdd , RDel
    }
    
    
}
