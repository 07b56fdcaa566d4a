/*
 * Moves files between this client and a remote server over a plain socket with a line-based
 * protocol. Each operation opens a new connection through getSocketProxy, writes one FtpCommand
 * line, then reads a status line that FtpCommand.checkStatus checks before any payload. Uploads
 * zip the file and may sign and encrypt it first. Downloads stream to a temporary file, verify its
 * MD5 against the response header, then decrypt and unzip. Progress goes to an optional
 * IDataChangedListener, interrupt() closes the socket held in the shared _socketProxy field, and
 * failures are rethrown as FtpBaseException.
 */
package com.ibm.achr.network.ftp;

import com.ibm.achr.common.codec.DigestTK;
import com.ibm.achr.common.io.FileTK;
import com.ibm.achr.common.io.ZipTK;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.primitive.NullTK;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.common.util.ClientSecurityTK;
import com.ibm.achr.network.socket.SocketProxy;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.Vector;

/**
 * FTP上傳/下載物件
 * 
 */
public class FtpProxy {
  // --------------------------------------------------------
  // Final variables : Static
  // --------------------------------------------------------
  // 行內授權扣款主機
  public static final String SERVER_DDA  = "DDA";
  // 外幣授權扣款主機
  public static final String SERVER_DDAF = "DDAF";
  // 媒體交換下載
  public static final String SERVER_ACH  = "ACH";
  // 媒體交換相鏡像下載
  public static final String SERVER_ACH1 = "ACH1";
  // 退票電子交換中心
  public static final String SERVER_RCE  = "RCE";
  // 交換集中結算中心
  public static final String SERVER_MICR = "MICR";
  // FTP Server
  public static final String SERVER_UPD  = "UPD";
  // --------------------------------------------------------
  // Private variables : Static
  // --------------------------------------------------------
  // IO Buffer size
  private final static  int BUFFER_SIZE = 4096;
  /**
   * Matched by exact string against a caught exception's message. When either message matches, the
   * exception is replaced by the readable text from getErrorMsg, which names the server, its IP
   * and its port.
   */
  private final static  String ERR_MSG  = "Connection refused: connect";
  private final static  String ERR_MSG2 = "connect timed out";
  // --------------------------------------------------------
  // Protected variables : Non-static
  // --------------------------------------------------------
  /**
   * Logger物件
   */
  protected Logger _logger;
  /**
   * 檔案傳輸動作後通知接收端
   */
  protected IDataChangedListener _listener    = null;
  /**
   * Set by interrupt() and reset at the start of upload, download and sync. When it is set, a
   * failure that follows skips onTransferError, so the listener is not told of an error that the
   * caller caused.
   */
  protected boolean _isInterrupted  = false;
  /**
   * Socket通道
   */
  protected SocketProxy _socketProxy = null;
  /**
   * 主機代碼[DDA/DDAF/ACH/ACH1/RCE/MICR/UPD]
   */
  protected String _serverId;
  /**
   * 主機IP
   */
  protected String _serverIP;
  /**
   * Port number
   */
  protected int _serverPort;
  // --------------------------------------------------------
  // Private variables : Static
  // --------------------------------------------------------
  private final static int MAX_RETRY = 3;
  // --------------------------------------------------------
  // Constructor
  // --------------------------------------------------------
  /**
   * 定義傳遞物件
   * 
   * @param pServerId 來源或目的主機代碼
   * @param pServerIP 來源或目的主機IP
   * @param pServerPort 來源或目的端埠號
   */
  public FtpProxy(String pServerId, String pServerIP, int pServerPort) {
    // The logger is keyed on the runtime class, so a subclass logs under its own name.
    _logger = LoggerFactory.getLogger(getClass());
    _serverId   = pServerId;
    _serverIP   = pServerIP;
    _serverPort = pServerPort;
  }
  // --------------------------------------------------------
  // Public method
  // --------------------------------------------------------
  /**
   * 上傳檔案
   * 
   * @param pUserId 使用者代碼
   * @param pDestPath 上傳的{ 目的路徑+檔案名稱 } (relative)
   * @param pSrcFile 上傳來源檔
   * @param pSign 數位簽章 <LI>非加簽上傳時常帶入 null <LI>自動化API加簽上傳時帶入 "API|類別|ID" <LI>
   *          一般加簽上傳則帶入簽章資料
   * @throws FtpBaseException
   */
  public void upload(String pUserId, String pDestPath, File pSrcFile, String pSign) throws FtpBaseException, IOException {
    // Clears any earlier interrupt so that only an interrupt during this call silences the error
    // event.
    _isInterrupted = false;
    BufferedInputStream is = null;
    try {
      // The zip is written beside the source, so "a.txt" becomes "a.txt.zip". This requires write
      // access to the source's directory.
      File srcFile = new File(pSrcFile.getPath() + ".zip");
      // zip file
      ZipTK.zip(new File[] { pSrcFile }, srcFile);
      _logger.logInfo("壓縮檔案, OK!!");

      // Goes into the put command as "Y" or "N" so the server knows whether the payload is
      // encrypted.
      String isCipher = "N";
      // 沒有數位簽章不加密
      if (!NullTK.isNull(pSign)) {
        isCipher = "Y";
        // 加簽後的檔案
        File cipherFile = new File(srcFile.getPath() + ".cipher");
        // 加密簽章, 兼容自動化替代錄動作
        if (pSign.startsWith("API")) {
          // An automated signature looks like "API|X|Y". Elements 1 and 2 go to the PFX signer,
          // and the leading "API" is dropped.
          String[] arrSign = StringTK.splitByChars(pSign, "|");
          // From here on, srcFile refers to the signed and encrypted output, so the length, the
          // upload and the later delete all use that file and not the plain zip.
          srcFile = ClientSecurityTK.enSignCipherPFX(pUserId, arrSign[1], arrSign[2], srcFile, cipherFile, true);
          _logger.logInfo("自動化 API 加密簽章資料, OK!!");
        } else {
          // 加密簽章客戶端錄動作
          srcFile = ClientSecurityTK.ensignCipher(pUserId, pSign, srcFile, cipherFile, true);
          _logger.logInfo("加密簽章資料, OK!!");
        }
      }

      // 建立上傳命令
      String cmd = FtpCommand.buildPutCmd(pUserId, pDestPath, srcFile, isCipher);
      // The length is taken after zipping and encryption, because that is the byte count actually
      // sent and reported to the listener.
      long fileLength = srcFile.length();
      _logger.logInfo("上傳命令: " + cmd);
      // ----------------<傳送資料訊息>----------------
      // 建立伺服器連線
      _socketProxy = getSocketProxy();
      _logger.logInfo("建立伺服器連線, OK!!");
      // 傳送服務請求訊息
      BufferedOutputStream os = new BufferedOutputStream(_socketProxy.getOutputStream());
      // The command is written and flushed before any file bytes, so the server reads one command
      // line and then treats the rest of the stream as file data.
      writeLine(os, cmd);
      _logger.logInfo("傳送服務請求訊息, OK!!");
      // 交易開始, 通知接收方
      if (!NullTK.isNull(_listener)) {
        _listener.onTransferStarted(new DataChangedEvent(this, fileLength, 0));
      }
      _logger.logInfo("觸發開始傳送事件, OK!!");
      // 開啟待上傳檔案
      is = new BufferedInputStream(new FileInputStream(srcFile));
      byte[] buffer = new byte[BUFFER_SIZE];
      int len;
      // 傳送檔案內容
      long dataLength = 0;
      // Reads until end of file. Each chunk is flushed and reported with the running total. For a
      // 10000-byte file read in full buffers, the events carry 4096, 8192 and then 10000.
      while (true) {
        // 讀取檔案內容
        len = is.read(buffer);
        // EOF
        if (len == -1) {
          break;
        } else if (len == 0) {
          // A zero-length read carries no data, so the loop only yields and reads again.
          Thread.sleep(0);
        } else {
          // 傳送電文
          os.write(buffer, 0, len);
          // 刷入出口串流
          os.flush();
          // 更新資料處理量
          dataLength += len;
          // 通知事件接收方資料傳輸狀態
          if (!NullTK.isNull(_listener)) {
            // The event carries the total length and the cumulative count, so the listener can
            // compute percent done directly.
            _listener.onDataChanged(new DataChangedEvent(this, fileLength, dataLength));
          }
          // 讓給別的執行緒使用
          Thread.sleep(10);
        }
      }
      // Half-closes the socket so the server sees end of stream after the last byte. The reply can
      // still be read because only the output side is closed.
      _socketProxy.shutdownOutput();
      _logger.logInfo("傳送檔案內容, OK!!");
      // ----------------<接收資料訊息>----------------
      // 檢查傳送狀態
      FtpCommand.checkStatus(readLine(new BufferedInputStream(_socketProxy.getInputStream())));
      _socketProxy.shutdownInput();
      _logger.logInfo("檔案上傳完成 !!");
      // 關閉上傳檔案串流
      if (!NullTK.isNull(is)) {
        is.close();
      }
      // 刪除壓縮檔
      FileTK.forceDelete(srcFile);
      _logger.logInfo("刪除壓縮檔, OK!!");
      // 通知接收方交易完成
      if (!NullTK.isNull(_listener)) {
        _listener.onTransferCompleted(new DataChangedEvent(this, fileLength, dataLength));
      }
      _logger.logInfo("觸發傳送完成事件, OK!!");
    } catch (Exception ex) {
      Exception e = ex;
      // 無法連線或逾時訊息
      if (StringTK.equals(e.getMessage(), ERR_MSG) || StringTK.equals(e.getMessage(), ERR_MSG2)) {
        e = new Exception(getErrorMsg());
      }
      if (!_isInterrupted) {
        if (!NullTK.isNull(_listener)) {
          _listener.onTransferError(new DataChangedEvent(this, e));
        }
      }
      _logger.logDebug("觸發傳送錯誤事件, OK!!");
      _logger.logError("upload()\n", e);
      // Every failure, including listener and file errors, leaves the method as FtpBaseException.
      // The cause is kept so the original stack trace survives.
      throw new FtpBaseException(e.getMessage(), e);
    } finally {
      // Runs on success, on failure and after an interrupt. After an interrupt, the field is
      // already null and this is skipped.
      if (!NullTK.isNull(_socketProxy)) {
        _socketProxy.forceClose();
      }
      if (!NullTK.isNull(is)) {
        is.close();
      }
    }
  }

