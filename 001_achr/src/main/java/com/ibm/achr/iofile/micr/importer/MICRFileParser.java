/*
 * Validates three fixed-width clearing file layouts line by line and returns every problem found
 * as a message string; an empty list means the file passed. Each parse method opens the file,
 * reads it one line at a time, checks detail records against bank and clearing-group lookups,
 * stops at the first line starting with EOF, then runs whole-file checks such as the signed
 * amounts netting to zero. The lookups are built once in the constructor from the config's SubAP
 * and shared by all three methods. During a run, each method resets and increments the caller's
 * counter and keeps the result's unimported count and transaction date current.
 */
package com.ibm.achr.iofile.micr.importer;

import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.common.util.DateConverter;
import com.ibm.achr.iofile.common.DefaultImportResult;
import com.ibm.achr.iofile.common.ProcessingCounter;
import com.ibm.achr.iofile.importer.config.IFileImportConfig;
import com.ibm.achr.iofile.micr.finder.BankGroupMICRAttrFinder;
import com.ibm.achr.iofile.micr.finder.TchGroupFinder;
import com.ibm.achr.iofile.micr.record.MICRBaseFooter;
import com.ibm.achr.iofile.micr.record.TypeAccountingNetHeader;
import com.ibm.achr.iofile.micr.record.TypeAccountingNetRecord;
import com.ibm.achr.iofile.micr.record.TypeMICRRecord;
import com.ibm.achr.iofile.micr.record.TypeRCEXngHeader;
import com.ibm.achr.iofile.micr.record.TypeRCEXngRecord;
import com.ibm.achr.iofile.tk.FileIoTK;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no per-file state, so one instance can validate several files in turn; every running total
 * lives in local variables of the parse methods.
 */
class MICRFileParser {
	
	private Logger _logger = LoggerFactory.getLogger(MICRFileParser.class);
	
	/**
	 * Resolves head-office IDs from bank or branch IDs and supplies each head office's attribute
	 * code.
	 */
	private BankGroupMICRAttrFinder _bgbkAttrFinder = null;
	/**
	 * Answers whether a two-character clearing-group code is known.
	 */
	private TchGroupFinder _tchGpFinder = null;
	private MICRBaseImportConfig _config = null;
	private MICRFileType _fileType = null;
	
