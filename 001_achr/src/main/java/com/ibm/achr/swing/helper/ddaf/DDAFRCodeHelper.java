/*
 * Opens the shared reply code lookup unchanged, passing the sub-application straight to
 * ReplyCodeHelper.
 */
package com.ibm.achr.swing.helper.ddaf;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.swing.helper.ReplyCodeHelper;

/**
 * 查詢 回覆代碼 查詢對話盒
 */
public class DDAFRCodeHelper extends ReplyCodeHelper {

	public DDAFRCodeHelper(SubAPBase subAP) {
		super(subAP);
	}

}
