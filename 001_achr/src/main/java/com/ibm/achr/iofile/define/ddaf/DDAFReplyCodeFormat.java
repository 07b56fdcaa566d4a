/*
 * Lays out the 47-byte reply-code record: a 1-byte code, a 40-byte description and six 1-byte
 * flags.
 */
package com.ibm.achr.iofile.define.ddaf;

import com.ibm.achr.iofile.base.DataColumn;
import com.ibm.achr.iofile.base.DataRow;

public class DDAFReplyCodeFormat extends DataRow {
	
	private static final int ROW_LENGTH = 47;

	public final static String REPLY_CODE	= "REPLY_CODE";	// 1  
	public final static String REPLY_DESC	= "REPLY_DESC";	// 40  中文名稱*
	public final static String ALLOW_A		= "ALLOW_A"; 	// 1  (同分支機構控制檔中回應代碼允許交易作業)
	public final static String ALLOW_D		= "ALLOW_D"; 	// 1  (同分支機構控制檔中回應代碼允許交易作業)
	public final static String ALLOW_O		= "ALLOW_O"; 	// 1  (同分支機構控制檔中回應代碼允許交易作業)
	public final static String ALLOW_H		= "ALLOW_H"; 	// 1  (同分支機構控制檔中回應代碼允許交易作業)
	public final static String ALLOW_E		= "ALLOW_E"; 	// 1  (同分支機構控制檔中回應代碼允許交易作業)
	public final static String ALLOW_M		= "ALLOW_M"; 	// 1  (同分支機構控制檔中回應代碼允許交易作業)
	 
	public DDAFReplyCodeFormat() {
		super(ROW_LENGTH);
	}
	
	public DDAFReplyCodeFormat(byte[] b) {
		super(b);
	}
	
	@Override
	protected void setDefinition() {
		// The code and description fill bytes 0–40. The six ALLOW_ columns follow at 41 through
		// 46, one byte each, in the order A, D, O, H, E, M, which ends the row at 47.
		addColumn(new DataColumn(REPLY_CODE,  "X", 0,  1,  " "));
		addColumn(new DataColumn(REPLY_DESC,  "X", 1,  40, " "));
		// Each flag is a separate one-character text column defaulting to a space, so every flag
		// in a blank row is blank. Read each flag through its constant, not by position.
		addColumn(new DataColumn(ALLOW_A,  	  "X", 41, 1,  " "));
		addColumn(new DataColumn(ALLOW_D,  	  "X", 42, 1,  " "));
		addColumn(new DataColumn(ALLOW_O,  	  "X", 43, 1,  " "));
		addColumn(new DataColumn(ALLOW_H,  	  "X", 44, 1,  " "));
		addColumn(new DataColumn(ALLOW_E,  	  "X", 45, 1,  " "));
		addColumn(new DataColumn(ALLOW_M,  	  "X", 46, 1,  " "));
	}
}