	MICRFileParser(MICRBaseImportConfig config, MICRFileType fileType){
		this._config = config;
		this._fileType = fileType;
		_bgbkAttrFinder = new BankGroupMICRAttrFinder(this._config.getSubAP());
		_tchGpFinder = new TchGroupFinder(this._config.getSubAP());
	}
	
	
	/**
	 * Parses the layout that has no header record, so the clearing group comes from the file name
	 * and every line before the EOF line is a detail record.
	 */
	public List<String> parseTypeMICRFile(File file, DefaultImportResult result,  ProcessingCounter counter){
		List<String> err = new ArrayList<String>();
		Map<String, Integer> bgbkMap = new HashMap<String, Integer>();
		long totalChange = 0L;
		
		// Today's date in the ROC calendar; every detail's exchange date must equal it, and it is
		// reported as the transaction date even if the file later fails.
		String today = DateConverter.getRocToday();
		result.setTxDate(today);
		
		// Takes the 4th and 5th characters of the file name, so names shorter than five characters
		// throw here; e.g. a name like "ABC12..." yields group "12".
		String tchgroupCode = file.getName().substring(3, 5);
		
		// Bank imports may only send their own group, while other sources need any known group;
		// either failure returns a single error before the file is opened.
		if(this._config.getImportSourceType() == IFileImportConfig.ImportSourceType.BANK_IMPORT){
			if(false == tchgroupCode.equals(_config.getSelfTchGroup())){
				err.add("首錄傳送單位非本身之交換所群組別代號");
				return err;
			}
		}else{
			if(false == _tchGpFinder.contains(tchgroupCode)){
				err.add("交換所群組別 (由檔名取得)非合法之交換所群組別代號");
				return err;
			}
		}
		
		
		boolean endFlag = false;
		int lineNum = 0;
		int unImport = 0;
		
		BufferedReader br = null;
		try{
			br = new BufferedReader(new FileReader(file));
			String Line = null;
			
			// Reset so the counter reflects only the detail records read from this file.
			counter.count = 0; //重置
			
			while ((Line = br.readLine()) != null) {
				lineNum++;
				
				long pAmt = 0;
				long rAmt = 0;
				long totalAmt = 0;
			
				if (Line.length() >= 3) {
					// Detail lines are exactly RECORD_LENGTH long, so a line beginning with EOF is
					// taken as the trailer, and reading stops there; anything after it is ignored.
					if (Line.substring(0, 3).equals("EOF")) {
						if (Line.length() < 6 || !StringTK.isNumeric(Line.substring(3, 6))) {
							err.add("行" + formatLineSeq(lineNum) + ":尾錄總筆數格式錯誤;");
						} else {
							int eofCnt = Integer.parseInt(Line.substring(3, 6));
							if(eofCnt != lineNum - 1) {
								err.add("資料總筆數:" + (lineNum - 1) + "與尾錄總筆數" + Line.substring(3, 6) + "不符");
							}
						}
						endFlag = true;
						break;
					}
				}
				
				//明細錄
				int beforCnt = err.size();
				// A wrong-length line is counted as unimported but skipped before parsing, so it
				// never reaches the counter or the other field checks.
				if (Line.length() != TypeMICRRecord.RECORD_LENGTH) {
					err.add("行" + this.formatLineSeq(lineNum) + ":總長度錯誤;[" + Line.length() + "]<>"+TypeMICRRecord.RECORD_LENGTH);
					unImport++;
					result.setUnImportCount(unImport);
					continue;
				}
				TypeMICRRecord rec = new TypeMICRRecord(Line);
				
				//交換日別 => 合法民國日期 && 是否為當日?
				if(false == DateConverter.isTwDateLegal(rec.getDATE())) {
					err.add("行" + this.formatLineSeq(lineNum) + ":交換日格式錯誤;交換日=[" + rec.getDATE()  + "]");
				}else{
					if(false == today.equals(rec.getDATE())) {
						err.add("行" + this.formatLineSeq(lineNum) + ":交換日必須為當日;交換日=[" + rec.getDATE()  + "]");
					}
				}
				
				String bgbkId6 = rec.getD_BANKID();
				// Tries the six-character ID as a head-office ID first, then as a branch ID, and
				// keeps whichever head-office ID is found.
				String bgbkId = _bgbkAttrFinder.findBgBkIDByBgBkID6(bgbkId6);
				if(bgbkId == null){
					bgbkId = _bgbkAttrFinder.findBgBkIDByBrBkID6(bgbkId6);
				}
				if(bgbkId == null){
					//無法由行代號算出總行代號
					err.add("行" + formatLineSeq(lineNum) + ":無法由銀行代號=["+bgbkId6+"]轉換為總行代號;");
				}else{
					if(!_bgbkAttrFinder.containsKey(bgbkId)){
						err.add("行" + formatLineSeq(lineNum) + ":非合法之總行代號;銀行代號=["+bgbkId6+"];"
								+":轉換後總行代號=["+bgbkId+"];");
					}else{
						BankGroupMICRAttrFinder.BankGroupMICRAttr bgAttr = _bgbkAttrFinder.get(bgbkId);
						if(bgAttr != null){
							// Head offices whose attribute is "5" or "6" are refused, as the
							// message says these are shared-center or clearing-branch codes.
							if("5".equals(bgAttr.bgbkAttr) || "6".equals(bgAttr.bgbkAttr)){
								err.add("行" + formatLineSeq(lineNum) + ":銀行代號=["+bgbkId6+"]錯誤;不得為共用中心或票交分所代碼");
							}
							
						}
					}
				}
				if(!tchgroupCode.equals(rec.getTchGroup())){
					err.add("行" + this.formatLineSeq(lineNum) + ":交換所群組別和檔名不一致;["+rec.getTchGroup() + "]<>[" + tchgroupCode +"]");
				}
				
				if(bgbkId != null){
					//檢查代號是否已存在(同一行只能有一筆)
					String chkKey = bgbkId + rec.getTchGroup();
					if(!bgbkMap.containsKey(chkKey)){
						bgbkMap.put(chkKey, lineNum);
					}else{
						int tempLine = bgbkMap.get(chkKey);
						err.add("行" + this.formatLineSeq(lineNum) + ":和第"+tempLine+"行資料屬於相同總行["+bgbkId+"]");
					}
				}
				
				// Set when any amount, the sign or the difference cannot be parsed; the difference
				// check and the file total are then skipped for this line. The item counts are
				// only format-checked and never set it.
				boolean applicationNumberFlag = false;
				//提出總張數(1型)
				String pItem1 = rec.getP_D_PITEM_I();
				if(!StringTK.isNumeric(pItem1)) {
					err.add("行" + this.formatLineSeq(lineNum) + ":提出總張數(1型)格式錯誤;提出總張數=[" + pItem1 + "]");
				}
				//提出總金額(1型)
				String pAmt1 = rec.getP_D_PAMT_I();
				if(StringTK.isNumeric(pAmt1)) {
					// The last two digits are dropped before summing; e.g. "0001234500" adds 12345
					// to the presented total.
					String stmp = pAmt1.substring(0,pAmt1.length() -2);
					pAmt +=Long.parseLong(stmp);
				}else {
					err.add("行" + this.formatLineSeq(lineNum) + ":提出總金額(1型)格式錯誤;提出總金額=[" + pAmt1 + "]");
					applicationNumberFlag = true;
				}
				//提出總張數(3型)
				String pItem3 = rec.getP_D_PITEM_III();
				if(!StringTK.isNumeric(pItem3)) {
					err.add("行" + this.formatLineSeq(lineNum) + ":提出總張數(3型)格式錯誤;提出總張數=[" + pItem3 + "]");
				}
				//提出總金額(3型)
				String pAmt3 = rec.getP_D_PAMT_III();
				if(StringTK.isNumeric(pAmt3)) {
					String stmp = pAmt3.substring(0,pAmt3.length() -2);
					pAmt +=Long.parseLong(stmp);
				}else {
					err.add("行" + this.formatLineSeq(lineNum) + ":提出總金額(3型)格式錯誤;提出總金額=[" + pAmt3 + "]");
					applicationNumberFlag = true;
				}
				//提出總張數(4型)
				String pItem4 = rec.getP_D_PITEM_IV();
				if(!StringTK.isNumeric(pItem4)) {
					err.add("行" + this.formatLineSeq(lineNum) + ":提出總張數(4型)格式錯誤;提出總張數=[" + pItem4 + "]");
				}
				//提出總金額(4型)
				String pAmt4 = rec.getP_D_PAMT_IV();
				if(StringTK.isNumeric(pAmt4)) {
					String stmp = pAmt4.substring(0,pAmt4.length() -2);
					pAmt +=Long.parseLong(stmp);
				}else {
					err.add("行" + this.formatLineSeq(lineNum) + ":提出總金額(4型)格式錯誤;提出總金額=[" + pAmt4 + "]");
					applicationNumberFlag = true;
				}
				//提回總張數(1型)
				String rItem1 = rec.getR_D_PITEM_I();
				if(!StringTK.isNumeric(rItem1)) {
					err.add("行" + this.formatLineSeq(lineNum) + ":提回總張數(1型)格式錯誤;提回總張數=[" + rItem1 + "]");
				}
				//提回總金額(1型)
				String rAmt1 = rec.getR_D_PAMT_I();
				if(StringTK.isNumeric(rAmt1)) {
					String stmp = rAmt1.substring(0,rAmt1.length() -2);
					rAmt +=Long.parseLong(stmp);
				}else {
					err.add("行" + this.formatLineSeq(lineNum) + ":提回總金額(1型)格式錯誤;提回總金額=[" + rAmt1 + "]");
					applicationNumberFlag = true;
				}
				//提回總張數(3型)
				String rItem3 = rec.getR_D_PITEM_III();
				if(!StringTK.isNumeric(rItem3)) {
					err.add("行" + this.formatLineSeq(lineNum) + ":提回總張數(3型)格式錯誤;提回總張數=[" + rItem3 + "]");
				}
				//提回總金額(3型)
				String rAmt3 = rec.getR_D_PAMT_III();
				if(StringTK.isNumeric(rAmt3)) {
					String stmp = rAmt3.substring(0,rAmt3.length() -2);
					rAmt +=Long.parseLong(stmp);
				}else {
					err.add("行" + this.formatLineSeq(lineNum) + ":提回總金額(3型)格式錯誤;提回總金額=[" + rAmt3 + "]");
					applicationNumberFlag = true;
				}
				//提回總張數(4型)
				String rItem4 = rec.getR_D_PITEM_IV();
				if(!StringTK.isNumeric(rItem4)) {
					err.add("行" + this.formatLineSeq(lineNum) + ":提回總張數(4型)格式錯誤;提回總張數=[" + rItem4 + "]");
				}
				//提回總金額(4型)
				String rAmt4 = rec.getR_D_PAMT_IV();
				if(StringTK.isNumeric(rAmt4)) {
					String stmp = rAmt4.substring(0,rAmt4.length() -2);
					rAmt +=Long.parseLong(stmp);
				}else {
					err.add("行" + this.formatLineSeq(lineNum) + ":提回總金額(4型)格式錯誤;提回總金額=[" + rAmt4 + "]");
					applicationNumberFlag = true;
				}
				//註記符號(value,符號)
				int diffTemp = 0;
				// Only "+" or "-" is accepted; "-" later negates the difference.
				String sign = rec.getD_SIGN();
				if("+".equals(sign)){
					diffTemp = 0;
				}else if("-".equals(sign)){
					diffTemp = 1;
				}else {
					err.add("行" + this.formatLineSeq(lineNum) + ":註記符號錯誤;註記符號=[" + sign  + "]");
					applicationNumberFlag = true;
				}
				//交換差額(value,符號)
				String changeValue = rec.getD_DIFF();
				if(StringTK.isNumeric(changeValue)) {
					// The difference is cut the same way as the amounts so the two can be
					// compared; e.g. presented 500, returned 200, diff "30000" with "+" gives 300
					// and passes.
					String temp = changeValue.substring(0,changeValue.length() -2);
					totalAmt = Long.parseLong(temp);
					if(0 != diffTemp) { //負號時乘上-1
						totalAmt*=-1;
					}
				}else {
					err.add("行" + this.formatLineSeq(lineNum) + ":交換差額格式錯誤;交換差額=[" + changeValue  + "]");
					applicationNumberFlag = true;
				}
				if(! applicationNumberFlag){
					//檢核交換差額
					if(totalAmt != (pAmt - rAmt)){
						err.add("行" + this.formatLineSeq(lineNum) + ":交換差額不相等;[" + pAmt + " - " + rAmt + "]<>[" + totalAmt  + "]");
					}
					//計算合計總結算金額
					totalChange += totalAmt;
				}
				
				if((err.size() - beforCnt) > 0){
					unImport++;
				}
				
				counter.count++;
				result.setUnImportCount(unImport);
			}
			// Checked after the loop, so a file ending without an EOF line reports this even when
			// every detail line was clean.
			if(endFlag == false  ) {
				err.add("找不到資料尾錄");
			}
			if(totalChange != 0){
				err.add("合計總結算金額不為 0; 總結算差額["+totalChange+"]");
			}
		
		}catch(IOException ioe){
			_logger.logError("檢核全檔退回錯誤;檔案["+ file.getAbsolutePath() +"]存取錯誤", ioe);
			err.add("檢核全檔退回錯誤;檔案["+ file.getName() +"]存取錯誤");
		}finally{
			FileIoTK.closeReader(br);
		}
		return err;
	}

