package com.ibm.achr.common.io;

import com.ibm.achr.common.primitive.NullTK;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class ZipTK {

	/**
	 * <pre>
	 * 將來源 (單一) 壓縮成 ZIP 檔
	 * </pre>
	 * 
	 * @param sourcePath
	 *            壓縮檔來源路徑
	 * @param zipPath
	 *            目的 ZIP 檔路徑
	 * @throws IOBaseException
	 */
	public static void zip(String sourcePath, String zipPath) throws IOBaseException {
		// A single path is wrapped in a one-element array.
		zip(new String[] { sourcePath }, new File(zipPath));
	}

	/**
	 * <pre>
	 * 將來源 (單一) 壓縮成 ZIP 檔
	 * </pre>
	 * 
	 * @param sourcePath
	 *            壓縮檔來源路徑
	 * @param zipFile
	 *            目的 ZIP 檔
	 * @throws IOBaseException
	 */
	public static void zip(String sourcePath, File zipFile) throws IOBaseException {
		zip(new String[] { sourcePath }, zipFile);
	}

	/**
	 * <pre>
	 * 將來源 (多個) 壓縮成 ZIP 檔
	 * </pre>
	 * 
	 * @param sourcePaths
	 *            壓縮檔來源路徑
	 * @param zipPath
	 *            目的 ZIP 檔路徑
	 * @throws IOBaseException
	 */
	public static void zip(String[] sourcePaths, String zipPath) throws IOBaseException {
		zip(sourcePaths, new File(zipPath));
	}

	/**
	 * <pre>
	 * 將來源 (多個) 壓縮成 ZIP 檔
	 * </pre>
	 * 
	 * @param sourcePaths
	 *            壓縮檔來源路徑
	 * @param zipFile
	 *            目的 ZIP 檔
	 * @throws IOBaseException
	 */
	public static void zip(String[] sourcePaths, File zipFile) throws IOBaseException {
		// Each entry is named after the last path component only. Two sources such as "a/x.txt"
		// and "b/x.txt" therefore give a duplicate entry name; ZipOutputStream rejects it, and the
		// error surfaces as IOBaseException.
		ZipOutputStream zipOutputStream = null;
		FileInputStream fileInputStream = null;
		int i = 0;
		try {
			// FileOutputStream replaces any existing file at zipFile.
			zipOutputStream = new ZipOutputStream(new FileOutputStream(zipFile));
			for (i = 0; i < sourcePaths.length; i++) {
				fileInputStream = new FileInputStream(sourcePaths[i]);
				String name = new File(sourcePaths[i]).getName();
				// putNextEntry closes the previous entry, so one closeEntry after the loop is
				// enough.
				zipOutputStream.putNextEntry(new ZipEntry(name));
				IOControlTK.copy(fileInputStream, zipOutputStream);
				IOControlTK.forceClose(fileInputStream);
			}

			// 結束目前之壓縮放入工作
			zipOutputStream.closeEntry();
			zipOutputStream.flush();
			// finish writes the central directory, without which the archive cannot be read.
			zipOutputStream.finish();
			// 關閉stream
			IOControlTK.forceClose(zipOutputStream);
			try {
				IOControlTK.forceClose(fileInputStream);
			} catch (Exception e) {
			}
		} catch (Exception e) {
			// Every failure, including the IORuntimeException from a null argument, is rethrown as
			// IOBaseException.
			throw new IOBaseException(e.getMessage(), e);
		} finally {
			// Each close runs in its own try, so whatever forceClose raises, for example for a
			// stream still null, cannot replace the exception in flight.
			try {
				IOControlTK.forceClose(zipOutputStream);
			} catch (Exception e) {

			}
			try {
				IOControlTK.forceClose(fileInputStream);
			} catch (Exception e) {

			}
		}
	}

	/**
	 * 功 能：壓縮檔案 <br>
	 * 指標值：檔案串列,輸出路徑 <br>
	 * 回傳值：無 <br>
	 */
	public static void zip(File[] files, File zipFile) throws IOBaseException {
		ZipOutputStream zipOutputStream = null;
		FileInputStream fileInputStream = null;
		try {
			zipOutputStream = new ZipOutputStream(new FileOutputStream(zipFile));
			for (int i = 0; i < files.length; i++) {
				fileInputStream = new FileInputStream(files[i]);
				String name = files[i].getName();
				// Entries are named by file name only, as in the String[] overload.
				zipOutputStream.putNextEntry(new ZipEntry(name));
				IOControlTK.copy(fileInputStream, zipOutputStream);
				IOControlTK.forceClose(fileInputStream);
			}

			// 結束目前之壓縮放入工作
			zipOutputStream.closeEntry();
			zipOutputStream.flush();
			zipOutputStream.finish();
			// 關閉stream
			IOControlTK.forceClose(zipOutputStream);
		} catch (Exception e) {
			throw new IOBaseException(e.getMessage(), e);
		} finally {
			try {
				IOControlTK.forceClose(zipOutputStream);
			} catch (Exception e) {
			}
			try {
				IOControlTK.forceClose(fileInputStream);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 
	 * 功 能 : 解壓縮 Zip 檔 指標值：Zip 檔路徑, 目的目錄
	 * 
	 * 
	 * @throws IOBaseException
	 */
	public static void unzip(File zipFile, File targetDir) throws IOBaseException {
		ZipFile zip = null;
		FileOutputStream outFOS = null;
		InputStream inputStream = null;
		try {
			zip = new ZipFile(zipFile);

			// ZipEntry是一個zip file中的object
			// get a list of entries in zip
			Enumeration enumeration = zip.entries();
			// iterates through all of the zip file entries
			while (enumeration.hasMoreElements()) {
				// get the entry object
				ZipEntry entry = (ZipEntry) enumeration.nextElement();

				// Entry names are resolved against targetDir. ensureInsideDir runs before the
				// output file is opened, so nothing is created outside targetDir.
				File outFile = new File(targetDir, entry.getName());
				ensureInsideDir(targetDir, outFile);
				if (entry.isDirectory()) {
					outFile.mkdirs();
					continue;
				}
				outFile.getParentFile().mkdirs();
				// output the entry
				outFOS = new FileOutputStream(outFile);
				// get an input stream on the entry from the zip file
				inputStream = zip.getInputStream(entry);

				// copy the entry data to the output file
				IOControlTK.copy(inputStream, outFOS);
				IOControlTK.forceClose(inputStream);
				IOControlTK.forceClose(outFOS);
			}
		} catch (Exception e) {
			throw new IOBaseException(e.getMessage(), e);
		} finally {
			try {
				IOControlTK.forceClose(inputStream);
			} catch (Exception e) {
			}
			try {
				IOControlTK.forceClose(outFOS);
			} catch (Exception e) {
			}
			forceCloseZip(zip);
		}
	}

	/**
	 * <pre>
	 * 功     　能 : 解壓縮單一 Zip 檔 
	 * 指標值：Zip 檔, entry 名, 目的目錄
	 * </pre>
	 */
	public static void unzip(File zipFile, String entryName, File targetDir) throws IOBaseException {
		ZipFile zip = null;
		FileOutputStream outFOS = null;
		InputStream inputStream = null;
		try {
			// A missing zip file returns quietly without extracting anything or throwing.
			if (!FileTK.exist(zipFile.getAbsolutePath())) {
				return;
			}

			zip = new ZipFile(zipFile);

			// An entry that is not in the archive is skipped without error.
			ZipEntry entry = zip.getEntry(entryName);
			if (!NullTK.isNull(entry)) {
				File outFile = new File(targetDir, entry.getName());
				ensureInsideDir(targetDir, outFile);
				outFOS = new FileOutputStream(outFile);
				inputStream = zip.getInputStream(entry);

				IOControlTK.copy(inputStream, outFOS);
				IOControlTK.forceClose(inputStream);
				IOControlTK.forceClose(outFOS);

				outFOS = null;
				outFile = null;
				inputStream = null;
			}

			zip.close();
		} catch (Exception e) {
			throw new IOBaseException(e.getMessage(), e);
		} finally {
			// Runs on the early return and on failure as well.
			try {
				IOControlTK.forceClose(inputStream);
			} catch (Exception e) {
			}
			try {
				IOControlTK.forceClose(outFOS);
			} catch (Exception e) {
			}
			forceCloseZip(zip);
		}
	}

	/**
	 * <pre>
	 * 功     　能 : 解壓縮單一 Zip 檔 
	 * 指標值：Zip 檔路徑, entry 名, 目的目錄
	 * </pre>
	 */
	public static void unzip(String zipPath, String entryName, String targetDir) throws IOBaseException {
		ZipFile zip = null;
		try {
			if (!FileTK.exist(zipPath)) {
				return;
			}

			// Only this overload creates the target directory before extracting.
			FileTK.forceMakeDirectory(new File(targetDir));

			zip = new ZipFile(zipPath);

			ZipEntry entry = zip.getEntry(entryName);
			if (!NullTK.isNull(entry)) {
				File outFile = new File(targetDir, entry.getName());
				ensureInsideDir(new File(targetDir), outFile);
				FileOutputStream outFOS = new FileOutputStream(outFile);
				InputStream inputStream = zip.getInputStream(entry);

				IOControlTK.copy(inputStream, outFOS);
				IOControlTK.forceClose(inputStream);
				IOControlTK.forceClose(outFOS);

				outFOS = null;
				outFile = null;
				inputStream = null;
			}

			zip.close();
		} catch (Exception e) {
			throw new IOBaseException(e.getMessage(), e);
		} finally {
			forceCloseZip(zip);
		}
	}

	/**
	 * Rejects entries whose names would place the output file outside the target directory.
	 */
	private static void ensureInsideDir(File targetDir, File outFile) throws IOException {
		// The trailing separator matters: with target "/tmp/out", "/tmp/outside/x" shares the
		// prefix "/tmp/out" but not "/tmp/out/". Canonical paths resolve "..", so an entry "../x"
		// fails the test.
		String dirPath = targetDir.getCanonicalPath() + File.separator;
		if (!outFile.getCanonicalPath().startsWith(dirPath)) {
			throw new IOException("Entry is outside of the target dir: " + outFile.getName());
		}
	}

	/**
	 * 功 能：取得解壓縮檔案串列
	 * 
	 * @param file
	 * @return Enumeration
	 */
	@Deprecated
	public static Enumeration getZipContentList(File file) throws IOBaseException {
		try {
			ZipFile zipFile = new ZipFile(file);
			return zipFile.entries();
		} catch (Exception e) {
			throw new IOBaseException(e.getMessage(), e);
		} finally {
		}
	}

	/**
	 * <pre>
	 * 取得解壓縮檔案串列
	 * 
	 * @param zipPath file name 
	 * @return List of entry names
	 * </pre>
	 */
	public static List<String> getZipContentList(String zipPath) throws IOBaseException {
		ZipFile zipFile = null;
		Enumeration enumeration = null;
		List<String> entryNameList = null;

		// Names come in archive order, and directory entries are included.
		try {
			entryNameList = new ArrayList<String>();

			zipFile = new ZipFile(zipPath);
			enumeration = zipFile.entries();

			while (enumeration.hasMoreElements()) {
				ZipEntry zipEntry = (ZipEntry) enumeration.nextElement();

				entryNameList.add(zipEntry.getName());
			}
		} catch (Exception e) {
			throw new IOBaseException(e.getMessage(), e);
		} finally {
			forceCloseZip(zipFile);
		}

		return entryNameList;
	}

	/**
	 * <pre>
	 * forceClose ZipFile
	 * </pre>
	 * 
	 * @param zipFile
	 */
	private static void forceCloseZip(ZipFile zipFile) {
		// A null ZipFile is skipped, and close failures are swallowed.
		try {
			try {
				if (!NullTK.isNull(zipFile)) {
					zipFile.close();
				}
			} catch (IOException e) {
			}
		} finally {
		}
	}
}
