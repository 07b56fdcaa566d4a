/*
 * Loads the bundle named by the given class's simple name, but from this factory's package and
 * always in the zh_TW locale.
 */
package com.ibm.achr.swing.res;

import java.util.Locale;
import java.util.ResourceBundle;

public class ResourceBundleFactory {

	public static ResourceBundle getResourceBundle(Class clz) {
		String pkg = ResourceBundleFactory.class.getPackage().getName();
		return ResourceBundle.getBundle(pkg + "." + clz.getSimpleName(),
				new Locale("zh", "TW"));
	}
}