  /**
   * 下載檔案
   * 
   * @param pUserId 使用者代碼
   * @param pSrcPath 下載的{ 目的路徑+檔案名稱 } (relative)
   * @param pDestFile 下載目的檔案
   * @param isCipher 檔案是否加密
   * @throws FtpBaseException
   */
  public void download(String pUserId, String pSrcPath, File pDestFile, boolean isCipher) throws FtpBaseException, IOException {
    _isInterrupted = false;
    BufferedOutputStream os = null;
    try {
      // 建立MD5驗證
      MessageDigest md = MessageDigest.getInstance("MD5");
      md.reset();
      _logger.logInfo("建立MD5 Digest, OK!!");
      // The cipher flag is sent as "Y" or "N" so the server knows whether to send the encrypted
      // form.
      String cmd = FtpCommand.buildGetCmd(pUserId, pSrcPath, pDestFile, isCipher ? "Y" : "N");
      _logger.logInfo("下載命令: " + cmd);
      // ---------------<傳送資料訊息>----------------
      // 建立伺服器連線
      _socketProxy = getSocketProxy();
      _logger.logInfo("建立伺服器連線, OK!!");
      // 傳送服務請求訊息
      writeLine(new BufferedOutputStream(_socketProxy.getOutputStream()), cmd);
      // Only one command line is sent, so output is closed at once to mark the end of the request.
      _socketProxy.shutdownOutput();
      _logger.logInfo("傳送服務請求訊息, OK!!");
      // ---------------<接收資料訊息>----------------
      BufferedInputStream is = new BufferedInputStream(_socketProxy.getInputStream());
      // The reply is a status line, then a header line that FtpCommand.parse turns into a file
      // length and an MD5 checksum, then exactly that many raw bytes.
      FtpCommand.checkStatus(readLine(is));
      cmd = readLine(is);
      FtpCommand ftpCmd = FtpCommand.parse(cmd);
      _logger.logInfo("下載回應命令: " + cmd);
      long fileLength = ftpCmd.getFileLength();
      // 交易開始, 通知接收方
      if (!NullTK.isNull(_listener)) {
        _listener.onTransferStarted(new DataChangedEvent(this, fileLength, 0));
      }
      _logger.logInfo("觸發開始傳送事件, OK!!");
      // 檔案重複下載自動刪檔
      if (FileTK.exist(pDestFile)) {
        FileTK.forceDelete(pDestFile);
      }
      // 建立下載目的檔
      File tmpFile = new File(pDestFile.getPath() + (isCipher ? ".zip.cipher" : ".zip"));
      // 建立暫存檔案
      os = new BufferedOutputStream(new FileOutputStream(tmpFile));
      int len;
      long remainLen = fileLength;
      // 傳送檔案內容
      byte[] buffer = new byte[BUFFER_SIZE];
      // Loops until the header's byte count is consumed. With a length of 10000 and full reads,
      // remainLen goes from 5904 to 1808 to 0.
      while (remainLen > 0) {
        len = is.read(buffer);
        if (len == -1) {
          os.close();
          // A stream that ends before the header's length is treated as a truncated transfer. The
          // message reports how many bytes were still missing.
          throw new EOFException("Unexpected end of stream, remaining " + remainLen + " bytes");
        } else if (len == 0) {
          Thread.sleep(0);
        } else {
          md.update(buffer, 0, len);
          os.write(buffer, 0, len);
          os.flush();
          remainLen -= len;
          // 通知事件接收方資料傳輸狀態
          if (!NullTK.isNull(_listener)) {
            // In this method, the third value of the event is the number of bytes still expected,
            // not the number received.
            _listener.onDataChanged(new DataChangedEvent(this, fileLength, remainLen));
          }
          Thread.sleep(0);
        }
      }
      // Closed before the checksum check so all bytes are on disk before the file is deleted,
      // decrypted or unzipped.
      os.close();
      _logger.logInfo("下載檔案寫入完成!!");
      // Compares the hex MD5 of the received bytes with the header's checksum. On a mismatch, the
      // temporary file is removed so no corrupt data is unzipped.
      if (!StringTK.equals(DigestTK.toMd5Hex(md.digest()), ftpCmd.getFileCheckSum())) {
        FileTK.forceDelete(tmpFile);
        throw new Exception("檔案 Checksum 錯誤 !!");
      } else {
        _logger.logInfo("比較 File checksum, OK 檔案下載完成 !!");
      }
      // 若有加密傳送檔, 則需先解密
      if (isCipher) {
        // Cuts the name at the last ".cipher", so "/d/a.txt.zip.cipher" becomes "/d/a.txt.zip".
        // The decrypted zip is then unzipped.
        String newName = StringTK.substring(tmpFile.getPath(), 0, StringTK.lastIndexOf(tmpFile.getPath(), ".cipher"));
        tmpFile = ClientSecurityTK.designCipher(tmpFile, new File(newName), true);
        _logger.logInfo("驗章解密, OK!!");
      }
      // 重新解壓縮
      ZipTK.unzip(tmpFile, new File(pDestFile.getParent()));
      // 將暫存檔案內容刪除, 只保留解壓縮後的檔案
      FileTK.forceDelete(tmpFile);
      _logger.logInfo("解壓縮檔案, 完成後並刪除原始檔案, OK!!");
      // 通知接收方交易完成
      if (!NullTK.isNull(_listener)) {
        // The completion event reports 0, matching the remaining-byte count used in the progress
        // events.
        _listener.onTransferCompleted(new DataChangedEvent(this, fileLength, 0));
      }
      _logger.logInfo("觸發下載完成事件, OK!!");
    } catch (Exception ex) {
      Exception e = ex;
      // 無法連線或逾時訊息
      if (StringTK.equals(e.getMessage(), ERR_MSG) || StringTK.equals(e.getMessage(), ERR_MSG2)) {
        e = new Exception(getErrorMsg());
      }
      if (!_isInterrupted) {
        if (!NullTK.isNull(_listener)) {
          _listener.onTransferError(new DataChangedEvent(this, e));
        }
      }
      _logger.logDebug("觸發傳送錯誤事件, OK!!");
      _logger.logError("download()\n", e);
      throw new FtpBaseException(e.getMessage(), e);
    } finally {
      if (!NullTK.isNull(os)) {
        os.close();
      }
      if (!NullTK.isNull(_socketProxy)) {
        _socketProxy.forceClose();
      }
    }
  }

