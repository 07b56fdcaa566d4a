/*
 * Validates the rows of an Excel payment sheet and turns each one into a line of a fixed-width
 * intermediate file. The constructor loads SC and SD amount caps from system settings.
 * parseRecord_WholeTurnback reads the batch's transaction id into _txId. That id decides whether
 * parseACHP01RowData applies the SC rules (id below 500) or the SD rules, so the batch lookup has
 * to run before any rows are parsed. parseACHP01RowData dereferences _branchAttrFinder, so
 * initFinders must run before it and releaseFinders after. checkNeedCodeTrans and
 * checkWholeTurnback_Format pre-scan the same first sheet, and parseToIntermediateFile does the
 * conversion, calling parseACHP01RowData for each non-empty row.
 */
package com.minevel.codetrans.common.excel.achp01;

import com.minevel.codetrans.app.sd1002.SYSINFOAttr;
import com.minevel.codetrans.app.sd1002.SYSINFOModel;
import com.minevel.codetrans.common.finder.BranchAttrFinder;
import com.minevel.codetrans.common.finder.BranchBankAttr;
import com.minevel.codetrans.common.helper.ACHP01ErrorCodeList;
import com.minevel.codetrans.model.CodeTrans;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.primitive.NullTK;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.database.impl.DBObjectImpl;
import com.ibm.achr.database.impl.DataBeanImpl;
import com.ibm.achr.iofile.ach.achp01.ACHP01FormatChecker;
import com.ibm.achr.iofile.ach.parsing.ACHP01ParsingIntermediateFile;
import com.ibm.achr.iofile.common.ProcessingCounter;
import com.ibm.achr.iofile.errorcode.ErrorCodeList;
import com.ibm.achr.iofile.errorcode.ErrorCodeListProxy;
import com.ibm.achr.iofile.errorcode.ParseErrorCode;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jxl.Sheet;
import jxl.Workbook;

import org.apache.commons.lang.StringUtils;

/**
 * 行員Excel檔介面<br>
 *   解析行員Excel檔
 *
 */
public class ADExcelACHP01Parser {

	/**
	 * Both amount caps stay at -1 when the settings row is missing, when a value does not parse,
	 * or when reading settings fails; -1 disables the per-system limit check in
	 * parseACHP01RowData.
	 */
	public ADExcelACHP01Parser() {
		super();
		this._errorCodeList = ACHP01ErrorCodeList.getInstance();
		this._errorProxy = new ErrorCodeListProxy(_errorCodeList, false);

		//金額相關系統判斷
		try {
			SYSINFOModel sysinfomodel = new SYSINFOModel();
			SYSINFOAttr sysinfoattr = sysinfomodel.getAllTXDATA();
			if (sysinfoattr == null)
				return;
			
			String strSD_LIMIT = sysinfoattr.get_SDAMTLimit();
			String strSC_LIMIT = sysinfoattr.get_SCAMTLimit();
			try {
				this._sdAmtULimit = Long.parseLong(strSD_LIMIT);
			} catch (Exception e) {
				// do nothing...
			}
			try {
				this._scAmtULimit = Long.parseLong(strSC_LIMIT);
			} catch (Exception e) {
				// do nothing...
			}
		}
		catch(Exception ex) {
			this._loggerStatic.logWarn("無法取得系統設定", ex);
		}
	}
	
	//extend field
	public static final String P_RBANK = "P_RBANK";
	public static final String P_RCLNO = "P_RCLNO";
	public static final String P_PID = "P_PID";
	public static final String P_AMT = "P_AMT";
	public static final String P_NOTE = "P_NOTE";
	public static final String P_SID = "P_SID";
	public static final String P_USERNOTE = "P_USERNOTE";
	public static final String MARK = "MARK";
	
	public static final String P_MEMO = "P_MEMO";

    /**
     * Compared as a string against "500" and also parsed as an int; the default "999" falls on the
     * SD side of both tests, because "999".compareTo("500") > 0 and 999 >= 500.
     */
    private String _txId = "999";

