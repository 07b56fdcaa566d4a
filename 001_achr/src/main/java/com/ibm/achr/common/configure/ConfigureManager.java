package com.ibm.achr.common.configure;

import com.ibm.achr.common.primitive.NullTK;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.common.util.UnmodifiableIterator;

import java.io.File;
import java.io.OutputStream;
import java.io.Writer;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.apache.commons.configuration.AbstractConfiguration;
import org.apache.commons.configuration.CompositeConfiguration;
import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.ConfigurationFactory;
import org.apache.commons.configuration.ConfigurationUtils;
import org.apache.commons.configuration.ConversionException;
import org.apache.commons.configuration.FileConfiguration;

/**
 * Static facade over one composite configuration built from ACHR.ConfigureManager.xml when the
 * class loads. Every reader casts it to CompositeConfiguration, so the factory must produce one.
 */
public class ConfigureManager {
	/**
	 * <p>XMLベースの環境設定定義ファイル名。</p>
	 * <p>ConfigurationUtilsにより所在を検索する。</p>
	 */
	private static final String _CONFIG_FILE
			= "ACHR.ConfigureManager.xml";
	
	/**
	 * <p>指定されたファイルの各要素を区切る文字列を指定。<tt>.</tt>等。
	 * 文字列長1以外の区切り文字指定はなし。</p>
	 * <p>コマンドラインから「<tt>-DACHR.ConfigureManager.Delimiter=;</tt>」
	 * 等で「<tt>;</tt>」がDelimiterとしてシステムプロパティ指定すること。
	 * 指定がない場合には
	 * 「<tt>;</tt>」（セミコロン）を自動セットする。</p>
	 * 指定された文字列長が1以外の場合には例外。
	 */
	private static final String _DELIMITER_KEY
			= "ACHR.ConfigureManager.Delimiter";
	
	/** 環境設定用情報定義オブジェクト **/
	private static Configuration _Configure;

	/*
	 * static初期化
	 */
	static {
		// 環境設定ファイル初期化
		init();

		// Must run after init(), because reading the reload flag goes back through this class's
		// getters, which use _Configure.
		initReloadStrategy();
	}

	/**
	 * インスタンス生成禁止
	 */
	private ConfigureManager(){
		// do nothing
	}

	/**
	 * 環境設定ファイルの初期化
	 */
	private synchronized static void init() {
		// Any exception thrown here escapes the static initializer as ExceptionInInitializerError,
		// and later uses of the class fail with NoClassDefFoundError.
		try {
			// デリミタ文字取得、指定がなければ「;」
			String del = System.getProperty(_DELIMITER_KEY, ";");
			// Only one character is accepted: "," works, while ";;" or an empty value throws.
			if (del.length() != 1)
				// 無効文字指定例外
				throw new ConfigureRuntimeException(
						new IllegalArgumentException(
								"-D" + _DELIMITER_KEY + '=' + del));
			
			// デリミタ文字設定
			AbstractConfiguration.setDelimiter(del.charAt(0));

			// The delimiter is a static library setting applied before the factory loads, so list
			// values in every file are split with it.
			ConfigurationFactory factory = new ConfigurationFactory();
			// 環境設定ファイル指定
			factory.setConfigurationURL(
					ConfigurationUtils.locate(_CONFIG_FILE));
			// 環境設定ファイル生成
			_Configure = factory.getConfiguration();
		} catch(ConfigurationException ex) {
			// Only the message is kept; the ConfigurationException itself is not attached as the
			// cause.
			throw new ConfigureRuntimeException(ex.getMessage());
		}
	}

	/**
	 * リロード戦略を構築
	 */
	private static void initReloadStrategy() {
		if (ReloadStrategyPlanner.isReloadEnabled()) {
			// Runs during class loading, so a failed cast here also leaves the class unusable.
			ReloadStrategyPlanner.arrange(
					(CompositeConfiguration)_Configure);
		}
	}

	/**
	 * 特定の定義ファイルを参照するように切り替える。
	 * 
	 * <pre>
	 * 使用例：
	 * 　ConfigureManager.clearProperty(
	 * 　　ConfigureManager.locateConfigure(
	 * 　　　System.getProperty("user.home")
	 * 　　　+ "/.yenta/yenta.xml"), "p1");
	 * 　ConfigureManager.save(
	 * 　　ConfigureManager.locateConfigure(
	 * 　　　System.getProperty("user.home")
	 * 　　　+ "/.yenta/yenta.xml"));
	 * </pre>
	 * 
	 * @param resource 定義ファイル指定
	 * @return 対象リンケージ
	 */
	public static ConfigureLinkage locateConfigure(String resource) {
		// The resource must equal a member's file name exactly; see checkConfigure.
		FileConfiguration fc = checkConfigure(resource);
		
		return new ConfigureLinkage(fc);
	}
	
