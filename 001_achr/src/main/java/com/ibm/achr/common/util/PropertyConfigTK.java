/*
 * Writes single properties through PropertiesManager and stores them right away.
 */
package com.ibm.achr.common.util;

import com.ibm.achr.common.configure.ConfigureBaseException;
import com.ibm.achr.common.configure.PropertiesManager;

import java.io.IOException;

public class PropertyConfigTK {

	public static void createDefault(String key, String defaultVAlue) {
		if (key == null) {
			return;
		}

		// Leaves an existing value untouched, and stores a null default as the empty string.
		if (PropertiesManager.getProperty(key) != null) {
			return;
		}
		PropertiesManager.setProperty(key, defaultVAlue == null ? "" : defaultVAlue);
		try {
			// Store failures are printed rather than rethrown, so callers get no signal that the
			// write did not persist.
			PropertiesManager.store();
		} catch (ConfigureBaseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void save(String key, String value) {
		if (key == null) {
			return;
		}
		// Ignores a null key or value without writing anything.
		if (value == null) {
			return;
		}
		PropertiesManager.setProperty(key, value);
		try {
			PropertiesManager.store();
		} catch (ConfigureBaseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

}
