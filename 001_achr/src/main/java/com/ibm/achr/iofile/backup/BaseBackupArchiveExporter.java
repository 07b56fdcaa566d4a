/*
 * Builds backup zips. zipWithBackupInfo copies each listed file into the zip under its bare file
 * name while computing a CRC32 of its bytes, then adds one last entry holding the caller's meta
 * text followed by a CRC_<entry>=<HEX> line per file. buildMetaInfo and buildMetaInfoTCHID produce
 * that meta text as CRLF-separated key=value lines keyed by the BackupArchiveMetaInfo tags, so
 * parseMetaInfo can read it back as Properties. The meta text is passed in as a string, so it is
 * built before zipping.
 */
package com.ibm.achr.iofile.backup;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.io.IOControlTK;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 匯出備援檔原型。
 * 備援檔格式為zip，會在zip中放入指定的檔案以及一個meta資訊檔(檔名為Meta/BackupInfo.txt)。
 * Meta資訊檔中會紀錄原檔的檔名、CRC校驗、內容物邏輯、相關主鍵。
 * 請參閱{@link BackupArchiveMetaInfo}
 */
public class BaseBackupArchiveExporter {
	/**
	 * 將指定檔案放入備援檔中。
	 * @param toFileName    	備援檔檔名
	 * @param metaInfoContent 	產生此備援檔時之meta資訊
	 * @param fromFileList  	擬紀錄進入備援檔之檔案清單(全路徑)
	 * @param toZipFile     	紀錄至何處
	 */
	protected void zipWithBackupInfo(String toFileName, String metaInfoContent,
			String[] fromFileList, File toZipFile) throws Exception {
		FileInputStream fis = null;
		CheckedInputStream cis = null;
		ZipOutputStream zos = null;
		// The meta text goes first, then a '#' line that Properties.load treats as a comment, then
		// the CRC lines added in the loop.
		StringBuffer sbCrcSum = new StringBuffer();
		sbCrcSum.append(metaInfoContent).append("\r\n");
		sbCrcSum.append("# ====== CRC info ========").append("\r\n");
		try {
			zos = new ZipOutputStream(new FileOutputStream(toZipFile));
			ZipEntry ze = null;
			for (int i = 0; i < fromFileList.length; i++) {
				fis = new FileInputStream(fromFileList[i]);
				// The CRC is updated as the copy reads through cis, so getChecksum after the copy
				// covers the whole file.
				cis = new CheckedInputStream(fis, new CRC32());
				File contentFile = new File(fromFileList[i]);
				// Only the bare name is kept, so the directory part of each input path is dropped
				// inside the zip.
				ze = new ZipEntry(contentFile.getName());
				zos.putNextEntry(ze);
				IOControlTK.copy(cis, zos);
				// Each input is closed before the next is opened; the finally block closes only
				// the last reference held in fis.
				IOControlTK.forceClose(fis);
				// Example: an entry a_T_P.bbk with CRC 0x00AB12 yields the line
				// CRC_a_T_P.bbk=AB12, since toHexString drops leading zeros.
				sbCrcSum.append(BackupArchiveMetaInfo.CHECKSUM_PREFIX)
						.append(ze.getName())
						.append("=")
						.append(Long.toHexString(cis.getChecksum().getValue())
								.toUpperCase()).append("\r\n");
			}
			// The meta entry is named by toFileName; hasMetaInfo and parseMetaInfo find it only
			// when that name is Meta/BackupInfo.txt.
			ze = new ZipEntry(toFileName);
			zos.putNextEntry(ze);
			// getBytes uses the platform default charset.
			zos.write(sbCrcSum.toString().getBytes());
			zos.closeEntry();
			zos.flush();
			zos.finish();
			IOControlTK.forceClose(zos);
		} catch (Exception e) {
			throw e;
		} finally {
			if (fis != null)
				IOControlTK.forceClose(fis);
			if (zos != null)
				IOControlTK.forceClose(zos);
		}
	}

