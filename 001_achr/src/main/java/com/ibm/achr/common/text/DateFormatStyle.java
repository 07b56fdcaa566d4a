/*
 * Looks up date format patterns by style code from properties that ConfigureManager loads when the
 * class is initialised; a null code is rejected, and a code missing from the cache triggers one
 * reload before a TextRuntimeException is thrown.
 */
package com.ibm.achr.common.text;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.common.primitive.NullTK;

import java.util.Properties;

public class DateFormatStyle {
	private static final String _FORMAT_STYLE_PATH = "FormatStgy.DateFormat.Style";
	private static Properties _Cache = null;
	static {
		init();
	}

	private DateFormatStyle() {
	}

	private static synchronized void init() {
		_Cache = ConfigureManager.getProperties(_FORMAT_STYLE_PATH);
	}

	private static void checkStyleCode(String styleCode) {
		NullTK.checkNull(styleCode, new TextRuntimeException(new NullPointerException(styleCode)));
		if (!_Cache.containsKey(styleCode)) {
			// Reloading lets style codes added to the configuration after class loading be found;
			// the lookup is tried once more, then the code is reported as unknown.
			init();
			if (!_Cache.containsKey(styleCode)) {
				String message = new StringBuffer().append(DateFormatStyle.class.getName()).append(": 日期格式化樣版定義檔查無對應之樣版代碼[styleCode=").append(
						styleCode).append("]").toString();
				throw new TextRuntimeException(message);
			}
		}
	}

	public static String getStyle(String styleCode) {
		checkStyleCode(styleCode);
		return _Cache.getProperty(styleCode);
	}
}
