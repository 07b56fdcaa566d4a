package com.ibm.achr.iofile.rce.achrm01;

import com.ibm.achr.iofile.rce.entity.base.IRCETxRecord;

/**
 * ACHRM01-THE TREASURY CHECK RECONCILIATION FILE 
 * <p> RM01的数据记录文件的Record类<p>
 */
public class ACHRM01Record implements IRCETxRecord {
	private String line = null;
	/**
	 * Set by the caller rather than parsed from the line. getKey uses it and writes "null" if it
	 * is unset.
	 */
	public String txDate = null;

	/**
	 * 	CLNO	CHAR	9	
		CHTYPE	CHAR	2	02 for credit; 27 for debit
		CKNO	CHAR	7	
		AMT	CHAR	15	FORMAT: 12345678.90
		RRDT	CHAR	8	转帐日期
		RBYPE	CHAR	1	paying bank: N; receiving bank: R 
		PBANK	CHAR	9	
		RNO	CHAR	8	reference#
		RRES	CHAR	2	FOR RETURN CHECKS, THIS FIELD WILL INDICATE THE RETURN REASON 
		                                        FOR NON-RETURN CHECKS, THIS FIELD WILL BE EMPTY
		TYPE	CHAR	1	
		PID	CHAR	10	payee ID of any kind
		ID	CHAR	8	
		BRD	CHAR 	8	reserved by Bo. empty now
		RBANK	CHAR	9	receiving bank's ABA#
		PCLNO	CHAR	14	pure CLNO. RO BO will show this value in EPS
		OUCO	CHAR	2	OUC
		NMARK	CHAR	1	
		EMPTY	CHAR	6	
	Account number length為14（13 if account type D）and end at position 111.
	 */
	byte [] linebyte=null;
	public ACHRM01Record(String line) {
		// Offsets below are byte offsets in the platform default charset. A multi-byte character
		// shifts every later field. A line shorter than 120 bytes makes the later getters throw
		// IndexOutOfBoundsException.
		this.linebyte=line.getBytes();
	}

	public String getPR_CLNO() {
		return new String(linebyte,0,9);
	}

	public String getPR_CHTYPE() {
		return new String(linebyte,9,2);
	}

	public String getPR_CKNO() {
		return new String(linebyte,11,7);
	}

	public String getPR_AMT() {
		return new String(linebyte,18,15);
	}

	public String getPR_RRDT() {
		return new String(linebyte,33,8);
	}

	public String getPR_RBYPE() {
		return new String(linebyte,41,1);
	}

	public String getPR_PBANK() {
		return new String(linebyte,42,9);
	}

	public String getPR_RNO() {
		return new String(linebyte,51,8);
	}

	public String getPR_RRES() {
		return new String(linebyte,59,2);
	}

	public String getPR_TYPE() {
		return new String(linebyte,61,1);
	}

	public String getPR_PID() {
		return new String(linebyte,62,10);
	}

	public String getPR_ID() {
		return new String(linebyte,72,8);
	}

	public String getPR_BRD() {
		return new String(linebyte,80,8);
	}

	public String getPR_RBANK() {
		return new String(linebyte,88,9);
	}

	public String getPR_PCLNO() {
		return new String(linebyte,97,14);
	}

	public String getPR_OUCO() {
		return new String(linebyte,111,2);
	}

	public String getPR_NMARK() {
		return new String(linebyte,113,1);
	}

	public String getPR_FILLER() {
		return new String(linebyte,114,6);
	}
	


	/**
	 * 重复记录关键字<p>
	 * 转帐日期,客户凭证号,行号
	 */
	public String getKey() {
		// The key is txDate, the 7-byte CKNO and the 9-byte RBANK, joined by commas. Fields are
		// not trimmed, so padding spaces are part of the key.
		StringBuffer sb = new StringBuffer("");
		sb.append(txDate).append(",");
		sb.append(this.getPR_CKNO()).append(",");
		sb.append(this.getPR_RBANK());
		return sb.toString();
	}
}