	/**
	 * 產生META資訊。
	 */
	protected String buildMetaInfo(SubAPBase subAP, String txDate,
			BaseBackupArchiveQueryBy queryBy) {
		StringBuffer sb = new StringBuffer();
		sb.append(BackupArchiveMetaInfo.Tag.Version)
				.append("=")
				.append(BackupArchiveMetaInfo.Tag.Version
						.getTagDefaultValue()).append("\r\n")
				.append(BackupArchiveMetaInfo.Tag.Exporter).append("=");
		// Bank side is tested first; a sub-application that is neither bank side nor interbank
		// side gets an empty Exporter value.
		if (subAP.isBankSideAP())
			sb.append(BackupArchiveMetaInfo.Exporter.byBankSide);
		else if (subAP.isTCHSideAP())
			sb.append(BackupArchiveMetaInfo.Exporter.byTchSide);
		else
			sb.append("");
		sb.append("\r\n").append(BackupArchiveMetaInfo.Tag.TxDate).append("=")
				.append(txDate).append("\r\n")
				.append(BackupArchiveMetaInfo.Tag.SubAP).append("=")
				.append(subAP.getAPCode()).append("\r\n")
				.append(BackupArchiveMetaInfo.Tag.GroupBy).append("=");
		// GroupBy and the OpBKID value below follow the same precedence: BgBkID first, then
		// OpBkID, else everything. Example: BgBkID null and OpBkID 0050000 gives GroupBy=byOpBk
		// and OpBKID=0050000; both null gives byTchAllOpBk and ALL.
		if (queryBy.getBgBkID() != null)
			sb.append(BackupArchiveMetaInfo.GroupBy.byBgBk);
		else if (queryBy.getOpBkID() != null)
			sb.append(BackupArchiveMetaInfo.GroupBy.byOpBk);
		else
			sb.append(BackupArchiveMetaInfo.GroupBy.byTchAllOpBk);
		sb.append("\r\n").append(BackupArchiveMetaInfo.Tag.OpBKID).append("=");
		if (queryBy.getBgBkID() != null)
			sb.append(queryBy.getBgBkID());
		else if (queryBy.getOpBkID() != null)
			sb.append(queryBy.getOpBkID());
		else
			sb.append("ALL");
		sb.append("\r\n");

		return sb.toString();
	}

	/**
	 * 產生META資訊(以跨行代號作為OpBKID)。
	 */
	protected String buildMetaInfoTCHID(SubAPBase subAP, String txDate,
			BaseBackupArchiveQueryBy queryBy) {
		StringBuffer sb = new StringBuffer();
		sb.append(BackupArchiveMetaInfo.Tag.Version)
				.append("=")
				.append(BackupArchiveMetaInfo.Tag.Version
						.getTagDefaultValue()).append("\r\n")
				.append(BackupArchiveMetaInfo.Tag.Exporter).append("=");
		if (subAP.isBankSideAP())
			sb.append(BackupArchiveMetaInfo.Exporter.byBankSide);
		else if (subAP.isTCHSideAP())
			sb.append(BackupArchiveMetaInfo.Exporter.byTchSide);
		else
			sb.append("");
		sb.append("\r\n").append(BackupArchiveMetaInfo.Tag.TxDate).append("=")
				.append(txDate).append("\r\n")
				.append(BackupArchiveMetaInfo.Tag.SubAP).append("=")
				.append(subAP.getAPCode()).append("\r\n")
				.append(BackupArchiveMetaInfo.Tag.GroupBy).append("=");

		// This variant writes byTchAllOpBk whatever bank IDs queryBy holds.
		sb.append(BackupArchiveMetaInfo.GroupBy.byTchAllOpBk);
		sb.append("\r\n").append(BackupArchiveMetaInfo.Tag.OpBKID).append("=");
		// Example: TchID 951 gives OpBKID=95188888; a null TchID gives null88888 through string
		// concatenation.
		sb.append(queryBy.getTchID() + "88888");
		sb.append("\r\n");

		return sb.toString();
	}

}
