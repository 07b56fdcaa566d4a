/*
 * Holds one file-backed configuration that ConfigureManager found by file name; callers pass it
 * back to ConfigureManager to edit or save that file.
 */
package com.ibm.achr.common.configure;

import java.net.URL;

import org.apache.commons.configuration.FileConfiguration;

public class ConfigureLinkage {

	private final FileConfiguration CONFIGURE;
	
	ConfigureLinkage(FileConfiguration configure) {
		this.CONFIGURE = configure;
	}
	
	FileConfiguration getConfigure() {
		return CONFIGURE;
	}

	/**
	 * 対象となるプロパティーファイルのURLを取得する。
	 * 
	 * @return プロパティーファイルのURL
	 */
	public URL getConfigureURL() {
		return CONFIGURE.getURL();
	}
	
}
