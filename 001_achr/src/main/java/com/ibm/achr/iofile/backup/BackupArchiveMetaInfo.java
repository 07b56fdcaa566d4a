/*
 * Reads the properties-format meta file stored at a fixed path inside a backup zip, and defines
 * the enums whose string forms are the keys and values written into it. hasMetaInfo only checks
 * that the entry exists. parseMetaInfo loads the entry into a Properties, returning an empty one
 * when the entry is missing. Tag supplies the key names, Exporter and GroupBy supply the codes
 * stored under those keys, and CHECKSUM_PREFIX begins the key of each per-file CRC line.
 */
package com.ibm.achr.iofile.backup;

import com.ibm.achr.common.io.IOControlTK;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 備援檔之meta資訊。
 * 備援檔會有一個「Meta/BackupInfo.txt」的檔案，紀錄該檔的資訊
 */
public abstract class BackupArchiveMetaInfo {
	
	/** meta info 檔案路徑 */
	public static final String BACKUP_ARCHIVE_META_NAME = "Meta/BackupInfo.txt";
	/** 校驗欄位之前置字串 */
	public static final String CHECKSUM_PREFIX = "CRC_";

	/** 檔案是否帶有meta資訊(true) */
	public static boolean hasMetaInfo(ZipFile file) {
		return (file.getEntry(BACKUP_ARCHIVE_META_NAME) != null);
	}


	/** 取得此檔案的meta資訊 */
	public static Properties parseMetaInfo(ZipFile file) {
		Properties ret = new Properties();
		ZipEntry ze = file.getEntry(BACKUP_ARCHIVE_META_NAME);
		InputStream is = null;
		if(ze != null) {
			try {
				is = file.getInputStream(ze);
				ret.load(is);
			} catch(IOException ioe) {
				// A read failure is only printed, so the caller receives whatever properties
				// loaded before the error, possibly none.
				ioe.printStackTrace();
			} finally {
				if(is != null)
					IOControlTK.forceClose(is);
			}
		}
		return ret;
	}

	/** 產生此備援檔時之匯出邏輯 */
	public enum Exporter {
		/** 跨行端匯出 */
		byTchSide("byTchSide"),
		/** 銀行端匯出 */
		byBankSide("byBankSide");

		private String _code = null;

		Exporter(String code) {
			_code = code;
		}

		/**
		 * Returning the code lets the constant be appended directly into the meta text.
		 */
		public String toString() {
			return _code;
		}
	}

	/** 產生此備援檔時之分群邏輯 */
	public enum GroupBy {
		/** 以業務別、交易日期、營業行分群(沒有匯檔行的資訊會併入該批) */
		byBgBk("byBgBk"),
		/** 以匯檔行、交易日期分群(沒有作業行的資訊會併入該批) */
		byOpBk("byOpBk"),
		/** 只以交易日期分群 */
		byTchAllOpBk("byTchAllOpBk");

		private String _code = null;

		GroupBy(String code) {
			_code = code;
		}

		public String toString() {
			return _code;
		}
	}

	/** META INFO欄位 */
	public enum Tag {
		/**
		 * Only Version has a non-empty default, 1.0, which the exporter writes as the archive
		 * version; the rest default to empty.
		 */
		Version("Version", "1.0"), Exporter("Exporter", ""), TxDate("TxDate", ""), SubAP(
				"SubAP", ""), GroupBy("GroupBy", ""), OpBKID("OpBKID", "");

		private String _tagLabel = null;
		private String _defaultValue = null;

		Tag(String tagLabel, String defaultValue) {
			_tagLabel = tagLabel;
			_defaultValue = defaultValue;
		}

		/** 欄位名稱 */
		public String getTagLabel() {
			return _tagLabel;
		}

		/** 欄位預設值 */
		public String getTagDefaultValue() {
			return _defaultValue;
		}

		public String toString() {
			return _tagLabel;
		}
	}
}