	/**
	 * Size of the fixed error array in parseACHP01RowData; an eleventh error overflows it and is
	 * handled by the ArrayIndexOutOfBoundsException catch there.
	 */
	public static final int MAX_ERRORS = 10;

	private Logger _logger = LoggerFactory.getLogger(ADExcelACHP01Parser.class);
	private static Logger _loggerStatic = 
		LoggerFactory.getLogger(ADExcelACHP01Parser.class);
        private ErrorCodeListProxy _errorProxy = null;
        private ErrorCodeList _errorCodeList = null;

	/**
	 * Returns an empty array on success, with _txId set from the batch's P_TXID. Any failure,
	 * including no matching row, yields exactly one 0062 error and leaves _txId unchanged.
	 */
	@SuppressWarnings("unchecked")
	public ParseErrorCode[] parseRecord_WholeTurnback(String batno) {
            //CBATCH
		List errors = new ArrayList();

                try {
                    // 跳脫單引號以避免SQL注入
                    String sqlMonitorData = "select * from CBATCH where P_BATNO='"
                            + String.valueOf(batno).replace("'", "''") + "'";
                    DBObjectImpl dbobj = new DBObjectImpl("CODEDB");
                    Vector result = dbobj.queryBySQL(sqlMonitorData);
                    if(result.size() == 0) {
                        errors.add(_errorProxy.getErrorCodeOnly("0062"));
                        // The throw only leaves the try block; the catch sees that 0062 is already
                        // in the list and does not add it again.
                        throw new InterruptedException();
                    }
                    
                    _txId = ((DataBeanImpl)result.get(0)).getField("P_TXID");

                } catch (Exception e) {
                    _logger.logError("Exception", e);
                    if (errors.isEmpty()) {
                        errors.add(_errorProxy.getErrorCodeOnly("0062"));
                    }
                }

		return (ParseErrorCode[]) errors.toArray(new ParseErrorCode[errors.size()]);
	}

