/*
 * Called from ConfigureManager's static initializer, after the composite configuration is built,
 * to add file-change reloading to chosen files. isReloadEnabled reads the ReloadStgy enabled
 * attribute. extractReloadFiles maps each listed file name to its refresh delay. arrange walks the
 * composite's members and gives each file configuration whose name is in that map a
 * FileChangedReloadingStrategy with that delay.
 */
package com.ibm.achr.common.configure;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.configuration.CompositeConfiguration;
import org.apache.commons.configuration.FileConfiguration;
import org.apache.commons.configuration.reloading.FileChangedReloadingStrategy;

class ReloadStrategyPlanner {

	/** リロード戦略フラグ **/
	private static final String _RELOAD_STRATEGY_ENABLED
			= "ReloadStgy[@enabled]";

	/** ファイル名 **/
	private static final String _FILE_NAME_PATH
			= "ReloadStgy.Files.File[@name]";
	
	/** リロード監視間隔 **/
	private static final String _FILE_REFRESH_DELAY_PATH
			= "ReloadStgy.Files.File[@refreshDelay]";
	
	/**
	 * リロード戦略をとるかどうか。
	 * 
	 * @return true:とる false:とらない
	 */
	static boolean isReloadEnabled() {
		// A missing enabled attribute keeps reloading off; otherwise its boolean value decides.
		if (ConfigureManager.containsKey(_RELOAD_STRATEGY_ENABLED))
			return ConfigureManager.getBoolean(_RELOAD_STRATEGY_ENABLED);
		
		return false;
	}
	
	/**
	 * リロード対象ファイルにリロード戦略を設定する
	 * 
	 * @param comp 環境設定ファイルコレクション
	 */
	static void arrange(CompositeConfiguration comp) {
		// リロード対象ファイル抽出
		Map refFiles = extractReloadFiles();
		
		int count = comp.getNumberOfConfigurations();
		
		// コンフィグレーション検索
		for (int i = 0; i < count; i++) {
			// Members that are not file-backed cannot be watched and are skipped.
			if (!(comp.getConfiguration(i) instanceof FileConfiguration))
				continue;
			
			FileConfiguration fc = (FileConfiguration)comp.getConfiguration(i);
			
			// 対象外（自動リロード対象外）
			if (!refFiles.containsKey(fc.getFileName()))
				continue;
			
			String fn = fc.getFileName();
			FileChangedReloadingStrategy strategy
					= new FileChangedReloadingStrategy();
			
			// リロード監視間隔設定
			strategy.setRefreshDelay(((Long)refFiles.get(fn)).longValue());
			
			// コンフィグレーションにリロード監視設定を加える
			fc.setReloadingStrategy(strategy);
		}
	}
	
	/**
	 * リロード対象ファイル一覧を取得
	 * 
	 * @return リロード対象ファイル一覧
	 * 				key:ファイル名 value:リロード間隔
	 */
	private static Map extractReloadFiles() {
		List files = ConfigureManager.getList(_FILE_NAME_PATH);
		List delays = ConfigureManager.getList(_FILE_REFRESH_DELAY_PATH);
		Map result = new HashMap();
		
		// Names and delays pair by position: files a.xml and b.xml with delays "5000" and "60000"
		// give a.xml→5000 and b.xml→60000. Fewer delays than names, or a delay that is not a
		// number, throws. A repeated name keeps its last delay.
		for (int i = 0, j = files.size(); i < j; i++) {
			String d = (String)delays.get(i);
			long delay = Long.parseLong(d);
			result.put(files.get(i), Long.valueOf(delay));
		}
		
		return result;
	}
	
}
