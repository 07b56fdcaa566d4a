/*
 * Wraps BankDataSecure to encrypt, decrypt, sign-and-encrypt, and decrypt-and-verify data held
 * either as byte arrays or as files. Byte variants write into a ByteArrayOutputStream and return
 * its bytes. File variants stream sourceFile into targetFile and close their streams in finally.
 * When isRetainBakFile is true and the operation completed, they delete sourceFile with
 * FileTK.forceDelete. Signing passes the fixed TCH value plus either a token PIN, retried on code
 * 21, or a pfx file and its password. isFileEncrypted checks a file's header text, and catchPIN
 * toggles the library's PIN catch setting.
 */
package com.ibm.achr.common.util;

import com.hitrust.ibmachn.security.ACHNSignature;
import com.hitrust.ibmachn.security.bank.BankDataSecure;
import com.hitrust.jacob.JACOMException;
import com.ibm.achr.common.io.FileTK;
import com.ibm.achr.common.primitive.NullTK;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.swing.widgets.dialog.MsgDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ClientSecurityTK {

	/**
	 * Passed as the first argument of every encodeSignatureCipher call in this class.
	 */
	private static final String TCH = "0188888";

	public static final int OK = 0;
	public static final int CANCEL = -1;

	/**
	 * 加密檔案內容
	 * 
	 * @param key
	 *            加密密碼
	 * @param source
	 *            來源內容
	 * @return 已加密的內容
	 * @throws Exception
	 */
	public static byte[] encipher(String key, byte[] source) throws Exception {
		BankDataSecure secure = BankDataSecure.getInstance();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// key.getBytes() uses the platform default charset, so the same key string can yield
		// different bytes on differently configured machines; a null key fails here with
		// NullPointerException.
		secure.encodeCipher(key.getBytes(), source, baos);

		return baos.toByteArray();
	}

	/**
	 * 加密檔案內容
	 * 
	 * @param key
	 *            加密密碼
	 * @param sourceFile
	 *            來源檔案
	 * @param targetFile
	 *            目標檔案
	 * @return 目標檔案
	 * @throws Exception
	 */
	public static File encipher(String key, File sourceFile, File targetFile, boolean isRetainBakFile)
			throws Exception {
		FileInputStream fis = null;
		FileOutputStream fos = null;
		try {
			fis = new FileInputStream(sourceFile);
			// Opening targetFile creates or truncates it before encryption starts, so a failure
			// part-way leaves a partial target while sourceFile is kept.
			fos = new FileOutputStream(targetFile);

			BankDataSecure secure = BankDataSecure.getInstance();
			secure.encodeCipher(key.getBytes(), fis, fos);
		} catch (Exception e) {
			throw e;
		} finally {
			if (NullTK.isNull(fis) == false) {
				fis.close();
			}

			if (NullTK.isNull(fos) == false) {
				fos.close();
			}

		}

		// This runs only after encryption succeeded, so when the flag is true the source file is
		// deleted only once the target is complete.
		if (isRetainBakFile == true) {
			FileTK.forceDelete(sourceFile);
		}

		return targetFile;
	}

	/**
	 * 解密檔案內容
	 * 
	 * @param source
	 *            來源內容
	 * @return 已解密的內容
	 * @throws Exception
	 */
	public static byte[] decipher(byte[] source) throws Exception {
		BankDataSecure secure = BankDataSecure.getInstance();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Unlike encipher, no key is passed; decodeCipher receives only the cipher data and the
		// output stream.
		secure.decodeCipher(source, baos);

		return baos.toByteArray();
	}

	/**
	 * 解密檔案內容
	 * 
	 * @param targetFile
	 *            目標檔案
	 * @return 目標檔案
	 * @throws Exception
	 */
	public static File decipher(File sourceFile, File targetFile, boolean isRetainBakFile) throws Exception {
		FileInputStream fis = null;
		FileOutputStream fos = null;

		try {
			fis = new FileInputStream(sourceFile);
			fos = new FileOutputStream(targetFile);

			BankDataSecure secure = BankDataSecure.getInstance();
			secure.decodeCipher(fis, fos);
		} catch (Exception e) {
			throw e;
		} finally {
			if (NullTK.isNull(fis) == false)
				fis.close();
			if (NullTK.isNull(fos) == false)
				fos.close();
		}

		// Reached only when decodeCipher returned normally, so sourceFile is removed only after
		// the target was fully written.
		if (isRetainBakFile == true) {
			FileTK.forceDelete(sourceFile);
		}

		return targetFile;
	}

	/**
	 * 加密檔案內容並簽章
	 * 
	 * @param source
	 *            來源內容
	 * @return 已加密簽章的內容
	 * @throws Exception
	 */
	public static byte[] ensignCipher(String key, String pin, byte[] source) throws Exception {
		// The outer catch wraps every failure into one Exception that keeps only the cause's
		// message text. This includes the exceptions thrown below and a NumberFormatException from
		// a non-numeric error code.
		try {
			String tch = TCH;
			BankDataSecure secure = BankDataSecure.getInstance();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			// Loops until encodeSignatureCipher succeeds. Code 21 shows a warning dialog and
			// repeats the call with the same pin, while 28, 52 and any other code end the loop by
			// throwing.
			while (true) {
				try {
					secure.encodeSignatureCipher(tch, pin, source, baos);
					break;
				} catch (JACOMException je) {
					int errCode = Integer.parseInt(je.getErrCode());

					if (errCode == 28) {
						throw new Exception("使用者取消 !!");
					} else if (errCode == 52) {
						throw new Exception("iKey 已被鎖住 !!");
					} else if (errCode == 21) {
						String errMsg = "iKey 密碼錯誤，請再重新輸入 !!";
						System.err.println(errMsg);
						MsgDialog.showWarningMsg(null, errMsg);
					} else {
						throw new Exception("錯誤代碼無法辨識, ErrorCode: " + errCode + ", " + je.getMessage());
					}
				}
			}

			return baos.toByteArray();
		} catch (Exception e) {
			throw new Exception("傳輸檔案加密簽章失敗，原因: " + e.getMessage());
		}
	}

	/**
	 * 加密檔案內容並簽章
	 * 
	 * @param targetFile
	 *            目標檔案
	 * @return 目標檔案
	 * @throws Exception
	 */
	public static File ensignCipher(String key, String pin, File sourceFile, File targetFile, boolean isRetainBakFile)
			throws Exception {
		FileInputStream fis = null;
		FileOutputStream fos = null;
		// Same retry loop and error wrapping as the byte-array ensignCipher, but streamed from
		// sourceFile into targetFile; finally still closes both streams when the wrapped exception
		// is thrown.
		try {
			String tch = TCH;

			fis = new FileInputStream(sourceFile);
			fos = new FileOutputStream(targetFile);

			BankDataSecure secure = BankDataSecure.getInstance();
			while (true) {
				try {
					secure.encodeSignatureCipher(tch, pin, fis, fos);
					break;
				} catch (JACOMException je) {
					int errCode = Integer.parseInt(je.getErrCode());

					if (errCode == 28) {
						throw new Exception("使用者取消 !!");
					} else if (errCode == 52) {
						throw new Exception("iKey 已被鎖住 !!");
					} else if (errCode == 21) {
						String errMsg = "iKey 密碼錯誤，請再重新輸入 !!";
						System.err.println(errMsg);

						MsgDialog.showWarningMsg(null, errMsg);
					} else {
						throw new Exception("錯誤代碼無法辨識, ErrorCode: " + errCode + ", " + je.getMessage());
					}
				}
			}

		} catch (Exception e) {
			throw new Exception("傳輸檔案加密簽章失敗，原因: " + e.getMessage());
		} finally {
			if (NullTK.isNull(fis) == false) {
				fis.close();
			}

			if (NullTK.isNull(fos) == false) {
				fos.close();
			}
		}

		if (isRetainBakFile == true) {
			FileTK.forceDelete(sourceFile);
		}

		return targetFile;
	}

	/**
	 * 加密檔案內容並簽章
	 * 
	 * @param pfxFile
	 *            pfx檔案路徑
	 * @param pfxPass
	 *            pfx檔案密碼 (注意！是 pfx本身的密碼，不是 PIN)
	 * @param source
	 *            來源內容
	 * @return 已加密簽章的內容
	 * @throws Exception
	 */
	public static byte[] enSignCipherPFX(String key, String pfxFile, String pfxPass, byte[] source) throws Exception {

		String tch = TCH;
		BankDataSecure secure = BankDataSecure.getInstance();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The pfx stream is opened before the try, so a missing pfx file throws before any
		// encryption; once opened, finally closes it even when signing fails.
		FileInputStream pfx = new FileInputStream(pfxFile);
		try {
			secure.encodeSignatureCipher(tch, pfx, pfxPass, source, baos);
		} finally {
			pfx.close();
		}
		return baos.toByteArray();
	}

	/**
	 * 加密檔案內容並簽章
	 * 
	 * @param targetFile
	 *            目標檔案
	 * @return 目標檔案
	 * @throws Exception
	 */
	public static File enSignCipherPFX(String key, String pfxFile, String pfxPass, File sourceFile, File targerFile,
			boolean isRetainBakFile) throws Exception {
		FileInputStream fis = null;
		FileInputStream pfx = null;
		FileOutputStream fos = null;

		try {
			String tch = TCH;
			BankDataSecure secure = BankDataSecure.getInstance();
			// targerFile is opened first with append false, so it is truncated before pfxFile and
			// sourceFile are opened; a missing pfx or source file still leaves an emptied target.
			fos = new FileOutputStream(targerFile, false);
			pfx = new FileInputStream(pfxFile);

			fis = new FileInputStream(sourceFile);
			secure.encodeSignatureCipher(tch, pfx, pfxPass, fis, fos);
		} catch (Exception e) {
			throw e;
		} finally {
			if (NullTK.isNull(pfx) == false)
				pfx.close();
			if (NullTK.isNull(fis) == false)
				fis.close();
			if (NullTK.isNull(fos) == false)
				fos.close();
		}

		if (isRetainBakFile == true) {
			FileTK.forceDelete(sourceFile);
		}

		return targerFile;
	}

	/**
	 * 解密檔案內容並驗章
	 * 
	 * @param source
	 *            來源內容(加密簽章內容)
	 * @return 解密且驗章過後的內容
	 * @throws Exception
	 */
	public static byte[] designCipher(byte[] source) throws Exception {
		BankDataSecure secure = BankDataSecure.getInstance();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// decodeSignatureCipher fills baos and returns the signature in one step; if
		// verifySignature then fails, the decoded bytes are discarded and the cause's message is
		// wrapped.
		ACHNSignature signature = secure.decodeSignatureCipher(source, baos);
		try {
			secure.verifySignature(signature);
		} catch (Exception e) {
			throw new Exception("驗章失敗, 原因: " + e.getMessage());
		}

		return baos.toByteArray();
	}

	/**
	 * 解密檔案內容並驗章
	 * 
	 * @param targetFile
	 *            目標檔案
	 * @return 目標檔案
	 * @throws Exception
	 */
	public static File designCipher(File sourceFile, File targetFile, boolean isRetainBakFile) throws Exception {
		FileInputStream fis = null;
		FileOutputStream fos = null;

		try {
			fis = new FileInputStream(sourceFile);
			fos = new FileOutputStream(targetFile);

			BankDataSecure secure = BankDataSecure.getInstance();
			// Decrypted data is written to targetFile before verifySignature runs; a verification
			// failure throws before the deletion below, so sourceFile is kept.
			ACHNSignature signature = secure.decodeSignatureCipher(fis, fos);
			try {
				secure.verifySignature(signature);
			} catch (Exception e) {
				throw new Exception("驗章失敗, 原因: " + e.getMessage());
			}
		} catch (Exception e) {
			throw e;
		} finally {
			if (NullTK.isNull(fis) == false) {
				fis.close();
			}

			if (NullTK.isNull(fos) == false) {
				fos.close();
			}
		}

		if (isRetainBakFile == true) {
			FileTK.forceDelete(sourceFile);
		}

		return targetFile;
	}

	/**
	 * 檢查檔案是否為已加密檔案
	 * 
	 * @param file
	 *            待確認對象
	 * @return true / false
	 */
	public static boolean isFileEncrypted(File file) {
		FileInputStream fis = null;
		try {
			// The buffer length comes from getBytes in the default charset, and new String decodes
			// with that same charset, so the comparison is consistent on one machine.
			String header = "-----Asymmertic Encrypted-----";
			byte[] buffer = new byte[header.getBytes().length];
			fis = new FileInputStream(file);
			// A single read may return fewer bytes than requested; a file shorter than the header
			// leaves trailing zero bytes in the buffer, so the comparison fails and false is
			// returned.
			fis.read(buffer);

			return StringTK.equals(header, new String(buffer));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException ignore) {
				}
			}
		}
	}

	/**
	 * 設定是否啟用PIN Catch機制
	 * 
	 * @param enableCatch
	 */
	public static void catchPIN(boolean enableCatch) {
		try {
			// Library errors are printed, not rethrown, so callers cannot tell whether the setting
			// took effect.
			BankDataSecure.getInstance().setTokenPINCatch(enableCatch);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Manual check with fixed paths: if targetFile carries the encrypted header, it is decrypted
	 * into sourceFile, and because the flag is true the encrypted file is deleted afterwards.
	 */
	public static void main(String[] argv) throws Exception {
		File sourceFile = new File("D:/280mb.txt");
		File targetFile = new File("D:/280mb-xxx.txt");

		boolean isFileEncrypted = isFileEncrypted(targetFile);
		System.out.println(isFileEncrypted);

		if (isFileEncrypted) {
			decipher(targetFile, sourceFile, true);
		}
	}
}
