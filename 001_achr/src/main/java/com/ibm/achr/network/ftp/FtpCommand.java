/*
 * Builds and reads the pipe-separated command line exchanged with the file-transfer server, always
 * seven fields: command, batch id, user id, file name, length, checksum and secure flag. The
 * static build methods fill unused fields with N/A, construct an instance and return its toString
 * text; parse splits a received line back into an instance whose is-methods and getters expose it.
 * checkStatus turns a NOK reply into an FtpBaseException, and computeCheckSum supplies the MD5 hex
 * for PUT.
 */
package com.ibm.achr.network.ftp;

import com.ibm.achr.common.codec.DigestTK;
import com.ibm.achr.common.primitive.NullTK;
import com.ibm.achr.common.primitive.StringTK;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;

public class FtpCommand
{

	/** 執行成功 */
	public static final String STATUS_OK = "OK";

	/** 執行失敗 */
	public static final String STATUS_NOK = "NOK";

	/** 檔案找不到 */
	public static final String ERROR_FILE_NOT_FOUND = "CMN-E0001";

	/** 上傳方向 */
	public static final String DIRECTION_UPLOAD = "upload";

	/** 下載方向 */
	public static final String DIRECTION_DOWNLOAD = "download";

	/**
	 * Used by toString, parse and checkStatus alike, so a field value containing a pipe shifts the
	 * field count and makes parse reject the line.
	 */
	public static final String SEPARATOR = "|";

	/** 不存在 */
	public static final String NOT_AVAILABLE = "N/A";

	private static final int BUFFER_SIZE = 8192;

	private static final String CMD_PUT = "PUT";
	private static final String CMD_GET = "GET";
	private static final String CMD_LIST = "LS";
	private static final String CMD_KILL = "MV";
	private static final String CMD_SYNC = "SYNC";

	private String _command = null;
	private String _opBkId = null;
	private String _userId = null;
	private String _fileName = null;
	private long _fileLength = 0;
	private String _checkSum = null;
	private String _secure = null;

	private FtpCommand(String cmd, String opBkId, String userId, String fileName, long fileLength, String checkSum,
			String secure)
	{
		_command = cmd;
		_opBkId = opBkId;
		_userId = userId;
		_fileName = fileName;
		_fileLength = fileLength;
		_checkSum = checkSum;
		_secure = secure;
	}

	/**
	 * 轉換傳輸指令並驗證指令參數是否正確。
	 * @param cmdLine 傳輸指令
	 */
	public static FtpCommand parse(String cmdLine) throws FtpBaseException
	{
		// Empty tokens are kept, so A||B counts as three fields; anything but exactly seven
		// throws, and a non-numeric length throws NumberFormatException from Long.parseLong
		// unwrapped.
		String[] cmd = StringTK.splitPreserveAllTokens(cmdLine, SEPARATOR);
		if (cmd.length != 7)
			throw new FtpBaseException("FTP 命令參數錯誤 !!");
		return new FtpCommand(cmd[0], cmd[1], cmd[2], cmd[3], Long.parseLong(cmd[4]), cmd[5], cmd[6]);
	}

	/**
	 * 是否為存指令。
	 */
	public boolean isPut()
	{
		return StringTK.equals(CMD_PUT, _command);
	}

	/**
	 * 是否為取指令。
	 */
	public boolean isGet()
	{
		return StringTK.equals(CMD_GET, _command);
	}

	/**
	 * 是否為查指令。
	 */
	public boolean isList()
	{
		return StringTK.equals(CMD_LIST, _command);
	}

	/**
	 * 是否為刪指令。
	 */
	public boolean isKill()
	{
		return StringTK.equals(CMD_KILL, _command);
	}

	/**
	 * 是否為同步指令。
	 */
	public boolean isSync()
	{
		return StringTK.equals(CMD_SYNC, _command);
	}

	/**
	 * 是否為安全傳輸。
	 */
	public boolean isSecure()
	{
		// Only an exact Y counts as secure; y or N gives false.
		return StringTK.equals("Y", _secure);
	}

	/**
	 * 取得作業批次識別碼。
	 */
	public String getOpBKId()
	{
		return _opBkId;
	}

	/**
	 * 取得操作人員代號。
	 */
	public String getUserId()
	{
		return _userId;
	}

	/**
	 * 取得檔案名稱。
	 */
	public String getFileName()
	{
		return _fileName;
	}

	/**
	 * 取得檔案大小。
	 */
	public long getFileLength()
	{
		return _fileLength;
	}

	/**
	 * 取得檔案 MD5。
	 */
	public String getFileCheckSum()
	{
		return _checkSum;
	}

	/**
	 * 產生檔案傳送指令。
	 * 
	 * @param opBkId 作業批次識別碼
	 * @param userId 操作人員代號
	 * @param file 採檔案大小
	 */
	public static String buildPutCmd(String opBkId, String userId, File file, String secure)
			throws FtpBaseException, IOException
	{
		// The whole file is read for its MD5 before the line is built; an unreadable file surfaces
		// as FtpBaseException from computeCheckSum.
		return new FtpCommand(CMD_PUT, opBkId, userId, file.getName(), file.length(), computeCheckSum(file), secure)
				.toString();
	}