	public List<String> parseTypeRCEXngFile(File file, DefaultImportResult result,  ProcessingCounter counter){
		
		boolean isBankImport = this._config.getImportSourceType() == IFileImportConfig.ImportSourceType.BANK_IMPORT;
		String selfTchGroup = this._config.getSelfTchGroup();
		
		
		List<String> err = new ArrayList<String>();
		Map<String, Integer> bgbkMap = new HashMap<String, Integer>();
		long totalChange = 0L;
		
		
		String today = DateConverter.getRocToday();
		
		boolean endFlag = false;
		int lineNum = 0;
		// Stays empty if the header is too short to parse, which makes the trailer's data code
		// mismatch as well.
		String headerCdata = "";
		String footerTotal = "";
		int unImport = 0;
		
		BufferedReader br = null;
		try{
			
			br = new BufferedReader(new FileReader(file));
			String Line = null;
			
			counter.count = 0;
			 
			while ((Line = br.readLine()) != null) {
				lineNum++;
				if (lineNum == 1){
					//首錄
					
					if(Line.length() != TypeRCEXngHeader.LENGTH){
						err.add("行" + this.formatLineSeq(lineNum) + ":首錄長度錯誤;[" + Line.length() + "]<>"+TypeRCEXngHeader.LENGTH);
						// A bad header length skips the remaining header checks, and the
						// transaction date is not set, but later lines are still read.
						continue;
					}
					
					TypeRCEXngHeader tHeader = new TypeRCEXngHeader(Line);
					headerCdata = tHeader.getCDATA();
					
					if(false == tHeader.getBOF().equals("BOF")){
						err.add("行" + formatLineSeq(lineNum) + ":首錄別錯誤;首錄別=["+tHeader.getBOF()+"]");
					}
					//交換日別 => 合法民國日期 && 是否為當日?
					if(false == DateConverter.isTwDateLegal(tHeader.getH_TDATE())) {
						err.add("行" + this.formatLineSeq(lineNum) + ":交換日格式錯誤;交換日=[" + tHeader.getH_TDATE()  + "]");
					}else {
						if(false == today.equals(tHeader.getH_TDATE())) {
							err.add("行" + this.formatLineSeq(lineNum) + ":交換日必須為當日;交換日=[" + tHeader.getH_TDATE()  + "]");
						}
					}
					// The first two characters of the sending unit are the group; only non-bank
					// imports check it here, returning at once with any header errors already
					// collected.
					String tchgrupCode = tHeader.getH_UNIT().substring(0,2);
					if(!isBankImport){
						if(false == _tchGpFinder.contains(tchgrupCode)){
							err.add("首錄傳送單位非合法之交換所群組別代號");
							return err;
						}
					}
					result.setTxDate(tHeader.getH_TDATE());
				}else{
					
					if(Line.length() >= 3 && Line.substring(0, 3).equals("EOF")){
						//尾錄
						if(Line.length() < MICRBaseFooter.LENGTH){
							err.add("行" + formatLineSeq(lineNum) + ":尾錄長度不足;");
						}else{
							MICRBaseFooter tFooter = new MICRBaseFooter(Line);
							if(false == headerCdata.equals(tFooter.getCDATA())){
								err.add("行" + formatLineSeq(lineNum) + ":尾錄資料代號和首錄不一致;首錄["+headerCdata+"]<>尾錄["+tFooter.getCDATA()+"]");
							}
							
							// Requires the trimmed count to be eight digits; otherwise footerTotal
							// stays empty and the count comparison after the loop adds a second
							// error.
							if( (tFooter.getTotalCnt().trim().length() == 8) 
									&& StringTK.isNumeric(tFooter.getTotalCnt())) {
								footerTotal = tFooter.getTotalCnt().trim();
							} else {
								err.add("行" + formatLineSeq(lineNum) + ":尾錄總筆數格式錯誤;");
							}
						}
						
						endFlag = true;
						break;
					}else{
						
						//明細錄
						int beforCnt = err.size();
						// The continue skips the shared unimported-count update at the bottom of
						// the loop, so it is done here.
						if(Line.length() != TypeRCEXngRecord.RECORD_LENGTH){
							err.add("行" + this.formatLineSeq(lineNum) + ":總長度錯誤;[" + Line.length() + "]<>"+TypeRCEXngRecord.RECORD_LENGTH);
							unImport++;
							result.setUnImportCount(unImport);
							continue;
						}
						TypeRCEXngRecord rec = new TypeRCEXngRecord(Line);
						//非合法之總行代號
						String bankId = rec.getD_BANKID();
						// Unlike the other two layouts, the bank ID is taken as the head-office ID
						// directly, with no branch conversion.
						if(!_bgbkAttrFinder.containsKey(bankId)){
							err.add("行" + this.formatLineSeq(lineNum) + ":非合法之總行代號;銀行代號=["+rec.getD_BANKID()+"]");
						}
						
						String bgbkId = rec.getD_BANKID();
						if(bgbkId != null){
							BankGroupMICRAttrFinder.BankGroupMICRAttr bgAttr = _bgbkAttrFinder.get(bgbkId);
							if(bgAttr != null){
								if("5".equals(bgAttr.bgbkAttr) || "6".equals(bgAttr.bgbkAttr)){
									err.add("行" + formatLineSeq(lineNum) + ":銀行代號=["+bgbkId+"]錯誤;不得為共用中心或票交分所代碼");
								}
							}
						}
						
						String tchGroupCode = rec.getTchGroup();
						if(false == _tchGpFinder.contains(tchGroupCode)){
							err.add("行" + formatLineSeq(lineNum) + ":交換所群組別;["+rec.getTchGroup() +"]非合法之交換所群組別代號");
						}
						
						//只能匯入本身群組別資料
						if(isBankImport){
							if(false == selfTchGroup.equals(tchGroupCode)){
								err.add("行" + formatLineSeq(lineNum) + ":非本交換所群組["+ selfTchGroup +"]資料;明細錄交換所群組["+tchGroupCode +"]");
							}
						}
						
						if(bgbkId != null){
							//檢查代號是否已存在(同一行只能有一筆)
							String chkKey = bgbkId + rec.getTchGroup();
							if(!bgbkMap.containsKey(chkKey)){
								bgbkMap.put(chkKey, lineNum);
							}else{
								int tempLine = bgbkMap.get(chkKey);
								err.add("行" + this.formatLineSeq(lineNum) + ":和第"+tempLine+"行資料屬於相同總行["+bgbkId+"]");
							}
						}
						
						boolean applicationNumberFlag = false;
						long totalPresentAmount = 0;
						long totalRepresentationAmount = 0;
						long totalAmount = 0;
						
						//提出總張數
						String pItem = rec.getD_SITEM();
						if(!StringTK.isNumeric(pItem)){
							err.add("行" + formatLineSeq(lineNum) + ":提出總張數格式錯誤;提出總張數=["+pItem+"]");
						}
						
						String pAmt = rec.getD_SAMT();
						if(StringTK.isNumeric(pAmt)){
							// Amounts are parsed whole here, without dropping the last two digits
							// as the header-less layout does.
							totalPresentAmount += Long.parseLong(pAmt);
						}else{
							err.add("行" + formatLineSeq(lineNum) + ":提出總金額格式錯誤;提出總金額=["+pAmt+"]");
							applicationNumberFlag = true;
						}
						
						//提回總張數
						pItem = rec.getD_RITEM();
						if(!StringTK.isNumeric(pItem)){
							err.add("行" + formatLineSeq(lineNum) + ":提回總張數格式錯誤;提出總張數=["+pItem+"]");
						}
						pAmt = rec.getD_RAMT();
						if(StringTK.isNumeric(pAmt)){
							totalRepresentationAmount += Long.parseLong(pAmt);
						}else{
							err.add("行" + formatLineSeq(lineNum) + ":提回總金額格式錯誤;提出總金額=["+pAmt+"]");
							applicationNumberFlag = true;
						}
						
						//註記符號(value,符號)
						int diffTemp = 0;//0為正號，1為負號
						String signTemp = rec.getD_SIGN();
						if("+".equals(signTemp)){
							diffTemp = 0;
						}else if("-".equals(signTemp)){
							diffTemp = 1;
						}else {
							err.add("行" + this.formatLineSeq(lineNum) + ":註記符號錯誤;註記符號=[" + signTemp  + "]");
							applicationNumberFlag = true;
						}
						//交換差額(value,符號)
						String changeValue = rec.getD_DIFF();
						if(StringTK.isNumeric(changeValue)) {
						    // A "-" sign negates the difference before it is compared with
						    // presented minus returned.
						    totalAmount = Long.parseLong(changeValue);
						    if(diffTemp == 1)
						    	totalAmount*=-1;
						}else {
							err.add("行" + this.formatLineSeq(lineNum)+":交換差額格式錯誤;交換差額=["+changeValue+"]");
							applicationNumberFlag = true;
						}
						if(! applicationNumberFlag){
							if(totalAmount != (totalPresentAmount - totalRepresentationAmount)){
								err.add("行"+this.formatLineSeq(lineNum)+":交換差額不相等;["+(totalPresentAmount - totalRepresentationAmount)+"]<>["+totalAmount+"]");
							}
							//計算合計總結算金額
							totalChange += totalAmount;
						}
						
						if((err.size() - beforCnt) > 0){
							unImport++;
						}
						
						counter.count++;
						
						
					}
				}
				// Updated after every header or detail line, so the result stays current even when
				// the loop leaves early.
				result.setUnImportCount(unImport);
			}
			if(endFlag == false  ) {
				err.add("找不到資料尾錄");
			}
			if(totalChange != 0){
				err.add("合計總結算金額不為 0; 總結算差額["+totalChange+"]");
			}
			
			if(!footerTotal.equals(StringTK.leftPad(Integer.toString(lineNum - 2), 8, "0"))){
				err.add("尾錄筆數與明細錄筆數不符"); 
			}
			
		}catch(IOException ioe){
			_logger.logError("檢核全檔退回錯誤;檔案["+ file.getAbsolutePath() +"]存取錯誤", ioe);
			err.add("檢核全檔退回錯誤;檔案["+ file.getName() +"]存取錯誤");
		}finally{
			FileIoTK.closeReader(br);
		}
		return err;

	}
	
	
	/**
	 * Parses the layout with a BOF header, detail records carrying one signed amount per head
	 * office, and an EOF trailer; the signed amounts must sum to zero.
	 */
	public List<String> parseTypeAccountingNetFile(File file, DefaultImportResult result,  ProcessingCounter counter){
		List<String> err = new ArrayList<String>();
		Map<String, Integer> bgbkMap = new HashMap<String, Integer>();
		long total = 0L;
		
		String today = DateConverter.getRocToday();
		
		boolean endFlag = false;
		int lineNum = 0;
		String headerCdata = "";
		String footerTotal = "";
		int unImport = 0;
		
		
		BufferedReader br = null;
		try{
			br = new BufferedReader(new FileReader(file));
			String Line = null;
			
			 
			counter.count = 0;//重置計數器
			
			while ((Line = br.readLine()) != null) {
				lineNum++;
				if(lineNum == 1){
					//首錄
					if(Line.length() != TypeAccountingNetHeader.LENGTH){
						// This header length error gives no actual length, unlike the other
						// layout; processing continues with an empty data code.
						err.add("行" + formatLineSeq(lineNum) + ":首錄長度錯誤");
						continue;
					}
					
					TypeAccountingNetHeader tHeader = new TypeAccountingNetHeader(Line);
					headerCdata = tHeader.getCDATA();
					
					if(false == tHeader.getBOF().equals("BOF")){
						err.add("行" + formatLineSeq(lineNum) + ":首錄別錯誤;首錄別=["+tHeader.getBOF()+"]");
					}
					//交換日別 => 合法民國日期 && 是否為當日?
					if(false == DateConverter.isTwDateLegal(tHeader.getTDATE())) {
						err.add("行" + this.formatLineSeq(lineNum) + ":交換日格式錯誤;交換日=[" + tHeader.getTDATE()  + "]");
					}else {
						if(false == today.equals(tHeader.getTDATE())) {
							err.add("行" + this.formatLineSeq(lineNum) + ":交換日必須為當日;交換日=[" + tHeader.getTDATE()  + "]");
						}
					}
					// The header's date becomes the transaction date even when it failed the
					// checks above.
					result.setTxDate(tHeader.getTDATE());
					
				}else{
					if(Line.length() >= 3 && Line.substring(0, 3).equals("EOF")){
						//尾錄
						if(Line.length() < MICRBaseFooter.LENGTH){
							err.add("行" + formatLineSeq(lineNum) + ":尾錄長度不足;");
						}else{
							MICRBaseFooter tFooter = new MICRBaseFooter(Line);
							if(false == headerCdata.equals(tFooter.getCDATA())){
								err.add("行" + formatLineSeq(lineNum) + ":尾錄資料代號和首錄不一致;首錄["+headerCdata+"]<>尾錄["+tFooter.getCDATA()+"]");
							}
							if( (tFooter.getTotalCnt().trim().length() == 8) 
									&& StringTK.isNumeric(tFooter.getTotalCnt())) {
								footerTotal = tFooter.getTotalCnt().trim();
							} else {
								err.add("行" + formatLineSeq(lineNum) + ":尾錄總筆數格式錯誤;");
							}
						}
						endFlag = true;
						break;
					}else{
						//明細錄
						int beforCnt = err.size();
						
						if(Line.length() != TypeAccountingNetRecord.RECORD_LENGTH){
							err.add("行" + this.formatLineSeq(lineNum) + ":總長度錯誤;[" + Line.length() + "]<>"+TypeAccountingNetRecord.RECORD_LENGTH);
							unImport++;
							result.setUnImportCount(unImport);
							continue;
						}
						
						TypeAccountingNetRecord rec = new TypeAccountingNetRecord(Line);
						
						String bankId = rec.getP_BANKID();
						
						String bgbkId = null;
						// First treats the bank ID as a head-office key and uses that entry's
						// head-office ID; only if that fails is it looked up as a branch ID.
						BankGroupMICRAttrFinder.BankGroupMICRAttr bgAttr = _bgbkAttrFinder.get(bankId);
						if(bgAttr != null){
							bgbkId = bgAttr.bgbkID;
						}
						
						if(bgbkId == null){
							//改由分行代號查總行代號
							bgbkId = _bgbkAttrFinder.findBgBkIDByBrBkID_eCheck(bankId);
						}
						if(bgbkId == null){
							err.add("行" + formatLineSeq(lineNum) + ":無法由銀行代號=["+bankId+"]轉換為總行代號;");
						}else{
							if(!_bgbkAttrFinder.containsKey(bgbkId)){
								err.add("行" + formatLineSeq(lineNum) + ":非合法之總行代號;銀行代號=["+bankId+"];"+
										":轉換後總行代號=["+bgbkId+"];");
							}else{
								BankGroupMICRAttrFinder.BankGroupMICRAttr bgbkAttr = _bgbkAttrFinder.get(bgbkId);
								if(bgbkAttr != null){
									if("5".equals(bgbkAttr.bgbkAttr) || "6".equals(bgbkAttr.bgbkAttr)){
										err.add("行" + formatLineSeq(lineNum) + ":銀行代號=["+bankId+"]錯誤;不得為共用中心或票交分所代碼");
									}
								}
							}
						}
						
						if(bgbkId != null){
							//檢查代號是否已存在(同一行只能有一筆)
							String chkKey = bgbkId;
							if(!bgbkMap.containsKey(chkKey)){
								bgbkMap.put(chkKey, lineNum);
							}else{
								int tempLine = bgbkMap.get(chkKey);
								err.add("行" + this.formatLineSeq(lineNum) + ":和第"+tempLine+"行資料屬於相同總行["+bgbkId+"]");
							}
						}
						
						boolean applicationNumberFlag = false;
						
						String pAmt = rec.getP_AMT();
						if(false == StringTK.isNumeric(pAmt)){
							err.add("行" + formatLineSeq(lineNum) + ":提出總金額格式錯誤;提出總金額=["+pAmt+"]");
							applicationNumberFlag = true;
						}
						
						//註記符號(value,符號)
						int diffTemp = 0;//0為正號，1為負號
						String signTemp = rec.getP_SIGN();
						if("+".equals(signTemp)){
							diffTemp = 0;
						}else if("-".equals(signTemp)){
							diffTemp = 1;
						}else {
							err.add("行" + this.formatLineSeq(lineNum) + ":註記符號錯誤;註記符號=[" + signTemp  + "]");
							applicationNumberFlag = true;
						}
						
						// Adds or subtracts only when both amount and sign parsed; e.g. +1000,
						// -600 and -400 net to zero and pass.
						if(! applicationNumberFlag){
							if(0 == diffTemp) {
								total += Long.parseLong(pAmt);
							}else {
								total -= Long.parseLong(pAmt);
							}
						}
						
						if((err.size() - beforCnt) > 0){
							unImport++;
						}
						
						counter.count++;
					}
				}
				result.setUnImportCount(unImport);
			}
			
			if(endFlag == false  ) {
				err.add("找不到資料尾錄");
			}
			
			// Same count rule as the other header layout: lines read minus the header and trailer,
			// padded to eight digits.
			if(!footerTotal.equals(StringTK.leftPad(Integer.toString(lineNum - 2), 8, "0"))){
				err.add("尾錄筆數與明細錄筆數不符"); 
			}
			
			if(total != 0){
				err.add("合計總結算金額不為 0; 總結算差額["+total+"]");
			}
			
		}catch(IOException ioe){
			_logger.logError("檢核全檔退回錯誤;檔案["+ file.getAbsolutePath() +"]存取錯誤", ioe);
			err.add("檢核全檔退回錯誤;檔案["+ file.getName() +"]存取錯誤");
		}finally{
			FileIoTK.closeReader(br);
		}
			
		return err;
	}
	
	/**
	 * Pads a line number to eight characters with zeros, e.g. 7 becomes 00000007; the trailer
	 * counts use the same padding.
	 */
	private String formatLineSeq(int lineSeq) {
		return StringTK.leftPad(Integer.toString(lineSeq), 8, "0");
	}


}