  /**
   * 下載檔案
   * 
   * @param pRevFile 下載目的檔案
   * @param pSrcFile 下載的{ 目的路徑+檔案名稱 } (absolute)
   * @throws FtpBaseException
   */
  public void sync(String pRevFile, String pSrcFile)  throws FtpBaseException, IOException {
    // Follows the same reply format as download, but the source path is absolute and no user id is
    // sent. The bytes go straight into pRevFile with no unzip or decryption.
    _isInterrupted = false;
    BufferedOutputStream os = null;
    try {
      // 建立MD5驗證
      MessageDigest md = MessageDigest.getInstance("MD5");
      md.reset();
      _logger.logDebug("建立MD5 Digest, OK!!");
      String cmd = FtpCommand.buildSyncCmd(pSrcFile);
      _logger.logDebug("同步下載命令: " + cmd);
      // ---------------<傳送資料訊息>----------------
      // 建立伺服器連線
      _socketProxy = getSocketProxy();
      _logger.logDebug("建立伺服器連線, OK!!");
      // 傳送服務請求訊息
      BufferedOutputStream out = new BufferedOutputStream(_socketProxy.getOutputStream());
      writeLine(out, cmd);
      _socketProxy.shutdownOutput();
      _logger.logDebug("傳送服務請求訊息, OK!!");
      // ---------------<接收資料訊息>----------------
      BufferedInputStream is = new BufferedInputStream(_socketProxy.getInputStream());
      FtpCommand.checkStatus(readLine(is));
      cmd = readLine(is);
      FtpCommand ftpCmd = FtpCommand.parse(cmd);
      _logger.logDebug("下載回應命令: " + cmd);
      long fileLength = ftpCmd.getFileLength();
      // 交易開始, 通知接收方
      if (!NullTK.isNull(_listener)) {
        _listener.onTransferStarted(new DataChangedEvent(this, fileLength, 0));
      }
      _logger.logDebug("觸發開始傳送事件, OK!!");
      // 建立暫存檔案
      os = new BufferedOutputStream(new FileOutputStream(pRevFile));
      int len;
      long remainLen = fileLength;
      // 傳送檔案內容
      byte[] buffer = new byte[BUFFER_SIZE];
      while (remainLen > 0) {
        len = is.read(buffer);
        if (len == -1) {
          throw new EOFException("Unexpected end of stream, remaining " + remainLen + " bytes");
        } else if (len == 0) {
          Thread.sleep(0);
        } else {
          md.update(buffer, 0, len);
          os.write(buffer, 0, len);
          os.flush();
          remainLen -= len;
          // 通知事件接收方資料傳輸狀態
          if (!NullTK.isNull(_listener)) {
            _listener.onDataChanged(new DataChangedEvent(this, fileLength, remainLen));
          }
          // 讓給別的執行緒使用
          Thread.sleep(0);
        }
      }
      os.close();
      _logger.logDebug("下載檔案寫入完成!!");

      if (!StringTK.equals(DigestTK.toMd5Hex(md.digest()), ftpCmd.getFileCheckSum())) {
        // The target is deleted on a mismatch so that no corrupt copy remains under the final
        // name.
        FileTK.forceDelete(new File(pRevFile));
        throw new Exception("檔案 Checksum 錯誤 !!");
      } else {
        _logger.logDebug("比較 File checksum, OK 檔案下載完成 !!");
      }

      // 通知接收方交易完成
      if (!NullTK.isNull(_listener)) {
        _listener.onTransferCompleted(new DataChangedEvent(this, fileLength, 0));
      }
      _logger.logDebug("觸發傳送完成事件, OK!!");
    } catch (Exception ex) {
      Exception e = ex;
      // 無法連線或逾時訊息
      if (StringTK.equals(e.getMessage(), ERR_MSG) || StringTK.equals(e.getMessage(), ERR_MSG2)) {
        e = new Exception(getErrorMsg());
      }
      if (!_isInterrupted) {
        if (!NullTK.isNull(_listener)) {
          _listener.onTransferError(new DataChangedEvent(this, e));
        }
      }
      _logger.logDebug("觸發傳送錯誤事件, OK!!");
      // 記錄曾經處理資訊
      _logger.logError("sync()\n", e);
      throw new FtpBaseException(e.getMessage(), e);
    } finally {
      if (!NullTK.isNull(os)) {
        os.close();
      }
      if (!NullTK.isNull(_socketProxy)) {
        _socketProxy.forceClose();
      }
    }
  }