	/**
	 * 產生檔案取回指令。
	 * 
	 * @param opBkId 作業批次識別碼
	 * @param userId 操作人員代號
	 * @param file 採檔案大小
	 */
	public static String buildGetCmd(String opBkId, String userId, File file, String secure) throws FtpBaseException
	{
		// Sends the local file's current length, which File.length reports as 0 when the file does
		// not exist, and no checksum.
		return new FtpCommand(CMD_GET, opBkId, userId, file.getName(), file.length(), NOT_AVAILABLE, secure).toString();
	}

	/**
	 * 產生檔案查詢指令(查指定檔名)。
	 * 
	 * @param opBkId 作業批次識別碼
	 * @param userId 操作人員代號
	 * @param fileName 檔名
	 */
	public static String buildListCmd(String opBkId, String userId, String fileName) throws FtpBaseException
	{
		return new FtpCommand(CMD_LIST, opBkId, userId, fileName, 0, NOT_AVAILABLE, "N").toString();
	}

	/**
	 * 產生檔案查詢指令(查指定檔名及檔案長度)。
	 * 
	 * @param opBkId 作業批次識別碼
	 * @param userId 操作人員代號
	 * @param fileName 檔名
	 * @param fileLength 檔案長度
	 */
	public static String buildListCmd(String opBkId, String userId, String fileName, long fileLength)
			throws FtpBaseException
	{
		return new FtpCommand(CMD_LIST, opBkId, userId, fileName, fileLength, NOT_AVAILABLE, "N").toString();
	}

	/**
	 * 產生檔案刪除指令。
	 * 
	 * @param opBkId 作業批次識別碼
	 * @param userId 操作人員代號
	 * @param fileLength 檔案長度
	 */
	public static String buildKillCmd(String opBkId, String userId, long fileLength) throws FtpBaseException
	{
		// No file name is sent; only the length travels with the batch and user.
		return new FtpCommand(CMD_KILL, opBkId, userId, NOT_AVAILABLE, fileLength, NOT_AVAILABLE, "N").toString();
	}

	/**
	 * 產生檔案同步指令。
	 * 
	 * @param fileName 檔名
	 */
	public static String buildSyncCmd(String fileName) throws FtpBaseException
	{
		// The file name is the only real field; batch and user are N/A and length is 0.
		return new FtpCommand(CMD_SYNC, NOT_AVAILABLE, NOT_AVAILABLE, fileName, 0, NOT_AVAILABLE, "N").toString();
	}

	/**
	 * 檢查傳送結果通訊電文是否為執行成功。
	 * 
	 * @param status 狀態
	 */
	public static void checkStatus(String status) throws FtpBaseException
	{
		// Only a reply starting with NOK throws, using the second field as message: NOK|disk full
		// throws with disk full, so the reply must carry a pipe and a message after NOK.
		if (StringTK.startsWith(status, STATUS_NOK))
		{
			String[] data = StringTK.splitPreserveAllTokens(status, SEPARATOR);
			throw new FtpBaseException(data[1]);
		}
	}

	/**
	 * 產生要傳送給 Server 端的通訊電文。
	 */
	public String toString()
	{
		// Field order matches the indexes parse reads; a null field renders as the text null.
		StringBuffer sb = new StringBuffer();
		sb.append(_command).append(SEPARATOR);
		sb.append(_opBkId).append(SEPARATOR);
		sb.append(_userId).append(SEPARATOR);
		sb.append(_fileName).append(SEPARATOR);
		sb.append(_fileLength).append(SEPARATOR);
		sb.append(_checkSum).append(SEPARATOR);
		sb.append(_secure);
		return sb.toString();
	}

	private static String computeCheckSum(File file) throws FtpBaseException, IOException
	{
		BufferedInputStream in = null;

		try
		{
			MessageDigest md = MessageDigest.getInstance("MD5");

			md.reset();
			in = new BufferedInputStream(new FileInputStream(file));

			int len = 0;
			byte[] data = new byte[BUFFER_SIZE];

			// Reads in 8192-byte chunks until end of stream, feeding only the bytes actually read
			// into the digest.
			while ((len = in.read(data)) != -1)
			{
				if (0 != len)
				{
					md.update(data, 0, len);
				}
				// An interrupt during this sleep raises InterruptedException, which the catch
				// wraps like any other failure.
				Thread.sleep(0L);
			}

			return DigestTK.toMd5Hex(md.digest());
		}
		catch (Exception ex)
		{
			throw new FtpBaseException(ex);
		}
		finally
		{
			// Closes only if the stream was opened; a failure while closing escapes as
			// IOException.
			if (false == NullTK.isNull(in))
				in.close();
		}
	}
}
