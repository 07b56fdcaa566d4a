/*
 * Serves as the DDA module's reply-code lookup, unchanged from ReplyCodeHelper apart from passing
 * the sub-application on.
 */
package com.ibm.achr.swing.helper.dda;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.swing.helper.ReplyCodeHelper;

public class DDARCodeHelper extends ReplyCodeHelper {
	public DDARCodeHelper(SubAPBase subAP){
		super(subAP);
	}
}//end class DDARCodeHelper