    /**
     * 檢查全檔退回
     *
     * @param batno
     * @return
     */
    public ParseErrorCode[] checkWholeTurnback(String batno) {
        BufferedReader br = null;
        try {
            // 取得錯誤訊息
            ParseErrorCode[] parseErrorCodes = this.parseRecord_WholeTurnback(batno);
            if (parseErrorCodes.length > 0) {
                return parseErrorCodes;
            }
        }
        catch (Exception e) {
            this._loggerStatic.logError("檢核全檔退回錯誤;檔案[" + batno + "]存取錯誤", e);
        }
        finally {
            if (br != null) {
                try { br.close(); } catch (IOException e) { }
            }
        }

        return new ParseErrorCode[0];
    }

	
	/**
	 * 解析存戶於收受者行存戶的(檔)資料內容, 並產生錯誤代碼.
	 *
	 * @throws IOException
	 */
	public ParseErrorCode[] parseACHP01RowData(String rbank, String rclno,String pid,
                                               String amt,String note, String sid,
                                               String userNote, String mark,String memo)
		throws IOException, Exception
	{
                ParseErrorCode[] errors = new ParseErrorCode[MAX_ERRORS];
                int idx = -1;
                boolean amt_OverLimit = false;
                
                try {

                    // 1: 檢核收受者行代號 P_RBANK
                    if(StringUtils.isBlank(rbank) || "0000000".equals(rbank)
                        || ((rbank.trim().length() != 7) && (rbank.trim().length()!=3))
                        || !StringUtils.isNumeric(rbank)) {
                        idx++;
                        errors[idx] = _errorProxy.getErrorCodeOnly("0030");
                    }

                    // 2:檢核收受者帳號 P_RCLNO 
		    if(StringUtils.isBlank(rclno)) {
		    	idx++;
		    	errors[idx] = _errorProxy.getErrorCodeOnly("0006");
		    }
        	    else if(!StringUtils.isAlphanumericSpace(rclno)) {
        	    	idx++;
		    	errors[idx] = _errorProxy.getErrorCodeOnly("0006");
        	    }
		    else if(!ACHP01FormatChecker.isValidData(rclno)) {
		    	idx++;
		    	errors[idx] = _errorProxy.getErrorCodeOnly("0006");
		    }
		    else if(rclno.trim().length() > 14) {
			idx++;
		    	errors[idx] = _errorProxy.getErrorCodeOnly("0006");
		    }
                     
                    // 3:統一編號  P_PID
		    if(StringUtils.isBlank(pid)) {
		    	idx++;
		    	errors[idx] = _errorProxy.getErrorCodeOnly("0007");
		    }
			else if(this.hasMultipleByteChar(pid)) {
				idx++;
				errors[idx] = _errorProxy.getErrorCodeOnly("0071");
			}
		    else if(!ACHP01FormatChecker.isValidData(pid)) {
		    	idx++;
		    	errors[idx] = _errorProxy.getErrorCodeOnly("0008");
		    }
		    else if(!StringUtils.isAlphanumeric(StringTK.stripEnd(pid, null))) {
		    	idx++;
		    	errors[idx] = _errorProxy.getErrorCodeOnly("0008");
		    }
		    else if(pid.trim().length() > 10) {
			idx++;
		    	errors[idx] = _errorProxy.getErrorCodeOnly("0008");
		    } else if(pid != null && pid.startsWith(" ")) {
	        	idx++;
	        	errors[idx] = _errorProxy.getErrorCodeOnly("0008");
	        }
                    
		    /**檢查發生金額 P_AMT**/
		    if(!StringUtils.isBlank(amt) && StringUtils.isNumeric(amt) ){
		    	long amtValue;
		    	try {
		    		amtValue = Long.parseLong(amt);
		    	} catch (NumberFormatException nfe) {
		    		amtValue = Long.MAX_VALUE;
		    	}
		    	// 金額須大於 0 0031
		    	if (amtValue <= 0) {
		    		idx++;
		    		errors[idx] = _errorProxy.getErrorCodeOnly("0031");
		    	}
		    	// 檢查上限  0058
		    	else if (amtValue > 9999999999L) {
		    		idx++;
		    		errors[idx] = _errorProxy.getErrorCodeOnly("0058");
		    		// Set so that the SC/SD limit check below is skipped and 0058 is not reported
		    		// twice.
		    		amt_OverLimit = true;
		    	}
		    }
		    else {
		    	idx++;
	      		errors[idx] = _errorProxy.getErrorCodeOnly("0996");
	      	}

                    // 6:解款通知 P_NOTE
			if (StringUtils.isBlank(note)) {
		    	if(_txId.compareTo("500") >= 0){
		    		idx++;
					errors[idx] = _errorProxy.getErrorCodeOnly("0009");
		    	}
			}
                        else if(note != null && note.startsWith(" ")) {
	        	idx++;
	        	errors[idx] = _errorProxy.getErrorCodeOnly("0010");
	        }
			else if(this.hasMultipleByteChar(note)){
				idx++;
				errors[idx] = _errorProxy.getErrorCodeOnly("0011");
			}
			else if(!ACHP01FormatChecker.isValidPCNo(note)){
				idx++;
				errors[idx] = _errorProxy.getErrorCodeOnly("0010");
			}
                        
                        // 7:用戶備註 P_USERNOTE
			if(!StringUtils.isBlank(userNote)) {
				if(this.hasMultipleByteChar(userNote)){
					idx++;
					errors[idx] = _errorProxy.getErrorCodeOnly("0023");
				}
				else if(!ACHP01FormatChecker.isValidPNote(userNote)){
					idx++;
					errors[idx] = _errorProxy.getErrorCodeOnly("0033");
				}
			}

                    // Unlike memo and sid, mark is validated even when blank.
                    if(!ACHP01FormatChecker.isValidData(mark)){
			idx++;
			errors[idx] = _errorProxy.getErrorCodeOnly("0077");
			}
		    
                    if (!StringUtils.isBlank(memo)){
			    if(this.hasMultipleByteChar(memo)){
			    	idx++;
			    	errors[idx] = _errorProxy.getErrorCodeOnly("0079");
			    }else if(!ACHP01FormatChecker.isValidPMemo(memo)){
			    	idx++;
			    	errors[idx] = _errorProxy.getErrorCodeOnly("0078");
                    	    }
                    } // end if

                    if (!StringUtils.isBlank(sid)){
			    if(this.hasMultipleByteChar(sid)){
			    	idx++;
			    	errors[idx] = _errorProxy.getErrorCodeOnly("0081");
			    }else if(!StringUtils.isAlphanumeric(StringTK.stripEnd(sid, null))) {
			    	idx++;
			    	errors[idx] = _errorProxy.getErrorCodeOnly("0081");
			    }else if(!ACHP01FormatChecker.isValidData(sid)){
			    	idx++;
			    	errors[idx] = _errorProxy.getErrorCodeOnly("0081");
                    	    }
                    } // end if
                    
                    //預檢查是否有超過特定業務系統(SC/SD)的金額上限
                    if (!amt_OverLimit){
                        int txIdInt = Integer.parseInt(_txId);
                        //SC
		    	if(txIdInt < 500) {
		    		try {
		    			long amount = Long.parseLong(amt);
		    			if (_scAmtULimit != -1) {
		    				if (amount > _scAmtULimit)
		    				{
		            			errors[++idx] = _errorProxy.getErrorCodeOnly("0058");
		    				}
		    			}
		    		}
		    		catch(NumberFormatException nfe) {
		    			// do nothing...
		    		}
		    	}
		    	//SD
		    	else {
                        try {
                            long amount = Long.parseLong(amt);
                            if (_sdAmtULimit != -1) {
                                if(amount > _sdAmtULimit) {
                                    errors[++idx] = _errorProxy.getErrorCodeOnly("0058");
                                }
                            }
                        }
                        catch(NumberFormatException nfe) {
                            // do nothing...
                        }
		    	}
		    }
                    
                    // 1: 檢核收受者行是否開放該業務別
		BranchBankAttr bbattr = _branchAttrFinder.get(rbank);
		if (bbattr != null) {
		    	if(Integer.parseInt(_txId) < 500) {//SC type
		    		if (false == "1".equals(bbattr.sc)) {
		    			idx++;
				    	errors[idx] = _errorProxy.getErrorCodeOnly("0046");
		    		}
				}
		    	else { //SD type
		    		if (false == "1".equals(bbattr.sd)) {
		    			idx++;
				    	errors[idx] = _errorProxy.getErrorCodeOnly("0045");
		    		}
				}
		    } // end outerloop if
		    
            } catch(ArrayIndexOutOfBoundsException e) {

            	// The overflowing idx++ ran before the failed store, so idx is 10; stepping back
            	// to 9 makes the result hold all MAX_ERRORS codes. Any checks after the overflow
            	// are skipped.
            	idx--;
            }
            catch(Exception e) {
                _logger.logError("Exception", e);
                throw e;
            }

            // remove null
            ParseErrorCode[] result = new ParseErrorCode[idx + 1];
            System.arraycopy(errors, 0, result, 0, result.length);

            return result;
    }
	
