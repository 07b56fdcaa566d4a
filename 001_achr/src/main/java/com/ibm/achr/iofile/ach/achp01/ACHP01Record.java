package com.ibm.achr.iofile.ach.achp01;

import com.ibm.achr.iofile.ach.entity.base.IACHTxRecord;

/**
 * ACHP01 Tx Record.<br>
 * 將每個欄位獨立，分成每個方法由外部註冊中心電文取得解析之值
 * @see ACHP01Format
 */
public class ACHP01Record implements IACHTxRecord{
	public String txDate = null;
	byte[] linebyte = null;
	
	/**
	 * Constructor, keeps the line as bytes
	 * @param line
	 */
	public ACHP01Record(String line){
		// Getters read byte offsets in the default charset. On a line under 160 bytes, getters
		// past its end throw IndexOutOfBoundsException.
		linebyte = line.getBytes();
	}

	/**
	 * 傳送種類
	 * @return
	 */
	public String getP_TYPE(){		
		return new String(linebyte,0,1);
	}
	
	public String getP_TXTYPE(){
		return new String(linebyte,1,2);
	}
	
	/**
	 * P_TXID
	 * @return
	 */
	public String getP_TXID(){
		return new String(linebyte,3,3);
	}

	/**
	 * 回傳序號
	 * P_TYPE= "R" 時為退票原交易的原傳輸序號
	 * 退票回存帳務時為原交易序號
	 * @return
	 */
	public String getP_SEQ(){
		return new String(linebyte,6,6);
	}

	/**
	 * 付款行代碼
	 * @return
	 */
	public String getP_PBANK(){
		return new String(linebyte,12,7);
	}

	/**
	 * 付款人帳號
	 * @return
	 */
	public String getP_PCLNO(){
		return new String(linebyte,19,14);
	}
	
	/**
	 * 收款行代碼
	 * @return
	 */
	public String getP_RBANK(){
		return new String(linebyte,33,7);
	}

	/**
	 * 收款人帳號
	 * @return
	 */
	public String getP_RCLNO(){
		return new String(linebyte,40,14);
	}
			

	/**
	 * 交易金額
	 * 最後一個Byte，右靠左補 0，最後一碼為正負號，
	 * 加為正，2 表示負，小數點為分，無小數點
	 * @return
	 */
	public String getP_AMT(){
		// Spans bytes 54-63 and ends at ACHP01Format.AMT_FIELD_LAST_BYTE_AT (54 + 10 = 64). The
		// text is returned raw and is not parsed.
		return new String(linebyte,54,10);
	}
	
	/**
	 * 轉錄退票代碼
	 * @return
	 */
	public String getP_RCODE(){
		return new String(linebyte,64,2);
	}
	
	/**
	 * P_SCHD (1 byte)
	 * @return
	 */
	public String getP_SCHD(){
		return new String(linebyte,66,1);
	}
	
	/**
	 * 付款人統一編號
	 * @return
	 */
	public String getP_CID(){
		return new String(linebyte,67,10);
	}

	/**
	 * 收款人統一編號
	 * @return
	 */
	public String getP_PID(){
		return new String(linebyte,77,10);
	}

	/**
	 * 付款代號
	 * @return
	 */
	public String getP_SID(){
		return new String(linebyte,87,6);
	}

	
	/**
	 * 原交易日期
	 * @return
	 */
	public String getP_PDATE(){
		return new String(linebyte,93,8);
	}

	/**
	 * 退票清算序號
	 * @return
	 */
	public String getP_PSEQ(){
		return new String(linebyte,101,6);
	}
		
	/**
	 * P_PSCHD (1 byte)
	 * @return
	 */
	public String getP_PSCHD(){
		return new String(linebyte,107,1);
	}

	/**
	 * 扣款帳號
	 * @return
	 */
	public String getP_CNO(){
		return new String(linebyte,108,20);
	}


	/**
	 * Note
	 * @return
	 */
	public String getP_NOTE(){
		return new String(linebyte,128,20);
	}
	/**
	 * Filler
	 * @return
	 */
	public String getP_FILLER(){
		// Filler is bytes 148-159; getP_MEMO reads the first 10 of these same bytes.
		return new String(linebyte,148,12);
	}

	/**
	 * MEMO
	 * @return
	 */
	public String getP_MEMO(){
		return new String(linebyte,148,10);
	}
	
	/** {@inheritDoc} */
	public String getKey() {
		// txDate, P_TYPE, P_SEQ, P_PBANK, P_CID
		StringBuffer sbKey = new StringBuffer("");		
		// txDate is prefixed only when set, so the same line yields a different key before and
		// after txDate is assigned.
		if (this.txDate!=null){
			sbKey.append(this.txDate).append(",");
		}
		sbKey.append(getP_TYPE()).append(",");
		sbKey.append(getP_SEQ()).append(",");
		sbKey.append(getP_PBANK()).append(",");
		sbKey.append(getP_CID());
		return sbKey.toString();
	}


	/**
	 * 退票匹配原交易KEY
	 * @return
	 */
	public String getRelateNKeyOfRCase(){
		
		// Only "R" records get a key; every other P_TYPE returns null.
		if (!ACHP01Format.P_TYPE_R.equals(getP_TYPE())) return null;
		
		StringBuffer str = new StringBuffer("");
		// The key joins PDATE, "N", PSCHD, PSEQ, RBANK and CID with commas. Changing the order or
		// the separator changes every key produced.
		str.append(getP_PDATE()).append(",");
		str.append(ACHP01Format.P_TYPE_N).append(",");
		str.append(getP_PSCHD()).append(",");
		str.append(getP_PSEQ()).append(",");
		str.append(getP_RBANK()).append(",");
		str.append(getP_CID());
		
		return str.toString();
	}
	
	
}