  /**
   * 顯示檔案清單
   * 
   * @param pUserId 使用者代碼
   * @param pSrcDir 指定的路徑
   * @param pExt 副檔名
   * @return 檔案名稱的清單(沒有資料則不會回傳 null, 長度為 0 的清單)
   * @throws FtpBaseException
   */
  public Vector<String> listFiles(String pUserId, String pSrcDir, String pExt) throws FtpBaseException {
    try {
      // -------------------<傳送資料訊息>------------------
      String cmd = FtpCommand.buildListCmd(pUserId, pSrcDir, pExt);
      _logger.logDebug("瀏覽命令: " + cmd);
      // 建立伺服器連線
      _socketProxy = getSocketProxy();
      _logger.logDebug("建立伺服器連線, OK!!");
      // 傳送服務請求訊息
      BufferedOutputStream out = new BufferedOutputStream(_socketProxy.getOutputStream());
      writeLine(out, cmd);
      _socketProxy.shutdownOutput();
      _logger.logDebug("傳送服務請求訊息, OK!!");
      // -------------------<接收資料訊息>------------------
      BufferedInputStream is = new BufferedInputStream(_socketProxy.getInputStream());
      // The reply header reuses its file-length field as the number of entries. One file name per
      // line follows.
      FtpCommand.checkStatus(readLine(is));
      cmd = readLine(is);
      FtpCommand ftpCmd = FtpCommand.parse(cmd);
      _logger.logDebug("瀏覽回應命令: " + cmd);
      Vector<String> files = new Vector<String>();
      String line;
      // The count is cast to int before looping. A count of 0 returns an empty Vector, never null.
      for (int i = 0, count = (int) ftpCmd.getFileLength(); i < count; i++) {
        line = readLineOrNull(is);
        if (line == null) {
          // The stream ended too early. For example, with an expected count of 3 and only two
          // lines received, the message says "expected 3 entries, got 2".
          throw new EOFException("Unexpected end of stream, expected " + count + " entries, got " + i);
        }
        files.add(line);
      }
      return files;
    } catch (Exception ex) {
      Exception e = ex;
      // 無法連線或逾時訊息
      if (StringTK.equals(e.getMessage(), ERR_MSG) || StringTK.equals(e.getMessage(), ERR_MSG2)) {
        e = new Exception(getErrorMsg());
      }
      _logger.logError("list()\n", e);
      throw new FtpBaseException(e.getMessage(), e);
    } finally {
      if (!NullTK.isNull(_socketProxy)) {
        _socketProxy.forceClose();
      }
    }
  }