	/**
	 * convert excel file into intermediate file records
	 * <br>
	 *
	 * @param file
	 * @param output intermediate file
	 * @param counter processed row counter
	 */
	@SuppressWarnings("unchecked")
	public void parseToIntermediateFile(File file, ACHP01ParsingIntermediateFile output, 
			ProcessingCounter counter, HashMap debitPayExcelColumnOrderes, boolean hasTitle)
		throws Exception
	{

		BranchAttrFinder baf = new BranchAttrFinder();
		
		// A char widened to int, so bw.write(tab) writes the single '|' character.
		final int tab = '|';
		BufferedWriter bw = null;
		Workbook workbook = null;
		int processLine = 0;
		try {
			bw = new BufferedWriter(new FileWriter(output));
			
			String convertData = null;
			counter.count = 0;
            Sheet sheet = null;
            workbook = Workbook.getWorkbook(file);
            sheet = workbook.getSheet(0);
            int totalRows = sheet.getRows();
            int rowidx = 0;
            if (hasTitle) {
            	rowidx++;
            	processLine++;
            }
            for (int row = rowidx; row < totalRows; row++) {
            	boolean isEmptyLine = true;
            	int idx;
        	   // A row is empty only when every mapped column is blank or out of range.
        	   for (Iterator i = debitPayExcelColumnOrderes.keySet().iterator(); i.hasNext(); ) {
        		   idx = (Integer)debitPayExcelColumnOrderes.get(i.next());
        		   if ( StringUtils.isBlank(getExcelCell( sheet, row, idx, null)) == false) {
        			   isEmptyLine = false;
        			   break;
        		   }
        	   }
        	   if (isEmptyLine) {
        		   processLine++;
        		   continue;
        	   }
		   counter.count++;
                   
		   int m;
                   String branchCode;
              m = ((Integer)debitPayExcelColumnOrderes.get(P_RBANK)).intValue();
               // Reads the cell directly rather than through getExcelCell, so a column beyond the
               // row's cells raises an exception and aborts the whole conversion.
               branchCode = sheet.getCell(m, row).getContents();
                   if(branchCode != null) branchCode = branchCode.trim();
                   String rCLNO;
              m = ((Integer)debitPayExcelColumnOrderes.get(P_RCLNO)).intValue();
               rCLNO = sheet.getCell(m, row).getContents();

		   BranchBankAttr bbattr = baf.get(branchCode);
		   
		   CodeTrans ct = CodeTrans.getInstance(0);
		   // For an unknown bank, CodeTrans is asked for a translation keyed by the trimmed bank
		   // and account. A different result replaces the code; otherwise a 7-digit numeric code
		   // is kept as it stands.
		   if(bbattr == null){//若找不到該筆資料, 則檢查是否有代碼轉換
			   String branchCodeT = branchCode.trim();
			   String newBC = ct.getTransCode(branchCodeT, rCLNO.trim());
			   if(newBC != null) {
				   if(!newBC.equals(branchCodeT)) //有設定代碼轉換,且與原值不同, 取代原值
					   branchCode = newBC;
				   else if(branchCodeT.length() != 3 || !StringTK.isNumeric(branchCodeT)){//七碼數字的代碼沿用原值
					    if(branchCodeT.length() == 7 && StringTK.isNumeric(branchCodeT))
					    	branchCode = branchCodeT;
					}
			   }
		   }

		   bbattr = baf.get(branchCode);
                   
                   String pid;
              m = ((Integer)debitPayExcelColumnOrderes.get(P_PID)).intValue();
               pid = getExcelCell(sheet, row, m, null);
                   if(pid != null) pid = pid.trim();
		   // 左邊為大寫A~Z
		   if (pid != null && pid.length() > 1 && Character.isLowerCase(pid.charAt(0))) {
			   pid = pid.substring(0,1).toUpperCase()+pid.substring(1,pid.length());
		   }

                   String amt;
              m = ((Integer)debitPayExcelColumnOrderes.get(P_AMT)).intValue();
              amt = getExcelCell(sheet, row, m, null);
                   
                   String note;
              m = ((Integer)debitPayExcelColumnOrderes.get(P_NOTE)).intValue();
               note = getExcelCell(sheet, row, m, null);

		   String sid;
              m = ((Integer)debitPayExcelColumnOrderes.get(P_SID)).intValue();
              sid = getExcelCell(sheet, row, m, null);
				
                   String userNote;
              m = ((Integer)debitPayExcelColumnOrderes.get(P_USERNOTE)).intValue();
              userNote = getExcelCell(sheet, row, m, null);
                   
		   String mark;
              m = ((Integer)debitPayExcelColumnOrderes.get(MARK)).intValue();
              mark = getExcelCell(sheet, row, m, null);
		   
		    String memo;
		   m = ((Integer)debitPayExcelColumnOrderes.get(P_MEMO)).intValue();
		   memo = getExcelCell(sheet, row, m, null);

		if(sid != null) sid = sid.trim();
                if(rCLNO != null) rCLNO = rCLNO.trim();

                  // Null cells become "". The bank is right-padded with '0', so "004" becomes
                  // "0040000", and commas are stripped from the amount, so "1,000" becomes "1000"
                  // before validation.
                  branchCode = StringTK.rightPad(NullTK.checkNull(branchCode, "").trim(), 7, "0");
                  rCLNO = NullTK.checkNull(rCLNO, "");
                  pid = NullTK.checkNull(pid, "");
                  amt = NullTK.checkNull(amt, "").replace(",", "").trim();
                  note = NullTK.checkNull(note, "");
		  sid = NullTK.checkNull(sid, "");
                  userNote = NullTK.checkNull(userNote, "");
		  mark = NullTK.checkNull(mark, "");
		  memo = NullTK.checkNull(memo, "");
		  
                   ParseErrorCode[] errors = this.parseACHP01RowData(branchCode, rCLNO, pid, amt, note, 
                                                                     sid, userNote,
                                                                     mark,memo); 

	        	// Fixed byte widths 7+14+10+10+20+6+20+10+40 give a 137-byte data block. Memo is
	        	// written before mark, and ADExcelACHP01ParsingRecord reads the fields at these
	        	// offsets.
	        	String strBranchCode = abbreviate(branchCode, 7);
	        	String strRCLNO	= abbreviate(rCLNO, 14);
	        	String strPID	= abbreviate(pid, 10);
	        	String strAmt	= abbreviate(amt, 10);
	        	String strNote	= abbreviate(note, 20);
		    	String strSid	= abbreviate(sid, 6);
	        	String strUserNote	= abbreviate(userNote, 20);
	        	String strMark	= abbreviate(mark, 40);
		    	String strMemo	= abbreviate(memo, 10);
	        	
	        	
	        	convertData = strBranchCode + strRCLNO + 
				strPID + strAmt + strNote + strSid +
				strUserNote +
				strMemo +
				strMark;

                        // Incremented before use, so the first data row under a title is written
                        // as "00000002".
                        processLine++;
                        String lineNoSeq = StringTK.leftPad(Integer.toString(processLine), 8, "0");
                        boolean hasError = errors.length > 0;
                        String errrorStr = ErrorCodeList.concatErrors(errors);

                        // The line is an 8-digit number, '|', state "5" if the row has errors or
                        // "0" if not, '|', the 137-byte data, '|', the joined error codes, then
                        // CRLF.
                        bw.write(lineNoSeq);
                        bw.write(tab);
                        bw.write(hasError ? "5" : "0");
                        bw.write(tab);
                        bw.write(convertData);
                        bw.write(tab);
                        bw.write(errrorStr);
                        bw.write("\r\n");
            }

        }
        catch(Exception e) {
            throw e;
        }
		finally {
			if (bw != null) {
				try { bw.close(); } catch (IOException e) {}
			}
			if (workbook != null) {
				workbook.close();
			}
			baf.release();
		}
	}
	
