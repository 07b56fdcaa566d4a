/*
 * Reads a properties file once, from the path stored under the configuration key
 * System.Properties, and keeps it in a static field. The getters and setProperty call load first,
 * so the first use triggers the read and later file changes are not seen. setProperty changes only
 * memory until store writes the cached values back to the same path.
 */
package com.ibm.achr.common.configure;

import com.ibm.achr.common.primitive.NullTK;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * システムプロパティーズファイルにアクセス
 *
 */
public class PropertiesManager {
	
	/** システムプロパティーズファイル設定用キー **/
	private final static String KEY_PROP_FILE = "System.Properties";
	
	/** プロパティーズ **/
	private static Properties _props= null;
	
	/**
	 * プロパティーファイルの値を取得する。
	 * @param key プロパティーファイルのキー
	 * @return プロパティーファイルの値
	 */
	public static String getProperty(String key) {
		try {
			load();
			
			return _props.getProperty(key);
			
		} catch (Exception e) {
			// Any load failure, including a missing path setting, yields null rather than an
			// exception.
			return null;
		}
	}
	
	/**
	 * プロパティーファイルの値を取得する。
	 * @param key プロパティーファイルのキー
	 * @param defaltValue 値が設定されていなかった場合のデフォルト値
	 * @return プロパティーファイルの値、未設定の場合はデフォルト値を返す
	 */
	public static String getProperty(String key, String defaltValue) {
		try {
			load();
			
			return _props.getProperty(key, defaltValue);
			
		} catch (Exception e) {
			// On a load failure the caller's default is returned, just as for a key that is absent
			// from the file.
			return defaltValue;
		}
	}
	
	/**
	 * プロパティーファイルの値を設定する。
	 * @param key プロパティーファイルのキー
	 * @param value プロパティーファイルの値
	 */
	public static void setProperty(String key, String value) {
		try {
			load();
			_props.setProperty(key, value);
		} catch (Exception e) {
			// If load fails, or the key or value is null, the error is only printed and nothing is
			// set.
			e.printStackTrace();
		}		
	}
	
	/**
	 * プロパティーファイルを読み込む。
	 * @throws IOException ストリームのクローズに失敗
	 * @throws ConfigureBaseException プロパティーファイルの読込に失敗
	 */
	public static void load() throws IOException, ConfigureBaseException {
		InputStream is = null;
		try {
			if (NullTK.isNull(_props)) {
				//configureから値を読みだしてnewする。
				String keyFile = ConfigureManager.getString(KEY_PROP_FILE);
				is = new FileInputStream(new File(keyFile));

				Properties props = new Properties();

				props.load(is);
				// Assigned only after a full read, so a failed load leaves the field null and the
				// next call tries again.
				_props = props;
			}
		} catch (Exception e) {
			throw new ConfigureBaseException(e.getMessage());
		} finally {
			if (!NullTK.isNull(is)) {
				is.close();
			}
		}
	}
	
	/**
	 * 読み込み済みのプロパティーをプロパティーファイルに保存する。
	 * @throws IOException ストリームのクローズに失敗
	 * @throws ConfigureBaseException プロパティーファイルの保存に失敗
	 */
	public static void store() throws IOException, ConfigureBaseException {
		OutputStream os = null;
		try {
			// Calling store before any successful load does nothing and leaves the file untouched.
			if (!NullTK.isNull(_props)) {
				//configureからファイル名を読みだして出力する。
				String keyFile = ConfigureManager.getString(KEY_PROP_FILE);
				os = new FileOutputStream(new File(keyFile));
				_props.store(os, null);
			}
		} catch (Exception e) {
			throw new ConfigureBaseException(e.getMessage());
		} finally {
			if (!NullTK.isNull(os)) {
				os.close();
			}
		}
	}

}