	/**
	 * 環境設定ファイルにキーとプロパティーを追加する。
	 * 
	 * @param linkage リンケージ
	 * @param key キー
	 * @param property プロパティー値
	 */
	public static void addProperty(
			ConfigureLinkage linkage,
			String key,
			Object property) {
		// A null linkage, empty key or null value is rejected before the file is touched.
		// addProperty appends to any existing values for the key.
		if (NullTK.isNull(linkage) || StringTK.isEmpty(key)
				|| NullTK.isNull(property))
			throw new ConfigureRuntimeException(
					new IllegalArgumentException());
		
		// Changes stay in memory until one of the save overloads is called.
		linkage.getConfigure().addProperty(key, property);
	}

	/**
	 * 環境設定ファイルにキーとプロパティーを設定する。
	 * 
	 * @param linkage リンケージ
	 * @param key キー
	 * @param property プロパティー値
	 */
	public static void setProperty(
				ConfigureLinkage linkage,
				String key,
				Object property) {
		if (NullTK.isNull(linkage) || StringTK.isEmpty(key)
				|| NullTK.isNull(property))
			throw new ConfigureRuntimeException(
					new IllegalArgumentException());
		
		// Unlike addProperty, this replaces all existing values for the key.
		linkage.getConfigure().setProperty(key, property);
	}

	/**
	 * 環境設定ファイルをクリアする。
	 * 
	 * @param linkage リンケージ
	 */
	public static void clear(ConfigureLinkage linkage) {
		if (NullTK.isNull(linkage))
			throw new ConfigureRuntimeException(
					new IllegalArgumentException());

		linkage.getConfigure().clear();
	}

	/**
	 * 環境設定ファイルから指定したキーをクリアする。
	 * 
	 * @param linkage リンケージ
	 * @param key キー
	 */
	public static void clearProperty(
				ConfigureLinkage linkage,
				String key) {
		if (NullTK.isNull(linkage) || StringTK.isEmpty(key))
			throw new ConfigureRuntimeException(
					new IllegalArgumentException());

		linkage.getConfigure().clearProperty(key);
	}

	/**
	 * 環境設定ファイルに変更を反映させる。
	 * @param linkage リンケージ
	 * @throws ConfigureBaseException
	 * @throws ConfigureRuntimeException 引数がNULL
	 */
	public static void save(ConfigureLinkage linkage)
			throws ConfigureBaseException {
		if (NullTK.isNull(linkage))
			throw new ConfigureRuntimeException(
					new IllegalArgumentException());

		try {
			// Writes back to the location the configuration was loaded from.
			linkage.getConfigure().save();
		} catch(ConfigurationException ex) {
			throw new ConfigureBaseException(ex.getMessage());
		}
	}

	/**
	 * 指定したファイルに内容を反映させる。
	 * 
	 * @param linkage リンケージ
	 * @param target 対象となるファイルのURL
	 * @throws ConfigureBaseException
	 */
	public static void save(ConfigureLinkage linkage, URL target)
			throws ConfigureBaseException {
		if (NullTK.isNull(linkage) || NullTK.isNull(target))
			throw new ConfigureRuntimeException(
					new IllegalArgumentException());

		try {
			linkage.getConfigure().save(target);
		} catch(ConfigurationException ex) {
			throw new ConfigureBaseException(ex.getMessage());
		}
	}

	/**
	 * 指定したファイルに内容を反映させる。
	 * 
	 * @param linkage リンケージ
	 * @param target 対象となるファイル
	 * @throws ConfigureBaseException
	 */
	public static void save(ConfigureLinkage linkage, File target)
			throws ConfigureBaseException {
		if (NullTK.isNull(linkage) || NullTK.isNull(target))
			throw new ConfigureRuntimeException(
					new IllegalArgumentException());

		try {
			linkage.getConfigure().save(target);
		} catch(ConfigurationException ex) {
			throw new ConfigureBaseException(ex.getMessage());
		}
	}

	/**
	 * 指定した出力ストリームに内容を反映させる。
	 * 
	 * @param linkage リンケージ
	 * @param target 対象となる出力ストリーム
	 * @throws ConfigureBaseException
	 */
	public static void save(ConfigureLinkage linkage, OutputStream target)
			throws ConfigureBaseException {
		// Uses the encoding of the linked file configuration.
		save(linkage, target, linkage.getConfigure().getEncoding());
	}

