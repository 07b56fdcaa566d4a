/*
 * Reads one 220-byte ACHP04 detail line as fixed byte slices. The constructor encodes the line
 * once with the platform default charset, and each getter decodes its own range from that array on
 * every call. The last field ends at 154+66=220, so a shorter line makes the later getters throw
 * IndexOutOfBoundsException.
 */
package com.ibm.achr.iofile.ddaf.achp04;

import com.ibm.achr.iofile.ddaf.entity.base.IDDAFTxRecordEx;

public class ACHP04Record implements IDDAFTxRecordEx {

	byte[] linebyte = null; 
	
	public ACHP04Record(String line){
		linebyte = line.getBytes();
	}
	
	/**
	 * One byte; ACHP04Format defines the values N and R for it.
	 */
	public String getCP_TYPE(){//類別
		return new String(linebyte,0,1);
	}
	
	public String getCP_SEQ(){//交易序號
		return new String(linebyte,1,6);
	}
	
	public String getCP_CID(){//付款人統編
		return new String(linebyte,7,10);
	}
	
	public String getCP_PBANK(){//付款行
		return new String(linebyte,17,7);
	}
	
	public String getCP_DATE(){//到期日
		return new String(linebyte,24,8);
	}
	
	public String getCP_TIX(){//期次
		return new String(linebyte,32,3);
	}

	public String getCP_CURTYPE(){//幣別
		return new String(linebyte,35,3);
	}
	
	public String getCP_RBANK(){
		return new String(linebyte,38,7);
	}

	/**
	 * The width of 16 here matches LEN_CP_RCLNO, which ACHP04FormatChecker.paddingCpRclNo pads to.
	 */
	public String getCP_RCLNO(){
		return new String(linebyte,45,16);
	}

	public String getCP_RID(){
		return new String(linebyte,61,10);
	}

	public String getCP_USERNO(){
		return new String(linebyte,71,20);
	}

	public String getCP_ADMARK(){
		return new String(linebyte,91,1);
	}

	public String getCP_NOTE(){
		return new String(linebyte,92,20);
	}

	public String getCP_ENDDATE(){
		return new String(linebyte,112,8);
	}

	public String getCP_RCODE(){
		return new String(linebyte,120,1);
	}

	public String getCP_NAT(){
		return new String(linebyte,121,3);
	}

	public String getCP_BIC(){
		return new String(linebyte,124,11);
	}

	public String getCP_LIMIT_CUR(){
		return new String(linebyte,135,3);
	}

	/**
	 * 16 bytes, the same width that paddingCpLimitAmt pads to.
	 */
	public String getCP_LIMIT_AMT(){
		return new String(linebyte,138,16);
	}

	public String getCP_FILLER(){
		return new String(linebyte,154,66);
	}

	/**
	 * Joins sequence, payer ID, due date, paying bank and type with commas, untrimmed; for
	 * single-byte text that is 6+10+8+7+1 field characters plus 4 commas, 36 in all. Two lines
	 * that differ only in other fields give the same key.
	 */
	public String getKey(){
		StringBuffer sb = new StringBuffer("");
		sb.append(getCP_SEQ()).append(",");
		sb.append(getCP_CID()).append(",");
		sb.append(getCP_DATE()).append(",");
		sb.append(getCP_PBANK()).append(",");
		sb.append(getCP_TYPE());
		return sb.toString();
	}
}