	/**
	 * Pads with spaces or cuts to a byte length in the platform default charset. For example,
	 * ("ABC", 5) gives "ABC  " and ("ABCDEFG", 5) gives "ABCDE". A multi-byte character counts as
	 * more than one position.
	 */
	public String abbreviate(String str, int length){
		if( str.getBytes().length > length){
			byte b[] = new byte[length];
			System.arraycopy(str.getBytes(), 0, b, 0, length);
			return new String(b);
		}else if(str.getBytes().length < length){
			int addingTime = length - str.getBytes().length;
			for(int i = 0; i < addingTime; i++){
				str += " ";
			}
			return str;
		}
		else{
			return str;
		}
	}

        public ErrorCodeList getErrorCodeList() {
            return _errorCodeList;
        }
        /**
         * 檢查字串是否含有多位元字元(繁體中文)
         *
         * @param cString
         * @return true:含有繁體中文字串 false:沒有繁體中文字串
         */
        public static boolean hasMultipleByteChar(String cString) {
                if (cString == null) return false;
                return (cString.length() != cString.getBytes().length);
        }

        /**
         * 從Excel目前的row讀取欄位值
         *
         * @param sheet
         * @param rowIdx Row index
         * @param colIdx Column index
         * @param defValue 預設值
         * @return
         */
        private String getExcelCell(Sheet sheet, int rowIdx, int colIdx, String defValue) {
            try {
                return sheet.getCell(colIdx, rowIdx).getContents();
            }
            catch(ArrayIndexOutOfBoundsException ae) {
                ;
            }
            return defValue;
        }