	/**
	 * 指定した出力ストリームに内容を反映させる。
	 * 
	 * @param linkage リンケージ
	 * @param target 対象となる出力ストリーム
	 * @param encoding 指定したエンコーディング
	 * @throws ConfigureBaseException
	 */
	public static void save(ConfigureLinkage linkage,
			OutputStream target, String encoding)
					throws ConfigureBaseException {
		if (NullTK.isNull(linkage) || NullTK.isNull(target))
			throw new ConfigureRuntimeException(
					new IllegalArgumentException());

		try {
			linkage.getConfigure().save(target, encoding);
		} catch(ConfigurationException ex) {
			throw new ConfigureBaseException(ex.getMessage());
		}
	}

	/**
	 * 指定したwriterに内容を反映する。
	 * 
	 * @param linkage リンケージ
	 * @param writer 対象となるライター
	 * @throws ConfigureBaseException
	 */
	public static void save(ConfigureLinkage linkage, Writer writer)
			throws ConfigureBaseException {
		if (NullTK.isNull(linkage) || NullTK.isNull(writer))
			throw new ConfigureRuntimeException(
					new IllegalArgumentException());

		try {
			linkage.getConfigure().save(writer);
		} catch(ConfigurationException ex) {
			throw new ConfigureBaseException(ex.getMessage());
		}
	}

	/**
	 * 対象となる環境設定ファイルがあるかチェックする。
	 * 
	 * @param resource 定義ファイル
	 * 
	 * @throws ConfigureRuntimeException
	 */
	private static FileConfiguration checkConfigure(String resource) {
		// Searches only the file-based members, in composite order, and returns the first whose
		// file name matches. An empty resource or no match throws.
		if (StringTK.isEmpty(resource))
			throw new ConfigureRuntimeException(
					new IllegalArgumentException());

		CompositeConfiguration comp = (CompositeConfiguration)_Configure;

		int count = comp.getNumberOfConfigurations();

		// コンフィグレーション検索
		for (int i = 0; i < count; i++) {
			if (comp.getConfiguration(i) instanceof FileConfiguration) {
				FileConfiguration fc = (FileConfiguration)comp.getConfiguration(i);
				// Exact, case-sensitive match on getFileName(); the same file named by a different
				// path does not match.
				if (!fc.getFileName().equals(resource))
					continue;

				return fc;
			}
		}

		throw new ConfigureRuntimeException(
				new IllegalArgumentException());		
	}
	
	/**
	 * 指定されたキーがあるかチェック
	 * @param key キー
	 * @return true:キーあり　false:キーなし
	 */
	public static boolean containsKey(String key) {
		// A key rejected by StringTK.isNull reports false instead of throwing.
		if (StringTK.isNull(key))
			return false;
		
		return ((CompositeConfiguration)_Configure)
                .containsKey(key);
	}

	/**
	 * 指定したキーのイテレータを取得する。
	 * 
	 * @param prefix 指定したキーのプレフィックス
	 * @return イテレータ
	 */
	public static Iterator getKeys(String prefix) {
		// A null prefix yields an empty iterator. Both paths are wrapped, so callers cannot remove
		// keys through the iterator.
		if (StringTK.isNull(prefix))
			return UnmodifiableIterator.decorate(
					new ArrayList().iterator());

		return UnmodifiableIterator.decorate(
				((CompositeConfiguration)_Configure).getKeys(prefix));
	}

	/**
	 * 設定したキーのイテレータを取得する。
	 * 
	 * @return イテレータ
	 */
	public static Iterator getKeys() {
		return UnmodifiableIterator.decorate(
				((CompositeConfiguration)_Configure).getKeys());
	}

	/**
	 * 指定したキーのリストを取得する。
	 * 
	 * @param key キー
	 * @return リスト
	 */
	public static List getList(String key) {
		if (StringTK.isNull(key))
			return Collections.unmodifiableList(new ArrayList());
		
		// Wrapped so callers cannot alter the list held by the configuration.
		return Collections.unmodifiableList(
				((CompositeConfiguration)_Configure).getList(key));
	}

	/**
	 * 指定したキーの文字列を配列を取得する。
	 * 
	 * @param key キー
	 * @return 配列
	 */
	public static String[] getStringArray(String key) {
		if (StringTK.isNull(key))
			return new String[0];

		return ((CompositeConfiguration)_Configure).
		                getStringArray(key);
	}

