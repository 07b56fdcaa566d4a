/*
 * Validates two kinds of 11-character numbers by check digit. Each checker first tests the length
 * with trailing whitespace stripped. It then builds a weighted sum over the first ten characters
 * and compares the result with the eleventh character. Any parse or lookup failure is logged and
 * gives false, as does a null or wrong-length input.
 */
package com.ibm.achr.iofile.ddaf.parsing;

import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;

import org.apache.commons.lang.StringUtils;

/**
 * 證號資訊
 */
public class UserNoRuleChecker {
	private Logger _logger = LoggerFactory.getLogger(this.getClass());

	/** 台水英文字元對照表，代碼為索引除以10的餘數 */
	private char[] charMapTaiWater = {'0', '1', '2', '3', '4',
			'5', '6', '7', '8', '9', 
			'0', 'A', 'B', 'C', 'D',
			'E', 'F', 'G', 'H', 'I', 
			'0','J','L','K','M',
			'N', 'O', 'P', 'Q', 'R',
			'0','U','V','W','S', 
			'T', 'X', 'Y', 'Z'};

	/**
	 * 台電電號檢核，第11碼為檢查碼
	 */
	public final boolean chkTaiPowerData(String oriData){
		boolean isOk = false;
		// Only the length test uses the stripped value; the digits are read from oriData itself.
		if(oriData != null && StringUtils.stripEnd(oriData,null).length() == 11){
			try {
				int tempNum=0,sum=0;
				// 奇數位乘2後各位數相加
				for(int i=0; i < 10; i += 2)
				{
					// Digits at indexes 0,2,4,6,8 are doubled and their digit sums are added, e.g.
					// 7 → 14 → 1+4 = 5. A non-digit throws NumberFormatException, which is caught
					// below.
					tempNum=Integer.parseInt(oriData.substring(i,i+1))*2;
					sum+=(tempNum/10 + tempNum%10 );
				}
				// 偶數位直接相加
				for(int i=1; i < 10; i += 2)
				{
					sum+=Integer.parseInt(oriData.substring(i,i+1));
				}
				 
				// Example: for 1234567890 the doubled digits give 23 and the others give 20, for a
				// total of 43. So the eleventh character must be '3'.
				String s=Integer.toString(sum%10);
				if(s.charAt(0) == oriData.charAt(10)){
					isOk=true;
				}
			} catch (Exception e) {
				_logger.logError("\u53f0\u96fb\u96fb\u865f[" + oriData +  "]\u6aa2\u6838\u7570\u5e38;", e);
				isOk = false;
			}
		}
		return isOk;
	}
	
	/**
	 * 台水水號檢核，前兩碼為英數字，第11碼為檢查碼(餘1時為K)
	 */
	public final boolean chkTaiWaterData(String oriData){
		boolean isOk = false;
		if(oriData != null && StringUtils.stripEnd(oriData,null).length() == 11){
			try {
				int checkNum = 0;
				// Upper-casing lets lowercase letters match the table.
				char c1 = oriData.toUpperCase().charAt(0);
				char c2 = oriData.toUpperCase().charAt(1);
				String upperData = oriData.toUpperCase();
				int int_C1 = getTaiWaterCharCode(c1);
				int int_C2 = getTaiWaterCharCode(c2);
				if(int_C1 == -1 || int_C2 == -1)
					throw new Exception("\u8f49\u63db\u82f1\u6587\u4ee3\u78bc\u5931\u6557");
				// Characters 2–9 are read as one 8-digit number, then split digit by digit below
				// with weights 3,4,10,9,8,7,6,5.
				checkNum	= Integer.parseInt(upperData.substring(2,10));

				// 各位數依權重 1,2,3,4,10,9,8,7,6,5 加總
				int tempNum = 0;
				tempNum = int_C1*1 + int_C2*2
						+ checkNum/10000000  *3;

				checkNum	=checkNum  % 10000000;
				tempNum		+= checkNum/1000000 * 4;
				checkNum	=checkNum  % 1000000;
				tempNum 	+= checkNum/100000 * 10;
				checkNum	=checkNum  % 100000;
				tempNum 	+= checkNum/10000 * 9;
				checkNum	=checkNum  % 10000;
				tempNum 	+= checkNum/1000 * 8;
				checkNum	=checkNum  % 1000;
				tempNum 	+= checkNum/100 * 7;
				checkNum	=checkNum  % 100;
				tempNum 	+= checkNum/10 * 6;
				checkNum	=checkNum  % 10;
				tempNum 	+= checkNum/1 * 5;

				// Remainder 0 needs '0' and remainder 1 needs 'K'; 2–10 need 11−r, which is always
				// a single digit 1–9. Example: A1000000008 gives 1·1 + 1·2 = 3, so the check digit
				// is 11 − 3 = 8.
				tempNum=tempNum%11;
				if(tempNum==0){
					if(upperData.charAt(10)=='0'){
						isOk=true;
					}
				}else if(tempNum==1){
					if(upperData.charAt(10)=='K'){
						isOk=true;
					}
				}else{
					String strCheckNum = Integer.toString(11-tempNum);
					char charCheckNum = strCheckNum.charAt(0);

					if(upperData.charAt(10) == charCheckNum){
						isOk = true;
					}
				}

			} catch (Exception e) {
				_logger.logError("\u53f0\u6c34\u6c34\u865f[" + oriData +  "]\u6aa2\u6838\u7570\u5e38;", e);
				isOk = false;
			}
		}
		return isOk;
	}


	/**
	 * 取得台水字元代碼，查無時回傳-1
	 * @param chkChar
	 * @return
	 */
	private int getTaiWaterCharCode(char chkChar){
		// Linear search; a -1 result makes chkTaiWaterData throw and return false.
		int rc = -1;
		for(int i=0; i < charMapTaiWater.length;i++){
			if(chkChar == charMapTaiWater[i]){
				rc = i%10;
				break;
			}
		}
		return rc;
	}
}