  /**
   * 刪除單一檔案
   * 
   * @param pUserId 使用者代碼
   * @param pSrcDir 檔案路徑
   * @param pFileName 刪除的檔名
   * @throws FtpBaseException
   */
  public void delFile(String pUserId, String pSrcDir, String pFileName) throws FtpBaseException {
    // Sends a one-element batch through delFiles so single and multiple deletes use the same
    // request format.
    delFiles(pUserId, pSrcDir, new String[] { pFileName });
  }

  /**
   * 刪除多個檔案
   * 
   * @param pUserId 使用者代碼
   * @param pSrcDir 檔案路徑
   * @param pFileNames 刪除的檔名清單
   * @throws FtpBaseException
   */
  public void delFiles(String pUserId, String pSrcDir, String[] pFileNames) throws FtpBaseException {
    try {
      // The command carries the number of names, and exactly that many lines follow. Changing one
      // without the other breaks the request.
      String cmd = FtpCommand.buildKillCmd(pUserId, pSrcDir, pFileNames.length);
      _logger.logDebug("刪除命令: " + cmd);
      // ----------------<傳送資料訊息>----------------
      // 建立伺服器連線
      _socketProxy = getSocketProxy();
      _logger.logDebug("建立伺服器連線, OK!!");
      // 傳送服務請求訊息
      BufferedOutputStream out = new BufferedOutputStream(_socketProxy.getOutputStream());
      writeLine(out, cmd);
      _logger.logDebug("傳送服務請求訊息, OK!!");
      // 傳送欲刪除的檔案
      for (String name : pFileNames) {
        // Each name is written as its own line, in array order, after the command and before the
        // half-close.
        writeLine(out, name);
      }
      _socketProxy.shutdownOutput();
      _logger.logDebug("傳送欲刪除檔案名稱, OK!!");
      // ----------------<接收資料訊息>----------------
      BufferedInputStream is = new BufferedInputStream(_socketProxy.getInputStream());
      // One status line covers the whole batch, so a failure is not tied to a single name.
      FtpCommand.checkStatus(readLine(is));
      _logger.logDebug("刪除檔案完成!!");
    } catch (Exception ex) {
      Exception e = ex;
      // 無法連線或逾時訊息
      if (StringTK.equals(e.getMessage(), ERR_MSG) || StringTK.equals(e.getMessage(), ERR_MSG2)) {
        e = new Exception(getErrorMsg());
      }
      _logger.logError("kill()\n", e);
      throw new FtpBaseException(e.getMessage(), e);
    } finally {
      if (!NullTK.isNull(_socketProxy)) {
        _socketProxy.forceClose();
      }
    }
  }

