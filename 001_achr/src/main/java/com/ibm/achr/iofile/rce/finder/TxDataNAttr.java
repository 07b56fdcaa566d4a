/*
 * Holds one DDA_TXDATA_N row, exposed through the IDDATxRecord getters plus getProcState. Fields
 * and constructor are package-private, so only code in this package, such as RelateTxDataNFinder,
 * creates and fills it. Outside code reads the values only through the getters.
 */
package com.ibm.achr.iofile.rce.finder;

import com.ibm.achr.iofile.dda.entity.base.IDDATxRecord;

/**
 * 查表取得的交易資料物件
 */
public class TxDataNAttr implements IDDATxRecord {

    /*屬性區*/
	String _sCP_ADMARK = null;
	String _sCP_CID    = null;
	String _sCP_DATE   = null;
	String _sCP_FILLER = null;
	String _sCP_NOTE   = null;
	String _sCP_PBANK  = null;
	String _sCP_RBANK  = null;
	String _sCP_RCLNO  = null;
	String _sCP_RCODE  = null;
	String _sCP_RID    = null;
	String _sCP_SEQ    = null;
	String _sCP_TIX    = null;
	String _sCP_TYPE   = null;
	String _sCP_USERNO = null;	
	/**
	 * PROC_STATE column value. It is not part of IDDATxRecord, so callers reach it only through
	 * getProcState on this concrete type.
	 */
	String _sProcState = null;

    /*建構子*/
	TxDataNAttr() { }

    /*取得方法區*/
    @Override
    public String getCP_ADMARK() {
        // Each getter returns the column value as read, which is null when the column was null or
        // the field was never set.
        return _sCP_ADMARK;
    }

    @Override
    public String getCP_CID() {
        return _sCP_CID;
    }

    @Override
    public String getCP_DATE() {
        return _sCP_DATE;
    }

    @Override
	public String getCP_FILLER() {
		return _sCP_FILLER;
	}

    @Override
    public String getCP_NOTE() {
        return _sCP_NOTE;
    }

    @Override
	public String getCP_PBANK() {
		return _sCP_PBANK;
	}

    @Override
	public String getCP_RBANK() {
		return _sCP_RBANK;
	}

    @Override
	public String getCP_RCLNO() {
		return _sCP_RCLNO;
	}	

    @Override
    public String getCP_RCODE() {
        return _sCP_RCODE;
    }

    @Override
	public String getCP_RID() {
		return _sCP_RID;
	}

    @Override
    public String getCP_SEQ() {
        return _sCP_SEQ;
    }

    @Override
    public String getCP_TIX() {
        return _sCP_TIX;
    }

    @Override
    public String getCP_TYPE() {
        return _sCP_TYPE;
    }

    @Override
    public String getCP_USERNO() {
        return _sCP_USERNO;
    }

    public String getProcState() {
        return _sProcState;
    }
}