        /**
         * Created by initFinders and required by parseACHP01RowData's bank check.
         */
        private BranchAttrFinder _branchAttrFinder = null;
	/**
	 * -1 means no limit is configured.
	 */
	private long _sdAmtULimit = -1;
	private long _scAmtULimit = -1;


        /**
         * 檢查中斷銀行代碼是否需要轉換.
         * 
         * @param excelFile
         * @param params
         * @return
         */
	@SuppressWarnings("unchecked")
	public boolean checkNeedCodeTrans(File excelFile, HashMap<String, Integer> params, boolean hasTitle) {
		BranchAttrFinder baf = new BranchAttrFinder();
		Workbook workbook = null;
		try {
                    int rowidx = 0;

                    workbook = Workbook.getWorkbook(excelFile);
                    Sheet sheet = workbook.getSheet(0);
                    int totalRows = sheet.getRows();
                    rowidx = 0;
                    if (hasTitle) {
                    	rowidx++;
                    }
                    for (int row = rowidx; row < totalRows; row++) {
                		   boolean isEmptyLine = true;
                		   int m;                   
                		   for (String key  : params.keySet()) {
                    		   if ( StringUtils.isBlank(getExcelCell( sheet, row, params.get(key), null)) == false) {
                    			   isEmptyLine = false;
                    			   break;
                    		   }
                    	   }
                    	   if (isEmptyLine) {
                    		   rowidx++;
                    		   continue;
                    	   }
                
               m = params.get(P_RBANK).intValue();
                    String branchCode = getExcelCell( sheet, row, m, null);
                           
                           if(branchCode != null && !StringUtils.isBlank(branchCode)){
                                   String rCLNO = getExcelCell(sheet, row, params.get(P_RCLNO), null);
                                   	if(rCLNO != null) rCLNO = rCLNO.trim();

			           // Looks up the raw cell text, while the translation lookup below uses the
			           // trimmed text.
			           BranchBankAttr bbattr = baf.get(branchCode);
			           
			           CodeTrans ct = CodeTrans.getInstance(0);
			  
			           if(bbattr == null){//若找不到該筆資料, 則檢查是否有代碼轉換
			       			   String branchCodeT = branchCode.trim();
			       			   String newBC = ct.getTransCode(branchCodeT, rCLNO);
			       			   if(newBC != null && !newBC.equals(branchCodeT)){ //有設定代碼轉換
			       				   _logger.logInfo("需轉換銀行代碼["+ branchCodeT +"] -> ["+ newBC +"] (收受者代號=["+ rCLNO +")");	   
			           			   return true; //需要代碼轉換
			       			   }
			           }
                                   rowidx++;
                           }
		     }//end for
		     
		     return false;
		} catch(Exception e) {
                    _logger.logError("中斷銀行代碼轉換檢查;", e);
                    return false;
		} finally {
			if (workbook != null) {
				workbook.close();
			}
			baf.release();
		}
	}