  /**
   * 設定檔案傳輸動作通知接收端
   * 
   * @param pListener
   */
  public void setListener(IDataChangedListener pListener) {
    // Applies to all later operations on this instance. Null turns notifications off, because
    // every notification checks for null first.
    this._listener = pListener;
  }

  /**
   * 中斷檔案傳輸動作
   */
  public void interrupt() {
    // The flag is set before the socket closes, so a transfer that fails because of this close
    // finds the flag already set and skips onTransferError.
    _isInterrupted = true;
    if (!NullTK.isNull(_socketProxy)) {
      _socketProxy.forceClose();
    }
    // Cleared so that the finally block of the transfer that is running finds nothing left to
    // close.
    _socketProxy = null;
  }
  // --------------------------------------------------------
  // Private method
  // --------------------------------------------------------
  /*
   * 讀取一行資料, 直到換行字元或串流結束
   */
  private String readLine(BufferedInputStream pIS) throws IOException {
    int ch;
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    // Reads byte by byte so no bytes after the newline are consumed from the shared stream. End of
    // stream before any byte yields an empty string, and a trailing '\r' is kept.
    while ((ch = pIS.read()) != '\n' && ch != -1) {
      bos.write(ch);
    }
    // Decoded with the platform default charset, the same charset writeLine uses to encode.
    return bos.toString();
  }

