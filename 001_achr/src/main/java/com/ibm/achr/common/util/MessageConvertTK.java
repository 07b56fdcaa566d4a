/*
 * Builds display messages by looking up the template "Message." plus the code in ConfigureManager
 * and filling it with MessageFormat.
 */
package com.ibm.achr.common.util;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.common.primitive.StringTK;

import java.text.MessageFormat;

public class MessageConvertTK {

	public static String getMessage(final String messageCode) {
		return getMessage(messageCode, new Object[] {});
	}

	public static String getMessage(final String messageCode, final Object[] args) {
		// A blank code returns the fixed SYS-E0001 text, and an undefined code returns SYS-E0002
		// with the code appended, so neither case throws.
		if (StringTK.isBlank(messageCode)) {
			return "SYS-E0001 : 未傳入訊息代號";
		}

		final String sourceMessage = ConfigureManager.getString("Message." + messageCode);

		// 當找不到此messageCode 的訊息定義
		if (StringTK.isBlank(sourceMessage)) {
			return "SYS-E0002 : 此代碼尚未定義, " + messageCode;
		}

		// For example, code ABC with template "Hello {0}" and args {"x"} yields "ABC : Hello x".
		return messageCode + " : " + MessageFormat.format(sourceMessage, args);
	}

}