        /**
         * Must be paired with releaseFinders once row validation is finished.
         */
        public void initFinders() {
            _branchAttrFinder = new BranchAttrFinder();
        }
        
        public void releaseFinders() {
            if (_branchAttrFinder != null) {
                _branchAttrFinder.release();
            }
        }


	/**
	 * 轉入前先檢查.
	 * 
	 * @param excelFile
	 * @param params
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public String[] checkWholeTurnback_Format(File excelFile, HashMap<String, Integer> params, boolean hasTitle) {
		List errors = new ArrayList();
		
		try {
		    Sheet sheet = Workbook.getWorkbook(excelFile).getSheet(0);
		    
		    int totalRows = sheet.getRows();
		    int rowidx = 0;
		    if (hasTitle) {
		    	rowidx++;
		    }
		    List columnNoes = new ArrayList();
		    for (int row = rowidx, displayRow = rowidx; row < totalRows; row++) {
		       // Incremented before the empty-row skip, so it stays equal to the 1-based sheet
		       // row; with a title, sheet row index 1 is reported as row 2.
		       displayRow++;
		       boolean isEmptyLine = true;
		       int m;
		       for (String key  : params.keySet()) {
			   if ( StringUtils.isBlank(getExcelCell( sheet, row, params.get(key), null)) == false) {
				   isEmptyLine = false;
				   break;
			   }
		       }
		       if (isEmptyLine) {
			   continue;
		       }
		       
		       columnNoes.clear();
		 
		       char[] nonChar = new char[1];
		       nonChar[0] = (char)0;
		       for (String key  : params.keySet()) {
		    	   String content = getExcelCell( sheet, row, params.get(key), null);
		    	   
		    	   if (content == null)
		    		   continue;

	    		   if (
		    		   content.contains("\n") || 
		    		   content.contains("\t") ||
		    		   content.contains(new String(nonChar)) 
		    		  ) {
					   columnNoes.add(toColumnLabel(params.get(key)));
		    	   }
		       }
		       if (columnNoes.size() > 0) {
			   // Tested before each new message, so at most 11 row messages are kept before "...
			   // ..." is appended and the scan stops.
			   if (errors.size() > 10) {
			       errors.add("... ...");
			       break;
			   }
			   
			   // The sort is lexicographic, so "AA" sorts before "B".
			   Collections.sort(columnNoes);
			   
			   StringBuffer sb = new StringBuffer();
			   String splitter = "";
			   for (String columnNo : (List<String>)columnNoes) {
			       sb.append(splitter).append(columnNo);
			       splitter = ",";
			   }
			   errors.add("第"+ displayRow + "行"+sb.toString()+"欄含有特殊字元, 無法解析");
		       }
		}

		}
                catch(Exception e) {
                    throw new IllegalArgumentException(e);
		}
		
		return (String[])errors.toArray(new String[errors.size()]);
	}
	
	/**
	 * Maps a zero-based column index to a letter label: 0 is "A", 25 is "Z", 26 is "AA" and 27 is
	 * "AB". It only works up to 701 ("ZZ"); above that, substring goes out of range.
	 */
	private String toColumnLabel(int columnNo) {
	    String code = "ABCDEFGHIJKLMNOPQRSTUVWXYZ"; // 26 chars
	    
	    int yLevel = columnNo / code.length();
	    int xLevel = columnNo % code.length();
	    
	    // 第二位字母由A開始 (AA = 26)
	    return (yLevel > 0 ? code.substring(yLevel-1, yLevel) : "") +
	    	    code.substring(xLevel, xLevel+1);
	}
}