  /*
   * 讀取一行資料, 串流已結束時回傳 null
   */
  private String readLineOrNull(BufferedInputStream pIS) throws IOException {
    // Reading the first byte separately lets the caller tell end of stream (null) from an empty
    // line ("").
    int ch = pIS.read();
    if (ch == -1) {
      return null;
    }
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    while (ch != '\n' && ch != -1) {
      bos.write(ch);
      ch = pIS.read();
    }
    return bos.toString();
  }

  /*
   * 寫入一行資料並加上換行字元
   */
  private void writeLine(BufferedOutputStream pOS, String pData) throws IOException {
    // Encoded with the platform default charset, so the client and server must agree on the
    // encoding for non-ASCII paths.
    pOS.write(pData.getBytes());
    pOS.write("\n".getBytes());
    // Flushed so the line reaches the socket before a later shutdownOutput or payload write.
    pOS.flush();
  }

  /*
   * 無法連線或逾時訊息
   * 
   */
  private String getErrorMsg() {
    // Builds the text that replaces refused or timed-out connection errors: a label chosen by
    // _serverId, then the IP and port, then two possible causes. An id that matches no constant
    // gets no label.
    StringBuffer msg = new StringBuffer("無法連線或逾時, ");
    // 媒體交換主機
    if (StringTK.equals(_serverId, SERVER_ACH)) {
      msg.append("ACH 媒體交換伺服器, ");
      // 媒體交換相鏡像主機
    } else if (StringTK.equals(_serverId, SERVER_ACH1)) {
      msg.append("ACH1 媒體交換-1伺服器, ");
      // 行內授權扣款主機
    } else if (StringTK.equals(_serverId, SERVER_DDA)) {
      msg.append("DDA 授權扣款伺服器, ");
      // 外幣授權扣款主機
    } else if (StringTK.equals(_serverId, SERVER_DDAF)) {
      msg.append("DDAF 外幣授權扣款伺服器, ");
      // 媒體交換集中結算系統
    } else if (StringTK.equals(_serverId, SERVER_MICR)) {
      msg.append("GCS 交換集中結算伺服器, ");
      // 媒體交換退票系統
    } else if (StringTK.equals(_serverId, SERVER_RCE)) {
      msg.append("RCE 退票交換伺服器, ");
      // 檔案傳輸總管伺服器
    } else if (StringTK.equals(_serverId, SERVER_UPD)) {
      msg.append("FTP 檔案傳輸管理伺服器, ");
    }
    // IP Address and Port number
    msg.append("IP:").append(_serverIP);
    msg.append(", Port:").append(_serverPort).append("　");
    // Trouble shooting
    msg.append("\n可能原因: ");
    msg.append("\n1. 用戶端網路異常，請檢視系統網路或防火牆設定。");
    msg.append("\n2. 票交端服務尚未啟動，請稍後再試或與系統人員聯絡。\n\n");
    return msg.toString();
  }

  /*
   * 建立Socket連線
   * 
   */
  private SocketProxy getSocketProxy() throws Exception {
    // Tries at most MAX_RETRY (3) times with a 3000 ms wait after each failure except the last, so
    // a host that is down costs about 6 seconds of waiting. The third failure rethrows the
    // original exception unchanged, so its message can still match ERR_MSG or ERR_MSG2.
    int retry = 0;
    SocketProxy proxy = null;
    while (retry < MAX_RETRY) {
      retry++;
      try {
        proxy = new SocketProxy(_serverIP, _serverPort);
        // 沒有例外錯誤跳出 while 迴圈
        break;
      } catch (Exception ex) {
        // 重試超過, 輸出原始錯誤
        if (retry == MAX_RETRY) {
          throw ex;
        }
        // 等待3秒再重試
        Thread.sleep(3000);
      }
    }
    // Never null on return, because the loop either breaks with a connection or throws on the last
    // attempt.
    return proxy;
  }
}
