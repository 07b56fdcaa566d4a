/*
 * Read-only record for one transaction row, exposing its columns through the IACHTxRecord getters.
 * Its fields and constructor are package-private, so only classes in this package, such as the
 * N-type finder, fill it. Any field left unset reads back as null.
 */
package com.ibm.achr.iofile.ach1.finder;

import com.ibm.achr.iofile.ach1.entity.base.IACHTxRecord;

public class TxDataNAttr implements IACHTxRecord{

	String _sP_TYPE = null;
	String _sP_TXTYPE = null;
	String _sP_TXID = null;
	String _sP_SEQ = null;
	String _sP_PBANK = null;
	String _sP_PCLNO = null;
	String _sP_RBANK = null;
	String _sP_RCLNO = null;
	String _sP_AMT = null;	
	String _sP_RCODE = null;
	String _sP_SCHD = null;	
	String _sP_CID = null;
	String _sP_PID = null;
	String _sP_SID = null;
	String _sP_PDATE = null;
	String _sP_PSEQ = null;
	String _sP_PSCHD = null;
	String _sP_CNO = null;
	String _sP_NOTE = null;
	String _sP_FILLER = null;
	String _sP_TDATE = null;
	String _sProcState = null;

	TxDataNAttr(){};
	
	public String getP_TDATE() {
		return _sP_TDATE;
	}

	public String getP_TYPE() {
		return _sP_TYPE;
	}

	public String getP_TXTYPE() {
		return _sP_TXTYPE;
	}

	public String getP_TXID() {
		return _sP_TXID;
	}

	public String getP_SEQ() {
		return _sP_SEQ;
	}

	public String getP_PBANK() {
		return _sP_PBANK;
	}

	public String getP_PCLNO() {
		return _sP_PCLNO;
	}

	public String getP_RBANK() {
		return _sP_RBANK;
	}

	public String getP_RCLNO() {
		return _sP_RCLNO;
	}

	public String getP_AMT() {
		return _sP_AMT;
	}

	public String getP_RCODE() {
		return _sP_RCODE;
	}

	public String getP_SCHD() {
		return _sP_SCHD;
	}

	public String getP_CID() {
		return _sP_CID;
	}

	public String getP_PID() {
		return _sP_PID;
	}

	public String getP_SID() {
		return _sP_SID;
	}

	public String getP_PDATE() {
		return _sP_PDATE;
	}

	public String getP_PSEQ() {
		return _sP_PSEQ;
	}

	public String getP_PSCHD() {
		return _sP_PSCHD;
	}

	public String getP_CNO() {
		return _sP_CNO;
	}

	public String getP_NOTE() {
		return _sP_NOTE;
	}
	
	public String getP_FILLER() {
		return _sP_FILLER;
	}
	
	/**
	 * Encodes P_FILLER with the platform default charset and decodes at most its first 10 bytes. A
	 * 25-byte ASCII filler yields its first 10 characters, a shorter one comes back whole, and a
	 * null filler gives null.
	 */
	public String getP_MEMO() {
		String memo = null;
		if(_sP_FILLER != null) {
			byte[] fillerBytes = _sP_FILLER.getBytes();
			memo = new String(fillerBytes, 0, Math.min(10, fillerBytes.length));
		}
		return memo;
	}

	public String getProcState() {
		return _sProcState;
	}
}