	/**
	 * プロパティー値を取得する。
	 * 
	 * @param key キー
	 * @return プロパティー値
	 */
	public static Object getProperty(String key) {
		// Never returns null. A null key or missing value yields a new Object each time, so
		// absence cannot be detected with null or equals.
		if (StringTK.isNull(key))
			return new Object();

		return (NullTK.isNull(((CompositeConfiguration)_Configure).getProperty(key)))
					? new Object()
					: ((CompositeConfiguration)_Configure).getProperty(key);
	}

	/**
	 * 指定したキーのBigDecimal値を取得する。
	 * プロパティーがなかった場合には、「-1」で返される。
	 * 
	 * @param key キー
	 * @return BigDecimal値
	 */
	public static BigDecimal getBigDecimal(String key) {
		// A missing key returns -1, which cannot be told apart from a configured -1; use
		// containsKey when that matters.
		return getBigDecimal(key, BigDecimal.valueOf(-1));
	}

	/**
	 * 指定したキーのBigDecimal値を取得する。
	 * プロパティーがなかった場合には、指定したデフォルト値が返される。
	 * 
	 * @param key キー
	 * @param defaultValue デフォルト値
	 * @return BigDecimal値
	 */
	public static BigDecimal getBigDecimal(String key,
			BigDecimal defaultValue) {
		if (StringTK.isNull(key))
			return defaultValue;
		
		try {
			// A value that cannot be converted, such as "abc", throws an unchecked exception
			// instead of returning the default.
			return _Configure.getBigDecimal(key, defaultValue);
		} catch(ConversionException ex) {
			throw new ConfigureRuntimeException(ex.getMessage());
		}
	}

	/**
	 * 指定したキーのBigInteger値を取得する。
	 * プロパティーがなかった場合には、「-1」で返される。
	 * 
	 * @param key キー
	 * @return BigInteger値
	 */
	public static BigInteger getBigInteger(String key) {
		return getBigInteger(key, BigInteger.valueOf(-1));
	}

	/**
	 * 指定したキーのBigInteger値を取得する。
	 * プロパティーがなかった場合には、指定したデフォルト値が返される。
	 * 
	 * @param key キー
	 * @param defaultValue デフォルト値
	 * @return BigInteger値
	 */
	public static BigInteger getBigInteger(String key,
			BigInteger defaultValue) {
		if (StringTK.isNull(key))
			return defaultValue;
		
		try {
			return _Configure.getBigInteger(key, defaultValue);
		} catch(ConversionException ex) {
			throw new ConfigureRuntimeException(ex.getMessage());
		}
	}

	/**
	 * 指定したキーのboolean値を取得する。
	 * プロパティーがなかった場合には、「false」で返される。
	 * 
	 * @param key キー
	 * @return boolean値
	 */
	public static boolean getBoolean(String key) {
		// A missing key gives false, the same as a configured false.
		return getBoolean(key, Boolean.FALSE);
	}

	/**
	 * 指定したキーのboolean値を取得する。
	 * プロパティーがなかった場合には、指定したデフォルト値が返される。
	 * 
	 * @param key キー
	 * @param defaultValue デフォルト値
	 * @return boolean値
	 */
	public static boolean getBoolean(String key,
			Boolean defaultValue) {
		if (StringTK.isNull(key))
			return defaultValue.booleanValue();

		try {
			return _Configure.getBoolean(key, defaultValue);
		} catch(ConversionException ex) {
			throw new ConfigureRuntimeException(ex.getMessage());
		}
	}

	/**
	 * 指定したキーのプロパティー値を取得する。
	 * プロパティーがなかった場合には、空のプロパティーが返される。
	 * 
	 * @param key キー
	 * @return プロパティー値
	 */
	public static Properties getProperties(String key) {
		if (StringTK.isNull(key))
			return new Properties();

		try {
			return _Configure.getProperties(key);
		} catch(ConversionException ex) {
			throw new ConfigureRuntimeException(ex.getMessage());
		}
	}

	/**
	 * 指定したキーの文字列を取得する。
	 * プロパティーがなかった場合には、空文字列が返される。
	 * 
	 * @param key キー
	 * @return 文字列
	 */
	public static String getString(String key) {
		// A missing key returns an empty string; use containsKey to tell it from a configured
		// empty value.
		return getString(key, "");
	}

	/**
	 * 指定したキーの文字列を取得する。
	 * プロパティーがなかった場合には、指定したデフォルト値が返される。
	 * 
	 * @param key キー
	 * @param defaultValue デフォルト値
	 * @return 文字列
	 */
	public static String getString(String key,
			String defaultValue) {
		if (StringTK.isNull(key))
			return defaultValue;

		try {
			return _Configure.getString(key, defaultValue);
		} catch(ConversionException ex) {
			throw new ConfigureRuntimeException(ex.getMessage());
		}
	}

}
